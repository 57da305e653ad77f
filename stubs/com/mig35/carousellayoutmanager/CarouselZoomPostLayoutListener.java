// Stand-in for mig35's CarouselZoomPostLayoutListener: the centred item is full size, the others shrink with their distance from it.
package com.mig35.carousellayoutmanager;

import android.view.View;

public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {
    private static final float SCALE_LOSS_PER_ITEM = 0.3f;
    private static final float MIN_SCALE = 0.4f;

    @Override
    public void transformChild(View child, float itemOffsetFromCenter, int orientation) {
        float scale = Math.max(MIN_SCALE, 1f - SCALE_LOSS_PER_ITEM * Math.abs(itemOffsetFromCenter));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
