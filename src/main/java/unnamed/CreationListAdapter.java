/*
 * Shows saved image files, given as path strings, in a grid, decoding each file at full size into
 * its cell. remove also deletes the file from storage. The same list instance is passed to
 * ArrayAdapter and kept in items, so both see every removal.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import sylara.catfacecameraeditor.R;

public class CreationListAdapter extends ArrayAdapter<String> {
    Context context;
    LayoutInflater inflater;
    List<String> items;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public CreationListAdapter(Context context, int resourceId,
                               List<String> items) {
        super(context, resourceId, items);
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    class ViewHolder {
        ImageView imageView;

        private ViewHolder() {}
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.love_grid_mycreation_gridadpater, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.myImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // decodeFile returns null for a missing or unreadable path, which leaves the cell empty.
        viewHolder.imageView.setImageBitmap(BitmapFactory.decodeFile(items.get(position)));
        return convertView;
    }

    // Removes the entry and deletes its file from storage
    public void remove(String item) {
        // List.remove drops only the first equal path, so a duplicated path keeps its other
        // entries even though the file is gone. The result of delete is ignored, so the entry is
        // removed either way.
        items.remove(item);
        new File(item).delete();
        notifyDataSetChanged();
    }
}
