/*
 * Checks the theme grid, Caller_Themes, and the two previews: Caller_Screen1 for a built-in theme
 * and Caller_Screen2 for a custom video. Each preview applies a theme either to all calls, through
 * ColorPhone's "pos" and "video_url", or to one contact, through a set-screen row. Before each
 * test, the overlay permission and all nine runtime permissions are granted. TestContacts is also
 * registered for the contacts and media authorities, so picked contacts and videos resolve to
 * TestContacts.row. The screens read the static Caller_Utils.pos and video_url, so tests set these
 * before opening a screen.
 */
package com.branenex.ashis.mani.callerscreenled;

import static com.branenex.ashis.mani.callerscreenled.MenuScreensTest.next;
import static com.branenex.ashis.mani.callerscreenled.MenuScreensTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The theme grid and the two caller-screen previews that apply a theme to all calls or to one
 * contact.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    /**
     * The permissions the grid requests, in the order that assertArrayEquals compares against the
     * repeated request.
     */
    static final String[] NINE = {Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA};

    Application app = RuntimeEnvironment.getApplication();
    /**
     * ColorPhone holds the theme applied to all calls: "pos" for the theme and "video_url" for a
     * custom video.
     */
    SharedPreferences colorPhone = app.getSharedPreferences("ColorPhone", Context.MODE_PRIVATE);

    @Before
    public void grantAll() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(NINE);
        // The static row is cleared so that a value left by an earlier test cannot answer this
        // test's queries.
        TestContacts.row.clear();
        Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(TestContacts.class, MediaStore.AUTHORITY);
    }

    @Test
    public void gridShowsSixThemesWithTheSavedOneAppliedAndOpensAPreview() {
        colorPhone.edit().putInt("pos", 1).commit();
        // The grid scrolls to the last tapped theme; this run starts at the top.
        Caller_Utils.pos = 0;
        Caller_Themes themes = open(Caller_Themes.class);
        // Idling lets the grid lay out its children, which getChildAt needs.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = themes.findViewById(R.id.grid);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("Downloaded", ((TextView) grid.getChildAt(0).findViewById(R.id.detect_txt_id)).getText());
        // The theme saved under "pos" 1 is marked "Applied"; the other themes read "Downloaded".
        assertEquals("Applied", ((TextView) grid.getChildAt(1).findViewById(R.id.detect_txt_id)).getText());

        shadowOf(app).clearNextStartedActivities();
        grid.getChildAt(3).performClick();
        // Tapping the fourth theme stores framepos 3 in MyPref for the preview to read, then opens
        // Caller_Screen1.
        assertEquals(3, app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("framepos", 0));
        assertEquals(Caller_Screen1.class.getName(), next());
    }

    @Test
    public void aDeniedPermissionAsksForAllNineAgain() {
        Caller_Themes themes = open(Caller_Themes.class);
        // A new int[9] is all zeros, which is PERMISSION_GRANTED. Only the camera, at index 8, is
        // marked denied.
        int[] lastDenied = new int[9];
        lastDenied[8] = PackageManager.PERMISSION_DENIED;
        // Denied for good ("don't ask again"): asking again would be refused at once, in a loop.
        themes.onRequestPermissionsResult(100, NINE, lastDenied);
        assertNull(shadowOf(themes).getLastRequestedPermission());

        // Once a rationale would show, the denial is not permanent, so all nine permissions are
        // requested again with code 100.
        shadowOf(themes.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        themes.onRequestPermissionsResult(100, NINE, lastDenied);
        ShadowActivity.PermissionsRequest request = shadowOf(themes).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(NINE, request.requestedPermissions);
    }

    @Test
    public void galleryAndCameraVideosOpenTheCustomPreview() {
        Caller_Themes themes = open(Caller_Themes.class);
        View bar = themes.findViewById(R.id.bottom_relay);
        themes.findViewById(R.id.sel_video).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // The media query for the picked uri answers with this DATA path, which becomes the video
        // to play.
        TestContacts.row.put(MediaStore.Video.Media.DATA, "/sdcard/Movies/clip.mp4");
        themes.findViewById(R.id.gall).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        Intent pick = shadowOf(themes).getNextStartedActivityForResult().intent;
        // A gallery result's content uri is resolved to its file path. A camera result, as shown
        // below, keeps its uri string unchanged.
        shadowOf(themes).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/5")));
        assertEquals("/sdcard/Movies/clip.mp4", Caller_Utils.video_url);
        assertEquals(Caller_Screen2.class.getName(), next());

        themes.findViewById(R.id.cam).performClick();
        Intent capture = shadowOf(themes).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        shadowOf(themes).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/shot.mp4")));
        assertEquals("file:///sdcard/DCIM/shot.mp4", Caller_Utils.video_url);
        assertEquals(Caller_Screen2.class.getName(), next());
    }

    @Test
    public void previewsReleaseTheirPlayerWhenTheSurfaceGoes() {
        // pos 0 and a video path give both previews something to play.
        Caller_Utils.pos = 0;
        Caller_Utils.video_url = "/sdcard/Movies/clip.mp4";
        for (Activity screen : new Activity[]{open(Caller_Screen1.class), open(Caller_Screen2.class)}) {
            SurfaceHolder.Callback preview = (SurfaceHolder.Callback) screen;
            SurfaceHolder holder = ((SurfaceView) screen.findViewById(R.id.bg_video_id)).getHolder();
            preview.surfaceCreated(holder);
            // The player is read before surfaceDestroyed, because that call sets the field to
            // null.
            MediaPlayer mp = ReflectionHelpers.getField(screen, "mp");
            preview.surfaceDestroyed(holder);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        }
    }

    /** Picks the contact whose mobile number is given, through the activity's to_contact_id. */
    static void pickContact(Activity screen, String mobile) {
        // The id and number here answer the contact queries. The picked uri ends with the same id,
        // 7.
        TestContacts.row.put(ContactsContract.Contacts._ID, "7");
        TestContacts.row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile);
        screen.findViewById(R.id.to_contact_id).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
    }

    static Cursor setScreen(Context context) {
        Cursor rows = new Caller_DataBaseHelper(context).getSetScreen();
        // Moved to the first row so that callers can read columns at once. With no rows, the
        // cursor sits past the end.
        rows.moveToFirst();
        return rows;
    }

    @Test
    public void themePreviewSetsWallpaperAndAppliesToAllOrToOneContact() {
        // framepos 2 selects the theme to preview. Opening the preview also sets the lock-screen
        // wallpaper.
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putInt("framepos", 2).commit();
        colorPhone.edit().putString("video_url", "/old.mp4").commit();
        Caller_Utils.pos = 2;
        Caller_Screen1 screen = open(Caller_Screen1.class);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK));

        screen.findViewById(R.id.set_all_id).performClick();
        assertEquals(2, colorPhone.getInt("pos", 0));
        // Applying a built-in theme to all calls stores its pos and clears any custom video to "".
        assertEquals("", colorPhone.getString("video_url", null));

        // "+1 (555) 123-4567" is stored as "5551234567" with theme "2".
        pickContact(screen, "+1 (555) 123-4567");
        Cursor rows = setScreen(screen);
        assertEquals(1, rows.getCount());
        assertEquals("5551234567", rows.getString(1));
        assertEquals("2", rows.getString(2));

        Caller_Utils.pos = 4;
        // "555-123-4567" maps to the same stored number, so the single row is updated to theme "4"
        // rather than a second row being added.
        pickContact(screen, "555-123-4567");
        rows = setScreen(screen);
        assertEquals(1, rows.getCount());
        assertEquals("4", rows.getString(2));

        // "12345" is rejected with a toast, and the existing row is left untouched.
        pickContact(screen, "12345");
        assertEquals("Invalid Number", ShadowToast.getTextOfLatestToast());
        assertEquals(1, setScreen(screen).getCount());
    }

    @Test
    public void customPreviewAppliesTheVideoWithMarker100() {
        Caller_Utils.video_url = "/sdcard/Movies/clip.mp4";
        Caller_Screen2 screen = open(Caller_Screen2.class);
        screen.findViewById(R.id.set_all_id).performClick();
        // The custom preview applies marker 100 together with its video path, both for all calls
        // and in the contact's row.
        assertEquals(100, colorPhone.getInt("pos", 0));
        assertEquals("/sdcard/Movies/clip.mp4", colorPhone.getString("video_url", null));

        pickContact(screen, "+1 (555) 123-4567");
        Cursor rows = setScreen(screen);
        assertEquals("5551234567", rows.getString(1));
        assertEquals("100", rows.getString(2));
        assertEquals("/sdcard/Movies/clip.mp4", rows.getString(3));
    }
}
