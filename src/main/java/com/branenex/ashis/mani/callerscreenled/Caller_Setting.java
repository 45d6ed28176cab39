/*
 * Settings screen with two on/off toggles stored in the "ColorPhone" preferences under "bf" and
 * "cs", plus a banner ad at the top. onCreate reads both flags once and sets the toggle images
 * from them. Each card click then re-reads its flag from storage, writes the opposite value and
 * swaps that card's image. Back always leads to Caller_Buttons.
 */
package com.branenex.ashis.mani.callerscreenled;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Caller_Setting extends Activity{
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    boolean bf_b, cs_b;
    ImageView img_bf, cs;
    TextView back_id;
    CardView card_view_callservice, card_view_blinkflash;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        sharedpreferences = getSharedPreferences("ColorPhone", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Both flags default to true, so on a fresh install both toggles show as on.
        bf_b = sharedpreferences.getBoolean("bf",true);
        cs_b = sharedpreferences.getBoolean("cs",true);

        img_bf = findViewById(R.id.img_bf);
        back_id = findViewById(R.id.back_id);
        cs = findViewById(R.id.cs);

        card_view_callservice = findViewById(R.id.card_view_callservice);
        card_view_callservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the stored value rather than trusting the field, because neither handler
                // writes the new value back into cs_b or bf_b, so the fields go stale after the
                // first click.
                cs_b = sharedpreferences.getBoolean("cs",true);
                if(cs_b){
                    editor.putBoolean("cs",false);
                    // commit writes synchronously, so the next click's getBoolean already sees the
                    // new value.
                    editor.commit();
                    cs.setImageResource(R.drawable.toggle1_off);
                }else {
                    editor.putBoolean("cs",true);
                    editor.commit();
                    cs.setImageResource(R.drawable.toggle1_on);
                }

            }
        });

        card_view_blinkflash = findViewById(R.id.card_view_blinkflash);

        card_view_blinkflash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bf_b = sharedpreferences.getBoolean("bf",true);
                if(bf_b){
                    editor.putBoolean("bf",false);
                    editor.commit();
                    img_bf.setImageResource(R.drawable.toggle1_off);
                }else {
                    editor.putBoolean("bf",true);
                    editor.commit();
                    img_bf.setImageResource(R.drawable.toggle1_on);

                }
            }
        });

        // Runs after the listeners are attached, but it uses only the values read at start, so the
        // images match storage before any click.
        if(bf_b){
            img_bf.setImageResource(R.drawable.toggle1_on);
        }else {
            img_bf.setImageResource(R.drawable.toggle1_off);
        }

        if(cs_b){
            cs.setImageResource(R.drawable.toggle1_on);
        }else {
            cs.setImageResource(R.drawable.toggle1_off);
        }

        back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed already finishes this screen; Caller_Buttons is then opened in its
        // place.
        startActivity(new Intent(getApplicationContext(),Caller_Buttons.class));
        finish();
    }
}
