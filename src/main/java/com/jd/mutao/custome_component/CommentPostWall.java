/*
 * Lays out a list of impression views across three horizontal rows in round-robin order: item i
 * goes to row i % 3. The rows come from an inflated layout. Each call to addComments empties them
 * and rebuilds from the given list.
 */
package com.jd.mutao.custome_component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jd.mutao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 印象墙：把印象依次排进三行
 */
public class CommentPostWall extends LinearLayout {
	private List<View> mList = new ArrayList<View>();
	private LinearLayout[] mRows;

	public CommentPostWall(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.layout_comment_post_wall, this, true);
		mRows = new LinearLayout[] { (LinearLayout) findViewById(R.id.layout_comment_post_wall_01),
				(LinearLayout) findViewById(R.id.layout_comment_post_wall_02),
				(LinearLayout) findViewById(R.id.layout_comment_post_wall_03) };
	}

	/**
	 * 清空后重新排列；传入的列表即 getList() 返回的列表
	 */
	public void addComments(List<View> comments) {
		// Stored by reference, so getList returns the very list passed in.
		mList = comments;
		for (LinearLayout row : mRows) {
			row.removeAllViews();
		}
		// A 5 dp margin on every side; at density 2 that is 10 px.
		int margin = (int) (5 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < comments.size(); i++) {
			View view = comments.get(i);
			// A view can have only one parent, so it is detached first. This lets the same views
			// be passed again without an IllegalStateException.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, margin, margin, margin);
			// For example, five views land in rows 0, 1, 2, 0, 1.
			mRows[i % mRows.length].addView(view, params);
		}
	}

	public List<View> getList() {
		return mList;
	}
}
