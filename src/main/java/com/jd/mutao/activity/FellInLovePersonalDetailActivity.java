/*
 * Shows another user's profile, identified by the "friendPin" intent extra, and lets the viewer
 * rate them, send a friend request or open a chat. onCreate registers the activity with
 * RequestProtocal and asks for the profile. Server replies come back through Response keyed by an
 * integer type, and each handler ends either by refilling the screen, showing a toast or starting
 * the chat. InitData copies the profile into the views on the main looper and decides which
 * bottom-bar buttons appear, depending on whether the viewer is already a friend or is viewing
 * their own profile. The listener is removed in onDestroy.
 */
package com.jd.mutao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.adapter.FellInLovePersonDetailPhotoAdapter;
import com.jd.mutao.custome_component.CommentPostWall;
import com.jd.mutao.custome_component.MutaoCustomeInputDialog;
import com.jd.mutao.custome_component.MyGridView;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.custome_component.SendMessageDialog;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.myinterface.DialogClickListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.protocaldata.MyInfoData;
import com.jd.mutao.protocaldata.ProtocalBodyBase;
import com.jd.mutao.utils.AddressListUtil;
import com.jd.mutao.utils.CalculatConstellation;
import com.jd.mutao.utils.IMChatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个人详细信息页面（好友信息）
 */
