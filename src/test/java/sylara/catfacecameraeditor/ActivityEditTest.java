/*
 * Drives ActivityEdit under Robolectric with a 40x30 blue photo written to the temp folder and
 * passed as a file URI. Helpers switch the strip to a tool and tap a laid-out item, add a sticker
 * and wait for its image, and send single touch events, so each test reads as a gesture followed
 * by checks on views, layout params or the saved PNG. The main looper only advances by hand, so
 * posted work such as the sticker's setImage runs only when layout() or waitFor idles it.
 */
package sylara.catfacecameraeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.StickerView;

@RunWith(RobolectricTestRunner.class)
public class ActivityEditTest extends AppTest {
    private ActivityEdit editor;
    private RelativeLayout editArea;
    private GridView strip;

    @Before
    public void openPhoto() throws Exception {
        File photo = makePhoto(new File(System.getProperty("java.io.tmpdir"), "edit-photo.png"), Color.BLUE);
        Intent intent = new Intent().putExtra("IMAGEURI", Uri.fromFile(photo).toString());
        // setup() runs create, start and resume, so onCreate has already decoded the photo before
        // each test body.
        editor = Robolectric.buildActivity(ActivityEdit.class, intent).setup().get();
        editArea = editor.findViewById(R.id.editArea);
        strip = editor.findViewById(R.id.strip);
    }

