/*
 * Plays the message sound through one shared MediaPlayer that is created on first use and then
 * reused; clear stops and releases it so the next play creates a fresh one.
 */
package com.jd.thirdpart.im.ui.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.jd.mutao.R;

public class PlaySoundUtil {
    public static MediaPlayer mMediaPlayer;

    public static void playSound(Context mContext){
        try {
            if(mMediaPlayer==null)
            {
                mMediaPlayer = MediaPlayer.create(mContext, R.raw.msg);
            }
            mMediaPlayer.start();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    public static void clear() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }
}
