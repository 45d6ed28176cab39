/*
 * Opens each menu activity as the manifest declares it, taps a button or presses back, and reads
 * which activity was started next. open() runs an activity to resumed through
 * buildActivity().setup(). next() takes the next started activity off Robolectric's queue. Both
 * are static because ThemesTest reuses them. Other tests check the exit panel's delayed reveal,
 * the rate and share intents, the preview swipe limit, and the settings cards that flip "cs" and
 * "bf" in ColorPhone.
 */
package com.branenex.ashis.mani.callerscreenled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The menu screens, each opened as the manifest declares it, with the screen that its buttons open.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    static <T extends Activity> T open(Class<T> screen) {
        // Built without an intent, so the activity receives Robolectric's default one.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The class of the activity that the app started last, or null. */
    static String next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Each call removes the intent it returns, so two starts need two calls.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void startOpensAbout() {
        open(Caller_Start.class).findViewById(R.id.btn_start_id).performClick();
        assertEquals(Caller_About.class.getName(), next());
    }

    @Test
    public void aboutNextOpensButtonsAndBackOpensExit() {
        open(Caller_About.class).findViewById(R.id.btn_next_id).performClick();
        assertEquals(Caller_Buttons.class.getName(), next());
        open(Caller_About.class).onBackPressed();
        assertEquals(Caller_Exit.class.getName(), next());
    }

    @Test
    public void privacyLoadsPolicyAndBackOpensAbout() {
        Caller_Privacy privacy = open(Caller_Privacy.class);
        WebView webView = privacy.findViewById(R.id.webview_id);
        // The privacy screen loads its policy page into the WebView while it is being created,
        // before any tap.
        assertEquals("https://privacy.example/policy", shadowOf(webView).getLastLoadedUrl());
        privacy.onBackPressed();
        assertEquals(Caller_About.class.getName(), next());
    }

    @Test
    public void exitPanelSlidesInAfterTwoSecondsAndExitOpensDialog() {
        Caller_Exit exit = open(Caller_Exit.class);
        View panel = exit.findViewById(R.id.ll_id);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // The panel starts invisible and becomes visible only after the main looper has advanced
        // 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.VISIBLE, panel.getVisibility());
        exit.findViewById(R.id.exit_id).performClick();
        assertEquals(Caller_ExitDialog.class.getName(), next());
    }

    @Test
    public void exitDialogRateOpensThisAppsStorePage() {
        open(Caller_ExitDialog.class).findViewById(R.id.btn_home_id).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.branenex.ashis.mani.callerscreenled", store.getDataString());
    }

    @Test
    public void buttonsOpenThemesSettingsAndStartWhileNoAdIsLoaded() {
        // As the test's name says, these taps run with no ad loaded, and each one opens its screen
        // directly.
        open(Caller_Buttons.class).findViewById(R.id.btn_createvideo_id).performClick();
        assertEquals(Caller_Themes.class.getName(), next());
        open(Caller_Buttons.class).findViewById(R.id.btn_mycreations_id).performClick();
        assertEquals(Caller_Setting.class.getName(), next());
        open(Caller_Buttons.class).findViewById(R.id.back_id).performClick();
        assertEquals(Caller_Start.class.getName(), next());
    }

    @Test
    public void shareOffersTheStoreLink() {
        open(Caller_Buttons.class).findViewById(R.id.btn_share_id).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent in EXTRA_INTENT. Its text is the app name, ": ",
        // and the link from Utils.MyStoreLink.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.branenex.ashis.mani.callerscreenled"));
    }

    @Test
    public void previewsSwipeToTheSecondImageAndNoFurther() {
        Caller_Previews previews = open(Caller_Previews.class);
        ImageView image = previews.findViewById(R.id.imageView1);
        // getCreatedFromResId reports which drawable resource the ImageView's background was made
        // from.
        assertEquals(R.drawable.preview_screen_1, shadowOf(image.getBackground()).getCreatedFromResId());
        swipeLeft(previews);
        assertEquals(R.drawable.preview_screen_2, shadowOf(image.getBackground()).getCreatedFromResId());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        swipeLeft(previews);
        // At the second and last image, a further left swipe shows a toast and leaves the image
        // unchanged.
        assertEquals("No More Images To Swipe", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.preview_screen_2, shadowOf(image.getBackground()).getCreatedFromResId());
    }

    /**
     * A down event at x 300 and an up event at x 100 on the same y make a 200-pixel move to the
     * left. Both events go straight to the activity's onTouchEvent.
     */
    private static void swipeLeft(Activity activity) {
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void settingsCardsFlipCallerScreenAndBlinkFlash() {
        Caller_Setting setting = open(Caller_Setting.class);
        SharedPreferences prefs = setting.getSharedPreferences("ColorPhone", Activity.MODE_PRIVATE);
        ImageView cs = setting.findViewById(R.id.cs);
        ImageView bf = setting.findViewById(R.id.img_bf);
        // Both toggles start on. Each card tap flips the stored boolean in ColorPhone and swaps
        // the icon to match.
        assertEquals(R.drawable.toggle1_on, shadowOf(cs.getDrawable()).getCreatedFromResId());

        setting.findViewById(R.id.card_view_callservice).performClick();
        assertFalse(prefs.getBoolean("cs", true));
        assertEquals(R.drawable.toggle1_off, shadowOf(cs.getDrawable()).getCreatedFromResId());
        setting.findViewById(R.id.card_view_callservice).performClick();
        assertTrue(prefs.getBoolean("cs", false));
        assertEquals(R.drawable.toggle1_on, shadowOf(cs.getDrawable()).getCreatedFromResId());

        setting.findViewById(R.id.card_view_blinkflash).performClick();
        assertFalse(prefs.getBoolean("bf", true));
        assertEquals(R.drawable.toggle1_off, shadowOf(bf.getDrawable()).getCreatedFromResId());
        setting.findViewById(R.id.card_view_blinkflash).performClick();
        assertTrue(prefs.getBoolean("bf", false));
        assertEquals(R.drawable.toggle1_on, shadowOf(bf.getDrawable()).getCreatedFromResId());
    }
}
