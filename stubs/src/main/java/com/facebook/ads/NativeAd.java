// Stand-in for Audience Network's native ad (no ad network here): ep() loads and tells the
// listener it loaded.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements a {
    private d listener;

    public NativeAd(Context context, String placementId) {
    }

    public void a(d listener) {
        this.listener = listener;
    }

    public void ep() {
        if (listener != null) {
            listener.a(this);
        }
    }

    public void destroy() {
    }
}
