/*
 * Binds a list of BaseMessage objects to chat rows. getView reuses one ViewHolder per row and
 * shows the system, text, image or audio area based on chatMsgType and body.kind. It resets every
 * changeable view, because rows are recycled between messages. Sender heads and names come from
 * getFriend, which checks an in-memory map, then the local database, then makes a single server
 * request per pin. Answers to those requests must be passed back through putFriendInData. Voice
 * plays through AudioTrackPlay, either straight from a local file or after DownloadAudio fetches
 * it.
 */
package com.jd.thirdpart.im.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.data.base.DBHelper;
import com.jd.mutao.database.data.Friend;
import com.jd.mutao.http.RequestUitl;
import com.jd.platform.sdk.handle.packet.UiPacketReceiverMgr;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.VerForDBorUi;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterAnswer;
import com.jd.platform.sdk.message.request.TcpUpMessageWaiterConsult;
import com.jd.platform.sdk.utils.FileUtils;
import com.jd.thirdpart.im.ui.Constant;
import com.jd.thirdpart.im.ui.foreground.view.AudioTrackPlay;
import com.jd.thirdpart.im.ui.foreground.view.DownloadAudio;
import com.jd.thirdpart.im.ui.foreground.view.PullDownListView;
import com.jd.thirdpart.im.ui.util.BitmapToolkit;
import com.jd.thirdpart.im.ui.util.ImageDownloaderUtils;
import com.jd.thirdpart.im.ui.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 聊天消息列表：自己发出的消息（TcpUpMessageWaiterConsult）在右边，对方的（TcpDownMessageWaiterAnswer）在左边，
 * 按消息类型显示文字（含表情）、图片、语音或系统提示。
 * from为"fromSeller"、"fromUser"或"fromGroup"，群聊时显示发言人的名字
 */
public class ChatMsgViewAdapter extends SimpleyBaseAdapter<Object> {

	/**
	 * View type ids must stay within 0 to getViewTypeCount() - 1.
	 */
	private static final int TYPE_RECEIVED = 0;
	private static final int TYPE_SENT = 1;

	private final Context mContext;
	private final String mFrom;
	/**
	 * The caller's list itself. addEntity and clear change it in place, while
	 * notifyDataSetChanged(List) swaps in another list.
	 */
	private List<Object> mData;
	/**
	 * Profiles by pin, filled from the database or through putFriendInData.
	 */
	private final Map<String, Friend> mFriends = new HashMap<String, Friend>();
	/**
	 * Pins already asked for from the server, so each one is requested at most once per adapter.
	 */
	private final Set<String> mRequestedPins = new HashSet<String>();
	private final ImageDownloaderUtils mImageDownloader = new ImageDownloaderUtils();
	private final DownloadAudio mDownloadAudio = new DownloadAudio();

	public ChatMsgViewAdapter(Context context, PullDownListView listView, List<Object> data,
			UiPacketReceiverMgr receiver, String from, String groupId) {
		super(context, data);
		mContext = context;
		mData = data;
		mFrom = from;
		// After a voice file downloads, the listener plays it on the ImageView that was clicked;
		// start, error and cancel need no action.
		mDownloadAudio.setDownloadListener(new DownloadAudio.DownloadListener() {
			@Override
			public void onStart(ImageView imageView) {
			}

			@Override
			public void onSuccess(String filepath, ImageView imageView) {
				playAudio(filepath, imageView);
			}

			@Override
			public void onError(String error, ImageView imageView) {
			}

			@Override
			public void onCancell(ImageView imageView) {
			}
		});
	}

	public void addEntity(Object msg) {
		mData.add(msg);
		notifyDataSetChanged();
	}

