/*
 * Tests the album and the exit screen under Robolectric. The album is opened once only to find its
 * folder, two photos are written there, and it is opened again, because the list is read in
 * onCreate. The exit tests let StartActivity fetch the two back apps from the test server, then
 * open Exit_Activity either from the intent that onBackPressed starts or directly after clearing
 * gridItems, which leaves only the saved copy.
 */
package sylara.catfacecameraeditor.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sylara.catfacecameraeditor.AppTest;
import sylara.catfacecameraeditor.R;

@RunWith(RobolectricTestRunner.class)
public class AlbumAndExitTest extends AppTest {

    @Test
    public void albumListsTheSavedPicturesAndALongPressDeletesOne() throws Exception {
        LoveMyCreationActivity empty = Robolectric.buildActivity(LoveMyCreationActivity.class).setup().get();
        File folder = empty.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File first = makePhoto(new File(folder, "creation1.png"), Color.RED);
        makePhoto(new File(folder, "creation2.png"), Color.GREEN);

        LoveMyCreationActivity album = Robolectric.buildActivity(LoveMyCreationActivity.class).setup().get();
        GridView grid = album.findViewById(R.id.creations);
        assertEquals(2, grid.getAdapter().getCount());

        // The listing order is not fixed, so the first file's position is looked up instead of
        // assumed.
        int position = first.getPath().equals(grid.getAdapter().getItem(0)) ? 0 : 1;
        // The listener is called directly with a null view, since the album's handler uses only
        // the position.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(first.exists());
    }

    @Test
    public void exitShowsTheBackAppsOpensOneAndAnswersNoAndYes() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The fetch runs off the main thread, so the test waits until both back apps are in
        // memory.
        waitFor(() -> StartActivity.gridItems.size() == 2);
        start.onBackPressed();
        Intent exitIntent = shadowOf(start).getNextStartedActivity();
        Exit_Activity exit = Robolectric.buildActivity(Exit_Activity.class, exitIntent).setup().get();
        GridView grid = exit.findViewById(R.id.exitGrid);
        assertEquals(2, grid.getAdapter().getCount());

        // The exit grid's handler uses only the position; the network is online by default, so the
        // app's link is opened.
        grid.performItemClick(null, 0, 0);
        assertEquals(StartActivity.gridItems.get(0).getPackageName(),
                shadowOf(exit).getNextStartedActivity().getData().toString());

        exit.findViewById(R.id.no).performClick();
        assertTrue(exit.isFinishing());
        // No finishes only the exit screen; the start screen beneath stays.
        assertFalse(start.isFinishing());

        // A fresh exit screen is used for Yes because the first one is already finishing.
        Exit_Activity again = Robolectric.buildActivity(Exit_Activity.class, exitIntent).setup().get();
        again.findViewById(R.id.yes).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void exitShowsTheSavedBackAppsWhenNoneAreInMemory() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> StartActivity.gridItems.size() == 2);
        // With memory cleared, only what the start screen saved remains for Exit_Activity to load.
        StartActivity.gridItems.clear();

        Exit_Activity exit = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        assertEquals(2, ((GridView) exit.findViewById(R.id.exitGrid)).getAdapter().getCount());
    }
}
