/*
 * A ViewPager with swiping off by default. While isScrollable is false, both touch hooks return
 * false, so the pager neither intercepts nor consumes touches and pages change only through code.
 */
package com.jd.mutao.custome_component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MutaoViewPager extends ViewPager {

	private boolean isScrollable = false;

	public MutaoViewPager(Context context) {
		super(context);
	}

	public MutaoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if(!isScrollable) {
			return false;
		}
		
		return super.onTouchEvent(event);
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(!isScrollable) {
			return false;
		}
		
		return super.onInterceptTouchEvent(ev);
	}

	public boolean isScrollable() {
		return isScrollable;
	}

	/**
	 * The new value takes effect from the next touch event.
	 */
	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}
}
