// Stand-in for MPAndroidChart's Description: the chart's description label; only its on/off switch
// is used, and BarChart draws no description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
