// Stand-in for the Facebook SDK start (no Facebook service here): starts nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
