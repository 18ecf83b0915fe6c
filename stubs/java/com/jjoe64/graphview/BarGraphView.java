/*
 * Stand-in for the GraphView 3.x library, which no registry serves: draws a series as bars,
 * one after another in the order given.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BarGraphView extends GraphView {

    public BarGraphView(Context context, String title) {
        super(context, title);
    }

    @Override
    protected void drawSeries(Canvas canvas, GraphViewData[] values, Paint paint,
            float left, float top, float width, float height, double minY, double maxY) {
        float barWidth = width / Math.max(1, values.length);
        for (int i = 0; i < values.length; i++) {
            float y = toScreenY(values[i].valueY, top, height, minY, maxY);
            canvas.drawRect(left + i * barWidth + 1, y, left + (i + 1) * barWidth - 1, top + height, paint);
        }
    }
}
