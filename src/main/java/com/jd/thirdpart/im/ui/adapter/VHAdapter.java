/*
 * Base for list adapters that inflate every row from mResource and hand binding to a holder. A new
 * row gets a holder from createViewHolder, which finds its child views once in setupViewItem and
 * is kept in the row's tag. Every call, whether the row is new or recycled, then binds the item
 * through fillViewItem.
 */
package com.jd.thirdpart.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类：每行用mResource布局，由子类的VH找到并填充行内的控件
 */
public abstract class VHAdapter extends BaseAdapter {

	protected Context mContext;
	/**
	 * A subclass must set this layout id before the first getView; it is inflated for every row,
	 * whatever its view type.
	 */
	protected int mResource;
	protected ArrayList<Object> mItems = new ArrayList<Object>();

	public VHAdapter(Context context) {
		mContext = context;
	}

	protected abstract VH createViewHolder(int type);

	public void setItems(ArrayList<Object> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	/**
	 * 用newItem替换列表中的oldItem
	 */
	public void update(Object oldItem, Object newItem) {
		// indexOf matches by equals, so only the first equal item is replaced; an absent item
		// changes nothing and sends no notification.
		int index = mItems.indexOf(oldItem);
		if (index >= 0) {
			mItems.set(index, newItem);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VH vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mResource, parent, false);
			vh = createViewHolder(getItemViewType(position));
			vh.setupViewItem(convertView, position);
			convertView.setTag(vh);
		} else {
			vh = (VH) convertView.getTag();
		}
		vh.fillViewItem(getItem(position), position);
		return convertView;
	}

	public abstract static class VH {
		public abstract void setupViewItem(View convertView, int position);

		public abstract void fillViewItem(Object item, int position);
	}
}