	/**
	 * 设置消息msgId的已读状态和发送状态
	 */
	public void setMsgState(String msgId, int msgState, int sendState) {
		// Every element is cast to BaseMessage, and all with a matching id are updated. A null
		// msgId matches none but still triggers a refresh.
		for (Object object : mData) {
			BaseMessage msg = (BaseMessage) object;
			if (msgId != null && msgId.equals(msg.id)) {
				msg.verForDBorUi.msg_state = msgState;
				msg.verForDBorUi.msg_send_state = sendState;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 记下pin的昵称和头像，供显示发言人时使用
	 */
	public void putFriendInData(String pin, Friend friend) {
		// Does not refresh the list; rows pick up the profile on their next bind.
		mFriends.put(pin, friend);
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged(List<Object> listData) {
		mData = listData;
		notifyDataSetChanged();
	}

	@Override
	public List<Object> getAllListItem() {
		return mData;
	}

	@Override
	public int getCount() {
		// Zero rows while no list is set.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, so a recycled row always comes from the same side and its ViewHolder
		// matches.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Anything that is not an outgoing consult message, system notes included, uses the
		// received layout.
		return getItem(position) instanceof TcpUpMessageWaiterConsult ? TYPE_SENT : TYPE_RECEIVED;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseMessage msg = (BaseMessage) getItem(position);
		boolean isSent = getItemViewType(position) == TYPE_SENT;
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(isSent ? R.layout.jd_dongdong_sdk_chat_activity_item_msg_text_right
					: R.layout.jd_dongdong_sdk_chat_activity_item_msg_text_left, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both message types expose a body of type TcpUpMessageWaiterConsult.Body, so the rest of
		// the binding is shared.
		TcpUpMessageWaiterConsult.Body body = isSent ? ((TcpUpMessageWaiterConsult) msg).body : ((TcpDownMessageWaiterAnswer) msg).body;

		// System notes hide the normal bubble and time, then return early. The lines below undo
		// this when the view is reused for an ordinary message.
		if (msg.verForDBorUi.chatMsgType == VerForDBorUi.SYSTEM_MESSAGE_TYPE) {
			holder.sendTime.setVisibility(View.GONE);
			holder.msgLl.setVisibility(View.GONE);
			holder.systemLl.setVisibility(View.VISIBLE);
			holder.systemText.setText(body.ctt.D);
			holder.systemTime.setText(body.datetime);
			return convertView;
		}
		holder.systemLl.setVisibility(View.GONE);
		holder.msgLl.setVisibility(View.VISIBLE);
		holder.sendTime.setVisibility(View.VISIBLE);
		holder.sendTime.setText(body.datetime);
		// A message without from gets the default head and, in group chats, a blank name.
		showUser(holder, msg.from == null ? null : msg.from.pin, isSent);
		if (isSent) {
			// A spinner shows while sending and a failure marker after a failed send; received
			// rows have neither.
			int sendState = msg.verForDBorUi.msg_send_state;
			holder.sendState.setVisibility(sendState == VerForDBorUi.IS_SENDING ? View.VISIBLE : View.GONE);
			holder.sendFailed.setVisibility(sendState == VerForDBorUi.SEND_FAILED ? View.VISIBLE : View.GONE);
		}

		String localPath = msg.verForDBorUi.localFilePath;
		// A recorded local file that no longer exists is ignored, so the remote copy is used.
		if (localPath == null || !new File(localPath).exists()) {
			localPath = null;
		}
		if ("image".equals(body.kind)) {
			showContent(holder, false, false);
			// Images use body.url first and fall back to body.ctt.D.
			showImage(holder, localPath, body.url != null ? body.url : body.ctt.D);
		} else if ("sound".equals(body.kind)) {
			showContent(holder, false, true);
			// The duration is shown with a trailing double quote, so a duration of 5 shows as 5".
			holder.audioTime.setText(body.duration + "\"");
			showAudio(holder, localPath, body.ctt.D, isSent);
		} else {
			showContent(holder, true, false);
			// File messages show body.name; every other kind shows body.ctt.D as text.
			holder.content.setText(sp.addSmileySpans("file".equals(body.kind) ? body.name : body.ctt.D));
		}
		return convertView;
	}

	private void showContent(ViewHolder holder, boolean isText, boolean isAudio) {
		holder.content.setVisibility(isText ? View.VISIBLE : View.GONE);
		// The image container also holds the voice icon, so it is visible for both images and
		// sound.
		holder.contentImgLl.setVisibility(isText ? View.GONE : View.VISIBLE);
		holder.audioTime.setVisibility(isAudio ? View.VISIBLE : View.GONE);
	}

	private void showUser(ViewHolder holder, String pin, boolean isSent) {
		Friend friend = getFriend(pin);
		String imageUrl = friend == null ? null : friend.getFriendImageUrl();
		if (TextUtils.isEmpty(imageUrl)) {
			// The default head is set explicitly so a recycled row never keeps the previous
			// sender's picture.
			holder.userHead.setImageResource(R.drawable.default_head_icon);
		} else {
			RequestUitl.getInstance().getImage(holder.userHead, imageUrl);
		}
		// Names appear only on other people's messages in group chats. When no profile name is
		// known, the pin is shown instead.
		if (!isSent && "fromGroup".equals(mFrom)) {
			holder.userName.setVisibility(View.VISIBLE);
			holder.userName.setText(friend == null || TextUtils.isEmpty(friend.getFriendName()) ? pin : friend.getFriendName());
		} else {
			holder.userName.setVisibility(View.GONE);
		}
	}

	/**
	 * 昵称和头像：先找已记下的，再找本地数据库，都没有时向服务器请求一次（结果由putFriendInData送回）
	 */
	private Friend getFriend(String pin) {
		if (TextUtils.isEmpty(pin)) {
			return null;
		}
		// Returns null while a server request is outstanding. A pin the database lacks is not
		// requested again by this adapter.
		Friend friend = mFriends.get(pin);
		if (friend == null) {
			friend = DBHelper.getUserImageUrlByPin(pin);
			if (friend != null) {
				mFriends.put(pin, friend);
			} else if (mRequestedPins.add(pin)) {
				ArrayList<String> pins = new ArrayList<String>();
				pins.add(pin);
				RequestUitl.getInstance().RequestGetUserInfoByPin(pins);
			}
		}
		return friend;
	}

	private void showImage(ViewHolder holder, String localPath, String url) {
		// 收到的图片消息是上传后生成的<a><img src="外链"/></a>
		url = url == null ? null : StringUtils.getSingleImageResource(url);
		final String viewPath;
		// A usable local file is shown scaled and is what a click opens. Otherwise a placeholder
		// is set, the download fills the view, and a click opens the cache path FileUtils derives
		// from the url.
		if (localPath != null) {
			viewPath = localPath;
			holder.chatImage.setImageBitmap(BitmapToolkit.scaleBitmap(new File(localPath)));
		} else {
			viewPath = url == null ? null : FileUtils.getImageCacheFilePath(url);
			holder.chatImage.setImageResource(R.drawable.jd_dongdong_sdk_default_download_icon);
			mImageDownloader.download(url, holder.chatImage);
		}
		// The listener is replaced on every bind, so a recycled row never opens another message's
		// image. With no path, a click does nothing.
		holder.contentImgLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewPath != null) {
					BitmapToolkit.viewImage(mContext, viewPath);
				}
			}
		});
	}

	private void showAudio(ViewHolder holder, final String localPath, final String url, boolean isSent) {
		final ImageView imageView = holder.chatImage;
		// Left and right rows use mirrored animation resources.
		imageView.setImageResource(isSent ? R.anim.jd_dongdong_sdk_frame_audio_right_play_anim
				: R.anim.jd_dongdong_sdk_frame_audio_left_play_anim);
		holder.contentImgLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A local file plays at once. Otherwise a download starts and the constructor's
				// listener plays the file on success. Every click without a local file starts a
				// new download.
				if (localPath != null) {
					playAudio(localPath, imageView);
				} else {
					mDownloadAudio.download(url, imageView);
				}
			}
		});
	}

	private void playAudio(String path, ImageView imageView) {
		// Builds a new player for each request, always in Constant.SPEAKER_MODE.
		new AudioTrackPlay(mContext, path, imageView, Constant.SPEAKER_MODE).startPlay();
	}

	/**
	 * Both left and right layouts are searched with the same ids, so each layout must define every
	 * one of these views, including the one whose id names the left side.
	 */
	private static class ViewHolder {
		final TextView sendTime;
		final View msgLl;
		final ImageView userHead;
		final TextView userName;
		final TextView content;
		final View contentImgLl;
		final ImageView chatImage;
		final TextView audioTime;
		final View sendState;
		final View sendFailed;
		final View systemLl;
		final TextView systemText;
		final TextView systemTime;

		ViewHolder(View v) {
			sendTime = (TextView) v.findViewById(R.id.jd_dongdong_sdk_tv_sendtime);
			msgLl = v.findViewById(R.id.jd_dongdong_sdk_chat_left_msg_ll);
			userHead = (ImageView) v.findViewById(R.id.jd_dongdong_sdk_iv_userhead);
			userName = (TextView) v.findViewById(R.id.jd_dongdong_sdk_iv_username);
			content = (TextView) v.findViewById(R.id.jd_dongdong_sdk_tv_chatcontent);
			contentImgLl = v.findViewById(R.id.jd_dongdong_sdk_content_img_ll);
			chatImage = (ImageView) v.findViewById(R.id.jd_dongdong_sdk_iv_chatimage);
			audioTime = (TextView) v.findViewById(R.id.jd_dongdong_sdk_audio_play_time);
			sendState = v.findViewById(R.id.jd_dongdong_sdk_pb_msg_send_state);
			sendFailed = v.findViewById(R.id.jd_dongdong_sdk_btn_msg_state);
			systemLl = v.findViewById(R.id.jd_dongdong_sdk_system_msg_ll);
			systemText = (TextView) v.findViewById(R.id.jd_dongdong_sdk_system_msg_tv);
			systemTime = (TextView) v.findViewById(R.id.jd_dongdong_sdk_system_msg_time);
		}
	}
}
