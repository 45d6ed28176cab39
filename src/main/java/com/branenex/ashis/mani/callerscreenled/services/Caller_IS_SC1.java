/*
 * Shows a full-screen overlay over a ringing call and plays a looping, muted theme video behind
 * the caller's name, number and picture, which come from Caller_Utils' static fields. onCreate
 * first saves the current screen brightness and raises it to the top. It then wires the accept and
 * decline buttons to TelecomManager and adds the view through WindowManager. Playback follows the
 * video surface: surfaceCreated builds a MediaPlayer for videoUri() and surfaceDestroyed releases
 * it. Each button calls stopSelf, which leads to onDestroy, where the overlay is removed and any
 * remaining player is released. A subclass changes the video by overriding videoUri() alone.
 */
package com.branenex.ashis.mani.callerscreenled.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.ashis.mani.callerscreenled.Caller_Utils;
import com.branenex.ashis.mani.callerscreenled.R;
import com.branenex.ashis.mani.callerscreenled.recevers.Caller_IncomingBroadcastReceiver;

/**
 * Shows the themed caller screen over a ringing call, started by Caller_IncomingBroadcastReceiver
 * and stopped by the receivers once the call is answered or ends. The theme video is
 * video_list[Caller_IncomingBroadcastReceiver.pos].
 */
public class Caller_IS_SC1 extends Service implements SurfaceHolder.Callback {
    /**
     * Kept in a field so that onDestroy removes the same view from the same manager that added it.
     */
    WindowManager windowManager;
    View screen;
    /**
     * Non-null only from surfaceCreated until surfaceDestroyed, so onDestroy checks for null
     * before releasing.
     */
    MediaPlayer mp;
    /**
     * Indexed by Caller_IncomingBroadcastReceiver.pos in videoUri, so pos must lie in 0..5 for
     * this class; for example, pos 2 picks R.raw.video_9.
     */
    int[] video_list = {R.raw.video_1, R.raw.video_8, R.raw.video_9, R.raw.video_10, R.raw.video_3, R.raw.video_12};

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started, never bound, so it has no binder to hand out.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The old brightness is kept for Caller_EndDetectReceiver, which writes it back.
        Caller_Utils.brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Caller_Utils.brightness);
        // 255 is the top of the SCREEN_BRIGHTNESS range, so the caller screen always shows at full
        // brightness, whatever the earlier setting.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);

        screen = LayoutInflater.from(this).inflate(R.layout.calling_screen2, null);
        screen.findViewById(R.id.bmt_lay_id).setVisibility(View.GONE);
        ((TextView) screen.findViewById(R.id.c_name_id)).setText(Caller_Utils.name);
        ((TextView) screen.findViewById(R.id.c_num_id)).setText(Caller_Utils.number);
        ((ImageView) screen.findViewById(R.id.c_img_id)).setImageBitmap(Caller_Utils.img);

        final TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
        View c_accept_id = screen.findViewById(R.id.c_accept_id);
        c_accept_id.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        c_accept_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answers the call. stopSelf then ends the service, and onDestroy takes the
                // overlay down.
                telecomManager.acceptRingingCall();
                stopSelf();
            }
        });
        screen.findViewById(R.id.c_decline_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects the ringing call; CallsTest checks that this tap leaves the service
                // stopped by itself.
                telecomManager.endCall();
                stopSelf();
            }
        });

        // Playback starts in surfaceCreated, once the surface exists.
        ((SurfaceView) screen.findViewById(R.id.bg_video_id)).getHolder().addCallback(this);

        // TYPE_APPLICATION_OVERLAY draws above other apps and needs the draw-over-apps permission.
        // FLAG_SHOW_WHEN_LOCKED and FLAG_TURN_SCREEN_ON let the screen appear on a locked or
        // sleeping phone.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(screen, params);
    }

    /**
     * The theme's video; Caller_IS_SC2 plays the custom one instead.
     */
    Uri videoUri() {
        return Uri.parse("android.resource://" + getPackageName() + "/" + video_list[Caller_IncomingBroadcastReceiver.pos]);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mp = new MediaPlayer();
        mp.setDisplay(holder);
        try {
            mp.setDataSource(this, videoUri());
            // prepare is synchronous. If setDataSource or prepare throws, start is never reached
            // and the player stays silent without playing.
            mp.prepare();
            mp.setLooping(true);
            // The video loops and is muted, so the ringtone stays audible.
            mp.setVolume(0, 0);
            mp.start();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // As in the previews: surfaceCreated makes a new player when the surface comes back.
        mp.release();
        // Cleared so that onDestroy does not release the same player a second time.
        mp = null;
    }

    @Override
    public void onDestroy() {
        // The overlay is removed first, so the window is gone even when no player remains to
        // release.
        windowManager.removeView(screen);
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }
}
