/*
 * Tests StartActivity against the local app-list server. A fetched list fills an eight-item grid
 * and two back apps, both saved for offline launches; a failed fetch gives an empty adapter; a
 * connectivity broadcast refetches after four seconds. Gallery, camera and album first ask for a
 * permission and act on the second click. Rate, the privacy policy and grid apps open links or
 * show a toast when offline, back opens the exit screen, and ads load at launch. Background work
 * is awaited with waitFor.
 */
package sylara.catfacecameraeditor.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import sylara.catfacecameraeditor.ActivityEdit;
import sylara.catfacecameraeditor.AppTest;
import sylara.catfacecameraeditor.R;
import unnamed.AdManager;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppTest {

    private StartActivity launch() {
        // setup() runs create, start and resume.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private StartActivity launchWithApps() throws InterruptedException {
        StartActivity activity = launch();
        GridView grid = activity.findViewById(R.id.gridview11);
        // The fetch completes off the main thread, so the adapter is null or empty at first; eight
        // items means the served main list has arrived.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        return activity;
    }

    private static String nextStartedData(Activity activity) {
        // Each call consumes one recorded intent, so a second call sees the next one, or null.
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    /** A first click only asks for the permission; once it is granted, the button is clicked again. */
    private static void clickAskingFirst(Activity activity, int button, String permission) {
        activity.findViewById(button).performClick();
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action;
        // consuming it and then finding nothing else shows the first click did only that.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getApplication()).grantPermissions(permission);
        activity.findViewById(button).performClick();
    }

    @Test
    public void launchFetchesTheAppListAndAnOfflineLaunchShowsTheSavedOne() throws Exception {
        StartActivity activity = launchWithApps();
        GridView grid = activity.findViewById(R.id.gridview11);
        // getView with a null convertView builds a fresh row to read the first app's name.
        assertEquals("Cat Stickers", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.appname)).getText());
        assertEquals(2, StartActivity.gridItems.size());
        // Both lists are also saved under their preference keys: eight main items and two back
        // items.
        assertEquals(8, StartActivity.loadItems(activity, StartActivity.prefKeyMain).size());
        assertEquals(2, StartActivity.loadItems(activity, StartActivity.prefKeyGridBack).size());

        StartActivity.mainItems.clear();
        setOnline(false);
        // With memory cleared and the network off, the eight items must come from the saved
        // preferences.
        GridView offlineGrid = launch().findViewById(R.id.gridview11);
        assertEquals(8, offlineGrid.getAdapter().getCount());
    }

    @Test
    public void aFailedFetchLeavesTheGridEmpty() throws Exception {
        // Stopping the server before launch makes the fetch fail; an adapter still appears, but
        // empty.
        server.stop();
        GridView grid = launch().findViewById(R.id.gridview11);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void theAppIconIsLoadedFromTheList() throws Exception {
        GridView grid = launchWithApps().findViewById(R.id.gridview11);
        ImageView icon = grid.getAdapter().getView(0, null, grid).findViewById(R.id.appicon);
        waitFor(() -> icon.getDrawable() != null);
    }

    @Test
    public void networkComingBackFetchesTheListAfterFourSeconds() throws Exception {
        setOnline(false);
        StartActivity activity = launch();
        GridView grid = activity.findViewById(R.id.gridview11);
        // Offline at launch, no adapter is set.
        assertNull(grid.getAdapter());

        setOnline(true);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast schedules the fetch four seconds later: at 3.9 s nothing has happened, and
        // after another 0.2 s the fetch has started and waitFor lets it finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(grid.getAdapter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
    }

    @Test
    public void aGridAppOpensItsLinkOrToastsWhenOffline() throws Exception {
        StartActivity activity = launchWithApps();
        GridView grid = activity.findViewById(R.id.gridview11);
        grid.performItemClick(null, 1, 1);
        // Position 1 is the second app; its package field is the complete market link that gets
        // opened.
        assertEquals("market://details?id=studio.example.app2", nextStartedData(activity));

        setOnline(false);
        grid.performItemClick(null, 1, 1);
        // Offline, no intent starts and the toast is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryAsksForStoragePermissionThenOpensThePickedPhotoInTheEditor() throws Exception {
        StartActivity activity = launch();
        clickAskingFirst(activity, R.id.gallery, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the permission granted, the second click starts a pick intent for a result.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri photo = Uri.fromFile(makePhoto(new File(activity.getCacheDir(), "picked.png"), Color.BLUE));
        // Returning the picked URI as the result must start ActivityEdit with that URI as the
        // IMAGEURI string.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo.toString(), edit.getStringExtra("IMAGEURI"));
    }

    @Test
    public void cameraCapturesIntoTheAppsFilesAndOpensThePhotoInTheEditor() throws Exception {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        clickAskingFirst(controller.get(), R.id.camera, Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI points into the app's files through the provider authority, with a name
        // of camera<digits>.png; the name is stripped before comparing.
        assertEquals("content://sylara.catfacecameraeditor/files/", output.toString().replaceAll("camera\\d+\\.png$", ""));

        // the start screen is recreated while the camera app is open; the camera app writes the photo through the URI
        StartActivity activity = controller.recreate().get();
        // The file is written under getFilesDir with the URI's last segment as its name, where the
        // provider serves it.
        makePhoto(new File(activity.getFilesDir(), output.getLastPathSegment()), Color.GREEN);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(output.toString(), edit.getStringExtra("IMAGEURI"));
        ActivityEdit editor = Robolectric.buildActivity(ActivityEdit.class, edit).setup().get();
        ImageView photo = editor.findViewById(R.id.photo);
        // Green pixels in the editor show that the URI resolves through the provider to the file
        // just written.
        assertEquals(Color.GREEN, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void rateOpensTheMarketOrToastsWithoutMarketOrNetwork() throws Exception {
        StartActivity activity = launch();
        activity.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=sylara.catfacecameraeditor", nextStartedData(activity));

        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which stands for a device without a market app.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.rate).performClick();
        assertEquals(" Unable to find market app", ShadowToast.getTextOfLatestToast());

        setOnline(false);
        activity.findViewById(R.id.rate).performClick();
        // Offline is checked before any launch and has its own message.
        assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuOpensThePrivacyPolicyOrToastsWhenOffline() throws Exception {
        StartActivity activity = launch();
        activity.findViewById(R.id.menuitem).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is invoked directly with the privacy_policy item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.privacy_policy));
        assertEquals(AdManager.privacyPolicyUrl, nextStartedData(activity));

        setOnline(false);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.privacy_policy));
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumAsksForStoragePermissionThenOpensTheAlbum() throws Exception {
        StartActivity activity = launch();
        clickAskingFirst(activity, R.id.ll_Album, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(LoveMyCreationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensTheExitScreenAndLoadsAnInterstitial() throws Exception {
        StartActivity activity = launch();
        activity.onBackPressed();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Exit_Activity.class.getName(), exit.getComponent().getClassName());
        // Back also leaves fbInterstitial2 loaded.
        assertTrue(AdManager.fbInterstitial2.isAdLoaded());
    }

    @Test
    public void adsLoadAtLaunchAndTheNativeAdIsShown() throws Exception {
        StartActivity activity = launch();
        // One child in native_ad_fb means the native ad view was added at launch.
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.native_ad_fb)).getChildCount());
        assertTrue(AdManager.adMobInterstitial.isLoaded());
        assertTrue(AdManager.adMobInterstitial2.isLoaded());
    }
}
