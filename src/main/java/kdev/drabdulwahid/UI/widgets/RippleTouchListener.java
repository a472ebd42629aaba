/*
 * Lets one view's touches drive another view's press feedback, and returns false so the touched
 * view still handles each event itself.
 */
package kdev.drabdulwahid.UI.widgets;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

/**
 * Mirrors touches onto another view's pressed state and ripple hotspot.
 */
public class RippleTouchListener implements View.OnTouchListener
{

    /**
     * May differ from the view passed to onTouch, which only supplies the touch coordinates.
     */
    private View mView;

    public RippleTouchListener(View v)
    {
        mView = v;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Event coordinates are local to v. Adding its left and top gives a position in v's
        // parent, which lines up with the target only when both share that coordinate space.
        final float x = event.getX() + v.getLeft();
        final float y = event.getY() + v.getTop();

        // Hotspots exist from Lollipop on; older versions still get the pressed state below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mView.drawableHotspotChanged(x, y);

        switch ( event.getActionMasked() )
        {
            case MotionEvent.ACTION_DOWN:
                mView.setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The press holds while the finger stays on the view and drops once it leaves.
                mView.setPressed(event.getX() >= 0 && event.getX() < v.getWidth()
                        && event.getY() >= 0 && event.getY() < v.getHeight());
                break;

            case MotionEvent.ACTION_UP:

                mView.setPressed(false);
                break;

            // Cancel clears the press just like a lift, so an intercepted gesture never leaves the
            // target stuck pressed.
            case MotionEvent.ACTION_CANCEL:
                mView.setPressed(false);
                break;

        }

        // Returning false leaves the event unconsumed, so v's own touch and click handling still
        // runs.
        return false;
    }
}
