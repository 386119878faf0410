/*
 * Feeds an expandable list of friend groups: each group row shows the group name, a fold or unfold
 * arrow and an online/total count, and each child row shows one friend's name, presence text and
 * head icon. For a child, the name and image come first from the mLocalFriend map filled through
 * setLocalFriendData, then from a local database lookup by pin. If neither has the pin, a network
 * request for it is sent and the raw pin is shown. Tapping a child starts an Intent aimed at
 * MainFragment carrying the friend's pin and nickname. The group list is held by reference and
 * replaced through updata or cleardata.
 */
package com.jd.thirdpart.im.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.data.base.DBHelper;
import com.jd.mutao.database.data.Friend;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.protocaldata.ChatUserInfo;
import com.jd.thirdpart.im.ui.Fragment.FriendListFragment;
import com.jd.thirdpart.im.ui.Fragment.MainFragment;
import com.jd.thirdpart.im.ui.util.DrawableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupExAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<FriendListFragment.GroupFriend> group;
	/**
	 * Scratch holder for the icon of the row being bound, reassigned in getChildView and kept
	 * between calls. A presence string outside the six handled ones therefore reuses the icon
	 * chosen for the previously bound row.
	 */
	private Drawable drawableHeadIcon;
	/**
	 * Friend info keyed by pin, filled only through setLocalFriendData; getChildView reads it
	 * first and never writes to it.
	 */
	private Map<String, ChatUserInfo.UserInfo> mLocalFriend;

	public GroupExAdapter(Context context, List<FriendListFragment.GroupFriend> group) {
		this.context = context;
		this.group = group;
		mLocalFriend = new HashMap<String, ChatUserInfo.UserInfo>();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, final ViewGroup parent) {
		// A recycled row is reused as is; only a fresh row is inflated, and it is not attached to
		// parent.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friend_activity_group_member_listview, null);
		}

		TextView title = (TextView) convertView
				.findViewById(R.id.tv_groupname);
		title.setText(getGroup(groupPosition).toString());

		ImageView image = (ImageView) convertView
				.findViewById(R.id.iv_group_expand_arrow);
		if (isExpanded) {
			image.setBackgroundResource(R.drawable.group_unfold_arrow);
		} else {
			image.setBackgroundResource(R.drawable.group_fold_arrow);
		}

		// 在线人数/所有人数
		TextView txtOnlineOfflineNum = (TextView) convertView
				.findViewById(R.id.tv_online_offline_num);
		// onlinePeople and allPeople fill the two %d slots of FORMATTER, so 3 online out of 10
		// renders as "3" in the first colour followed by "/10" in the second.
		txtOnlineOfflineNum.setText(Html.fromHtml(String.format(FORMATTER,
				getGroupFriend(groupPosition).onlinePeople,
				getGroupFriend(groupPosition).allPeople)));

		return convertView;
	}

	private static final String FORMATTER = "<font color=\"#47AFFF\">%d</font><font color=\"#7E7E7E7E\">/%d</font>";
	private static final String FORMATTER_ONLINE = "<font color=\"#47AFFF\">%d</font>";

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which hasStableIds reports as stable.
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition).getGroupName();
	}

	public FriendListFragment.GroupFriend getGroupFriend(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final int groupId = groupPosition;
		final int childId = childPosition;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friend_activity_list_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name_item);
		TextView id = (TextView) convertView.findViewById(R.id.id_item);
		ImageView icon = (ImageView) convertView
				.findViewById(R.id.imageView_item);

		String nickname = group.get(groupPosition).getChild(childPosition).pin;
        ChatUserInfo.UserInfo su = null;
        if (mLocalFriend != null) {
        	String localPin = group.get(groupPosition).getChild(childPosition).pin;
            su = mLocalFriend.get(localPin);
           // On a cache miss the local database is tried. A hit builds a UserInfo for this bind
           // only, because it is not stored in mLocalFriend, so the database is queried again on
           // each rebind.
           if (su == null) {
				Friend f = DBHelper.getUserImageUrlByPin(localPin);
				if (f != null) {
					su = new ChatUserInfo.UserInfo();
					su.setImgUrl(f.getFriendImageUrl());
					su.setNickname(f.getFriendName());
					su.setPin(localPin);
				} else {
					// Neither the map nor the database knows this pin, so its user info is
					// requested over the network and the pin is shown for now. This repeats on
					// every bind while the pin stays unknown.
					ArrayList<String> getList = new ArrayList<String>();
					getList.add(localPin);
					RequestUitl.getInstance().RequestGetUserInfoByPin(getList);
				}
			}
        }
        if (su != null) {
			name.setText(su.getNickname());
		} else {
			name.setText(nickname);
		}

		// Maps the presence string to a status label. chat, away, busy and dnd use the normal
		// default icon, off uses a gray-scaled one, and hide depends on visibility.
		if (group.get(groupPosition).getChild(childPosition).presence != null) {
			if (group.get(groupPosition).getChild(childPosition).presence
					.equals("chat")) {
				id.setText("在线");
				drawableHeadIcon = context.getResources().getDrawable(
								R.drawable.default_head_icon);

			} else if (group.get(groupPosition).getChild(childPosition).presence
					.equals("away")) {

				id.setText("离开");
				drawableHeadIcon = context.getResources().getDrawable(
						R.drawable.default_head_icon);

			} else if (group.get(groupPosition).getChild(childPosition).presence
					.equals("busy")) {

				id.setText("繁忙");
				drawableHeadIcon = context.getResources().getDrawable(
						R.drawable.default_head_icon);

			} else if (group.get(groupPosition).getChild(childPosition).presence
					.equals("dnd")) {

				id.setText("勿扰");
				drawableHeadIcon = context.getResources().getDrawable(
						R.drawable.default_head_icon);

			} else if (group.get(groupPosition).getChild(childPosition).presence
					.equals("hide")) {
				id.setText("隐身");

				// A hidden friend is drawn gray only when visibility is "myself"; any other
				// visibility keeps the normal icon.
				if (group.get(groupPosition).getChild(childPosition).visibility
						.equals("myself")) {

					drawableHeadIcon = DrawableUtils.setGrayScale(context,
							R.drawable.default_head_icon);

				} else {
					drawableHeadIcon = context.getResources().getDrawable(
							R.drawable.default_head_icon);
				}

			} else if (group.get(groupPosition).getChild(childPosition).presence
					.equals("off")) {

				id.setText("下线");
				drawableHeadIcon = DrawableUtils.setGrayScale(context,
						R.drawable.default_head_icon);

			}
		} else {
			id.setText("presence=null");
			drawableHeadIcon = context.getResources().getDrawable(
					R.drawable.default_head_icon);

		}

		// A non-empty image URL takes priority over the presence icon, so the gray icon appears
		// only for friends without an image URL.
		if (su != null && !TextUtils.isEmpty(su.getImgUrl())) {
			RequestUitl.getInstance().getImage(icon, su.getImgUrl());
		} else {
			icon.setImageDrawable(drawableHeadIcon);
		}

		// A new listener is set on every bind, so a recycled row opens the friend it currently
		// shows. The entry is looked up again in the group list at click time.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendListFragment.UserEntity u = group.get(groupId).getChild(childId);
				Intent intent = new Intent(context, MainFragment.class);
				Bundle bundle = new Bundle();

				bundle.putString("fpin", u.pin);
				bundle.putString("fnickname", u.nickname);
				intent.putExtra("action", "frgFriendChat");
				intent.putExtra("user", bundle);
				context.startActivity(intent);
			}

		});

		return convertView;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return group.get(groupPosition).getChild(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return group.get(groupPosition).getChildSize();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void updata(List<FriendListFragment.GroupFriend> g) {
		// Swaps in the caller's list and redraws. Since only a reference is kept, later changes to
		// g appear on the next redraw.
		group = null;
		group = g;
		this.notifyDataSetChanged();
	}

	/**
	 * Adopts g and empties it in place, which also empties the caller's list; no redraw is
	 * triggered here.
	 */
	public void cleardata(List<FriendListFragment.GroupFriend> g) {
		group = g;
		g.clear();
	}

	public void setLocalFriendData(String localPin,
			ChatUserInfo.UserInfo userInfo) {
		// Replaces any earlier entry for the same pin; rows pick it up only when they are bound
		// again.
		mLocalFriend.put(localPin, userInfo);
	}
}
