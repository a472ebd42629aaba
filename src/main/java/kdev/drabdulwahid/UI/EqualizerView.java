package kdev.drabdulwahid.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Four white bars that move while started and rest low when stopped.
 */
public class EqualizerView extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;

    public EqualizerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void start()
    {
        running = true;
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
        // Bars are sized by the height and centred, so a wide view keeps them narrow.
        float barWidth = getHeight() / 5f;
        // Four bars and three equal gaps span seven bar widths. For example, a 100x50 view gives
        // 10 px bars starting at 15.
        float start = (getWidth() - 7 * barWidth) / 2;
        // One time unit is 120 ms.
        float time = SystemClock.uptimeMillis() / 120f;
        for (int i = 0; i < 4; i++)
        {
            // The level swings between 0.1 and 1.0. A 1.7 phase step per bar keeps the bars out of
            // step.
            float level = running ? 0.55f + 0.45f * (float) Math.sin(time + i * 1.7f) : 0.2f;
            float left = start + i * 2 * barWidth;
            canvas.drawRect(left, getHeight() * (1 - level), left + barWidth, getHeight(), paint);
        }
        if (running)
        {
            // Only a running view schedules its next frame, so stop() ends the loop after one low
            // redraw.
            postInvalidateOnAnimation();
        }
    }
}
