/*
 * Previews the incoming-call screen with a custom video read from Caller_Utils.video_url, and lets
 * the user apply it to all calls or to one picked contact. onCreate opens the database, restores a
 * saved video address into Caller_Utils.video_url, wires the views and starts muted, looping
 * playback through the SurfaceHolder callbacks. Applying to all calls saves position 100 together
 * with the video address in the "ColorPhone" preferences. Applying to one contact runs the contact
 * picker, then onActivityResult, retrieveContactNumber and insert, which stores "100" with the
 * same address. The number list and the database handle are static, so every instance shares them.
 */
package com.branenex.ashis.mani.callerscreenled;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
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

public class Caller_Screen2 extends Activity implements SurfaceHolder.Callback {
    ImageView c_img_id, c_decline_id, to_contact_id, c_accept_id, set_all_id;
    TextView c_name_id, c_num_id;
    Typeface typeface;
    Animation animation, shackAnim;

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    int position;

    /**
     * onCreate loads this from preferences, and only a non-empty value replaces
     * Caller_Utils.video_url.
     */
    String video_url;


    RelativeLayout front_lay_id;
    LinearLayout bmt_lay_id;

    static String contactnum;
    public static String[] contactnums;
    /**
     * insert clears this flag when the picked number is already stored, and resets it to true
     * after updating that row.
     */
    boolean firsttime = true;

    static Cursor setScreenCursor;
    static int contactIndex;

    String num;
    private Uri uriContact;
    private String contactID;

    /**
     * A new helper replaces this one on every onCreate, and the static field keeps the latest
     * instance.
     */
    static Caller_DataBaseHelper mydb;


