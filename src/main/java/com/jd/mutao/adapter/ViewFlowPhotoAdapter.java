/*
 * Supplies photo pages built in code rather than inflated. Each page is a bare ImageView, square
 * at the full screen width with a black background, and its image URL from the data list is handed
 * to RequestHandler.
 */
package com.jd.mutao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.mutao.app.ApplicationImpl;
import com.jd.mutao.http.RequestHandler;

import java.util.List;

public class ViewFlowPhotoAdapter extends MutaoBaseAdapter {
	
	class ViewHolder{
		ImageView imageView;
	}
	public ViewFlowPhotoAdapter(Context context,
			List<Object> dataList) {
		super(context, dataList);	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		   View v = convertView;
			if (v == null) {
				// bindView casts a recycled view straight to ImageView, so every view passed back
				// to this adapter must be one it created.
				v = new ImageView(mContext);
			}
			bindView(position, v);
			return v;
	}

	@Override
	protected void bindView(int position, View v) {
		
		ViewHolder holder = new ViewHolder();
		
		holder.imageView  = (ImageView)v;
		holder.imageView.setBackgroundColor(0xFF000000);
		 // Width and height both equal the screen width, for example 1080 by 1080 px on a 1080 px
		 // wide screen.
		 ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ApplicationImpl.getScreenWidth(),
				 ApplicationImpl.getScreenWidth());		 
		holder.imageView.setLayoutParams(layout);
		
		// 设置图片
		 String img_url = (String) getData().get(position);
		 Message msg=new Message();
		 msg.what=5;
		 msg.obj=holder.imageView;
		 Bundle bundle=new Bundle();
		 bundle.putString("URL", img_url);
		 msg.setData(bundle);
		 RequestHandler.SendMessage(msg);
	}

}
