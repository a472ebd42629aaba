/*
 * Turns RecyclerView scroll events into four hooks with empty defaults: subclasses override
 * reachedTop, reachedBottom, scrolledUp or scrolledDown, because onScrolled itself is final. Only
 * reachedBottom is public; the other three are package-private and can be overridden only from
 * this package.
 */
package kdev.drabdulwahid.listener;

import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
	// Edge callbacks take precedence over the scroll-direction callbacks.
	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// -1 asks about upward scrolling, so a list too short to scroll either way reports
		// reachedTop and never reachedBottom, and dy of 0 mid-list fires nothing.
		if (!recyclerView.canScrollVertically(-1)) {
			reachedTop();
		} else if (!recyclerView.canScrollVertically(1)) {
			reachedBottom();
		} else if (dy < 0) {
			scrolledUp();
		} else if (dy > 0) {
			scrolledDown();
		}

	}

	public void reachedBottom() {
	}

	void scrolledUp() {
	}

	void scrolledDown() {
	}

	void reachedTop() {
	}
}
