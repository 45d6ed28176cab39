/*
 * Reacts to every phone-state broadcast while the "nots" preference is on. It reopens the camera
 * and loads the numbers from getNumber. If the incoming number matches one of them, the call is
 * ended through TelephonyManager internals. The caller's name and a clock time are stored in
 * Caller_Utils. RINGING starts a flash blink loop when "bf" is on. OFFHOOK stops the blinking and
 * releases the camera. IDLE uses the static ring and callReceived flags, set by earlier broadcasts
 * of the same call, to set Caller_Utils.call_type. It then releases the camera and stops both
 * caller-screen services.
 */
package com.branenex.ashis.mani.callerscreenled.recevers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.branenex.ashis.mani.callerscreenled.Caller_DataBaseHelper;
import com.branenex.ashis.mani.callerscreenled.Caller_Utils;
import com.branenex.ashis.mani.callerscreenled.services.Caller_IS_SC1;
import com.branenex.ashis.mani.callerscreenled.services.Caller_IS_SC2;

import java.lang.reflect.Method;
import java.util.Calendar;

public class Caller_NotificationReceiver extends BroadcastReceiver {

    long currentTimeStamp;
    /**
     * Static so they carry over between broadcasts, since the RINGING, OFFHOOK and IDLE events of
     * one call arrive as separate onReceive calls.
     */
    private static boolean ring, callReceived;
    boolean nots_b, bf_b;
    boolean blinking = false;
    Handler handler = new Handler();
    /**
     * Static and shared, so a camera left open by an earlier broadcast can be released here before
     * reopening.
     */
    public static Camera camera;
    private boolean isLighOn = false;
    Camera.Parameters c_prms;
    SharedPreferences sharedpreferences;
    String calling_number;
    static Cursor numberCursor;
    static String contactnum;
    static int numberIndex;
    public static String[] contactnums;
    private static boolean block_number;
    static Caller_DataBaseHelper mydb;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Camera.open fails while another client holds the camera, so any earlier handle is
        // released first.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        // If opening fails the exception is dropped, camera stays null and c_prms keeps any
        // earlier value.
        try {
            camera=  Camera.open();
            c_prms = camera.getParameters();
        } catch (Exception e) {
            e.toString();
        }
        // Reset on every broadcast, so it reflects only whether this broadcast's number matched.
        block_number = false;
        mydb = new Caller_DataBaseHelper(context);
        try {
            mydb.createDataBase();
            try {
                mydb.openDataBase();
                sharedpreferences = context.getSharedPreferences("ColorPhone", Context.MODE_PRIVATE);
                nots_b = sharedpreferences.getBoolean("nots", true);
                bf_b = sharedpreferences.getBoolean("bf", true);
                if (nots_b) {
                    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    if (state != null) {
                        calling_number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        Caller_Utils.number = calling_number;
                        // Unlike the other receiver's getdata, this one is not guarded, so a
                        // database failure reaches the outer catch and becomes an Error.
                        getdata();
                        if (Caller_Utils.number != null && Caller_Utils.number.length() > 10)
                            Caller_Utils.number = Caller_Utils.number.substring(Caller_Utils.number.length() - 10);
                        // No break: a number stored twice makes CallEnd run twice.
                        for (String number : contactnums) {
                            if (Caller_Utils.number != null && Caller_Utils.number.equals(number)) {
                                CallEnd(context);
                                block_number = true;
                            }

                        }
                        Caller_Utils.name = getContactName(calling_number, context);
                        currentTimeStamp = Calendar.getInstance().getTimeInMillis();
                        // For example, 14:05 is stored as "02:05 PM", with the marker upper-cased.
                        Caller_Utils.time = setDateFormat(currentTimeStamp);

                        // blinking is set before the loop starts, because FlashBlinkTask stops as
                        // soon as it reads false.
                        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                            ring = true;
                            if(bf_b){
                                blinking = true;
                                Blink_Falsh();
                            }

                        }
                        if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                            callReceived = true;
                            // Clearing blinking and releasing the camera both end the loop: the
                            // next task either sees false or throws on the null camera, and
                            // neither path posts another task.
                            blinking = false;
                            if (camera != null) {
                                camera.stopPreview();
                                camera.release();
                                camera = null;
                            }


                        }
                        if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                            // Ringing with no answer first sets "cd" and then becomes "ms" unless
                            // the number matched the stored list, so a blocked caller stays "cd".
                            if (ring && !callReceived) {
                                // missed call
                                Caller_Utils.call_type = "cd";
                                ring = false;
                                callReceived = false;
                                if(!block_number){
                                Caller_Utils.call_type = "ms";
                                }


                            } else if (ring && callReceived) {
                                // incoming call attended
                                Caller_Utils.call_type = "cd";
                                ring = false;
                                callReceived = false;
                            } else if (!ring && callReceived) {
                                // outgoing call
                                Caller_Utils.call_type = "cd";
                                callReceived = false;
                            }
                            blinking = false;

                            // Released again here in case the call went from ringing straight to
                            // idle without an OFFHOOK broadcast.
                            if (camera != null) camera.release();
                            camera = null;
                            Intent intent1 = new Intent(context, Caller_IS_SC1.class);
                            context.stopService(intent1);
                            Intent intent2 = new Intent(context, Caller_IS_SC2.class);
                            context.stopService(intent2);
                        }
                    }
                }
                // Closed only on the normal path; when an exception occurs the database stays
                // open.
                mydb.close();
            } catch (Exception sqle) {
                throw sqle;
            }
        } catch (Exception ioe) {
            throw new Error("Unable to connect");
        }
    }
    public static String setDateFormat( long timestamp) {
        // Uses the default locale, so the AM/PM text depends on the device language.
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("hh:mm a");
        return (sdf.format(new java.util.Date(timestamp))).toUpperCase();
    }
    /**
     * Reaches the hidden getITelephony method by reflection and calls endCall on the object it
     * returns. Any failure, including the method being absent or blocked on the platform, is
     * printed and swallowed, and the call continues.
     */
    void CallEnd(Context context) {

        try {
            // Get the TelephonyManager
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Get the getITelephony() method
            Class classTelephony = Class.forName(telephonyManager.getClass().getName());
            Method methodGetITelephony = classTelephony.getDeclaredMethod("getITelephony");

            // Allow access to the hidden method
            methodGetITelephony.setAccessible(true);

            // Invoke getITelephony() to get the ITelephony interface
            Object telephonyInterface = methodGetITelephony.invoke(telephonyManager);

            // Get the endCall method from ITelephony
            Class telephonyInterfaceClass = Class.forName(telephonyInterface.getClass().getName());
            Method methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");

            // Invoke endCall()
            methodEndCall.invoke(telephonyInterface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads column 1 of every getNumber row into contactnums, sized to the row count, so an empty
     * table gives an empty array and no call is ended.
     */
    void getdata() {

        numberCursor = mydb.getNumber();
        contactnums = new String[numberCursor.getCount()];
        if (numberCursor.getCount() > 0) {
            numberIndex = 0;
            if (numberCursor.moveToFirst()) {
                do {
                    contactnum = numberCursor.getString(1);
                    contactnums[numberIndex] = contactnum;

                    numberIndex++;
                } while (numberCursor.moveToNext());

            }
        }
        numberCursor.close();
    }
    /**
     * Same PhoneLookup query as in the other receiver: the first match's display name, or
     * "Unknown".
     */
    public String getContactName(final String phoneNumber, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        String contactName = "Unknown";
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(0);
            }
            cursor.close();
        }
        return contactName;
    }
    /**
     * Each task reschedules itself, so the torch changes state every 500 ms: on at 500 ms, off at
     * 1000 ms, and so on, a full cycle each second.
     */
    void Blink_Falsh() {
        handler.postDelayed(new FlashBlinkTask(), 500);
    }
    class FlashBlinkTask implements Runnable {

        /**
         * Does nothing once blinking is false, which ends the chain because no new task is posted.
         */
        public void run() {
            if (blinking) {
                try {
                    // isLighOn tracks the torch state, so the next task turns it the other way.
                    // The preview is started with the torch on and stopped when it is off.
                    if (isLighOn) {
                        c_prms.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(c_prms);
                        camera.stopPreview();
                        isLighOn = false;
                    } else {
                        c_prms.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(c_prms);
                        camera.startPreview();
                        isLighOn = true;
                    }
                    Blink_Falsh();
                } catch (Exception e) {
                    e.toString();
                }
            }
        }
    }
}
