/*
 * Fills a grid with one image per item, taking each item's drawable id from its "icon" entry;
 * recycled cells are reused and only get a new image.
 */
package com.jd.thirdpart.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jd.mutao.R;

import java.util.List;
import java.util.Map;

/**
 * 表情面板一页的表情格子，显示每项的"icon"
 */
public class SmileyAdapter extends BaseAdapter {

	private final Context context;
	private final List<Map<String, ?>> items;

	public SmileyAdapter(Context context, List<Map<String, ?>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jd_dongdong_sdk_chat_smiley_item, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.jd_dongdong_sdk_iv_smiley_icon);
		// The "icon" value must be an Integer resource id, as SmileyParser.getData puts it; a
		// missing entry or a value of another type fails here on the cast or the unboxing.
		icon.setImageResource((Integer) items.get(position).get("icon"));
		return convertView;
	}
}
