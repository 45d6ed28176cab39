/*
 * Sends PHONE_STATE_CHANGED broadcasts through the app's receivers and checks what follows each
 * one: which caller-screen service starts, what its overlay shows and how it stops, the flash
 * blink, and the call type settled once the line is idle. phone() broadcasts a state and then
 * advances the main looper so that the receivers and their posted work run. startedService() takes
 * the next started service off Robolectric's queue. The receivers and Caller_Utils keep the call's
 * state in static fields across broadcasts, so every test begins after an idle broadcast.
 */
package com.branenex.ashis.mani.callerscreenled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.branenex.ashis.mani.callerscreenled.recevers.Caller_NotificationReceiver;
import com.branenex.ashis.mani.callerscreenled.services.Caller_IS_SC1;
import com.branenex.ashis.mani.callerscreenled.services.Caller_IS_SC2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * What the app does on a call, started as the phone starts it: a PHONE_STATE broadcast that
 * reaches the manifest's three receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * The receivers match this number to stored rows saved as "5551234567", without the "+1", as
     * the set-screen and block-list cases below show.
     */
    static final String CALLER = "+15551234567";

    Application app = RuntimeEnvironment.getApplication();

    void phone(String state) {
        phone(state, CALLER);
    }

    void phone(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Runs all main-looper work due within 100 ms, including anything the receivers post with
        // a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    String startedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Each call removes one intent from the queue. It returns null when no service was started
        // since the last call.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Before
    public void noCallInProgress() {
        // The receivers keep the call's history in static fields; an idle line clears it.
        phone(TelephonyManager.EXTRA_STATE_IDLE);
    }

    @Test
    public void ringingStartsTheCallerScreenOfTheCallersTheme() {
        // "pos" 2 is the theme for all calls. With no set-screen row for this caller, the plain
        // SC1 screen starts.
        app.getSharedPreferences("ColorPhone", Context.MODE_PRIVATE).edit().putInt("pos", 2).commit();
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(Caller_IS_SC1.class.getName(), startedService());

        Caller_DataBaseHelper mydb = new Caller_DataBaseHelper(app);
        // A row for the caller with marker "100" selects SC2 and copies that row's video into
        // Caller_Utils.video_url.
        mydb.InsertSetScreen("5551234567", "100", "/sdcard/Movies/clip.mp4");
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(Caller_IS_SC2.class.getName(), startedService());
        assertEquals("/sdcard/Movies/clip.mp4", Caller_Utils.video_url);

        // With "cs" stored as false, ringing starts no caller screen at all.
        app.getSharedPreferences("ColorPhone", Context.MODE_PRIVATE).edit().putBoolean("cs", false).commit();
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(startedService());
    }

    @Test
    public void callerScreenShowsTheCallerAtFullBrightnessUntilDeclined() {
        // Storing 80 before ringing lets the test tell the saved value apart from the 255 that the
        // service writes.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 80);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        ServiceController<Caller_IS_SC1> controller =
                Robolectric.buildService(Caller_IS_SC1.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Caller_IS_SC1 service = controller.get();
        assertEquals(80, Caller_Utils.brightness);
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));

        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        List<View> overlay = windows.getViews();
        assertEquals(1, overlay.size());
        // No contact answers for this caller here, so the name reads "Unknown" and the number is
        // shown without the "+1".
        assertEquals("Unknown", ((TextView) overlay.get(0).findViewById(R.id.c_name_id)).getText().toString());
        assertEquals("5551234567", ((TextView) overlay.get(0).findViewById(R.id.c_num_id)).getText().toString());

        SurfaceHolder holder = ((SurfaceView) overlay.get(0).findViewById(R.id.bg_video_id)).getHolder();
        // The surface callbacks are invoked directly so the test can check that the player reaches
        // END, meaning released, once the surface goes.
        service.surfaceCreated(holder);
        // The player is read before surfaceDestroyed, because that call sets the field to null.
        MediaPlayer mp = ReflectionHelpers.getField(service, "mp");
        service.surfaceDestroyed(holder);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());

        // Decline calls endCall and then stopSelf; destroying the controller then runs onDestroy,
        // which removes the overlay.
        overlay.get(0).findViewById(R.id.c_decline_id).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void ringingBlinksTheFlashWhenBlinkFlashIsOn() {
        // Blink flash is on by default, so ringing turns the torch on within 500 ms and then off,
        // with the preview stopped, within the next 500 ms.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Camera camera = Caller_NotificationReceiver.camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(shadowOf(camera).isPreviewing());
    }

    @Test
    public void idleLineSettlesTheCallType() {
        // Ringing followed directly by idle settles as "ms"; ringing, then off-hook, then idle
        // settles as "cd".
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals("ms", Caller_Utils.call_type);

        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals("cd", Caller_Utils.call_type);

        // An outgoing call does not make the next missed call look answered.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals("ms", Caller_Utils.call_type);

        // Once the caller's number is on the block list, a ringing-then-idle call settles as "cd"
        // instead of "ms".
        new Caller_DataBaseHelper(app).InsertNumber("5551234567");
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals("cd", Caller_Utils.call_type);
    }

    @Test
    public void aCallWithoutTheNumberGetsTheDefaultScreenAndACallType() {
        // Outgoing calls, and phones that keep the number back, send no EXTRA_INCOMING_NUMBER.
        phone(TelephonyManager.EXTRA_STATE_RINGING, null);
        // With no number there is no set-screen row to match, so the default SC1 screen starts.
        // The call still gets a type when it ends.
        assertEquals(Caller_IS_SC1.class.getName(), startedService());
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals("cd", Caller_Utils.call_type);
    }

    @Test
    public void answeringStopsBothScreensAndRestoresBrightness() {
        // Caller_Utils.brightness is set as if a caller screen had saved 80 while the screen sits
        // at 255.
        Caller_Utils.brightness = 80;
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        shadowOf(app).clearStartedServices();
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // Off-hook stops both screens, SC1 first and then SC2, whichever one was running, and
        // writes the saved brightness back.
        assertEquals(Caller_IS_SC1.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Caller_IS_SC2.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(80, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        // Idle closes the call, so the receivers' static state does not carry an open call past
        // this test.
        phone(TelephonyManager.EXTRA_STATE_IDLE);
    }
}
