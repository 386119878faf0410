/*
 * Binds each row of a friend list from a FriendList item. A row shows an avatar a quarter of the
 * screen wide, nickname with age and address, the activity the friend joined, a signature, a
 * hidden delete panel and a red marker for new friends. Clicks on the avatar, the activity line
 * and the delete panel all come back to onClick, which uses the row position stored as each view's
 * tag. mDeleteIndex names the single row whose delete panel is shown. setDeleteIndex sets it, and
 * the confirm and cancel buttons of the delete dialog reset it to -1.
 */
package com.jd.mutao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.activity.FellInLovePersonalDetailActivity;
import com.jd.mutao.activity.ProgramDetailActivity;
import com.jd.mutao.app.ApplicationImpl;
import com.jd.mutao.custome_component.RoundImageView;
import com.jd.mutao.http.RequestHandler;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.protocaldata.FriendListData;
import com.jd.mutao.utils.AddressListUtil;

import java.util.List;

public class WeBelongListAdapter extends MutaoBaseAdapter implements
		View.OnClickListener {

	/**
	 * A value of -1 means no row shows its delete panel.
	 */
	private int mDeleteIndex = -1;

	public WeBelongListAdapter() {
	}

	public WeBelongListAdapter(Context context, List<Object> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;

		if (null == convertView) {
			v = mInflater.inflate(R.layout.layout_we_belong_listview_item,
					parent, false);
		} else {
			v = convertView;
			parent.recomputeViewAttributes(v);
		}

		bindView(position, v);

		return v;
	}

	@Override
	protected void bindView(int position, View v) {
		FriendListData.Friend.FriendList data = (FriendListData.Friend.FriendList) getData().get(position); // 获得我属于列表数据

		// 设置头像
		RoundImageView image = ((RoundImageView) v
				.findViewById(R.id.layout_we_belong_listview_item_image));
		// Each clickable view carries the row position as an Integer tag, which onClick uses to
		// find the FriendList item.
		image.setTag(new Integer(position));
		image.setOnClickListener(this);
		// The avatar is a square a quarter of the screen wide, for example 270 px on a 1080 px
		// screen.
		int size = ApplicationImpl.getScreenWidth() / 4;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
		image.setLayoutParams(layoutParams);
		Message msg = new Message();
		msg.what = 5;
		msg.obj = image;
		Bundle bundle = new Bundle();
		bundle.putString("URL", data.getImgUrl());
		msg.setData(bundle);

		RequestHandler.SendMessage(msg);

		// name+age+adress:
		TextView nameTextView = (TextView) v
				.findViewById(R.id.layout_we_belong_listview_item_name);

		// The address is stored as an id and turned into text by AddressListUtil.
		String name = data.getNickname() + "  " + data.getAge() + "岁    "
				+ AddressListUtil.getInstance().getAddressById(data.getAddress());

		nameTextView.setText(name);
		// activityName:
		TextView programTextView = (TextView) v
				.findViewById(R.id.layout_we_belong_listview_item_program);
		String activity = "TA 参加了活动：" + data.getActivityName();
		programTextView.setText(activity);

		programTextView.setOnClickListener(this);
		programTextView.setTag(new Integer(position));
		// description:
		TextView descriptionTextView = (TextView) v
				.findViewById(R.id.layout_we_belong_listview_item_description);
		descriptionTextView.setText(data.getSign());

		// delete:
		LinearLayout deleteLinearLayout = (LinearLayout) v
				.findViewById(R.id.layout_we_belong_listview_item_delete);
		deleteLinearLayout.setOnClickListener(this);
		deleteLinearLayout.setTag(new Integer(position));

		// The row whose position equals mDeleteIndex slides its delete panel in. Every other row
		// slides its panel out and hides it, so at most one panel shows.
		if (mDeleteIndex == position) {
			deleteLinearLayout.setAnimation(AnimationUtils.loadAnimation(
					mContext, R.anim.push_left_in));
		deleteLinearLayout.setVisibility(View.VISIBLE);
		} else {
			deleteLinearLayout.setAnimation(AnimationUtils.loadAnimation(
					mContext, R.anim.push_right_out));
		deleteLinearLayout.setVisibility(View.GONE);
		}

		ImageView redicon = (ImageView) v
				.findViewById(R.id.layout_we_belong_listview_item_red);
		// Only a new flag of exactly 1 shows the red marker.
		if (1 == data.getNewFlag()) {
			redicon.setVisibility(android.view.View.VISIBLE);
		} else {
			redicon.setVisibility(android.view.View.GONE);
		}
	}

	@Override
	public void onClick(View arg0) {

		// The tag and the item are read before the switch, so every view that sends clicks here
		// must carry a position tag.
		final Integer index = (Integer) arg0.getTag();
		final String friendPin = ((FriendListData.Friend.FriendList) getData().get(index))
				.getFriendPin();
		Integer activityId = ((FriendListData.Friend.FriendList) getData().get(index))
				.getActivityId();

		switch (arg0.getId()) {
		case R.id.layout_we_belong_listview_item_image: {
			// Tells the server the friend has been seen and clears the local flag, so the red
			// marker is gone the next time this row is bound.
			RequestUitl.getInstance().RequestSetFriendNewState(friendPin);

			((FriendListData.Friend.FriendList) getData().get(index)).setNewFlag(0);

			Intent intent = new Intent();
			intent.setClass(mContext, FellInLovePersonalDetailActivity.class);
			intent.putExtra("friendPin", friendPin);
			mContext.startActivity(intent);
		}
			break;
		case R.id.layout_we_belong_listview_item_program: {
			Intent intent_activityIntent = new Intent(mContext,
					ProgramDetailActivity.class);
			intent_activityIntent.putExtra("activityId", activityId);
			mContext.startActivity(intent_activityIntent);
			break;
		}
		case R.id.layout_we_belong_listview_item_delete: {

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("是否删除该好友？")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Runs the reset and the delete request on the main thread
									// through the context's main looper.
									Handler handler = new Handler(mContext
											.getMainLooper());
									handler.post(new Runnable() {

										@Override
										public void run() {
											mDeleteIndex = -1;

											RequestUitl.getInstance()
													.RequestDeleteFriend(
															friendPin);

										}

									});
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDeleteIndex = -1;
							// Refreshing rebinds the rows with mDeleteIndex at -1, so the open
							// delete panel slides out.
							refreshList(); // 刷新列表
							dialog.dismiss();
						}

					});

			AlertDialog dialog = builder.create();
			dialog.show();

			break;
		}
		}
	}

	/**
	 * Chooses the row whose delete panel shows on its next bind; pass -1 to hide every panel.
	 */
	public void setDeleteIndex(int index) {
		mDeleteIndex = index;
	}

}
