/*
 * Binds the user's own teams into list rows, built like the general team list with three
 * differences: long names are shortened, the follow button is hidden when the item has no focus
 * flag, and a red marker appears when the item's new flag is 1. Position tags on the clickable
 * views let onClick report the tapped row to the ListFouseListener set through setListener.
 */
package com.jd.mutao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.app.ApplicationImpl;
import com.jd.mutao.custome_component.RoundImageView;
import com.jd.mutao.http.RequestHandler;
import com.jd.mutao.myinterface.ListFouseListener;
import com.jd.mutao.protocaldata.TeamListData;

import java.util.List;

public class MyTerritoryMyTeamListAdapter extends MutaoBaseAdapter implements View.OnClickListener{
	private ListFouseListener mListener;
	public MyTerritoryMyTeamListAdapter(Context context,List<Object> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if(convertView == null) {
			view = mInflater.inflate(R.layout.layout_my_territory_my_team_list_item, parent, false);
		}else {
			view = convertView;
		}
		bindView(position, view);
		return view;
	}

	@Override
	protected void bindView(int position, View v) {
		// Items must be TeamList objects, or this cast throws.
		TeamListData.TeamData.TeamList list = (TeamListData.TeamData.TeamList) getData().get(position);
		//团队logo
		RoundImageView logo = (RoundImageView) v.findViewById(R.id.layout_mutao_team_list_item_image);
		logo.setStoke(true, 5, mContext.getResources().getColor(R.color.green));
		// The logo is resized to a square one fifth of the screen width on each side, for example
		// 216 by 216 on a 1080-pixel screen.
		int image_width = ApplicationImpl.getScreenWidth() / 5;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logo.getLayoutParams();
		params.width = image_width;
		params.height = image_width;
		logo.setLayoutParams(params);
		logo.setTag(new Integer(position));
		logo.setOnClickListener(this);
		// The message carries the logo view as obj and the logo URL under the key URL to
		// RequestHandler.
		Message msg = new Message();
		msg.what = 5;
		msg.obj = logo;
		Bundle bundle = new Bundle();
		bundle.putString("URL", list.getLogo());
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
		//设置team名称
		TextView team_name = (TextView) v.findViewById(R.id.layout_mutao_team_list_item_name);
		String name = list.getTeamName();
		// A name longer than five characters is cut to four characters plus an ellipsis: a
		// seven-character name shows its first four characters followed by ..., while a
		// five-character name stays whole.
		if (name.length() > 5) {
			name = name.substring(0, 4) + "...";
		}
		team_name.setText(name);
		//设置team 宣言
		TextView team_description = (TextView) v.findViewById(R.id.layout_mutao_team_list_item_description);
		team_description.setText(list.getSign());
		//设置team关注人数
		TextView team_favourite = (TextView) v.findViewById(R.id.layout_mutao_team_list_item_favorite);
		String affix = list.getFocus() + "人关注";
		team_favourite.setText(affix);
		//设置team人数
		TextView team_person_count = (TextView) v.findViewById(R.id.layout_mutao_team_list_item_join);
		affix = "累计" + list.getUserNum() + "人参加活动";
		team_person_count.setText(affix);
		//设置关注按钮
		TextView team_fouse_btn = (TextView) v.findViewById(R.id.layout_mutao_team_list_item_attention);
		// With no flag the button is hidden and keeps its old tag and listener; a reused row can
		// keep them, but the button cannot be tapped while hidden.
		if (list.getFocusFlag() == null) {
			team_fouse_btn.setVisibility(View.GONE);
		}else{
			team_fouse_btn.setVisibility(View.VISIBLE);
			if (1 == list.getFocusFlag().intValue()){
				team_fouse_btn.setText("取消关注");
			}else{
				team_fouse_btn.setText("关注");
			}
			team_fouse_btn.setTag(new Integer(position));
			team_fouse_btn.setOnClickListener(this);
		}
		//设置查看活动
		TextView check_program = (TextView) v.findViewById(R.id.layout_mutao_team_list_item_check_program);
		check_program.setOnClickListener(this);
		check_program.setTag(new Integer(position));
		
		ImageView red_icon = (ImageView) v.findViewById(R.id.layout_mutao_team_list_item_red);
		// The new flag is unboxed with no null check, so every item must carry one.
		if (1 == list.getNewFlag().intValue()){
			red_icon.setVisibility(View.VISIBLE);
		}else {
			red_icon.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View arg0) {
		Integer i = (Integer) arg0.getTag();
		switch(arg0.getId()) {
		case R.id.layout_mutao_team_list_item_check_program :
			if (mListener != null) {
				mListener.onCheckAcitvity(i);
			}
			break;
		case R.id.layout_mutao_team_list_item_attention :
			if (mListener != null) {
				// Here the attention button always reports an unfollow, whatever the item's focus
				// flag is.
				mListener.onQuitFouseClick(i);
			}
			break;
		// The logo's clicks also arrive here, since its id has no case.
		default :
			break;
		}
	}
	
	public void setListener(ListFouseListener listener) {
		mListener = listener;
	}
}
