/*
 * Stand-in for org.taptwo.android.widget.CircleFlowIndicator of android-viewflow (in no registry):
 * one circle per ViewFlow item, the shown one drawn active. Attributes come from
 * com.jd.mutao.R.styleable.CircleFlowIndicator (res/values/attrs.xml).
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jd.mutao.R;

public class CircleFlowIndicator extends View implements FlowIndicator {
	private static final int STYLE_STROKE = 0;

	private float mRadius;
	private float mSpacing;
	private boolean mCentered;
	private boolean mSnap;
	private Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow mViewFlow;
	private int mCurrentScroll;
	private int mCurrentScreen;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This stub reads no fadeOut attribute, so its circles never fade out; android-viewflow's
		// indicator can fade them out after a set time.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		float density = getResources().getDisplayMetrics().density;
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		mSpacing = a.getDimension(R.styleable.CircleFlowIndicator_spacing, mRadius);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		mSnap = a.getBoolean(R.styleable.CircleFlowIndicator_snap, false);
		setPaint(mPaintInactive, a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE),
				a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF));
		setPaint(mPaintActive, a.getInt(R.styleable.CircleFlowIndicator_activeType, 1),
				a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		a.recycle();
	}

	private void setPaint(Paint paint, int type, int color) {
		paint.setStyle(type == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		paint.setColor(color);
	}

	private int getCount() {
		return mViewFlow == null || mViewFlow.getAdapter() == null ? 0 : mViewFlow.getAdapter().getCount();
	}

	private int contentWidth(int count) {
		return (int) (count * 2 * mRadius + Math.max(0, count - 1) * mSpacing) + 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float left = getPaddingLeft();
		if (mCentered) {
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth(count)) / 2f;
		}
		float step = 2 * mRadius + mSpacing;
		float cy = getPaddingTop() + mRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + mRadius + i * step, cy, mRadius, mPaintInactive);
		}
		float position = mCurrentScreen;
		if (!mSnap && mViewFlow != null && mViewFlow.getWidth() > 0) {
			position = (float) mCurrentScroll / mViewFlow.getWidth();
		}
		if (count > 0) {
			canvas.drawCircle(left + mRadius + position * step, cy, mRadius, mPaintActive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight() + contentWidth(getCount());
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		mCurrentScroll = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrentScreen = position;
		invalidate();
	}
}
