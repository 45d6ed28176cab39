/*
 * Holds the main menu: two buttons open Caller_Themes and Caller_Setting, one opens previews, one
 * shares, and the back control returns to the start screen. The two shared interstitials in Utils
 * are prepared in onCreate. Each gets an AdListener whose onAdClosed does the navigation. A click
 * shows the matching ad when it is loaded, and the listener then moves on once it is closed. When
 * the ad is not ready, the click navigates at once. The setup in onCreate must run before any
 * click for the ad path to lead anywhere.
 */
package com.branenex.ashis.mani.callerscreenled;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Caller_Buttons extends Activity implements View.OnClickListener {
    Button btn_createvideo_id,btn_mycreations_id,btn_previews_id,btn_share_id;
    TextView slect_back_id;
    /**
     * Used only for the share action; no state of it is read here.
     */
    Caller_MyClass myClass=new Caller_MyClass();
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buttons);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // setAdListener is called on Utils.mInterstitialAd1 right after this, so this call must
        // leave that field set or onCreate throws.
        Utils.AdMobInterstitialAd1(Caller_Buttons.this);

        // Showing the ad in onClick does not navigate; the move to Caller_Themes happens only when
        // the user closes the ad, here.
        Utils.mInterstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // CLEAR_TOP with SINGLE_TOP reuses an existing Caller_Themes on the stack and
                // drops what sits above it, rather than stacking a second copy.
                startActivity(new Intent(getApplicationContext(),Caller_Themes.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
        });

        Utils.AdMobInterstitialAd2(Caller_Buttons.this);

        // Same pattern as the first ad, except closing this one leads to Caller_Setting.
        Utils.mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(getApplicationContext(),Caller_Setting.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
        });

        btn_createvideo_id=findViewById(R.id.btn_createvideo_id);
        btn_mycreations_id=findViewById(R.id.btn_mycreations_id);
        btn_previews_id=findViewById(R.id.btn_previews_id);
        btn_share_id=findViewById(R.id.btn_share_id);
        // back_id is a TextView used as a back control; it leads to Caller_Start, not to About as
        // the system back key does.
        slect_back_id=findViewById(R.id.back_id);

        btn_createvideo_id.setOnClickListener(this);
        btn_mycreations_id.setOnClickListener(this);
        btn_previews_id.setOnClickListener(this);
        btn_share_id.setOnClickListener(this);

        slect_back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Caller_Start.class));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_createvideo_id:
                // If the ad is missing or still loading, the click falls through to direct
                // navigation, so a tap never does nothing.
                if(Utils.mInterstitialAd1 != null && Utils.mInterstitialAd1.isLoaded()) {
                    Utils.mInterstitialAd1.show();
                }else {
                    startActivity(new Intent(Caller_Buttons.this, Caller_Themes.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    finish();
                }
                break;

            case R.id.btn_mycreations_id:

                // The "my creations" button opens Caller_Setting, through the second interstitial
                // when it is loaded.
                if(Utils.mInterstitialAd2 != null && Utils.mInterstitialAd2.isLoaded()) {
                    Utils.mInterstitialAd2.show();
                }else {
                    startActivity(new Intent(Caller_Buttons.this, Caller_Setting.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    finish();
                }
                break;

            case R.id.btn_previews_id:
                startActivity(new Intent(getApplicationContext(), Caller_Previews.class));
                finish();
                break;

            // Share does not finish the menu, so the user comes back here after the share flow.
            case R.id.btn_share_id:
                myClass.share(this);
                break;
        }
    }

    /**
     * System back returns to Caller_About, while the on-screen back control goes to Caller_Start.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), Caller_About.class));
        finish();
    }
}
