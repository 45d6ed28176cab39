/*
 * Previews a themed incoming-call screen and lets the user apply its theme to all calls or to one
 * picked contact. onCreate first turns the frame saved under "framepos" into the lock-screen
 * wallpaper, then opens the database, wires the views and starts a muted, looping background video
 * through the SurfaceHolder callbacks. Applying to everyone writes the theme position to the
 * "ColorPhone" preferences. Applying to one contact runs the contact picker, then
 * onActivityResult, retrieveContactNumber and insert; insert reads the stored rows with getdata
 * and then inserts or updates one row. Both paths take the theme value from Caller_Utils.pos, and
 * the database handle and number list sit in static fields.
 */
package com.branenex.ashis.mani.callerscreenled;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class Caller_Screen1 extends Activity implements SurfaceHolder.Callback {
    ImageView c_img_id, c_decline_id, to_contact_id, c_accept_id, set_all_id;
    TextView c_name_id, c_num_id;
    Typeface typeface;
    Animation animation;

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    int position;


    RelativeLayout front_lay_id;
    LinearLayout bmt_lay_id;

    /**
     * These four fields are static, so every instance of this activity shares them; getdata
     * rebuilds them from scratch on each call.
     */
    static String contactnum;
    public static String[] contactnums;
    /**
     * Stays true unless insert finds the picked number among the stored ones, and insert sets it
     * back to true after an update so the next pick starts from the same state.
     */
    boolean firsttime = true;

    static Cursor setScreenCursor;
    static int contactIndex;

    String num;
    private Uri uriContact;
    private String contactID;

    /**
     * A new helper replaces this one on every onCreate, and insert and getdata use whichever
     * instance was made last.
     */
    static Caller_DataBaseHelper mydb;


    SurfaceView bg_video_id;
    private SurfaceHolder holder;
    private MediaPlayer mp;
    /**
     * surfaceCreated indexes this array with Caller_Utils.pos before its try block, so that value
     * must be 0 to 5 or the lookup throws ArrayIndexOutOfBoundsException.
     */
    int[] video_list = {R.raw.video_1, R.raw.video_8, R.raw.video_9, R.raw.video_10, R.raw.video_3,R.raw.video_12};

    SharedPreferences pref;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calling_screen1);

        //Read the selected frame position
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // framepos selects an entry of Caller_Themes.bgs; position is later overwritten with the
        // "pos" value, so this read only serves the wallpaper step.
        position = pref.getInt("framepos", 0);

        //Setting frames to the image view and then using this imageview as our wallpaper
        img = findViewById(R.id.img);
        img.setImageResource(Caller_Themes.bgs[position]);

        //Setting the imageview as our lock screen wallpaper
        wallpaperManager = WallpaperManager.getInstance(this.getApplicationContext());
        // The cast requires the resource shown in img to be a bitmap drawable; any other drawable
        // type throws ClassCastException.
        bitmapDrawable = (BitmapDrawable) img.getDrawable();
        bitmap1 = bitmapDrawable.getBitmap();
        try {
            // FLAG_LOCK sets only the lock-screen wallpaper and needs API 24, which is why
            // onCreate is marked for N; the null crop hint uses the whole bitmap. On IOException
            // the stack trace is printed and the toast is skipped.
            wallpaperManager.setBitmap(bitmap1, null, true, WallpaperManager.FLAG_LOCK);
            Toast.makeText(this,"Wallpaper set", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

        typeface = Typeface.createFromAsset(this.getAssets(), "font ebrima.ttf");
        firsttime = true;


        mydb = new Caller_DataBaseHelper(this);

        // The inner catch passes every exception up, so a failure to create or open the database,
        // or any error while wiring the views, ends as an Error with the message "Unable to
        // connect".
        try {
            mydb.createDataBase();

            try {
                mydb.openDataBase();



                // Swapping these flags makes the window fullscreen, hiding the status bar.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                c_img_id = findViewById(R.id.c_img_id);
                c_decline_id = findViewById(R.id.c_decline_id);
                c_accept_id = findViewById(R.id.c_accept_id);

                set_all_id = findViewById(R.id.set_all_id);
                to_contact_id = findViewById(R.id.to_contact_id);

                c_num_id = findViewById(R.id.c_num_id);
                c_name_id = findViewById(R.id.c_name_id);

                c_num_id.setText("+8765432109");
                c_name_id.setText("Alex");

                c_num_id.setTypeface(typeface);
                c_name_id.setTypeface(typeface);

                c_num_id.setShadowLayer(5, 5, 5, Color.BLACK);
                c_name_id.setShadowLayer(5, 5, 5, Color.BLACK);

                c_img_id.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.vk));
                int width_px = (getResources().getDisplayMetrics().widthPixels);
                // Scales a 250-pixel design on a 1080-wide screen: 1080 wide gives 250, and 720
                // wide gives 720 * 250 / 1080 = 166 after integer division.
                int image_size = width_px * 250 / 1080;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(image_size, image_size);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                c_img_id.setLayoutParams(params);


                sharedpreferences = getSharedPreferences("ColorPhone", Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();

                // position now holds the theme applied to all calls; when it equals the theme
                // shown here, the button starts in its applied state.
                position = sharedpreferences.getInt("pos", 0);
                if (position == Caller_Utils.pos) {
                    set_all_id.setImageResource(R.drawable.applied);
                }


                set_all_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing an empty video_url means Caller_Screen2 will not copy a saved
                        // address into Caller_Utils.video_url on its next start; commit writes
                        // synchronously before the icon changes.
                        editor.putInt("pos", Caller_Utils.pos);
                        editor.putString("video_url", "");
                        editor.commit();
                        set_all_id.setImageResource(R.drawable.applied);
                    }
                });


                to_contact_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        // onActivityResult only reads the picked contact when the request code is
                        // 222.
                        startActivityForResult(contactPickerIntent, 222);
                    }
                });


                front_lay_id = findViewById(R.id.front_lay_id);
                bmt_lay_id = findViewById(R.id.bmt_lay_id);

                front_lay_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each tap on the screen toggles the bottom bar; showing it plays the up
                        // animation and makes the bar visible at once.
                        if (bmt_lay_id.getVisibility() == View.GONE) {

                            animation = AnimationUtils.loadAnimation(Caller_Screen1.this, R.anim.up);
                            bmt_lay_id.startAnimation(animation);
                            bmt_lay_id.setVisibility(View.VISIBLE);
                        } else {

                            animation = AnimationUtils.loadAnimation(Caller_Screen1.this, R.anim.down);
                            bmt_lay_id.startAnimation(animation);
                            // Hiding waits 300 ms before setting GONE so the down animation plays
                            // on a still-visible view; clearAnimation stops it first so it does
                            // not keep running after the hide.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bmt_lay_id.clearAnimation();
                                    bmt_lay_id.setVisibility(View.GONE);

                                }
                            }, 300);

                        }

                    }
                });


                Animation shackAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                c_accept_id.startAnimation(shackAnim);


                // The video surface is sized to the full screen in pixels, and registering this
                // activity as the callback makes surfaceCreated start playback once the surface
                // exists.
                getWindow().setFormat(PixelFormat.UNKNOWN);
                bg_video_id = findViewById(R.id.bg_video_id);
                holder = bg_video_id.getHolder();
                width_px = (getResources().getDisplayMetrics().widthPixels);
                int height_px = (getResources().getDisplayMetrics().heightPixels);
                holder.setFixedSize(width_px, height_px);
                holder.addCallback(this);
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


                // setLayout uses the views found above, so it has to run after them.
                setLayout();

            } catch (Exception sqle) {
                throw sqle;
            }
        } catch (Exception ioe) {
            throw new Error("Unable to connect");
        }


    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);

        if (reqCode == 222) {
            if (resultCode == RESULT_OK) {
                uriContact = data.getData();
                retrieveContactNumber();
                // retrieveContactNumber leaves num null when the contact has no mobile-type
                // number, so that case is reported instead of stored.
                if (num == null) {
                    Toast.makeText(Caller_Screen1.this, "Invalid Number", Toast.LENGTH_LONG).show();
                    return;
                }
                // Strips spaces, dashes and brackets, then keeps ten characters: "+1 (555)
                // 010-9999" becomes "+15550109999", twelve long, and its last ten, "5550109999",
                // are stored; anything shorter than ten is rejected.
                num = num.replace(" ", "");
                num = num.replace("-", "");
                num = num.replace("(", "");
                num = num.replace(")", "");
                if (num.length() == 10)
                    insert();
                else if (num.length() > 10) {
                    // keep only the last 10 digits
                    num = num.substring(num.length() - 10);
                    insert();
                } else
                    Toast.makeText(Caller_Screen1.this, "Invalid Number", Toast.LENGTH_LONG).show();

            }

        }


    }

    /**
     * Resolves the picked contact in two queries, first its _ID from the picker URI, then the
     * first mobile-type number with that contact ID, and leaves that number, or null, in num.
     */
    private void retrieveContactNumber() {


        // getting contacts ID
        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);


        // contactID is only assigned when the cursor has a row.
        if (cursorID.moveToFirst()) {
            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }


        cursorID.close();

        // Using the contact ID now we will get contact phone number
        Cursor cursorPhone = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},

                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +
                        ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,

                new String[]{contactID},
                null);

        String contactNumber = null;

        // take the first mobile number found
        if (cursorPhone.moveToFirst()) {
            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }

        cursorPhone.close();

        this.num = contactNumber;
    }


    /**
     * Saves the picked number with the current theme. getdata loads the stored numbers, and the
     * loop clears firsttime on a match. A new row is then inserted when the table is empty or
     * nothing matched, and the matching row is updated otherwise.
     */
    void insert() {

        getdata();

        for (int i = 0; i < contactnums.length; i++) {
            try {

                if (num.equals(contactnums[i])) {

                    firsttime = false;
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Invalid Number", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (contactnums.length == 0) {

            // The theme position goes in as a string, and the video argument is empty here.
            mydb.InsertSetScreen(num, "" + Caller_Utils.pos, "");

        } else if (firsttime) {
            mydb.InsertSetScreen(num, "" + Caller_Utils.pos, "");

        } else {
            mydb.UpdateSetScreen(num, "" + Caller_Utils.pos, "");

            // Without this reset, the next pick of a new number would be sent to UpdateSetScreen
            // instead of InsertSetScreen.
            firsttime = true;
        }

    }

    /**
     * Copies column 1 of every row from getSetScreen into a new contactnums array sized to the row
     * count, so an empty table gives a zero-length array; exceptions are swallowed.
     */
    void getdata() {
        try {
            setScreenCursor = mydb.getSetScreen();
            contactnums = new String[setScreenCursor.getCount()];
            if (setScreenCursor.getCount() > 0) {
                contactIndex = 0;
                if (setScreenCursor.moveToFirst()) {
                    do {
                        contactnum = setScreenCursor.getString(1);
                        contactnums[contactIndex] = contactnum;
                        contactIndex++;
                    } while (setScreenCursor.moveToNext());

                }
            }
            setScreenCursor.close();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Scales the views from a 1080 x 1920 design with integer division: on 720 x 1280 the buttons
     * get 313 x 66, the bottom bar 86 high, and the accept and decline icons 166 x 166.
     */
    void setLayout() {

        int width_px = (getResources().getDisplayMetrics().widthPixels);
        int height_px = (getResources().getDisplayMetrics().heightPixels);
        int bttn_width = width_px * 470 / 1080;
        int bttn_height = height_px * 100 / 1920;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bttn_width, bttn_height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Both buttons share one params object, and a new object is made before each later use.
        set_all_id.setLayoutParams(params);
        to_contact_id.setLayoutParams(params);

        int bmt_lay_height = height_px * 130 / 1920;

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bmt_lay_height);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bmt_lay_id.setLayoutParams(params);


        int cb_width = width_px * 250 / 1080;
        int cb_height = height_px * 250 / 1920;

        params = new RelativeLayout.LayoutParams(cb_width, cb_height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        c_accept_id.setLayoutParams(params);
        c_decline_id.setLayoutParams(params);

    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Builds an android.resource URI from the package name and the raw video resource chosen
        // by Caller_Utils.pos.
        String path="android.resource://" + getPackageName() + "/" + video_list[Caller_Utils.pos];

        mp = new MediaPlayer();
        mp.setDisplay(holder);

        try {
            mp.setDataSource(this, Uri.parse(path));
            // prepare blocks until the player is ready; the video then loops with volume 0. Any
            // failure is swallowed, leaving the surface without video.
            mp.prepare();
        mp.setLooping(true);
            mp.setVolume(0, 0);
            mp.start();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // surfaceCreated makes a new player when the surface comes back.
        mp.release();
    }

    /**
     * These fields hold the wallpaper step's objects and are only used in onCreate.
     */
    WallpaperManager wallpaperManager;
    BitmapDrawable bitmapDrawable;
    ImageView img;
    Bitmap bitmap1;
}
