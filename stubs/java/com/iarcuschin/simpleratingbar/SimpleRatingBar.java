// Stand-in for SimpleRatingBar (com.iarcuschin.simpleratingbar): a row of five stars filled up to
// the rating. A touch sets the rating to the star touched, unless the layout gives
// android:isIndicator="true" or the view is disabled.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {

    /**
     * Fixed at five stars in this stub, while the library takes the count from its
     * srb_numberOfStars attribute.
     */
    private static final int STARS = 5;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final boolean indicator;
    private float rating;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub reads android:isIndicator, while the library uses its own srb_isIndicator
        // attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.isIndicator});
        indicator = a.getBoolean(0, false);
        a.recycle();
        // The colours are fixed in this stub, while the library takes them from attributes such as
        // srb_fillColor and srb_borderColor.
        fillPaint.setColor(Color.rgb(255, 193, 7));
        emptyPaint.setColor(Color.rgb(224, 224, 224));
        borderPaint.setColor(Color.rgb(230, 160, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /** Keeps the rating between 0 and 5. */
    public void setRating(float rating) {
        this.rating = Float.isNaN(rating) ? 0f : Math.max(0f, Math.min(STARS, rating));
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(24f * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator || !isEnabled()) return false;
        float starWidth = starSize();
        if (starWidth <= 0f) return false;
        setRating((float) Math.ceil((event.getX() - getPaddingLeft()) / starWidth));
        if (event.getAction() == MotionEvent.ACTION_UP) performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starSize();
        if (size <= 0f) return;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < STARS; i++) {
            float left = getPaddingLeft() + i * size;
            buildStar(left, top, size);
            canvas.drawPath(star, emptyPaint);
            float filled = Math.max(0f, Math.min(1f, rating - i));
            if (filled > 0f) {
                canvas.save();
                canvas.clipRect(left, top, left + size * filled, top + size);
                canvas.drawPath(star, fillPaint);
                canvas.restore();
            }
            canvas.drawPath(star, borderPaint);
        }
    }

    private float starSize() {
        float width = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS;
        return Math.min(width, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    /** A five-pointed star in the square at (left, top) of side size, with a small margin. */
    private void buildStar(float left, float top, float size) {
        star.reset();
        float cx = left + size / 2f, cy = top + size / 2f;
        float outer = size * 0.45f, inner = outer * 0.4f;
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (p == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
        }
        star.close();
    }
}
