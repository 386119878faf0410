/*
 * Fills a grid with rounded images from a list of URL strings. Each cell's height is sized from
 * the screen width. The actual download is handed to RequestHandler as message type 5, carrying
 * the view and the URL.
 */
package com.jd.mutao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.jd.mutao.R;
import com.jd.mutao.custome_component.RoundImageView;
import com.jd.mutao.http.RequestHandler;

import java.util.List;

/**
 * 照片墙：数据为图片地址，每格一张圆角图片，一行四张
 */
public class FellInLovePersonDetailPhotoAdapter extends MutaoBaseAdapter {

	public FellInLovePersonDetailPhotoAdapter(Context context, List<Object> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoundImageView view;
		if (convertView == null) {
			view = new RoundImageView(mContext);
			view.setRectAdius(5.0F);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			view = (RoundImageView) convertView;
		}
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// The cell height is (screen width − 50 dp) / 4 in integer pixels. For example, 1080 px at
		// density 3 gives (1080 − 150) / 4 = 232 px.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (metrics.widthPixels - metrics.density * 5.0F * 10.0F) / 4));
		bindView(position, view);
		return view;
	}

	@Override
	protected void bindView(int position, View v) {
		((RoundImageView) v).setImageResource(R.drawable.img_none);
		Message msg = new Message();
		msg.what = 5;
		msg.obj = v;
		Bundle bundle = new Bundle();
		// List items must be Strings; any other type fails this cast.
		bundle.putString("URL", (String) getData().get(position));
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}
}
