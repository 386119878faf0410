/*
 * Shows recommended people as a deck of swipeable cards, with a title-bar popup menu that opens
 * three related screens. onShow registers the fragment as a RequestProtocal listener and asks
 * RequestUitl for the recommendation list. Response then stores the list, builds one ViewFlipper
 * card per entry, queues each image load through RequestHandler and binds the name and sign of the
 * current card. MainActivity passes raw touches to onTouchListener, which hands them to a
 * GestureDetector; onFling moves mCurrentIndex and the flipper together. Red dots come from
 * shared-preference flags, and a send-message dialog sends a friend request for the card being
 * shown.
 */
package com.jd.mutao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.activity.FellInLovePersonalDetailActivity;
import com.jd.mutao.activity.ILikeActivity;
import com.jd.mutao.activity.LikeMeActivity;
import com.jd.mutao.activity.MainActivity;
import com.jd.mutao.activity.WeBelongActivity;
import com.jd.mutao.app.ApplicationImpl;
import com.jd.mutao.custome_component.LinearGradientImageView;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.custome_component.SendMessageDialog;
import com.jd.mutao.debug.Debug;
import com.jd.mutao.http.RequestHandler;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.myinterface.DialogClickListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.protocaldata.NewStateData;
import com.jd.mutao.protocaldata.ProtocalBodyBase;
import com.jd.mutao.protocaldata.RecommendListData;
import com.jd.mutao.utils.ScrollTextView;

import java.util.List;

