// Stand-in for the Android support library's ScrollerCompat (not the real library): the members
// slidinguppanel 3.1.1 calls, forwarded to an OverScroller.
package android.support.v4.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

public final class ScrollerCompat {
    private final OverScroller s;

    private ScrollerCompat(OverScroller s) {
        this.s = s;
    }

    public static ScrollerCompat create(Context context, Interpolator interpolator) {
        return new ScrollerCompat(new OverScroller(context, interpolator));
    }

    public boolean isFinished() {
        return s.isFinished();
    }

    public int getCurrX() {
        return s.getCurrX();
    }

    public int getCurrY() {
        return s.getCurrY();
    }

    public int getFinalX() {
        return s.getFinalX();
    }

    public int getFinalY() {
        return s.getFinalY();
    }

    public boolean computeScrollOffset() {
        return s.computeScrollOffset();
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        s.startScroll(startX, startY, dx, dy, duration);
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        s.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    public void abortAnimation() {
        s.abortAnimation();
    }
}
