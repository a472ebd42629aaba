// Stand-in for the Android support library's RecyclerView (not the real library): keeps one view per
// adapter item, lays them out as a list or grid along the layout manager's axis, and scrolls them
// by drag and fling, reporting each scroll to its OnScrollListeners.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * Unlike the support library, which creates views only for items on screen and recycles them,
 * every adapter item keeps its own child view and holder here, at the same index in holders and in
 * the child list.
 */
public class RecyclerView extends ViewGroup {
    private Adapter adapter;
    private LayoutManager layout;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private final State state = new State();
    private final OverScroller scroller;
    private final ViewConfiguration config;
    private VelocityTracker tracker;
    private float lastX;
    private float lastY;
    private boolean dragging;
    // content length along the scrolling axis, padding included
    private int extent;

    private final Runnable flinger = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        config = ViewConfiguration.get(context);
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.view = null;
        this.adapter = adapter;
        removeAllViews();
        holders.clear();
        if (adapter != null) adapter.view = this;
        bindAll();
    }

    // Changes are not animated.
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public ViewHolder getChildViewHolder(View child) {
        return holders.get(indexOfChild(child));
    }

    // Existing holders are bound again in place; missing ones are created, extra ones removed.
    @SuppressWarnings("unchecked")
    private void bindAll() {
        // notifyDataSetChanged reaches this method and rebinds every item at once, whereas the
        // support library only marks the data as changed and rebinds during the next layout.
        int n = adapter == null ? 0 : adapter.getItemCount();
        state.count = n;
        while (holders.size() > n) {
            holders.remove(n);
            removeViewAt(n);
        }
        for (int i = 0; i < n; i++) {
            if (i == holders.size()) {
                // viewType is always 0 here, whereas the support library asks the adapter's
                // getItemViewType.
                ViewHolder h = adapter.onCreateViewHolder(this, 0);
                holders.add(h);
                addView(h.itemView);
            }
            holders.get(i).position = i;
            adapter.onBindViewHolder(holders.get(i), i);
        }
        requestLayout();
    }

    private boolean vertical() {
        return layout == null || !layout.canScrollHorizontally();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean v = vertical();
        int n = layout == null ? 1 : layout.spans();
        int crossSpec = v ? widthSpec : heightSpec;
        int mode = MeasureSpec.getMode(crossSpec);
        int pad = v ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int cell = Math.max(0, MeasureSpec.getSize(crossSpec) - pad) / n;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, n > 1 && mode != MeasureSpec.UNSPECIFIED ? MeasureSpec.EXACTLY : mode);
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        Rect offsets = new Rect();
        int cross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
            Rect r = holders.get(i).insets;
            r.set(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
            for (ItemDecoration d : decorations) {
                offsets.setEmpty();
                d.getItemOffsets(offsets, c, this, state);
                r.set(r.left + offsets.left, r.top + offsets.top, r.right + offsets.right, r.bottom + offsets.bottom);
            }
            int h = r.left + r.right;
            int vt = r.top + r.bottom;
            if (v) {
                c.measure(getChildMeasureSpec(cellSpec, h, lp.width), getChildMeasureSpec(free, vt, lp.height));
                cross = Math.max(cross, c.getMeasuredWidth() + h);
            } else {
                c.measure(getChildMeasureSpec(free, h, lp.width), getChildMeasureSpec(cellSpec, vt, lp.height));
                cross = Math.max(cross, c.getMeasuredHeight() + vt);
            }
        }
        int main = place(false);
        cross = cross * n + pad;
        setMeasuredDimension(resolveSize(v ? cross : main, widthSpec), resolveSize(v ? main : cross, heightSpec));
    }

    // Walks the rows along the scrolling axis, laying children out if asked; returns the content length.
    private int place(boolean apply) {
        boolean v = vertical();
        int n = layout == null ? 1 : layout.spans();
        int pos = v ? getPaddingTop() : getPaddingLeft();
        int start = v ? getPaddingLeft() : getPaddingTop();
        int cell = ((v ? getWidth() - getPaddingRight() : getHeight() - getPaddingBottom()) - start) / n;
        int row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            Rect r = holders.get(i).insets;
            int w = c.getMeasuredWidth();
            int h = c.getMeasuredHeight();
            int x = start + i % n * cell;
            if (apply && v) c.layout(x + r.left, pos + r.top, x + r.left + w, pos + r.top + h);
            if (apply && !v) c.layout(pos + r.left, x + r.top, pos + r.left + w, x + r.top + h);
            row = Math.max(row, v ? h + r.top + r.bottom : w + r.left + r.right);
            if (i % n == n - 1 || i == getChildCount() - 1) {
                pos += row;
                row = 0;
            }
        }
        return pos + (v ? getPaddingBottom() : getPaddingRight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        extent = place(true);
        scrollTo(getScrollX(), getScrollY());
    }

    private int maxScroll() {
        return Math.max(0, extent - (vertical() ? getHeight() : getWidth()));
    }

    @Override
    public void scrollTo(int x, int y) {
        int max = maxScroll();
        // The support library ignores scrollTo and logs a warning, but here it scrolls, clamped to
        // 0..maxScroll along the one scrolling axis, and onLayout and the flinger rely on that.
        if (vertical()) super.scrollTo(0, Math.max(0, Math.min(y, max)));
        else super.scrollTo(Math.max(0, Math.min(x, max)), 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only onScrolled is called, and no scroll-state changes are reported, unlike the support
        // library.
        for (OnScrollListener s : new ArrayList<>(scrollListeners)) s.onScrolled(this, l - oldl, t - oldt);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return vertical() ? extent : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return vertical() ? super.computeHorizontalScrollRange() : extent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return true;
    }

    private boolean drag(MotionEvent e) {
        boolean v = vertical();
        if (tracker == null) tracker = VelocityTracker.obtain();
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracker.clear();
                lastX = x;
                lastY = y;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int d = (int) (v ? lastY - y : lastX - x);
                if (dragging) {
                    scrollBy(v ? 0 : d, v ? d : 0);
                    lastX = x;
                    lastY = y;
                } else if (Math.abs(d) > config.getScaledTouchSlop() && Math.abs(d) > Math.abs(v ? lastX - x : lastY - y)
                        && (v ? canScrollVertically(d) : canScrollHorizontally(d))) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    tracker.addMovement(e);
                    tracker.computeCurrentVelocity(1000, config.getScaledMaximumFlingVelocity());
                    int speed = (int) -(v ? tracker.getYVelocity() : tracker.getXVelocity());
                    dragging = false;
                    if (Math.abs(speed) > config.getScaledMinimumFlingVelocity()) {
                        scroller.fling(getScrollX(), getScrollY(), v ? 0 : speed, v ? speed : 0, 0, maxScroll(), 0, maxScroll());
                        postOnAnimation(flinger);
                    }
                }
                return false;
        }
        tracker.addMovement(e);
        return dragging;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView view;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (view != null) view.bindAll();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        final Rect insets = new Rect();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        public boolean canScrollHorizontally() {
            return false;
        }

        int spans() {
            return 1;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    public static class State {
        int count;

        public int getItemCount() {
            return count;
        }
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
