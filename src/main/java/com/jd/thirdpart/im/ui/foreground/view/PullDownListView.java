/*
 * Pull-down list view that adds nothing of its own: each constructor passes straight to
 * PullUpListView, so all of its behaviour comes from that class.
 */
package com.jd.thirdpart.im.ui.foreground.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉加载历史消息/刷新列表的控件：与PullUpListView是同一个控件（同样的接口
 * setonRefreshListener、OnRefreshListener.onRefresh(headerView)、onRefreshComplete，只有一个header）
 */
public class PullDownListView extends PullUpListView {

	public PullDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullDownListView(Context context) {
		super(context);
	}
}
