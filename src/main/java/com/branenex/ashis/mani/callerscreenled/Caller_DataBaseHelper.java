package com.branenex.ashis.mani.callerscreenled;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps a prebuilt SQLite file shipped in assets as colorphone.db. The file is copied into the
 * app's databases folder once, then read and written through the block_list and set_screen tables.
 */
public class Caller_DataBaseHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private static String DB_PATH = "";
    private static String DB_NAME = "colorphone.db";
    private SQLiteDatabase myDataBase;

    private final Context myContext;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     *
     * @param context
     */
    public Caller_DataBaseHelper(Context context) {

        // Version 1 and an empty onCreate/onUpgrade mean the schema comes only from the copied
        // asset, never from SQL in this class.
        super(context, DB_NAME, null, 1);
        this.myContext = context;
        // DB_PATH is static and only filled here. checkDataBase and copyDataBase build their file
        // path from it, so they rely on a constructor having run.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        Log.e("Path of Db :", DB_PATH);
    }


    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();
        if (dbExist) {
            //do nothing - database already exist
        } else {
            //By calling this method and empty database will be created into the default system path of your application so we are going to be able to overwrite that database with our database.
            getReadableDatabase();
            // That connection would go on reading the empty file after the copy replaces it.
            close();
            try {
                copyDataBase();
            } catch (Exception e) {
                // copyDataBase handles IOException itself, so only unchecked exceptions reach this
                // catch. They are rethrown as an Error, which callers' catch (Exception) blocks do
                // not catch.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */

    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            // A read-only open is the existence test. A missing or unreadable file throws
            // SQLiteException and leaves checkDB null.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            e.toString();
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     */
    private void copyDataBase() {
        Log.i("Database",
                "New database is being copied to device!");
        // The copy runs in 1024-byte chunks. A 5000-byte asset takes five reads: 4 × 1024 + 904.
        byte[] buffer = new byte[1024];
        OutputStream myOutput = null;
        int length;
        // Open your local db as the input stream
        InputStream myInput = null;
        try {
            myInput = myContext.getAssets().open(DB_NAME);
            // Path to the just created empty db
            String outFileName = DB_PATH + DB_NAME;
            // Open the empty db as the output stream
            myOutput = new FileOutputStream(outFileName);
            // transfer bytes from the inputfile to the outputfile
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            // Close the streams
            myOutput.close();
            myOutput.flush();
            myInput.close();
            Log.i("Database",
                    "New database has been copied to device!");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void openDataBase() {

        //Open the database
        String myPath = DB_PATH + DB_NAME;
        try {
            // Any failure here is swallowed, and myDataBase keeps its previous value, which is
            // null on the first call.
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception sqle) {
        }

    }

    @Override
    public synchronized void close() {
        if (myDataBase != null) myDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Each query asks the helper for the database. The caller owns the returned cursor and has to
     * close it.
     */
    public Cursor getNumber() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("SELECT * FROM `block_list`", null);
    }

    public Cursor getSetScreen() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("SELECT * FROM `set_screen`", null);
    }

    /**
     * The write methods always return true. SQL errors come out as exceptions from execSQL rather
     * than as false.
     */
    public boolean InsertNumber(String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into block_list(number) values(?)", new Object[]{number});
        return true;
    }

    public boolean InsertSetScreen(String number, String pos, String url) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into set_screen(number,pos,url) values(?,?,?)", new Object[]{number, pos, url});
        return true;
    }

    public boolean DeleteNumber(String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from block_list where number = ?", new Object[]{number});
        return true;
    }

    public boolean UpdateSetScreen(String number, String pos, String url) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Bind values follow the placeholder order: url, pos, then number for the where clause. A
        // number with no row changes nothing and inserts nothing.
        db.execSQL("update set_screen set url = ?,pos = ? where number = ?", new Object[]{url, pos, number});
        return true;
    }

    public boolean DeleteSetScreen(String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from set_screen where number = ?", new Object[]{number});
        return true;
    }
}
