/*
 * Checks Caller_DataBaseHelper on Robolectric's application: createDataBase and openDataBase run
 * before any insert, update, delete or query. A set-screen row holds the number in column 1, the
 * theme marker in column 2 and the video in column 3. A block-list row holds the number in column
 * 1.
 */
package com.branenex.ashis.mani.callerscreenled;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Caller_DataBaseHelperTest {

    @Test
    public void copiedDatabaseKeepsSetScreenAndBlockListRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Caller_DataBaseHelper mydb = new Caller_DataBaseHelper(context);
        mydb.createDataBase();
        mydb.openDataBase();

        // The row is inserted with theme "2" and no video, then updated to "100" with a video. The
        // count of 1 shows that the update edits the row rather than adding one.
        mydb.InsertSetScreen("5551234567", "2", "");
        mydb.UpdateSetScreen("5551234567", "100", "content://video/7");
        Cursor row = mydb.getSetScreen();
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("5551234567", row.getString(1));
        assertEquals("100", row.getString(2));
        assertEquals("content://video/7", row.getString(3));

        mydb.InsertNumber("5550000000");
        mydb.InsertNumber("5559999999");
        // Deleting one of two blocked numbers leaves only the other.
        mydb.DeleteNumber("5550000000");
        Cursor numbers = mydb.getNumber();
        assertEquals(1, numbers.getCount());
        numbers.moveToFirst();
        assertEquals("5559999999", numbers.getString(1));

        // A second helper finds the copy in place and keeps its rows.
        Caller_DataBaseHelper again = new Caller_DataBaseHelper(context);
        again.createDataBase();
        again.openDataBase();
        assertEquals(1, again.getSetScreen().getCount());
        // Deleting by number removes the set-screen row but leaves the block-list table alone.
        again.DeleteSetScreen("5551234567");
        assertEquals(0, again.getSetScreen().getCount());
        assertEquals(1, again.getNumber().getCount());
    }
}
