// Stand-in for Audience Network's interstitial (no ad network here): loadAd() loads and tells the
// listener it loaded, show() shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Never calls onInterstitialDisplayed or onInterstitialDismissed, which the real ad reports.
     */
    public boolean show() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
    }
}
