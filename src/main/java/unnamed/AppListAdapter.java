/*
 * Adapts a list of AppItem entries to rows that show each app's name and an icon loaded by Glide
 * from its URL. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import sylara.catfacecameraeditor.R;

public class AppListAdapter extends BaseAdapter {
    ArrayList<AppItem> apps;
    Context context;
    LayoutInflater inflater;

    public AppListAdapter(Context ctx, ArrayList<AppItem> st) {
        context = ctx;
        // Keeps a reference to the caller's list, so later changes to it appear after
        // notifyDataSetChanged.
        apps = st;
        inflater = LayoutInflater.from(context);
    }

    class ViewHolder {
        ImageView icon;
        TextView name;

        private ViewHolder() {}
    }

    public int getCount() {
        return apps.size();
    }

    /**
     * Returns the position itself, so callers that want the AppItem must index their own list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row takes its holder from the tag, but both views are still looked up on every
     * call.
     */
    public View getView(int position, View conView, ViewGroup group) {
        ViewHolder viewHolder = null;
        if (conView == null) {
            viewHolder = new ViewHolder();
            conView = inflater.inflate(R.layout.ad_listitem1, null);
            conView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) conView.getTag();
        }

        viewHolder.icon = (ImageView) conView.findViewById(R.id.appicon);
        viewHolder.name = (TextView) conView.findViewById(R.id.appname);
        viewHolder.name.setText(apps.get(position).getName());

        // Glide ties the request to the target view, so on a recycled row the earlier icon request
        // is replaced by this one.
        Glide.with(context)
                .load(apps.get(position).getIconUrl())
                .into(viewHolder.icon);

        return conView;

    }

}
