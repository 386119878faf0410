/*
 * Binds rows of a group list through VHAdapter's view-holder pattern, with one holder type
 * handling three kinds of item. A group entry shows its name and image from the map given to
 * setLocalGroupData when that map has its gid, else its own name and a default icon, plus its last
 * message. A roster item shows a namecard or pin, and a roster user shows a pin in the id field.
 * An ImageLoader redraws the whole list whenever it reports a loaded image.
 */
package com.jd.thirdpart.im.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.protocaldata.ChatGroupInfo;
import com.jd.platform.sdk.asyncloadbitmap.ImageLoader;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupRosterGetResult;
import com.jd.thirdpart.im.ui.activity.GroupListActivity;

import java.util.ArrayList;
import java.util.Map;

public class GroupListAdapter extends VHAdapter {

	private View listView;
	private Context context;
	private Drawable drawableHeadIcon;
	private Map<String, ChatGroupInfo.GroupInfo> mLocalGroup;

	// 获取网络图片资源
	private Handler mHandler = new Handler();
	/**
	 * The handler redraws only when the message bundle carries both a URL and a path; other
	 * messages change nothing.
	 */
	private ImageLoader mBitmapLoader = new ImageLoader(mContext, new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			if (data != null) {
				String url = data.getString(ImageLoader.HANDLE_KEY_URL);
				String path = data.getString(ImageLoader.HANDLE_KEY_PATH);
				if (url != null && path != null) {
					GroupListAdapter.this.notifyDataSetChanged();
				}
			}
		}
	});

	public GroupListAdapter(Activity context, View listView)
			throws IllegalStateException {
		super(context);
		mResource = R.layout.jd_dongdong_sdk_group_list_layout;
		this.context = context;
		this.listView = listView;
	}


	/**
	 * Every item type gets a VHMore, so fillViewItem tells the types apart with instanceof.
	 */
	@Override
	protected VHAdapter.VH createViewHolder(int type) {

		return new VHMore();
	}
	

	private class VHMore extends VH {

		ImageView jd_dongdong_sdk_group_img;
		TextView jd_dongdong_sdk_group_name;
		TextView jd_dongdong_sdk_group_id;
		TextView jd_dongdong_sdk_group_lastmessage;
		RelativeLayout jd_dongdong_sdk_chat_friend_rl;

		@Override
		public void setupViewItem(View convertView, int position) {
			// Views are looked up once per holder; with a null convertView the fields stay unset.
			if (convertView != null) {
				jd_dongdong_sdk_group_img = (ImageView) convertView.findViewById(R.id.jd_dongdong_sdk_group_img);
				jd_dongdong_sdk_group_name = (TextView) convertView.findViewById(R.id.jd_dongdong_sdk_group_name);
				jd_dongdong_sdk_group_id = (TextView) convertView.findViewById(R.id.jd_dongdong_sdk_group_id);
				jd_dongdong_sdk_group_lastmessage = (TextView) convertView.findViewById(R.id.jd_dongdong_sdk_group_lastmessage);
			}
		}

		@Override
		public void fillViewItem(Object ob, int position) {
			if (ob != null) {
				if (ob instanceof GroupListActivity.GroupListInfo) {
					GroupListActivity.GroupListInfo body = (GroupListActivity.GroupListInfo)ob ;
					TcpDownIqGroupGetResult.Group group = body.group ;
					ChatGroupInfo.GroupInfo g = null;
					// mLocalGroup is null until setLocalGroupData is called, and until then every
					// group uses its own name and the default icon.
					if (mLocalGroup != null) {
						g = mLocalGroup.get(group.gid);
					}
					if (g != null) {
						RequestUitl.getInstance().getImage(jd_dongdong_sdk_group_img,
								g.getImgUrl());
						jd_dongdong_sdk_group_name.setText(g.getName());
					} else {
						jd_dongdong_sdk_group_img.setImageResource(R.drawable.default_head_icon);
						jd_dongdong_sdk_group_name
								.setText(group.name);				}
					jd_dongdong_sdk_group_lastmessage.setText(
							body.lastMessage);
				} else if (ob instanceof TcpDownIqGroupRosterGetResult.Item) {
					TcpDownIqGroupRosterGetResult.Item body = (TcpDownIqGroupRosterGetResult.Item)ob ;
					if (body.namecard != null) {
						jd_dongdong_sdk_group_name
								.setText(body.namecard);
					} else {
						jd_dongdong_sdk_group_name
								.setText(body.user.uid.pin);
					}
				} else if (ob instanceof TcpDownIqGroupRosterGetResult.User) {
					TcpDownIqGroupRosterGetResult.User body = (TcpDownIqGroupRosterGetResult.User)ob ;
					jd_dongdong_sdk_group_id.setText(body.uid.pin);
				}
			}
		}
	}
	
	/**
	 * Returns the adapter's own item list, not a copy, so edits through it reach the rows on the
	 * next notifyDataSetChanged.
	 */
	public ArrayList<Object> getData() {
		return mItems;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's map by reference, so later changes to it show up when rows are bound
	 * again.
	 */
	public void setLocalGroupData(Map<String, ChatGroupInfo.GroupInfo> groupMap) {
		mLocalGroup = groupMap;
	}
}