public class FellInLoveFragment extends BaseFragment implements
		GestureDetector.OnGestureListener, MainActivity.OnTouchListener, ResponseListener,
		DialogClickListener {
	
	//一见钟情弹出菜单项的唯一ID
	private static final int I_LIKE_ID = -1;
	/**
	 * setPopMenu gives these ids to the popup items with setId, and onClick matches them in the
	 * same switch as layout ids, so they must differ from every layout id in that switch.
	 */
	private static final int LIKE_ME_ID = -2;
	private static final int WE_BELONG_ID = -3;
	/**
	 * Sizes in dp; setPopMenu multiplies them by ApplicationImpl.getDensity() to get pixels.
	 */
	private static final int sPopMenuWindowWidth = 130;
	private static final int sPopMenuWindowHeight = 150;

	// 整个Fragment的View
	private View mFragmentView;

	// 标题栏的View
	private RelativeLayout mTitleLayout;

	// 列表无数据时显示的View
	private View mErrView;
	/**
	 * RequestUitl.setErrdata writes failure and no-data text into mErrTextView; tapping
	 * mErrImageView asks for the list again.
	 */
	private ImageView mErrImageView;
	private TextView mErrTextView;

	// 网络请求返回的关于推荐列表的数据
	private RecommendListData mRecommendListData;

	// 是否为初始化
	private boolean mIsInit = false;

	// ViewFlipper当前所显示View的索引
	private int mCurrentIndex = 0;

	// 标题栏一见钟情弹出菜单
	private PopupWindow mPopMenuWindow;
	private LinearLayout mPopMenuLayout;

	/**
	 * Holds one card per recommendation in list order, so the shown child's index should equal
	 * mCurrentIndex; onFling changes both together and setViewFlipperData resets both.
	 */
	private ViewFlipper mViewFlipper;
	// 中情按钮
	private ImageButton mMessageButton;

	// 档案按钮
	private ImageButton mProfileButton;

	// 昵称
	private TextView mNickName;
	// 签名
	private ScrollTextView mSign;

	// 用于监听滑动事件
	private GestureDetector mGestureDetector;

	private ImageView mPopMenuButton;

	/**
	 * Dot on the title-bar menu button, shown when either of the two menu-item dots below is
	 * shown.
	 */
	private ImageView mPopMenuRedIcon;
	private ImageView mLikeMeRedIcon;
	private ImageView mWeBelongRedIcon;

	/**
	 * 重写了Fragment的onCreateView方法
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the Fragment framework adds the returned view to the
		// container itself.
		mFragmentView = inflater.inflate(R.layout.fragment_fellinlove,
				container, false);
		return mFragmentView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Debug.d("-----------------FellInLove---onAttach");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Debug.d("-----------------FellInLove---onDetach");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes any progress dialog so it does not stay up once the fragment is no longer
		// visible.
		dismissProgressDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers for network responses only while onShow has marked the fragment as shown. The
		// MainActivity registration is what routes raw touches to onTouchListener, and so to the
		// swipe detector.
		if(mIsShow)
			RequestProtocal.registerListener(this);
		((MainActivity) mActivity).registerMyTouchListener(this);

		// 设置新消息红点
		setRedIcon();
	}

	@Override
	public Bundle getData() {
		return null;
	}

	@Override
	protected void initView() {
		// Builds only the static views; the flipper's cards are added later, when a list response
		// arrives.
		setTitle();

		// 设置错误View
		setErrView();
		
		//设置一见钟情PopMenu弹出window
		setPopMenu();

		// 初始化ViewFlipper和手势监听
		setViewFliper();
	}

	private void InitControl() {
		mNickName = (TextView) mViewFlipper.getCurrentView().findViewById(
				R.id.fragment_fellinlove_name);

		mSign = (ScrollTextView) mViewFlipper.getCurrentView().findViewById(
				R.id.fragment_fellinlove_introduction);
	}

	// 初始化标题栏的View
	private void setTitle() {
		mTitleLayout = (RelativeLayout) mFragmentView
				.findViewById(R.id.fragment_fellinlove_title);
		TextView mTitleTextView = (TextView) mTitleLayout
				.findViewById(R.id.layout_title_text);
		mTitleTextView.setText("一见钟情");
		mPopMenuButton = (ImageView) mTitleLayout
				.findViewById(R.id.layout_main_title_bar_pop_menu);

		// Taps reach onClick's layout_main_title_bar_pop_menu case, which opens the popup below
		// the title bar.
		mPopMenuButton.setOnClickListener(this);
		mPopMenuRedIcon = (ImageView) mTitleLayout
				.findViewById(R.id.layout_main_title_bar_pop_menu_red_icon);
	}

	// 初始化错误的View
	private void setErrView() {
		mErrView = mFragmentView.findViewById(R.id.fragment_fellinlove_err);
		mErrImageView = (ImageView) mErrView
				.findViewById(R.id.layout_err_imageview);
		mErrTextView = (TextView) mErrView.findViewById(R.id.layout_err_text);
		// A tap on the error image goes to onClick, which calls RequestRecommendList again.
		mErrImageView.setOnClickListener(this);
	}

	// 设置一见钟情的弹出菜单
	private void setPopMenu() {
		// 根据屏幕密度设置PopMenu弹出Window的width和height
		int width = (int) (sPopMenuWindowWidth * ApplicationImpl.getDensity());
		// Example: at density 2.0, width is 130 * 2.0 = 260 px and height is 150 * 2.0 = 300 px;
		// the (int) cast drops any fraction.
		int height = (int) (sPopMenuWindowHeight * ApplicationImpl.getDensity());

		// 加载弹出菜单的布局
		mPopMenuLayout = (LinearLayout) mInflater.inflate(
				R.layout.layout_pop_menu, null, false);

		// 获取初始化弹出菜单项
		View iLike = mInflater
				.inflate(R.layout.layout_pop_menu_item, null);
		iLike.setOnClickListener(this);
		iLike.setId(I_LIKE_ID);
		TextView iLikeTextView = (TextView) iLike.findViewById(R.id.layout_pop_menu_item_text);
		iLikeTextView.setText("我的钟情");

		// 获取初始化弹出菜单项
		View likeMe = mInflater
				.inflate(R.layout.layout_pop_menu_item, null);
		likeMe.setOnClickListener(this);
		likeMe.setId(LIKE_ME_ID);
		TextView likeMeTextView = (TextView) likeMe.findViewById(R.id.layout_pop_menu_item_text);
		likeMeTextView.setText("钟情我的");
			
		// setRedIcon shows this dot from the newFindMe preference flag.
		mLikeMeRedIcon = (ImageView) likeMe.findViewById(R.id.layout_pop_menu_item_text_red_icon);

		// 获取初始化弹出菜单项
		View weBelong = mInflater.inflate(R.layout.layout_pop_menu_item, null);
		// Only the last item gets this background shape, so the bottom of the menu can be styled
		// differently.
		weBelong.setBackgroundResource(R.drawable.main_pop_menu_last_item_shape);
		weBelong.setOnClickListener(this);
		weBelong.setId(WE_BELONG_ID);
		TextView weBelongTextView = (TextView) weBelong
				.findViewById(R.id.layout_pop_menu_item_text);
		weBelongTextView.setText("两情相悦");
		// setRedIcon shows this dot from the newFriend preference flag.
		mWeBelongRedIcon = (ImageView) weBelong
				.findViewById(R.id.layout_pop_menu_item_text_red_icon);

		// 将一见钟情的菜单项添加到LinearLayout中
		mPopMenuLayout.addView(iLike);
		mPopMenuLayout.addView(likeMe);
		mPopMenuLayout.addView(weBelong);

		// 设置一见钟情LinearLayout中各个控件的height
		LinearLayout.LayoutParams iLikeLayoutParams = (LinearLayout.LayoutParams) iLike
				.getLayoutParams();
		// getLayoutParams is non-null only because addView gave each item default LinearLayout
		// params; inflating with a null root leaves none, so these lines must come after the
		// addView calls. Example: height 300 gives 100 px per item, and 225 gives 75.
		iLikeLayoutParams.height = height / 3;

		// 设置一见钟情LinearLayout中各个控件的height
		LinearLayout.LayoutParams likeMeLayoutParams = (LinearLayout.LayoutParams) likeMe
				.getLayoutParams();
		likeMeLayoutParams.height = height / 3;

		// 设置一见钟情LinearLayout中各个控件的height
		LinearLayout.LayoutParams weBelongLayoutParams = (LinearLayout.LayoutParams) weBelong
				.getLayoutParams();
		weBelongLayoutParams.height = height / 3;

		// 设置一见钟情LinearLayout的OnTouch监听
		mPopMenuLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dismisses the menu on a touch that reaches the layout itself; returning false
				// leaves the event unconsumed.
				if (null != mPopMenuWindow && mPopMenuWindow.isShowing())
					mPopMenuWindow.dismiss();

				return false;
			}
		});

		// 添加Window
		if (null != mPopMenuWindow && mPopMenuWindow.isShowing()) {
			mPopMenuWindow.dismiss();
			mPopMenuButton = null;
		}
		// The true flag makes the window focusable. Together with the background drawable set
		// below, this lets a touch outside the window or a back press dismiss it.
		mPopMenuWindow = new PopupWindow(mPopMenuLayout, width, height, true);
		mPopMenuWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x7DC0C0C0);
		mPopMenuWindow.setBackgroundDrawable(dw);
		mPopMenuWindow.update();
	}

	private void setViewFliper() {
		// Not attached to any view; it only sees events that onTouchListener passes to it.
		mGestureDetector = new GestureDetector(this);

		mViewFlipper = (ViewFlipper) mFragmentView
				.findViewById(R.id.fragment_fellinlove_viewflipper);
		
	}

	private void setMessageButton() {
		// Looked up in the current card, because every card has its own buttons; setButton must
		// run again after each flip.
		mMessageButton = (ImageButton) mViewFlipper.getCurrentView()
				.findViewById(R.id.fragment_fellinlove_zhongqin);
		mMessageButton.setOnClickListener(FellInLoveFragment.this);
	}

	private void setProfileButton() {
		mProfileButton = (ImageButton) mViewFlipper.getCurrentView()
				.findViewById(R.id.fragment_fellinlove_profile);
		mProfileButton.setOnClickListener(FellInLoveFragment.this);
	}

	// 设置中情、档案的监听
	private void setButton() {
		// 设置中情按钮
		setMessageButton();

		// 设置档案按钮
		setProfileButton();
	}

	@Override
	public void onPause() {
		super.onPause();
		RequestProtocal.unRegisterListener(this);
		((MainActivity) mActivity).unRegisterMyTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by the cases that open activities; each case sets its own target
		// class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_err_imageview:
			RequestRecommendList();
			break;
		case R.id.fragment_fellinlove_zhongqin:
			// Committing calls onCommitClick, which sends a friend request with the typed text, up
			// to 100 characters, for the card at mCurrentIndex.
			SendMessageDialog mMessageDialog = new SendMessageDialog(mActivity);
			mMessageDialog.setOnClickListener(FellInLoveFragment.this);
			mMessageDialog.setOnlyRightBtn(true);
			mMessageDialog.setMaxCount(100);
			mMessageDialog.show();
			break;
		case R.id.fragment_fellinlove_profile:
			// mCurrentIndex is kept inside the list bounds by onFling and reset to 0 when cards
			// are rebuilt, so get() here stays in range.
			if (null != mRecommendListData && null != mRecommendListData.getData()) {
				intent.setClass(mActivity, FellInLovePersonalDetailActivity.class);
				intent.putExtra("friendPin", mRecommendListData.getData()
						.get(mCurrentIndex).getPin());
				mActivity.startActivity(intent);
			}
			break;
		case R.id.layout_main_title_bar_pop_menu:
			// Horizontal offset from the title layout's left edge. Example: a 1080 px screen and a
			// 260 px window give 1080 - 260 - 30 = 790 px, which puts the menu 30 px from the
			// right edge.
			int xPosition = (ApplicationImpl.getScreenWidth()
					- mPopMenuWindow.getWidth() - 30);
			mPopMenuWindow.showAsDropDown(mTitleLayout, xPosition, 0);
			break;
		case I_LIKE_ID:
			// Closes the menu before the new activity starts, so it is not still open on return.
			if (null != mPopMenuWindow && mPopMenuWindow.isShowing()) {
				mPopMenuWindow.dismiss();
			}
			intent.setClass(mActivity, ILikeActivity.class);
			mActivity.startActivity(intent);
			break;
		case LIKE_ME_ID:
			if (null != mPopMenuWindow && mPopMenuWindow.isShowing()) {
				mPopMenuWindow.dismiss();
			}
			intent.setClass(mActivity, LikeMeActivity.class);
			mActivity.startActivity(intent);
			break;
		case WE_BELONG_ID:
			if (null != mPopMenuWindow && mPopMenuWindow.isShowing()) {
				mPopMenuWindow.dismiss();
			}
			intent.setClass(mActivity, WeBelongActivity.class);
			mActivity.startActivity(intent);
			break;
		}
	}

	/**
	 * Of these gesture callbacks, only onFling acts; the rest return false or do nothing.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 如果一次滑动速度不够，没有当前View的信息，那么直接return掉，不进行数据的修改
		if (e1 == null || e2 == null)
			return true;

		// A fling counts only when it moves more than 120 px sideways. Rightward goes back one
		// card and leftward goes forward one. Example: start x 500, end x 700 gives +200, so the
		// previous card; an end x of 450 gives -50, so no change, but the rebinding below still
		// runs.
		if (e2.getX() - e1.getX() > 120) {
			Animation rInAnim = AnimationUtils.loadAnimation(mActivity,
					R.anim.push_right_in);
			Animation rOutAnim = AnimationUtils.loadAnimation(mActivity,
					R.anim.push_right_out);
			mViewFlipper.setInAnimation(rInAnim);
			mViewFlipper.setOutAnimation(rOutAnim);

			// On the first card, a right swipe leaves the index at 0 and does not flip.
			if (mCurrentIndex > 0) {
				--mCurrentIndex;
				mViewFlipper.showPrevious();
			} else {
				mCurrentIndex = 0;
			}
		} else if (e2.getX() - e1.getX() < -120) {
			Animation lInAnim = AnimationUtils.loadAnimation(mActivity,
					R.anim.push_left_in);
			Animation lOutAnim = AnimationUtils.loadAnimation(mActivity,
					R.anim.push_left_out);
			mViewFlipper.setInAnimation(lInAnim);
			mViewFlipper.setOutAnimation(lOutAnim);

			// Example with 5 entries: indices run 0 to 4; at 4 a left swipe keeps the index at 4
			// and the flipper does not move.
			if (mCurrentIndex < mRecommendListData.getData().size() - 1) {
				++mCurrentIndex;
				mViewFlipper.showNext();
			} else {
				mCurrentIndex = mRecommendListData.getData().size() - 1;
			}
		}
		// Runs after every fling, so the button fields that onTouchListener tests and the name and
		// sign fields all point to the card now shown.
		setButton();

		SetControlData();

		return true;
	}

	@Override
	public boolean onTouchListener(MotionEvent ev) {
		// mMessageButton is null until cards are bound, and onShow sets it back to null on a
		// refresh; until then every touch returns false without reaching the detector.
		if (null != mMessageButton) {
			int[] location = new int[2];
			mMessageButton.getLocationOnScreen(location);
			int x1 = location[0];
			int y1 = location[1];
			int x2 = x1 + mMessageButton.getWidth();
			int y2 = y1 + mMessageButton.getHeight();
			float x = ev.getRawX();
			float y = ev.getRawY();
			// The bounds are strict, so a touch exactly on an edge is not counted. A touch inside
			// a button returns false without feeding the detector, so the button's own click
			// handling is left alone.
			if (x1 < x && x < x2 && y1 < y && y < y2)
				return false;

			location = new int[2];
			mProfileButton.getLocationOnScreen(location);
			x1 = location[0];
			y1 = location[1];
			x2 = x1 + mProfileButton.getWidth();
			y2 = y1 + mProfileButton.getHeight();
			x = ev.getRawX();
			y = ev.getRawY();
			if (x1 < x && x < x2 && y1 < y && y < y2)
				return false;

			location = new int[2];
			mSign.getLocationOnScreen(location);
			x1 = location[0];
			y1 = location[1];
			x2 = x1 + mSign.getWidth();
			y2 = y1 + mSign.getHeight();
			x = ev.getRawX();
			y = ev.getRawY();
			// For the sign only the vertical band is tested, so any touch at its height, across
			// the whole screen width, returns false.
			if (y1 < y && y < y2)
				return false;

			location = new int[2];
			mViewFlipper.getLocationOnScreen(location);
			x1 = location[0];
			y1 = location[1];
			x2 = x1 + mViewFlipper.getWidth();
			y2 = y1 + mViewFlipper.getHeight();
			x = ev.getRawX();
			y = ev.getRawY();
			// A touch inside the flipper's vertical band goes to the gesture detector and is
			// reported as handled with true; a touch outside it returns false.
			if (y1 < y && y < y2) {
				mGestureDetector.onTouchEvent(ev);
				return true;
			}
		}
		return false;
	}

	private void setRedIcon() {
		if (null != mActivity) {
			// Posted to the main looper, so the visibility changes run on the UI thread whichever
			// thread calls setRedIcon (onResume, onShow or a response).
			new Handler(mActivity.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					boolean showMyHeart = SharedPreferencesWraper
							.getDefaultSharedPreferences().getBoolean(
									"newFindMe", false);
					boolean showMineHeart = SharedPreferencesWraper
							.getDefaultSharedPreferences().getBoolean(
									"newFriend", false);

					if (null != mPopMenuRedIcon) {
						// MainActivity's own dot is cleared only when both flags are false; this
						// method never turns it on.
						if (showMyHeart || showMineHeart) {
							mPopMenuRedIcon.setVisibility(View.VISIBLE);
						} else {
							mPopMenuRedIcon.setVisibility(View.GONE);
							if (null != mActivity) {
								((MainActivity) mActivity)
										.setFellInLoveRedIcon(false);
							}
						}
					}

					if (null != mLikeMeRedIcon) {
						if (showMyHeart) {
							mLikeMeRedIcon.setVisibility(View.VISIBLE);
						} else {
							mLikeMeRedIcon.setVisibility(View.GONE);
						}
					}
					if (null != mWeBelongRedIcon) {
						if (showMineHeart) {
							mWeBelongRedIcon.setVisibility(View.VISIBLE);
						} else {
							mWeBelongRedIcon.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}
	
	@Override
	public void onShow() {
		//是否显示
		mIsShow = true;
		
		Debug.d("-----------------FellInLove---onShow");
		// Registers on every show; onHide and onPause unregister.
		RequestProtocal.registerListener(this);
		// 推荐条件有变化时重新请求列表数据
		if (mIsInit && SharedPreferencesWraper.getDefaultSharedPreferences().getBoolean("recomment_change", false)) {
			RequestRecommendList();
			SharedPreferences.Editor editor = SharedPreferencesWraper.getDefaultSharedPreferences()
					.edit();
			editor.remove("recomment_change");
			editor.commit();
		}

		// 第一次初始化，开始请求列表数据
		if (mIsInit == false) {
			RequestRecommendList();
			mIsInit = true;
		}

		setRedIcon();

		// 发送获取新状态的信号
		RequestUitl.getInstance().RequestNewState();
		// FellInLoveRefresh clears all cards and nulls mMessageButton, so onTouchListener ignores
		// touches until a new list is bound. The flag is then written back to false.
		if (shouldRefresh()) {
			mViewFlipper.removeAllViews();
			mMessageButton = null;
			RequestRecommendList();
			resetRefresh();
		}
	}

	public boolean shouldRefresh() {
		return SharedPreferencesWraper.getDefaultSharedPreferences()
				.getBoolean("FellInLoveRefresh", false);
	}

	public void resetRefresh() {
		SharedPreferences.Editor editor = SharedPreferencesWraper
				.getDefaultSharedPreferences().edit();
		editor.putBoolean("FellInLoveRefresh", false);
		// commit writes the change synchronously, so the next shouldRefresh call reads false.
		editor.commit();
	}

	private void RequestRecommendList() {
		// The dialog is closed by Response, ErrorResponse or onStop.
		showProgressDialog("正在获取数据，请稍后……");
		RequestUitl.getInstance().RequestRecommedList();
	}

	@Override
	public void onHide() {
		mIsShow = false;
		Debug.d("-----------------FellInLove---onHide");
		RequestProtocal.unRegisterListener(this);
	}

	/**
	 * Replaces every card with one per entry, sets the index back to 0, hides the error view and
	 * then binds the buttons of the first card. This runs on the main looper, so it needs
	 * mActivity and its looper.
	 */
	private void setViewFlipperData(final List<RecommendListData.RecommendData> data) {
		if (null != mActivity && null != mActivity.getMainLooper()) {
			new Handler(mActivity.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mViewFlipper.removeAllViews();
					mCurrentIndex = 0;
					mErrView.setVisibility(View.GONE);
					for (int i = 0; i < data.size(); ++i) {
						View view = mInflater.inflate(
								R.layout.layout_fellinlove_item, null);
						LinearGradientImageView imageView = (LinearGradientImageView) view
								.findViewById(R.id.fragment_fellinlove_image);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);

						// Cards fill the flipper's width and take the height their content needs.
						mViewFlipper.addView(view, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

						// Each card's ImageView and its image URL go to RequestHandler as a
						// message, so the image loads after the card has been added.
						Message msg = new Message();
						msg.what = 5;
						msg.obj = imageView;
						Bundle bundle = new Bundle();
						bundle.putString("URL", data.get(i).getImgUrl());
						msg.setData(bundle);
						RequestHandler.SendMessage(msg);
					}

					// 设置中情、档案按钮
					setButton();
				}
			});
		}
	}

	private void SetControlData() {
		// Response calls this right after setViewFlipperData. Both post to the same main looper,
		// which runs them in order, so the new cards exist before this reads getCurrentView.
		new Handler(getActivity().getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mNickName = (TextView) mViewFlipper.getCurrentView()
						.findViewById(R.id.fragment_fellinlove_name);

				mSign = (ScrollTextView) mViewFlipper.getCurrentView()
						.findViewById(R.id.fragment_fellinlove_introduction);

				mNickName.setText(mRecommendListData.getData()
						.get(mCurrentIndex).getNickname());
				mSign.setText(mRecommendListData.getData().get(mCurrentIndex)
						.getCause());
			}
		});
	}

	@Override
	public <T> void Response(int requestCode, T response) {
		dismissProgressDialog();
		if (null != mActivity) {
			String errString;
			switch (requestCode) {
			case 37:
				RecommendListData data = (RecommendListData) response;

				// Status 0 with entries stores the list and rebuilds the cards; status 0 with an
				// empty list shows the no-data text. Status 1 shows error text and a toast with
				// the failure reason; any other status changes nothing.
				if (data.getStatus() == 0) {
					if (data.getData().size() > 0) {
						mRecommendListData = data;

						setViewFlipperData(data.getData());
						SetControlData();
					} else {
						errString = mActivity.getResources().getString(
								R.string.fellinlovefragment_no_data);
						RequestUitl.getInstance()
								.setErrdata(mErrTextView, errString);
					}
				} else {
					if (1 == data.getStatus()) {
						RequestUitl.getInstance()
								.setErrdata(
										mErrTextView,
										54);
						MyToast.makeText(mActivity, data.getFailedReason(),
								5000L).show();
					}
				}
				break;
			// A ProtocalBodyBase result: status 0 shows a success toast and status 1 shows the
			// failure reason.
			case 43:
				ProtocalBodyBase BaseData = (ProtocalBodyBase) response;
				if (BaseData.getStatus() == 0) {
					MyToast.makeText(mActivity, "您的邀请已经成功发送！",
							5000L).show();
				} else {
					if (1 == BaseData.getStatus())
						MyToast.makeText(mActivity, BaseData.getFailedReason(),
								5000L).show();
				}
				break;
			case 59:
				// Status 0 passes the new-state data to MainActivity and refreshes the red dots;
				// any other status passes null.
				NewStateData stateData = (NewStateData) response;
				if (stateData.getStatus() == 0) {
					if (null != mActivity)
						((MainActivity) mActivity).setIsHasNewActivity(stateData.getData());

					setRedIcon();
				} else {
					((MainActivity) mActivity).setIsHasNewActivity(null);
				}
				break;
			// These codes only set the error text that matches the code.
			case 4:
			case 56:
				RequestUitl.getInstance().setErrdata(mErrTextView, requestCode);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void ErrorResponse(int requestCode, VolleyError error) {
		// A failed request closes the progress dialog and shows the error text for its request
		// code.
		dismissProgressDialog();
		RequestUitl.getInstance().setErrdata(mErrTextView, requestCode);
	}

	@Override
	public void onCommitClick(String message) {
		// The friend request goes to the pin of the card at mCurrentIndex with the typed message;
		// if no list has loaded yet, a failure toast is shown.
		if (mRecommendListData != null) {
			RequestUitl
					.getInstance()
					.RequestAddFrient(
							mRecommendListData.getData().get(mCurrentIndex)
									.getPin(), message);
		} else {
			MyToast.makeText(mActivity, "发送失败，请重新尝试！",
					5000L).show();
		}
	}

	@Override
	public void onCancleClick() {

	}

	@Override
	public void onCloseClick() {

	}

}
