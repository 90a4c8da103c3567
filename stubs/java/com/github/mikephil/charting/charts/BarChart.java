// Stand-in for MPAndroidChart's BarChart: a View that draws the bars of its BarData over a value
// axis, with the labels its axes' formatters give, and grows the bars in on animateXY.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

/**
 * Draws the whole chart with its own Canvas calls in onDraw, as a plain View with no renderers, no
 * touch handling and none of the library's chart base classes. onDraw reads the data and the axis
 * settings made through the setters and getters. animateXY drives phaseX and phaseY, which the bar
 * loops use to limit how many bars show and how tall they are.
 */
public class BarChart extends View {

    private static final int DEFAULT_BAR_COLOR = Color.rgb(91, 141, 239);
    private static final int SHADOW_COLOR = Color.rgb(235, 235, 235);
    private static final int GRID_BACKGROUND_COLOR = Color.rgb(240, 240, 240);
    private static final int TEXT_COLOR = Color.DKGRAY;
    private static final int LINE_COLOR = Color.GRAY;

    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    /** Writes the values over the bars. */
    private final ValueFormatter valueFormatter = new ValueFormatter() {
    };
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BarData data;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private ValueAnimator animator;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(LINE_COLOR);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
        invalidate();
    }

    /** Values are written over the bars only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
        invalidate();
    }

    /** The chart takes no touches, so this is only kept. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    /**
     * The description is kept but never drawn, whereas the library draws its text in a corner of
     * the chart.
     */
    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** Reveals the bars left to right over durationX ms while they grow over durationY ms. */
    public void animateXY(int durationX, int durationY) {
        if (animator != null) animator.cancel();
        final int duration = Math.max(durationX, durationY);
        phaseX = 0f;
        phaseY = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            float t = a.getAnimatedFraction() * duration;
            phaseX = durationX > 0 ? Math.min(1f, t / durationX) : 1f;
            phaseY = durationY > 0 ? Math.min(1f, t / durationY) : 1f;
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.end();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) return;
        float dp = getResources().getDisplayMetrics().density;
        float gap = 4f * dp;
        List<IBarDataSet> sets = data.getDataSets();

        // Value range: from the axis minimum (or the lowest value, at most 0) to the highest
        // value plus the left axis' top space. Each bar takes barWidth x units around its x.
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0f, yMax = 0f;
        IBarDataSet labelled = null;
        for (IBarDataSet set : sets) {
            if (labelled == null && set.getEntryCount() > 0) labelled = set;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        // Only the left axis's minimum and top space shape the range, and the axis maximum and
        // bottom space are not read, whereas the library honours both.
        if (axisLeft.getAxisMinimum() != null) yMin = axisLeft.getAxisMinimum();
        yMax += (yMax - yMin) * axisLeft.getSpaceTop() / 100f;
        if (yMax <= yMin) yMax = yMin + 1f;
        float half = data.getBarWidth() / 2f;
        xMin -= half;
        xMax += half;

        // At most labelCount y labels, a round step apart (1 to 10 times a power of ten).
        double rawStep = (yMax - yMin) / (axisLeft.getLabelCount() - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double yStep = Math.max(Math.ceil(rawStep / magnitude) * magnitude, axisLeft.getGranularity());
        double first = Math.ceil(yMin / yStep) * yStep;
        int yCount = Math.max(0, (int) Math.floor((yMax - first) / yStep + 1e-6) + 1);
        float[] yValues = new float[yCount];
        for (int i = 0; i < yCount; i++) yValues[i] = (float) (first + i * yStep);

        int step = Math.max(1, Math.max((int) Math.ceil(labelled.getEntryCount() / (double) xAxis.getLabelCount()),
                (int) Math.ceil(xAxis.getGranularity())));
        int xLines = 1;
        String[][] xLabels = new String[labelled.getEntryCount()][];
        for (int i = 0; i < xLabels.length; i += step) {
            String label = xAxis.getValueFormatter().getAxisLabel(labelled.getEntryForIndex(i).getX(), xAxis);
            xLabels[i] = (label == null ? "" : label).split("\n");
            xLines = Math.max(xLines, xLabels[i].length);
        }

        // Plot area: room for the axis labels around it and for one line of values above it.
        float lineHeight = useText(null, 10f * dp);
        boolean showLegend = false;
        for (IBarDataSet set : sets) showLegend |= legend.isEnabled() && set.getLabel() != null && !set.getLabel().isEmpty();
        float left = getPaddingLeft() + (axisLeft.isEnabled() ? widest(axisLeft, yValues, dp) + gap : 0f);
        float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? widest(axisRight, yValues, dp) + gap : 0f);
        float top = getPaddingTop() + lineHeight + gap;
        float bottom = getHeight() - getPaddingBottom() - (xAxis.isEnabled() ? xLines * lineHeight + gap : 0f)
                - (showLegend ? lineHeight + gap : 0f);
        if (right <= left || bottom <= top) return;
        float xScale = (right - left) / (xMax - xMin);
        float yScale = (bottom - top) / (yMax - yMin);

        if (drawGridBackground) {
            barPaint.setShader(null);
            barPaint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(left, top, right, bottom, barPaint);
        }

        // Axes, grid lines and value labels.
        if (axisLeft.isEnabled()) {
            canvas.drawLine(left, top, left, bottom, linePaint);
            drawYLabels(canvas, axisLeft, yValues, left - gap, Paint.Align.RIGHT, bottom, yMin, yScale, dp);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(right, top, right, bottom, linePaint);
            // The right axis shows the left axis's values and range, whereas the library works out
            // each axis's range from the data sets bound to it.
            drawYLabels(canvas, axisRight, yValues, right + gap, Paint.Align.LEFT, bottom, yMin, yScale, dp);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (float v : yValues) canvas.drawLine(left, bottom - (v - yMin) * yScale, right, bottom - (v - yMin) * yScale, linePaint);
        }
        if (xAxis.isEnabled()) {
            canvas.drawLine(left, bottom, right, bottom, linePaint);
            float h = useText(xAxis.getTypeface(), 10f * dp);
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < xLabels.length; i++) {
                if (xLabels[i] == null) continue;
                float x = left + (labelled.getEntryForIndex(i).getX() - xMin) * xScale;
                if (xAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, top, x, bottom, linePaint);
                for (int line = 0; line < xLabels[i].length; line++) {
                    canvas.drawText(xLabels[i][line], x, bottom + gap + (line + 1) * h - textPaint.descent(), textPaint);
                }
            }
        }

        // Bars, then their values.
        boolean drawValues = data.getEntryCount() < maxVisibleValueCount;
        float base = bottom - (Math.max(yMin, Math.min(yMax, 0f)) - yMin) * yScale;
        for (IBarDataSet set : sets) {
            // Only gradient colors are read, so a set's plain colors are ignored and a set without
            // gradients is drawn in one fixed color, whereas the library falls back to the set's
            // colors.
            List<GradientColor> colors = set.getGradientColors();
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = left + (e.getX() - xMin) * xScale;
                float w = half * xScale;
                float end = bottom - (Math.max(yMin, Math.min(yMax, e.getY() * phaseY)) - yMin) * yScale;
                if (drawBarShadow) {
                    barPaint.setShader(null);
                    barPaint.setColor(SHADOW_COLOR);
                    canvas.drawRect(x - w, top, x + w, bottom, barPaint);
                }
                if (colors.isEmpty()) {
                    barPaint.setShader(null);
                    barPaint.setColor(DEFAULT_BAR_COLOR);
                } else {
                    GradientColor c = colors.get(i % colors.size());
                    barPaint.setColor(Color.BLACK);
                    barPaint.setShader(new LinearGradient(0f, base, 0f, end == base ? base - 1f : end,
                            c.getStartColor(), c.getEndColor(), Shader.TileMode.CLAMP));
                }
                canvas.drawRect(x - w, Math.min(base, end), x + w, Math.max(base, end), barPaint);
            }
            if (!drawValues) continue;
            float h = useText(data.getValueTypeface(), data.getValueTextSize() * dp);
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = left + (e.getX() - xMin) * xScale;
                float end = bottom - (Math.max(yMin, Math.min(yMax, e.getY() * phaseY)) - yMin) * yScale;
                boolean up = drawValueAboveBar == (e.getY() >= 0f);
                float y = up ? end - gap - textPaint.descent() : end + h - textPaint.descent();
                canvas.drawText(valueFormatter.getFormattedValue(e.getY()), x, y, textPaint);
            }
        }
        barPaint.setShader(null);

        if (showLegend) {
            float h = useText(legend.getTypeface(), 10f * dp);
            textPaint.setTextAlign(Paint.Align.LEFT);
            float x = getPaddingLeft();
            float y = getHeight() - getPaddingBottom() - textPaint.descent();
            for (IBarDataSet set : sets) {
                if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
                List<GradientColor> colors = set.getGradientColors();
                barPaint.setColor(colors.isEmpty() ? DEFAULT_BAR_COLOR : colors.get(0).getEndColor());
                canvas.drawRect(x, y - h * 0.6f, x + h * 0.6f, y, barPaint);
                x += h * 0.6f + gap;
                canvas.drawText(set.getLabel(), x, y, textPaint);
                x += textPaint.measureText(set.getLabel()) + 3f * gap;
            }
        }
    }

    /** Sets up textPaint and returns its line height. */
    private float useText(Typeface typeface, float size) {
        // Axis and legend text always gets a fixed 10dp size and one fixed color, ignoring the
        // text size and color set on the axes and legend, which the library applies.
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(size);
        textPaint.setColor(TEXT_COLOR);
        return textPaint.descent() - textPaint.ascent();
    }

    private float widest(AxisBase axis, float[] values, float dp) {
        useText(axis.getTypeface(), 10f * dp);
        float widest = 0f;
        for (float v : values) widest = Math.max(widest, textPaint.measureText(label(axis, v)));
        return widest;
    }

    private void drawYLabels(Canvas canvas, AxisBase axis, float[] values, float x, Paint.Align align,
                             float bottom, float yMin, float yScale, float dp) {
        float h = useText(axis.getTypeface(), 10f * dp);
        textPaint.setTextAlign(align);
        for (float v : values) {
            canvas.drawText(label(axis, v), x, bottom - (v - yMin) * yScale + h / 2f - textPaint.descent(), textPaint);
        }
    }

    private static String label(AxisBase axis, float value) {
        String label = axis.getValueFormatter().getAxisLabel(value, axis);
        return label == null ? "" : label;
    }
}
