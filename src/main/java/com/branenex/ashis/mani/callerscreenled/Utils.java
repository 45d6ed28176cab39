/*
 * Holds app-wall and ad objects as static fields for the screens to share. StartAppWall and
 * ExitAppWall each pass the app's store link to their own MobMatrixAppWall and keep the layout it
 * returns in start or exit. Caller_Splash calls both, and Caller_Start later attaches start. Until
 * they run, those fields stay null. The interstitial loaders create an ad with a unit ID from
 * string resources and begin loading it.
 */
package com.branenex.ashis.mani.callerscreenled;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Utils {

    /**
     * Two separate instances, so the start and exit layouts come from different objects.
     */
    public static com.mobmatrix.mobmatrixappwall.AppWall.MobMatrixAppWall mobMatrixAppWall = new com.mobmatrix.mobmatrixappwall.AppWall.MobMatrixAppWall();
    public static com.mobmatrix.mobmatrixappwall.AppWall.MobMatrixAppWall mobMatrixAppWall1 = new com.mobmatrix.mobmatrixappwall.AppWall.MobMatrixAppWall();

    /**** App wall ******/
    public static LinearLayout start = null;
    public static LinearLayout exit = null;

    public static void StartAppWall(Context context) {
        mobMatrixAppWall.MobMatrixStartAppWall(context, MyStoreLink(context));
        start = mobMatrixAppWall.layout_recycle(context);

    }

    public static void ExitAppWall(Context context) {
        mobMatrixAppWall1.MobMatrixExitAppWall(context, MyStoreLink(context));
        exit = mobMatrixAppWall1.layout_recycle(context);
    }

    // Play Store link of this app
    static String MyStoreLink(Context context){
        // Builds the Play Store listing URL from the application's package name.
        return "https://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName();
    }

    /*** Admob full screen ad 1 **/
    public static InterstitialAd mInterstitialAd1;

    public static void AdMobInterstitialAd1(Activity act) {
        // Replaces any earlier ad in the field. Loading is asynchronous, so the ad is not ready
        // when this method returns.
        Utils.mInterstitialAd1 = new InterstitialAd(act);
        Utils.mInterstitialAd1.setAdUnitId(act.getResources().getString(R.string.full1));
        Utils.mInterstitialAd1.loadAd(new AdRequest.Builder().build());
    }

    /*** Admob full screen ad 2 **/
    public static InterstitialAd mInterstitialAd2;

    public static void AdMobInterstitialAd2(Activity act) {
        Utils.mInterstitialAd2 = new InterstitialAd(act);
        Utils.mInterstitialAd2.setAdUnitId(act.getResources().getString(R.string.full2));
        Utils.mInterstitialAd2.loadAd(new AdRequest.Builder().build());
    }

    /*** Admob full screen ad 3 **/
    public static InterstitialAd mInterstitialAd3;

}
