/*
 * Start screen where the user picks a photo from the gallery or takes one with the camera, then
 * passes its URI string to the editing screen as the "IMAGEURI" extra. It also fills a grid with a
 * list of apps. If the static list is empty and a network is up, the list is fetched as JSON on a
 * background task. If there is no network, it is restored from JSON saved in the default shared
 * preferences. A connectivity broadcast schedules a refetch or redisplay four seconds later. The
 * two static lists outlive any one instance, so a recreated screen shows what an earlier fetch
 * left there without fetching again.
 */
package sylara.catfacecameraeditor.Splash;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sylara.catfacecameraeditor.ActivityEdit;
import sylara.catfacecameraeditor.R;

import unnamed.AdManager;
import unnamed.AppItem;
import unnamed.ApiClient;
import unnamed.AppListAdapter;

/**
 * Activity to select which Image to edit
 */
public class StartActivity extends Activity{
    //the main ui views
    private LinearLayout rateLayout;
    /**
     * Assigned in setupGrid; showAppList and showSavedAppList dereference it, so setupGrid must
     * run before either of them.
     */
    private GridView gridView;
    private NativeAd nativeAd;


    //apps list
    public static ArrayList<AppItem> mainItems =new ArrayList<>();
    /**
     * handleResult puts the first eight fetched entries into mainItems and the rest into
     * gridItems; the grid shows and indexes only mainItems.
     */
    public static ArrayList<AppItem> gridItems=new ArrayList<>();


    //adapter to show data
    private AppListAdapter appAdapter;

    //json keys
    static String keyData="data";
    /**
     * Field names read from each object in the fetched array; a missing field makes getString
     * throw JSONException, which ends parsing of that entry and all later ones.
     */
    static String keyName="name";
    static String keyAppLink="app_link";
    static String keyIcon="icon";
    static String keyAccountLink="account_link";

    //shared preference key
    public static String prefKeyMain ="applistmain";
    /**
     * Keys under which saveItems stores each list as one Gson JSON string and loadItems reads it
     * back.
     */
    public static String prefKeyGridBack="appgridback";



    //Temp File for camera
    private Uri cameraUri; //Camera Image Uri
    private File tempPhotoFile;


    //Handle Internet Connectivty
    BroadcastReceiver connectivityReceiver;
    boolean networkReady =false; //Network state availabilty
    /**
     * Set true by handleResult when a fetch returns data, and reset to false when a connectivity
     * broadcast schedules a refresh; the delayed refresh acts only while it is false.
     */
    boolean loadedFromServer =false; //Data Loaded from Server

    /**
     * Loads an app list saved in the preferences
     * @param context context to read the preferences with
     * @param key preference key of the list
     * @return ArrayList<AppItem> saved item from preference
     */

    public static ArrayList<AppItem> loadItems(Context context,String key) {
        // Returns null when nothing is saved under key, because getString falls back to null and
        // Gson's fromJson returns null for null input.
        ArrayList<AppItem> items=null;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson=new Gson();
        String json = sp.getString(key, null);
        // The anonymous TypeToken subclass captures the generic type, so Gson builds AppItem
        // elements rather than plain maps.
        Type listType  = new TypeToken<ArrayList<AppItem>>() {}.getType();
        items= gson.fromJson(json, listType);
        return items;
    }

