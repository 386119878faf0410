/*
 * Binds each row of an activity list from a ListData item. A row shows a square image a third of
 * the screen wide, the name, the start date with weekday and morning or afternoon, the address,
 * sign-up and follow counts, and up to three tag labels. getView inflates or reuses the row and
 * always calls bindView, which looks up every view again and requests the image from
 * RequestHandler last. getWeekByIndex turns Calendar's day of week into text from the week string
 * array in the resources.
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
import com.jd.mutao.protocaldata.ProgramListData;

import java.util.Calendar;
import java.util.List;

public class ProgramPullToRefreshListviewAdapter extends MutaoBaseAdapter {
	 /**
	  * Kept for the resource lookup in getWeekByIndex.
	  */
	 private Context mContext;
	// 视图容器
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
		

	public ProgramPullToRefreshListviewAdapter(Context context, List<Object> dataList) {
		super(context, dataList);
		mContext=context;

	}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v == null){
			  v = mInflater.inflate(R.layout.layout_program_listview_item, parent, false);
			}
			bindView(position, v);
			return v;
		}
		  @Override
		protected void bindView(int position, View v) {
		  ViewHolder holder = new ViewHolder();
			holder.mProgramImage=(RoundImageView) v.findViewById(R.id.layout_program_listview_item_imageview);
			holder.mProgramImage.setRectAdius(5);
			// The square side is one third of the screen width, for example 360 px on a 1080 px
			// wide screen. It is set on every bind, so recycled rows keep the same size.
			int size=ApplicationImpl.getScreenWidth()/3;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size,size);
			holder.mProgramImage.setLayoutParams(layoutParams);
			holder.mProgramTitle=(TextView) v.findViewById(R.id.layout_program_listview_item_content_title);
			holder.mProgramTime=(TextView) v.findViewById(R.id.layout_program_listview_item_content_time);
			holder.mProgramAddress=(TextView) v.findViewById(R.id.layout_program_listview_item_content_address);
			holder.mProgramCount=(TextView) v.findViewById(R.id.layout_program_listview_item_content_count);
			holder.mProgramLabel1=(TextView) v.findViewById(R.id.layout_program_listview_item_content_label1);
			holder.mProgramLabel2=(TextView) v.findViewById(R.id.layout_program_listview_item_content_label2);
			holder.mProgramLabel3=(TextView) v.findViewById(R.id.layout_program_listview_item_content_label3);
			ProgramListData.ProgramData.ListData data= (ProgramListData.ProgramData.ListData) getData().get(position);
			 holder.mProgramTitle.setText(data.getName());
			 Calendar calendar = Calendar.getInstance();
		     calendar.setTimeInMillis(data.getBeginTime());
			 // Month is zero-based in Calendar, hence the +1; the weekday text comes from
			 // getWeekByIndex.
			 String time = (calendar.get(Calendar.MONTH)+1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日    " + getWeekByIndex(calendar.get(Calendar.DAY_OF_WEEK)) + "    " ;
			 // Hours 12 to 23 give 下午 and 0 to 11 give 上午, so a 14:00 start reads 下午 and an 11:59
			 // start reads 上午.
			 if(calendar.get(Calendar.HOUR_OF_DAY) >= 12){
				 time += "下午";
			 }
			 else{
				 time += "上午";
			 }
			 holder.mProgramTime.setText(time);
			 holder.mProgramAddress.setText(data.getAddress());
             String count =data.getSignNum()+"人已报名        "+data.getFocus()+"人已关注";
			holder.mProgramCount.setText(count);
			// Each branch sets the visibility of all three labels, since a recycled row may still
			// show labels from an earlier item. With five tags, only the first three appear.
			if(data.getTagsList().size()==0){
				holder.mProgramLabel1.setVisibility(View.GONE);
				holder.mProgramLabel2.setVisibility(View.GONE);
				holder.mProgramLabel3.setVisibility(View.GONE);
			}else if(data.getTagsList().size()==1){
				holder.mProgramLabel1.setText(data.getTagsList().get(0));
				holder.mProgramLabel1.setVisibility(View.VISIBLE);
				holder.mProgramLabel2.setVisibility(View.GONE);
				holder.mProgramLabel3.setVisibility(View.GONE);
			}else if(data.getTagsList().size()==2){
				holder.mProgramLabel1.setText(data.getTagsList().get(0));
				holder.mProgramLabel2.setText(data.getTagsList().get(1));
				holder.mProgramLabel1.setVisibility(View.VISIBLE);
				holder.mProgramLabel2.setVisibility(View.VISIBLE);
				holder.mProgramLabel3.setVisibility(View.GONE);
			}else if(data.getTagsList().size()>=3){
				holder.mProgramLabel1.setText(data.getTagsList().get(0));
				holder.mProgramLabel2.setText(data.getTagsList().get(1));
				holder.mProgramLabel3.setText(data.getTagsList().get(2));
				holder.mProgramLabel1.setVisibility(View.VISIBLE);
				holder.mProgramLabel2.setVisibility(View.VISIBLE);
				holder.mProgramLabel3.setVisibility(View.VISIBLE);
			}
			// The image request is sent after the texts are set, in the same message form as the
			// other adapters: what 5, the view as obj and the URL under "URL".
			Message msg=new Message();
			msg.what=5;
			msg.obj=holder.mProgramImage;
			Bundle bundle=new Bundle();
			bundle.putString("URL", data.getImgUrl());
			msg.setData(bundle);
		    RequestHandler.SendMessage(msg);
		}
		
		
		@Override
		public void refreshList() {
		this.notifyDataSetChanged();

		
		}
		/**
		 * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index minus one picks entries 0 to
		 * 6. The week array needs seven entries in that order, or the lookup throws.
		 */
		private String getWeekByIndex(int week_index){
			String[] week_array = mContext.getResources().getStringArray(R.array.week);
			return week_array[week_index-1];
		}

}
