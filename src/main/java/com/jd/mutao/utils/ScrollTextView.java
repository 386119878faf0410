/*
 * A TextView that scrolls its own text by touch through ScrollingMovementMethod, set in both
 * constructors; the attribute-set constructor is the one used when the view is inflated from XML.
 */
package com.jd.mutao.utils;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可上下滑动的文字（推荐理由），滑动时不翻页
 */
public class ScrollTextView extends TextView {
	public ScrollTextView(Context context) {
		super(context);
		setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMovementMethod(ScrollingMovementMethod.getInstance());
	}
}
