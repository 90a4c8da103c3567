// Stand-in for MPAndroidChart's IBarDataSet: what BarChart reads from a set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    String getLabel();

    /** The bars' colours, used in turn; empty for the default colour. */
    List<GradientColor> getGradientColors();
}
