/*
 * Runs a one-to-one chat between the signed-in user (mPin) and the peer pin held in
 * mMainFragment.spin. It pages stored messages into a PullDownListView, sends text, image and
 * voice messages through JdImSdkWrapper, and appends incoming answers pushed by
 * UiPacketReceiverMgr. initView must run before initFrist and initData, because it sets the
 * preferences, receiver, mPin and the views they use. mHandler drives the timers: a one-minute
 * waiter-status poll, a ten-minute quiet timer that each successful exchange restarts, and a
 * one-second retry while linking a seller. The smiley, tool, quick-reply and mic panels are opened
 * and closed by show/hide pairs that keep boolean flags in step.
 */
package com.jd.thirdpart.im.ui.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.data.base.DBHelper;
import com.jd.mutao.database.data.Friend;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.protocaldata.ChatUserInfo;
import com.jd.platform.sdk.JdImSdkWrapper;
import com.jd.platform.sdk.asyncloadbitmap.ImageLoader;
import com.jd.platform.sdk.asyncloadbitmap.ImageMgr;
import com.jd.platform.sdk.audio.AudioButton;
import com.jd.platform.sdk.handle.packet.SendPacket;
import com.jd.platform.sdk.handle.packet.UiPacketListener;
import com.jd.platform.sdk.handle.packet.UiPacketReceiverMgr;
import com.jd.platform.sdk.iq.task.ChatListInterface;
import com.jd.platform.sdk.iq.task.IqTask;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.receive.TcpDownIqWaiterAssignResult;
import com.jd.platform.sdk.message.receive.TcpDownIqWaiterInforGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqWaitersInforGetResult;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterAnswer;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterSwitch;
import com.jd.platform.sdk.message.receive.TcpDownPresence;
import com.jd.platform.sdk.message.receive.TcpDownPresences;
import com.jd.platform.sdk.message.request.TcpUpMessageWaiterConsult;
import com.jd.platform.sdk.utils.FileType;
import com.jd.platform.sdk.utils.FileUtils;
import com.jd.platform.sdk.utils.Log;
import com.jd.thirdpart.im.ui.AppPreference;
import com.jd.thirdpart.im.ui.activity.ChatListActivity;
import com.jd.thirdpart.im.ui.adapter.ChatMsgViewAdapter;
import com.jd.thirdpart.im.ui.adapter.CommetAdapter;
import com.jd.thirdpart.im.ui.adapter.SmilyPageAdapter;
import com.jd.thirdpart.im.ui.foreground.view.AudioRecordButton;
import com.jd.thirdpart.im.ui.foreground.view.AudioTrackPlay;
import com.jd.thirdpart.im.ui.foreground.view.EditeTextWithPastSmily;
import com.jd.thirdpart.im.ui.foreground.view.PullDownListView;
import com.jd.thirdpart.im.ui.util.DialogFactory;
import com.jd.thirdpart.im.ui.util.ImageDownloaderUtils;
import com.jd.thirdpart.im.ui.util.InputMethodUtils;
import com.jd.thirdpart.im.ui.util.SingleThreadPoolUtil;
import com.jd.thirdpart.im.ui.util.SmileyParser;
import com.jd.thirdpart.im.ui.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatFragment extends BaseFragment implements View.OnClickListener, UiPacketListener,
		ResponseListener {

	private static final String TAG = ChatFragment.class.getSimpleName();

	/** 摄像头拍照的key */
	protected static final String CAMERAPHOTOKEY = "photo";
	/** pop商家进入带出聊天，链接http信息时间 */
	private static int DELAY = 1000;
	/** 拉取聊天信息 */
	private static final int GET_CHAT_LIST = 500;
	/** 客服状态轮询消息 */
	private static final int WAITER_STAUS_MESSAGE_WAHT = 200;
	/** 客服状态轮询间隔1分钟 */
	private static final int WAITER_STAUS_MESSAGE_INTERVAL = 60 * 1000;
	/** 买家系统消息 */
	private static final int SYSTEM_MESSAGE = 15;
	/** 发送消息时间 */
	private static final int SYSTEM_MESSAGE_INTERVAL = 10 * 60 * 1000;
	/** 链接POP商家主线程handler消息 */
	private static final int LINK_POP_SELLER_HANDLER_MSG = 800;
	/** 单次刷新消息条数 */
	private static final int INCREMENTAL = 20;
	/** 选择本地图库图片请求code */
	private static final int OPEN_GALLERY_REQUEST_CODE = 3;
	/** 打开系统相机请求code */
	private static final int OPEN_CAMERA_REQUEST_CODE = 4;
	/** 初始化POP数据消息 */
	private static final int INIT_POP_DATA_WATH = 700;

	/** 头部 */
	private View mViewTitleBar;
	/**
	 * Back button in the title bar; onClick finishes the host activity and hides the soft
	 * keyboard.
	 */
	private View mLeftTitlebarButton;
	private TextView mCenterTitlebarTextView;
	private ImageView mRightTitlebarIv;
	/**
	 * Unread badge: shown when the unread count read in initFrist is above zero, or when an answer
	 * arrives from a pin other than the current peer.
	 */
	private TextView mTiltleBarMsgNum;
	private ImageView mTiltleBarPopInfoBtn;
	/**
	 * Online/offline icon of the current peer, updated by status polls, presence pushes, incoming
	 * answers, link results and the switch entry path.
	 */
	private ImageView mTiltleBarWaiterOnlineBtn;
	private RelativeLayout mOderRl;
	private ImageView mOderImageView;
	private TextView mOderNum;
	private TextView mOderPrice;
	private TextView mOderTime;
	private TextView mAskBtn;
	/** 底部 */
	private View mViewBottomBar;
	private ImageButton mBtnSmiley;
	private Button mRightBottombarButton;
	private AudioRecordButton mAudioButton;
	/**
	 * Text input; smiley insertion and deletion build a new Editable off the UI thread and set it
	 * back here on the UI thread.
	 */
	private EditeTextWithPastSmily mEditTextContent;
	private ImageButton mBtnToolMenu;
	private ImageButton mQuickReplayImgBtn;
	private LinearLayout mQuickReplayBtnLl;
	/** 聊天 */
	private PullDownListView mChatListView;
	/**
	 * Recreated by every initData call; tip messages built locally are added to it directly and
	 * counted in systemMsgNum.
	 */
	private ChatMsgViewAdapter mChatAdapter;
	/** 聊天表情 */
	private View mChatSmilyLl;
	private ViewPager mSmilyPager;
	private SmilyPageAdapter mSmilyPageAdapter;
	private LinearLayout mSmilyTagLl;
	/** 聊天记录 */
	private List<Object> mChatDataArrays;
	/** 辅助变量 */
	private String mPin;
	/** 表情解析 */
	private SmileyParser sp;
	/** 数据接收器 */
	private UiPacketReceiverMgr receiver;
	/**
	 * Set after the first offline tip so later status polls only change the icon and do not repeat
	 * the tip; onDestroy resets it.
	 */
	private boolean haveTip = false;
	private ImageDownloaderUtils mDownloadImage;
	/**
	 * Image loader whose handler shows the cached bitmap for the loaded path in mProductImag, or a
	 * placeholder when url or path is missing.
	 */
	private final ImageLoader mBitmapLoader;
	/** 商品的信息 */
	private TextView mProductServerTip;
	private RelativeLayout mProductInfoRl;
	private ImageView mProductImag;
	private TextView mProductName;
	private TextView mProductJdPrice;
	private TextView mProductUrl;
	private TextView mProductSendUrlBtn;
	private ProgressBar mProductLoadingPb;
	private RelativeLayout mProductLoadingRl;
	private TextView mProductLoadingTv;
	private RelativeLayout mRecommentProductRl;
	/** 常用语 */
	private LinearLayout mQuickRepalyLl;
	private ListView mQuickRepalyListView;
	/**
	 * One map per quick-reply string under key "MSG_NAME"; SimpleAdapter binds that key to the
	 * item text view and the item click reads it back.
	 */
	private final List<Map<String, Object>> mQuickReplyArrays = new ArrayList<Map<String, Object>>();
	private SimpleAdapter mQuickReplyAdapter;
	/** 遮罩层 */
	private View mNetWorkBreakPromptView;
	private TextView mNetworkStatuTextView;
	/** 输入框 */
	private LinearLayout mBottomBarTexLl;
	/** 工具 */
	private LinearLayout mToolLl;
	private ImageView mImageViewCamera;
	private ImageView mImageViewPicture;
	private ImageView mImageViewOrder;
	private ImageView mImageViewComment;
	private ImageView mImageViewMic;
	/**
	 * Each flag records whether its panel is open; only the matching show/hide methods change
	 * them, and onClick reads them to decide between opening and closing.
	 */
	private boolean isQuickRepalyShow = false;
	private boolean isToolShow = false;
	private boolean isSmilyShow = false;
	private final Handler handler = new Handler();
	private ArrayList<ImageView> mSmilyTagList;
	/**
	 * Counts tip messages this fragment adds to the adapter itself, so adapter count minus this
	 * number is taken as the number of stored messages loaded; pull-to-refresh paging and its
	 * scroll position rely on that difference.
	 */
	private int systemMsgNum = 0;
	/**
	 * Private preferences file "jd_im_sdk_client_preferences", opened in initView; it holds the
	 * pending camera photo path under CAMERAPHOTOKEY.
	 */
	private SharedPreferences mSharedPreferences;
	private RelativeLayout bottomBarCommonRl;
	private RelativeLayout bottomBarAskRl;
	private TextView bottomBarAskBtn;
	/**
	 * True while the voice record button replaces the text input row.
	 */
	private boolean isMicBtnShow = false;
	private boolean isKeyBoardShow = false;
	/** 录音指示界面 */
	private RelativeLayout mRecordIndicatorRl;
	private TextView mRecordTv;
	private ImageView mRecordMiddleIv;
	private ImageView mRecordMoveIv;

	/** 评价 */
	private final boolean isCommentDialogShow = false;
	/**
	 * Evaluation dialog, built once in initView; its list picks an entry and its OK and Cancel
	 * buttons are handled in onClick.
	 */
	private Dialog commentDialog;
	private ListView commetLv;
	private TextView commetOkBtn;
	private TextView commetCancelBtn;
	private CommetAdapter commetAdapter;
	/**
	 * Last picked evaluation text and score; they persist across dialog openings, and when the
	 * text is empty commiteCommet falls back to the first resource entry.
	 */
	private String commetContent;
	private int commentScore;
	/**
	 * Parallel resource arrays: commentScores[i] is the numeric score for commentContents[i].
	 */
	private String[] commentContents;
	private String[] commentScores;
	/**
	 * Number of stored messages currently loaded, recomputed at each pull and again after the
	 * pulled rows are shown.
	 */
	private int refreshMsgNum = 0;
	/**
	 * Set by the SYSTEM_MESSAGE timer after ten quiet minutes and cleared by every successful
	 * send.
	 */
	private boolean bSendSystemMessage = false;
	/**
	 * Starts from the SDK's unread count for mPin and grows with each answer from a pin other than
	 * the current peer.
	 */
	private int unReadMsgNum = 0;
	private final boolean isTransfer = false;
	boolean isOn = false;

	public ChatFragment() {
		// commentList is final and built here so getCommentData can clear and refill the same list
		// that CommetAdapter receives.
		super();
		commentList = new ArrayList<CommetAdapter.Comment>();
		// Main-thread handler dispatching on msg.what; the branches that touch views assume
		// initView has already run by the time the message is delivered.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == GET_CHAT_LIST) {

				}
				// Every successful send or received answer removes and reposts SYSTEM_MESSAGE, so
				// this branch only runs after ten minutes without either.
				if (SYSTEM_MESSAGE == msg.what) {
					bSendSystemMessage = true;
				} else if (WAITER_STAUS_MESSAGE_WAHT == msg.what) {
					// Polls first, then schedules the next poll, forming a loop every 60 000 ms
					// that continues until onDestroy removes the message.
					sendWaiterStatusMsg();
					mHandler.sendEmptyMessageDelayed(WAITER_STAUS_MESSAGE_WAHT,
							WAITER_STAUS_MESSAGE_INTERVAL);
				} else if (INIT_POP_DATA_WATH == msg.what) {
					// Reloads history and dismisses the host dialog, then re-shows an existing
					// conversation item for this peer or, when there is none, requests the chat
					// list for mPin.
					initData();
					mMainFragment.dialog.dismiss();
					try {
						if (JdImSdkWrapper.isHasConversationItem(
								mPin, mMainFragment.spin)) {
							JdImSdkWrapper.setConversationItemIsShow(
									mPin,
									mMainFragment.spin,
									1);
						} else {
							JdImSdkWrapper.getChatList(
									mPin,
									new ChatListInterface.OnChatListFinishListener() {

										@Override
										public void onChatListFinish(
												int code,
												ArrayList<Object> list) {
											// Codes 2 and 3 post GET_CHAT_LIST after 5 seconds;
											// code 1 and any other code do nothing here.
											switch (code) {
												case 1:
													break;
												case 2:
													mHandler.sendEmptyMessageDelayed(
															GET_CHAT_LIST,
															5 * 1000);
													break;
												case 3:
													mHandler.sendEmptyMessageDelayed(
															GET_CHAT_LIST,
															5 * 1000);
													break;
											}
										}
									});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (LINK_POP_SELLER_HANDLER_MSG == msg.what) {
					// Delivered by linkPop's one-second retry; it calls linkPop again only while
					// the entry action is assignwaiter, so any other entry lets the retry loop
					// end.
					if ("com.jd.platform.start.im.assignwaiter".equals(mMainFragment.from)) {
						linkPop(mMainFragment.pid, mMainFragment.venderId);
					}
				}
			}
		};
		mBitmapLoader = new ImageLoader(getActivity(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				if (data != null) {
					String url = data
							.getString(ImageLoader.HANDLE_KEY_URL);
					String path = data
							.getString(ImageLoader.HANDLE_KEY_PATH);
					// Both values must be present to show the cached bitmap for path; otherwise
					// the order-search drawable is shown instead.
					if (url != null && path != null) {
						Bitmap bit = ImageMgr.getInstance()
								.getBitmapFromCache(path);
						mProductImag.setImageBitmap(bit);
					} else {
						mProductImag
								.setImageResource(R.drawable.jd_dongdong_sdk_order_search);
					}
				}
			}
		});
	}

	/**
	 * Called to have the fragment instantiate its user interface view. This is
	 * optional, and non-graphical fragments can return null (which is the
	 * default implementation). This will be called between
	 * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}. If you
	 * return a View from here, you will later be called in
	 * {@link #onDestroyView} when the view is being released.
	 * 
	 * @param inflater
	 *            The LayoutInflater object that can be used to inflate any
	 *            views in the fragment,
	 * @param container
	 *            If non-null, this is the parent view that the fragment's UI
	 *            should be attached to. The fragment should not add the view
	 *            itself, but this can be used to generate the LayoutParams of
	 *            the view.
	 * @param savedInstanceState
	 *            If non-null, this fragment is being re-constructed from a
	 *            previous saved state as given here.
	 * @return Return the View for the fragment's UI, or null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "ChatFragment->onCreate() ------>");
		View view = inflater.inflate(R.layout.jd_dongdong_sdk_chat_layout, container, false);
		// Registers this fragment so Response receives replies from RequestProtocal.
		RequestProtocal.registerListener(this);
		// initView must come before initFrist: initFrist uses receiver, mPin and the title badge
		// that initView sets up.
		initView(view);
		initFrist();
		// A camera photo path is cached before the camera starts; if that file exists it is sent
		// now and the cache cleared, otherwise a leftover path is only cleared. The host dialog is
		// dismissed in both cases.
		if (hasCameraPhotoCacheAndFileExists()) {
			// 如果打开相机带入图片
			mMainFragment.dialog.dismiss();
		} else {
			Log.i(TAG, "ChatFragment: requestService()");
			if (hasCameraPhotoCache()) {
				// 如果不带入图片 清空sharepreference缓存
				removeCameraPhoto();
				mMainFragment.dialog.dismiss();
			}
		}
		// Sets the title and starts status polling; onResume calls handleAction again.
		handleAction();
		return view;
	}

	/**
	 * 如果有缓存在shareprefence，说明进入相机拍照
	 * 
	 * @return
	 */
	private boolean hasCameraPhotoCache() {
		// True for any non-empty cached path, whether or not the file still exists.
		String strPhoto = mSharedPreferences.getString(CAMERAPHOTOKEY, null);
		return !TextUtils.isEmpty(strPhoto);
	}

	/**
	 * 判断是否有拍照再接入界面，如果缓存的图片文件存在,发送图片
	 * 
	 * @return
	 */
	private boolean hasCameraPhotoCacheAndFileExists() {
		String strPhoto = mSharedPreferences.getString(CAMERAPHOTOKEY, null);
		Log.i(TAG, "ChatFragment: sendCameraPhoto --->strPhoto is ->" + strPhoto);
		// Besides answering, this sends the photo and clears the cache when the file exists; an
		// exception while checking returns false and leaves the cache as it is.
		if (!TextUtils.isEmpty(strPhoto)) {
			try {
				File file = new File(strPhoto);
				if (file.exists()) {
					Log.i(TAG, "ChatFragment: onCreateView --->strPhoto is exists->");
					sendImage(strPhoto);
					removeCameraPhoto();
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * 去除相机拍照图片缓存
	 */
	private void removeCameraPhoto() {
		Log.i(TAG, "ChatFragment: onCreateView --->remove()");
		// commit writes synchronously, so the key is gone before any later read of the
		// preferences.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.remove(CAMERAPHOTOKEY);
		editor.commit();
	}

	/**
	 * 缓存拍照信息
	 * 
	 * @param strPhoto
	 */
	private void putCameraPhoto(String strPhoto) {
		// Empty paths are not stored, so hasCameraPhotoCache stays false when the camera Uri has
		// no path.
		if (!TextUtils.isEmpty(strPhoto)) {
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString(CAMERAPHOTOKEY, strPhoto);
			editor.commit();
		}
	}

	/**
	 * 发送系统消息
	 */
	private void sendSystemMsg() {
		// The tip text embeds the signed-in user's pin; nothing is sent unless a peer pin is set.
		String msgString = String.format("顾客%s加入咨询",
				AppPreference.getUserPin(getActivity()));
		Log.i(TAG, "ChatFragment.sendSystemMsg: msgString=" + msgString);
		if (!TextUtils.isEmpty(mMainFragment.spin)) {
			TcpUpMessageWaiterConsult tcpUpAsk = (TcpUpMessageWaiterConsult) JdImSdkWrapper
					.createTcpUpWaiterConsult(mMainFragment.spin, 0,
							"normal",
							msgString);
			Log.i(TAG, "ChatFragment.sendSystemMsg: sendMessage=" + msgString);
			// The time is recorded before sending, so processSystemMsg skips later sends even if
			// this one fails.
			AppPreference.setSystemMsgTime(getActivity(),
					AppPreference.getSystemTimeString());
			try {
				JdImSdkWrapper.sendMessage(tcpUpAsk, false,
						new SendPacket.OnSendResultListner() {

							@Override
							public void onSendResult(int code, BaseMessage msg) {
								switch (code) {
									case 1:
										ToastUtil.showMsg("成功", true);
										break;
									case 2:
										ToastUtil.showMsg("请求超时", true);
										break;
									case 3:
										ToastUtil.showMsg("断网", true);
										break;
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化第一次UI页面，后面复用
	 */
	private void initFrist() {
		Log.i(TAG, "ChatFragment: initFrist() ---------->");
		try {
			// If UiPacketReceiverMgr.getInst failed in initView, receiver is null, the exception
			// is caught here and the fragment gets no packet callbacks.
			receiver.registUiPacketListener(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		SmileyParser.init(getActivity());
		sp = SmileyParser.getInstance();
		// ADJUST_RESIZE shrinks the layout above the keyboard so the bottom bar stays visible;
		// STATE_HIDDEN keeps the keyboard closed on entry.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Keeps an existing list when the fragment is reused instead of starting a new one.
		if (mChatDataArrays == null) {
			mChatDataArrays = new ArrayList<Object>();
		}
		initData();
		try {
			// Stored message states for this conversation are updated before the unread count is
			// read; the count query takes only mPin, not the peer.
			JdImSdkWrapper.updateProgressToSendFailChatMsg(mPin, mMainFragment.spin);
			JdImSdkWrapper.updateChatMsgUnreadStatetoReadState(mPin,
					mMainFragment.spin);
			unReadMsgNum = JdImSdkWrapper.getUnreadChatMsgNumber(mPin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The badge is hidden first and shown only for a count above zero.
		mTiltleBarMsgNum.setVisibility(View.GONE);
		if (unReadMsgNum > 0) {
			mTiltleBarMsgNum.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		Log.i(TAG, "ChatFragment: onStart --->");
		super.onStart();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "ChatFragment: onDestroy --->");
		try {
			// Drops pending poll, POP-data and link-retry messages so they do not run against a
			// destroyed fragment.
			mHandler.removeMessages(WAITER_STAUS_MESSAGE_WAHT);
			mHandler.removeMessages(INIT_POP_DATA_WATH);
			mHandler.removeMessages(LINK_POP_SELLER_HANDLER_MSG);
			receiver.unregistUiPacketListener(this);
			// Lets the offline tip appear again for a fresh instance.
			haveTip = false;
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Every resume rebuilds the adapter and reloads the newest page, then runs handleAction
		// again, which onCreateView also calls.
		initData();
		handleAction();
		Log.i(TAG, "ChatFragment: onResume --->" + mPin);
		super.onResume();
	}

	private void handleAction() {
		// The title shows the peer's nickname, or the peer pin when no nickname is known.
		if (TextUtils.isEmpty(mMainFragment.snickname)) {
			mCenterTitlebarTextView.setText(mMainFragment.spin);
		} else {
			mCenterTitlebarTextView.setText(mMainFragment.snickname);
		}

		// Coming from assignwaiter with no peer yet starts seller linking; with a peer already set
		// nothing is linked.
		if ("com.jd.platform.start.im.assignwaiter".equals(mMainFragment.from)) {
			if (TextUtils.isEmpty(mMainFragment.spin)) {
				linkPop(mMainFragment.pid, mMainFragment.venderId);
			}
		} else if ("com.jd.platform.start.im.switch".equals(mMainFragment.from)) {
			// Switch entry: the conversation item is marked visible, the peer shown online, and
			// the transfer tip added once; the contains check avoids adding it twice on later
			// resumes, and systemMsgNum counts it.
			try {
				if (JdImSdkWrapper.isHasConversationItem
						(mPin, mMainFragment.spin)) {
					JdImSdkWrapper.setConversationItemIsShow(
							mPin, mMainFragment.spin, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mTiltleBarWaiterOnlineBtn.setImageResource((R.drawable.jd_dongdong_sdk_online));
			if (!mChatDataArrays.contains(mMainFragment.tcpDownAnswer)) {
				mChatAdapter.addEntity(mMainFragment.tcpDownAnswer);
				mChatListView.setSelection(mChatAdapter.getCount() - 1);
				systemMsgNum++;
			}
		}
		// Requests status now and schedules the first poll one minute later.
		sendWaiterStatusMsg();
		mHandler.sendEmptyMessageDelayed(WAITER_STAUS_MESSAGE_WAHT,
				WAITER_STAUS_MESSAGE_INTERVAL);
	}

	@Override
	public void onPause() {
		Log.i(TAG, "ChatFragment: onPause --->");
		try {
			// Messages of this conversation are marked read whenever the screen is left.
			JdImSdkWrapper.updateChatMsgUnreadStatetoReadState(mPin, mMainFragment.spin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.i(TAG, "ChatActivity: onStop --->" + mPin);
		// 释放录音和播放资源
		AudioRecordButton.realeseAudioRecordSrc();
		// Releases audio recording and playback resources once the fragment is no longer visible.
		AudioTrackPlay.realeseAudioPlaySrc();
		super.onStop();
	}

	public void initView(View v) {
		Log.i(TAG, "initView() ------>");
		// All camera photo caching below goes through this preferences file.
		mSharedPreferences = getActivity().getSharedPreferences(
				"jd_im_sdk_client_preferences", android.content.Context.MODE_PRIVATE);
		try {
			receiver = UiPacketReceiverMgr.getInst();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// mPin is read once per initView; later history queries and sends use this value.
		mPin = AppPreference.getUserPin(getActivity());
		Log.d(TAG, "Chat mPin=" + mPin);
		commentDialog = DialogFactory.creatRequestDialog(getActivity(),
				R.layout.jd_dongdong_sdk_comment_layout);
		commetLv = (ListView) commentDialog.findViewById(R.id.jd_dongdong_sdk_comment_lv);
		// Single choice: the tapped row becomes checked, every other row unchecked, and its text
		// and score become the pending evaluation.
		commetLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				for (int i = 0; i < commentList.size(); i++) {
					CommetAdapter.Comment comment = commentList.get(i);
					if (i == arg2) {
						comment.checked = true;
						commetContent = comment.content;
						commentScore = comment.score;
					} else {
						comment.checked = false;
					}
				}
				commetAdapter.notifyDataSetChanged();
			}
		});
		commetOkBtn = (TextView) commentDialog.findViewById(R.id.jd_dongdong_sdk_comment_ok_btn);
		commetOkBtn.setOnClickListener(this);
		commetCancelBtn = (TextView) commentDialog.findViewById(R.id.jd_dongdong_sdk_comment_cancel_btn);
		commetCancelBtn.setOnClickListener(this);

		mViewTitleBar = (View) v.findViewById(R.id.jd_dongdong_sdk_rl_title_bar);
		mLeftTitlebarButton = v.findViewById(R.id.jd_dongdong_sdk_title_left_btn);
		mLeftTitlebarButton.setOnClickListener(this);
		mCenterTitlebarTextView = (TextView) v.findViewById(R.id.jd_dongdong_sdk_title_text);
		mCenterTitlebarTextView.setOnClickListener(this);
		mRightTitlebarIv = (ImageView) v.findViewById(R.id.jd_dongdong_sdk_title_right_btn);
		mRightTitlebarIv.setVisibility(View.VISIBLE);
		mRightTitlebarIv.setOnClickListener(this);
		mTiltleBarMsgNum = (TextView) v.findViewById(R.id.jd_dongdong_sdk_title_msg_num);
		mTiltleBarMsgNum.setVisibility(View.GONE);
		mRightTitlebarIv.setOnClickListener(this);

		mTiltleBarPopInfoBtn = (ImageView) v.findViewById(R.id.jd_dongdong_sdk_title_waiter_info_btn);
		mTiltleBarPopInfoBtn.setVisibility(View.GONE);
		mTiltleBarPopInfoBtn.setOnClickListener(this);

		mTiltleBarWaiterOnlineBtn = (ImageView) v.findViewById(R.id.jd_dongdong_sdk_title_online_iv);
		mTiltleBarWaiterOnlineBtn.setVisibility(View.GONE);

		// 订单信息
		mOderRl = (RelativeLayout) v.findViewById(R.id.jd_dongdong_sdk_ll_order_item);
		mOderRl.setVisibility(View.GONE);
		mOderImageView = (ImageView) v.findViewById(R.id.jd_dongdong_sdk_order_iv);
		mOderNum = (TextView) v.findViewById(R.id.jd_dongdong_sdk_order_id);
		mOderPrice = (TextView) v.findViewById(R.id.jd_dongdong_sdk_order_price);
		mOderTime = (TextView) v.findViewById(R.id.jd_dongdong_sdk_order_time);
		mAskBtn = (TextView) v.findViewById(R.id.jd_dongdong_sdk_order_ask_btn);
		mAskBtn.setVisibility(View.GONE);

		// Listview
		mChatListView = (PullDownListView) v.findViewById(R.id.jd_dongdong_sdk_lv_chat);
		// Pull-down loads the next older page of stored messages above the current ones.
		mChatListView.setonRefreshListener(new PullDownListView.OnRefreshListener() {

			@Override
			public void onRefresh(final View v) {
				try {
					final View headerView = v;
					// Total stored messages for this pair; paging offsets count from the start of
					// that stored list.
					final int dbMsgCount = JdImSdkWrapper.getChatMsgNumber(
							AppPreference.getUserPin(getActivity()),
							mMainFragment.spin);
					// Loaded stored messages = adapter rows minus locally added tips; for example
					// 22 rows with 2 tips gives 20.
					refreshMsgNum = mChatAdapter.getCount() - systemMsgNum;
					Log.d("refreshMsgNum =", String.valueOf(refreshMsgNum));
					Log.d(" mChatAdapter.getCount() =",
							String.valueOf(mChatAdapter.getCount()));
					Log.d("systemMsgNum =", String.valueOf(systemMsgNum));
					Log.d("INCREMENTAL =", String.valueOf(INCREMENTAL));
					// Full page when 20 more exist: with 55 stored and 20 loaded, it reads offset
					// 55 - 20 - 20 = 15, count 20, that is messages 15 to 34, and puts them at the
					// front.
					if (refreshMsgNum + INCREMENTAL <= dbMsgCount) {
						ArrayList<Object> addDataList = JdImSdkWrapper.getChatMsgLimit(
								mPin,
								mMainFragment.spin,
								dbMsgCount - refreshMsgNum - INCREMENTAL,
								INCREMENTAL);
						mChatDataArrays.addAll(0, addDataList);
					} else if (refreshMsgNum < dbMsgCount) {
						// Fewer than 20 remain: with 55 stored and 40 loaded, it reads offset 0,
						// count 15; with all loaded nothing is added.
						ArrayList<Object> addDataList = JdImSdkWrapper.getChatMsgLimit(
								mPin, mMainFragment.spin, 0,
								dbMsgCount - refreshMsgNum);
						mChatDataArrays.addAll(0, addDataList);
					}
					// Completion is delayed by DELAY (1000 ms) before the header closes and the
					// list refreshes.
					handler.postDelayed(new Runnable() {

						public void run() {
							mChatListView.onRefreshComplete();
							mChatAdapter.notifyDataSetChanged();
							handler.post(new Runnable() {

								@Override
								public void run() {
									// Selects the first row that was on top before the pull; with
									// 15 rows added to 20, count 35 minus 20 minus 0 tips gives
									// row 15. refreshMsgNum still holds the old value here and is
									// updated right after.
									mChatListView.setSelection(mChatAdapter.getCount() - refreshMsgNum - systemMsgNum);
									refreshMsgNum = mChatAdapter.getCount()
											- systemMsgNum;
								}
							});
							// When every stored message is loaded, the pull header and refresh
							// listener are removed so no further pulls happen.
							if (mChatAdapter.getCount() - systemMsgNum == dbMsgCount) {
								mChatListView.removeHeaderView(headerView);
								mChatListView
										.setonRefreshListener(null);
							}
						}
					}, DELAY);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Touching the chat list closes the keyboard and all panels; returning false still lets
		// the list scroll.
		mChatListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyBoard(v);
				hideToolPanelUI();
				hideSmileyUI();
				hideQuickReply();
				return false;
			}
		});

		mViewBottomBar = v.findViewById(R.id.jd_dongdong_sdk_rl_bottom_bar);
		mViewBottomBar.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
					}
				});
		mRightBottombarButton = (Button) v.findViewById(R.id.jd_dongdong_sdk_bottom_bar_send_btn);
		mRightBottombarButton.setOnClickListener(this);
		mBottomBarTexLl = (LinearLayout) v.findViewById(R.id.jd_dongdong_sdk_bottom_text_ll);
		mEditTextContent = (EditeTextWithPastSmily) v.findViewById(R.id.jd_dongdong_sdk_bottom_bar_et);
		// Focus on the input closes the smiley, tool and quick-reply panels so only the keyboard
		// remains.
		mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hideToolPanelUI();
					hideSmileyUI();
					hideQuickReply();
				}
			}
		});
		mEditTextContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.jd_dongdong_sdk_bottom_bar_et) {
					hideToolPanelUI();
					hideSmileyUI();
					hideQuickReply();
				}
			}
		});
		mBtnSmiley = (ImageButton) v.findViewById(R.id.jd_dongdong_sdk_bottom_bar_smily_btn);
		mBtnSmiley.setOnClickListener(this);
		mChatSmilyLl = (View) v.findViewById(R.id.jd_dongdong_sdk_ll_chat_smiley);
		mChatSmilyLl.setVisibility(View.GONE);
		mSmilyPager = (ViewPager) v.findViewById(R.id.jd_dongdong_sdk_smiley_vp);
		mSmilyTagLl = (LinearLayout) v.findViewById(R.id.jd_dongdong_sdk_smiley_ll);

		mQuickReplayBtnLl = (LinearLayout) v.findViewById(R.id.jd_dongdong_sdk_bottom_bar_quick_replay_btn_ll);
		mQuickReplayBtnLl.setOnClickListener(this);
		mQuickReplayImgBtn = (ImageButton) v.findViewById(R.id.jd_dongdong_sdk_bottom_bar_quick_replay_btn);
		mQuickReplayImgBtn.setOnClickListener(this);
		mQuickRepalyLl = (LinearLayout) v.findViewById(R.id.jd_dongdong_sdk_ll_chat_popwindow);
		mQuickRepalyListView = (ListView) v.findViewById(R.id.jd_dongdong_sdk_lv_quick_reply);
		mQuickRepalyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				// A quick reply only fills the input with the cursor at its end; the user still
				// taps send.
				String strMsg = (String) mQuickReplyArrays.get(position)
						.get("MSG_NAME");
				mEditTextContent.setText(strMsg);
				mEditTextContent.setSelection(mEditTextContent
						.getEditableText().toString().length());
				hideQuickReply();
			}
		});

		mBtnToolMenu = (ImageButton) v.findViewById(R.id.jd_dongdong_sdk_bottom_bar_tool_btn);
		mBtnToolMenu.setOnClickListener(this);
		mToolLl = (LinearLayout) v.findViewById(R.id.jd_dongdong_sdk_ll_chat_tool_panel);
		mImageViewCamera = (ImageView) v.findViewById(R.id.jd_dongdong_sdk_tool_camera_btn);
		mImageViewCamera.setOnClickListener(this);
		mImageViewPicture = (ImageView) v.findViewById(R.id.jd_dongdong_sdk_tool_picture_btn);
		mImageViewPicture.setOnClickListener(this);
		mImageViewOrder = (ImageView) v.findViewById(R.id.jd_dongdong_sdk_tool_order_btn);
		mImageViewOrder.setOnClickListener(this);

		// 评价
		mImageViewCamera = (ImageView) v.findViewById(R.id.jd_dongdong_sdk_tool_comment_btn);
		mImageViewCamera.setOnClickListener(this);

		mImageViewMic = (ImageView) v.findViewById(R.id.jd_dongdong_sdk_tool_mic_btn);
		mImageViewMic.setOnClickListener(this);
		// 录音
		mRecordIndicatorRl = (RelativeLayout) v.findViewById(R.id.jd_dongdong_sdk_audio_record_rl);
		mRecordTv = (TextView) v.findViewById(R.id.jd_dongdong_sdk_audio_record_tv);
		mRecordMiddleIv = (ImageView) v.findViewById(R.id.jd_dongdong_sdk_audio_record_middle_iv);
		mRecordMoveIv = (ImageView) v.findViewById(R.id.jd_dongdong_sdk_audio_record_mv_iv);

		mAudioButton = (AudioRecordButton) v.findViewById(R.id.jd_dongdong_sdk_bottom_bar_audio_btn);
		// Callbacks drive the recording overlay and send the finished clip.
		mAudioButton
				.setOnAudioButtonTouchedListener(new AudioButton.OnAudioButtonTouchedListener() {

					@Override
					public void onStarted() {
						// Shows the overlay with the mic image and the slide-up-to-cancel hint and
						// starts the spinning indicator.
						mRecordIndicatorRl.setVisibility(View.VISIBLE);
						mRecordMiddleIv
								.setImageResource(R.drawable.jd_dongdong_sdk_chat_record_mic);
						mRecordTv.setBackgroundDrawable(null);
						mRecordTv.setText("手指上滑，取消发送");
						startInifiteAnim(mRecordMoveIv);
					}

					@Override
					public void onEnded(int duration, String outputPath,
							boolean isCancel) {
						mRecordIndicatorRl.setVisibility(View.GONE);
						stopInifiteAnim(mRecordMoveIv);
						// A missing output file sends nothing; a cancelled recording is deleted;
						// otherwise it is sent as "sound" with its duration.
						File file = new File(outputPath);
						if (file.exists()) {
							if (isCancel) {
								file.delete();
							} else {
								sendFile(duration, "sound",
										outputPath);
							}
						}
					}

					@Override
					public void onTouchChange(boolean isShowCancelTip) {
						if (isShowCancelTip) {
							mRecordMiddleIv
									.setImageResource(R.drawable.jd_dongdong_sdk_record_middle_stop);
							mRecordTv
									.setBackgroundResource(R.drawable.jd_dongdong_sdk_record_tv_bg);
							mRecordTv.setText("松开手指，取消发送");
						} else {
							mRecordMiddleIv
									.setImageResource(R.drawable.jd_dongdong_sdk_chat_record_mic);
							mRecordTv.setBackgroundDrawable(null);
							mRecordTv.setText("手指上滑，取消发送");
						}
					}

					@Override
					public void onChangeUi() {
						mRecordIndicatorRl.setVisibility(View.GONE);
						stopInifiteAnim(mRecordMoveIv);
					}

					@Override
					public void onShowCountDown(int countdown) {
						// Shows the remaining seconds with the mic image while recording nears its
						// limit.
						mRecordMiddleIv
								.setImageResource(R.drawable.jd_dongdong_sdk_chat_record_mic);
						mRecordTv.setBackgroundDrawable(null);
						mRecordTv.setText("你还可以说" + countdown + "秒");
					}
				});

		bottomBarCommonRl = (RelativeLayout) v.findViewById(R.id.jd_dongdong_sdk_bottom_bar_common_rl);
		bottomBarAskRl = (RelativeLayout) v.findViewById(R.id.jd_dongdong_sdk_bottom_bar_ask_rl);
		bottomBarAskBtn = (TextView) v.findViewById(R.id.jd_dongdong_sdk_bottom_bar_ask_btn);
		// 咨询
		bottomBarCommonRl.setVisibility(View.VISIBLE);
		// The common input bar is shown and the consultation bar hidden.
		bottomBarAskRl.setVisibility(View.GONE);
		bottomBarAskBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		mNetWorkBreakPromptView = v.findViewById(R.id.jd_dongdong_sdk_tab_network_break_setting);
		mNetworkStatuTextView = (TextView) v.findViewById(R.id.tv_network_statu);
	}

	public void initData() {
		Log.i(TAG, "ChatFragment: initData() ---------->");
		// A new adapter is bound to the current list before the history reload below.
		mChatAdapter = new ChatMsgViewAdapter(getActivity(), mChatListView,
				mChatDataArrays, receiver, "fromSeller", null);
		mChatListView.setAdapter(mChatAdapter);
		// History loads only when the list, mPin and peer pin are all non-null; otherwise smileys,
		// quick replies and comments are still built.
		if (mChatDataArrays != null && mPin != null
				&& mMainFragment.spin != null) {
			try {
				mChatDataArrays.clear();
				try {
					final int dbMsgCount = JdImSdkWrapper.getChatMsgNumber(
							AppPreference.getUserPin(getActivity()),
							mMainFragment.spin);
					Log.i(TAG, "ChatFragment: initData() dbMsgCount: " + dbMsgCount);
					// Loads the newest page: start = max(0, count - 20); 7 stored gives start 0
					// and count 7, 55 stored gives start 35 and count 20.
					int start = dbMsgCount - INCREMENTAL;
					if (start < 0) {
						start = 0;
					}
					// The field is replaced by the SDK's list, so it is handed to the adapter
					// through notifyDataSetChanged(list) and the last row selected.
					mChatDataArrays = JdImSdkWrapper.getChatMsgLimit(mPin, mMainFragment.spin, start,
							dbMsgCount - start);
					if (mChatDataArrays != null && mChatDataArrays.size() > 0 && mChatAdapter != null) {
						mChatAdapter.notifyDataSetChanged(mChatDataArrays);
						mChatListView.setSelection(mChatAdapter.getCount() - 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Rebuilds the smiley pager on every call, so each resume gets fresh page indicators.
		initSmileyData();

		// Quick replies come from a string-array resource and replace any earlier entries.
		String[] mQuickReplay = getResources().getStringArray(R.array.default_quick_replay);
		mQuickReplyArrays.clear();
		for (String item : mQuickReplay) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("MSG_NAME", item);
			mQuickReplyArrays.add(data);
		}
		mQuickReplyAdapter = new SimpleAdapter(getActivity(),
				mQuickReplyArrays,
				R.layout.jd_dongdong_sdk_chat_quick_reply_item,
				new String[] { "MSG_NAME" },
				new int[] { R.id.jd_dongdong_sdk_tv_quick_reply_item_msg });
		mQuickRepalyListView.setAdapter(mQuickReplyAdapter);
		// Rebuilds the evaluation choices and preselects row 0.
		getCommentData();
		commetAdapter = new CommetAdapter(getActivity(), commentList);
		commetAdapter.setDefault(0);
		commetLv.setAdapter(commetAdapter);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; each panel button first closes the other panels so at most one
		// stays open.
		int viewId = v.getId();
		// 返回
		if (viewId == R.id.jd_dongdong_sdk_title_left_btn) {
			// Finishes the host activity and hides the keyboard.
			getActivity().finish();
			InputMethodUtils.hideImm(mMainFragment, v);
		} else if (viewId == R.id.jd_dongdong_sdk_title_right_btn
				|| viewId == R.id.jd_dongdong_sdk_title_msg_num) {
			Intent intent = new Intent(getActivity(), ChatListActivity.class);
			startActivity(intent);
			// 发送的信息
		} else if (viewId == R.id.jd_dongdong_sdk_bottom_bar_send_btn) {
			// Sends the current text and closes panels; sendText ignores empty text.
			sendText(mEditTextContent.getText().toString());
			hideToolPanelUI();
			hideSmileyUI();
			hideQuickReply();

		} else if (viewId == R.id.jd_dongdong_sdk_bottom_bar_quick_replay_btn_ll
				|| viewId == R.id.jd_dongdong_sdk_bottom_bar_quick_replay_btn) {
			// Closes keyboard, tools and smileys, then toggles the quick-reply list.
			hideKeyBoard(v);
			hideToolPanelUI();
			hideSmileyUI();
			if (!isQuickRepalyShow) {
				showQuickReply();
			} else {
				hideQuickReply();
			}
			// 表情
		} else if (viewId == R.id.jd_dongdong_sdk_bottom_bar_smily_btn) {
			hideKeyBoard(v);
			hideToolPanelUI();
			hideQuickReply();
			// In mic mode the smiley button returns to text input with the keyboard; otherwise it
			// opens the smiley panel, and a second tap closes it and opens the keyboard.
			if (isMicBtnShow) {
				hideMic();
				showKeyBoard();
			} else if (!isSmilyShow) {
				hideMic();
				showSmileyUI();
			} else {
				hideSmileyUI();
				hideMic();
				showKeyBoard();
			}
			// 工具
		} else if (viewId == R.id.jd_dongdong_sdk_bottom_bar_tool_btn) {
			hideKeyBoard(v);
			hideSmileyUI();
			hideQuickReply();
			if (!isToolShow) {
				hideMic();
				showToolPanelUI();
			} else {
				hideToolPanelUI();
			}
			// 相机
		} else if (viewId == R.id.jd_dongdong_sdk_tool_camera_btn) {
			hideKeyBoard(v);
			hideToolPanelUI();
			hideSmileyUI();
			hideQuickReply();
			// Taking a photo needs external storage; without it only a toast appears.
			if (FileUtils.hasExternalStorage()) {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri originalUri = FileUtils.createLastCameraUri();
				if (originalUri != null) {
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
					// The target path is saved before the camera starts so a recreated fragment
					// can still find and send the photo in onCreateView.
					putCameraPhoto(originalUri.getPath());
					Log.d(TAG,
							"sendFile + start camera path is ->"
									+ originalUri.getPath());
					startActivityForResult(cameraIntent,
							OPEN_CAMERA_REQUEST_CODE);
				}
			} else {
				ToastUtil.showMsg("无SD卡，请插入SD卡后再进行拍照上传");
			}
			// 图片
		} else if (viewId == R.id.jd_dongdong_sdk_tool_picture_btn) {
			hideKeyBoard(v);
			hideToolPanelUI();
			hideSmileyUI();
			hideQuickReply();
			Intent galleryIntent;
			if (Build.VERSION.SDK_INT > 18) {
				galleryIntent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			} else {
				galleryIntent = new Intent();
				galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
				galleryIntent.setType("image/*");
				galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
			}
			startActivityForResult(galleryIntent, OPEN_GALLERY_REQUEST_CODE);
		} else if (viewId == R.id.jd_dongdong_sdk_tool_mic_btn) {
			hideKeyBoard(v);
			hideToolPanelUI();
			hideSmileyUI();
			hideQuickReply();
			if (!isMicBtnShow) {
				showMic();
			} else {
				hideMic();
			}
		} else if (viewId == R.id.jd_dongdong_sdk_tool_comment_btn) {
			// Resets the preselected row and opens the dialog; touching outside closes it.
			commetAdapter.setDefault(0);
			commentDialog.show();
			commentDialog.setCanceledOnTouchOutside(true);

		} else if (viewId == R.id.jd_dongdong_sdk_comment_ok_btn) {
			// Submits the evaluation, then closes the dialog at once without waiting for the
			// result.
			commiteCommet();
			commentDialog.dismiss();
		} else if (viewId == R.id.jd_dongdong_sdk_comment_cancel_btn) {
			commentDialog.dismiss();
		}

	}

	private void commiteCommet() {
		try {
			// With no pick, the first resource entry and its score are used.
			if (TextUtils.isEmpty(commetContent)) {
				commetContent = commentContents[0];
				commentScore = Integer.parseInt(commentScores[0]);
			}
			// On code 1 a locally built tip is added to the chat; codes 2 and 3 dismiss the host
			// dialog with a toast; code 4 only toasts.
			JdImSdkWrapper.evaluation(
					mMainFragment.pid, mMainFragment.skuid, commetContent, commentScore,
					mMainFragment.spin, new IqTask.OnIqTaskFinishListener() {

						@Override
						public void onIqTaskFinish(int code, BaseMessage msg) {
							Log.d(TAG, "onIqTaskFinish():" + msg);
							switch (code) {
								case 1:
									TcpDownMessageWaiterAnswer tcpDownAnswer = (TcpDownMessageWaiterAnswer) JdImSdkWrapper
											.createTcpDownWaiterAnswer(
													0,
													"normal",
													getString(R.string.jd_dongdong_sdk_commited_finished));
									// Type 4 marks the entry as a tip, which systemMsgNum then
									// counts.
									tcpDownAnswer.verForDBorUi.chatMsgType = 4;
									tcpDownAnswer.verForDBorUi.msg_state = 1;
									mChatAdapter.addEntity(tcpDownAnswer);
									mChatListView.setSelection(mChatAdapter
											.getCount() - 1);
									systemMsgNum++;
									mMainFragment.dialog.dismiss();
									break;
								case 2:
									mMainFragment.dialog.dismiss();
									ToastUtil.showMsg("请求超时！", true);
									break;
								case 3:
									mMainFragment.dialog.dismiss();
									ToastUtil.showMsg("断网！", true);
									break;
								case 4:// 服务器返回错误信息
									ToastUtil.showMsg("评价失败！", true);
									break;
							}
						}
					});
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e);
		}
	}

	/**
	 * Shared with CommetAdapter, so it is cleared and refilled in place rather than replaced.
	 */
	private final List<CommetAdapter.Comment> commentList;

	private void getCommentData() {
		commentList.clear();
		commentContents = getResources().getStringArray(
				R.array.default_comment);
		commentScores = getResources().getStringArray(
				R.array.default_comment_sroce);
		// Pairs text i with score i; the score array must be at least as long and hold integers,
		// or parsing throws.
		for (int i = 0; i < commentContents.length; i++) {
			CommetAdapter.Comment comment = new CommetAdapter.Comment();
			comment.checked = false;
			comment.content = commentContents[i];
			comment.score = Integer.parseInt(commentScores[i]);
			commentList.add(comment);
		}
	}

	/**
	 * Set in the constructor; handles poll, quiet-timer, data-load and link-retry messages.
	 */
	protected Handler mHandler;

	private void sendText(String content) {
		Log.i(TAG, "sendText() ---> ");
		// Nothing is sent without a peer pin or with empty text.
		if (!TextUtils.isEmpty(mMainFragment.spin) && content.length() > 0) {
			TcpUpMessageWaiterConsult tcpUpAsk = (TcpUpMessageWaiterConsult) JdImSdkWrapper
					.createTcpUpWaiterConsult(mMainFragment.spin, 0,
							"normal", content);

			tcpUpAsk.type = "message_waiter_consult";
			tcpUpAsk.verForDBorUi.chatMsgType = 0;
			tcpUpAsk.verForDBorUi.msg_state = 1;
			// The input is cleared before sending, so the typed text is not kept if sending fails.
			mEditTextContent.setText("");
			tcpUpAsk.verForDBorUi.msg_send_state = 0;
			try {
				// The callback reports 1 for success, 2 for timeout and 3 for no network, matching
				// the toasts below.
				JdImSdkWrapper.sendMessage(tcpUpAsk, false,
						new SendPacket.OnSendResultListner() {

							@Override
							public void onSendResult(int code, BaseMessage msg) {
								switch (code) {
									case 1:
										bSendSystemMessage = false;
										TcpUpMessageWaiterConsult result = (TcpUpMessageWaiterConsult) msg;
										// Marks the shown message as delivered by its id, then
										// updates the conversation list time for this pair.
										mChatAdapter.setMsgState(result.id,
												1,
												1);
										msg.verForDBorUi.msg_send_state = 1;
										try {
											JdImSdkWrapper.saveOrUpdateConversationListItemDateTime(result.from.pin, result.to.pin,
															result.body.datetime,
															"customer",
															"chat.jd.com");
										} catch (Exception e1) {
											e1.printStackTrace();
										}
										// Restarts the ten-minute quiet timer.
										mHandler.removeMessages(SYSTEM_MESSAGE);
										mHandler.sendEmptyMessageDelayed(
												SYSTEM_MESSAGE,
												SYSTEM_MESSAGE_INTERVAL);
										break;
									case 2:
										// Text failures only toast and dismiss the host dialog;
										// the message's send state is left as it was.
										ToastUtil.showMsg("消息发送超时", true);
										mMainFragment.dialog.dismiss();
										break;
									case 3:
										ToastUtil.showMsg("断网", true);
										mMainFragment.dialog.dismiss();
										break;
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The message is added right after the send call, before any result, even when
			// sendMessage threw.
			mChatAdapter.addEntity(tcpUpAsk);
			mChatListView.setSelection(mChatAdapter.getCount() - 1);
		}
	}

	/**
	 * 发送文件
	 * 
	 * @param duration
	 * @param chatMsgType
	 * @param path
	 */
	private void sendFile(int duration, String chatMsgType, String path) {
		Log.d(TAG, "sendFile + path is ->" + path);
		// Files also need a peer pin; no file check happens here, since callers do that.
		if (!TextUtils.isEmpty(mMainFragment.spin)) {
			TcpUpMessageWaiterConsult tcpUpAsk = (TcpUpMessageWaiterConsult) JdImSdkWrapper
					.createTcpUpWaiterConsult(mMainFragment.spin,
							duration, chatMsgType, path);
			// Maps "normal" to 0, "image" to 1, "file" to 2 and "sound" to 3; any other string
			// leaves the created default.
			if (chatMsgType.equals("normal")) {
				tcpUpAsk.verForDBorUi.chatMsgType = 0;
			} else if (chatMsgType.equals("file")) {
				tcpUpAsk.verForDBorUi.chatMsgType = 2;
			} else if (chatMsgType.equals("image")) {
				tcpUpAsk.verForDBorUi.chatMsgType = 1;
			} else if (chatMsgType.equals("sound")) {
				tcpUpAsk.verForDBorUi.chatMsgType = 3;
			}
			tcpUpAsk.type = "message_waiter_consult";
			tcpUpAsk.verForDBorUi.msg_state = 1;
			tcpUpAsk.verForDBorUi.localFilePath = path;
			tcpUpAsk.verForDBorUi.msg_send_state = 0;
			try {
				// Passes true, unlike sendText, and uses the same result codes.
				JdImSdkWrapper.sendMessage(tcpUpAsk, true,
						new SendPacket.OnSendResultListner() {

							@Override
							public void onSendResult(int code, BaseMessage msg) {
								switch (code) {
									case 1:
										bSendSystemMessage = false;
										TcpUpMessageWaiterConsult result = (TcpUpMessageWaiterConsult) msg;
										mChatAdapter.setMsgState(result.id,
												1,
												1);
										msg.verForDBorUi.msg_send_state = 1;
										try {
											JdImSdkWrapper.saveOrUpdateConversationListItemDateTime(
													result.from.pin,
													result.to.pin,
													result.body.datetime,
													"customer",
													"chat.jd.com");
										} catch (Exception e1) {
											e1.printStackTrace();
										}
										mHandler.removeMessages(SYSTEM_MESSAGE);
										mHandler.sendEmptyMessageDelayed(
												SYSTEM_MESSAGE,
												SYSTEM_MESSAGE_INTERVAL);
										break;
									case 2:
										// Timeout or no network sets send state 2 and redraws the
										// list, then dismisses the host dialog.
										msg.verForDBorUi.msg_send_state = 2;
										mChatAdapter.notifyDataSetChanged();
										mMainFragment.dialog.dismiss();
										break;
									case 3:
										msg.verForDBorUi.msg_send_state = 2;
										mChatAdapter.notifyDataSetChanged();
										mMainFragment.dialog.dismiss();
										break;
								}
							}
						});
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			mChatAdapter.addEntity(tcpUpAsk);
			mChatListView.setSelection(mChatAdapter.getCount() - 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "resultCode=" + resultCode);
		// Cancelled or failed picker and camera results are ignored.
		if (Activity.RESULT_OK == resultCode) {
			String imagePath;
			Uri uri;
			switch (requestCode) {
				case OPEN_GALLERY_REQUEST_CODE:// 文件选择器(本地图库)
					hideToolPanelUI();
					hideSmileyUI();
					hideQuickReply();
					// A null result returns early and skips the super call at the end.
					if (data != null) {
						Uri imageUri = data.getData();
						// The content Uri is turned into a file path; sendImage reports an empty
						// path with a toast.
						imagePath = FileUtils.getRealFilePath(getActivity(),
								imageUri);
						sendImage(imagePath);
					} else {
						return;
					}
					break;
				case OPEN_CAMERA_REQUEST_CODE:// 系统相机
					hideToolPanelUI();
					hideSmileyUI();
					hideQuickReply();
					// Prefers the Uri FileUtils kept for the last capture; without it falls back
					// to the path cached in preferences, sent only if that file exists.
					uri = FileUtils.getLastCameraUri();
					if (uri != null) {
						Log.d(TAG, "resultCode=uri is not null");
						String path = uri.getPath();
						Log.d(TAG, "resultCode= uri is ->" + uri.toString());
						sendImage(path);
						removeCameraPhoto();
					} else {
						hasCameraPhotoCacheAndFileExists();
						Log.d(TAG, "resultCode=uri is null , not send");
					}
					break;
				default:
					break;
			}
		}
		// Passes every result on to the base fragment.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 发送图片
	 * 
	 * @param imagePath
	 */
	private void sendImage(String imagePath) {
		Log.d(TAG, "sendImage path is ->" + imagePath);
		// Checks in order: non-empty path, image type, file name of at most 100 characters, file
		// exists; each failure shows its own toast.
		if (!TextUtils.isEmpty(imagePath)) {
			Log.d(TAG, "sendImage !TextUtils.isEmpty(path))");
			if (FileType.isImage(FileType.getTypeInt(imagePath))) {
				File file = new File(imagePath);
				if (file.getName().length() > 100) {
					ToastUtil.showMsg("您选中的文件名字超过100个字符，系统不支持发送");
				} else if (file.exists()) {
					sendFile(0, "image", imagePath);
				} else {
					ToastUtil.showMsg("您选中的不存在");
				}
			} else {
				ToastUtil.showMsg("您选中的不是图片文件，系统不支持发送");
			}
		} else {
			ToastUtil.showMsg("您选中的图片文件位置获取失败，系统不支持发送");
		}
	}

	private void initSmileyData() {
		// A new indicator list is handed to the pager adapter, which fills it with one dot per
		// page.
		mSmilyTagList = new ArrayList<ImageView>();
		mSmilyPageAdapter = new SmilyPageAdapter(getActivity(),
				sp.getData(), mSmilyTagLl, mSmilyTagList);
		mSmilyPager.setAdapter(mSmilyPageAdapter);
		mSmilyPageAdapter
				.setOnGridViewItemSelectedListener(new SmilyPageAdapter.GridViewItemSelected() {

					@Override
					public void onGridViewItemSelected(AdapterView<?> parent,
							View v, int position, long id,
							final List<Map<String, ?>> subList) {
						// The last cell of every page is the delete key.
						if (position == subList.size() - 1) {
							final Editable editable = Editable.Factory
									.getInstance()
									.newEditable(
											mEditTextContent.getEditableText());
							final int index = mEditTextContent
									.getSelectionStart();
							// Works on a copy of the text in a single background thread, then sets
							// it back on the UI thread.
							SingleThreadPoolUtil.execute(new Runnable() {
								@Override
								public void run() {
									// Deletes the smiley code ending at the cursor if one matches,
									// else one character; with the cursor at 5 and a 3-character
									// match, characters 2 to 5 go and the cursor moves to 2. At
									// position 0 nothing is deleted.
									final CharSequence cp = sp
											.getSmileyLastMacher(editable
													.subSequence(0, index));
									if (index > 0) {
										if (cp != null) {
											editable.delete(index - cp.length(),
													index);
										} else {
											editable.delete(index - 1, index);
										}
									}
									getActivity().runOnUiThread(
											new Runnable() {

												@Override
												public void run() {
													mEditTextContent
															.setText(editable);
													if (index > 0) {
														if (cp != null) {
															mEditTextContent
																	.setSelection(
																			index
																					- cp.length(),
																			index
																					- cp.length());
														} else {
															mEditTextContent
																	.setSelection(
																			index - 1,
																			index - 1);
														}
													}
												}
											});
								}
							});

						} else {
							// Other cells insert the cell's "text" value rendered with smiley
							// spans.
							final String text = (String) ((HashMap<String, Object>) subList
									.get(position)).get("text");
							final Editable editable = Editable.Factory
									.getInstance()
									.newEditable(
											mEditTextContent.getEditableText());
							final int start = mEditTextContent
									.getSelectionStart();
							final int end = mEditTextContent.getSelectionEnd();
							SingleThreadPoolUtil.execute(new Runnable() {
								@Override
								public void run() {
									final CharSequence cs = SmileyParser
											.getInstance().addSmileySpans(text);
									final int cursor;
									// Replaces the selection when its end is before the text's
									// end; with the cursor at the very end it appends instead, and
									// the cursor goes after the inserted spans.
									if (start >= 0
											&& end < mEditTextContent.length()) {
										editable.replace(start, end, cs);
										cursor = start + cs.length();
									} else {
										editable.append(cs);
										cursor = editable.length();
									}
									getActivity().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													mEditTextContent
															.setText(editable);
													mEditTextContent
															.setSelection(
																	cursor,
																	cursor);
												}
											});
								}
							});
						}
					}
				});
		// Highlights the indicator dot of the selected smiley page and resets the rest.
		mSmilyPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mSmilyTagList.size(); i++) {
					if (position != i)
						mSmilyTagList
								.get(i)
								.setImageResource(
										R.drawable.jd_dongdong_sdk_page_tag_normol);
					else {
						mSmilyTagList
								.get(i)
								.setImageResource(
										R.drawable.jd_dongdong_sdk_page_tag_pressed);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void showSmileyUI() {
		// Null checks let these calls run safely before initView has set the views.
		if (mChatSmilyLl != null) {
			mChatSmilyLl.setVisibility(View.VISIBLE);
			mBtnSmiley.setBackgroundResource(R.drawable.jd_dongdong_sdk_bottom_bar_text_btn_seletor);
			isSmilyShow = true;
		}
	}

	private void hideSmileyUI() {
		if (mChatSmilyLl != null) {
			mChatSmilyLl.setVisibility(View.GONE);
			mBtnSmiley.setBackgroundResource(R.drawable.jd_dongdong_sdk_bottom_bar_smily_btn_seletor);
			isSmilyShow = false;
		}
	}

	private void showToolPanelUI() {
		if (mToolLl != null) {
			mToolLl.setVisibility(View.VISIBLE);
			mBtnToolMenu.setBackgroundResource(R.drawable.jd_dongdong_sdk_bottom_bar_delete_btn_seletor);
			isToolShow = true;
		}
	}

	private void hideToolPanelUI() {
		if (mToolLl != null) {
			mToolLl.setVisibility(View.GONE);
			mBtnToolMenu.setBackgroundResource(R.drawable.jd_dongdong_sdk_bottom_bar_tool_btn_seletor);
			isToolShow = false;
		}
	}

	private void showQuickReply() {
		if (mQuickRepalyLl != null) {
			mQuickRepalyLl.setVisibility(View.VISIBLE);
			isQuickRepalyShow = true;
		}
	}

	private void hideQuickReply() {
		if (mQuickRepalyLl != null) {
			mQuickRepalyLl.setVisibility(View.GONE);
			isQuickRepalyShow = false;
		}
	}

	/**
	 * Replaces the text row with the record button and gives the smiley button its text-mode
	 * background.
	 */
	private void showMic() {
		if (mBottomBarTexLl != null) {
			mBottomBarTexLl.setVisibility(View.GONE);
		}
		if (mAudioButton != null) {
			mAudioButton.setVisibility(View.VISIBLE);
			mBtnSmiley.setBackgroundResource(R.drawable.jd_dongdong_sdk_bottom_bar_text_btn_seletor);
			isMicBtnShow = true;
		}
	}

	/**
	 * Restores the text row with focus and hides the record button.
	 */
	private void hideMic() {
		if (mBottomBarTexLl != null) {
			mBottomBarTexLl.setVisibility(View.VISIBLE);
			mEditTextContent.requestFocus();
			mEditTextContent.setFocusable(true);
		}
		if (mAudioButton != null) {
			mAudioButton.setVisibility(View.GONE);
			isMicBtnShow = false;
		}
	}

	/**
	 * Opening the keyboard sets the smiley background; hideKeyBoard sets the text background
	 * instead.
	 */
	private void showKeyBoard() {
		InputMethodUtils.showImm(getActivity(), mEditTextContent);
		mBtnSmiley.setBackgroundResource(R.drawable.jd_dongdong_sdk_bottom_bar_smily_btn_seletor);
		isKeyBoardShow = true;
		mEditTextContent.requestFocus();
		mEditTextContent.setFocusable(true);
	}

	private void hideKeyBoard(View v) {
		InputMethodUtils.hideImm(getActivity(), v);
		mBtnSmiley.setBackgroundResource(R.drawable.jd_dongdong_sdk_bottom_bar_text_btn_seletor);
		isKeyBoardShow = false;
	}

	@Override
	public void onHandleReceivePacket(BaseMessage packet) {
		Log.i(TAG, "onHandleReceivePacket() ----->" + packet);
		// Dispatches pushed packets by type; any exception, such as a null type, is silently
		// dropped.
		if (packet != null) {
			try {
				if (packet.type.equals("message_waiter_anwser")) {
					mTiltleBarWaiterOnlineBtn
							.setImageResource((R.drawable.jd_dongdong_sdk_online));
					// An answer marks the peer online and restarts the ten-minute quiet timer.
					mHandler.removeMessages(SYSTEM_MESSAGE);
					mHandler.sendEmptyMessageDelayed(SYSTEM_MESSAGE,
							SYSTEM_MESSAGE_INTERVAL);
					TcpDownMessageWaiterAnswer tcpDownAnswer = (TcpDownMessageWaiterAnswer) packet;
					// Shows the answer unless it is a tip (type 4) with empty content.
					if (!TextUtils.isEmpty(tcpDownAnswer.body.ctt.D)
							|| tcpDownAnswer.verForDBorUi.chatMsgType != 4) {
						tcpDownAnswer.verForDBorUi.msg_state = 1;
						tcpDownAnswer.verForDBorUi.msg_send_state = 1;
						// Answers from another pin only raise the unread count and show the badge;
						// answers from the current peer are appended.
						if (!mMainFragment.spin.equals(tcpDownAnswer.from.pin)) {
							unReadMsgNum++;
							mTiltleBarMsgNum.setVisibility(View.VISIBLE);
						} else {
							mChatAdapter.addEntity(tcpDownAnswer);
							mChatListView
									.setSelection(mChatAdapter.getCount() - 1);
						}
					}
				} else if (packet.type.equals("presences")) {
					if (packet instanceof TcpDownPresences) {
						TcpDownPresences tcpDownWaiterStatus = (TcpDownPresences) packet;
						processWaiterStatus(tcpDownWaiterStatus);
						// A presence push updates the icon and postpones the next poll by a full
						// minute.
						mHandler.removeMessages(WAITER_STAUS_MESSAGE_WAHT);
						mHandler.sendEmptyMessageDelayed(
								WAITER_STAUS_MESSAGE_WAHT,
								WAITER_STAUS_MESSAGE_INTERVAL);
					}
				} else if (packet.type.equals("message_waiter_switch")) {
					Log.i(TAG, "onHandlePacketMsg() -----> MESSAGE_DOWN_WAITER_SWITCH");
					if (packet instanceof TcpDownMessageWaiterSwitch) {
						TcpDownMessageWaiterSwitch tcpDownWaiterSwitch = (TcpDownMessageWaiterSwitch) packet;
						processWaiterSwitch(tcpDownWaiterSwitch);
					}
				} else if (packet.type.equals("failure")) {
					// Failure packets show a toast with empty text.
					ToastUtil.showMsg("", true);
				}
			} catch (Exception e) {
			}
		}
	}

	private void processWaiterSwitch(
			TcpDownMessageWaiterSwitch tcpDownWaiterSwitch) {
		Log.i(TAG, "processWaiterSwitch() -:" + tcpDownWaiterSwitch);
		// Builds a transfer tip naming the new peer and makes it the current peer.
		TcpDownMessageWaiterAnswer tcpDownAnswer = (TcpDownMessageWaiterAnswer) JdImSdkWrapper
				.createTcpDownWaiterAnswer(0, "normal", "你已被转接给"
						+ tcpDownWaiterSwitch.body.to);
		// 提示
		tcpDownAnswer.verForDBorUi.chatMsgType = 4;
		tcpDownAnswer.verForDBorUi.msg_state = 1;
		mMainFragment.spin = tcpDownWaiterSwitch.body.to;
		mMainFragment.snickname = tcpDownWaiterSwitch.body.to;
		// Relaunches the chat for the new peer: finishes this activity and starts a new one with
		// the switch action, the peer bundle, the tip and pid, which handleAction's switch branch
		// uses.
		Intent intent = new Intent(getActivity(), MainFragment.class);
		intent.putExtra("from", "com.jd.platform.start.im.switch");
		intent.putExtra("action", "frgChat");
		Bundle sellerBundle = new Bundle();
		sellerBundle.putString("spin", tcpDownWaiterSwitch.body.to);
		sellerBundle.putString("snickname", tcpDownWaiterSwitch.body.to);
		intent.putExtra("seller", sellerBundle);
		intent.putExtra("transfer", true);
		intent.putExtra("transferMsg", tcpDownAnswer);
		intent.putExtra("pid", mMainFragment.pid);
		getActivity().finish();
		startActivity(intent);
	}

	private void startInifiteAnim(ImageView imageView) { // 等待动画
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.jd_dongdong_sdk_infinite_anim);
		// Linear interpolation gives the record indicator a steady speed.
		anim.setInterpolator(new LinearInterpolator());
		imageView.startAnimation(anim);
	}

	private void stopInifiteAnim(ImageView imageView) {
		imageView.clearAnimation();
	}

	public void linkPop(String pid, Long venderId) {
		// Without an aid it shows the host dialog and retries every DELAY ms via
		// LINK_POP_SELLER_HANDLER_MSG; cancelling the dialog removes the pending retry and its own
		// listener.
		if (TextUtils.isEmpty(AppPreference.getAid(getActivity()))) {
			if (!mMainFragment.dialog.isShowing()) {
				mMainFragment.dialog.show();
				mMainFragment.dialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								Log.d(TAG,
										"cancel and remove LINK_POP_SELLER_HANDLER_MSG!!");
								mHandler.removeMessages(LINK_POP_SELLER_HANDLER_MSG);
								mMainFragment.dialog
										.setOnCancelListener(null);
							}
						});
			}
			mHandler.sendEmptyMessageDelayed(LINK_POP_SELLER_HANDLER_MSG, DELAY);
		} else {
			try {
				if (TextUtils.isEmpty(pid)
						&& TextUtils.isEmpty(String.valueOf(venderId))) {
					mMainFragment.dialog.dismiss();
				} else {
					if (!mMainFragment.dialog.isShowing()) {
						mMainFragment.dialog.show();
					}
					// Asks the SDK to assign a waiter; code 1 with a TcpDownIqWaiterAssignResult
					// continues in processLinkPopResult, codes 2 to 4 dismiss the dialog.
					JdImSdkWrapper.assignWaiter(pid,
							venderId, new IqTask.OnIqTaskFinishListener() {

								@Override
								public void onIqTaskFinish(int code, BaseMessage msg) {
									switch (code) {
										case 1:
											if (msg instanceof TcpDownIqWaiterAssignResult) {
												TcpDownIqWaiterAssignResult result = (TcpDownIqWaiterAssignResult) msg;
												processLinkPopResult(result);
											}
											break;
										case 2:
											mMainFragment.dialog.dismiss();
											break;
										case 3:
											mMainFragment.dialog.dismiss();
											break;
										case 4:
											mMainFragment.dialog.dismiss();
											break;
									}
								}
							});
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 添加链接客服返回结果
	 * 
	 * @param result
	 *            服务返回结果
	 */
	void processLinkPopResult(TcpDownIqWaiterAssignResult result) {
		Log.d(TAG, "processRequestServiceResult() ------>");
		try {
			// Looks up the assigned waiter by pin; on success the dialog closes and the waiter
			// becomes the current peer with its nickname as title.
			JdImSdkWrapper.getAWaiterInfor(
					result.body.uid.pin, new IqTask.OnIqTaskFinishListener() {

						@Override
						public void onIqTaskFinish(int code, BaseMessage msg) {
							switch (code) {
								case 1:
									mMainFragment.dialog.dismiss();
									TcpDownIqWaiterInforGetResult result = (TcpDownIqWaiterInforGetResult) msg;
									// "OFFLINE" gives the offline icon and a leave-a-message tip;
									// any other status gives the online icon and a can-ask tip.
									// Both tips count in systemMsgNum.
									if (result.body.status
											.equals("OFFLINE")) {
										// 服务器返回客服不在线，提供留言
										mMainFragment.spin = result.body.id;
										mMainFragment.snickname = result.body.nickname;
										TcpDownIqWaitersInforGetResult.Result body = new TcpDownIqWaitersInforGetResult.Result();
										body.id = mMainFragment.spin;
										mCenterTitlebarTextView
												.setText(result.body.nickname);
										mTiltleBarWaiterOnlineBtn
												.setImageResource(R.drawable.jd_dongdong_sdk_offline);
										TcpDownMessageWaiterAnswer tcpDownAnswer = (TcpDownMessageWaiterAnswer) JdImSdkWrapper
												.createTcpDownWaiterAnswer(
														0,
														"normal",
														"客服离线，请留言");
										// 提示
										tcpDownAnswer.verForDBorUi.chatMsgType = 4;
										tcpDownAnswer.verForDBorUi.msg_state = 1;
										mChatAdapter.addEntity(tcpDownAnswer);
										mChatListView
												.setSelection(mChatAdapter
														.getCount() - 1);
										systemMsgNum++;
									} else {
										// 服务器返回客服在线，提示
										mMainFragment.spin = result.body.id;
										mMainFragment.snickname = result.body.nickname;
										TcpDownIqWaitersInforGetResult.Result body = new TcpDownIqWaitersInforGetResult.Result();
										body.id = mMainFragment.spin;
										mCenterTitlebarTextView
												.setText(result.body.nickname);
										mTiltleBarWaiterOnlineBtn
												.setImageResource(R.drawable.jd_dongdong_sdk_online);
										TcpDownMessageWaiterAnswer tcpDownAnswer = (TcpDownMessageWaiterAnswer) JdImSdkWrapper
												.createTcpDownWaiterAnswer(
														0,
														"normal",
														"客服在线，可以咨询");
										// 提示
										tcpDownAnswer.verForDBorUi.chatMsgType = 4;
										tcpDownAnswer.verForDBorUi.msg_state = 1;
										mChatAdapter.addEntity(tcpDownAnswer);
										mChatListView
												.setSelection(mChatAdapter
														.getCount() - 1);
										systemMsgNum++;
									}
									break;
								case 2:
									ToastUtil.showMsg("请求客服详情超时", true);
									mMainFragment.dialog.dismiss();
									break;
								case 3:
									ToastUtil.showMsg("请求客服详情断网", true);
									mMainFragment.dialog.dismiss();
									break;
								case 4:
									ToastUtil.showMsg("请求客服详情失败", true);
									mMainFragment.dialog.dismiss();
									break;
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 如果尚未记录系统消息时间，就发送系统消息
	 */
	private void processSystemMsg() {
		// Sends the joined tip only while no send time has been recorded.
		String systemMsgTime = AppPreference.getSystemMsgTime(getActivity());
		Log.i(TAG, "ChatFragment: processSystemMsg() = " + systemMsgTime);
		if (TextUtils.isEmpty(systemMsgTime)) {
			// 首次进入发送系统消息
			sendSystemMsg();
		}
	}

	/**
	 * 向服务器请求客服在线状态
	 */
	private void sendWaiterStatusMsg() {
		try {
			ArrayList<String> listId = new ArrayList<String>();
			listId.add(mMainFragment.spin);
			// Asks for the current peer's presence on "chat.jd.com"; codes 2 to 4 only toast.
			JdImSdkWrapper.getAStatus(mMainFragment.spin,
					"chat.jd.com", new IqTask.OnIqTaskFinishListener() {

						@Override
						public void onIqTaskFinish(int code, BaseMessage msg) {
							switch (code) {
								case 1:
									if (msg instanceof TcpDownPresence) {
										TcpDownPresence preMsg = (TcpDownPresence) msg;
										// "off" sets the offline icon; any other presence sets it
										// online.
										if (preMsg.body.presence.equals("off")) {
											// The offline tip is added only once per instance,
											// since haveTip stays set even after the peer comes
											// back online.
											if (!haveTip) {
												TcpDownMessageWaiterAnswer tcpDownAnswer = (TcpDownMessageWaiterAnswer) JdImSdkWrapper
														.createTcpDownWaiterAnswer(0,
																"normal",
																"客服离线，请留言");
												tcpDownAnswer.verForDBorUi.chatMsgType = 4;
												tcpDownAnswer.verForDBorUi.msg_state = 1;
												mChatAdapter
														.addEntity(tcpDownAnswer);
												mChatListView
														.setSelection(mChatAdapter
																.getCount() - 1);
												systemMsgNum++;
											}
											haveTip = true;

											mTiltleBarWaiterOnlineBtn
													.setImageResource(R.drawable.jd_dongdong_sdk_offline);
										} else {
											mTiltleBarWaiterOnlineBtn
													.setImageResource(R.drawable.jd_dongdong_sdk_online);
										}
									}
									break;
								case 2:
									ToastUtil.showMsg("客服状态请求超时", true);
									break;
								case 3:
									ToastUtil.showMsg("客服状态请求时断网", true);
									break;
								case 4:
									ToastUtil.showMsg("客服状态请求失败", true);
									break;
							}
						}
					});
		} catch (NullPointerException e) {
			// A null pointer removes any queued poll message instead of printing the trace.
			mHandler.removeMessages(WAITER_STAUS_MESSAGE_WAHT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void processWaiterStatus(TcpDownPresences msg) {
		// Nothing changes for a null body or an empty list.
		if (msg != null && msg.body != null
				&& msg.body.presencesList.size() > 0) {
			for (TcpDownPresences.Presences body : msg.body.presencesList) {
				// Only the first entry matching the current peer sets the icon; then the loop
				// stops.
				if (body.uid.pin.equals(mMainFragment.spin)) {
					if (body.presence.presence.equals("off")) {
						mTiltleBarWaiterOnlineBtn
								.setImageResource(R.drawable.jd_dongdong_sdk_offline);
					} else {
						mTiltleBarWaiterOnlineBtn
								.setImageResource(R.drawable.jd_dongdong_sdk_online);
					}
					return;
				}
			}
		}
	}

	@Override
	public void onHandleSendPacket(BaseMessage packet) {
		Log.i(TAG, "onHandleReceivePacket() ----->" + packet);
		if (packet != null) {
			try {
				// Echo of an outgoing consult: marks it delivered, clears bSendSystemMessage and
				// restarts the quiet timer, the same as a send callback.
				if (packet.type.equals("message_waiter_consult")) {
					bSendSystemMessage = false;
					TcpUpMessageWaiterConsult msg = (TcpUpMessageWaiterConsult) packet;
					mChatAdapter.setMsgState(msg.id, 1,
							1);
					msg.verForDBorUi.msg_send_state = 1;
					mHandler.removeMessages(SYSTEM_MESSAGE);
					mHandler.sendEmptyMessageDelayed(SYSTEM_MESSAGE,
							SYSTEM_MESSAGE_INTERVAL);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public <T> void Response(int code, T response) {
		// Only code 62, a user-info reply, is handled; other codes are ignored.
		switch (code) {
			case 62:
				ChatUserInfo userInfo = (ChatUserInfo) response;
				// Status 0 with data uses the first entry; status 1 shows the server's failure
				// reason.
				if (userInfo != null && userInfo.getStatus() == 0) {
					if (userInfo.getData().size() > 0) {
						final ChatUserInfo.UserInfo info = (ChatUserInfo.UserInfo) userInfo.getData()
								.get(0);
						if (!TextUtils.isEmpty(info.getPin())) {
							final Friend friend = new Friend();
							// Missing image URL or nickname is stored as an empty string so the
							// Friend never holds null there.
							if (TextUtils.isEmpty(info.getImgUrl())) {
								friend.setFriendImageUrl("");
							} else {
								friend.setFriendImageUrl(info.getImgUrl());
							}
							if (TextUtils.isEmpty(info.getNickname())) {
								friend.setFriendName("");
							} else {
								friend.setFriendName(info.getNickname());
							}
							friend.setFriendPin(info.getPin());

							// Saves the friend from the callback thread, then updates the adapter
							// and redraws on the UI thread.
							DBHelper.SaveUser(friend);
							mMainFragment.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mChatAdapter.putFriendInData(
											info.getPin(), friend);
									mChatAdapter.notifyDataSetChanged();
								}
							});
						}
					}
				} else if (userInfo != null && 1 == userInfo.getStatus()) {
					// Shows the failure reason for 5000 ms.
					MyToast.makeText(mMainFragment, userInfo.getFailedReason(), 5000L).show();
				}
				break;
		}
	}

	@Override
	public void ErrorResponse(int code, VolleyError error) {

	}

}
