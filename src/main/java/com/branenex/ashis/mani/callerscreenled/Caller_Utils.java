/*
 * Static fields shared across screens; Caller_Themes reads pos and writes video_url, and the
 * others keep their defaults here.
 */
package com.branenex.ashis.mani.callerscreenled;

import android.graphics.Bitmap;

public class Caller_Utils {

    public static int brightness = 100;

    public static String name = "";
    public static String number = "";
    public static String call_type = "";
    public static String time = "";

    public static int pos = 0;
    public static Bitmap img;
    public static String video_url = "";
}
