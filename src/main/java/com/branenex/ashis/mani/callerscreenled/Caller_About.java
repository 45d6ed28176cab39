/*
 * Holds the about screen, which loads a banner ad and offers two buttons: one opens the main menu
 * (Caller_Buttons) and one opens the privacy page. Each of these exits closes this screen.
 * Pressing back leads to the exit screen instead of leaving the app.
 */
package com.branenex.ashis.mani.callerscreenled;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Caller_About extends Activity implements View.OnClickListener {

    Button btn_privacy_id,btn_next_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        // The banner loads as soon as the layout is set, with a default request and no listener.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        btn_privacy_id  = findViewById(R.id.btn_privacy_id);
        btn_next_id  = findViewById(R.id.btn_next_id);

        btn_privacy_id.setOnClickListener(this);
        btn_next_id.setOnClickListener(this);
    }

    /**
     * Both buttons call finish() after starting the next screen, so About is not left under it on
     * the back stack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_id:
                startActivity(new Intent(getApplicationContext(), Caller_Buttons.class));
                finish();
                break;

            case R.id.btn_privacy_id:
                startActivity(new Intent(getApplicationContext(), Caller_Privacy.class));
                finish();
                break;
        }
    }

    /**
     * super.onBackPressed() already finishes this activity by default; the exit screen is started
     * afterwards, so back leads to Caller_Exit and not out of the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), Caller_Exit.class));
        finish();
    }
}
