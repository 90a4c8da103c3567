// Stand-in for PinEntryView (me.philio.pinentry): one digits-only text field, centred and spaced
// out; getText() gives the digits typed and setText fills them in.
package me.philio.pinentry;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class PinEntryView extends EditText {

    public PinEntryView(Context context) {
        this(context, null);
    }

    public PinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setGravity(Gravity.CENTER);
        setLetterSpacing(0.5f);
    }
}
