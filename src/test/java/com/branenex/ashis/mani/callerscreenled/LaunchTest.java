/*
 * Resolves the launcher activity through the package manager, as a phone's home screen would, and
 * checks that it is Caller_Splash. It then runs that activity in real time until it finishes. From
 * there it follows the started intents: the splash sets "oneTime" and opens Caller_ExitDialog, and
 * the dialog, while "oneTime" is true, clears the flag and opens Caller_Start. That landing
 * screen's button texts are printed. A second test checks that pressing back during the splash
 * leaves nothing started and "oneTime" unset.
 */
package com.branenex.ashis.mani.callerscreenled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone's launcher does and follows it to the screen it lands on. The README's
 * start command runs this test alone; it prints that screen and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherSplashLeadsThroughExitDialogToStartOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first resolved activity is taken; the assert below fails if it is not the splash.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        assertEquals(Caller_Splash.class, launcher);

        Activity splash = Robolectric.buildActivity(launcher).setup().get();
        // The splash waits about 4.25 s on a background thread before it moves on.
        long deadline = System.currentTimeMillis() + 10000;
        // Real sleeps are needed because the splash waits on a background thread rather than on
        // the main looper. Each idle() then runs whatever that thread has posted. The 10 s
        // deadline allows well beyond the roughly 4.25 s wait.
        while (!splash.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(splash.isFinishing());
        // Online, the splash built both app walls.
        assertNotNull(Utils.start);
        assertNotNull(Utils.exit);
        // The splash sets "oneTime" before it opens the exit dialog. The dialog then reads the
        // flag to decide whether to open Caller_Start.
        assertTrue(new Caller_MyClass().sharedPrefepenceReturningBoolean(app, "oneTime"));
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(Caller_ExitDialog.class.getName(), dialog.getComponent().getClassName());

        // setup() runs the dialog to resumed. With "oneTime" true, it clears the flag and starts
        // Caller_Start.
        Robolectric.buildActivity(Caller_ExitDialog.class, dialog).setup();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(Caller_Start.class.getName(), start.getComponent().getClassName());
        assertFalse(new Caller_MyClass().sharedPrefepenceReturningBoolean(app, "oneTime"));

        Activity landed = Robolectric.buildActivity(Caller_Start.class, start).setup().get();
        System.out.println("Landed on " + landed.getClass().getSimpleName() + ", buttons: " + buttonTexts(landed.getWindow().getDecorView()));

        // A second exit dialog, with "oneTime" now false, opens nothing.
        Robolectric.buildActivity(Caller_ExitDialog.class).setup();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(Caller_Splash.class).setup().get();
        splash.onBackPressed();
        // 6 s is past the splash's roughly 4.25 s wait, so any start it still meant to make would
        // already be posted.
        Thread.sleep(6000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertFalse(new Caller_MyClass().sharedPrefepenceReturningBoolean(app, "oneTime"));
    }

    /**
     * Walks the view tree depth first and collects "[text] " for each Button in order. For
     * example, buttons "Start" and "Rate" give "[Start] [Rate] ", and a tree with no buttons gives
     * "".
     */
    private static String buttonTexts(View view) {
        if (view instanceof Button) {
            return "[" + ((Button) view).getText() + "] ";
        }
        String texts = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts += buttonTexts(((ViewGroup) view).getChildAt(i));
            }
        }
        return texts;
    }
}
