/*
 * Stand-in for the GraphView 3.x library, which no registry serves: only the members that
 * CardioBeat calls. A View that draws its series within the y bounds, with vertical labels.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub is one View drawn in onDraw, unlike GraphView 3.x, where GraphView is a LinearLayout
 * holding separate views for the labels and the graph.
 */
public abstract class GraphView extends View {

    public static class GraphViewData {
        public final double valueX;
        public final double valueY;

        public GraphViewData(double valueX, double valueY) {
            this.valueX = valueX;
            this.valueY = valueY;
        }
    }

    private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
    private final GraphViewStyle graphViewStyle = new GraphViewStyle();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean manualYAxis = false;
    private double manualMaxY, manualMinY;

    /**
     * The title is ignored in this stub, unlike GraphView 3.x, which draws it at the top of the
     * graph.
     */
    public GraphView(Context context, String title) {
        super(context);
    }

    public GraphViewStyle getGraphViewStyle() {
        return graphViewStyle;
    }

    public void addSeries(GraphViewSeries newSeries) {
        series.add(newSeries);
        invalidate();
    }

    public void removeAllSeries() {
        series.clear();
        invalidate();
    }

    public void setManualYAxisBounds(double max, double min) {
        manualMaxY = max;
        manualMinY = min;
        manualYAxis = true;
        invalidate();
    }

    public void setShowLegend(boolean showLegend) {
        // This stand-in draws no legend.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double minY = manualMinY, maxY = manualMaxY;
        if (!manualYAxis) {
            minY = Double.MAX_VALUE;
            maxY = -Double.MAX_VALUE;
            for (GraphViewSeries s : series) {
                for (GraphViewData d : s.values) {
                    minY = Math.min(minY, d.valueY);
                    maxY = Math.max(maxY, d.valueY);
                }
            }
        }
        float left = getPaddingLeft() + graphViewStyle.verticalLabelsWidth;
        float top = getPaddingTop() + graphViewStyle.textSize;
        float width = getWidth() - getPaddingRight() - left;
        float height = getHeight() - getPaddingBottom() - top;

        paint.setColor(graphViewStyle.verticalLabelsColor);
        paint.setTextSize(graphViewStyle.textSize);
        int labels = graphViewStyle.numVerticalLabels;
        for (int i = 0; i < labels; i++) {
            float share = labels > 1 ? (float) i / (labels - 1) : 0;
            canvas.drawText(String.valueOf(Math.round(maxY - (maxY - minY) * share)),
                    getPaddingLeft(), top + height * share, paint);
        }
        for (GraphViewSeries s : series) {
            paint.setColor(s.style.color);
            paint.setStrokeWidth(s.style.thickness);
            drawSeries(canvas, s.values, paint, left, top, width, height, minY, maxY);
        }
    }

    /** Screen y of a value, kept within the y bounds. */
    protected static float toScreenY(double value, float top, float height, double minY, double maxY) {
        double share = maxY > minY ? (value - minY) / (maxY - minY) : 0;
        return top + height - (float) (height * Math.max(0, Math.min(1, share)));
    }

    protected abstract void drawSeries(Canvas canvas, GraphViewData[] values, Paint paint,
            float left, float top, float width, float height, double minY, double maxY);
}
