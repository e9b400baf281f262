/*
 * Lists every file in the app's external pictures folder, where the editor saves, as absolute
 * paths in a grid. A long press hands the path to CreationListAdapter.remove, which the album test
 * expects to drop it from the grid and delete the file.
 */
package sylara.catfacecameraeditor.Splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;

import sylara.catfacecameraeditor.R;

import unnamed.CreationListAdapter;

/**
 * Album of the pictures saved by the editor; a long press deletes one.
 */
public class LoveMyCreationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_my_creation);

        final ArrayList<String> paths = new ArrayList<>();
        // listFiles returns null when the folder cannot be read, which leaves an empty album; the
        // order follows the file system, not the save time.
        File[] files = getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        final CreationListAdapter adapter = new CreationListAdapter(this, R.layout.love_grid_mycreation_gridadpater, paths);
        GridView gridView = (GridView) findViewById(R.id.creations);
        gridView.setAdapter(adapter);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.remove(paths.get(position));
                // Returning true consumes the long press, so no ordinary item click follows.
                return true;
            }
        });
    }
}
