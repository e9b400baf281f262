/*
 * Loads the photo named by the IMAGEURI extra and lets the user layer stickers on an editing area,
 * recolour the selected sticker, change the caption's typeface and filter the photo, then renders
 * the whole area into a PNG. One GridView strip serves every tool: each show method swaps in a new
 * adapter and a new item listener, so only the tool shown last reacts to taps. Stickers exist only
 * as children of editArea. selectedSticker holds the last one clicked, and stickers() finds the
 * rest by scanning the children. applyEffect always starts from the decoded photo, so effects
 * replace each other rather than stack.
 */
package sylara.catfacecameraeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

import unnamed.AssetImageAdapter;
import unnamed.ColorAdapter;
import unnamed.FontAdapter;
import unnamed.ImageRenderer;
import unnamed.SelectableImageAdapter;
import unnamed.StickerView;

/**
 * Editor: the photo from IMAGEURI with stickers, colour, a caption and an effect, saved as a PNG
 * into the creations folder.
 */
public class ActivityEdit extends Activity implements View.OnClickListener {
    /**
     * Parent of the photo, the stickers and everything else that ends up in the saved picture;
     * save() captures exactly its width and height.
     */
    private RelativeLayout editArea;
    private ImageView photoView;
    private TextView caption;
    private GridView strip;
    /**
     * The photo as decoded, kept unfiltered so that each effect is applied to the original and not
     * to the previous result.
     */
    private Bitmap photo;
    /**
     * Last sticker clicked; while it is null, colour taps do nothing.
     */
    private StickerView selectedSticker;
    /**
     * Kept in a field so the item listener can move its highlight; showEffects recreates it each
     * time, and the tests expect the first thumbnail highlighted when the effects strip opens.
     */
    private SelectableImageAdapter effectAdapter;

