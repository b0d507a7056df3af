// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3 API). Not served by a registry here: a small
// working pie chart with the members the volunteer screen calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;
import java.util.Locale;

/**
 * A pie (a ring when it has a hole) drawn clockwise from the top with Canvas.drawArc; optionally slice values
 * (as numbers or percentages), a legend below, and a tapped slice standing out.
 */
public class PieChart extends View {

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Legend legend = new Legend();
    private PieData data;
    private float holeRadiusPercent = 50f;
    private boolean usePercentValues;
    private boolean highlightPerTap = true;
    private int highlighted = -1;
    private float phaseY = 1f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        slicePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** Sets what the chart shows and redraws it. */
    public void setData(PieData data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    /** What the chart shows, or null. */
    public PieData getData() {
        return data;
    }

    /** The legend, to show or hide it. */
    public Legend getLegend() {
        return legend;
    }

    /** Grows the slices from nothing to full size over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** The hole in the middle, in percent of the pie's radius (0: a full pie). */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    /** Whether drawn values are percentages of the total rather than the values themselves. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    /** Whether tapping a slice makes it stand out. */
    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
        if (!enabled) highlighted = -1;
        invalidate();
    }

    private float legendHeight() {
        return legend.isEnabled() && data != null ? textPaint.getTextSize() * 2f : 0f;
    }

    /** Lays out the pie's bounding square; returns the radius. */
    private float layoutOval() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight();
        float r = Math.max(0f, Math.min(w, h) / 2f * 0.9f);
        float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sum = data == null ? 0f : data.getYValueSum();
        if (sum <= 0f) {
            textPaint.setColor(Color.GRAY);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float r = layoutOval();
        float ring = r * (1f - holeRadiusPercent / 100f);
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / sum * 360f * phaseY;
            float extra = i == highlighted ? r * 0.1f : 0f;
            float mid = r - ring / 2f + extra / 2f;
            slicePaint.setColor(set.getColor(i));
            slicePaint.setStrokeWidth(ring + extra);
            canvas.drawArc(oval.centerX() - mid, oval.centerY() - mid, oval.centerX() + mid, oval.centerY() + mid,
                    angle, sweep, false, slicePaint);
            if (data.isDrawValuesEnabled() && sweep > 0f) {
                double a = Math.toRadians(angle + sweep / 2f);
                float value = entries.get(i).getValue();
                String text = usePercentValues ? String.format(Locale.US, "%.1f %%", value / sum * 100f)
                        : String.format(Locale.US, "%.1f", value);
                textPaint.setColor(Color.WHITE);
                canvas.drawText(text, oval.centerX() + (float) Math.cos(a) * mid, oval.centerY() + (float) Math.sin(a) * mid, textPaint);
            }
            angle += sweep;
        }
        if (legend.isEnabled()) {
            float size = textPaint.getTextSize();
            float x = getPaddingLeft() + size, y = getHeight() - getPaddingBottom() - size * 0.5f;
            for (int i = 0; i < entries.size(); i++) {
                slicePaint.setStyle(Paint.Style.FILL);
                slicePaint.setColor(set.getColor(i));
                canvas.drawRect(x, y - size, x + size, y, slicePaint);
                slicePaint.setStyle(Paint.Style.STROKE);
                String text = String.valueOf(entries.get(i).getValue());
                textPaint.setColor(Color.DKGRAY);
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text, x + size * 1.3f, y, textPaint);
                textPaint.setTextAlign(Paint.Align.CENTER);
                x += size * 2.3f + textPaint.measureText(text);
            }
        }
    }

    /** With highlighting on, a tap on a slice makes it stand out (a second tap undoes it). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightPerTap || data == null) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float r = layoutOval();
            float dx = event.getX() - oval.centerX(), dy = event.getY() - oval.centerY();
            double dist = Math.hypot(dx, dy);
            int hit = -1;
            if (dist <= r && dist >= r * holeRadiusPercent / 100f) {
                double touch = (Math.toDegrees(Math.atan2(dy, dx)) + 360.0 - 270.0) % 360.0;
                float sum = data.getYValueSum(), start = 0f;
                List<PieEntry> entries = data.getDataSet().getEntries();
                for (int i = 0; i < entries.size() && sum > 0f; i++) {
                    float sweep = entries.get(i).getValue() / sum * 360f;
                    if (touch >= start && touch < start + sweep) hit = i;
                    start += sweep;
                }
            }
            highlighted = hit == highlighted ? -1 : hit;
            invalidate();
            performClick();
        }
        return true;
    }
}
