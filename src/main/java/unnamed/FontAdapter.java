/*
 * Shows font files from the assets "Font" folder as sample-text cells, each drawn in its own
 * typeface. Five cells span the parent's width, and each takes the parent's full height.
 */
package unnamed;

import android.app.Activity;
import android.app.Service;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sylara.catfacecameraeditor.R;

public class FontAdapter extends BaseAdapter {
   /**
    * Each adapter keeps its own activity, which goes with the adapter.
    */
   Activity activity;
   private LayoutInflater inflater;
   private String[] fonts;

   public FontAdapter(Activity a, String[] f) {
      activity = a;
      fonts = f;
      inflater = (LayoutInflater) activity
            .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
   }

   @Override
   public int getCount() {
      return fonts.length;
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
         vi = inflater.inflate(R.layout.font_item, null);
      }
      TextView item = (TextView) vi.findViewById(R.id.itemfont);

      try {
         // The typeface is read from assets on every bind, not cached. Any failure, such as a
         // missing file, is caught, and the cell keeps whatever text and typeface it already had.
         Typeface customfont = Typeface.createFromAsset(activity.getAssets(),
               "Font/" + fonts[position]);
         item.setTypeface(customfont);
         // The tag holds the file name, so a click handler can recover the chosen font.
         item.setTag(fonts[position]);
         item.setText("Abc");
         // Width is a fifth of the parent's width, so a 1000px-wide parent gives 200px cells.
         item.setLayoutParams(new RelativeLayout.LayoutParams(
               parent.getWidth() / 5, parent.getHeight()));
      } catch (Exception e) {
      }

      return vi;
   }

}
