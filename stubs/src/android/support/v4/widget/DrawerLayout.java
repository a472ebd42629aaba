// Stand-in for the Android support library's DrawerLayout (not the real library): a FrameLayout whose
// children with a start/end layout_gravity are drawers, hidden until opened; a tap beside an open
// drawer closes it.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drawers here move only by calls or a tap beside an open one; the library also lets users drag
 * them from the edge and offers lock modes and drawer listeners.
 */
public class DrawerLayout extends FrameLayout {
    private View open;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (side(c) != 0) {
                c.setVisibility(INVISIBLE);
                c.setClickable(true);
            }
        }
    }

    private int side(View v) {
        int g = ((LayoutParams) v.getLayoutParams()).gravity;
        int s = Gravity.getAbsoluteGravity(g, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return g == LayoutParams.UNSPECIFIED_GRAVITY || (s != Gravity.LEFT && s != Gravity.RIGHT) ? 0 : s;
    }

    private View find(int gravity) {
        int want = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            if (side(getChildAt(i)) == want) return getChildAt(i);
        }
        return null;
    }

    public void openDrawer(int gravity) {
        View d = find(gravity);
        // A gravity with no drawer is ignored here, while the library throws
        // IllegalArgumentException.
        if (d == null || d == open) return;
        open = d;
        d.setVisibility(VISIBLE);
        if (d.getTranslationX() == 0) d.setTranslationX(side(d) == Gravity.LEFT ? -d.getWidth() : d.getWidth());
        d.animate().translationX(0);
        invalidate();
    }

    public void closeDrawer(int gravity) {
        final View d = find(gravity);
        if (d == null || d != open) return;
        open = null;
        d.animate().translationX(side(d) == Gravity.LEFT ? -d.getWidth() : d.getWidth()).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (open != d) {
                    d.setVisibility(INVISIBLE);
                    d.setTranslationX(0);
                }
            }
        });
        invalidate();
    }

    public boolean isDrawerOpen(int gravity) {
        View d = find(gravity);
        return d != null && d == open;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (open != null && e.getActionMasked() == MotionEvent.ACTION_DOWN
                && (e.getX() < open.getLeft() || e.getX() >= open.getRight())) {
            closeDrawer(side(open));
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == open) canvas.drawColor(0x99000000);
        return super.drawChild(canvas, child, drawingTime);
    }
}
