/*
 * Splash screen that waits about four seconds before opening Caller_ExitDialog. When the device is
 * online, it first has Utils build the start and exit app-wall layouts, which Caller_Start reads
 * later. The Thread passed to runOnUiThread is used only as a Runnable: onCreate already runs on
 * the UI thread, so its body runs at once and no new thread starts. The wait runs in an AsyncTask,
 * and onPostExecute opens the next screen.
 */
package com.branenex.ashis.mani.callerscreenled;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.mobmatrix.mobmatrixappwall.rest.AppStatus;

public class Caller_Splash extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        runOnUiThread(new Thread(new Runnable() {
            public void run() {
                if (AppStatus.getInstance(Caller_Splash.this).isOnline()) {
                    /*****Mob Matrix App Wall start in Your Application*****/
                    Utils.StartAppWall(Caller_Splash.this);

                    /*****Mob Matrix App Wall Exit in Your Application*****/
                    Utils.ExitAppWall(Caller_Splash.this);

                }
            }
        }));

        LongOperation perform_operation=new LongOperation();
        perform_operation.execute();
    }

    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Five sleeps of 850 ms make a wait of about 4250 ms.
            for (int i = 0; i < 5; i++) {
                try {
                    Thread.sleep(850);
                } catch (InterruptedException e) {
                    // Clears the interrupt flag and carries on the loop, so an interrupt only cuts
                    // one sleep short.
                    Thread.interrupted();
                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            // Left with back during the wait: nothing more to open.
            if (isFinishing()) return;
            Caller_MyClass mc = new Caller_MyClass();
            // Passes the key "oneTime" and the value true to Caller_MyClass before the next screen
            // opens.
            mc.sharedPrefepenceAceptingBoolean(Caller_Splash.this, "oneTime", true);
            startActivity(new Intent(getApplicationContext(), Caller_ExitDialog.class));
            finish();
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
