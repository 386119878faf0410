/*
 * Runs one group chat screen for the group held in mMainFragment.groupId. It loads the newest
 * stored messages from the SDK, pages older ones in on pull-down, and sends text, voice and image
 * messages through JdImSdkWrapper. Each sent message is added to the list at once, and send
 * callbacks later update its state. Packets pushed through UiPacketReceiverMgr append incoming
 * messages for this group. Boolean flags track which bottom panel is open (smiley, tool, quick
 * reply or mic), and the show/hide helpers keep those flags in step with view visibility. The path
 * of a pending camera photo is kept in SharedPreferences, so a photo taken while the fragment was
 * recreated is still sent when the view is built again.
 */
package com.jd.thirdpart.im.ui.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.receive.TcpDownMessageGroupChat;
import com.jd.platform.sdk.message.receive.TcpDownMessageGroupFile;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterAnswer;
import com.jd.platform.sdk.message.request.TcpUpMessageGroupChat;
import com.jd.platform.sdk.message.request.TcpUpMessageGroupFile;
import com.jd.platform.sdk.message.request.TcpUpMessageWaiterConsult;
import com.jd.platform.sdk.utils.FileType;
import com.jd.platform.sdk.utils.FileUtils;
import com.jd.platform.sdk.utils.Log;
import com.jd.thirdpart.im.ui.AppPreference;
import com.jd.thirdpart.im.ui.Constant;
import com.jd.thirdpart.im.ui.activity.ChatListActivity;
import com.jd.thirdpart.im.ui.activity.GroupUserListActivity;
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

/**
 * Acts as the click handler for most of its own views, as the SDK packet listener for incoming and
 * outgoing messages, and as the HTTP response listener registered in onCreateView.
 */
public class GroupChatFragment  extends BaseFragment implements View.OnClickListener,UiPacketListener,ResponseListener{
	/**
	 * Request code for GroupUserListActivity; a RESULT_OK reply clears the chat adapter in
	 * onActivityResult.
	 */
	public static final int OPEN_GROUP_INFO_CODE = 2;
	
	/**
	 * SharedPreferences key under which the camera output path is stored between launching the
	 * camera and sending the photo.
	 */
	public static final String CAMERAPHOTOKEY = "photo";

	private final static String TAG = GroupChatFragment.class.getSimpleName();

	/**
	 * Request codes routed by onActivityResult: 3 for the gallery picker, 4 for the camera.
	 */
	private static final int OPEN_GALLERY_REQUEST_CODE = 3;
	private static final int OPEN_CAMERA_REQUEST_CODE = 4;
	/**
	 * Milliseconds the pull-down header stays visible before the newly loaded page is shown.
	 */
	private static final int DELAY = 1000;
	/**
	 * Page size: initData loads at most this many newest messages, and each pull-down loads at
	 * most this many older ones.
	 */
	private static final int INCREMENTAL = 20;
	private static final int GET_CHAT_LIST = 500;
	private static final int INIT_POP_DATA_WATH = 700;
	private static final int WAITER_STAUS_MESSAGE_WAHT = 200;

	// 10 minutes before the system message is triggered
	private static final int SYSTEM_MESSAGE_INTERVAL = 10 * 60 * 1000;
	/**
	 * Handler message code for mHandler; it is re-posted after every send or receive, so it only
	 * fires after SYSTEM_MESSAGE_INTERVAL with no traffic.
	 */
	private static final int SYSTEM_MESSAGE = 15;
	private static final int WAITER_STAUS_MESSAGE_INTERVAL = 1 * 60 * 1000;
	
	/********** title bar *******/
	private View mViewTitleBar;
	private View mLeftTitlebarButton;
	private TextView mCenterTitlebarTextView;
	private ImageView mRightTitlebarIv;
	private TextView mTiltleBarMsgNum;
	private ImageView mTiltleBarPopInfoBtn;
	private ImageView mTiltleBarWaiterOnlineBtn;

	/********* bottom bar ***********/
	private View mViewBottomBar;
	private Button mRightBottombarButton;
	private EditeTextWithPastSmily mEditTextContent;
	private LinearLayout mBottomBarTexLl;
	private ImageButton mBtnSmiley;
	private View mChatSmilyLl;
	private ViewPager mSmilyPager;
	private ArrayList<ImageView> mSmilyTagList;
	private LinearLayout mSmilyTagLl;
	private ImageButton mBtnToolMenu;
	private LinearLayout mToolLl;

	private ImageView  mImageViewCamera;
	private ImageView  mImageViewPicture;
	private ImageView  mImageViewOrder;
	private ImageView  mImageViewComment;
	private ImageView  mImageViewMic;
	
	private LinearLayout mQuickReplayBtnLl;
	private ImageButton mQuickReplayImgBtn;
	private LinearLayout mQuickRepalyLl;
	private ListView mQuickRepalyListView;
	private SimpleAdapter mQuickReplyAdapter;
	/**
	 * Backing data of the quick-reply SimpleAdapter; each map holds one phrase under the key
	 * "MSG_NAME", which the item click handler reads back.
	 */
	private final List<Map<String, Object>> mQuickReplyArrays = new ArrayList<Map<String, Object>>();
	
	private ChatMsgViewAdapter mChatAdapter;
	private PullDownListView mChatListView;
	/**
	 * Stored messages in display order, oldest first; initData replaces this list with the newest
	 * page, and pull-down refresh inserts older pages at index 0.
	 */
	private List<Object> mChatDataArrays;
	private SmilyPageAdapter mSmilyPageAdapter;
	private SharedPreferences mSharedPreferences;
	private UiPacketReceiverMgr receiver;
	/**
	 * These three flags, together with isMicBtnShow, are changed only by the show/hide helpers, so
	 * each one matches the visibility of its panel.
	 */
	private boolean isQuickRepalyShow = false;
	private boolean isToolShow = false;
	private boolean isSmilyShow = false;
	private final Handler handler = new Handler();
	private ImageDownloaderUtils mDownloadImage;
	private SmileyParser sp;
	/**
	 * Subtracted from the adapter count to get the number of stored messages on screen; no code
	 * here changes it, so it stays 0.
	 */
	private int systemMsgNum = 0;
	private AudioRecordButton mAudioButton;
	private RelativeLayout mRecordIndicatorRl;
	private TextView mRecordTv;
	private ImageView mRecordMiddleIv;
	private ImageView mRecordMoveIv;
	private boolean isMicBtnShow = false;
	private boolean isKeyBoardShow = false;
	
	private final boolean isCommentDialogShow = false;
	/**
	 * Dialog for picking a comment; its list, OK and cancel views are looked up from the dialog
	 * and not from the fragment layout.
	 */
	private Dialog commentDialog;
	private TextView commetOkBtn;
	private TextView commetCancelBtn;
	private ListView commetLv;
	private String commetContent;
	/**
	 * Content and score of the comment the user last tapped in the comment dialog.
	 */
	private int commentScore;

	/**
	 * Pin of the signed-in user, read from AppPreference in initView and passed to every SDK query
	 * on this chat.
	 */
	public  String mPin;

	private RelativeLayout bottomBarCommonRl;
	private RelativeLayout bottomBarAskRl;
	private TextView bottomBarAskBtn;
	
	/**
	 * Number of stored messages shown before a pull-down refresh; the refresh reads it to compute
	 * the offset of the next page and to restore the scroll position.
	 */
	private int refreshMsgNum = 0;
	/**
	 * Set true by mHandler once SYSTEM_MESSAGE fires after ten quiet minutes, and reset to false
	 * by each successful send.
	 */
	private boolean bSendSystemMessage = false;

