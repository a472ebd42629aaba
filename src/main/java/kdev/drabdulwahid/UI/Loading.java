/*
 * Draws a rotating 270-degree arc, and onDraw drives the animation itself. start() sets the flag
 * and invalidates. Each frame draws at the current angle, advances it and posts the next frame.
 * stop() clears the flag, so the next draw paints nothing and posts no further frame.
 */
package kdev.drabdulwahid.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc, drawn only between start() and stop().
 */
public class Loading extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean running;
    private float angle;

    public Loading(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF00796B);
    }

    /**
     * Also makes the view visible again, since callers hide it once playback starts.
     */
    public void start()
    {
        running = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop()
    {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (!running)
        {
            return;
        }
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // Eight degrees per frame, wrapped so the angle stays below 360; e.g. 356 + 8 = 364
        // becomes 4.
        angle = (angle + 8) % 360;
        postInvalidateOnAnimation();
    }
}