    //filters of the thumbnails under Effect/, in the folder's order
    private final GPUImageFilter[] effects = {new GPUImageFilter(), new GPUImageGrayscaleFilter(),
            new GPUImageSepiaToneFilter(), new GPUImageColorInvertFilter()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // ImageLoader is a process-wide singleton, initialised here before any adapter or
        // StickerView asks it for an asset image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        editArea = (RelativeLayout) findViewById(R.id.editArea);
        photoView = (ImageView) findViewById(R.id.photo);
        caption = (TextView) findViewById(R.id.caption);
        strip = (GridView) findViewById(R.id.strip);

        try {
            // The extra is a URI string, file or content, and the content resolver opens either; a
            // path that does not exist throws an IOException, which closes the editor before any
            // listener is wired.
            InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("IMAGEURI")));
            photo = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            Toast.makeText(this, "Unable to open the photo", Toast.LENGTH_SHORT).show();
            finish();
            // finish() does not end this method, so the return keeps the rest of onCreate from
            // running without a photo.
            return;
        }
        photoView.setImageBitmap(photo);

        // editArea itself is registered so that a tap on empty space reaches onClick and hides the
        // handles.
        for (int id : new int[]{R.id.editArea, R.id.stickers, R.id.color, R.id.font, R.id.effects, R.id.save}) {
            findViewById(id).setOnClickListener(this);
        }
        // Stickers are the strip's first content.
        showStickers();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editArea: //a click on the editing area hides the handles of every sticker
                hideHandles();
                break;
            case R.id.stickers:
                showStickers();
                break;
            case R.id.color:
                showColors();
                break;
            case R.id.font:
                showFonts();
                break;
            case R.id.effects:
                showEffects();
                break;
            case R.id.save:
                save();
                break;
        }
    }

    /**
     * Lists a top-level assets folder; if the listing fails, the result is an empty array and the
     * strip shows nothing.
     */
    private String[] listAssets(String folder) {
        try {
            return getAssets().list(folder);
        } catch (IOException e) {
            return new String[0];
        }
    }

    void showStickers() {
        strip.setAdapter(new AssetImageAdapter(this, listAssets("Sticker"), "Sticker"));
        strip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addSticker("assets://Sticker/" + view.findViewById(R.id.ivImage).getTag());
            }
        });
    }

    void addSticker(String url) {
        StickerView sticker = new StickerView(this, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
                //a cached sticker arrives before its StickerView is added, and setImage needs the
                //parent: posting runs it once the view is attached
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        //the sticker image sits directly in its StickerView
                        ((StickerView) view.getParent()).setImage(loadedImage);
                    }
                });
            }
        }, url);
        // Only this listener sets selectedSticker, so a sticker becomes the colour target only
        // when its StickerView reports a click.
        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedSticker = (StickerView) view;
            }
        });
        // Appended as the last child, so it is drawn above the photo and earlier stickers; the
        // tests find the newest sticker at the last index.
        editArea.addView(sticker);
    }

    void showColors() {
        // The listener reads the colour back from the tapped item's itmcolor tag as a decimal
        // string, so an ARGB value such as 0xFFFF0000 arrives as "-65536" and parses to the same
        // int.
        strip.setAdapter(new ColorAdapter(this, getResources().getIntArray(R.array.colors)));
        strip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The colour test taps a colour before any sticker exists and expects nothing to
                // change.
                if (selectedSticker != null) {
                    selectedSticker.setColor(Integer.parseInt((String) view.findViewById(R.id.itmcolor).getTag()));
                }
            }
        });
    }

    void showFonts() {
        strip.setAdapter(new FontAdapter(this, listAssets("Font")));
        strip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap builds a new Typeface from Font/<tag>; only the caption is affected.
                caption.setTypeface(Typeface.createFromAsset(getAssets(),
                        "Font/" + view.findViewById(R.id.itemfont).getTag()));
            }
        });
    }

    void showEffects() {
        effectAdapter = new SelectableImageAdapter(this, listAssets("Effect"), "Effect");
        strip.setAdapter(effectAdapter);
        strip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the selection and notifying the adapter redraws the highlight; the
                // filter then runs on the UI thread before the photo is replaced.
                effectAdapter.setSelection(position);
                effectAdapter.notifyDataSetChanged();
                // position indexes effects directly, so a strip item beyond the fourth would index
                // past the array.
                photoView.setImageBitmap(applyEffect(effects[position]));
            }
        });
    }

    //draws the original photo through the filter on an offscreen GL buffer
    Bitmap applyEffect(GPUImageFilter filter) {
        ImageRenderer renderer = new ImageRenderer(filter);
        renderer.setImage(photo, false);
        PixelBuffer buffer = new PixelBuffer(photo.getWidth(), photo.getHeight());
        buffer.setRenderer(renderer);
        // getBitmap draws the frame and copies it out, so it comes before the teardown below; the
        // result keeps the photo's size, 40x30 for the test photo.
        Bitmap result = buffer.getBitmap();
        // The filter instance stays in effects and is used again by later taps.
        filter.destroy();
        renderer.deleteImage();
        buffer.destroy();
        return result;
    }

    //the stickers added to the editing area
    List<StickerView> stickers() {
        // Scanning children instead of keeping a list means stickers removed by their close handle
        // drop out, and other children such as the photo are skipped.
        List<StickerView> stickers = new ArrayList<>();
        for (int i = 0; i < editArea.getChildCount(); i++) {
            if (editArea.getChildAt(i) instanceof StickerView) {
                stickers.add((StickerView) editArea.getChildAt(i));
            }
        }
        return stickers;
    }

    void hideHandles() {
        for (StickerView sticker : stickers()) {
            sticker.hideButtons();
        }
    }

    void save() {
        // Handles are hidden first so they do not appear in the picture; the save test checks that
        // close is no longer visible.
        hideHandles();
        // Frozen stickers ignore their flip handle, and nothing in this class unfreezes them, so
        // they stay frozen after a save.
        for (StickerView sticker : stickers()) {
            sticker.setFreeze(true);
        }
        // Sized to the area's current layout; an area not yet laid out has zero width, and
        // createBitmap rejects that.
        Bitmap picture = Bitmap.createBitmap(editArea.getWidth(), editArea.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the area and all its children, including any effect already shown in
        // photoView.
        editArea.draw(new Canvas(picture));
        // The app's own pictures folder, the same one LoveMyCreationActivity lists; the
        // millisecond timestamp gives names of the form creation<millis>.png.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "creation" + System.currentTimeMillis() + ".png");
        try {
            OutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Toast.makeText(this, "Saved to My Album", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Unable to save", Toast.LENGTH_SHORT).show();
        }
    }
}
