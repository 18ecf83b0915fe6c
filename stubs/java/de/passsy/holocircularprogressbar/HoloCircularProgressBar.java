/*
 * Stand-in for HoloCircularProgressBar, which no registry serves: inflated from a layout, it
 * keeps a progress from 0 to 1 and draws it as an arc over a grey ring.
 */
package de.passsy.holocircularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HoloCircularProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress = 0;

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and colours are fixed here and layout attributes are ignored, whereas the
        // library reads them from attributes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(0xFFC62828);
        canvas.drawArc(bounds, -90, 360 * progress, false, paint);
    }
}
