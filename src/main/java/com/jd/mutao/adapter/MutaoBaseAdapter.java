/*
 * Base class for the list adapters. It holds the context, an inflater and an untyped item list,
 * and supplies count, item and id from that list. Subclasses build each row's view in getView and
 * fill it in bindView.
 */
package com.jd.mutao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类实现 getView 和 bindView
 */
public abstract class MutaoBaseAdapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Stored by reference by the constructor and by setData. Changes the caller makes to that list
	 * appear after refreshList.
	 */
	private List<Object> mData;

	/**
	 * Leaves context, inflater and data null; getCount returns 0 until setData supplies a list.
	 */
	public MutaoBaseAdapter() {
	}

	public MutaoBaseAdapter(Context context, List<Object> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	public List<Object> getData() {
		return mData;
	}

	public void setData(List<Object> data) {
		mData = data;
	}

	public void refreshList() {
		notifyDataSetChanged();
	}

	protected abstract void bindView(int position, View v);

	@Override
	public int getCount() {
		// A null list counts as empty; getItem has no such check.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids do not follow items when the list changes.
		return position;
	}
}
