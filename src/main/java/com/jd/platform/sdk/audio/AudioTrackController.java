/*
 * Stops and releases whichever AudioPlay is currently playing.
 */
package com.jd.platform.sdk.audio;

/**
 * 语音播放控制：录音前停止正在播放的语音
 */
public class AudioTrackController {

    public static void stop() {
        AudioPlay.realeseAudioPlaySrc();
    }
}