    private static void layout() {
        // Moving the clock on by 100 ms runs pending layout passes and posted runnables; the strip
        // has no children before this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps a laid-out item of the strip. */
    private void tap(int position) {
        layout();
        // The real child view is passed because the activity's listeners read tags from it.
        strip.performItemClick(strip.getChildAt(position), position, 0);
    }

    private StickerView addSticker(int position) throws InterruptedException {
        editor.findViewById(R.id.stickers).performClick();
        tap(position);
        // addSticker appends, so the newest sticker is the last child.
        StickerView sticker = (StickerView) editArea.getChildAt(editArea.getChildCount() - 1);
        ImageView image = sticker.findViewById(R.id.stikerimage);
        // Image loading runs in the background, so the looper is idled until the drawable appears.
        waitFor(() -> image.getDrawable() != null);
        // runs the setImage that the loading listener posts
        layout();
        return sticker;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; x and y are in the coordinates of the view
        // receiving the event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static Object colorOf(StickerView sticker) {
        // A sticker's applied colour is read back from its image's tag; the colour test expects 0
        // for a sticker never recoloured.
        return sticker.findViewById(R.id.stikerimage).getTag();
    }

    @Test
    public void showsThePhotoFromTheUri() {
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.photo)).getDrawable()).getBitmap();
        // 40 is the width written by makePhoto, so the shown bitmap is the decoded original.
        assertEquals(40, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(3, 3));
    }

    @Test
    public void stickersAreAddedDraggedResizedAndRemovedByTheirHandles() throws Exception {
        StickerView first = addSticker(0);
        StickerView second = addSticker(1);
        // The second sticker's bitmap is expected 128 pixels wide in its image view.
        assertEquals(128, ((BitmapDrawable) ((ImageView) second.findViewById(R.id.stikerimage)).getDrawable()).getBitmap().getWidth());

        View image = first.findViewById(R.id.stikerimage);
        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        // Dragging the image from (10,10) to (60,40) moves the sticker by the finger's offset, so
        // the margins go from 0 to 50 and 30.
        touch(image, MotionEvent.ACTION_MOVE, 60, 40);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) first.getLayoutParams();
        assertEquals(50, params.leftMargin);
        assertEquals(30, params.topMargin);

        int width = first.getWidth();
        View zoom = first.findViewById(R.id.zoom);
        touch(zoom, MotionEvent.ACTION_DOWN, 100, 100);
        // A 20-pixel move of the zoom handle is expected to widen the sticker by 40.
        touch(zoom, MotionEvent.ACTION_MOVE, 120, 100);
        assertEquals(width + 40, first.getLayoutParams().width);
        // Lets the new size lay out so getWidth and getHeight below match the params.
        layout();

        // the rotate handle turns it by the angle the finger sweeps round its centre
        int[] origin = new int[2];
        editArea.getLocationOnScreen(origin);
        // The sticker's centre in screen coordinates: the area's screen origin, plus the margins,
        // plus half the size.
        int centerX = origin[0] + params.leftMargin + first.getWidth() / 2;
        int centerY = origin[1] + params.topMargin + first.getHeight() / 2;
        View rotate = first.findViewById(R.id.rotate);
        // The finger starts 100 pixels right of the centre, at 0 degrees, and ends 100 pixels
        // below it, which is 90 degrees with y growing downward; hence 90 within half a degree.
        touch(rotate, MotionEvent.ACTION_DOWN, centerX + 100, centerY);
        touch(rotate, MotionEvent.ACTION_MOVE, centerX, centerY + 100);
        assertEquals(90f, first.getRotation(), 0.5f);

        first.findViewById(R.id.flip).performClick();
        // Flip mirrors the image view through scaleX.
        assertEquals(-1f, image.getScaleX(), 0);

        // a click on the photo hides the handles
        editArea.performClick();
        assertEquals(View.INVISIBLE, first.findViewById(R.id.close).getVisibility());

        first.findViewById(R.id.close).performClick();
        // The close handle removes only its own sticker from editArea, so indexOfChild gives -1
        // for it and the other sticker stays.
        assertEquals(-1, editArea.indexOfChild(first));
        assertTrue(editArea.indexOfChild(second) >= 0);
    }

    @Test
    public void aPhotoThatCannotBeReadClosesTheEditor() {
        Intent intent = new Intent().putExtra("IMAGEURI", Uri.fromFile(new File("/no/such/photo.png")).toString());
        // The file does not exist, so openInputStream throws and the editor is already finishing
        // when setup returns.
        assertTrue(Robolectric.buildActivity(ActivityEdit.class, intent).setup().get().isFinishing());
    }

    @Test
    public void aRotatedStickerResizesAlongItsOwnAxes() throws Exception {
        StickerView sticker = addSticker(0);
        sticker.setRotation(90);
        int width = sticker.getWidth();
        int height = sticker.getHeight();
        View zoom = sticker.findViewById(R.id.zoom);
        touch(zoom, MotionEvent.ACTION_DOWN, 100, 100);
        // Turned 90 degrees, the sticker's own y axis points to screen left, so a 20-pixel move
        // left is a 20-pixel move along that axis: height grows by 40 and width stays the same.
        touch(zoom, MotionEvent.ACTION_MOVE, 80, 100);
        assertEquals(width, sticker.getLayoutParams().width);
        assertEquals(height + 40, sticker.getLayoutParams().height);
    }

    @Test
    public void flipClicksWhileFrozenDoNotCount() throws Exception {
        StickerView sticker = addSticker(0);
        View flip = sticker.findViewById(R.id.flip);
        sticker.setFreeze(true);
        flip.performClick();
        flip.performClick();
        sticker.setFreeze(false);
        flip.performClick();
        assertEquals(-1f, sticker.findViewById(R.id.stikerimage).getScaleX(), 0);
    }

    @Test
    public void aColourRecoloursOnlyTheSelectedSticker() throws Exception {
        editor.findViewById(R.id.color).performClick();
        // No sticker is selected yet, so this tap changes nothing.
        tap(2);

        StickerView first = addSticker(0);
        StickerView second = addSticker(1);
        // A touch-down on the second sticker's image selects it, so only the second sticker takes
        // the colour.
        touch(second.findViewById(R.id.stikerimage), MotionEvent.ACTION_DOWN, 5, 5);
        editor.findViewById(R.id.color).performClick();
        tap(2);
        assertEquals(editor.getResources().getIntArray(R.array.colors)[2], colorOf(second));
        assertEquals(0, colorOf(first));
        // The first sticker keeps tag 0 and no colour filter on its drawable.
        assertNull(((ImageView) first.findViewById(R.id.stikerimage)).getDrawable().getColorFilter());
    }

    @Test
    public void aFontSetsTheCaptionsTypeface() {
        TextView caption = editor.findViewById(R.id.caption);
        Object before = caption.getTypeface();
        editor.findViewById(R.id.font).performClick();
        tap(1);
        assertNotNull(caption.getTypeface());
        // The tap must install a different Typeface object from the one the caption started with.
        assertNotSame(before, caption.getTypeface());
    }

    @Test
    public void effectsMoveTheHighlightAndReplaceThePhoto() {
        ImageView photo = editor.findViewById(R.id.photo);
        Object original = photo.getDrawable();
        editor.findViewById(R.id.effects).performClick();
        layout();
        // A fresh effect adapter highlights the first thumbnail.
        assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.ivBackground).getVisibility());

        tap(2);
        layout();
        // Tapping the third effect moves the highlight there and replaces the drawable with a
        // filtered bitmap of the same 40x30 size.
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.ivBackground).getVisibility());
        assertEquals(View.VISIBLE, strip.getChildAt(2).findViewById(R.id.ivBackground).getVisibility());
        Bitmap filtered = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertNotSame(original, photo.getDrawable());
        assertEquals(40, filtered.getWidth());
        assertEquals(30, filtered.getHeight());

        tap(0);
        layout();
        assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.ivBackground).getVisibility());
    }

    @Test
    public void saveWritesThePhotoWithStickerAndCaptionAsAPng() throws Exception {
        StickerView sticker = addSticker(0);
        TextView caption = editor.findViewById(R.id.caption);
        caption.setText("Meow");
        layout();
        // The caption is laid out with its new text before the save captures the area.
        editor.findViewById(R.id.save).performClick();

        File[] saved = editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(editArea.getWidth(), picture.getWidth());
        assertEquals(editArea.getHeight(), picture.getHeight());
        // The centre of the area still shows the blue photo, while the sticker's centre is opaque
        // and not blue.
        assertEquals(Color.BLUE, picture.getPixel(editArea.getWidth() / 2, editArea.getHeight() / 2));
        int stickerPixel = picture.getPixel(sticker.getLeft() + sticker.getWidth() / 2, sticker.getTop() + sticker.getHeight() / 2);
        assertNotEquals(Color.BLUE, stickerPixel);
        assertEquals(255, Color.alpha(stickerPixel));
        boolean captionShown = false;
        // The caption's middle row is scanned for at least one white pixel, the test's expected
        // text colour.
        for (int x = caption.getLeft(); x < caption.getRight(); x++) {
            captionShown |= picture.getPixel(x, caption.getTop() + caption.getHeight() / 2) == Color.WHITE;
        }
        assertTrue(captionShown);
        assertFalse(sticker.findViewById(R.id.close).getVisibility() == View.VISIBLE);
    }
}
