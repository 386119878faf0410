/*
 * Shows one row per team event: date and name, summary, a grid of photos and a like count. Each
 * photo URL is repackaged as a Pic, so the parent's ProgramHistoryPhotoAdapter and its item-click
 * handling can be reused. Taps on the like area go to the SupportListener with the row position.
 */
package com.jd.mutao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.custome_component.MyGridView;
import com.jd.mutao.myinterface.SupportListener;
import com.jd.mutao.protocaldata.SplendidPhotoListData;
import com.jd.mutao.protocaldata.TeamPhotoData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 小队照片墙：每行一次活动（时间、名称、介绍、照片、点赞）。
 * 照片格子与点照片预览沿用精彩照片列表的 ProgramHistoryPhotoAdapter 和 onItemClick。
 */
public class MutaoProgramTeamPhotoListViewAdapter extends ProgramHistoryPhotoPullToRefreshListViewAdapter {
	private Context mContext;
	/**
	 * Null until setListener is called; like taps are ignored while it is null.
	 */
	private SupportListener mListener;

	public MutaoProgramTeamPhotoListViewAdapter(Context context, List<Object> dataList) {
		super(context, dataList);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(R.layout.layout_mutao_program_team_photo_list_item, parent, false);
		}
		bindView(position, v);
		return v;
	}

	@Override
	protected void bindView(int position, View v) {
		TeamPhotoData.TeamPhoto.ActivityListData.ActivityList data = (TeamPhotoData.TeamPhoto.ActivityListData.ActivityList) getData().get(position);
		// 活动时间和名称
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(data.getBeginTime());
		// Calendar.MONTH is zero-based, hence the +1. Month index 0 shows as 1月, followed by the
		// day of the month and the event name.
		String headline = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日    " + data.getName();
		((TextView) v.findViewById(R.id.activity_mutao_program_team_photo_wall_headline)).setText(headline);
		// 活动介绍
		((TextView) v.findViewById(R.id.activity_mutao_program_team_photo_wall_article)).setText(data.getSummary());
		// 照片墙
		List<Object> pics = new ArrayList<Object>();
		// Only the image URL is copied; every other field of each Pic keeps its default.
		for (int i = 0; i < data.getPicList().size(); i++) {
			SplendidPhotoListData.SplendidPhoto.SplendidPhotoList.Pic pic = new SplendidPhotoListData.SplendidPhoto.SplendidPhotoList.Pic();
			pic.setImgUrl(data.getPicList().get(i).getImgUrl());
			pics.add(pic);
		}
		MyGridView gridView = (MyGridView) v.findViewById(R.id.activity_mutao_program_team_photo_wall);
		// Builds a new grid adapter on each bind, even when the row view is recycled.
		gridView.setAdapter(new ProgramHistoryPhotoAdapter(mContext, pics));
		// Photo clicks are handled by the parent class's onItemClick.
		gridView.setOnItemClickListener(this);
		// 点赞
		((TextView) v.findViewById(R.id.activity_mutao_program_team_photo_wall_favorite_number)).setText("赞 " + data.getSupport());
		View support = v.findViewById(R.id.activity_mutao_program_team_photo_wall_favorite_layout);
		support.setTag(Integer.valueOf(position));
		support.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the like area is handled; other clicks routed here are ignored.
		if (v.getId() == R.id.activity_mutao_program_team_photo_wall_favorite_layout && mListener != null) {
			mListener.onClickSupport((Integer) v.getTag());
		}
	}

	@Override
	public void setListener(SupportListener listener) {
		mListener = listener;
	}
}
