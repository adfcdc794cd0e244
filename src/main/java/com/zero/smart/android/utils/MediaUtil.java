/*
 * Plays a warning sound through one shared static MediaPlayer; playWarning creates or rewinds it,
 * and stopWarning releases it so the next play creates a fresh one.
 */
package com.zero.smart.android.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.zero.smart.android.R;

public class MediaUtil {
    private static MediaPlayer mediaPlayer;

    public static void playWarning(Context context) {
        if (null == mediaPlayer) {
            Log.e("yee", "=====create=====");
            mediaPlayer = MediaPlayer.create(context, R.raw.waring_22s);
        } else {
            // Rewind the existing player; it keeps its data source and stays startable
            mediaPlayer.seekTo(0);
        }

        // MediaPlayer.create returns null if the player cannot be prepared, so start is skipped
        // then.
        if (null != mediaPlayer) {
            Log.e("yee", "=====start=====");
            mediaPlayer.start();
        }
    }

    public static void stopWarning() {
        // Once the sound has finished, isPlaying is false and the player is kept, to be rewound by
        // the next playWarning.
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            Log.e("yee", "=====stop=====");
        }
    }
}
