// Stand-in for Audience Network's interstitial (no ad network here), under the names the app calls:
// ep() loads and tells the listener it loaded, cc() tells whether it is loaded, cd() shows nothing.
package com.facebook.ads;

import android.content.Context;

public class e implements a {
    private g listener;
    private boolean loaded;

    public e(Context context, String placementId) {
    }

    public void a(g listener) {
        this.listener = listener;
    }

    public void ep() {
        loaded = true;
        if (listener != null) {
            listener.a(this);
        }
    }

    public boolean cc() {
        return loaded;
    }

    public boolean cd() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
    }
}
