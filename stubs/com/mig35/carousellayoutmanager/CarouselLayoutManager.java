// Stand-in for mig35's CarouselLayoutManager: a LinearLayoutManager that hands each child to a PostLayoutListener after every layout and scroll. The circleLayout flag is kept, but this simple version does not wrap around: the list has two ends.
package com.mig35.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CarouselLayoutManager extends LinearLayoutManager {
    private final boolean circleLayout;
    private PostLayoutListener postLayoutListener;

    /** orientation is RecyclerView.HORIZONTAL (0) or RecyclerView.VERTICAL (1). */
    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        // LinearLayoutManager does not use the context it is given.
        super(null, orientation, false);
        this.circleLayout = circleLayout;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        applyPostLayout();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        applyPostLayout();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        applyPostLayout();
        return scrolled;
    }

    /** Gives each child its distance from the centre of the list, in item sizes (0 = centred, negative = before it). */
    private void applyPostLayout() {
        if (postLayoutListener == null) {
            return;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        float center = horizontal
                ? (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f
                : (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = horizontal
                    ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            int size = horizontal ? getDecoratedMeasuredWidth(child) : getDecoratedMeasuredHeight(child);
            float offset = size == 0 ? 0f : (childCenter - center) / size;
            postLayoutListener.transformChild(child, offset, getOrientation());
        }
    }

    /** Changes how a laid-out child looks (scale, alpha, ...) from where it sits relative to the centre. */
    public interface PostLayoutListener {
        void transformChild(View child, float itemOffsetFromCenter, int orientation);
    }
}
