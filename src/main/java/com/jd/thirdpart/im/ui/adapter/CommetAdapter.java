/*
 * Backs a list of choices where at most one row shows a check mark: setDefault flags the chosen
 * Comment and clears the rest, then getView shows each item's content and shows its check mark
 * only when that item is flagged.
 */
package com.jd.thirdpart.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.mutao.R;

import java.util.List;

/**
 * 评价对话框的选项列表，选中的一项显示对勾
 */
public class CommetAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * This is the caller's list itself, so setDefault writes the checked flags into the caller's
	 * own Comment objects.
	 */
	private final List<Comment> list;

	public CommetAdapter(Context context, List<Comment> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 选中第index项，其余取消
	 */
	public void setDefault(int index) {
		for (int i = 0; i < list.size(); i++) {
			// An index outside 0 to size-1 clears every flag, so no row shows a check mark.
			list.get(i).checked = i == index;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jd_dongdong_sdk_comment_lv_item, parent, false);
		}
		Comment comment = list.get(position);
		((TextView) convertView.findViewById(R.id.jd_dongdong_sdk_comment_tv)).setText(comment.content);
		// INVISIBLE keeps the icon's space, so checked and unchecked rows keep the same width.
		convertView.findViewById(R.id.jd_dongdong_sdk_comment_iv).setVisibility(comment.checked ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	public static class Comment {
		public boolean checked;
		public String content;
		public int score;
	}
}
