// Stand-in for mig35's CenterScrollListener: when a scroll comes to rest, smooth-scrolls so the child nearest the centre is centred.
package com.mig35.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || layoutManager == null) {
            return;
        }
        boolean horizontal = layoutManager.canScrollHorizontally();
        int center = horizontal
                ? (layoutManager.getPaddingLeft() + layoutManager.getWidth() - layoutManager.getPaddingRight()) / 2
                : (layoutManager.getPaddingTop() + layoutManager.getHeight() - layoutManager.getPaddingBottom()) / 2;
        int nearest = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int childCenter = horizontal
                    ? (layoutManager.getDecoratedLeft(child) + layoutManager.getDecoratedRight(child)) / 2
                    : (layoutManager.getDecoratedTop(child) + layoutManager.getDecoratedBottom(child)) / 2;
            int delta = childCenter - center;
            if (Math.abs(delta) < Math.abs(nearest)) {
                nearest = delta;
            }
        }
        // Stop when centred or when the list's end keeps it from moving that way, so settling does not repeat forever.
        if (nearest == 0 || nearest == Integer.MAX_VALUE) {
            return;
        }
        if (horizontal && recyclerView.canScrollHorizontally(Integer.signum(nearest))) {
            recyclerView.smoothScrollBy(nearest, 0);
        } else if (!horizontal && recyclerView.canScrollVertically(Integer.signum(nearest))) {
            recyclerView.smoothScrollBy(0, nearest);
        }
    }
}
