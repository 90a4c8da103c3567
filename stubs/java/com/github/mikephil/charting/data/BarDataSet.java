// Stand-in for MPAndroidChart's BarDataSet: a labelled list of bars and their colours.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private boolean drawIcons = true;
    private List<GradientColor> gradientColors = new ArrayList<>();

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    /** Entries carry no icons here, so this is only kept. */
    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    /**
     * A null list is stored as an empty one here, while the library's BarDataSet keeps null as
     * given.
     */
    public void setGradientColors(List<GradientColor> gradientColors) {
        this.gradientColors = gradientColors == null ? new ArrayList<>() : gradientColors;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public List<GradientColor> getGradientColors() {
        return gradientColors;
    }
}
