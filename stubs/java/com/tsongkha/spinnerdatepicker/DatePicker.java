// Stand-in for spinnerdatepicker's DatePicker: Android's DatePicker in spinner mode (year, month
// and day wheels), the view handed to DatePickerDialog.OnDateSetListener.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.View;

public class DatePicker extends android.widget.DatePicker {

    /** The Holo date picker style is the one in spinner mode. */
    DatePicker(Context context, boolean showDaySpinner) {
        super(context, null, 0, android.R.style.Widget_Holo_DatePicker);
        setCalendarViewShown(false);
        setSpinnersShown(true);
        if (!showDaySpinner) {
            View day = findViewById(getResources().getIdentifier("day", "id", "android"));
            if (day != null) day.setVisibility(GONE);
        }
    }
}
