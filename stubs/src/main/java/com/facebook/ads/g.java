// Stand-in for Audience Network's interstitial listener (no ad network here), under the names the
// app calls: d(ad) displayed and e(ad) dismissed, beside the ad listener's callbacks.
package com.facebook.ads;

public interface g extends d {
    void d(a ad);

    void e(a ad);
}
