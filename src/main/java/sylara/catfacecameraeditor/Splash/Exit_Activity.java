/*
 * Shows the back-screen app list with two buttons: Yes finishes every activity of the task's
 * affinity, and No finishes only this screen so the previous one returns. The list comes from
 * StartActivity's in-memory gridItems, or from what StartActivity saved under prefKeyGridBack when
 * memory is empty, as after the process restarts and the static list starts over.
 */
package sylara.catfacecameraeditor.Splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

import sylara.catfacecameraeditor.R;

import unnamed.AdManager;
import unnamed.AppItem;
import unnamed.AppListAdapter;

/**
 * Exit screen: the "back" app list, and Yes to leave the app or No to return.
 */
public class Exit_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        ArrayList<AppItem> items = StartActivity.gridItems;
        if (items.isEmpty()) {
            items = StartActivity.loadItems(this, StartActivity.prefKeyGridBack);
        }
        // A null from loadItems becomes an empty list, so the grid shows nothing instead of
        // failing.
        final ArrayList<AppItem> apps = items != null ? items : new ArrayList<AppItem>();
        GridView gridView = (GridView) findViewById(R.id.exitGrid);
        gridView.setAdapter(new AppListAdapter(this, apps));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Offline, nothing is opened and only the toast appears.
                if (AdManager.isNetworkAvailable(Exit_Activity.this)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getPackageName())));
                    } catch (Exception e) {
                    }
                } else Toast.makeText(Exit_Activity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAffinity();
            }
        });
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
