/*
 * Subclass of the SDK's AudioPlay that forwards construction, startPlay, the UI-listener setter
 * and the static release unchanged to the superclass.
 */
package com.jd.thirdpart.im.ui.foreground.view;

import android.content.Context;
import android.widget.ImageView;

import com.jd.platform.sdk.audio.AudioPlay;

public class AudioTrackPlay extends AudioPlay {

	public AudioTrackPlay(Context context, String filePath, ImageView imageView, int audioPlayMode) {
		super(context, filePath, imageView, audioPlayMode);
	}

	@Override
	public void startPlay() {
		super.startPlay();
	}

	@Override
	public void setAudioPlayUiListener(AudioPlayUiListener audioPlayUiListener) {
		super.setAudioPlayUiListener(audioPlayUiListener);
	}
	
	/**
	 * Static forwarder to AudioPlay's release of playback resources.
	 */
	public static void realeseAudioPlaySrc() {
		AudioPlay.realeseAudioPlaySrc();
	}
	
}