	private TextView mNetworkStatuTextView;

	/**
	 * Unread count loaded in initFrist and increased for each packet that belongs to a different
	 * group.
	 */
	private int unReadMsgNum = 0;

	private TextView mOderNum;

	private TextView mOderPrice;

	private TextView mOderTime;

	private ImageView mOderImageView;

	private TextView mAskBtn;

	private RelativeLayout mOderRl;

	private RelativeLayout mProductInfoRl;
	
	private View mNetWorkBreakPromptView;

	private final boolean isTransfer = false;

	boolean isOn = false;
	
	private RelativeLayout mProductLoadingRl;

	private ProgressBar mProductLoadingPb;

	private TextView mProductLoadingTv;

	private ImageView mProductImag;

	private TextView mProductUrl;

	private TextView mProductJdPrice;

	private TextView mProductName;

	private TextView mProductServerTip;

	private TextView mProductSendUrlBtn;

	private RelativeLayout mRecommentProductRl;
	
	private CommetAdapter commetAdapter;

	private final List<CommetAdapter.Comment> commentList = new ArrayList<CommetAdapter.Comment>();
	
	private String[] commentContents;
	
	private String[] commentScores;
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them from
	 * saved state.
	 */
	public GroupChatFragment(){}
	
	@Override
	public View onCreateView(LayoutInflater Inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "ChatFriendFragment->onCreate() ------>");
		View view = Inflater.inflate(R.layout.jd_dongdong_sdk_chat_layout, container,
				false);
		// Registers for Response callbacks, which handle the user info reply with code 62.
		RequestProtocal.registerListener(this);
		// initView must run first: it sets mSharedPreferences, receiver and mPin, which initFrist
		// and initData read.
		initView(view);
		initFrist();
		
		
		// A saved camera path whose file exists means the camera returned while the fragment was
		// being rebuilt, so the photo is sent now and the key removed. A saved path whose file is
		// gone is only removed. In both cases the main dialog is dismissed; with no saved path the
		// dialog is left alone.
		if(hasCameraPhotoCacheAndFileExists()){
			mMainFragment.dialog.dismiss();
		}else{
			Log.i(TAG, "ChatFriendFragment: requestService()");
			
			if(hasCameraPhotoCache()){
				removeCameraPhoto();
				mMainFragment.dialog.dismiss();
			}
		}
		
		handleAction();
		

