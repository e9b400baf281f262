/*
 * Builds the start screen under Robolectric and waits until its app grid has children and the last
 * child's icon has a drawable. It then draws the window's decor view into a bitmap, writes it as
 * target/start-screen.png and prints the absolute path. The AppTest set-up supplies the served app
 * list and empty static lists.
 */
package sylara.catfacecameraeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sylara.catfacecameraeditor.Splash.StartActivity;

/**
 * The start, not a test: launches the start screen under Robolectric with the app list served from
 * this machine (AppTest points AdManager.serviceUrl at it) and writes a screenshot of it.
 * Run with: mvn -B test -Dtest=LaunchStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchStart extends AppTest {

    @Test
    public void launch() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview11);
        // Waiting on the last child's icon means the fetch has finished and at least that icon has
        // loaded; earlier icons are not checked.
        waitFor(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.appicon)).getDrawable() != null);

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // getAbsoluteFile makes the printed path complete, resolved against the working directory.
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen: " + file);
    }
}
