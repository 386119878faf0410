package com.jd.thirdpart.im.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.data.base.DBHelper;
import com.jd.mutao.database.data.Friend;
import com.jd.mutao.http.RequestUitl;
import com.jd.platform.sdk.JdImSdkWrapper;
import com.jd.platform.sdk.http.SingleThreadExecutor;
import com.jd.platform.sdk.message.receive.TcpDownIqRecentContactGetResult;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterAnswer;
import com.jd.platform.sdk.message.request.TcpUpMessageWaiterConsult;
import com.jd.thirdpart.im.ui.AppPreference;
import com.jd.thirdpart.im.ui.util.SmileyParser;

import java.util.ArrayList;

/**
 * 最近会话列表：头像、昵称、最后一条消息和未读数
 */
public class ChatListAdapter extends VHAdapter {

	private SmileyParser sp;

	public ChatListAdapter(Activity context, View listView)
			throws IllegalStateException {
		super(context);
		mResource = R.layout.jd_dongdong_sdk_chat_list_msg;
		SmileyParser.init(context);
		sp = SmileyParser.getInstance();
	}

	@Override
	protected VHAdapter.VH createViewHolder(int type) {
		return new VHContact();
	}

	private class VHContact extends VH {

		ImageView jd_dongdong_sdk_chat_friend_image;
		TextView jd_dongdong_sdk_chat_friend_name;
		TextView jd_dongdong_sdk_chat_friend_msg;
		TextView jd_dongdong_sdk_chat_unreadmsg;

		@Override
		public void setupViewItem(View convertView, int position) {
			jd_dongdong_sdk_chat_friend_image = (ImageView) convertView.findViewById(R.id.jd_dongdong_sdk_chat_friend_image);
			jd_dongdong_sdk_chat_friend_name = (TextView) convertView.findViewById(R.id.jd_dongdong_sdk_chat_friend_name);
			jd_dongdong_sdk_chat_friend_msg = (TextView) convertView.findViewById(R.id.jd_dongdong_sdk_chat_friend_msg);
			jd_dongdong_sdk_chat_unreadmsg = (TextView) convertView.findViewById(R.id.jd_dongdong_sdk_chat_unreadmsg);
		}

		@Override
		public void fillViewItem(Object ob, int position) {
			TcpDownIqRecentContactGetResult.Contact contact = (TcpDownIqRecentContactGetResult.Contact) ob;
			// A local Friend record replaces both the server nickname and the avatar, even with
			// empty values. Those then fall back to the pin and the default icon.
			Friend friend = DBHelper.getUserImageUrlByPin(contact.uid.pin);
			String name = contact.nickname;
			String imageUrl = contact.avatar;
			if (friend != null) {
				name = friend.getFriendName();
				imageUrl = friend.getFriendImageUrl();
			}
			jd_dongdong_sdk_chat_friend_name.setText(TextUtils.isEmpty(name) ? contact.uid.pin : name);
			if (TextUtils.isEmpty(imageUrl)) {
				jd_dongdong_sdk_chat_friend_image.setImageResource(R.drawable.default_head_icon);
			} else {
				RequestUitl.getInstance().getImage(jd_dongdong_sdk_chat_friend_image, imageUrl);
			}
			// cs holds the text with smiley spans and is set only by readUnreadMsgAndLastMsg.
			// Plain text is shown until then.
			jd_dongdong_sdk_chat_friend_msg.setText(contact.cs != null ? contact.cs : contact.text);
			// A zero or negative count hides the badge.
			if (contact.unReadMsgNum > 0) {
				jd_dongdong_sdk_chat_unreadmsg.setText(String.valueOf(contact.unReadMsgNum));
				jd_dongdong_sdk_chat_unreadmsg.setVisibility(View.VISIBLE);
			} else {
				jd_dongdong_sdk_chat_unreadmsg.setVisibility(View.GONE);
			}
		}
	}

	public ArrayList<Object> getData() {
		return mItems;
	}

	/**
	 * 从本地消息记录取每个会话的未读数和最后一条消息
	 */
	public void getUnreadMsgAndLastMsg() {
		// Reads the database synchronously on the calling thread before notifyDataSetChanged,
		// which must run on the UI thread.
		if (mItems != null) {
			for (Object object : mItems) {
				readUnreadMsgAndLastMsg((TcpDownIqRecentContactGetResult.Contact) object);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 新消息由HandleUiPacket在SingleThreadExecutor上存入，在其后读取
	 */
	public void getUnreadMsgAndLastMsg(final TcpDownIqRecentContactGetResult.Contact contact) {
		SingleThreadExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				readUnreadMsgAndLastMsg(contact);
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		});
	}

	private void readUnreadMsgAndLastMsg(TcpDownIqRecentContactGetResult.Contact contact) {
		String pin = AppPreference.getUserPin(mContext);
		try {
			contact.unReadMsgNum = JdImSdkWrapper.getUnreadChatMsgNumber_chatList(pin, contact.uid.pin);
			Object last = JdImSdkWrapper.getRecentChatMsg(pin, contact.uid.pin);
			// A last message of any other type leaves the previous text in place, and cs is then
			// rebuilt from it.
			if (last instanceof TcpDownMessageWaiterAnswer) {
				contact.text = ((TcpDownMessageWaiterAnswer) last).body.ctt.D;
			} else if (last instanceof TcpUpMessageWaiterConsult) {
				contact.text = ((TcpUpMessageWaiterConsult) last).body.ctt.D;
			}
			if (contact.text != null) {
				contact.cs = sp.addSmileySpans(contact.text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新列表，各行的头像在显示时加载
	 */
	public void startDownloadBitmap() {
		notifyDataSetChanged();
	}
}