    /**
     *
     *Facebook Native Ad
     */
    private void setupNativeAd() {
        // The listener is attached before loadAd is called, so the load callbacks reach it.
        nativeAd = new NativeAd(this, AdManager.fbPlacementId4);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            // Renders the loaded ad with the library's 300-height template and appends it to the
            // native_ad_fb container; a failed load (onError) leaves the container empty.
            @Override
            public void onAdLoaded(Ad ad) {
                // create a native ad view
                View facebookNativeAdView = NativeAdView.render(StartActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                // find the layout that holds the ad
                LinearLayout nativeAdLayout = (LinearLayout) findViewById(R.id.native_ad_fb);

                // add facebook ad to android layout
                nativeAdLayout.addView(facebookNativeAdView);


            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        //request for ad
        nativeAd.loadAd();


    }

    /**
     * Check if network is Available
     * @param context context to query the connectivity service with
     * @return boolean  true if available false otherwise
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only the active network is checked, and a network that is still connecting also counts
        // as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Setup all click listeners
     * Camera,Gallery,Rating,Album,Menu
     */
    private void setupClickListeners() {
        //Gallery Button
        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below Android 6.0, storage permission is granted at install time, so the picker
                // opens directly; on later versions a tap without the permission only requests it
                // (request code 2) and does not open the picker.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Request code 110 matches the gallery case in onActivityResult.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 110);
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 110);
                }else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},2);
                }

            }
        });

        //Camera Button
        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same permission pattern as the gallery button, but for the camera permission.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Request code 120 matches the camera case in onActivityResult.
                    startCameraCapture(120);
                } else if (checkSelfPermission(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    startCameraCapture(120);
                }else if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},2);
                }

            }
        });


        //Rate us Layout Button
        findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            if(isNetworkAvailable(StartActivity.this)){
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " Unable to find market app", Toast.LENGTH_SHORT).show();
                }
            }else Toast.makeText(getApplicationContext(), "No Internet Connection Available", Toast.LENGTH_SHORT).show();
            }
        });

        //Album button
        findViewById(R.id.ll_Album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Intent agoIntent = new Intent(StartActivity.this, LoveMyCreationActivity.class);
                    startActivity(agoIntent);
                }else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(StartActivity.this, LoveMyCreationActivity.class));

        }else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},2);
                }
                // The interstitial is shown after every tap once it is loaded, including a tap
                // that only requested the permission.
                if(AdManager.adMobInterstitial2.isLoaded()){
                AdManager.adMobInterstitial2.show();
                }
            }
        });

        //Menu Inflating
        final ImageView menuButton = (ImageView) findViewById(R.id.menuitem);
        findViewById(R.id.menuitem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the menu icon, and the menu is inflated anew on each
                // tap.
                PopupMenu popupMenu =new PopupMenu (StartActivity.this,menuButton);
                MenuInflater menuinflater = popupMenu.getMenuInflater();
                menuinflater.inflate(R.menu.menu_main, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {

                            // Only the privacy policy item is handled; every click returns true,
                            // so any item is treated as consumed.
                            case R.id.privacy_policy:
                                if(AdManager.isNetworkAvailable(StartActivity.this)) {
                                    try {
                                        Uri uri = Uri.parse(AdManager.privacyPolicyUrl);
                                        Intent intentPrivacy = new Intent(Intent.ACTION_VIEW, uri);
                                        try {
                                            startActivity(intentPrivacy);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(getApplicationContext(), " Unable to find app on Play Store", Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                    }
                                }else Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

    }

    /**
     * Setup the grid and its item click listener
     */
    private void setupGrid(){

        gridView = (GridView) findViewById(R.id.gridview11);
        // A one-element array lets the anonymous listener assign the value, because captured
        // locals must be effectively final.
        final Uri[] uri = new Uri[1];

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if(AdManager.isNetworkAvailable(StartActivity.this)) {
                    try {
                        // The item's package-name field holds the JSON app_link, which is parsed
                        // as a URI and opened with ACTION_VIEW; any exception from parsing or
                        // launching is ignored.
                        uri[0] = Uri.parse(StartActivity.mainItems.get(position).getPackageName());
                        Intent intentMain = new Intent(Intent.ACTION_VIEW, uri[0]);
                        startActivity(intentMain);
                    } catch (Exception e) {
                    }
                }else Toast.makeText(StartActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();

            }
        });


    }



    /**
     * Returns the package of each activity that resolves the bare action intent; the list has one
     * entry per activity, so a package can appear more than once.
     */
    public ArrayList<String> getPackageNamesFor(String action) {
        List<ResolveInfo> resInfos =
                getPackageManager().queryIntentActivities(new Intent(action), 0);

        ArrayList<String> pkgNames = new ArrayList<>();

        for (ResolveInfo resInfo : resInfos) {
            pkgNames.add(resInfo.activityInfo.packageName);
        }

        return pkgNames;
    }




    /**
     * The whole list is serialized and written under prefKey, replacing any earlier value; commit
     * writes synchronously before returning, on the calling thread.
     */
    void saveItems(Context context,ArrayList<AppItem> items,String prefKey) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson=new Gson();
        String json = gson.toJson(items);
        editor.putString(prefKey,json);
        editor.commit();     // This line is IMPORTANT !!!
    }

    public void startCameraCapture(int requestCode) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The file name embeds the current time in milliseconds, so a time of 1234 gives
        // "camera1234.png".
        cameraUri = getContentUri("camera" + Calendar.getInstance().getTimeInMillis() + ".png");
        // The content URI is not writable by other apps by default, so each app that can handle
        // the capture action is granted write access before launch.
        ArrayList<String> pkgNames = getPackageNamesFor(MediaStore.ACTION_IMAGE_CAPTURE);
        for (String pkgName : pkgNames) {
            grantUriPermission(pkgName, cameraUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // With EXTRA_OUTPUT, the camera writes the image to cameraUri, which is why the camera
        // case in onActivityResult ignores the returned intent.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

        startActivityForResult(camera, requestCode);
    }

    /**
     * Revokes the write grants made in startCameraCapture before the URI is handed to the editor.
     */
    public Uri getAndRevokeCameraUri() {
        revokeUriPermission(cameraUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return cameraUri;
    }

    public Uri getContentUri(String file) {
        // Any existing file with the same name is deleted so the capture starts from a fresh file.
        File privateFile = new File(getFilesDir(), file);
        if (privateFile.exists())
            privateFile.delete();
        // The authority passed is the package name, so the FileProvider must be registered under
        // that authority with a path covering the files directory.
        return FileProvider.getUriForFile(this, getPackageName(), privateFile);
    }


    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("CHECK_ONACTIVITY","ON_ACTIVITY_FOR_RESULT");
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 110:   //Gallery

                    // The gallery picker returns the chosen image's URI in the result intent.
                    Uri uri = data.getData();
                    Intent i_1 = new Intent(this, ActivityEdit.class);
                    i_1.putExtra("IMAGEURI", uri.toString());
                    startActivity(i_1);
                    if(AdManager.adMobInterstitial.isLoaded()){
                        AdManager.adMobInterstitial.show();}
                    break;
                case 120:   //Camera
                    // uri is declared in the gallery case; Java switch cases share one scope, so
                    // this case assigns it without a declaration.
                    uri = getAndRevokeCameraUri();
                    Intent i_2 = new Intent(this, ActivityEdit.class);
                    i_2.putExtra("IMAGEURI", uri.toString());
                    startActivity(i_2);
                    // A Facebook interstitial is loaded after opening the editor, whereas the
                    // gallery path shows an AdMob interstitial that is already loaded.
                    AdManager.loadFbInterstitial(this, AdManager.fbPlacementId1);

                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back opens the exit screen instead of finishing;
        // CLEAR_TOP removes any activities stacked above an existing exit screen.
        Intent intent = new Intent(StartActivity.this, Exit_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AdManager.loadFbInterstitialAlt(this,AdManager.fbPlacementId3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Restores the URI saved in onSaveInstanceState, so a camera result that arrives after
        // recreation still finds the file.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }

        //setup ui views
        rateLayout=(LinearLayout) findViewById(R.id.rate);

        //show FB NativeAds
        setupNativeAd();

        AdManager.loadAdMobInterstitial(this, AdManager.admobUnitId2);

        AdManager.loadAdMobInterstitialAlt(this, AdManager.admobUnitId3);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        //set up grid
        networkReady =true;
        // Must run before the list display below, since both display methods use gridView.
        setupGrid();


        //Checking saved data/internet connectivity and connecting listener
        if(mainItems.size()==0) {

            if (isNetworkAvailable(this)) {
                AppListTask appListTask=new AppListTask(AdManager.serviceUrl,this);
                // The empty argument array is unused, because fetchJson reads the URL from the
                // task's field.
                appListTask.execute(new String[0]);
            } else {

                loadedFromServer =false;
                // The list is loaded here only to check that something is saved; showSavedAppList
                // loads it again.
                ArrayList<AppItem> items=loadItems(this,prefKeyMain);
                if (items!= null) {
                    showSavedAppList(this);
                }
            }
        }else{
            showAppList(this);
        }
        // Registered here and unregistered in onDestroy; each matching broadcast may schedule a
        // list refresh.
        connectivityReceiver=new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);

        //ui click listeners setup
        setupClickListeners();

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }

    }




    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A capture's result may reach a new instance of this screen.
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; skipping it would leak the receiver.
        unregisterReceiver(connectivityReceiver);
        // These ads are held statically in AdManager; the null checks cover ads that were never
        // created.
        if (AdManager.fbInterstitial != null) {
            AdManager.fbInterstitial.destroy();
        }
        if (AdManager.fbInterstitial2 != null) {
            AdManager.fbInterstitial2.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }


    public class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * Per receiver instance, so only the first broadcast after registration sets networkReady
         * here.
         */
        boolean firstReceive=true;
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Network Available ", "Flag No 11");
            if(firstReceive){
               firstReceive=false;
                networkReady =true;
                Log.d("Network Available ", "Flag No 22");
            }
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetwork = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // devices without wifi or mobile data report no info for that type
            if ((wifiNetwork != null && wifiNetwork.isAvailable())
                    || (mobileNetwork != null && mobileNetwork.isAvailable())) {
                Log.d("Network Available ", "Flag No 1");
              // Requires an active, connected or connecting network as well as an available wifi
              // or mobile type before scheduling; loadedFromServer is reset so the delayed run
              // acts even after an earlier successful load.
              if(isNetworkAvailable(context)){
                  Log.d("Network Available ", "Flag No 2");
                  scheduleListRefresh(context);
                  networkReady =false;
                  loadedFromServer =false;
              }
            }
        }
    }

    /**
     * Builds a new adapter over the shared static mainItems on each call.
     */
    void showAppList(Context context){
        appAdapter=new AppListAdapter(context,mainItems);
        gridView.setAdapter(appAdapter);
    }

    /**
     * Shows only the saved main list; the saved grid list is not read here.
     */
    void showSavedAppList(Context context){
        ArrayList<AppItem> items=null;
        items=loadItems(this,prefKeyMain);
        AppListAdapter  appAdapter=new AppListAdapter(context,items);
        gridView.setAdapter(appAdapter);
    }

    public void scheduleListRefresh(final Context context){

        // The Handler uses the calling thread's looper; the receiver and onCreate both call from
        // the main thread, so the run happens there after 4000 ms.
        Handler mHandler = new Handler();
        mHandler.postDelayed( new Runnable(){
            public void run() {
                // Fetches when the shared list is empty, otherwise only redisplays it; any
                // exception thrown here is ignored.
                if(!loadedFromServer&&isNetworkAvailable(context)){
                    try {
                        if (mainItems.size() == 0) {
                            AppListTask appListTask = new AppListTask(AdManager.serviceUrl, context);
                            appListTask.execute(new String[0]);
                        } else {
                            showAppList(context);
                        }
                    }catch (Exception e){
                    }
                }
            }
        }, 4000);
    }



    /**
     * Raw AsyncTask, so parameters and results are Object and are cast in doInBackground and
     * onPostExecute.
     */
    class AppListTask extends AsyncTask {

        JSONArray items=new JSONArray();
        String url;
        Context context;

        AppListTask(String url,Context context){
            this.url=url;
            this.context=context;
        }
        /**
         * Runs on the background thread; the urls argument is ignored, and the URL comes from the
         * constructor.
         */
        protected JSONObject fetchJson(String...urls){
            ApiClient apiClient=new ApiClient();
            return apiClient.getJson(url);
        }

        /**
         * Runs on the main thread via onPostExecute; null data (a failed fetch) skips parsing but
         * still redisplays mainItems, which onPreExecute has emptied.
         */
        protected void handleResult(JSONObject data){
            if(data!=null) {
                loadedFromServer =true;
                // A refresh's fetch may have started before this one ended, so each result
                // replaces the lists.
                mainItems.clear();
                gridItems.clear();
                try {
                    items=data.getJSONArray(keyData);
                    String name;
                    String appLink;
                    String accountLink;
                    String iconImage;
                    for (int i = 0; i < items.length(); i++) {
                        AppItem ai = new AppItem();
                        JSONObject jo = items.getJSONObject(i);
                        name = jo.getString(keyName);
                        appLink = jo.getString(keyAppLink);
                        accountLink = jo.getString(keyAccountLink);
                        iconImage = jo.getString(keyIcon);

                        ai.setName(name);
                        ai.setPackageName(appLink);
                        ai.setLink(accountLink);
                        ai.setIconUrl(iconImage);
                        // Indices 0 to 7 go to mainItems and 8 onward to gridItems; for example,
                        // 11 entries give 8 main items and 3 grid items.
                        if(i<8){
                            mainItems.add(ai);
                            // The list is saved after every add, so the saved copy keeps the
                            // entries parsed before any failing one.
                            saveItems(context,mainItems,prefKeyMain);
                        }else if(i>7){
                            gridItems.add(ai);
                            // The grid list is reshuffled and saved again after each add, so its
                            // saved order is random.
                            Collections.shuffle(gridItems);
                            saveItems(context,gridItems,prefKeyGridBack);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
                // Runs whether or not parsing succeeded.
                showAppList(context);

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute(new String[0]) passes the String[] itself as the varargs array, so this cast
            // holds.
            return fetchJson((String[]) params);
        }

        @Override
        protected void onPostExecute(Object object) {
            JSONObject data = (JSONObject)object;
            handleResult(data);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the fetch starts, so both lists are empty until
            // handleResult refills them.
            mainItems.clear();
            gridItems.clear();
        }
    }


}
