// Stand-in for AdMob's ad listener (no ad network here): only the callbacks this app uses.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
