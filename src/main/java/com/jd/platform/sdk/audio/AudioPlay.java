/*
 * Plays one audio file at a time through MediaPlayer and mirrors the playback state on an
 * ImageView's frame animation. A static field tracks the current player: starting a new one stops
 * the previous, and realeseAudioPlaySrc stops and forgets it. Playback ends through stopPlay,
 * whether by completion, an explicit call or the start of another clip, and every start or stop is
 * posted to the main thread so the animation and the listener callbacks run on the UI thread.
 */
package com.jd.platform.sdk.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.jd.platform.sdk.utils.Log;

/**
 * 播放语音文件：扬声器或听筒模式，播放时运行ImageView上的帧动画
 */
public class AudioPlay {

    private static final String TAG = "AudioPlay";

    /**
     * SPEAKER_MODE plays on the music stream with the speakerphone on; any other value, including
     * HEADSET_MODE, plays on the voice-call stream with the speakerphone off.
     */
    public static final int SPEAKER_MODE = 0;
    public static final int HEADSET_MODE = 1;

    // 当前正在播放的语音
    private static AudioPlay current;

    /**
     * Both callbacks arrive on the main thread, after the animation has been started or reset.
     */
    public interface AudioPlayUiListener {
        void onPlayStart(ImageView imageView);

        void onPlayStop(ImageView imageView);
    }

    private final Context mContext;
    private final String mFilePath;
    private final ImageView mImageView;
    private final int mAudioPlayMode;
    /**
     * Bound to the main looper so notifyUi can be called from any thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AudioPlayUiListener mAudioPlayUiListener;
    private MediaPlayer mMediaPlayer;

    public AudioPlay(Context context, String filePath, ImageView imageView, int audioPlayMode) {
        mContext = context;
        mFilePath = filePath;
        mImageView = imageView;
        mAudioPlayMode = audioPlayMode;
    }

    public void setAudioPlayUiListener(AudioPlayUiListener audioPlayUiListener) {
        mAudioPlayUiListener = audioPlayUiListener;
    }

    public void startPlay() {
        // Stopping the previous player and claiming the slot under the class lock keeps two
        // concurrent starts from both becoming current.
        synchronized (AudioPlay.class) {
            if (current != null) {
                current.stopPlay();
            }
            current = this;
        }
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The speakerphone switch is device-wide state on AudioManager, not a setting of this
        // player.
        audioManager.setSpeakerphoneOn(mAudioPlayMode == SPEAKER_MODE);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(mAudioPlayMode == SPEAKER_MODE ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
            player.setDataSource(mFilePath);
            // On completion the player is released through stopPlay, which also resets the
            // animation.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            // prepare() is synchronous, so startPlay blocks until the file is ready; on failure
            // the player is released, the UI is told playback stopped and mMediaPlayer stays null.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "startPlay: " + e);
            player.release();
            notifyUi(false);
            return;
        }
        mMediaPlayer = player;
        notifyUi(true);
    }

    public synchronized void stopPlay() {
        // A second call finds mMediaPlayer null and sends no second notification.
        if (mMediaPlayer != null) {
            try {
                // stop() can throw when the player's state does not allow it; release still runs
                // afterwards.
                mMediaPlayer.stop();
            } catch (Exception e) {
                Log.e(TAG, "stopPlay: " + e);
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            notifyUi(false);
        }
    }

    private void notifyUi(final boolean playing) {
        mHandler.post(new Runnable() {
            public void run() {
                Drawable drawable = mImageView == null ? null : mImageView.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    // Stopping also selects frame 0 so the icon returns to its first frame instead
                    // of freezing mid-animation.
                    if (playing) {
                        ((AnimationDrawable) drawable).start();
                    } else {
                        ((AnimationDrawable) drawable).stop();
                        ((AnimationDrawable) drawable).selectDrawable(0);
                    }
                }
                if (mAudioPlayUiListener != null) {
                    if (playing) {
                        mAudioPlayUiListener.onPlayStart(mImageView);
                    } else {
                        mAudioPlayUiListener.onPlayStop(mImageView);
                    }
                }
            }
        });
    }

    /**
     * 停止并释放当前播放
     */
    public static void realeseAudioPlaySrc() {
        synchronized (AudioPlay.class) {
            if (current != null) {
                current.stopPlay();
                current = null;
            }
        }
    }
}
