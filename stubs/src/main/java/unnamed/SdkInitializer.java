// Stand-in for the Facebook SDK start (no Facebook service here): starts nothing.
package unnamed;

import android.content.Context;

public class SdkInitializer {
    public static void e(Context context) {
    }
}
