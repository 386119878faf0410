/*
 * Holds a mutable pair of integer width and height values.
 */
package com.jd.mutao.utils;

public class MySize {
	public int mWidth;
	public int mHeight;

	public MySize(int w, int h) {
		mWidth = w;
		mHeight = h;
	}
}
