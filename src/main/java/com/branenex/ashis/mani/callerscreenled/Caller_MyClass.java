package com.branenex.ashis.mani.callerscreenled;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Small helpers shared by the screens: boolean flags in the app's default preferences, the store
 * page of this app and sharing its link.
 */
public class Caller_MyClass {

    public void sharedPrefepenceAceptingBoolean(Context context, String key, boolean value) {
        // commit writes synchronously, so the next screen reads the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public boolean sharedPrefepenceReturningBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * Opens this app in the store app, or its store web page when no store app is installed.
     */
    public void rateMe(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.MyStoreLink(activity))));
        }
    }

    public void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + ": " + Utils.MyStoreLink(activity));
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
