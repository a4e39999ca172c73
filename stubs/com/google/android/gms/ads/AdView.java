// Stand-in for AdMob's AdView (no ad service here): an empty banner area that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request; AdMob's AdView fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
