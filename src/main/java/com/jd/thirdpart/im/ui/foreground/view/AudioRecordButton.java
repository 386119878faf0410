/*
 * Subclass of the SDK's AudioButton that adds no behaviour of its own: every constructor, init,
 * the touch-listener setter, touch handling and the static release all pass straight to the
 * superclass.
 */
package com.jd.thirdpart.im.ui.foreground.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jd.platform.sdk.audio.AudioButton;

public class AudioRecordButton extends AudioButton {
	
	
	public AudioRecordButton(Context context) {
		super(context);
	}

	public AudioRecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void init() {
		super.init();
	}
	
	public void setOnAudioButtonTouchedListener(OnAudioButtonTouchedListener listener) {
		super.setOnAudioButtonTouchedListener(listener);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * Static, so it can be called without a button instance; it only forwards to AudioButton's
	 * static release of the recording resources.
	 */
	public static void realeseAudioRecordSrc() {
		AudioButton.realeseAudioRecordSrc();
	}	
}
