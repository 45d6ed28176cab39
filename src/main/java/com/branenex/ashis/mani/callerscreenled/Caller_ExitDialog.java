/*
 * Holds the final exit prompt. On a stored "oneTime" flag it starts Caller_Start once and clears
 * the flag. "Yes" closes only this activity, and the other button calls rateMe.
 */
package com.branenex.ashis.mani.callerscreenled;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Caller_ExitDialog extends Activity implements View.OnClickListener {
    Button btn_yes_id,btn_home_id;
    Caller_MyClass myClass=new Caller_MyClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog);

        // When the flag reads true, Caller_Start opens over this dialog and the flag is stored as
        // false, so later visits skip the jump. This dialog is not finished and stays beneath.
        if (myClass.sharedPrefepenceReturningBoolean(this, "oneTime")) {
            startActivity(new Intent(getApplicationContext(), Caller_Start.class));
            myClass.sharedPrefepenceAceptingBoolean(this, "oneTime", false);
        }

        btn_yes_id=findViewById(R.id.btn_yes_id);
        btn_home_id=findViewById(R.id.btn_home_id);

        btn_yes_id.setOnClickListener(this);
        btn_home_id.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this activity finishes; screens started earlier without finish() may still be
            // on the stack.
            case R.id.btn_yes_id:
                finish();
                break;

            case R.id.btn_home_id:
                // Despite the button's id, this calls rateMe and leaves the dialog open.
                myClass.rateMe(this);
                break;
        }
    }

    /**
     * Back is ignored; the dialog is left only through its buttons.
     */
    @Override
    public void onBackPressed() {
    }
}
