/*
 * Shows the user's friends grouped by label in an expandable list. onCreateView registers for
 * RequestProtocal responses, binds GroupExAdapter to mGroups, and asks JdImSdkWrapper for the
 * roster. A successful answer is regrouped into GroupFriend and UserEntity objects. Presence for
 * all listed pins is then fetched and merged into those groups. Profile responses with flag 62
 * fill the adapter's local friend data.
 */
package com.jd.thirdpart.im.ui.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.protocaldata.ChatUserInfo;
import com.jd.platform.sdk.JdImSdkWrapper;
import com.jd.platform.sdk.iq.task.IqTask;
import com.jd.platform.sdk.iq.task.RosterListInterface;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterGetResult;
import com.jd.platform.sdk.message.receive.TcpDownPresences;
import com.jd.platform.sdk.utils.Log;
import com.jd.thirdpart.im.ui.AppPreference;
import com.jd.thirdpart.im.ui.adapter.GroupExAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友列表：按分组显示好友和在线状态，点击好友进入单聊
 */
public class FriendListFragment extends BaseFragment implements ResponseListener {
	private static final String TAG = FriendListFragment.class.getSimpleName();

	/**
	 * Handed to the adapter once, so updates must change this same list rather than replace it.
	 */
	private final List<GroupFriend> mGroups = new ArrayList<GroupFriend>();
	private GroupExAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "FriendListFragment->onCreateView() ------>");
		View view = inflater.inflate(R.layout.friend_list, container, false);
		// Registered here and removed in onDestroyView, so Response stops reaching a destroyed
		// view.
		RequestProtocal.registerListener(this);
		mAdapter = new GroupExAdapter(getActivity(), mGroups);
		((ExpandableListView) view.findViewById(R.id.friend_listview)).setAdapter(mAdapter);
		getFriendList();
		return view;
	}

	@Override
	public void onDestroyView() {
		RequestProtocal.unRegisterListener(this);
		super.onDestroyView();
	}

	private void getFriendList() {
		// Captured once and reused for label-name lookups inside the callback.
		final String pin = AppPreference.getUserPin(getActivity());
		try {
			JdImSdkWrapper.getFriendList(pin, new RosterListInterface.OnRosterListFinishListener() {
				@Override
				public void onRosterListFinish(int code, ArrayList<Object> list) {
					// Only success is handled; any other code leaves the list as it was.
					if (code == SUCCESSFULL) {
						showFriends(pin, list);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按分组排好友，再查询他们的在线状态
	 */
	private void showFriends(String pin, ArrayList<Object> list) {
		// LinkedHashMap keeps groups in the order their labels first appear, and resolves each
		// labelId to a name only once. Items labelled 3, 1, 3 give two groups, 3 then 1, with two
		// friends in the first.
		Map<Integer, GroupFriend> groups = new LinkedHashMap<Integer, GroupFriend>();
		ArrayList<String> pins = new ArrayList<String>();
		try {
			for (Object object : list) {
				TcpDownIqRosterGetResult.Item item = (TcpDownIqRosterGetResult.Item) object;
				GroupFriend group = groups.get(item.labelId);
				if (group == null) {
					String name = JdImSdkWrapper.friendListLabelnameSelect(item.labelId, pin);
					// A missing label name becomes an empty group title.
					group = new GroupFriend(name == null ? "" : name);
					groups.put(item.labelId, group);
				}
				group.add(new UserEntity(item));
				// Every friend's pin is collected for the single presence query below.
				pins.add(item.user.uid.pin);
			}
			mGroups.clear();
			// Cleared and refilled in place because the adapter holds this list.
			mGroups.addAll(groups.values());
			// The list is shown before presence arrives, using the presence carried by each roster
			// item.
			mAdapter.notifyDataSetChanged();
			JdImSdkWrapper.getStatus(false, pins, new IqTask.OnIqTaskFinishListener() {
				@Override
				public void onIqTaskFinish(int code, BaseMessage msg) {
					if (code == SUCCESSFULL && msg instanceof TcpDownPresences && ((TcpDownPresences) msg).body != null) {
						// Each presence entry is offered to every group. Each group checks its own
						// children for that pin and recounts its online total.
						for (TcpDownPresences.Presences presences : ((TcpDownPresences) msg).body.presencesList) {
							for (GroupFriend group : mGroups) {
								group.setPresence(presences.uid.pin, presences.presence.presence);
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public <T> void Response(int flag, T jsonObject) {
		// Only flag 62 is handled. Status 0 with non-null data is required before any row is
		// updated.
		if (flag == 62) {
			ChatUserInfo userInfo = (ChatUserInfo) jsonObject;
			if (userInfo != null && userInfo.getStatus() == 0 && userInfo.getData() != null) {
				for (ChatUserInfo.UserInfo info : userInfo.getData()) {
					mAdapter.setLocalFriendData(info.getPin(), info);
				}
				// The refresh is posted to the UI thread, and skipped when the fragment is no
				// longer attached to an activity.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}
	}

	@Override
	public void ErrorResponse(int flag, VolleyError volleyError) {
	}

	/**
	 * 一个好友分组：组名、组内好友、在线人数/总人数
	 */
	public static class GroupFriend {
		/**
		 * Both counts are recomputed inside add and setPresence; add keeps allPeople equal to the
		 * number of children.
		 */
		public int onlinePeople;
		public int allPeople;
		private final String groupName;
		private final List<UserEntity> children = new ArrayList<UserEntity>();

		public GroupFriend(String groupName) {
			this.groupName = groupName;
		}

		public String getGroupName() {
			return groupName;
		}

		public UserEntity getChild(int index) {
			return children.get(index);
		}

		public int getChildSize() {
			return children.size();
		}

		void add(UserEntity user) {
			children.add(user);
			allPeople = children.size();
			countOnline();
		}

		/**
		 * Updates every child with a matching pin, then recounts. A pin not in this group changes
		 * nothing except the recount.
		 */
		void setPresence(String pin, String presence) {
			for (UserEntity user : children) {
				if (user.pin.equals(pin)) {
					user.presence = presence;
				}
			}
			countOnline();
		}

		/**
		 * Counts chat, away, busy and dnd as online; any other value, null included, is offline.
		 * Children with chat, off and dnd give onlinePeople 2 and allPeople 3.
		 */
		private void countOnline() {
			onlinePeople = 0;
			for (UserEntity user : children) {
				if ("chat".equals(user.presence) || "away".equals(user.presence) || "busy".equals(user.presence)
						|| "dnd".equals(user.presence)) {
					onlinePeople++;
				}
			}
		}
	}

	/**
	 * 一个好友：pin、昵称（备注名优先）、在线状态（chat/away/busy/dnd/hide/off）、可见性
	 */
	public static class UserEntity {
		public String pin;
		public String nickname;
		public String presence;
		/**
		 * Starts empty and is not set by the constructor.
		 */
		public String visibility = "";

		public UserEntity(TcpDownIqRosterGetResult.Item item) {
			pin = item.user.uid.pin;
			// A non-empty namecard takes priority over the roster nickname; an empty or null one
			// falls back to nickname.
			nickname = item.namecard != null && item.namecard.length() > 0 ? item.namecard : item.nickname;
			presence = item.presence;
		}
	}
}