		return view;
	}
	
	
	private boolean hasCameraPhotoCache(){
		// Only checks that a path string is stored; it does not look at the file.
		String strPhoto = mSharedPreferences.getString(CAMERAPHOTOKEY, null);
		return !TextUtils.isEmpty(strPhoto);
	}
	
	private boolean hasCameraPhotoCacheAndFileExists(){
		// Besides answering, this sends the photo and removes the stored key when the file exists;
		// any exception while checking the file is swallowed and the result is false.
		String strPhoto = mSharedPreferences.getString(CAMERAPHOTOKEY, null);
		Log.i(TAG, "ChatFriendFragment: sendCameraPhoto --->strPhoto is ->"+strPhoto);
		if(!TextUtils.isEmpty(strPhoto)){
			try{
				File file = new File(strPhoto);
				if(file.exists()){
					Log.i(TAG, "ChatFriendFragment: onCreateView --->strPhoto is exists->");
					sendImage(strPhoto);
					removeCameraPhoto();
					return true;
				}
			}catch(Exception e){
			};
		}
		return false;
	}

	private void removeCameraPhoto() {
		Log.i(TAG, "ChatFriendFragment: onCreateView --->remove()");
		// commit writes synchronously, so the key is gone before the next read of the preferences.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.remove(CAMERAPHOTOKEY);
		editor.commit();
	}
	
	private void putCameraPhoto(String path) {
		// Empty or null paths are not stored, so hasCameraPhotoCache stays false for them.
		if(!TextUtils.isEmpty(path)){
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString(CAMERAPHOTOKEY,path);
			editor.commit();
		}
	}

	
	
	private void initFrist() {

		Log.i(TAG, "ChatFriendFragment: initFrist --->" + mPin);

			try {
				// Starts packet delivery to onHandleReceivePacket; if receiver is null because
				// getInst failed in initView, the exception is only printed.
				receiver.registUiPacketListener(this);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			SmileyParser.init(getActivity());
			sp = SmileyParser.getInstance();
			// Keeps the keyboard hidden on entry and resizes the window when it opens, so the
			// bottom bar stays above the keyboard.
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// initData builds the adapter around this list, so it must not be null when initData
			// runs.
			if (mChatDataArrays == null) {
				mChatDataArrays = new ArrayList<Object>();
			}
			initData();
			try {
				// Marks this group's messages still in progress as failed and its unread messages
				// as read before the screen shows them.
				JdImSdkWrapper.updateProgressToSendFailChatMsg(mPin, mMainFragment.groupId);
				JdImSdkWrapper.updateChatMsgUnreadStatetoReadState(mPin, mMainFragment.groupId);

				// The unread count is taken for the user's pin alone, not for this group.
				unReadMsgNum = JdImSdkWrapper.getUnreadChatMsgNumber(mPin);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The title-bar unread badge is kept hidden here whatever the count is.
			mTiltleBarMsgNum.setVisibility(View.GONE);
			if (unReadMsgNum > 0) {
				mTiltleBarMsgNum.setVisibility(View.GONE);
			}

	}

	@Override
	public void onStart() {
		Log.i(TAG, "ChatFriendFragment: onStart --->");
		super.onStart();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "ChatFriendFragment: onDestroy --->");
			try {

				// Stops packet callbacks once the fragment is destroyed; any failure is ignored so
				// super.onDestroy still runs.
				receiver.unregistUiPacketListener(this);
			} catch (Exception e) {
			}
			super.onDestroy();
	}

	@Override
    public void onResume() {
        super.onResume();
    }
	
	private void handleAction() {
		// The title falls back to the group id when no group name is set; the group info button is
		// then made visible.
		if(TextUtils.isEmpty(mMainFragment.groupName)){
			mCenterTitlebarTextView.setText(mMainFragment.groupId);
		}else{
			mCenterTitlebarTextView.setText(mMainFragment.groupName);
		}
		mTiltleBarPopInfoBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		Log.i(TAG, "ChatFriendFragment: onPause --->");
			try {
				// Marks messages that arrived while the screen was open as read before the user
				// leaves.
				JdImSdkWrapper.updateChatMsgUnreadStatetoReadState(mPin, mMainFragment.groupId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			super.onPause();
	}

	@Override
	public void onStop() {
		Log.i(TAG, "ChatActivity: onStop --->" + mPin);
		
		//录音
		AudioRecordButton.realeseAudioRecordSrc();
		// Releases the shared recorder and player when the screen leaves view, so a recording or
		// playback does not keep running in the background.
		AudioTrackPlay.realeseAudioPlaySrc();
		
		super.onStop();
	}
	
	//================================== 初始化 -- Initialization ===================================

	
	public void initView(View v) {
		// Looks up every view of the chat layout and the comment dialog and wires their listeners;
		// no data is loaded here.
		Log.i(TAG, "initView() ------>");
		// Chat preferences are private to this app and hold the pending camera photo path.
		mSharedPreferences = getActivity().getSharedPreferences("jd_im_sdk_client_preferences",
				getActivity().MODE_PRIVATE);

			try {
				receiver = UiPacketReceiverMgr.getInst();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			mPin = AppPreference.getUserPin(getActivity());
			Log.d(TAG, "Chat mPin=" + mPin);
		

		// 评论弹出框
		commentDialog = DialogFactory.creatRequestDialog(getActivity(),
				R.layout.jd_dongdong_sdk_comment_layout);

		commetLv = (ListView) commentDialog
				.findViewById(R.id.jd_dongdong_sdk_comment_lv);

		commetLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps a single selection: the tapped row is checked and every other row
				// unchecked. For example, tapping position 2 of four rows leaves rows 0, 1 and 3
				// unchecked and stores row 2's content and score.
				for (int i = 0; i < commentList.size(); i++) {
					CommetAdapter.Comment comment = commentList.get(i);
					if (i == position) {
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

		commetOkBtn = (TextView) commentDialog
				.findViewById(R.id.jd_dongdong_sdk_comment_ok_btn);
		// OK and cancel both go to onClick, where each one only dismisses the dialog.
		commetOkBtn.setOnClickListener(this);

		commetCancelBtn = (TextView) commentDialog
				.findViewById(R.id.jd_dongdong_sdk_comment_cancel_btn);
		commetCancelBtn.setOnClickListener(this);

		/******** title bar ***********/
		mViewTitleBar = v.findViewById(R.id.jd_dongdong_sdk_rl_title_bar);
		mLeftTitlebarButton = v.findViewById(R.id.jd_dongdong_sdk_title_left_btn);
		mLeftTitlebarButton.setOnClickListener(this);
		mCenterTitlebarTextView = (TextView) v
				.findViewById(R.id.jd_dongdong_sdk_title_text);
		mCenterTitlebarTextView.setOnClickListener(this);
		
		mRightTitlebarIv = (ImageView) v.findViewById(R.id.jd_dongdong_sdk_title_right_btn);
		// The right title button and message badge start hidden; the info button stays hidden
		// until handleAction shows it.
		mRightTitlebarIv.setVisibility(View.GONE);
		mRightTitlebarIv.setOnClickListener(this);
		mTiltleBarMsgNum = (TextView)v.findViewById(R.id.jd_dongdong_sdk_title_msg_num);
		mTiltleBarMsgNum.setVisibility(View.GONE);
		mRightTitlebarIv.setOnClickListener(this);
		mTiltleBarPopInfoBtn = (ImageView)v.findViewById(R.id.jd_dongdong_sdk_title_waiter_info_btn);
		mTiltleBarPopInfoBtn.setVisibility(View.GONE);
		mTiltleBarPopInfoBtn.setOnClickListener(this);
		mTiltleBarWaiterOnlineBtn = (ImageView)v.findViewById(R.id.jd_dongdong_sdk_title_online_iv);
		mTiltleBarWaiterOnlineBtn.setVisibility(View.GONE);
		
		//ask
		mOderRl = (RelativeLayout)v.findViewById(R.id.jd_dongdong_sdk_ll_order_item);
		// The order row and its ask button start hidden.
		mOderRl.setVisibility(View.GONE);
		mOderImageView = (ImageView)v.findViewById(R.id.jd_dongdong_sdk_order_iv);
		mOderNum = (TextView)v.findViewById(R.id.jd_dongdong_sdk_order_id);
		mOderPrice = (TextView)v.findViewById(R.id.jd_dongdong_sdk_order_price);
		mOderTime = (TextView)v.findViewById(R.id.jd_dongdong_sdk_order_time);
		mAskBtn = (TextView)v.findViewById(R.id.jd_dongdong_sdk_order_ask_btn);
		mAskBtn.setVisibility(View.GONE);
		
		/*********** content view **************/
		//chat
		mChatListView = (PullDownListView) v
				.findViewById(R.id.jd_dongdong_sdk_lv_chat);
		// Pull-down paging. With 55 stored messages and 20 shown, the first pull loads 20 from
		// offset 55 - 20 - 20 = 15. With 40 shown, 40 + 20 exceeds 55, so the rest, 15 messages
		// from offset 0, is loaded. Once all 55 are shown, the header and listener are removed.
		mChatListView.setonRefreshListener(new PullDownListView.OnRefreshListener() {

			@Override
			public void onRefresh(final View v) {
				try {
					final int dbMsgCount = JdImSdkWrapper.getChatMsgNumber(
							AppPreference.getUserPin(getActivity()),
							mMainFragment.groupId);

					// Stored messages now on screen, before this page is added.
					refreshMsgNum = mChatAdapter.getCount() - systemMsgNum;
					if ((refreshMsgNum + INCREMENTAL) <= dbMsgCount) {
						final List<Object> addDataList = JdImSdkWrapper
								.getChatMsgLimit(
										mPin,
										mMainFragment.groupId,
										dbMsgCount
												- refreshMsgNum - INCREMENTAL,
										INCREMENTAL);
						// Older messages go in front, so the list stays in order from oldest to
						// newest.
						mChatDataArrays.addAll(0, addDataList);
					} else if (refreshMsgNum < dbMsgCount) {
						final List<Object> addDataList = JdImSdkWrapper.getChatMsgLimit(
								mPin, mMainFragment.groupId, 0, dbMsgCount
										- refreshMsgNum);
						mChatDataArrays.addAll(0, addDataList);
					}
					// The new page is shown only after DELAY, so the refresh header stays visible
					// for a moment.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mChatListView.onRefreshComplete();
							mChatAdapter.notifyDataSetChanged();
							// Posted after notifyDataSetChanged so the list has the new rows when
							// the selection is set; position count minus old refreshMsgNum is the
							// message that was at the top before. For example, with 40 rows after
							// a 20-row load it selects 20.
							handler.post(new Runnable() {
								@Override
								public void run() {
									mChatListView
											.setSelection(mChatAdapter.getCount()
													- refreshMsgNum
													- systemMsgNum);
									refreshMsgNum = mChatAdapter.getCount()
											- systemMsgNum;
								}
							});
							// When every stored message is on screen, further pulls would load
							// nothing, so the header view and the listener are dropped.
							if (mChatAdapter.getCount() - systemMsgNum == dbMsgCount) {
								mChatListView.removeHeaderView(v);
								mChatListView.setonRefreshListener(null);
							}
						}
					}, DELAY);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 点击listView使得键盘收起
		mChatListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the chat list closes the keyboard and every panel; returning false lets
				// the list still scroll and take clicks.
				hideKeyBoard(v);
				hideToolPanelUI();
				hideSmileyUI();
				hideQuickReply();
				return false;
			}
		});
		
		// bottom bar
		mViewBottomBar = v.findViewById(R.id.jd_dongdong_sdk_rl_bottom_bar);
		mViewBottomBar.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
				    	
				    }
				});

		mRightBottombarButton = (Button) v
				.findViewById(R.id.jd_dongdong_sdk_bottom_bar_send_btn);
		mRightBottombarButton.setOnClickListener(this);

		mBottomBarTexLl = (LinearLayout) v
				.findViewById(R.id.jd_dongdong_sdk_bottom_text_ll);

		mEditTextContent = (EditeTextWithPastSmily) v
				.findViewById(R.id.jd_dongdong_sdk_bottom_bar_et);
		// Gaining focus closes the panels, so only the keyboard sits under the input field.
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
		// A tap while the field already has focus fires no focus change, so the click listener
		// closes the panels as well.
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


		mBtnSmiley = (ImageButton) v
				.findViewById(R.id.jd_dongdong_sdk_bottom_bar_smily_btn);
		mBtnSmiley.setOnClickListener(this);
		mChatSmilyLl = (View) v.findViewById(R.id.jd_dongdong_sdk_ll_chat_smiley);
		mChatSmilyLl.setVisibility(View.GONE);
		mSmilyPager = (ViewPager) v.findViewById(R.id.jd_dongdong_sdk_smiley_vp);
		mSmilyTagLl = (LinearLayout) v.findViewById(R.id.jd_dongdong_sdk_smiley_ll);

		mQuickReplayBtnLl = (LinearLayout)v.findViewById(R.id.jd_dongdong_sdk_bottom_bar_quick_replay_btn_ll);
		mQuickReplayBtnLl.setVisibility(View.GONE);
		mQuickReplayBtnLl.setOnClickListener(this);
		mQuickReplayImgBtn = (ImageButton) v
				.findViewById(R.id.jd_dongdong_sdk_bottom_bar_quick_replay_btn);
		mQuickReplayImgBtn.setOnClickListener(this);
		mQuickRepalyLl = (LinearLayout)v.findViewById(R.id.jd_dongdong_sdk_ll_chat_popwindow);
		mQuickRepalyListView = (ListView)v.findViewById(R.id.jd_dongdong_sdk_lv_quick_reply);
		mQuickRepalyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// A quick reply only fills the input field with the caret at the end; the user
				// still sends it with the send button.
				String strMsg = (String) mQuickReplyArrays.get(position).get(
						"MSG_NAME");
				mEditTextContent.setText(strMsg);
				mEditTextContent.setSelection(mEditTextContent.getEditableText()
						.toString().length());
				hideQuickReply();
			}
		});
		mBtnToolMenu = (ImageButton) v
				.findViewById(R.id.jd_dongdong_sdk_bottom_bar_tool_btn);
		mBtnToolMenu.setOnClickListener(this);
		mToolLl = (LinearLayout)v.findViewById(R.id.jd_dongdong_sdk_ll_chat_tool_panel);
		mImageViewCamera = (ImageView)v.findViewById(R.id.jd_dongdong_sdk_tool_camera_btn);
		mImageViewCamera.setOnClickListener(this);
		mImageViewPicture = (ImageView)v.findViewById(R.id.jd_dongdong_sdk_tool_picture_btn);
		mImageViewPicture.setOnClickListener(this);
		mImageViewOrder = (ImageView)v.findViewById(R.id.jd_dongdong_sdk_tool_order_btn);
		mImageViewOrder.setOnClickListener(this);
		mImageViewCamera = (ImageView)v.findViewById(R.id.jd_dongdong_sdk_tool_comment_btn);
		mImageViewCamera.setOnClickListener(this);
		mImageViewMic = (ImageView)v.findViewById(R.id.jd_dongdong_sdk_tool_mic_btn);
		mImageViewMic.setOnClickListener(this);
		
		// 录音
		mRecordIndicatorRl = (RelativeLayout)v.findViewById(R.id.jd_dongdong_sdk_audio_record_rl);
		mRecordTv = (TextView)v.findViewById(R.id.jd_dongdong_sdk_audio_record_tv);
		mRecordMiddleIv = (ImageView)v.findViewById(R.id.jd_dongdong_sdk_audio_record_middle_iv);
		mRecordMoveIv = (ImageView)v.findViewById(R.id.jd_dongdong_sdk_audio_record_mv_iv);

		mAudioButton = (AudioRecordButton) v.findViewById(R.id.jd_dongdong_sdk_bottom_bar_audio_btn);
		mAudioButton.setOnAudioButtonTouchedListener(new AudioButton.OnAudioButtonTouchedListener() {
			
			@Override
			public void onTouchChange(boolean isShowCancelTip) {
				// true means the finger has slid into the cancel area, so the indicator switches
				// to the release-to-cancel hint.
				if(isShowCancelTip){
					mRecordMiddleIv.setImageResource(R.drawable.jd_dongdong_sdk_record_middle_stop);
					mRecordTv.setBackgroundResource(R.drawable.jd_dongdong_sdk_record_tv_bg);
					mRecordTv.setText("松开手指，取消发送");
				}else{
					mRecordMiddleIv.setImageResource(R.drawable.jd_dongdong_sdk_chat_record_mic);
					mRecordTv.setBackgroundDrawable(null);
					mRecordTv.setText("手指上滑，取消发送");
				}
			}
			
			@Override
			public void onStarted() {
				mRecordIndicatorRl.setVisibility(View.VISIBLE);
				mRecordMiddleIv.setImageResource(R.drawable.jd_dongdong_sdk_chat_record_mic);
				mRecordTv.setBackgroundDrawable(null);
				mRecordTv.setText("手指上滑，取消发送");
				startInifiteAnim(mRecordMoveIv);
			}
			
			@Override
			public void onShowCountDown(int countdown) {
				mRecordMiddleIv.setImageResource(R.drawable.jd_dongdong_sdk_chat_record_mic);
				mRecordTv.setBackgroundDrawable(null);
				// Shows the seconds left before recording ends, as given by the button.
				mRecordTv.setText("你还可以说"+countdown+"秒");
			}
			
			@Override
			public void onEnded(int duration, String outputPath, boolean isCancel) {
				mRecordIndicatorRl.setVisibility(View.GONE);
				stopInifiteAnim(mRecordMoveIv);
				// Nothing is sent or deleted if the recorder produced no file; a cancelled
				// recording file is deleted, otherwise its path is sent as a voice message with
				// its duration.
				File file = new File(outputPath);
				if(file.exists()){
					if(isCancel){
						file.delete();
					}else{
						sendText(outputPath,"voice",duration);
					}
				}
			}

			@Override
			public void onChangeUi() {
				// Hides the recording indicator and stops its animation without touching any
				// recorded file.
				mRecordIndicatorRl.setVisibility(View.GONE);
				stopInifiteAnim(mRecordMoveIv);
			}
		});
		
		// 提示转到人工客服条目
		bottomBarCommonRl = (RelativeLayout) v
				.findViewById(R.id.jd_dongdong_sdk_bottom_bar_common_rl);
		bottomBarAskRl = (RelativeLayout) v
				.findViewById(R.id.jd_dongdong_sdk_bottom_bar_ask_rl);
		bottomBarAskBtn = (TextView) v
				.findViewById(R.id.jd_dongdong_sdk_bottom_bar_ask_btn);
		// The normal input bar is shown and the ask bar hidden.
		bottomBarCommonRl.setVisibility(View.VISIBLE);
		bottomBarAskRl.setVisibility(View.GONE);
		bottomBarAskBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});

		mNetWorkBreakPromptView = v.findViewById(R.id.jd_dongdong_sdk_tab_network_break_setting);

		mNetworkStatuTextView = (TextView)v.findViewById(R.id.tv_network_statu);
	}

	public void initData() {
		Log.i(TAG, "ChatFriendFragment: initData() ---------->");
		// The adapter is built around the current list first; after loading, the list of the
		// newest page is handed to it through notifyDataSetChanged.
		mChatAdapter = new ChatMsgViewAdapter(getActivity(), mChatListView,
				mChatDataArrays, receiver,"fromGroup",mMainFragment.groupId);
		mChatListView.setAdapter(mChatAdapter);

		// Loading is skipped when the list, pin or group id is null, leaving the list empty.
		if (null != mChatDataArrays && null != mPin && null != mMainFragment.groupId) {
			try {
				mChatDataArrays.clear();
				try {
					int dbMsgCount = JdImSdkWrapper.getChatMsgNumber(AppPreference
							.getUserPin(getActivity()), mMainFragment.groupId);
					Log.i(TAG, "ChatFriendFragment: initData() dbMsgCount: "
							+ dbMsgCount);
					// Start offset of the newest page, clamped at 0. With 7 stored messages it
					// loads 7 from 0; with 55 it loads 20 from 35.
					int start = dbMsgCount - INCREMENTAL;
					if (start < 0)
						start = 0;
					mChatDataArrays = JdImSdkWrapper.getChatMsgLimit(mPin, mMainFragment.groupId,
							start, dbMsgCount - start);
					// The adapter is only handed the new list, and scrolled to the last (newest)
					// row, when at least one message was loaded.
					if (mChatDataArrays != null && mChatDataArrays.size() > 0) {
						if (mChatAdapter != null) {
							mChatAdapter.notifyDataSetChanged(mChatDataArrays);
							mChatListView.setSelection(mChatAdapter.getCount() - 1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//smily
		initSmileyData();

		//quick replay
		String[] mQuickReplay = getResources().getStringArray(
				R.array.default_quick_replay);
		mQuickReplyArrays.clear();
		// Each quick-reply phrase from resources becomes one map under "MSG_NAME" for the
		// SimpleAdapter.
		for (String item : mQuickReplay) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("MSG_NAME", item);
			mQuickReplyArrays.add(data);
		}
		mQuickReplyAdapter = new SimpleAdapter(getActivity(),
				mQuickReplyArrays,
				R.layout.jd_dongdong_sdk_chat_quick_reply_item, new String[] { "MSG_NAME" },
				new int[] { R.id.jd_dongdong_sdk_tv_quick_reply_item_msg, });
		mQuickRepalyListView.setAdapter(mQuickReplyAdapter);
		
		// Comment data must be filled before the adapter is built around commentList.
		getCommentData();
		commetAdapter = new CommetAdapter(getActivity(),commentList);
		commetAdapter.setDefault(0);
		commetLv.setAdapter(commetAdapter);
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);        
    }

	@Override
	public void onClick(View v) {
		// Dispatches every click by view id; the tool comment view also lands here because its
		// click listener is this fragment.
		int viewId = v.getId();
		if (viewId == R.id.jd_dongdong_sdk_title_left_btn) {
			getActivity().finish();
			// Closes the screen and hides the keyboard for the tapped view.
			InputMethodUtils.hideImm(mMainFragment, v);
		} else if (viewId == R.id.jd_dongdong_sdk_title_waiter_info_btn ||
				viewId == R.id.jd_dongdong_sdk_title_text) {
			// Opens the member list with the group id under "gid"; the result comes back with
			// OPEN_GROUP_INFO_CODE.
			Intent intent = new Intent(getActivity(), GroupUserListActivity.class);
			intent.putExtra("gid", mMainFragment.groupId);
			startActivityForResult(intent, OPEN_GROUP_INFO_CODE);

		} else if (viewId == R.id.jd_dongdong_sdk_title_right_btn ||
				viewId == R.id.jd_dongdong_sdk_title_msg_num) {

			// Opens the conversation list and closes this screen.
			Intent intent = new Intent(getActivity(), ChatListActivity.class);
			startActivity(intent);
			getActivity().finish();
		} else if (viewId == R.id.jd_dongdong_sdk_bottom_bar_send_btn) {
			// sendText ignores empty content, so tapping send with an empty field only closes the
			// panels.
			sendText(mEditTextContent.getText().toString(),"text",0);
			hideToolPanelUI();
			hideSmileyUI();
			hideQuickReply();
		}else if (viewId == R.id.jd_dongdong_sdk_bottom_bar_quick_replay_btn_ll||
				viewId == R.id.jd_dongdong_sdk_bottom_bar_quick_replay_btn) {
			hideKeyBoard(v);
			hideToolPanelUI();
			hideSmileyUI();
			// The quick-reply panel toggles; the keyboard and the other panels close first.
			if (!isQuickRepalyShow) {
				showQuickReply();
			} else {
				hideQuickReply();
			}
		} else if (viewId == R.id.jd_dongdong_sdk_bottom_bar_smily_btn) {
			hideKeyBoard(v);
			hideToolPanelUI();
			hideQuickReply();
			
			// In voice mode the smiley button returns to text input with the keyboard. Otherwise
			// it opens the smiley panel, or closes it and brings back the keyboard.
			if(isMicBtnShow){
				hideMic();
				showKeyBoard();
			}else{
				if (!isSmilyShow) {
					hideMic();
					showSmileyUI();
				} else {
					hideSmileyUI();
					hideMic();
					showKeyBoard();
				}
			}
		} else if(viewId == R.id.jd_dongdong_sdk_bottom_bar_tool_btn) {
			hideKeyBoard(v);
			hideSmileyUI();
			hideQuickReply();
			// Toggles the tool panel; opening it also leaves voice mode.
			if (!isToolShow) {
				hideMic();
				showToolPanelUI();
			} else {
				hideToolPanelUI();
			}
			
		} else if(viewId == R.id.jd_dongdong_sdk_tool_camera_btn) {
			hideKeyBoard(v);
			hideToolPanelUI();
			hideSmileyUI();
			hideQuickReply();
			
			// The output URI is saved in preferences before the camera starts, so the photo can
			// still be found in onCreateView if the fragment is rebuilt. Nothing happens if no URI
			// can be created.
			if (FileUtils.hasExternalStorage()) {
				Intent cameraIntent = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				Uri originalUri = FileUtils.createLastCameraUri();
				if(originalUri != null){
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
					putCameraPhoto(originalUri.getPath());
					Log.d(TAG, "sendFile + start camera path is ->"+originalUri.getPath());
					startActivityForResult(cameraIntent, OPEN_CAMERA_REQUEST_CODE);
					} 
			}else{
				ToastUtil.showMsg("无SD卡，请插入SD卡后再进行拍照上传");				
			}
		} else if(viewId == R.id.jd_dongdong_sdk_tool_picture_btn) {
			hideKeyBoard(v);
			hideToolPanelUI();
			hideSmileyUI();
			hideQuickReply();
			
			Intent galleryIntent;
			// Above API 18 the picker uses ACTION_PICK on the media store; older versions use
			// ACTION_GET_CONTENT for openable images.
			if (Build.VERSION.SDK_INT > 18) {
				galleryIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			} else {
				galleryIntent = new Intent();

				galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
				galleryIntent.setType("image/*");
				galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
			}

			startActivityForResult(galleryIntent, OPEN_GALLERY_REQUEST_CODE);
		} else if(viewId == R.id.jd_dongdong_sdk_tool_order_btn) {

		} else if(viewId == R.id.jd_dongdong_sdk_tool_mic_btn) {
			hideKeyBoard(v);
			hideToolPanelUI();
			hideSmileyUI();
			hideQuickReply();
			// The mic button toggles between the record button and the text input row.
			if(!isMicBtnShow){
				showMic();
			}else{
				hideMic();
			}
		}else if(viewId == R.id.jd_dongdong_sdk_tool_comment_btn) {
			// Resets the dialog's selection and shows it; tapping outside closes it.
			commetAdapter.setDefault(0);
			commentDialog.show();
			commentDialog.setCanceledOnTouchOutside(true);
		} else if (viewId == R.id.jd_dongdong_sdk_comment_ok_btn) {
			commentDialog.dismiss();
		} else if (viewId == R.id.jd_dongdong_sdk_comment_cancel_btn) {
			commentDialog.dismiss();
		}
	}
	
	private void getCommentData() {
		// Builds comments from two parallel resource arrays by index, so the score array must be
		// at least as long as the content array and hold integers. For example, content "good" at
		// index 0 pairs with score "5" at index 0.
		commentList.clear();
		commentContents = getResources().getStringArray(R.array.default_comment);
		commentScores = getResources().getStringArray(
				R.array.default_comment_sroce);
		for (int i = 0; i < commentContents.length; i++) {
			CommetAdapter.Comment comment = new CommetAdapter.Comment();
			comment.checked = false;
			comment.content = commentContents[i];
			// A non-numeric score throws NumberFormatException here.
			comment.score = Integer.parseInt(commentScores[i]);
			commentList.add(comment);
		}
	}
	
	private void sendText(String content,String kind,int duration) {
		Log.i(TAG, "sendText() ---> ");
		
		// Content must not be null; a message is only built when the group id and content are both
		// non-empty.
		if (!TextUtils.isEmpty(mMainFragment.groupId)
				&& content.length() > 0) {
			TcpUpMessageGroupChat tcpUpAsk = (TcpUpMessageGroupChat) JdImSdkWrapper.createTcpUpMessageGroupChat(
					mMainFragment.groupId, Constant.mAppId, content,kind,duration);
			boolean isNeedUploadToJss = false;
			// "text" gets message type 0 and is not uploaded. "voice" gets type 3, keeps its
			// recording path in body.content as the local file path, and is uploaded. Any other
			// kind keeps the type set by the factory and is not uploaded.
			if(kind.equals("text")){
				tcpUpAsk.verForDBorUi.chatMsgType = 0;
				isNeedUploadToJss = false;
			}else if(kind.equals("voice")){
				tcpUpAsk.verForDBorUi.chatMsgType = 3;
				tcpUpAsk.verForDBorUi.localFilePath = tcpUpAsk.body.content;
				isNeedUploadToJss = true;
			}
			// The message starts as not yet sent (msg_send_state 0); a result code of 1 marks it
			// sent.
			tcpUpAsk.verForDBorUi.msg_state = 1;
			// The input field is cleared even for voice messages.
			mEditTextContent.setText("");
			tcpUpAsk.verForDBorUi.msg_send_state = 0;
			tcpUpAsk.type = "message_group_chat";
			try {
				JdImSdkWrapper.sendMessage(tcpUpAsk,isNeedUploadToJss,new SendPacket.OnSendResultListner() {

					@Override
					public void onSendResult(int code, BaseMessage msg) {
						// Code 1 marks the row sent, updates the conversation list time and
						// restarts the ten-minute timer. Code 2 (timeout) and code 3 (network
						// loss) show a toast and dismiss the main dialog.
						switch (code) {
						case 1:
							bSendSystemMessage = false;
							TcpUpMessageGroupChat  result = (TcpUpMessageGroupChat)msg;
							mChatAdapter.setMsgState(result.id,1, 1);
							msg.verForDBorUi.msg_send_state = 1;
							try {
								JdImSdkWrapper.saveOrUpdateConversationListItemDateTime(
										result.from.pin, result.to.pin,
										result.body.datetime,
										"group",null);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							mHandler.removeMessages(SYSTEM_MESSAGE);
							mHandler.sendEmptyMessageDelayed(SYSTEM_MESSAGE, SYSTEM_MESSAGE_INTERVAL);
							break;
						case 2:
							ToastUtil.showMsg("消息发送超时", true);
							mMainFragment.dialog.dismiss();
							break;
						case 3:
							ToastUtil.showMsg("断网", true);
							mMainFragment.dialog.dismiss();
							break;
						default:
							break;
						}
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			// The local copy is added to the list at once, before any send result, and it is added
			// even if sendMessage threw.
			TcpUpMessageWaiterConsult chatMsg = (TcpUpMessageWaiterConsult)tcpUpAsk.changToDBCanSaveMsg();
			mChatAdapter.addEntity(chatMsg);
			mChatListView.setSelection(mChatAdapter.getCount() - 1);
		}
	}
	
	/**
	 * Sends a local file to the group; the file size comes from File.length, which is 0 for a
	 * missing file, and the message is always uploaded.
	 */
	private void sendFile(int duration,int chatMsgType,String path) {
		Log.d(TAG, "sendFile + path is ->"+path);
		if (!TextUtils.isEmpty(mMainFragment.groupId)){
			TcpUpMessageGroupFile tcpUpAsk = (TcpUpMessageGroupFile) JdImSdkWrapper.createTcpUpMessageGroupFile(
					mMainFragment.groupId, Constant.mAppId, path,String.valueOf(new File(path).length()));
			// chatMsgType comes from the caller; sendImage passes 1.
			tcpUpAsk.verForDBorUi.chatMsgType = chatMsgType;
			tcpUpAsk.verForDBorUi.msg_state = 1;
			tcpUpAsk.verForDBorUi.localFilePath = path;
			tcpUpAsk.verForDBorUi.msg_send_state = 0;
			tcpUpAsk.type = "message_group_file";
			try {
				JdImSdkWrapper.sendMessage(tcpUpAsk,true,new SendPacket.OnSendResultListner() {

					@Override
					public void onSendResult(int code, BaseMessage msg) {
						// Same result handling as sendText, except that codes 2 and 3 only dismiss
						// the main dialog without a toast.
						switch (code) {
						case 1:
							bSendSystemMessage = false;
							TcpUpMessageGroupFile  result = (TcpUpMessageGroupFile)msg;
							mChatAdapter.setMsgState(result.id,1, 1);
							msg.verForDBorUi.msg_send_state = 1;
							try {
								JdImSdkWrapper.saveOrUpdateConversationListItemDateTime(
										result.from.pin, result.to.pin,
										result.body.datetime,
										"group",null);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							mHandler.removeMessages(SYSTEM_MESSAGE);
							mHandler.sendEmptyMessageDelayed(SYSTEM_MESSAGE, SYSTEM_MESSAGE_INTERVAL);
							break;
						case 2:
							mMainFragment.dialog.dismiss();
							break;
						case 3:
							mMainFragment.dialog.dismiss();
							break;
						default:
							break;
						}
					}
				});
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			// As in sendText, the row appears at once in the unsent state and is updated when the
			// result arrives.
			TcpUpMessageWaiterConsult chatMsg = (TcpUpMessageWaiterConsult)tcpUpAsk.changToDBCanSaveMsg();
			mChatAdapter.addEntity(chatMsg);
			mChatListView.setSelection(mChatAdapter.getCount() - 1);
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "resultCode=" + resultCode);
		// Only RESULT_OK replies are handled; cancelled pickers fall through to super.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {

			case OPEN_GROUP_INFO_CODE:
				// A successful return from the member list clears all rows from the adapter.
				mChatAdapter.clear();
				break;
			case OPEN_GALLERY_REQUEST_CODE:
				hideToolPanelUI();
				hideSmileyUI();
				hideQuickReply();
				if (data != null) {
					final Uri imageUri = data.getData();
					// The content URI is turned into a file path; sendImage reports a failure if
					// that path is empty.
					final String imagePath = FileUtils.getRealFilePath(getActivity(), imageUri);
					sendImage(imagePath);
				} else {
					// Without data the method returns before calling super.
					return;
				}
				break;
			case OPEN_CAMERA_REQUEST_CODE:
				hideToolPanelUI();
				hideSmileyUI();
				hideQuickReply();
				// The camera URI is read back from FileUtils; if it is null, the path saved in
				// preferences is used, which sends the photo only if that file exists.
				Uri uri = FileUtils.getLastCameraUri();
				if(uri != null){
					Log.d(TAG, "resultCode=uri is not null");
					String path = uri.getPath();
					Log.d(TAG, "resultCode= uri is ->"+uri.toString());
					sendImage(path);
					removeCameraPhoto();
				}else{
					hasCameraPhotoCacheAndFileExists();
					Log.d(TAG, "resultCode=uri is null , not send");
				}
				
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	private void sendImage(String path) {
		Log.d(TAG, "sendImage path is ->"+path);
		// Checks run in order: non-empty path, an image file type, a file name of at most 100
		// characters, then file existence. For example, a file name 101 characters long is
		// rejected with a toast.
		if (!TextUtils.isEmpty(path)) {
			Log.d(TAG, "sendImage !TextUtils.isEmpty(path))");
			if(!FileType.isImage(FileType.getTypeInt(path))){
				ToastUtil.showMsg(
						"您选中的不是图片文件，系统不支持发送");
			}else{
				File file = new File(path);
				if(file.getName().length() > 100){
					ToastUtil.showMsg("您选中的文件名字超过100个字符，系统不支持发送");
				}else{
					if(file.exists()){
						// Images are sent with duration 0 and message type 1.
						sendFile(0,1,path);
					}else{
						ToastUtil.showMsg("您选中的不存在");
					}
				}
			}
		} else {
			ToastUtil.showMsg("您选中的图片文件位置获取失败，系统不支持发送");
		}
	}

	private void initSmileyData(){
		//add the smiley list from the SmileyParser
		mSmilyTagList = new ArrayList<ImageView>();
		// The pager adapter takes the parser's smiley data and fills mSmilyTagList with one page
		// dot view per page inside mSmilyTagLl.
		mSmilyPageAdapter=new SmilyPageAdapter(getActivity(), sp.getData(),mSmilyTagLl,mSmilyTagList);
		mSmilyPager.setAdapter(mSmilyPageAdapter);
		mSmilyPageAdapter.setOnGridViewItemSelectedListener(new SmilyPageAdapter.GridViewItemSelected(){

			@Override
			public void onGridViewItemSelected(AdapterView<?> parent,
					View view, int position, long id,
					List<Map<String, ?>> subList) {
				// The last cell of each page deletes: it removes the whole smiley match ending at
				// the caret, or one character if there is none.
				if(position == subList.size() - 1){

					// Edits work on a copy of the text off the UI thread; the result is put back
					// with runOnUiThread, since views may only be touched on that thread.
					final Editable editable =Editable.Factory.getInstance().newEditable(mEditTextContent.getEditableText());  
					final int index =mEditTextContent.getSelectionStart();
					SingleThreadPoolUtil.execute(new Runnable() {

						@Override
						public void run() {
							final CharSequence cp =sp.getSmileyLastMacher(editable.subSequence(0, index));

							if (index > 0){
								if(cp!=null){ 
									// With the caret at 5 and a matched smiley 3 characters long,
									// characters 2 to 5 are removed and the caret moves to 2; at
									// caret 0 nothing is deleted.
									editable.delete(index-cp.length(),index); 
								}else{ 
									editable.delete(index-1,index); 
								}  
							}
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mEditTextContent.setText(editable);
									if (index > 0){
										if(cp!=null){ 
											mEditTextContent.setSelection(index-cp.length(),index-cp.length()); 
										}else{ 
											mEditTextContent.setSelection(index-1,index-1); 
										}  
									}
								}
							});
						}
					});
				}else{
					// Any other cell inserts the "text" code of that smiley, turned into image
					// spans.
					final String text = (String) ((HashMap) subList.get(position)).get("text");
					final Editable editable =Editable.Factory.getInstance().newEditable(mEditTextContent.getEditableText());  
					final int start =mEditTextContent.getSelectionStart();
					final int end =mEditTextContent.getSelectionEnd();

					SingleThreadPoolUtil.execute(new Runnable() {

						@Override
						public void run() {
							final CharSequence cs = SmileyParser.getInstance().addSmileySpans(text);
							final int caret;
							// The span replaces the selection when it ends before the end of the
							// text; a selection reaching the end of the text is handled by
							// appending instead. For example, with the caret at the end of "hi"
							// the smiley is appended and the caret moves to the new end.
							if(start>=0 && end < mEditTextContent.length()){ 
								editable.replace(start, end, cs); 
								caret = start+cs.length();
							}else{ 
								editable.append(cs);
								caret = editable.length();
							}
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mEditTextContent.setText(editable);
									mEditTextContent.setSelection(caret,caret);
								}
							});
						}
					});

				}
			}
		});

		mSmilyPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Marks the dot for the selected page as pressed and every other dot as normal.
				for (int i = 0; i < mSmilyTagList.size(); i++) {
					if (arg0 != i) {
						((ImageView) mSmilyTagList.get(i))
						.setImageResource(R.drawable.jd_dongdong_sdk_page_tag_normol);
					} else {
						((ImageView) mSmilyTagList.get(i))
						.setImageResource(R.drawable.jd_dongdong_sdk_page_tag_pressed);
					}
				}
			}
		});
	}
	

	private void showSmileyUI() {
		if (null != mChatSmilyLl) {
			mChatSmilyLl.setVisibility(View.VISIBLE);
			// While the smiley panel is open, the smiley button shows the text-input image, since
			// tapping it again returns to the keyboard.
			mBtnSmiley.setBackgroundResource(R.drawable.jd_dongdong_sdk_bottom_bar_text_btn_seletor);
			isSmilyShow = true;
		}
	}

	private void hideSmileyUI() {
		if (null != mChatSmilyLl) {
			mChatSmilyLl.setVisibility(View.GONE);
			mBtnSmiley.setBackgroundResource(R.drawable.jd_dongdong_sdk_bottom_bar_smily_btn_seletor);
			isSmilyShow = false;
		}
	}

	private void showToolPanelUI() {
		if (null != mToolLl) {
			mToolLl.setVisibility(View.VISIBLE);
			// While the tool panel is open, its button shows the close image.
			mBtnToolMenu
					.setBackgroundResource(R.drawable.jd_dongdong_sdk_bottom_bar_delete_btn_seletor);
			isToolShow = true;
		}
	}

	private void hideToolPanelUI() {
		if (null != mToolLl) {
			mToolLl.setVisibility(View.GONE);
			mBtnToolMenu
					.setBackgroundResource(R.drawable.jd_dongdong_sdk_bottom_bar_tool_btn_seletor);
			isToolShow = false;
		}
	}
	
	private void showQuickReply(){
		if (null != mQuickRepalyLl) {
			mQuickRepalyLl.setVisibility(View.VISIBLE);
			isQuickRepalyShow = true;
		}
	}
	
	private void hideQuickReply(){
		if (null != mQuickRepalyLl) {
			mQuickRepalyLl.setVisibility(View.GONE);
			isQuickRepalyShow = false;
		}
	}
	
	private void showMic(){
		if(null != mBottomBarTexLl){
			// Voice mode hides the whole text input row and shows the record button in its place.
			mBottomBarTexLl.setVisibility(View.GONE);
		}
		if(null != mAudioButton){
			mAudioButton.setVisibility(View.VISIBLE);
			mBtnSmiley.setBackgroundResource(R.drawable.jd_dongdong_sdk_bottom_bar_text_btn_seletor);
			isMicBtnShow = true;
		}
	}
	
	private void hideMic(){
		if(null != mBottomBarTexLl){
			mBottomBarTexLl.setVisibility(View.VISIBLE);
			// Leaving voice mode brings back the text row and gives focus to the input field.
			mEditTextContent.requestFocus();
			mEditTextContent.setFocusable(true);
		}
		if(null != mAudioButton){
			mAudioButton.setVisibility(View.GONE);
			isMicBtnShow = false;
		}
	}
	
	private void showKeyBoard(){
		// Showing the keyboard restores the smiley image on the smiley button; hideKeyBoard sets
		// the text-input image.
		InputMethodUtils.showImm(getActivity(), mEditTextContent);
		mBtnSmiley.setBackgroundResource(R.drawable.jd_dongdong_sdk_bottom_bar_smily_btn_seletor);
		isKeyBoardShow = true;
		mEditTextContent.requestFocus();
		mEditTextContent.setFocusable(true);
	}
	
	
	private void hideKeyBoard(View v){
		InputMethodUtils.hideImm(getActivity(), v);
		mBtnSmiley.setBackgroundResource(R.drawable.jd_dongdong_sdk_bottom_bar_text_btn_seletor);
		isKeyBoardShow = false;
	}
	
	// ======================================= -- UiPacketListener =========================

	@Override
	public void onHandleReceivePacket(BaseMessage packet) {
		Log.i(TAG, "onHandleReceivePacket() ----->" + packet);
		// Every group chat or file packet restarts the ten-minute timer, even one that belongs to
		// another group.
		if (packet != null) {
			try {
				if (packet.type.equals("message_group_chat")) {
					mHandler.removeMessages(SYSTEM_MESSAGE);
					mHandler.sendEmptyMessageDelayed(SYSTEM_MESSAGE, SYSTEM_MESSAGE_INTERVAL);
					final TcpDownMessageGroupChat tcpDownAnswer = (TcpDownMessageGroupChat) packet;

					// A chat packet with empty content and message type 4 is ignored.
					if (TextUtils.isEmpty(tcpDownAnswer.body.content)
							&& tcpDownAnswer.verForDBorUi.chatMsgType == 4) {

					} else {
						tcpDownAnswer.verForDBorUi.msg_state = 1;
						tcpDownAnswer.verForDBorUi.msg_send_state = 1;
						// Packets for another group only raise the unread count; packets for this
						// group are marked read and sent, added to the list, and scrolled into
						// view.
						if (!mMainFragment.groupId.equals(tcpDownAnswer.gid)) {
							// 未读消息+1
							unReadMsgNum++;
							mTiltleBarMsgNum.setVisibility(View.GONE);

						} else {
							TcpDownMessageWaiterAnswer chatMsg = (TcpDownMessageWaiterAnswer)tcpDownAnswer.changToDBCanSaveMsg();
							mChatAdapter.addEntity(chatMsg);
							mChatListView.setSelection(mChatAdapter.getCount() -1 );
						}
					}
				}else if (packet.type.equals("message_group_file")) {
					mHandler.removeMessages(SYSTEM_MESSAGE);
					mHandler.sendEmptyMessageDelayed(SYSTEM_MESSAGE, SYSTEM_MESSAGE_INTERVAL);
					final TcpDownMessageGroupFile tcpDownAnswer = (TcpDownMessageGroupFile) packet;

					// File packets follow the same path, with an empty file name and type 4 taken
					// as empty; for another group the badge is made visible.
					if (TextUtils.isEmpty(tcpDownAnswer.body.name)
							&& tcpDownAnswer.verForDBorUi.chatMsgType == 4) {

					} else {
						tcpDownAnswer.verForDBorUi.msg_state = 1;
						tcpDownAnswer.verForDBorUi.msg_send_state = 1;
						if (!mMainFragment.groupId.equals(tcpDownAnswer.gid)) {
							// 未读消息+1
							unReadMsgNum++;
							mTiltleBarMsgNum.setVisibility(View.VISIBLE);

						} else {
							TcpDownMessageWaiterAnswer chatMsg = (TcpDownMessageWaiterAnswer)tcpDownAnswer.changToDBCanSaveMsg();
							mChatAdapter.addEntity(chatMsg);
							mChatListView.setSelection(mChatAdapter.getCount() -1 );
						}
					}
				}else if(packet.type.equals("failure")){
					// Any exception in this method, including a failed cast or a null group id, is
					// swallowed, so that packet is dropped silently.
					ToastUtil.showMsg("出错啦！", true);
				}
			} catch (Exception e) {
			}

		}
	}
	
	private void startInifiteAnim(ImageView imageView){
    	Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.jd_dongdong_sdk_infinite_anim);    
    	// A linear interpolator keeps the looping record animation at constant speed.
    	anim.setInterpolator(new LinearInterpolator());
    	imageView.startAnimation(anim);
    }
    
    private void stopInifiteAnim(ImageView imageView){
    	imageView.clearAnimation();
    }
    
	@Override
	public void onHandleSendPacket(BaseMessage packet) {}
	
	@Override
	public <T> void Response(int code,T response) {
		// Only code 62, a user info lookup, is handled; other codes are ignored.
		switch (code) {
		case 62:
			final ChatUserInfo userInfo = (ChatUserInfo) response;

			if ((userInfo != null)
					&& userInfo.getStatus() == 0) {
				
				// The first user returned is used, and only if its pin is non-empty; a missing
				// image URL or nickname is stored as an empty string.
				if(userInfo.getData().size()>0){
					final ChatUserInfo.UserInfo info = userInfo.getData().get(0);
					if (!TextUtils.isEmpty(info.getPin())) {

						final Friend friend = new Friend();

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

					// 把friend数据存入数据库
					DBHelper.SaveUser(friend);
					
					// The user is saved to the database on the calling thread, while the adapter
					// update is posted to the UI thread because list views may only change there.
					mMainFragment.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mChatAdapter.putFriendInData(info.getPin(), friend);
							mChatAdapter.notifyDataSetChanged();
							
						}
					});
				}
			}
			}else if ((userInfo != null)
					&& 1 == userInfo.getStatus()) {
				// Status 1 shows the server's failure reason for 5000 ms.
				MyToast.makeText(mMainFragment, userInfo.getFailedReason(), 5000).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void ErrorResponse(int code, VolleyError error) {
	}

	/**
	 * Created when the fragment is constructed and bound to that thread's looper; its only job is
	 * to raise bSendSystemMessage when the ten-minute timer fires.
	 */
	protected Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(SYSTEM_MESSAGE == msg.what){
				bSendSystemMessage = true;
			}
		};
	};

	//================================================= 图片加载 ================================
	private final ImageLoader mBitmapLoader = new ImageLoader(getActivity(), new Handler(){
		// When the loader reports both a URL and a path, the bitmap is taken from the ImageMgr
		// cache for that path and shown as the product image; otherwise a placeholder image is
		// shown.
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			if(data != null){
				final String url = data.getString(ImageLoader.HANDLE_KEY_URL);
				final String path = data.getString(ImageLoader.HANDLE_KEY_PATH);
				if(url != null && path != null){
					Bitmap bit = ImageMgr.getInstance().getBitmapFromCache(path);
					mProductImag.setImageBitmap(bit);
				}else{
					mProductImag.setImageResource(R.drawable.jd_dongdong_sdk_order_search);
				}
			}
		}
	});
}
