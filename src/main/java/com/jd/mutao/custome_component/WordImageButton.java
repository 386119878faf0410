package com.jd.mutao.custome_component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 只靠图片显示的按钮：在图片上写出它的 contentDescription，图片只是一块纯色时也能看出按钮是做什么的；按下时变暗
 */
public class WordImageButton extends ImageButton {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFF333333);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPressed()) {
			canvas.drawColor(0x33000000);
		}
		if (getContentDescription() == null) {
			return;
		}
		String word = getContentDescription().toString();
		// 14sp，按钮放不下时缩小
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		float width = mPaint.measureText(word);
		if (width > getWidth() * 0.9f) {
			mPaint.setTextSize(mPaint.getTextSize() * getWidth() * 0.9f / width);
		}
		canvas.drawText(word, getWidth() / 2f, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}
}
