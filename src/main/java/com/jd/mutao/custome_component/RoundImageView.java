package com.jd.mutao.custome_component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按 setRectAdius 的半径裁出圆角，setStoke 打开时再描一圈边
 */
public class RoundImageView extends ImageView {
	private float mRadius = 0;
	private boolean mStoke = false;
	private Paint mStokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mPath = new Path();
	private RectF mRect = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRectAdius(float radius) {
		mRadius = radius;
		invalidate();
	}

	public void setStoke(boolean enable, int width, int color) {
		mStoke = enable;
		mStokePaint.setStyle(Paint.Style.STROKE);
		mStokePaint.setStrokeWidth(width);
		mStokePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
		if (mStoke) {
			float half = mStokePaint.getStrokeWidth() / 2;
			mRect.inset(half, half);
			canvas.drawRoundRect(mRect, mRadius, mRadius, mStokePaint);
		}
	}
}
