/*
 * Fills a strip of square swatches from an int array of colours, one colour per position. Each
 * swatch's colour is stored as text in its tag. The swatch and its selector overlay are both sized
 * to the parent's height.
 */
package unnamed;

import android.app.Activity;
import android.app.Service;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import sylara.catfacecameraeditor.R;

public class ColorAdapter extends BaseAdapter {
    Activity activity;
    private LayoutInflater inflater;
    private int[] colors;

    public ColorAdapter(Activity a, int[] arr) {
        activity = a;
        colors = arr;
        inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (convertView == null) {
            vi = inflater.inflate(R.layout.custom_color_view, null);
        }
        ImageView image = (ImageView) vi.findViewById(R.id.itmcolor);
        ImageView selectColor = (ImageView) vi.findViewById(R.id.itmcolorselector);
        // setBackground exists only from API 16, so older versions skip clearing the drawable and
        // just set the colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            image.setBackgroundColor(colors[position]);
        } else {
            image.setBackground(null);
            image.setBackgroundColor(colors[position]);
        }


        // The tag is the colour as decimal text; opaque red 0xFFFF0000 becomes "-65536", so
        // readers parse it back with Integer.parseInt.
        image.setTag(colors[position]+"");
        // One params object, square at the parent's height, is shared by both views. On any
        // exception the error is logged and the views keep their inflated size.
        try {
            int height = parent.getHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);
            image.setLayoutParams(params);
            selectColor.setLayoutParams(params);
        } catch (Exception e) {
            Log.e("COLOR ERROR", e.toString());
        }

        return vi;
    }
}
