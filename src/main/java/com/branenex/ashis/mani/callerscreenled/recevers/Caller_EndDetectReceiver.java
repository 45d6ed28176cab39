/*
 * Restores the normal state when a call is answered (OFFHOOK) or ends (IDLE): it stops both
 * caller-screen services and writes Caller_Utils.brightness back as the system screen brightness.
 * Broadcasts with no state extra, or with the RINGING state, change nothing.
 */
package com.branenex.ashis.mani.callerscreenled.recevers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.branenex.ashis.mani.callerscreenled.Caller_Utils;
import com.branenex.ashis.mani.callerscreenled.services.Caller_IS_SC1;
import com.branenex.ashis.mani.callerscreenled.services.Caller_IS_SC2;

public class Caller_EndDetectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (state != null) {
            if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                Intent intent1 = new Intent(context, Caller_IS_SC1.class);
                // stopService is harmless when the service is not running, so both are stopped
                // without checking which one was started.
                context.stopService(intent1);
                Intent intent2 = new Intent(context, Caller_IS_SC2.class);
                context.stopService(intent2);

                // Settings.System.putInt needs the app to be allowed to write system settings,
                // otherwise it throws a SecurityException.
                Settings.System.putInt(context.getApplicationContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, Caller_Utils.brightness);
            }
            // Same steps as the OFFHOOK branch, so brightness is restored whether the call was
            // answered or simply ended.
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                Intent intent1 = new Intent(context, Caller_IS_SC1.class);
                context.stopService(intent1);
                Intent intent2 = new Intent(context, Caller_IS_SC2.class);
                context.stopService(intent2);
                Settings.System.putInt(context.getApplicationContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, Caller_Utils.brightness);
            }
        }


    }
}
