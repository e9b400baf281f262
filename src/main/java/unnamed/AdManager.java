/*
 * Keeps shared static ad objects and ID strings, and starts interstitial loads for two AdMob slots
 * and two Facebook slots, plus a connectivity check. Each load method replaces its static field
 * with a new ad bound to the given context. The AdMob pair request a fresh ad whenever one is
 * closed, so an ad is kept ready for the caller to show. The Facebook pair show their ad the
 * moment it finishes loading. None of the ID fields are read here; callers choose which one to
 * pass to a load method.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    /**
     * Stays null until loadAdMobInterstitial runs, and is then shared by every caller of this
     * class.
     */
    public static InterstitialAd adMobInterstitial;
    public static com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Second AdMob slot, set only by loadAdMobInterstitialAlt, so two unit IDs can be loaded side
     * by side.
     */
    public static InterstitialAd adMobInterstitial2;
    public static com.facebook.ads.InterstitialAd fbInterstitial2;
    /**
     * Never assigned in this class; stays null until other code sets it.
     */
    public static String moreAppsUrl;

    /**
     * Fixed address strings for other code to read; no method here uses them.
     */
    public static String privacyPolicyUrl = "https://sites.google.com/view/sample-studio";
    public static String serviceUrl = "http://www.studio.example/services/apps.php";
    /**
     * Unit and placement IDs for callers to hand to the load methods; the methods take the ID as a
     * parameter.
     */
    public static String admobUnitId1 = "YOUR_ADMOB_UNIT_ID_1";
    public static String admobUnitId2 = "YOUR_ADMOB_UNIT_ID_2";
    public static String admobUnitId3 = "YOUR_ADMOB_UNIT_ID_3";

    public static String fbPlacementId1 = "YOUR_FB_PLACEMENT_ID_1";
    public static String fbPlacementId2 = "YOUR_FB_PLACEMENT_ID_2";
    public static String fbPlacementId3 = "YOUR_FB_PLACEMENT_ID_3";
    public static String fbPlacementId4 = "YOUR_FB_PLACEMENT_ID_4";
    public static String fbPlacementId5 = "YOUR_FB_PLACEMENT_ID_5";
    public static String fbPlacementId6 = "YOUR_FB_PLACEMENT_ID_6";
    public static String fbPlacementId7 = "YOUR_FB_PLACEMENT_ID_7";

    /**
     * Requests an ad at once, and again after every close, so the same slot is refilled after each
     * showing.
     */
    public static void loadAdMobInterstitial(Context context, String adMobAdUnitId) {
        adMobInterstitial = new InterstitialAd(context);
        adMobInterstitial.setAdUnitId(adMobAdUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);
        adMobInterstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                // Reloads through the static field rather than a captured object, so it refills
                // whichever ad the field holds when the close happens.
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobInterstitial.loadAd(adRequest);
            }
        });
    }

    /**
     * Same flow as loadAdMobInterstitial, kept in the second field so both slots load and reload
     * independently.
     */
    public static void loadAdMobInterstitialAlt(Context context, String adMobAdUnitId) {
        adMobInterstitial2 = new InterstitialAd(context);
        adMobInterstitial2.setAdUnitId(adMobAdUnitId);
        AdRequest adRequest =new AdRequest.Builder().build();
        adMobInterstitial2.loadAd(adRequest);
        adMobInterstitial2.setAdListener(new AdListener() {
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobInterstitial2.loadAd(adRequest);
            }
        });
    }

    /**
     * Unlike the AdMob methods, this shows the ad as soon as it arrives and never reloads after
     * dismissal, so each call leads to at most one showing.
     */
    public static void loadFbInterstitial(Context context,
                                          String fbPlacementId) {
        fbInterstitial = new com.facebook.ads.InterstitialAd(context, fbPlacementId);
        // Every callback except onAdLoaded is empty, so on a load error the field keeps an
        // unloaded ad and nothing is shown.
        fbInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            public void onError(com.facebook.ads.Ad ad,
                                com.facebook.ads.AdError error) {
            }

            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            // Shows the interstitial as soon as it has loaded
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                if (fbInterstitial.isAdLoaded()) {
                    fbInterstitial.show();
                }
            }

            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
            }
        });
        // Loading starts only after the listener is attached, so the onAdLoaded callback cannot
        // fire before there is a listener to receive it.
        fbInterstitial.loadAd();
    }

    /**
     * Second Facebook slot with the same show-on-load behaviour, stored in fbInterstitial2.
     */
    public static void loadFbInterstitialAlt(Context context,
                                             String fbPlacementId) {
        fbInterstitial2 = new com.facebook.ads.InterstitialAd(context, fbPlacementId);
        fbInterstitial2.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            public void onError(com.facebook.ads.Ad ad,
                                com.facebook.ads.AdError error) {
            }

            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            // Shows the interstitial as soon as it has loaded
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                if (fbInterstitial2.isAdLoaded()) {
                    fbInterstitial2.show();
                }
            }

            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
            }
        });
        fbInterstitial2.loadAd();
    }

    /**
     * With no active network the info is null, so the result is false. It is true only when a
     * network exists and reports itself connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null
                && activeNetworkInfo.isConnected());
    }
}
