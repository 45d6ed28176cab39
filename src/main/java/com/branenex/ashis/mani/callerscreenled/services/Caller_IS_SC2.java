package com.branenex.ashis.mani.callerscreenled.services;

import android.net.Uri;

import com.branenex.ashis.mani.callerscreenled.Caller_Utils;

/**
 * The caller screen for the custom video ("pos" 100): the same screen playing
 * Caller_Utils.video_url.
 */
public class Caller_IS_SC2 extends Caller_IS_SC1 {

    @Override
    Uri videoUri() {
        return Uri.parse(Caller_Utils.video_url);
    }
}
