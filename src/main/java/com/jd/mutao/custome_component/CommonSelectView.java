package com.jd.mutao.custome_component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下各留 offset 个空行，停下时中间一行为选中项。
 * onSelected 给出的 selectedIndex 含 offset；getSeletedIndex() 不含。
 */
public class CommonSelectView extends ScrollView {
	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private LinearLayout mViews;
	private List<String> mItems = new ArrayList<String>();
	private int mOffset = 1;
	private int mSelectedIndex = 1;
	private int mItemHeight = 0;
	private int mLastScrollY;
	private OnWheelViewListener mListener;

	private Runnable mScrollerTask = new Runnable() {
		@Override
		public void run() {
			if (mLastScrollY != getScrollY()) {
				// 仍在滚动
				mLastScrollY = getScrollY();
				postDelayed(mScrollerTask, 50);
				return;
			}
			if (mItemHeight == 0) {
				return;
			}
			int index = Math.round((float) mLastScrollY / mItemHeight);
			smoothScrollTo(0, index * mItemHeight);
			mSelectedIndex = index + mOffset;
			if (mListener != null) {
				mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
			}
		}
	};

	public CommonSelectView(Context context) {
		super(context);
		init(context);
	}

	public CommonSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		mViews = new LinearLayout(context);
		mViews.setOrientation(LinearLayout.VERTICAL);
		addView(mViews);
	}

	public void setOffSet(int offset) {
		mOffset = offset;
	}

	public void setDataList(List<String> list) {
		mItems = new ArrayList<String>(list);
		for (int i = 0; i < mOffset; i++) {
			mItems.add(0, "");
			mItems.add("");
		}
		mSelectedIndex = mOffset;
		mViews.removeAllViews();
		for (String item : mItems) {
			TextView tv = new TextView(getContext());
			tv.setText(item);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			tv.setGravity(Gravity.CENTER);
			int padding = (int) (12 * getResources().getDisplayMetrics().density);
			tv.setPadding(padding, padding, padding, padding);
			mViews.addView(tv);
			if (mItemHeight == 0) {
				tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mItemHeight = tv.getMeasuredHeight();
			}
		}
		refreshItemView(getScrollY());
		requestLayout();
	}

	public void setSeletion(final int position) {
		mSelectedIndex = position + mOffset;
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(0, position * mItemHeight);
			}
		});
	}

	public int getSeletedIndex() {
		return mSelectedIndex - mOffset;
	}

	public String getSeletedItem() {
		return mItems.get(mSelectedIndex);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度固定为 2 * offset + 1 行
		if (mItemHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItemView(t);
	}

	// 中间一行深色，其余浅色
	private void refreshItemView(int y) {
		int center = mItemHeight == 0 ? 0 : Math.round((float) y / mItemHeight) + mOffset;
		for (int i = 0; i < mViews.getChildCount(); i++) {
			((TextView) mViews.getChildAt(i)).setTextColor(i == center ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			mLastScrollY = getScrollY();
			postDelayed(mScrollerTask, 50);
		}
		return super.onTouchEvent(ev);
	}
}
