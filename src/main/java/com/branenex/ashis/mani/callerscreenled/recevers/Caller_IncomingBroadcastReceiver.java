/*
 * Starts a caller-screen service when the phone rings and the "cs" preference is on, which it is
 * by default. The caller's name and contact photo are first put into Caller_Utils. After 100 ms a
 * delayed task reads the per-contact table through getdata. If the number matches a row, that row
 * replaces the default position and video URL taken from the "ColorPhone" preferences. The
 * position then chooses the service: below 6 starts Caller_IS_SC1, exactly 100 starts
 * Caller_IS_SC2, and any other value starts neither. The database is created and opened on each
 * broadcast, and any failure there becomes an Error.
 */
package com.branenex.ashis.mani.callerscreenled.recevers;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.branenex.ashis.mani.callerscreenled.Caller_DataBaseHelper;
import com.branenex.ashis.mani.callerscreenled.Caller_Utils;
import com.branenex.ashis.mani.callerscreenled.R;
import com.branenex.ashis.mani.callerscreenled.services.Caller_IS_SC1;
import com.branenex.ashis.mani.callerscreenled.services.Caller_IS_SC2;

import java.io.IOException;
import java.io.InputStream;

public class Caller_IncomingBroadcastReceiver extends BroadcastReceiver {

    String calling_number;
    /**
     * Static cursor and index are shared by every instance and used only while getdata fills the
     * arrays.
     */
    static Cursor screenCursor;
    static int rowIndex;
    /**
     * contactnums, positions and contacturl are parallel arrays: one row from getdata sits at the
     * same index in all three.
     */
    public static String[] contactnums;
    public static String[] positions;
    public static String[] contacturl;
    static String contactnum, position;
    boolean cs_b;
    SharedPreferences sharedpreferences;
    static Caller_DataBaseHelper mydb;
    public static int pos;
    @Override
    public void onReceive(final Context context, Intent intent) {

        sharedpreferences = context.getSharedPreferences("ColorPhone", Context.MODE_PRIVATE);
        cs_b = sharedpreferences.getBoolean("cs", true);
        // Default screen position; the preference's default of 0 falls in the Caller_IS_SC1 range.
        pos = sharedpreferences.getInt("pos", 0);
        Caller_Utils.video_url = sharedpreferences.getString("video_url", "");
        mydb = new Caller_DataBaseHelper(context);
        try {
            // createDataBase must run before openDataBase on each broadcast.
            mydb.createDataBase();
            try {
                mydb.openDataBase();
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (cs_b) {
                    if (state != null && state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        // Phone number
                        calling_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        Caller_Utils.number = calling_number;
                        Caller_Utils.name = getContactName(calling_number, context);
                        Caller_Utils.img = retrieveContactPhoto(context, calling_number);

                        // Created on the thread that runs onReceive, so the task runs on that
                        // thread's looper 100 ms after onReceive has returned.
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {

                                getdata();
                                // Keeps only the last 10 characters so a number with a country
                                // prefix can match: "+919876543210" (13 characters) becomes
                                // "9876543210".
                                if (Caller_Utils.number != null && Caller_Utils.number.length() > 10)
                                    Caller_Utils.number = Caller_Utils.number.substring(Caller_Utils.number.length() - 10);
                                // No break, so if the number appears in more than one row, the
                                // last row wins.
                                for (int i = 0; i < contactnums.length; i++) {
                                    if(Caller_Utils.number != null && Caller_Utils.number.equals(contactnums[i])){
                                        // The stored position must be a numeric string, otherwise
                                        // parseInt throws inside the delayed task, where nothing
                                        // catches it.
                                        pos = Integer.parseInt(positions[i]);
                                        Caller_Utils.video_url = contacturl[i];
                                    }
                                }
                                if(pos<6){
                                    Intent intent1 = new Intent(context, Caller_IS_SC1.class);
                                    context.startService(intent1);
                                }else if(pos == 100){
                                    Intent intent1 = new Intent(context, Caller_IS_SC2.class);
                                    context.startService(intent1);
                                }
                            }
                        };
                        handler.postDelayed(r, 100);
                    }
                }
            } catch (Exception sqle) {
                // Any exception inside is rethrown and then turned into an Error by the outer
                // catch, which crashes the receiver.
                throw sqle;
            }
        } catch (Exception ioe) {
            throw new Error("Unable to connect");
        }

    }


    /**
     * Looks the number up with the contacts PhoneLookup filter and returns the first match's
     * display name, or "Unknown" when there is no match or no cursor.
     */
    public String getContactName(final String phoneNumber, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };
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
     * Starts from the bundled contact drawable and keeps the _ID of the last lookup row. It
     * replaces the default only when that contact has a photo stream. An IOException is printed
     * and the default image or the already decoded photo is returned.
     */
    public static Bitmap retrieveContactPhoto( Context context, String number) {
        ContentResolver contentResolver = context.getContentResolver();
        String contactId = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

        String[] projection = new String[] {
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup._ID
        };

        Cursor cursor =
                contentResolver.query(
                        uri,
                        projection,
                        null,
                        null,
                        null);

        Bitmap photo = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.contact);
        if (cursor != null){
            while (cursor.moveToNext()) {
                contactId =
                        cursor.getString(
                                cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            cursor.close();
        }
        if (contactId != null) {
            InputStream input = null;
            try {
                input = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver,
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                                Long.valueOf(contactId)));
                if (input != null) {
                    photo = BitmapFactory.decodeStream(input);
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }return photo;
    }
    /**
     * Fills the three parallel arrays from getSetScreen, reading column 1 as the number, 2 as the
     * position and 3 as the video URL. The arrays are sized to the row count, so an empty table
     * leaves them empty. Any exception is caught and dropped, which can leave the arrays only
     * partly filled.
     */
    void getdata() {
        try {
            screenCursor = mydb.getSetScreen();
            contactnums = new String[screenCursor.getCount()];
            contacturl = new String[screenCursor.getCount()];
            positions = new String[screenCursor.getCount()];
            if (screenCursor.getCount() > 0) {
                // Reset on each call because the counter is static and shared.
                rowIndex = 0;
                if (screenCursor.moveToFirst()) {
                    do {

                        contactnum = screenCursor.getString(1);
                        position = screenCursor.getString(2);
                        contacturl[rowIndex] = screenCursor.getString(3);
                        contactnums[rowIndex] = contactnum;
                        positions[rowIndex] = position;
                        rowIndex++;
                    } while (screenCursor.moveToNext());

                }
            }
            screenCursor.close();
        } catch (Exception e) {
            e.toString();
        }
    }
}
