/*
 * Shows a fixed privacy policy page in a WebView. Back returns to the about screen.
 */
package com.branenex.ashis.mani.callerscreenled;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class Caller_Privacy extends Activity {

    WebView webview_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);

        webview_id = findViewById(R.id.webview_id);
        // Loaded once in onCreate with default WebView settings.
        webview_id.loadUrl("https://privacy.example/policy");
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; About is then started anew, since it finished itself when
        // opening this page.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), Caller_About.class));
        finish();
    }
}
