// Stand-in for MPAndroidChart's XAxis: the horizontal axis, labelled with each bar's x value.
// BarChart draws it under the bars, the one position the app asks for.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
