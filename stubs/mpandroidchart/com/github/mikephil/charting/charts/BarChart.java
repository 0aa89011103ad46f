// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's
// callers (PFSchart, chartActivity, lucroB); only the members they use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

/**
 * A View that keeps the BarData it is given and draws the first data set as plain bars, from
 * zero up to the largest value, with each value above its bar and the description in a corner.
 */
public class BarChart extends View {
    private BarData data;
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    /** Redraws the chart (no animation in this stand-in). */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void clear() {
        data = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data this draws nothing, whereas MPAndroidChart draws its no-data text.
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        BarDataSet set = data.getDataSetByIndex(0);
        int count = set.getEntryCount();
        float max = 0;
        for (int i = 0; i < count; i++) {
            max = Math.max(max, set.getEntryForIndex(i).getY());
        }
        float top = set.getValueTextSize() * 2;
        float height = getHeight() - top;
        float slot = count == 0 ? 0 : getWidth() / (float) count;
        paint.setTextSize(set.getValueTextSize());
        for (int i = 0; i < count; i++) {
            float y = set.getEntryForIndex(i).getY();
            // Negative values get no bar here, whereas MPAndroidChart draws them below the zero
            // line.
            float barTop = getHeight() - (max > 0 ? Math.max(y, 0) / max * height : 0);
            paint.setColor(set.getColor(i));
            canvas.drawRect(i * slot + slot * 0.1f, barTop, (i + 1) * slot - slot * 0.1f, getHeight(), paint);
            paint.setColor(set.getValueTextColor());
            canvas.drawText(String.valueOf(y), i * slot + slot * 0.1f, barTop - 4, paint);
        }
        // The description goes top left here, whereas MPAndroidChart puts it at the bottom right
        // by default.
        canvas.drawText(description.getText(), 0, set.getValueTextSize(), paint);
    }
}
