/*
 * Shared base for the screen tests. Before each test it starts an AppListServer, points
 * AdManager.serviceUrl at it and empties StartActivity's static mainItems and gridItems, which
 * would otherwise carry over between tests in the same JVM. After each test it stops the server
 * and destroys the ImageLoader singleton, so the next onCreate can initialise it again. Helpers
 * switch the shadow network on or off, write single-colour PNGs, and poll a condition while idling
 * the main looper.
 */
package sylara.catfacecameraeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import sylara.catfacecameraeditor.Splash.StartActivity;
import stubs.AppListServer;
import unnamed.AdManager;

/**
 * Shared set-up of the screen tests: the app-list stand-in serves on this machine, and the app's
 * static lists start empty.
 */
public abstract class AppTest {
    protected AppListServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppListServer();
        AdManager.serviceUrl = server.serviceUrl();
        StartActivity.mainItems.clear();
        StartActivity.gridItems.clear();
    }

    @After
    public void stopServer() {
        server.stop();
        // isInited covers tests that never opened a screen that initialises the loader.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online is a connected Wi-Fi NetworkInfo; offline clears the active network entirely
        // rather than marking it disconnected.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Writes a photo of one colour, as the gallery or the camera would. */
    protected static File makePhoto(File file, int color) throws IOException {
        // 40x30 is the size the editor tests assert for the photo.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of idling plus a 50 ms sleep; the sleep lets background threads such as image
        // loading or the HTTP fetch make progress between idles.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked again after the loop, so a condition that becomes true on the last round is not
        // reported as a timeout.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }
}