public class FellInLovePersonalDetailActivity extends BaseActivity implements
		View.OnClickListener, ResponseListener, DialogClickListener,
		AdapterView.OnItemClickListener {

	// 好友的pin
	private String mFriendPin;
	// 错误显示
	private View mErrView;
	/**
	 * Tapping the error image re-sends the detail request (see onClick); the error text view is
	 * where setErrdata writes the failure message.
	 */
	private ImageView mErrImageView;
	private TextView mErrTextView;
	// 性别
	private TextView mSex;
	// 星座
	private TextView mConstellation;
	// 地址
	private TextView mAddressTextView;
	// 昵称
	private TextView mNickName;
	// 恋爱状态
	private TextView mLoveState;
	// 生日
	private TextView mBirthDay;
	// 故乡
	private TextView mHomeTown;
	// 行业
	private TextView mIndustry;
	// 身高
	private TextView mHeightTextView;
	// 所在地区
	private TextView mAddressNow;
	// 教育情况
	private TextView mEducationTextView;
	// 个性签名
	private TextView mSign;
	// 职业
	private TextView mIntroduce;
	// 内心独白
	private TextView mHeartMonologue;
	// 相册墙
	MyGridView mGridView;
	// 照片适配器
	FellInLovePersonDetailPhotoAdapter mAdapter;

	// 底部按钮
	// 左侧
	private LinearLayout mLeftBottomBtn;
	// 右侧
	private LinearLayout mRightBottomBtn;

	// 评论
	private EditText mCommentEditText;
	// 评论按钮
	private TextView mCommentTextView;
	// 头像的地址
	private String mFriendUrl;

	/**
	 * Only looks up views and attaches listeners; the profile content is filled later by InitData
	 * once the detail response arrives.
	 */
	@Override
	protected void initView() {
		// 初始化
		setEditText();
		// 设置异常view
		setErrView();
		// 初始化控件
		InitControl();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so its views already exist if the base class's
		// onCreate looks them up.
		setContentView(R.layout.activity_fell_in_love_personal_detail);
		super.onCreate(savedInstanceState);
		// Registration is needed for Response and ErrorResponse to be called; it is undone in
		// onDestroy.
		RequestProtocal.registerListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			// mFriendPin stays null when there is no intent; the request methods and the pin
			// comparisons in InitData all use it.
			mFriendPin = intent.getStringExtra("friendPin");
		}
		RequestFriendDetail();
	}

	/**
	 * Called from InitData, so the title is the friend's nickname, and the back button is wired to
	 * this activity's onClick while the popup menu is hidden.
	 */
	private void setTitleBar(String title) {
		View titlebar = findViewById(R.id.activity_fell_in_love_personal_detail_title_bar);
		TextView titleBar = (TextView) titlebar
				.findViewById(R.id.layout_title_text);
		titleBar.setText(title);
		ImageButton backBtn = (ImageButton) titlebar
				.findViewById(R.id.layout_main_title_bar_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		ImageView menuBtn = (ImageView) titlebar
				.findViewById(R.id.layout_main_title_bar_pop_menu);
		menuBtn.setVisibility(View.GONE);
	}

	/**
	 * 設置異常頁面
	 */
	private void setErrView() {
		// The error layout is an included view, so its image and text are looked up inside it
		// rather than in the activity layout.
		mErrView = findViewById(R.id.activity_fell_in_love_personal_detail_err);
		mErrImageView = (ImageView) mErrView
				.findViewById(R.id.layout_err_imageview);
		mErrTextView = (TextView) mErrView.findViewById(R.id.layout_err_text);
		mErrImageView.setOnClickListener(this);
	}

	/**
	 * The grid and adapter are rebuilt on every successful detail response, so a refresh after a
	 * rating replaces the old photo list.
	 */
	private void setPhotoWall(List<MyInfoData.MyInfo.PicInfo> list) {
		mGridView = (MyGridView) findViewById(R.id.activity_fell_in_love_personal_detail_scrollview_photo_wall);
		mGridView.setOnItemClickListener(this);
		// The adapter takes List<Object>, so only each picture's URL string is stored; onItemClick
		// casts these entries back to String.
		List<Object> object = new ArrayList<Object>();
		for (int i = 0; i < list.size(); i++) {
			object.add(list.get(i).getImgUrl());
		}
		mAdapter = new FellInLovePersonDetailPhotoAdapter(this, object);
		mGridView.setAdapter(mAdapter);
	}

	/**
	 * With one or more impressions, each becomes a plain TextView on the post wall and the
	 * placeholder text is hidden; with none, the placeholder shows "暂无评价" and the wall is hidden.
	 */
	private void setPostWall(List<MyInfoData.MyInfo.Impress> impresses) {
		CommentPostWall commentPostWall = (CommentPostWall) findViewById(R.id.activity_fell_in_love_personal_detail_self_introduce_post_wall);
		List<View> comments = new ArrayList<View>();
		TextView textView = (TextView) findViewById(R.id.activity_fell_in_love_personal_detail_self_introduce_post_wall_text);
		if (impresses.size() != 0) {
			for (int i = 0; i < impresses.size(); i++) {
				TextView commentView = new TextView(this);
				commentView.setText(impresses.get(i).getImpress());
				comments.add(commentView);
			}
			textView.setVisibility(View.GONE);
			commentPostWall.setVisibility(View.VISIBLE);
			commentPostWall.addComments(comments);
		} else {
			textView.setText("暂无评价");
			textView.setVisibility(View.VISIBLE);
			commentPostWall.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化控件
	 */
	private void InitControl() {
		mSex = (TextView) findViewById(R.id.activity_fell_in_love_personal_detail_abstract_layout_sexy);
		mConstellation = (TextView) findViewById(R.id.activity_fell_in_love_personal_detail_abstract_layout_constellation);
		mAddressTextView = (TextView) findViewById(R.id.activity_fell_in_love_personal_detail_abstract_layout_district);
		mNickName = (TextView) findViewById(R.id.activity_fell_in_love_personal_detail_basic_introduce_layout_nickname_content);
		mLoveState = (TextView) findViewById(R.id.activity_fell_in_love_personal_detail_basic_introduce_layout_love_content);
		mBirthDay = (TextView) findViewById(R.id.activity_fell_in_love_personal_detail_basic_introduce_layout_birthday_content);
		mHeightTextView = (TextView) findViewById(R.id.activity_fell_in_love_personal_detail_basic_introduce_layout_height_content);
		mEducationTextView = (TextView) findViewById(R.id.activity_fell_in_love_personal_detail_basic_introduce_layout_education_content);
		mSign = (TextView) findViewById(R.id.activity_fell_in_love_personal_detail_basic_introduce_layout_signature_content);
		mAddressNow = (TextView) findViewById(R.id.activity_fell_in_love_personal_detail_basic_introduce_layout_address_content);
		mHomeTown = (TextView) findViewById(R.id.activity_fell_in_love_personal_detail_basic_introduce_layout_hometown_content);
		mIndustry = (TextView) findViewById(R.id.activity_fell_in_love_personal_detail_basic_introduce_layout_industry_content);
		mIntroduce = (TextView) findViewById(R.id.activity_fell_in_love_personal_detail_basic_introduce_layout_work_content);
		mHeartMonologue = (TextView) findViewById(R.id.activity_fell_in_love_personal_detail_self_description_layout);
		mCommentTextView = (TextView) findViewById(R.id.activity_fell_in_love_personal_detail_comment);
		mCommentTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		mCommentTextView.setOnClickListener(this);
		mLeftBottomBtn = (LinearLayout) findViewById(R.id.activity_fell_in_love_personal_detail_bottom_bar_left);
		// Both bottom buttons route to onClick: the left one opens the friend-request dialog and
		// the right one starts the relationship check before chatting.
		mRightBottomBtn = (LinearLayout) findViewById(R.id.activity_fell_in_love_personal_detail_bottom_bar_right);
		mLeftBottomBtn.setOnClickListener(this);
		mRightBottomBtn.setOnClickListener(this);
	}

	/**
	 * 设置评价栏
	 */
	private void setEditText() {
		// The comment field starts without focus.
		mCommentEditText = (EditText) findViewById(R.id.activity_fell_in_love_personal_detail_self_introduce_post_wall_comment);
		mCommentEditText.clearFocus();
	}

	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this the activity no longer receives request callbacks.
		RequestProtocal.unRegisterListener(this);
	}

	@Override
	public void onClick(View v) {
		// Cases are matched by view id, so the retry image, back button, rating link and both
		// bottom buttons all share this one listener.
		switch (v.getId()) {
		// 初始化数据
		case R.id.layout_err_imageview:
			RequestFriendDetail();
			break;
		// 返回键
		case R.id.layout_main_title_bar_back_btn:
			onBackPressed();
			break;
		// 评价按钮点击
		case R.id.activity_fell_in_love_personal_detail_comment:
			MutaoCustomeInputDialog.Builder builder = new MutaoCustomeInputDialog.Builder(
					this);
			builder.setTitle("评价")
					.setPositiveButton("确    定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The typed text is read from the custom dialog; the server's
									// reply comes back to Response as type 51, which reloads the
									// profile on success.
									String content = ((MutaoCustomeInputDialog) dialog)
											.getMessage();
									// 提交对好友的评价
									RequestUitl.getInstance()
											.RequestSetFriendImpress(
													mFriendPin, content);
								}
							})
					.setNegativeButton("取    消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			break;
		// 加为好友
		case R.id.activity_fell_in_love_personal_detail_bottom_bar_left:
			// The dialog calls back through DialogClickListener: onCommitClick sends the friend
			// request with the typed message, and the result returns as type 43.
			SendMessageDialog dialog = new SendMessageDialog(this);
			dialog.setOnClickListener(this);
			dialog.setOnlyRightBtn(true);
			// The dialog receives a limit of 100.
			dialog.setMaxCount(100);
			dialog.show();
			break;
		// 对话
		case R.id.activity_fell_in_love_personal_detail_bottom_bar_right:
			// The progress dialog is dismissed in Response or ErrorResponse; a successful type 64
			// reply opens the chat.
			showProgressDialog("");
			RequestUitl.getInstance().RequestGetFriendState(mFriendPin);
			break;

		default:
			break;
		}
	}

	/**
	 * 请求好友详情
	 */
	private void RequestFriendDetail() {
		// 开启请求
		Handler handler = new Handler(getMainLooper());
		// Posting to the main looper keeps the progress dialog on the UI thread whatever thread
		// calls this, including the reload from Response after a rating.
		handler.post(new Runnable() {

			@Override
			public void run() {
				showProgressDialog("正在获取好友信息，请稍后……");
				RequestUitl.getInstance().RequestFriendDeatail(mFriendPin);
			}
		});
	}

	/**
	 * 接口返回,解析数据
	 * 
	 * @param data
	 */
	private void InitData(final MyInfoData.MyInfo data) {
		// Every view update runs on the main looper, since Response may deliver the body from
		// another thread; data is final so the Runnable can capture it.
		Handler handler = new Handler(getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				// 设置异常布局消失
				mErrView.setVisibility(View.GONE);
				// Kept so the type 64 handler can cache the avatar URL before opening the chat.
				mFriendUrl = data.getImgUrl();
				// 设置标题
				setTitleBar(data.getNickname());
				// 设置评论墙
				setPostWall(data.getImpressList());
				// 底部照片墙
				setPhotoWall(data.getImgList());
				// 基本信息
				if (1 == data.getSex()) {
					// Sex 1 gets the male icon and background, sex 2 the female ones; any other
					// value leaves the view as it is in the layout.
					Drawable drawableMale = getResources().getDrawable(
							R.drawable.nan);
					// 这一步必须要做,否则不会显示.
					drawableMale.setBounds(0, 0, drawableMale
							.getMinimumWidth(), drawableMale
							.getMinimumHeight());
					mSex.setCompoundDrawables(drawableMale, null, null, null);
					mSex
							.setBackgroundResource(R.drawable.personal_sex_male_shape);
				} else if (2 == data.getSex()) {
					Drawable drawableFemale = getResources().getDrawable(
							R.drawable.nv);
					// 这一步必须要做,否则不会显示.
					drawableFemale.setBounds(0, 0, drawableFemale
							.getMinimumWidth(), drawableFemale
							.getMinimumHeight());
					mSex.setCompoundDrawables(drawableFemale, null, null, null);
					mSex.setBackgroundResource(R.drawable.personal_sex_shape);
				}

				/* 计算星座 */
				Calendar birthday_calendar = Calendar.getInstance();
				// data.getBirth() is epoch milliseconds; the same calendar also supplies the
				// birthday text below.
				birthday_calendar.setTimeInMillis(data.getBirth());
				mConstellation.setText(CalculatConstellation.getInstance()
						.getConstellationByDate(birthday_calendar));

				/* 计算年龄 */
				Calendar current_calendar = Calendar.getInstance();// 当前日期
				current_calendar.setTimeInMillis(System.currentTimeMillis());
				int yearMinus = current_calendar.get(Calendar.YEAR)
						- birthday_calendar.get(Calendar.YEAR);
				int age;
				if (current_calendar.get(Calendar.MONTH) > birthday_calendar
						.get(Calendar.MONTH)) {
					age = yearMinus + 1;// 已过生日
				} else if (current_calendar.get(Calendar.MONTH) < birthday_calendar
						.get(Calendar.MONTH)) {
					age = yearMinus - 1;// 未过生日
				} else {
					if (current_calendar.get(Calendar.DATE) >= birthday_calendar
							.get(Calendar.DATE)) {
						age = yearMinus + 1;// 已过生日
					} else
						age = yearMinus - 1;// 未过生日
				}
				mSex.setText("" + data.getAge());

				mNickName.setText(data.getNickname());

				// 恋爱状态
				String[] loveState = getResources().getStringArray(
						R.array.friendStatus);
				// A status of 0 maps to the last entry of friendStatus, and any other value n maps
				// to entry n-1, so status 2 shows loveState[1].
				if (data.getFriendStatus() == 0) {
					mLoveState.setText(loveState[loveState.length - 1]);
				} else {
					mLoveState
							.setText(loveState[data.getFriendStatus() - 1]);
				}

				// 生日的显示
				String birthday = new StringBuilder().append(
						birthday_calendar.get(Calendar.YEAR)).append("/").append(
						(birthday_calendar.get(Calendar.MONTH) + 1)).append("/").append(
						birthday_calendar.get(Calendar.DATE)).toString();
				// Calendar.MONTH is zero-based, hence the +1: a January 5th birth in 1990 is shown
				// as "1990/1/5".
				mBirthDay.setText(birthday);

				// 住址的信息
				mAddressTextView.setText(AddressListUtil.getInstance()
						.getAddressById(data.getAddress()));

				// 身高显示
				mHeightTextView.setText("" + data.getHeight().intValue());

				// 教育情况
				String[] education = getResources().getStringArray(
						R.array.education);
				// Same mapping as the relationship status: education 0 shows the last array entry,
				// education 3 shows education[2].
				if (data.getEducation() == 0) {
					mEducationTextView.setText(education[education.length - 1]);
				} else {
					mEducationTextView.setText(education[data.getEducation() - 1]);
				}

				// 个性签名
				mSign.setText(data.getSign());
				// 所在地区
				mAddressNow.setText(AddressListUtil.getInstance()
						.getAddressById(data.getAddress()));// 地址
				// 故乡
				mHomeTown.setText(AddressListUtil.getInstance().getAddressById(
						data.getHometown()));
				// 职业
				mIntroduce.setText(data.getOccupation());
				// 行业
				String[] introduce = getResources().getStringArray(
						R.array.industry);
				// Industry follows the same rule: 0 shows the last entry of the industry array, n
				// shows entry n-1.
				if (data.getIndustry() == 0) {
					mIndustry.setText(introduce[introduce.length - 1]);
				} else {
					mIndustry.setText(introduce[data.getIndustry() - 1]);
				}
				// 独白
				mHeartMonologue.setText(data.getHeartMonologue());
				// 评论按钮显示
				if (1 == data.getFriendFlag() && data.getImpressFlag() == 0) {
					// The rating link shows only when the user is a friend (friendFlag 1) and has
					// not yet rated them (impressFlag 0); after a rating the reload returns a
					// different impressFlag path.
					mCommentTextView.setVisibility(View.VISIBLE);
				} else {
					mCommentTextView.setVisibility(View.GONE);
				}
				// 是否是本人查看，本人查看时隐藏底部栏
				SharedPreferences sp1 = SharedPreferencesWraper
						.getDefaultSharedPreferences();
				// The current user's pin is read from default shared preferences, with an empty
				// string when absent, and compared against the profile's pin.
				String pin = sp1.getString("pin_mutao", "");
				if (!mFriendPin.equals(pin)) {
					// 好友跳转
					if (1 == data.getFriendFlag()) {
						// For an existing friend the add-friend button is hidden and the chat
						// button's weight becomes 2 so it fills the bar; for a non-friend both
						// show and the chat button goes back to weight 1.
						mLeftBottomBtn.setVisibility(View.GONE);
						// 设置该组件的属性
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRightBottomBtn
								.getLayoutParams();
						params.weight = 2;
						mRightBottomBtn.setLayoutParams(params);
					} else {
						mLeftBottomBtn.setVisibility(View.VISIBLE);
						// 设置该组件的属性
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRightBottomBtn
								.getLayoutParams();
						params.weight = 1;
						mRightBottomBtn.setLayoutParams(params);
					}
				} else {
					// When viewing one's own profile the whole bottom bar is hidden, since neither
					// adding nor chatting applies; the lookup is null-checked before use.
					LinearLayout view = (LinearLayout) findViewById(R.id.activity_fell_in_love_personal_detail_bottom_bar);
					if (view != null) {
						SharedPreferences sp = SharedPreferencesWraper.getDefaultSharedPreferences();
						String pinMutao = sp.getString("pin_mutao", "");

						if (mFriendPin.equals(pinMutao)) {
							view.setVisibility(View.GONE);
						}
					}

				}

			}
		});
	}

	@Override
	public <T> void Response(int type, T body) {
		// Dismissed first for every type, so any reply ends the spinner started by a request.
		dismissProgressDialog();
		switch (type) {
		// Types 4 and 56 only write the error text into the error layout.
		case 4:
			RequestUitl.getInstance().setErrdata(mErrTextView, type);
			break;
		case 56:
			RequestUitl.getInstance().setErrdata(mErrTextView, type);
			break;

		// 好友详情
		case 38:
			// 解析数据
			MyInfoData myInfoData = (MyInfoData) body;
			// Status 0 fills the screen; status 1 shows the server's failure reason for 5 seconds;
			// any other status does nothing.
			if (myInfoData.getStatus() == 0) {
				InitData(myInfoData.getData());
			} else if (1 == myInfoData.getStatus()) {
				// 显示错误信息
				MyToast.makeText(FellInLovePersonalDetailActivity.this,
						myInfoData.getFailedReason(), 5000L).show();
			}

			break;
		// 请求添加好友
		case 43:
			ProtocalBodyBase protocalBodyBase_friend = (ProtocalBodyBase) body;
			// A successful friend request only confirms with a toast; the screen is not reloaded,
			// so the bottom bar keeps its current buttons.
			if (protocalBodyBase_friend.getStatus() == 0) {
				MyToast.makeText(FellInLovePersonalDetailActivity.this,
						"您的邀请已经成功发送！", 5000L).show();
			} else if (1 == protocalBodyBase_friend.getStatus()) {
				// 显示错误信息
				MyToast.makeText(FellInLovePersonalDetailActivity.this,
						protocalBodyBase_friend.getFailedReason(), 5000L).show();
			}
			break;
		// 请求评价好友
		case 51:
			ProtocalBodyBase protocalBodyBase = (ProtocalBodyBase) body;
			// A successful rating re-requests the profile, so the new impression appears on the
			// wall and the rating link's visibility is recalculated.
			if (protocalBodyBase.getStatus() == 0) {
				// 重新请求详情页面信息
				RequestFriendDetail();
			} else if (1 == protocalBodyBase.getStatus()) {
				// 显示错误信息
				MyToast.makeText(FellInLovePersonalDetailActivity.this,
						protocalBodyBase.getFailedReason(), 5000L).show();
			}
			break;
		// 获取关系请求
		case 64:
			ProtocalBodyBase protocalBodyBasestatus = (ProtocalBodyBase) body;
			if (protocalBodyBasestatus.getStatus() == 0) {
				// 缓存属性
				SharedPreferences sp = SharedPreferencesWraper
						.getDefaultSharedPreferences();
				// The friend's pin and avatar URL are stored under "friendpin" and "friendUrl"
				// before the chat starts; mFriendUrl is only set once InitData has run.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("friendpin", mFriendPin);
				editor.putString("friendUrl", mFriendUrl);
				// commit writes synchronously, so the values are stored before StartPersionChat
				// runs.
				editor.commit();
				IMChatUtil.StartPersionChat(FellInLovePersonalDetailActivity.this,
						mFriendPin);
			} else if (1 == protocalBodyBasestatus.getStatus()) {
				// 显示错误信息
				MyToast.makeText(FellInLovePersonalDetailActivity.this,
						protocalBodyBasestatus.getFailedReason(), 5000L).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Any failed request, whatever its type, ends the spinner and writes the matching error text
	 * into the error layout.
	 */
	@Override
	public void ErrorResponse(int type, VolleyError error) {
		dismissProgressDialog();
		RequestUitl.getInstance().setErrdata(mErrTextView, type);
	}

	@Override
	public void onCommitClick(String message) {
		// Called by SendMessageDialog's confirm button with the typed message; the result returns
		// to Response as type 43.
		RequestUitl.getInstance().RequestAddFrient(mFriendPin, message);
	}

	/**
	 * Cancel and close need no action here; the dialog handles its own dismissal.
	 */
	@Override
	public void onCancleClick() {
		// Nothing
	}

	@Override
	public void onCloseClick() {
		// Nothing
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's entries are the URL strings stored by setPhotoWall, copied into an
		// ArrayList because Bundle.putStringArrayList needs that type.
		ArrayList<String> listImage = new ArrayList<String>();
		for (int i = 0; i < mAdapter.getData().size(); i++) {
			listImage.add((String) mAdapter.getData().get(i));
		}
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("imageUrl", listImage);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// The tapped grid position is passed alongside the full URL list, so the preview can open
		// on that photo.
		intent.putExtra("position", position);
		intent.setClass(this, PhotoPreviewActivity.class);
		startActivity(intent);
	}

}
