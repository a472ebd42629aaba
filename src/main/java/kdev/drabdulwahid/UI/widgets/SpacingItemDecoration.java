/*
 * Adds spacing around RecyclerView items: every item gets left and top space, while right or
 * bottom space goes only to items on the trailing edge. getItemOffsets reads the item's adapter
 * position and the item count and hands them to applyOffsets. applyOffsets chooses horizontal,
 * vertical or grid rules. A type of -1 is resolved from the layout manager on first use and then
 * kept.
 */
package kdev.drabdulwahid.UI.widgets;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{


    private Spacing spacing = new Spacing();
    // layout type: 0 horizontal, 1 vertical, 2 grid, -1 resolved from the layout manager
    private int layoutType;

    public SpacingItemDecoration(Spacing spacing, int layoutType)
    {
        this.spacing = spacing;
        this.layoutType = layoutType;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {

        int childPos = parent.getChildViewHolder(view).getAdapterPosition();
        int itemCount = state.getItemCount();
        applyOffsets(outRect, parent.getLayoutManager(), childPos, itemCount);
    }

    private void applyOffsets(Rect outRect, RecyclerView.LayoutManager lm, int childPos, int itemCount)
    {

        // The resolved type overwrites the field, so a later change of layout manager is not
        // picked up.
        if (layoutType == -1)
        {
            layoutType = resolveLayoutType(lm);
        }

        switch (layoutType)
        {
            case 0:
                outRect.left = spacing.left;
                // Horizontal list: only the last item adds right space, so neighbouring items are
                // separated by left space alone. With 4 items, only position 3 gets right spacing.
                outRect.right = childPos == itemCount - 1 ? spacing.right : 0;
                outRect.top = spacing.top;
                outRect.bottom = spacing.bottom;
                break;

            case 1:
                outRect.left = spacing.left;
                outRect.right = spacing.right;
                outRect.top = spacing.top;
                // Vertical list: the same rule on the bottom edge, so only the last item gets
                // bottom spacing.
                outRect.bottom = childPos == itemCount - 1 ? spacing.bottom : 0;
                break;
            case 2:
                // With any other layout manager, grid mode leaves the offsets untouched.
                if (lm instanceof GridLayoutManager)
                {
                    int spanCount = ((GridLayoutManager) lm).getSpanCount();
                    // Row count rounded up, treating each item as one span. For 7 items in 3
                    // columns this gives 3 rows, so position 6 (row 2, column 0) gets bottom
                    // spacing but no right spacing.
                    int parentRowSize = (itemCount + spanCount - 1) / spanCount;
                    outRect.left = spacing.left;
                    outRect.right = childPos % spanCount == spanCount - 1 ? spacing.right : 0;
                    outRect.top = spacing.top;
                    outRect.bottom = (childPos / spanCount) == (parentRowSize - 1) ? spacing.bottom : 0;
                }
                break;
        }
    }

    private int resolveLayoutType(RecyclerView.LayoutManager recyclerLayout)
    {
        // Grid is tested first because GridLayoutManager is also a LinearLayoutManager. Any other
        // manager counts as horizontal when it scrolls sideways and as vertical otherwise.
        if (recyclerLayout instanceof GridLayoutManager)
            return 2;
        else if (recyclerLayout.canScrollHorizontally())
            return 0;
        else
            return 1;
    }

    public static class Spacing
    {

        int left;
        int right;
        int top;
        int bottom;

        public Spacing()
        {
        }

        public Spacing(int left, int right, int top, int bottom)
        {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }
    }
}
