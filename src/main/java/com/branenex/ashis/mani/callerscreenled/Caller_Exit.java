/*
 * Holds the exit screen. After a two-second delay a button panel slides up into view. The panel
 * offers a path to the exit dialog and a path back to About. When the device is online, a view
 * shared through Utils.exit is placed into an ad container, and it is removed again when the
 * screen is destroyed. The back key does nothing here.
 */
package com.branenex.ashis.mani.callerscreenled;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mobmatrix.mobmatrixappwall.rest.AppStatus;

public class Caller_Exit extends Activity{
    Button exit_id,home_id;
    LinearLayout ll_id;
    LinearLayout layout_ad;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_page);

        exit_id=findViewById(R.id.exit_id);
        home_id=findViewById(R.id.home_id);
        ll_id=findViewById(R.id.ll_id);
        // Hidden first so the panel is not seen at its final place before the delayed slide
        // starts.
        ll_id.setVisibility(View.INVISIBLE);

        Handler handler = new Handler();
        // After 2000 ms the panel moves from 150 px below its place to 1 px below it over 1000 ms,
        // at constant speed. It is made visible right after start() so it appears already offset.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_id,
                        "translationY", 150, 1);
                objectAnimator.setDuration(1000);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.start();
                ll_id.setVisibility(View.VISIBLE);
            }
        }, 2000);

        exit_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Caller_ExitDialog.class));
                finish();
            }
        });

        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Caller_About.class));
                finish();
            }
        });

        // layout_ad is set only inside this branch, so when offline it stays null and nothing is
        // attached.
        if (AppStatus.getInstance(this).isOnline()) {
            pref = PreferenceManager.getDefaultSharedPreferences(this);
            layout_ad = findViewById(R.id.exit_appwall_id);
            // addView throws if the shared view still has a parent; any such failure is swallowed
            // and the container stays empty.
            try {
                if (Utils.exit != null) {
                    layout_ad.addView(Utils.exit);
                }
            }catch (Exception e){

            }
        }
    }
    /**
     * Detaching here frees the shared Utils.exit view, so a later exit screen can attach it again.
     * When offline, layout_ad is null and the catch absorbs the call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (Utils.exit != null)
                layout_ad.removeAllViews();
        }catch (Exception e) {

        }
    }

    /**
     * Empty override: back is ignored, so only the two buttons leave this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
