/*
 * Theme picker that shows six background drawables in a two-column grid and a bottom bar for
 * choosing a video. The video can come from the gallery or from the camera. Either way, its
 * location goes into Caller_Utils.video_url and Caller_Screen2 opens. On API 23 and up, onCreate
 * first asks for write-settings and overlay access. The grid is filled only when all nine listed
 * permissions are granted, either at once or later in onRequestPermissionsResult. The selected
 * index is kept as "pos" in the "ColorPhone" preferences and copied into the adapter on every
 * resume.
 */
package com.branenex.ashis.mani.callerscreenled;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branenex.ashis.mani.callerscreenled.adapters.Caller_Bg_Adapter;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Caller_Themes extends Activity{

    public static boolean click;
    /**
     * Request code for the overlay-permission screen; onActivityResult matches it to check the
     * grant again.
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
    /**
     * Set true in onCreate and false in onBackPressed, so other classes can tell whether this
     * screen is up.
     */
    public static boolean attached;
    /**
     * SELECT_VIDEO and VIDEO_CAPTURE tell gallery results apart from camera results in
     * onActivityResult.
     */
    int SELECT_VIDEO=1111;
    int VIDEO_CAPTURE=5555;
    public static Uri selectedVideoUri;
    GridView grid;
    RelativeLayout bottom_relay;
    ImageView sel_video, cam, gall;
    /**
     * Six backgrounds; a grid position is an index into this array.
     */
    static  int [] bgs = {R.drawable.screen_1,
                                 R.drawable.screen_8,
                                 R.drawable.screen_9,
                                 R.drawable.screen_10,
                                 R.drawable.screen_3,
                                 R.drawable.screen_12};
    Caller_Bg_Adapter adapter;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * The order matters: onRequestPermissionsResult checks grantResults by index 0–8 against this
     * same order.
     */
    String [] permision = new String []{ Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CAMERA};

    Typeface typeface;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thems);

        initConsentSDK(Caller_Themes.this);
        goToMain();
        attached=true;
        typeface = Typeface.createFromAsset(getAssets(), "font ebrima.ttf");
        bottom_relay = findViewById(R.id.bottom_relay);
        sharedpreferences = getSharedPreferences("ColorPhone", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cam = findViewById(R.id.cam);
        gall = findViewById(R.id.gall);
        sel_video = findViewById(R.id.sel_video);
        sel_video.setOnClickListener(new SelectVideoClickListener());
        cam.setOnClickListener(new VideoCaptureClickListener());
        gall.setOnClickListener(new GalleryPickClickListener());
        grid = findViewById(R.id.grid);
        grid.setNumColumns(2);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Opens the system write-settings screen without waiting for a result; the rest of
            // onCreate goes on at once.
            if (!Settings.System.canWrite(this) ){
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                startActivity(intent);
            }

            // Starts the overlay settings screen for a result if overlay drawing isn't allowed
            // yet.
            checkPermission();
            // INTERNET, RECEIVE_BOOT_COMPLETED and MODIFY_AUDIO_SETTINGS are normal permissions
            // granted at install, so in practice the storage, phone, contacts and camera grants
            // decide this branch.
            if (ContextCompat.checkSelfPermission(this,  Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,  Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,  Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,  Manifest.permission.RECEIVE_BOOT_COMPLETED) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,  Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,  Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,  Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,  Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,  Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            {
                // Sends the user to notification-listener settings if needed, then fills the grid.
                getPermission();
                setAdapter();
            }
            else {
                // The answer comes back to onRequestPermissionsResult, where the grid gets filled
                // once everything is granted.
                requestPermissions(permision,100);
            }
        }else{

            // Below API 23, permissions are granted at install, so the grid is filled straight
            // away.
            setAdapter();
        }
            // Runs on every path, because the bar sizes don't depend on permissions.
            setLayout();
    }

    void setAdapter()
    {
        adapter= new Caller_Bg_Adapter(Caller_Themes.this,bgs);
        grid.setAdapter(adapter);
        // Scrolls the grid to the static Caller_Utils.pos, which is separate from the "pos"
        // preference.
        grid.setSelection(Caller_Utils.pos);
    }
    @Override
    protected void onResume() {
        // Also runs right after onCreate and on each return from Caller_Screen2 or a picker. The
        // adapter is null until permissions allow setAdapter, so the refresh is skipped until
        // then.
        Caller_Bg_Adapter.pos=sharedpreferences.getInt("pos",0);
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        attached = false;
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), Caller_About.class));
    }

    void setLayout()
    {
        // Sizes scale from a 1080×1920 reference with integer division; for example, on a 1280 px
        // tall screen the bar is 1280*227/1920 = 151 px.
        RelativeLayout.LayoutParams params_relay= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDisplayMetrics().heightPixels*227/1920);
        params_relay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottom_relay.setLayoutParams(params_relay);

        RelativeLayout.LayoutParams img_top= new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*60/1080,getResources().getDisplayMetrics().heightPixels*60/1920);
        img_top.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        img_top.addRule(RelativeLayout.CENTER_VERTICAL);
        img_top.setMargins(0,0,getResources().getDisplayMetrics().widthPixels*30/1080,0);

        RelativeLayout.LayoutParams video_b= new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*284/1080,getResources().getDisplayMetrics().heightPixels*261/1920);
        video_b.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        video_b.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The negative right margin pushes the button past the right edge; on a 1080 px wide
        // screen that is 10 px.
        video_b.setMargins(0,0,-getResources().getDisplayMetrics().widthPixels*10/1080,0);

        sel_video.setLayoutParams(video_b);

        // One params object is shared by both cam and gall, so a change to it affects both icons.
        LinearLayout.LayoutParams cam_gall= new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*114/1080,getResources().getDisplayMetrics().heightPixels*123/1920);
        cam_gall.setMargins(getResources().getDisplayMetrics().widthPixels*40/1080,
                0,
                getResources().getDisplayMetrics().widthPixels*40/1080,
                0 );

        cam.setLayoutParams(cam_gall);
        gall.setLayoutParams(cam_gall);


    }


    class SelectVideoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // A stored pos of 100, which lies outside the six grid indexes, skips the bar and
            // opens Caller_Screen2 directly.
            if(sharedpreferences.getInt("pos",0)==100)
            {
                startActivity(new Intent(getApplicationContext(),Caller_Screen2.class));
            }
            else {
                if (bottom_relay.getVisibility() == View.GONE)
                    bottom_relay.setVisibility(View.VISIBLE);
                else
                    bottom_relay.setVisibility(View.GONE);
            }
        }
    }

    void getPermission()
    {
        try{
            String enabledNotificationListeners =

                    Settings.Secure.getString(getContentResolver(),

                            "enabled_notification_listeners");
            // The setting holds the enabled listener component names, or null when there are none.
            // A substring match on the package name counts as enabled.
            if(enabledNotificationListeners == null || !enabledNotificationListeners.contains(getPackageName()))

            {
                Toast.makeText(getApplicationContext(),"Give Access To Receive Calls",Toast.LENGTH_LONG).show();
                // Any failure to read the setting or to open the screen is ignored by the empty
                // catch, and the screen stays as it is.
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }

        }
        catch (Exception e)
        {

        }
    }

    class GalleryPickClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("video/*");
            startActivityForResult(photoPickerIntent, SELECT_VIDEO);
            // Hides the bar as soon as the picker launches, whatever the user then picks.
            bottom_relay.setVisibility(View.GONE);
        }
    }

    class VideoCaptureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Allow file:// URIs to be passed to the camera app
                try {Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");m.invoke(null);} catch(Exception e) {e.printStackTrace(); Log.e("Developer", "Developer Camera Error is : - " + e);}
            }
            // No EXTRA_OUTPUT is given, so the camera app chooses where to save and returns the
            // location in data.
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            startActivityForResult(intent, VIDEO_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Denial re-runs checkPermission, which opens the overlay screen again, so the
                // user returns to it until access is granted.
                if (!Settings.canDrawOverlays(this)) {
                    // You don't have permission
                    checkPermission();
                }
            }
        }
        if (resultCode == RESULT_OK) {
            // A gallery pick stores a file path from getPath, which can be null, while a capture
            // stores the Uri string. video_url can therefore hold either form.
            if (requestCode == SELECT_VIDEO) {
                selectedVideoUri = data.getData();
                Caller_Utils.video_url=getPath(selectedVideoUri);
                startActivity(new Intent(getApplicationContext(), Caller_Screen2.class));
            }
            else if (requestCode == VIDEO_CAPTURE && data != null) {
                Caller_Utils.video_url = data.getData().toString();
                startActivity(new Intent(getApplicationContext(), Caller_Screen2.class));
            }
        }
    }

    /**
     * Returns the DATA column of the first row, or null when the query gives no cursor or no row.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Video.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;
        // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no DATA
        // column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        String s = cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return s;

    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions,@NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runtime permission results exist only from API 23 on. An interrupted request gives none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || grantResults.length == 0){
            return;
        }
        // A permission denied for good ("don't ask again") would be refused again at once.
        for (int i = 0; i < grantResults.length; i++)
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permissions[i])) return;
        // grantResults has one entry per requested permission, and each request here passes
        // permision, so indexes 0–8 line up with it. The first denied index re-requests all nine;
        // for example, a one-time CAMERA denial reaches index 8 and asks again. Only all nine
        // granted leads to getPermission and setAdapter.
        if(grantResults[0]!= PackageManager.PERMISSION_GRANTED){
            requestPermissions(permision,100);
        }
        else
        {
            if(grantResults[1]!=PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(permision,100);
            }
            else
            {
                if(grantResults[2]!=PackageManager.PERMISSION_GRANTED)
                {
                    requestPermissions(permision,100);
                }
                else {
                    if (grantResults[3] != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permision, 100);
                    } else {
                        if (grantResults[4] != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(permision, 100);
                        } else {
                            if (grantResults[5] != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(permision, 100);
                            } else {
                                if (grantResults[6] != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(permision, 100);
                                } else {
                                    if (grantResults[7] != PackageManager.PERMISSION_GRANTED) {
                                        requestPermissions(permision, 100);
                                    } else {
                                        if (grantResults[8] != PackageManager.PERMISSION_GRANTED) {
                                            requestPermissions(permision, 100);
                                        } else{
                                            getPermission();
                                            setAdapter();


                                        }

                                    }

                                }

                            }


                        }


                    }
                }
            }
        }

    }

    /**
     * The result comes back to onActivityResult under
     * ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE.
     */
    public void checkPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);

            }
        }
    }

    public static String setDateFormat(long time)
    {
        // The pattern is two-digit day, abbreviated month name, four-digit year, then 24-hour
        // hour, minutes and seconds, all with no separators. It uses the default locale and time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyyHHmmss");
        Date resultdate = new Date(time);
        String result = sdf.format(resultdate);
        // Uppercasing turns the month abbreviation into capitals so the whole result has one case.
        return result.toUpperCase();
    }

    private void goToMain() {
    }

    private void initConsentSDK(final Context context) {

    }

}
