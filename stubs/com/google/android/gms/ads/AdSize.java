// Stand-in for Google Mobile Ads' AdSize: a width and height in dp, with the anchored adaptive banner size worked out locally.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private static final int MIN_BANNER_HEIGHT = 50;
    private static final int MAX_BANNER_HEIGHT = 90;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The given width; the height is width / 8, kept between 50 and 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int height = Math.min(MAX_BANNER_HEIGHT, Math.max(MIN_BANNER_HEIGHT, width / 8));
        return new AdSize(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
