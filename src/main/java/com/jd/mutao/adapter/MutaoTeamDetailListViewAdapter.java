/*
 * Binds a team's activities into list rows. Each row shows the activity name, a date line built
 * from its begin time, its address, its sign-up and follower counts, up to three tags, and a
 * square cover image requested through RequestHandler. getView inflates a new row or reuses one,
 * then bindView looks up every child view and fills it from the ActivityList item at that
 * position. getWeekByIndex turns a Calendar weekday into text from a string array resource, and
 * refreshList makes the list re-bind its rows.
 */
package com.jd.mutao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.app.ApplicationImpl;
import com.jd.mutao.custome_component.RoundImageView;
import com.jd.mutao.http.RequestHandler;
import com.jd.mutao.protocaldata.TeamDetailData;

import java.util.Calendar;
import java.util.List;

public class MutaoTeamDetailListViewAdapter extends MutaoBaseAdapter {
	public MutaoTeamDetailListViewAdapter(Context context, List<Object> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.layout_program_listview_item,
					parent, false);
		} else {
			view = convertView;
		}
		bindView(position, view);
		return view;
	}

	/**
	 * Groups the row's child views; bindView creates a new one on each call and does not store it
	 * on the row, so every bind repeats all the findViewById lookups.
	 */
	class ViewHolder {
		private RoundImageView mProgramImage;
		private TextView mProgramTitle;
		private TextView mProgramTime;
		private TextView mProgramAddress;
		private TextView mProgramCount;
		private TextView mProgramLabel1;
		private TextView mProgramLabel2;
		private TextView mProgramLabel3;
	}

	@Override
	protected void bindView(int position, View v) {
		ViewHolder holder = new ViewHolder();
		holder.mProgramImage = (RoundImageView) v
				.findViewById(R.id.layout_program_listview_item_imageview);
		holder.mProgramImage.setRectAdius(5.0F);
		// The cover is square and a third of the screen width on each side, so a 1080-pixel-wide
		// screen gives 360 by 360; these new layout params replace whatever the layout file set.
		int width = ApplicationImpl.getScreenWidth() / 3;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, width);
		holder.mProgramImage.setLayoutParams(params);
		holder.mProgramTitle = (TextView) v
				.findViewById(R.id.layout_program_listview_item_content_title);
		holder.mProgramTime = (TextView) v
				.findViewById(R.id.layout_program_listview_item_content_time);
		holder.mProgramAddress = (TextView) v
				.findViewById(R.id.layout_program_listview_item_content_address);
		holder.mProgramCount = (TextView) v
				.findViewById(R.id.layout_program_listview_item_content_count);
		holder.mProgramLabel1 = (TextView) v
				.findViewById(R.id.layout_program_listview_item_content_label1);
		holder.mProgramLabel2 = (TextView) v
				.findViewById(R.id.layout_program_listview_item_content_label2);
		holder.mProgramLabel3 = (TextView) v
				.findViewById(R.id.layout_program_listview_item_content_label3);

		// The data list holds plain Objects, so each item is cast here, and an item of any other
		// type throws ClassCastException.
		TeamDetailData.TeamDetail.ActivityListData.ActivityList list = (TeamDetailData.TeamDetail.ActivityListData.ActivityList) getData()
				.get(position);

		// 设置活动名称
		holder.mProgramTitle.setText(list.getName());

		// 设置活动时间
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(list.getBeginTime());
		// Calendar.MONTH counts from 0, hence the +1: a begin time in March gives 3月, followed by
		// the day of the month.
		String time = (cal.get(Calendar.MONTH) + 1) + "月"
				+ cal.get(Calendar.DAY_OF_MONTH) + "日";
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), which matches the day - 1 indexing in
		// getWeekByIndex.
		time += "    " + getWeekByIndex(cal.get(Calendar.DAY_OF_WEEK)) + "    ";
		// Only hours 13 to 23 are labelled afternoon; any start time from 00:00 through 12:59 gets
		// 上午.
		if (cal.get(Calendar.HOUR_OF_DAY) > 12) {
			time += "下午";
		} else {
			time += "上午";
		}
		holder.mProgramTime.setText(time);

		// 设置活动地点
		holder.mProgramAddress.setText(list.getAddress());

		// 设置活动人数以及粉丝数
		String content = list.getSignNum() + "人已报名        "
				+ list.getFocus() + "人已关注";
		holder.mProgramCount.setText(content);
		// 设置标签
		if (list.getTagsList().size() == 0) {
			holder.mProgramLabel1.setVisibility(View.GONE);
			holder.mProgramLabel2.setVisibility(View.GONE);
			holder.mProgramLabel3.setVisibility(View.GONE);
		} else if (list.getTagsList().size() == 1) {
			holder.mProgramLabel1.setText(list.getTagsList().get(0));
			holder.mProgramLabel1.setVisibility(View.VISIBLE);
			holder.mProgramLabel2.setVisibility(View.GONE);
			holder.mProgramLabel3.setVisibility(View.GONE);
		} else if (list.getTagsList().size() == 2) {
			holder.mProgramLabel1.setText(list.getTagsList().get(0));
			holder.mProgramLabel2.setText(list.getTagsList().get(1));
			holder.mProgramLabel1.setVisibility(View.VISIBLE);
			holder.mProgramLabel2.setVisibility(View.VISIBLE);
			holder.mProgramLabel3.setVisibility(View.GONE);
		} else if (list.getTagsList().size() >= 3) {
			holder.mProgramLabel1.setText(list.getTagsList().get(0));
			holder.mProgramLabel2.setText(list.getTagsList().get(1));
			holder.mProgramLabel3.setText(list.getTagsList().get(2));
			holder.mProgramLabel1.setVisibility(View.VISIBLE);
			holder.mProgramLabel2.setVisibility(View.VISIBLE);
			holder.mProgramLabel3.setVisibility(View.VISIBLE);
		}

		// 设置活动logo 发送图片请求
		Message msg = new Message();
		msg.what = 5;
		msg.obj = holder.mProgramImage;
		Bundle bundle = new Bundle();
		bundle.putString("URL", list.getImgUrl());
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	@Override
	public void refreshList() {
		// Makes the list call getView again for its visible rows, so changes in the data list show
		// up.
		notifyDataSetChanged();
	}

	private String getWeekByIndex(int day) {
		String[] week_array = mContext.getResources().getStringArray(
				R.array.week);
		// The week array resource needs at least seven entries: Sunday (1) reads element 0 and
		// Saturday (7) reads element 6.
		return week_array[day - 1];
	}
}
