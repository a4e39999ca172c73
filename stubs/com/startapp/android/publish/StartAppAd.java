// Stand-in for StartApp's interstitial StartAppAd (no ad service here): shows nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void loadAd() {
    }

    /**
     * Always false; StartApp's returns true when an ad is shown.
     */
    public boolean showAd() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }
}
