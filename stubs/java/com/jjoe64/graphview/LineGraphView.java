/*
 * Stand-in for the GraphView 3.x library, which no registry serves: draws a series as a line
 * through its points, x spread over the width.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class LineGraphView extends GraphView {

    public LineGraphView(Context context, String title) {
        super(context, title);
    }

    @Override
    protected void drawSeries(Canvas canvas, GraphViewData[] values, Paint paint,
            float left, float top, float width, float height, double minY, double maxY) {
        double minX = values.length > 0 ? values[0].valueX : 0;
        double spanX = values.length > 0 ? values[values.length - 1].valueX - minX : 0;
        for (int i = 1; i < values.length; i++) {
            canvas.drawLine(left + (float) (width * (values[i - 1].valueX - minX) / spanX),
                    toScreenY(values[i - 1].valueY, top, height, minY, maxY),
                    left + (float) (width * (values[i].valueX - minX) / spanX),
                    toScreenY(values[i].valueY, top, height, minY, maxY), paint);
        }
    }
}
