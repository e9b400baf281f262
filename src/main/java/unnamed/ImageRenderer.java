/*
 * Draws one GL texture through a GPUImage filter onto a GLSurfaceView. The texture comes either
 * from a Bitmap passed to setImage or from camera preview frames converted from YUV. Work from
 * other threads is queued with runOnDraw and run on the GL thread at the start of the next
 * onDrawFrame, and runOnDrawEnd work runs after the filter draws. adjustImageScaling keeps vertex
 * and texture coordinates matched to the surface size, image size, rotation, flips and scale type.
 * onSurfaceChanged wakes threads waiting on surfaceLock once the size is known.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ImageRenderer implements Camera.PreviewCallback, GLSurfaceView.Renderer {
    /**
     * Full-screen quad in normalized device coordinates, in triangle-strip order: bottom-left,
     * bottom-right, top-left, top-right.
     */
    static final float CUBE_VERTICES[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Notified in onSurfaceChanged, so another thread can wait on it until the surface has a size.
     */
    public final Object surfaceLock;
    private SurfaceTexture surfaceTexture;

    private int surfaceWidth, surfaceHeight;
    private int imageWidth, imageHeight;
    /**
     * Set to 1 when setImage pads an odd-width bitmap to even width, otherwise 0.
     */
    private int addedPadding;
    private GPUImageFilter filter;

    private final FloatBuffer glCubeBuffer;
    private final FloatBuffer glTextureBuffer;
    /**
     * Allocated on the first preview frame at that frame's width times height and reused
     * afterwards; 640x480 gives 307200 ints.
     */
    private IntBuffer pixelBuffer;
    /**
     * Both queues are guarded by synchronizing on the queue itself. Any thread may add; the GL
     * thread drains.
     */
    private final Queue<Runnable> drawQueue;
    private final Queue<Runnable> drawEndQueue;

    private Rotation rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;

    private GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;
    // -1 means no texture has been uploaded yet
    private int glTextureId = -1;
    private float backgroundRed = 0;
    private float backgroundGreen = 0;
    private float backgroundBlue = 0;

    public ImageRenderer(final GPUImageFilter filter) {
        this.surfaceTexture = null;
        this.surfaceLock = new Object();

        this.filter = filter;
        drawQueue = new LinkedList<Runnable>();
        drawEndQueue = new LinkedList<Runnable>();

        // Four bytes per float, in native byte order as GL expects; position 0 makes GL read from
        // the start.
        glCubeBuffer = ByteBuffer.allocateDirect(CUBE_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        glCubeBuffer.put(CUBE_VERTICES).position(0);

        // Only sized here from TEXTURE_NO_ROTATION; the contents are written by setRotation below through
        // adjustImageScaling.
        glTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        setRotation(Rotation.NORMAL, false, false);
    }

    /**
     * Drains while holding the queue's lock, so other threads that post during the drain wait
     * until it ends. A task that posts to the same queue is run within this same drain.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    /**
     * Texture coordinates are 0 or 1, so a nonzero entry maps the crop inset d to 1 - d and a zero
     * entry keeps d; with d = 0.125, a 1 becomes 0.875.
     */
    private float flipCoordinate(float flip, float value) {
        return (flip != 0) ? (1 - value) : value;
    }

    // Recomputes vertex and texture coordinates for the current surface, image size, rotation and scale type.
    private void adjustImageScaling() {
        float outputWidth = surfaceWidth;
        float outputHeight = surfaceHeight;
        // A quarter turn lays the image sideways, so output width and height are swapped before
        // comparing with the image.
        if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
            outputWidth = surfaceHeight;
            outputHeight = surfaceWidth;
        }

        // This is float division, so with no image yet (sizes 0) it yields NaN instead of
        // throwing. The buffers are rewritten once setImage or a preview frame sets the size.
        float ratio1 = outputWidth / imageWidth;
        float ratio2 = outputHeight / imageHeight;

        // Scaling by the larger ratio makes the image cover both axes. Example: output 1080x1920
        // and image 1000x1000 give ratios 1.08 and 1.92. The image is scaled to 1920x1920, so
        // ratioWidth ≈ 1.778 and ratioHeight = 1.0.
        float ratioMax = Math.max(ratio1, ratio2);
        int imageWidthNew = Math.round(imageWidth * ratioMax);
        int imageHeightNew = Math.round(imageHeight * ratioMax);

        float ratioWidth = imageWidthNew / outputWidth;
        float ratioHeight = imageHeightNew / outputHeight;

        float[] cube = CUBE_VERTICES;
        float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // Continuing the example, distHorizontal = (1 - 1/1.778)/2 ≈ 0.219, so the texture spans
        // 0.219 to 0.781 across and its full height vertically, cropping the sides.
        if (scaleType == GPUImage.ScaleType.CENTER_CROP) {
            float distHorizontal = (1f - 1f / ratioWidth) / 2f;
            float distVertical = (1f - 1f / ratioHeight) / 2f;
            textureCords = new float[]{
                    flipCoordinate(textureCords[0], distHorizontal), flipCoordinate(textureCords[1], distVertical),
                    flipCoordinate(textureCords[2], distHorizontal), flipCoordinate(textureCords[3], distVertical),
                    flipCoordinate(textureCords[4], distHorizontal), flipCoordinate(textureCords[5], distVertical),
                    flipCoordinate(textureCords[6], distHorizontal), flipCoordinate(textureCords[7], distVertical),
            };
        } else {
            // Other scale types keep the whole texture and shrink the quad instead; both ratios
            // are about 1 or more, so the division only shrinks it.
            cube = new float[]{
                    CUBE_VERTICES[0] / ratioHeight, CUBE_VERTICES[1] / ratioWidth,
                    CUBE_VERTICES[2] / ratioHeight, CUBE_VERTICES[3] / ratioWidth,
                    CUBE_VERTICES[4] / ratioHeight, CUBE_VERTICES[5] / ratioWidth,
                    CUBE_VERTICES[6] / ratioHeight, CUBE_VERTICES[7] / ratioWidth,
            };
        }

        // clear resets position and limit so all 8 floats are rewritten; position 0 then readies
        // each buffer for GL.
        glCubeBuffer.clear();
        glCubeBuffer.put(cube).position(0);
        glTextureBuffer.clear();
        glTextureBuffer.put(textureCords).position(0);
    }

    /**
     * Null bitmaps are ignored. The upload runs on the GL thread at the next frame, so the bitmap
     * must stay usable until then.
     */
    public void setImage(final Bitmap bitmap, final boolean recycle) {
        if (bitmap == null) {
            return;
        }
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                Bitmap resizedBitmap = null;
                // Odd widths are padded by one transparent column before uploading
                if (bitmap.getWidth() % 2 == 1) {
                    // Example: a 101x50 bitmap is drawn into a cleared 102x50 ARGB_8888 copy, and
                    // the extra column stays transparent.
                    resizedBitmap = Bitmap.createBitmap(bitmap.getWidth() + 1, bitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas can = new Canvas(resizedBitmap);
                    can.drawARGB(0x00, 0x00, 0x00, 0x00);
                    can.drawBitmap(bitmap, 0, 0, null);
                    addedPadding = 1;
                } else {
                    addedPadding = 0;
                }

                // Passing the current id lets loadTexture update the existing texture; -1 makes it
                // create a new one.
                glTextureId = OpenGlUtils.loadTexture(
                        resizedBitmap != null ? resizedBitmap : bitmap, glTextureId, recycle);
                if (resizedBitmap != null) {
                    resizedBitmap.recycle();
                }
                // The size comes from the original bitmap, not the padded copy, so scaling ignores
                // the padding column.
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                adjustImageScaling();
            }
        });
    }

    /**
     * Flips are stored first because the one-argument setRotation recomputes coordinates at once,
     * on the calling thread rather than the GL thread.
     */
    public void setRotation(final Rotation rotation,
                            final boolean flipHorizontal, final boolean flipVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        setRotation(rotation);
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (drawQueue) {
            drawQueue.add(runnable);
        }
    }

    public void runOnDrawEnd(final Runnable runnable) {
        synchronized (drawEndQueue) {
            drawEndQueue.add(runnable);
        }
    }

    /**
     * Runs on the GL thread like other queued work; resetting to -1 makes the next upload create a
     * fresh texture.
     */
    public void deleteImage() {
        runOnDraw(new Runnable() {

            @Override
            public void run() {

                GLES20.glDeleteTextures(1, new int[]{
                        glTextureId
                }, 0);
                glTextureId = -1;
            }
        });
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Per-frame order: clear the screen, apply queued uploads and filter swaps so they show in
        // this frame, draw, run end tasks, then latch a SurfaceTexture image if one is set.
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        runAll(drawQueue);

        filter.onDraw(glTextureId, glCubeBuffer, glTextureBuffer);
        runAll(drawEndQueue);
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        final Camera.Size previewSize = camera.getParameters().getPreviewSize();
        if (pixelBuffer == null) {
            pixelBuffer = IntBuffer.allocate(previewSize.width * previewSize.height);
        }

        // A conversion is queued only when the draw queue is empty, so frames that arrive faster
        // than the GL thread draws are dropped rather than piling up.
        if (drawQueue.isEmpty()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    GPUImageNativeLibrary.YUVtoRBGA(data, previewSize.width, previewSize.height,
                            pixelBuffer.array());
                    glTextureId = OpenGlUtils
                            .loadTexture(pixelBuffer, previewSize.width, previewSize.height, glTextureId);
                    // The byte array goes back to the camera only after conversion, so it isn't
                    // refilled while still being read.
                    camera.addCallbackBuffer(data);

                    // Only a width change triggers rescaling: 640x480 to 1280x720 recomputes, but
                    // a change in height alone does not.
                    if (imageWidth != previewSize.width) {
                        imageWidth = previewSize.width;
                        imageHeight = previewSize.height;
                        adjustImageScaling();
                    }
                }
            });
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        // The filter's program is bound before its size update. Coordinates are then recomputed
        // for the new size before waiters on surfaceLock are released.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(filter.getProgram());
        filter.onOutputSizeChanged(width, height);
        adjustImageScaling();
        synchronized (surfaceLock) {
            surfaceLock.notifyAll();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The clear colour is opaque, taken from the background fields, which stay 0 here, giving
        // black. Filter init happens here because a GL context now exists.
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, 1);
        GLES20.glDisable(GL10.GL_DEPTH_TEST);
        filter.ifNeedInit();
    }

    /**
     * The swap runs on the GL thread: the old filter is destroyed, then the new one is initialised
     * and given the current surface size, so it draws correctly without waiting for
     * onSurfaceChanged.
     */
    public void setFilter(final GPUImageFilter filter) {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                final GPUImageFilter oldFilter = ImageRenderer.this.filter;
                ImageRenderer.this.filter = filter;
                if (oldFilter != null) {
                    oldFilter.destroy();
                }
                ImageRenderer.this.filter.ifNeedInit();
                GLES20.glUseProgram(ImageRenderer.this.filter.getProgram());
                ImageRenderer.this.filter.onOutputSizeChanged(surfaceWidth, surfaceHeight);
            }
        });
    }

    public void setRotation(final Rotation rotation) {
        this.rotation = rotation;
        adjustImageScaling();
    }

    /**
     * This does not recompute coordinates. The new scale type takes effect at the next setImage,
     * rotation change, preview width change or surface change.
     */
    public void setScaleType(GPUImage.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