    SurfaceView bg_video_id;
    private SurfaceHolder holder;
    private MediaPlayer mp;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calling_screen2);

        typeface = Typeface.createFromAsset(this.getAssets(), "font ebrima.ttf");
        firsttime = true;


        mydb = new Caller_DataBaseHelper(this);

        // The inner catch passes every exception up, so a failure in database setup or view wiring
        // ends as an Error with the message "Unable to connect".
        try {
            mydb.createDataBase();

            try {
                mydb.openDataBase();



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
                // Avatar size scales a 250-pixel design on a 1080-wide screen, so a 720-wide
                // screen gives 166 after integer division.
                int image_size = width_px * 250 / 1080;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(image_size, image_size);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                c_img_id.setLayoutParams(params);


                sharedpreferences = getSharedPreferences("ColorPhone", Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();

                position = sharedpreferences.getInt("pos", 0);
                // The empty default leaves Caller_Utils.video_url unchanged when nothing has been
                // saved; a saved address replaces it, so surfaceCreated plays the applied video.
                video_url = sharedpreferences.getString("video_url","");

                if(!video_url.equals(""))
                {
                    Caller_Utils.video_url = video_url;
                }

                // 100 is the position this screen saves, so the button starts applied only when
                // this screen's video is the one applied to all calls.
                if (position == 100) {
                    set_all_id.setImageResource(R.drawable.applied);
                }


                set_all_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves 100 with the current Caller_Utils.video_url, so the check above
                        // and the restore in onCreate find both values on the next start; commit
                        // writes synchronously.
                        editor.putInt("pos", 100);
                        editor.putString("video_url", Caller_Utils.video_url);
                        editor.commit();
                        set_all_id.setImageResource(R.drawable.applied);
                    }
                });


                to_contact_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        // onActivityResult only handles the picked contact when the request code
                        // is 222.
                        startActivityForResult(contactPickerIntent, 222);
                    }
                });


                front_lay_id = findViewById(R.id.front_lay_id);
                bmt_lay_id = findViewById(R.id.bmt_lay_id);

                front_lay_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each tap toggles the bottom bar; showing it plays the up animation and
                        // makes the bar visible at once.
                        if (bmt_lay_id.getVisibility() == View.GONE) {

                            animation = AnimationUtils.loadAnimation(Caller_Screen2.this, R.anim.up);
                            bmt_lay_id.startAnimation(animation);
                            bmt_lay_id.setVisibility(View.VISIBLE);
                        } else {

                            animation = AnimationUtils.loadAnimation(Caller_Screen2.this, R.anim.down);
                            bmt_lay_id.startAnimation(animation);
                            // The 300 ms delay lets the down animation play before the bar becomes
                            // GONE, and clearAnimation stops it first.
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

                shackAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                c_accept_id.startAnimation(shackAnim);


                // Sizing the surface to the screen and registering this activity as the callback
                // makes surfaceCreated start the video once the surface exists.
                getWindow().setFormat(PixelFormat.UNKNOWN);
                bg_video_id = findViewById(R.id.bg_video_id);
                holder = bg_video_id.getHolder();
                width_px = (getResources().getDisplayMetrics().widthPixels);
                int height_px = (getResources().getDisplayMetrics().heightPixels);
                holder.setFixedSize(width_px, height_px);
                holder.addCallback(this);
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


                // setLayout needs bmt_lay_id and the call icons found above, so it runs last.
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
                // A contact with no mobile-type number leaves num null and is reported here.
                if (num == null) {
                    Toast.makeText(Caller_Screen2.this, "Invalid Number", Toast.LENGTH_LONG).show();
                    return;
                }
                // Example: "+1 (555) 010-9999" strips to "+15550109999", twelve characters, whose
                // last ten, "5550109999", are stored; fewer than ten characters are rejected.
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
                    Toast.makeText(Caller_Screen2.this, "Invalid Number", Toast.LENGTH_LONG).show();

            }

        }


    }

    /**
     * Looks up the picked contact's _ID from the picker URI, then the first mobile-type phone
     * number with that ID, and stores it, or null, in num.
     */
    private void retrieveContactNumber() {


        // getting contacts ID
        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);


        // contactID is only assigned when the query returns a row.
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
     * Inserts a row when the table is empty or the number is new, and otherwise updates the
     * matching row. Either way it stores "100" and the current video address.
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

            mydb.InsertSetScreen(num, "100" , Caller_Utils.video_url);

        } else if (firsttime) {
            mydb.InsertSetScreen(num, "100", Caller_Utils.video_url);

        } else {
            mydb.UpdateSetScreen(num, "100", Caller_Utils.video_url);

            // Without this reset, a later new number would be updated instead of inserted.
            firsttime = true;
        }

    }

    /**
     * Fills contactnums from column 1 of every stored row, so an empty table gives a zero-length
     * array; exceptions are swallowed.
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

    void setLayout() {

        // Finds the two buttons again by the same ids used in onCreate, so the fields still refer
        // to the same views.
        set_all_id = findViewById(R.id.set_all_id);
        to_contact_id = findViewById(R.id.to_contact_id);

        // On a 720 x 1280 screen this gives buttons 313 x 66, a bottom bar 86 high, and call icons
        // 166 x 166, all by integer division.
        int width_px = (getResources().getDisplayMetrics().widthPixels);
        int height_px = (getResources().getDisplayMetrics().heightPixels);
        int bttn_width = width_px * 470 / 1080;
        int bttn_height = height_px * 100 / 1920;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bttn_width, bttn_height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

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

        // The accept and decline icons share one params object.
        c_accept_id.setLayoutParams(params);
        c_decline_id.setLayoutParams(params);

    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        mp = new MediaPlayer();
        mp.setDisplay(holder);

        try {
            // The source is whatever address Caller_Utils.video_url holds; an address that cannot
            // be opened fails inside the try and is swallowed, leaving the surface without video.
            mp.setDataSource(this, Uri.parse(Caller_Utils.video_url));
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

    @Override
    public void onBackPressed() {

        // reset stops playback and returns the player to its idle state before the activity
        // closes; surfaceDestroyed still releases it afterwards.
        mp.reset();


        super.onBackPressed();
    }

}
