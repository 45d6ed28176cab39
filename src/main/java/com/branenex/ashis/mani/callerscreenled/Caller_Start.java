/*
 * Start page that shows the app-wall layout Utils.StartAppWall built earlier, if one exists and
 * the device is online. The start button opens Caller_About and closes this page. Back opens
 * Caller_About only when online. onDestroy empties the container so the shared static layout is
 * detached from this screen.
 */
package com.branenex.ashis.mani.callerscreenled;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mobmatrix.mobmatrixappwall.rest.AppStatus;

public class Caller_Start  extends Activity implements View.OnClickListener {

    Button btn_start_id;
    LinearLayout start_appwall_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_page);

        btn_start_id =  findViewById(R.id.btn_start_id);
        btn_start_id.setOnClickListener(this);

        start_appwall_id = findViewById(R.id.start_appwall_id);

        if (AppStatus.getInstance(this).isOnline()) {
            try {
                //**----- Start App Wall for Your Application-----**//
                if(Utils.start != null){
                    // Utils.start is one static view shared by every instance; addView throws if
                    // it still has a parent, and the catch below swallows that.
                    start_appwall_id.addView(Utils.start);
                }
            } catch (Exception e) {

            }
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_start_id:
                startActivity(new Intent(getApplicationContext(), Caller_About.class));
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // super finishes this page first; when offline, back simply leaves with no new screen.
        super.onBackPressed();

        if (AppStatus.getInstance(Caller_Start.this).isOnline()) {
            startActivity(new Intent(getApplicationContext(), Caller_About.class));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (Utils.start != null) {
                // Detaches the shared layout so a later instance can add it again without a parent
                // conflict.
                start_appwall_id.removeAllViews();
            }
        } catch (Exception e) {
        }
    }
}
