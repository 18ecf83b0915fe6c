/*
 * Stand-in for the GraphView 3.x library, which no registry serves: the label settings that
 * CardioBeat sets. This stand-in draws vertical labels only.
 */
package com.jjoe64.graphview;

import android.graphics.Color;

public class GraphViewStyle {
    int numVerticalLabels = 0;
    int verticalLabelsColor = Color.BLACK;
    int verticalLabelsWidth = 0;
    float textSize = 15;

    public void setNumVerticalLabels(int numVerticalLabels) {
        this.numVerticalLabels = numVerticalLabels;
    }

    public void setNumHorizontalLabels(int numHorizontalLabels) {
        // No horizontal labels are drawn.
    }

    public void setHorizontalLabelsColor(int color) {
        // No horizontal labels are drawn.
    }

    public void setVerticalLabelsColor(int color) {
        verticalLabelsColor = color;
    }

    public void setVerticalLabelsWidth(int width) {
        verticalLabelsWidth = width;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
