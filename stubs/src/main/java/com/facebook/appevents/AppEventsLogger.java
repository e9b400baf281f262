// Stand-in for Facebook's app events logger (no Facebook service here): logs nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }
}
