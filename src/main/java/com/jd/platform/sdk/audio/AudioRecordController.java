/*
 * Records microphone audio to a timestamp-named AMR file on a background thread and reports start,
 * stop (with whole seconds and the path) or error through a listener. A static field holds the
 * active controller, and a new record() releases the previous one first. end() may be called
 * before the background thread has started the recorder: it then only marks the controller ended,
 * and the thread stops recording right after it starts.
 */
package com.jd.platform.sdk.audio;

import android.media.MediaRecorder;

import com.jd.platform.sdk.utils.FileUtils;
import com.jd.platform.sdk.utils.Log;

import java.io.File;

/**
 * 录音控制：在后台线程把麦克风录入语音缓存目录的amr文件，结束时回报时长（秒）和文件路径
 */
public class AudioRecordController {

    private static final String TAG = "AudioRecordController";

    // 当前正在录音的控制器
    private static AudioRecordController current;

    public interface OnRecordThreadListener {
        void onRecordThreadStart();

        void onRecordThreadStop(int recordSeconds, String outputPath);

        void onRecordThreadError(Exception e);
    }

    private OnRecordThreadListener mListener;
    private MediaRecorder mRecorder;
    private String mOutputPath;
    private long mStartTime;
    /**
     * Set by end() and release(); read by the record thread after start so an early end is not
     * lost.
     */
    private boolean mEnded = false;

    public void setOnRecordThreadListener(OnRecordThreadListener listener) {
        mListener = listener;
    }

    public void record() {
        synchronized (AudioRecordController.class) {
            if (current != null) {
                current.release();
            }
            current = this;
            synchronized (this) {
                mEnded = false;
            }
        }
        // MediaRecorder setup and start run off the caller's thread; listener callbacks come from
        // this thread or from whichever thread calls end().
        new Thread(new Runnable() {
            public void run() {
                startRecorder();
            }
        }, "JdIMSDKAudioRecord").start();
    }

    private void startRecorder() {
        MediaRecorder recorder = new MediaRecorder();
        try {
            // Named by the current time in milliseconds, inside FileUtils.getAudioCacheDir().
            mOutputPath = new File(FileUtils.getAudioCacheDir(), System.currentTimeMillis() + ".amr").getAbsolutePath();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(mOutputPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "startRecorder: " + e);
            recorder.release();
            if (mListener != null) {
                mListener.onRecordThreadError(e);
            }
            return;
        }
        boolean endedEarly;
        // Publishing the recorder and start time under the same lock end() uses means end() either
        // sees the recorder or leaves mEnded set for this check.
        synchronized (this) {
            mRecorder = recorder;
            mStartTime = System.currentTimeMillis();
            endedEarly = mEnded;
        }
        if (mListener != null) {
            mListener.onRecordThreadStart();
        }
        if (endedEarly) {
            end();
        }
    }

    /**
     * 结束录音并回报结果
     */
    public void end() {
        int seconds;
        synchronized (this) {
            mEnded = true;
            // No recorder yet, because it is still starting or start failed: only the flag is set,
            // and the record thread finishes the job.
            if (mRecorder == null) {
                return;
            }
            // Integer division truncates, so 2,999 ms reports 2 seconds.
            seconds = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
            release();
        }
        if (mListener != null) {
            mListener.onRecordThreadStop(seconds, mOutputPath);
        }
    }

    /**
     * Repeat calls do nothing more; stop() errors, such as stopping right after start, are logged
     * and the recorder is still released.
     */
    private synchronized void release() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                Log.e(TAG, "stop: " + e);
            }
            mRecorder.release();
            mRecorder = null;
        }
        mEnded = true;
    }

    /**
     * 释放当前录音资源（不回报结果）
     */
    public static void stop() {
        // Releases without calling onRecordThreadStop, so no duration or path is delivered.
        synchronized (AudioRecordController.class) {
            if (current != null) {
                current.release();
                current = null;
            }
        }
    }
}
