/*
 * Shows asset images as square cells, like AssetImageAdapter, and marks one selected position by
 * showing its background view and hiding the others'. setSelection only records the index; the
 * highlight changes when cells are next bound. The grid must therefore be refreshed, for example
 * with notifyDataSetChanged, for a new selection to show.
 */
package unnamed;

import android.app.Activity;
import android.app.Service;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import sylara.catfacecameraeditor.R;

public class SelectableImageAdapter extends BaseAdapter {
    /**
     * Each adapter keeps its own activity, which goes with the adapter.
     */
    Activity activity;
    /**
     * Same decode settings as the plain asset grid: caches on, EXIF applied, cell cleared before
     * loading, power-of-two downsampling and 16-bit ARGB_4444 pixels.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_4444)
            .build();
    /**
     * Defaults to 0, so the first cell is highlighted until setSelection is called; an index
     * outside 0..count-1 highlights none.
     */
    private int selectedPosition = 0;
    private LayoutInflater inflater;
    private String[] images;
    private String folder;
    private ImageLoader imageLoader;

    static class ViewHolder {
        public RelativeLayout container;
        public ImageView background;
        public ImageView image;
    }

    public SelectableImageAdapter(Activity a, String[] str, String fl) {
        activity = a;
        images = str;
        folder = fl;
        inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Has no bounds check and triggers no redraw.
     */
    public void setSelection(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.custom_data_view_2, null);
            holder = new ViewHolder();
            holder.container = (RelativeLayout) vi.findViewById(R.id.rl_item);
            holder.image = (ImageView) vi.findViewById(R.id.ivImage);
            holder.background = (ImageView) vi.findViewById(R.id.ivBackground);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        String path = "assets://" + folder + "/" + images[position];

        imageLoader.displayImage(path, holder.image, options);
        // Only the selected item shows its highlight background
        if (selectedPosition == position) {
            holder.background.setVisibility(View.VISIBLE);
        } else {
            // Hiding explicitly matters because a recycled cell may last have been the highlighted
            // one.
            holder.background.setVisibility(View.GONE);
        }
        // The tag holds the bare file name, so a click handler can read which asset was picked.
        holder.image.setTag(images[position]);
        int height = parent.getHeight();
        // Before layout the parent's height is 0, which leaves the cells zero-sized until they are
        // bound again.
        holder.container.setLayoutParams(new RelativeLayout.LayoutParams(height, height));
        return vi;
    }
}
