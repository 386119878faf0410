/*
 * Supplies the image pages of a view flow from a list of URL strings. Each page is inflated from
 * view_flow_image_item and given a placeholder image stretched to fit. The page's image view and
 * its URL are then handed to RequestHandler.
 */
package com.jd.mutao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.mutao.R;
import com.jd.mutao.http.RequestHandler;

import java.util.List;

public class ViewFlowImageAdapter extends MutaoBaseAdapter {
	private static final int[] ids = { R.drawable.cupcake, R.drawable.donut,
			R.drawable.eclair, R.drawable.froyo, R.drawable.gingerbread,
			R.drawable.honeycomb, R.drawable.icecream };

	class ViewHolder {
		ImageView imageView;
	}

	public ViewFlowImageAdapter(Context context,
			List<Object> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(R.layout.view_flow_image_item, null);
		}
		bindView(position, v);
		return v;
	}

	@Override
	protected void bindView(int position, View v) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.imageView = ((ImageView) v.findViewById(R.id.imgView));
		// The placeholder is set first on every bind, so a reused page does not keep the previous
		// page's image while the new one is requested.
		viewHolder.imageView.setImageResource(R.drawable.mt_mrtp2);
		viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);  
		// No request is sent when the list is null or empty or the position is past its end; the
		// page then shows only the placeholder.
		if( getData() != null && getData().size() > 0 && position <=getData().size()-1 ) {
			String img_url = (String) getData().get(position);
			Message msg=new Message();
			msg.what=5;
			msg.obj=viewHolder.imageView;
			Bundle bundle=new Bundle();
			bundle.putString("URL", img_url);
			msg.setData(bundle);
			RequestHandler.SendMessage(msg);
		}
	}

}
