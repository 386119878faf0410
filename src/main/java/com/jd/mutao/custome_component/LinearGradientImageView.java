package com.jd.mutao.custome_component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jd.mutao.R;

/**
 * 推荐照片：下半部分渐变到页面背景色
 */
public class LinearGradientImageView extends ImageView {
	private Paint mPaint = new Paint();

	public LinearGradientImageView(Context context) {
		super(context);
	}

	public LinearGradientImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int top = getHeight() / 2;
		mPaint.setShader(new LinearGradient(0, top, 0, getHeight(),
				getResources().getColor(R.color.fragment_fellinlove_background_transparent),
				getResources().getColor(R.color.fragment_fellinlove_background), Shader.TileMode.CLAMP));
		canvas.drawRect(0, top, getWidth(), getHeight(), mPaint);
	}
}
