/*
 * Lists the people the user has expressed interest in. Each row shows an avatar, a name line with
 * age and region, the message sent, the event they joined and their signature. Tapping the message
 * opens a confirmation dialog. Confirming sends a cancel request with that person's pin and
 * message id. The adapter's own list is not changed here.
 */
package com.jd.mutao.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.custome_component.MutaoCustomeAlertMessageDialog;
import com.jd.mutao.custome_component.RoundImageView;
import com.jd.mutao.http.RequestHandler;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.protocaldata.FriendListData;
import com.jd.mutao.utils.AddressListUtil;

import java.util.List;

/**
 * 我的钟情：点留言可取消钟情（44）
 */
public class ILikeListAdapter extends MutaoBaseAdapter implements View.OnClickListener {

	public ILikeListAdapter(Context context, List<Object> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(R.layout.layout_i_like_listview_item, parent, false);
		}
		bindView(position, v);
		return v;
	}

	@Override
	protected void bindView(int position, View v) {
		// Every item must be a FriendListData.Friend.FriendList; other types fail this cast.
		FriendListData.Friend.FriendList data = (FriendListData.Friend.FriendList) getData().get(position);

		// 头像
		RoundImageView image = (RoundImageView) v.findViewById(R.id.layout_i_like_listview_item_image);
		image.setRectAdius(5);
		Message msg = new Message();
		msg.what = 5;
		msg.obj = image;
		Bundle bundle = new Bundle();
		bundle.putString("URL", data.getImgUrl());
		msg.setData(bundle);
		// Queues the avatar load as message type 5, carrying the image view and its URL.
		RequestHandler.SendMessage(msg);

		// Joins nickname, age and region name with fixed spacing. For example, nickname A, age 25
		// and a region id give "A  25岁    " followed by that region's name.
		String name = data.getNickname() + "  " + data.getAge() + "岁    "
				+ AddressListUtil.getInstance().getAddressById(data.getAddress());
		((TextView) v.findViewById(R.id.layout_i_like_listview_item_name)).setText(name);

		TextView message = (TextView) v.findViewById(R.id.layout_i_like_listview_item_message);
		message.setText("你对TA说：" + data.getMsg());
		// The position is re-stored on every bind, so a recycled view always carries the row it
		// currently shows.
		message.setTag(Integer.valueOf(position));
		message.setOnClickListener(this);

		((TextView) v.findViewById(R.id.layout_i_like_listview_item_program))
				.setText("TA 参加了活动：" + data.getActivityName());
		((TextView) v.findViewById(R.id.layout_i_like_listview_item_description)).setText(data.getSign());
	}

	@Override
	public void onClick(View v) {
		// The tag is the position at bind time. The list must not have changed since the last
		// bind, or a different person is read.
		final FriendListData.Friend.FriendList data = (FriendListData.Friend.FriendList) getData().get((Integer) v.getTag());
		new MutaoCustomeAlertMessageDialog.Builder(mContext)
				.setTitle(data.getNickname())
				.setMessage("是否取消对TA的钟情？")
				.setPositiveButton("确    定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getMsgId() is unboxed here, so a null message id throws when the user
						// confirms.
						RequestUitl.getInstance().RequestILikeCancle(data.getFriendPin(), data.getMsgId().intValue());
					}
				})
				.setNegativeButton("取    消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
