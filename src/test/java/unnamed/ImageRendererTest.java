/*
 * Checks the coordinates that ImageRenderer gives its filter for a 100 by 50 bitmap under
 * centre-crop, fit-inside, and a quarter turn with a flip. Each draw plays the callbacks in
 * surface order (image, created, changed to the target size, one frame), passing null for the GL
 * objects. The recording filter keeps what the last frame drew.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drives the renderer through its GL callbacks, as GPUImage's offscreen buffer does. */
@RunWith(RobolectricTestRunner.class)
public class ImageRendererTest {
    /**
     * Corners in x,y pairs (bottom-left, bottom-right, top-left, top-right) spanning clip space,
     * as drawn when the image fills both axes.
     */
    private static final float[] FULL_QUAD = {-1, -1, 1, -1, -1, 1, 1, 1};

    /** Keeps the coordinates the renderer draws with. */
    static class RecordingFilter extends GPUImageFilter {
        final float[] cube = new float[8];
        final float[] texture = new float[8];

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            // Reads from each buffer's current position and fails if fewer than eight floats
            // remain.
            cubeBuffer.get(cube);
            textureBuffer.get(texture);
        }
    }

    /**
     * The bitmap is always 100 by 50, whatever the surface size, and a repeat call sets it again
     * on a renderer that already holds one.
     */
    private static RecordingFilter draw(ImageRenderer renderer, RecordingFilter filter, int width, int height) {
        renderer.setImage(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), false);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
        renderer.onDrawFrame(null);
        return filter;
    }

    @Test
    public void centreCropTrimsTheLongSideOfTheTexture() {
        RecordingFilter filter = new RecordingFilter();
        draw(new ImageRenderer(filter), filter, 100, 100);
        assertArrayEquals(FULL_QUAD, filter.cube, 1e-4f);
        // A 2:1 image on a square keeps the middle half of its width, so u runs 0.25 to 0.75 (25
        // pixels trimmed from each side of 100), while v spans 0 to 1 with 1 at the bottom.
        assertArrayEquals(new float[]{0.25f, 1, 0.75f, 1, 0.25f, 0, 0.75f, 0}, filter.texture, 1e-4f);
    }

    @Test
    public void fitShrinksTheQuadAndARotatedFlippedImageSwapsTheSides() {
        RecordingFilter filter = new RecordingFilter();
        ImageRenderer renderer = new ImageRenderer(filter);
        renderer.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        draw(renderer, filter, 100, 100);
        // Fitting 100 by 50 into 100 by 100 keeps the full width and halves the height, so y spans
        // -0.5 to 0.5.
        assertArrayEquals(new float[]{-1, -0.5f, 1, -0.5f, -1, 0.5f, 1, 0.5f}, filter.cube, 1e-4f);
        assertArrayEquals(new float[]{0, 1, 1, 1, 0, 0, 1, 0}, filter.texture, 1e-4f);

        // turned a quarter, the wide image fills a tall surface
        renderer.setRotation(Rotation.ROTATION_90, true, false);
        draw(renderer, filter, 50, 100);
        assertArrayEquals(FULL_QUAD, filter.cube, 1e-4f);
        // Against the unrotated (0,1),(1,1),(0,0),(1,0), the bottom-right and top-left corners
        // swap, so u and v trade axes.
        assertArrayEquals(new float[]{0, 1, 0, 0, 1, 1, 1, 0}, filter.texture, 1e-4f);
    }
}
