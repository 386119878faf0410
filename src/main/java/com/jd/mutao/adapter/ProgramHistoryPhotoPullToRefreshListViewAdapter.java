/*
 * Binds each row of a list of past team activities: team avatar, name, start date and address,
 * activity name, summary, a grid of its photos and a support count. getView inflates or reuses a
 * row, and bindView fills it from the SplendidPhotoList at that position. bindView also makes this
 * adapter the click listener for the avatar and the support area, and the item-click listener for
 * the grid. Tapping the avatar opens the team's photo screen. Tapping support passes the row
 * position to the listener given to setListener. Tapping a photo opens a preview of every photo in
 * that row's grid, starting at the tapped one.
 */
package com.jd.mutao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.activity.MutaoProgramTeamPhotoActivity;
import com.jd.mutao.activity.PhotoPreviewActivity;
import com.jd.mutao.custome_component.MyGridView;
import com.jd.mutao.custome_component.RoundImageView;
import com.jd.mutao.http.RequestHandler;
import com.jd.mutao.myinterface.SupportListener;
import com.jd.mutao.protocaldata.SplendidPhotoListData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProgramHistoryPhotoPullToRefreshListViewAdapter extends MutaoBaseAdapter implements View.OnClickListener , AdapterView.OnItemClickListener{
	
	private Context mContext;
	/**
	 * Receives support taps. It stays null until setListener is called, and support taps are
	 * ignored while it is null.
	 */
	private SupportListener mListener;
	/**
	 * Holds the row's views while bindView fills them; a new holder is made on every bind and is
	 * not kept on the view.
	 */
	class ViewHolder { 
		RoundImageView imageView;    // 头像
		TextView nameTextView;       // 团队名称
		TextView addressTextView;    //活动时间和地点
		TextView tipTextView;        //活动简介
		TextView summTextView;		//活动介绍
		TextView supporTextView;    //活动点赞数
		MyGridView gridView;        // 显示图片的gridView
		LinearLayout supportLine;		//活动点赞
		
	}
	

	public ProgramHistoryPhotoPullToRefreshListViewAdapter( Context context, List<Object> dataList) {
		super(context, dataList);
		mContext = context;
				
	}
	

	/**
	 * 根据data.size创建view并绑定数据以及事件
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(R.layout.layout_program_history_photo_listview_item, parent, false);
		}	
		// Rebinds on every call, so a recycled row has all its text, tags and listeners replaced
		// by those of the new position.
		bindView(position, v);
		
		return v;
	}
	
    /**
     * 对具体的view进行数据绑定
     */
	@Override
	protected void bindView(int position, View v) {		
		ViewHolder viewHolder = new ViewHolder();
		SplendidPhotoListData.SplendidPhoto.SplendidPhotoList data = (SplendidPhotoListData.SplendidPhoto.SplendidPhotoList) getData().get(position);
		// 团队头像
		 viewHolder.imageView = (RoundImageView) v.findViewById(R.id.layout_program_history_photo_listview_item_title_image);
		 // The avatar carries the team id as its tag; onClick casts it back to Integer to open
		 // that team's photos.
		 viewHolder.imageView.setTag(data.getTeamId());
		 viewHolder.imageView.setOnClickListener(this);
		 // Hands the avatar view and its image URL to RequestHandler in a message with what set to
		 // 5, the view as obj and the URL under the key "URL".
		 Message msg=new Message();
		 msg.what=5;
		 msg.obj=viewHolder.imageView;
		 Bundle bundle=new Bundle();
		 bundle.putString("URL", data.getImgUrl());
		 msg.setData(bundle);
		 RequestHandler.SendMessage(msg);
	
		// 团队名称
	   viewHolder.nameTextView = (TextView) v.findViewById(R.id.layout_program_history_photo_listview_item_title);	  
	   viewHolder.nameTextView.setText(data.getTeamName());
	   
	   // 活动时间和地点
	   viewHolder.addressTextView = (TextView) v.findViewById(R.id.layout_program_history_photo_listview_item_time_address);
	   Calendar calendar = Calendar.getInstance();
	   calendar.setTimeInMillis(data.getBeginTime());
	   // Calendar.MONTH is zero-based, hence the +1: a start time on 5 March gives MONTH 2 and the
	   // text 3月5日.
	   String program = (calendar.get(Calendar.MONTH)+1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日    ";
	   String address = data.getAddress();
	   // Addresses longer than 20 characters are cut to their first 19 plus "...". A 25-character
	   // address becomes 19 characters and the ellipsis, while one of exactly 20 is kept whole.
	   if(address.length() > 20) address = address.substring(0, 19) + "...";
	   program += "    " + address;
	   viewHolder.addressTextView.setText(program);
	   
	 // 活动简介
	   viewHolder.tipTextView = (TextView) v.findViewById(R.id.layout_program_history_photo_listview_item_brief);
       viewHolder.tipTextView.setText(data.getName());
       
       // 活动介绍
       viewHolder.summTextView = (TextView) v.findViewById(R.id.layout_program_history_photo_listview_item_content);
       viewHolder.summTextView.setText(data.getSummary());
       
       //  活动图片墙
       viewHolder.gridView = (MyGridView) v.findViewById(R.id .layout_program_history_photo_listview_item_photo_wall);
       viewHolder.gridView.setOnItemClickListener(this);
       // 加载照片墙
       List<Object> imageIdList = new ArrayList<Object>();
       for(int i=0;i<data.getPicList().size();i++) {
    	   	imageIdList.add(data.getPicList().get(i));
       }
       ProgramHistoryPhotoAdapter adapter = new ProgramHistoryPhotoAdapter(mContext, imageIdList);
       viewHolder.gridView.setAdapter(adapter);
       
		// 点赞
        viewHolder.supporTextView = (TextView) v.findViewById(R.id.layout_program_history_photo_listview_item_favorite_number);
        viewHolder.supporTextView.setText(""+data.getSupport());
        viewHolder.supportLine= (LinearLayout) v.findViewById(R.id.layout_program_history_photo_listview_item_favorite_layout);
        // This position tag is the value onClick passes to the support listener.
        viewHolder.supportLine .setTag(new Integer(position));
        viewHolder.supportLine.setOnClickListener(this);

	}

	@Override
	public void refreshList() {
		this.notifyDataSetChanged();
	}


	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		   case R.id.layout_program_history_photo_listview_item_favorite_layout:
			{ //点赞
				int  index = (Integer) arg0.getTag();
				if(mListener != null)  mListener.onClickSupport(index);
			}
			break;
		   case R.id.layout_program_history_photo_listview_item_title_image:
		   {
			   //团队头像，跳转到该团队相册
			   int teamid = (Integer)arg0.getTag();
			   toHistoryPhotoActivity(teamid);
		   }
		   default:
			   break;
		}
	}
	/**
	 * Opens the team photo screen with the team id as the int extra "teamId".
	 */
	private void toHistoryPhotoActivity(int id){
		Intent intent = new Intent();
		intent.setClass(mContext, MutaoProgramTeamPhotoActivity.class);
		intent.putExtra("teamId", id);
		mContext.startActivity(intent);
	}
	public void setListener(SupportListener listener){
		this.mListener = listener;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		// The grid's adapter is the ProgramHistoryPhotoAdapter set in bindView, so its data are
		// the Pic objects of this row only.
		ProgramHistoryPhotoAdapter adapter = (ProgramHistoryPhotoAdapter) arg0.getAdapter();
		
		ArrayList<String> imageUrls = new ArrayList<String>(); // 当前所有的照片的URL
		
		for(int i=0; i< adapter.getData() .size(); i++) 
		{
			imageUrls.add(((SplendidPhotoListData.SplendidPhoto.SplendidPhotoList.Pic)adapter.getData().get(i)).getImgUrl());
				
		}
	     Bundle bundle = new Bundle();
	     bundle.putStringArrayList("imageUrl", imageUrls);
	     
	     Intent intent = new Intent();
	     intent.putExtras(bundle);
	     // arg2 is the tapped photo's index, so the preview starts at that photo within the full
	     // list passed under "imageUrl".
	     intent.putExtra("position", arg2);
		 intent.setClass(mContext, PhotoPreviewActivity.class);
	     mContext.startActivity(intent);
	}

}
