/*
 * Shows an activity's photos as grid cells whose height is a quarter of the screen width left
 * after fixed margins. getView creates or reuses a plain ImageView, has bindView request the photo
 * by URL through RequestHandler, and then sets the cell's layout params.
 */
package com.jd.mutao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.jd.mutao.app.ApplicationImpl;
import com.jd.mutao.http.RequestHandler;
import com.jd.mutao.protocaldata.SplendidPhotoListData;

import java.util.List;

public class ProgramHistoryPhotoAdapter extends MutaoBaseAdapter {
	public ProgramHistoryPhotoAdapter(Context context, List<Object> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view;
		if (convertView == null) {
			view = new ImageView(mContext);
		} else {
			view = (ImageView) convertView;
		}
		bindView(position, view);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		// Two density-scaled gaps, 10 and 25, are taken off, each cast to int on its own, and the
		// rest is split in four: a 1080-pixel screen at density 3 gives (1080 - 30 - 75) / 4 =
		// 243.
		int expend_width = ApplicationImpl.getScreenWidth();
		expend_width -= (int) (ApplicationImpl.getDensity() * 5.0F * 2.0F);
		expend_width -= (int) (ApplicationImpl.getDensity() * 5.0F * 5.0F);
		expend_width = expend_width / 4;
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, expend_width);
		view.setLayoutParams(param);
		return view;
	}

	@Override
	protected void bindView(int position, View v) {
		SplendidPhotoListData.SplendidPhoto.SplendidPhotoList.Pic photo = (SplendidPhotoListData.SplendidPhoto.SplendidPhotoList.Pic) getData().get(
				position);
		((ImageView)v).setScaleType(ImageView.ScaleType.FIT_XY);
		// With FIT_XY set just above, each photo stretches to fill the whole cell whatever its
		// aspect ratio; the message carries the view as obj and the URL under the key URL.
		Message msg = new Message();
		msg.what = 5;
		msg.obj = (ImageView) v;
		Bundle bundle = new Bundle();
		bundle.putString("URL", photo.getImgUrl());
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}
}
