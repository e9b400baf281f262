/*
 * A draggable sticker overlay: a RelativeLayout that inflates an image with control buttons, loads
 * its picture from a URL through Universal Image Loader, and lets the user move, resize, rotate,
 * flip, tint and delete it inside a parent RelativeLayout. Position and size live in the sticker's
 * own RelativeLayout.LayoutParams, which the touch listeners rewrite on each move. The listeners
 * share the touchOffset, center and start fields: each ACTION_DOWN records a starting state, and
 * the ACTION_MOVE events that follow measure against it. The frozen flag stops every gesture and
 * the delete and flip clicks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import sylara.catfacecameraeditor.ActivityEdit;
import sylara.catfacecameraeditor.R;

public class StickerView extends RelativeLayout {

    // MEMBERS

    ImageView stickerImage;

    /**
     * Set only by the first setImage call; later calls keep showing this bitmap.
     */
    Bitmap sourceBitmap;
    /**
     * Grey silhouette that createShadow builds from sourceBitmap on the first setImage call.
     */
    Bitmap shadowBitmap;
    /**
     * When false, setImage also clears the image's background resource.
     */
    boolean keepBackground;

    ImageLoadingListener source;

    Button closeButton;
    Button rotateButton;
    Button zoomButton;
    Button flipButton;
    Button outlineButton;

    Activity activity;
    /**
     * Display width and height in pixels, read once at construction; the default size and the
     * resize limits use only the width.
     */
    int[] screenSize;

    // listeners
    public interface DoubleTapListener {
    }

    DoubleTapListener doubleTapListener;

    public LayoutInflater mInflater;
    RelativeLayout stickerRoot;
    /**
     * While true, the touch listeners consume events without acting, and the close and flip clicks
     * do nothing.
     */
    boolean frozen = false;
    /**
     * Written into the image's view alpha on every setImage call.
     */
    float opacity = 1;
    // coordinates
    int touchOffsetX;
    int touchOffsetY;
    /**
     * Sticker center in parent coordinates, captured when a rotation starts.
     */
    int centerX;
    int centerY;
    /**
     * Size, rotation and margins captured at ACTION_DOWN, so each move is computed from the
     * gesture's start rather than from the previous move.
     */
    int startWidth;
    int startHeight;
    float startRotation;
    int startLeftMargin;
    int startTopMargin;
    /**
     * Refreshed from getParent() in each handler; the casts there require the parent to be a
     * RelativeLayout.
     */
    RelativeLayout parentLayout;
    ActivityEdit editor = new ActivityEdit();


    /**
     * Starts as a square a quarter of the screen width on each side; for example, a 1080 px wide
     * display gives 270 x 270. displayImage loads the URL into stickerImage and reports progress
     * to source.
     */
    public StickerView(Activity activity, final ImageLoadingListener source, String url) {

        super(activity);

        this.activity = activity;

        Display display = ((WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenSize = new int[]{display.getWidth(), display.getHeight()};

        stickerRoot = this;
        this.source = source;

        touchOffsetX = 0;
        touchOffsetY = 0;

        centerX = 0;
        centerY = 0;

        mInflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.clipart, this, true);

        stickerRoot.setLayoutParams(new RelativeLayout.LayoutParams(screenSize[0] / 4, screenSize[0] / 4));

        stickerImage = (ImageView) findViewById(R.id.stikerimage);
        // Tag 0 means no tint has been chosen; setColor stores the chosen color here, and setImage
        // reads it back.
        stickerImage.setTag(0);

        closeButton = (Button) findViewById(R.id.close);
        rotateButton = (Button) findViewById(R.id.rotate);
        zoomButton = (Button) findViewById(R.id.zoom);
        flipButton = (Button) findViewById(R.id.flip);
        outlineButton = (Button) findViewById(R.id.outring);

        ImageLoader.getInstance().displayImage(url, stickerImage, source);

        // outlineButton gets no listener; it is only shown and hidden along with the others.
        stickerImage.setOnTouchListener(new DragTouchListener());
        zoomButton.setOnTouchListener(new ResizeTouchListener());
        rotateButton.setOnTouchListener(new RotateTouchListener());
        closeButton.setOnClickListener(new DeleteClickListener());
        flipButton.setOnClickListener(new FlipClickListener());

    }

    /**
     * Returns a bitmap the size of the original in which each visible pixel becomes grey
     * 0xff555555, keeping the original's alpha. extractAlpha may return a mask smaller than the
     * source, together with an offset, so the mask is drawn at that offset to stay aligned. The
     * temporary mask is recycled; the original bitmap is not changed.
     */
    public Bitmap createShadow(final Bitmap originalBitmap) {

        Bitmap shadowImage = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(shadowImage);

        int[] offset = new int[2];
        Bitmap alpha = originalBitmap.extractAlpha(new Paint(), offset);
        Paint shadowPaint = new Paint();

        shadowPaint.setColor(0xff555555);

        c.drawBitmap(Bitmap.createScaledBitmap(alpha, alpha.getWidth(), alpha.getHeight(), false), offset[0],
                offset[1], shadowPaint);

        alpha.recycle();

        return shadowImage;
    }

    /**
     * Reads the view alpha rather than the opacity field; the two match after setImage has applied
     * opacity.
     */
    public float getOpacity() {
        return stickerImage.getAlpha();
    }

    
    /**
     * The buttons reappear on the next drag ACTION_DOWN.
     */
    public void hideButtons() {
        closeButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        zoomButton.setVisibility(View.INVISIBLE);
        flipButton.setVisibility(View.INVISIBLE);
        outlineButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The matrix turns each pixel grey by averaging R, G and B with weight 0.33, then adds the
     * chosen color's channel as an offset and leaves alpha unchanged. For example, pixel
     * (90,120,150) averages to about 119, and a color with red 100 gives R of about 219; sums
     * clamp at 255. The old filter is cleared before the new one is set. A color whose int value
     * is 0 cannot be told apart from "no tint" by setImage.
     */
    public void setColor(int color) {
        stickerImage.getDrawable().setColorFilter(null);
        stickerImage.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{
        		
                0.33f, 0.33f, 0.33f, 0, Color.red(color),
                0.33f, 0.33f, 0.33f, 0, Color.green(color),
                0.33f, 0.33f, 0.33f, 0, Color.blue(color),
                
                0, 0, 0, 1, 0
        }));
        stickerImage.setTag(color);
        // The view's long-click handling is triggered after each change, as it also is by setImage
        // and at the end of a resize.
        stickerRoot.performLongClick();
    }

    public void setFreeze(boolean freeze) {
        this.frozen = freeze;
    }

    /**
     * Only the first bitmap passed in is stored, and it also produces the shadow; both branches
     * display sourceBitmap, not the argument.
     */
    public void setImage(Bitmap bitmap) {
        if (sourceBitmap == null) {
            this.sourceBitmap = bitmap;
            shadowBitmap = createShadow(sourceBitmap);
        }
        if (keepBackground) {
            stickerImage.setImageBitmap(sourceBitmap);
        } else {
            stickerImage.setImageBitmap(this.sourceBitmap);
            stickerImage.setBackgroundResource(0);
        }
        stickerImage.setAlpha(opacity);
        // Reapplies a chosen color, because the new drawable carries no color filter. Tag 0 means
        // no color was chosen yet.
        if ((Integer) stickerImage.getTag() != 0) setColor((Integer) stickerImage.getTag());
        stickerRoot.performLongClick();
    }

    public void setOnDoubleTapListener(DoubleTapListener l) {
        this.doubleTapListener = l;
    }

    /**
     * Fires the parent's click while the sticker is still attached, then removes the sticker from
     * the parent.
     */
    class DeleteClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {

            if (!frozen) {

                parentLayout = (RelativeLayout) getParent();

                parentLayout.performClick();

                parentLayout.removeView(stickerRoot);

            }

        }

    }

    class FlipClickListener implements OnClickListener {
        public int clickCount = 0;

        @Override
        public void onClick(View view) {
            // Clicks while frozen are not counted. The first click mirrors horizontally, and the
            // second restores the image and resets the count.
            if (!frozen) {
                clickCount++;

                parentLayout = (RelativeLayout) getParent();

                parentLayout.performClick();

                if (clickCount == 1) {

                    // Only the image is mirrored, so the control buttons keep their places and
                    // orientation.
                    stickerImage.setScaleX(-1);
                }
                if (clickCount == 2) {

                    stickerImage.setScaleX(1);
                    clickCount = 0;
                }
            }
        }
    }

    /**
     * Turns the sticker by the change in angle of the finger around its center. Coordinates are
     * made relative to the parent's screen origin so that they match the margins. y is flipped
     * (centerY - eventY) so that atan2 measures counterclockwise, and the result is subtracted
     * because View rotation turns clockwise.
     */
    class RotateTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            if (frozen) {
                return frozen;
            }

            LayoutParams layoutParams = (LayoutParams) stickerRoot
                    .getLayoutParams();

            parentLayout = (RelativeLayout) getParent();
            int[] loc = new int[2];
            parentLayout.getLocationOnScreen(loc);

            int eventX = (int) event.getRawX() - loc[0];
            int eventY = (int) event.getRawY() - loc[1];

            int centerXTemp;
            int centerYTemp;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRotation = stickerRoot.getRotation();
                    centerX = layoutParams.leftMargin + (StickerView.this.getWidth() / 2);
                    centerY = layoutParams.topMargin + (StickerView.this.getHeight() / 2);
                    centerXTemp = eventX - centerX;
                    // Example: a press 100 px right of center stores offset (100, 0), angle 0.
                    // Moving to 100 px below center gives (0, -100), or -90°, so angle = 0 - (-90)
                    // = 90 and the sticker turns 90° clockwise with the finger.
                    centerYTemp = centerY - eventY;
                    touchOffsetX = centerXTemp;
                    touchOffsetY = centerYTemp;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    break;

                case MotionEvent.ACTION_MOVE:

                    centerYTemp = centerY - eventY;
                    centerXTemp = eventX - centerX;

                    double touchAngle = Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX));
                    double actionAngle = Math.toDegrees(Math.atan2(centerYTemp, centerXTemp));

                    // The cast truncates to whole degrees; a negative difference is wrapped into
                    // 0..359, and the sum with startRotation is reduced modulo 360.
                    int angle = (int) (touchAngle - actionAngle);
                    if (angle < 0.0) {
                        angle += 360.0;
                    }

                    stickerRoot.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    stickerRoot.setRotation((startRotation + angle) % 360);
                    break;

                default:
                    break;
            }

            stickerRoot.invalidate();
            return true;
        }

    }

    /**
     * Resizes around the sticker's fixed center. The drag vector from the down point is projected
     * onto the sticker's rotated axes, and each axis grows by twice its projection.
     */
    class ResizeTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            if (frozen) {
                return frozen;
            }

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            LayoutParams params = (LayoutParams) stickerRoot
                    .getLayoutParams();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    touchOffsetX = x;
                    touchOffsetY = y;

                    startWidth = stickerRoot.getWidth();
                    startHeight = stickerRoot.getHeight();

                    int[] loc = new int[2];
                    stickerRoot.getLocationOnScreen(loc);

                    startLeftMargin = params.leftMargin;
                    startTopMargin = params.topMargin;

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    stickerRoot.performLongClick();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float angle = (float) Math.toDegrees(Math.atan2(y
                            - touchOffsetY, x - touchOffsetX));
                    if (angle < 0.0) {
                        angle += 360.0;
                    }
                    int xc = x - touchOffsetX;
                    int yc = y - touchOffsetY;
                    // Angle minus rotation puts the drag into the sticker's own frame. With
                    // rotation 0, a drag of 30 right and 10 down gives dx 30 and dy 10.
                    int dx = (int) (Math.sqrt(xc * xc + yc * yc) * Math
                            .cos(Math.toRadians(angle
                                    - stickerRoot.getRotation())));
                    int dy = (int) (Math.sqrt(yc * yc + xc * xc) * Math
                            .sin(Math.toRadians(angle
                                    - stickerRoot.getRotation())));

                    // Growing by 2*dx while the margin moves by -dx keeps the center still; in the
                    // example, width grows by 60 and leftMargin drops by 30.
                    int w = (startWidth + (2 * dx));
                    int h = (startHeight + (2 * dy));

                    // Both sides must stay strictly between width/10 and width/1.4 + width/4; on a
                    // 1080 px screen that is 108 < w < about 1041. Each axis is checked on its
                    // own, so one can stop at its limit while the other keeps changing.
                    if ((w > (screenSize[0] / 10))
                            && (w < (screenSize[0] / 1.4) + (screenSize[0] / 4))) {
                        params.width = w;
                        params.leftMargin = startLeftMargin - dx;
                    }

                    if ((h > (screenSize[0] / 10))
                            && (h < (screenSize[0] / 1.4) + (screenSize[0] / 4))) {
                        params.height = h;
                        params.topMargin = startTopMargin - dy;
                    }

                    stickerRoot.setLayoutParams(params);

                    break;

                case MotionEvent.ACTION_POINTER_DOWN:

                    break;

            }

            stickerRoot.invalidate();
            return true;
        }

    }

    /**
     * Moves the sticker by rewriting its margins from raw screen coordinates. Because touchOffset
     * is raw minus margin at ACTION_DOWN, the parent's screen offset cancels out, and the sticker
     * keeps the point where it was grabbed under the finger.
     */
    class DragTouchListener implements OnTouchListener {

        final GestureDetector gestureDetector = new GestureDetector(activity, new DoubleTapGestureListener());

        class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            if (frozen) {
                return frozen;
            }

            LayoutParams params = (LayoutParams) stickerRoot
                    .getLayoutParams();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:

                    // Touching the image selects the sticker: it fires its click and shows all
                    // five buttons.
                    stickerRoot.performClick();

                    closeButton.setVisibility(View.VISIBLE);
                    rotateButton.setVisibility(View.VISIBLE);
                    zoomButton.setVisibility(View.VISIBLE);
                    flipButton.setVisibility(View.VISIBLE);
                    outlineButton.setVisibility(View.VISIBLE);

                    touchOffsetX = (int) (event.getRawX() - params.leftMargin);
                    touchOffsetY = (int) (event.getRawY() - params.topMargin);

                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    break;

                case MotionEvent.ACTION_MOVE:

                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();

                    parentLayout = (RelativeLayout) getParent();

                    // Each axis is accepted only while the center stays inside the parent; for a
                    // 270 px sticker in a 1080 px parent, leftMargin must lie strictly between
                    // -135 and 945. An axis that would leave is simply not updated on that move.
                    if (((x - touchOffsetX) > -(stickerRoot.getWidth() * 1 / 2))
                            && (x - touchOffsetX < (parentLayout.getWidth() - (stickerRoot
                            .getWidth() / 2)))) {
                        params.leftMargin = x - touchOffsetX;
                    }
                    if (((y - touchOffsetY) > -(stickerRoot.getHeight() * 1 / 2))
                            && (y - touchOffsetY < (parentLayout.getHeight() - (stickerRoot
                            .getHeight() / 2)))) {
                        params.topMargin = y - touchOffsetY;
                    }
                    params.rightMargin = -1000;
                    params.bottomMargin = -1000;
                    stickerRoot.setLayoutParams(params);
                    break;
            }

            stickerRoot.invalidate();
            // The detector sees each event after the move has been applied, and the consumed
            // result is always true.
            gestureDetector.onTouchEvent(event);
            return true;
        }

    }

}
