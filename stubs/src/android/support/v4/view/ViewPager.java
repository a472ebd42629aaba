// Stand-in for the Android support library's ViewPager (not the real library): lays its pages side
// by side, scrolls one page per view width, and follows horizontal drags with a snap to a page.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

public class ViewPager extends ViewGroup {
    private PagerAdapter adapter;
    private final SparseArray<Object> pages = new SparseArray<>();
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();
    private final Scroller scroller;
    private final ViewConfiguration config;
    private VelocityTracker tracker;
    private int current;
    private int scrollState;
    private float lastX;
    private float lastY;
    private boolean dragging;

    private final Runnable settler = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postOnAnimation(this);
            } else {
                setScrollState(0);
            }
        }
    };

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        config = ViewConfiguration.get(context);
    }

    /**
     * Pages of a previous adapter stay as children and in pages here, so they are not rebuilt; the
     * library destroys them first.
     */
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        current = 0;
        populate();
        requestLayout();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setCurrentItem(int item) {
        // Smooth scrolls once the pager has a width; the library decides by whether its first
        // layout has happened.
        setCurrentItem(item, getWidth() > 0);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item != current) go(item, smoothScroll);
    }

    private void go(int item, boolean smooth) {
        boolean changed = item != current;
        current = item;
        populate();
        int dx = item * getWidth() - getScrollX();
        removeCallbacks(settler);
        if (smooth && dx != 0) {
            setScrollState(2);
            // A fixed 400 ms, where the library scales the settle time by distance and fling
            // speed.
            scroller.startScroll(getScrollX(), 0, dx, 0, 400);
            postOnAnimation(settler);
        } else {
            scroller.abortAnimation();
            scrollTo(item * getWidth(), 0);
            setScrollState(0);
        }
        if (changed) {
            for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageSelected(item);
        }
    }

    // Pages next to the current one are made ahead; made pages are kept.
    private void populate() {
        // The library instead destroys pages beyond its offscreen limit through the adapter, which
        // has no such hook here.
        int last = Math.min(adapter.getCount() - 1, current + 1);
        for (int i = Math.max(0, current - 1); i <= last; i++) {
            if (pages.get(i) == null) pages.put(i, adapter.instantiateItem(this, i));
        }
    }

    private int pageOf(View child) {
        for (int i = 0; i < pages.size(); i++) {
            if (adapter.isViewFromObject(child, pages.valueAt(i))) return pages.keyAt(i);
        }
        return -1;
    }

    private void setScrollState(int state) {
        if (state == scrollState) return;
        scrollState = state;
        for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageScrollStateChanged(state);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int x = pageOf(c) * w + getPaddingLeft();
            c.layout(x, getPaddingTop(), x + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
        }
        if (scroller.isFinished() && !dragging) scrollTo(current * w, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int w = getWidth();
        if (w == 0) return;
        int offset = l % w;
        for (OnPageChangeListener p : new ArrayList<>(listeners)) p.onPageScrolled(l / w, offset / (float) w, offset);
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return adapter == null ? 0 : adapter.getCount() * getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e, false);
        return adapter != null;
    }

    private boolean drag(MotionEvent e, boolean intercepting) {
        if (adapter == null || getWidth() == 0) return false;
        if (tracker == null) tracker = VelocityTracker.obtain();
        float x = e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracker.clear();
                lastX = x;
                lastY = e.getY();
                if (scrollState == 2) {
                    removeCallbacks(settler);
                    scroller.abortAnimation();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (x - lastX);
                if (dragging) {
                    lastX += dx;
                    int max = (adapter.getCount() - 1) * getWidth();
                    // Clamped at both ends with no overscroll glow, which the library draws.
                    scrollTo(Math.max(0, Math.min(max, getScrollX() - dx)), 0);
                } else if (Math.abs(dx) > config.getScaledTouchSlop() && Math.abs(dx) > Math.abs(e.getY() - lastY)
                        && !(intercepting && childScrolls(this, dx, (int) x, (int) e.getY()))) {
                    lastX = x;
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    tracker.addMovement(e);
                    tracker.computeCurrentVelocity(1000);
                    float v = tracker.getXVelocity();
                    int page = getScrollX() / getWidth();
                    // A fling needs only speed here, with no minimum drag distance as in the
                    // library; with width 1000 and scroll 1400, v below zero gives page 2, a slow
                    // release round(1.4) = 1.
                    int target = Math.abs(v) > config.getScaledMinimumFlingVelocity() ? (v < 0 ? page + 1 : page)
                            : Math.round(getScrollX() / (float) getWidth());
                    dragging = false;
                    go(Math.min(target, adapter.getCount() - 1), true);
                }
                return false;
        }
        tracker.addMovement(e);
        return dragging;
    }

    private void startDrag() {
        dragging = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        setScrollState(1);
    }

    private static boolean childScrolls(View v, int dx, int x, int y) {
        if (!(v instanceof ViewGroup)) return false;
        ViewGroup g = (ViewGroup) v;
        for (int i = g.getChildCount() - 1; i >= 0; i--) {
            View c = g.getChildAt(i);
            int cx = x + g.getScrollX() - c.getLeft();
            int cy = y + g.getScrollY() - c.getTop();
            if (cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()
                    && (c.canScrollHorizontally(-dx) || childScrolls(c, dx, cx, cy))) return true;
        }
        return false;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
