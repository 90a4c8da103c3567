package com.solrenia.driver.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter extends ValueFormatter {


    private final DecimalFormat mFormat;
    private String suffix;

    public MyValueFormatter(String suffix) {
        mFormat = new DecimalFormat("###,###,###,##0"); // no decimals
        this.suffix = suffix;
    }

    // Called when a drawn value should be formatted to a string
    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + suffix; //append suffix
    }

    // Called by the axes to format their labels

    @Override
    public String getAxisLabel(float value, AxisBase axis) {

        if (axis instanceof XAxis) {
            // x-axis labels get no suffix
            return mFormat.format(value);
        } else if (value > 0) {
            return mFormat.format(value) + suffix; //append suffix to positive y-axis labels
        } else {
            return mFormat.format(value);
        }
    }
}
