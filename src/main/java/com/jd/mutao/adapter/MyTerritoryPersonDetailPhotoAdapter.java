/*
 * Shows a user's photos as equal-height grid cells of rounded images. An item whose picture id is
 * -1000 becomes an add-photo cell with a plus image and view id -100. Every other item gets view
 * id -99 and has its picture requested by URL through RequestHandler. getView builds or reuses the
 * cell, sizes it, then calls bindView.
 */
package com.jd.mutao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.jd.mutao.R;
import com.jd.mutao.app.ApplicationImpl;
import com.jd.mutao.custome_component.RoundImageView;
import com.jd.mutao.http.RequestHandler;
import com.jd.mutao.protocaldata.MyInfoData;

import java.util.List;

public class MyTerritoryPersonDetailPhotoAdapter extends MutaoBaseAdapter {

	public MyTerritoryPersonDetailPhotoAdapter(Context context,
			List<Object> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoundImageView view;
		if (convertView == null) {
			view = new RoundImageView(mContext);
			view.setImageResource(R.drawable.img_none);
			((RoundImageView)view).setRectAdius(5.0F);
		}else if (((MyInfoData.MyInfo.PicInfo)getData().get(position)).getPicId().intValue() == -1000){
			// the "add photo" entry always gets a fresh view
			parent.recomputeViewAttributes(convertView);
			view = new RoundImageView(mContext);
			((RoundImageView)view).setRectAdius(5.0F);
		}else {
			view = (RoundImageView) convertView;
			((RoundImageView) view).setRectAdius(5.0F);
		}
		int w = View.MeasureSpec.makeMeasureSpec(0,    
                View.MeasureSpec.UNSPECIFIED);    
            int h = View.MeasureSpec.makeMeasureSpec(0,    
                View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);    
            int height =view.getMeasuredHeight();    
            int width =view.getMeasuredWidth();
            // Cell height is a quarter of the parent's width after taking away 50 density-scaled
            // pixels: a 1000-pixel parent at density 2 gives (1000 - 100) / 4 = 225.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					(int) (parent.getWidth() - ApplicationImpl.getDensity() * 5.0F * 10.0F) / 4);
            view.setLayoutParams(param);
		bindView(position, view);
		return view;
	}

	@Override
	protected void bindView(int position, View v) {
		getData();
		// The plus image replaces whatever the cell showed before, and the ids -100 and -99 mark
		// which kind of cell a view is.
		if (((MyInfoData.MyInfo.PicInfo)getData().get(position)).getPicId().intValue() == -1000) {
			((RoundImageView)v).setImageResource(R.drawable.mt_jiahao);
			v.setId(-100);
		}else {
			// 发送图片请求
			Message msg = new Message();
			msg.what = 5;
			msg.obj = v;
			// A white background and the placeholder image are set before the request, so a reused
			// cell does not keep showing the previous photo.
			v.setBackgroundResource(R.color.white);
			((RoundImageView)v).setImageResource(R.drawable.img_none);
			((RoundImageView)v).setScaleType(ImageView.ScaleType.FIT_XY);
			v.setId(-99);
			Bundle bundle = new Bundle();
			bundle.putString("URL", ((MyInfoData.MyInfo.PicInfo) getData().get(position))
					.getImgUrl());
			msg.setData(bundle);
			RequestHandler.SendMessage(msg);
		}
	}
}
