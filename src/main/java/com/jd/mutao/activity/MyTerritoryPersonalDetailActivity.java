/*
 * Shows and edits the current user's profile. It requests the profile at creation and fills text
 * rows, wheel pickers, a photo grid and a wall of impression entries from the reply. When the save
 * icon is tapped, it sends every field back in one request. Server replies arrive through Response
 * and ErrorResponse keyed by integer codes, and photo upload replies arrive through getResult. Any
 * edit sets mPersonalChanged and shows the save icon, and a successful save reply clears both.
 * Server enum values become array indices by subtracting one, and become enum values again on save
 * by adding one.
 */
package com.jd.mutao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.adapter.MyTerritoryPersonDetailPhotoAdapter;
import com.jd.mutao.custome_component.CommentPostWall;
import com.jd.mutao.custome_component.CommonSelectView;
import com.jd.mutao.custome_component.MutaoCustomeAlertChooseDialog;
import com.jd.mutao.custome_component.MutaoCustomeAlertMessageDialog;
import com.jd.mutao.custome_component.MutaoCustomeInputDialog;
import com.jd.mutao.custome_component.MutaoCustomeSelectDialog;
import com.jd.mutao.custome_component.MyGridView;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.data.base.DBHelper;
import com.jd.mutao.debug.Debug;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.protocaldata.MyInfoData;
import com.jd.mutao.protocaldata.ProtocalBodyBase;
import com.jd.mutao.protocaldata.SetProtraitData;
import com.jd.mutao.upload.ImageFileUploadUtil;
import com.jd.mutao.utils.AddressListUtil;
import com.jd.mutao.utils.CalculatConstellation;
import com.jd.mutao.utils.CropImage;
import com.jd.mutao.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for taps, long presses, grid items, network replies and upload
 * results, so all callbacks share the fields below. The per-wheel index fields are what each
 * picker reopens on.
 */
public class MyTerritoryPersonalDetailActivity extends BaseActivity implements
		View.OnClickListener, ResponseListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ImageFileUploadUtil.CallBack, View.OnLongClickListener {
	/**
	 * Option arrays are loaded from string resources in initArrayData on every onCreate. Because
	 * they are static, all instances share the latest load, and initSelectView needs them filled
	 * first because it hands them to the wheels.
	 */
	private static String[] AGE;
	private static String[] SEX;
	private static String[] LOVESTATE;
	private static String[] YEAR;
	private static String[] MONTH;
	private static String[] DAY;
	private static String[] HEIGHT;
	private static String[] EDUCATION;
	private static String[] INDUSTRY;
	private static int IMPRESS_ID = 2000;
	/**
	 * Choices for the photo long-press menu. The chooser passes the tapped index, so 0 deletes the
	 * photo and 1 sets it as the avatar.
	 */
	private static final String[] METHOD2 = {"删除照片", "设置头像"};
	/**
	 * Choices for the upload dialog, matching onItemClick's switch: index 0 uses the camera and 1
	 * uses the gallery.
	 */
	private static final String[] METHOD = {"拍照上传", "本地上传"};
	// 昵称
	private TextView mNickName;
	// 所在地址
	private TextView mAddress;
	// 手机号码
	private TextView mPhone;
	// 性别
	private TextView mPersonalSex;
	// 感情状态
	private TextView mLoveState;
	// 生日
	private TextView mBirthDay;
	// 性别
	private TextView mSex;
	// 星座
	private TextView mConstellation;
	// 城市
	private int mCityId;
	// 身高
	private TextView mHeight;
	// 教育
	private TextView mEducation;
	// 签名
	private TextView mSign;
	// 家乡
	private TextView mHomeTown;
	// 行业
	private TextView mIndustry;
	// 职业
	private TextView mWork;
	// 心灵独白
	private TextView mHeartMonologue;

	// 昵称Layout
	private LinearLayout mNickNameLayout;
	// 手机号码Layout
	private LinearLayout mContactLayout;
	// 性别Layout
	private LinearLayout mSexLayout;
	// 恋爱状态
	private LinearLayout mLoveStateLayout;
	// 生日Layout
	private LinearLayout mBirthDayLayout;
	// 身高Layout
	private LinearLayout mHeightLayout;
	// 教育Layout
	private LinearLayout mEducationLayout;
	// 签名Layout
	private LinearLayout mSignatureLayout;
	// 地址Layout
	private LinearLayout mAddressLayout;
	// 家乡Layout
	private LinearLayout mHomeTownLayout;
	// 行业Layout
	private LinearLayout mIndustryLayout;
	// 职业Layout
	private LinearLayout mWorkLayout;
	// 相册显示
	MyGridView mGridView;
	/**
	 * The adapter is created in setPhotoWall and refreshed after uploads and deletes. It stays
	 * null until the profile reply has been handled.
	 */
	MyTerritoryPersonDetailPhotoAdapter mGridViewAdapter;

	private CommentPostWall mPostWall;
	/**
	 * Backs the photo grid and holds only PicInfo objects, which every reader casts. While it has
	 * fewer than 8 entries, an extra PicInfo with picId -1000 sits at the end as a marker, and
	 * code that previews or counts photos skips it.
	 */
	private List<Object> mPicInfos = new ArrayList<Object>();

	private View mNickNameView;
	private View mPhoneOuterView;
	private View mSexOuterView;
	private View mLoveStateOuterView;
	private View mBirthDayOuterView;
	private View mHeightOuterView;
	private View mEducationOuterView;
	private View mSignatureOuterView;
	private View mIndustryOuterView;
	private View mWorkOuterView;
	private View mHeartMonologueOuterView;

	/**
	 * Address row in the editable list, separate from mAddress in the summary header. InitData
	 * fills both from the same address ID, but only this one is updated by the picker.
	 */
	private TextView mAddressNow;

	// 所在城市省份
	private int mCurrentAddressProvinceId;
	// 所在城市ID
	private int mCurrentAddressCityId;
	// 家乡所在省份ID
	private int mCurrentHomeTownProvinceId;
	// 家乡所在城市ID
	private int mCurrentHomeTownCityId;

	/**
	 * Select dialogs are built once in initSelectView and reused. Before each is shown again,
	 * onClick moves its wheel to the stored index.
	 */
	private Dialog mSexDialog;
	private Dialog mLoveStateDialog;
	private Dialog mBirthDayDialog;
	private Dialog mHeightDialog;
	private Dialog mEducationDialog;
	private Dialog mIndustryDialog;

	/**
	 * Each wheel is paired with the index of its current value and the last scrolled item. onClick
	 * restores the index, and the setX methods near the end keep it in step with the displayed
	 * text.
	 */
	private CommonSelectView mSexFirstSelectView;
	private int mSexFirstSelectIndex;
	private String mSexFirstSelectValue;

	private CommonSelectView mLoveStateFirstSelectView;
	private int mLoveStateFirstSelectIndex;
	private String mLoveStateFirstSelectValue;

	private CommonSelectView mBirthDayFirstSelectView;
	private int mBirthDayFirstSelectIndex;
	private String mBirthDayFirstSelectValue;

	private CommonSelectView mBirthDaySecondSelectView;
	private int mBirthDaySecondSelectIndex;
	private String mBirthDaySecondSelectValue;

	private CommonSelectView mBirthDayThirdSelectView;
	private int mBirthDayThirdSelectIndex;
	private String mBirthDayThirdSelectValue;

	private CommonSelectView mHeightFirstSelectView;
	private int mHeightFirstSelectIndex;
	private String mHeightFirstSelectValue;

	private CommonSelectView mEducationFirstSelectView;
	private int mEducationFirstSelectIndex;
	private String mEducationFirstSelectValue;

	private CommonSelectView mIndustryFirstSelectView;
	private int mIndustryFirstSelectIndex;
	private String mIndustryFirstSelectValue;

	private String mMobile;
	// 标题bar
	private ImageView mSave;
	// 错误视图
	private View mErrView;
	private ImageView mErrImageView;
	private TextView mErrTextView;
	
	/**
	 * Impression view awaiting a delete reply. It is set when the user confirms deletion and
	 * consumed by Response code 29, which removes this exact view from the wall.
	 */
	private View mDeleteImpressView;
	
	/**
	 * Request codes for the two picker launches, both of which open AddressListActivity. The
	 * picker must finish with ADDRESS_RESULTCODE (1001) for onActivityResult to accept its choice.
	 */
	private final int ADDRESS_REQUESTCODE = 2017;
	private final int HOMETOWN_REQUESTCODE = 2018;
	private final int ADDRESS_RESULTCODE = 1001;
	
	/**
	 * Set by any edit and cleared only by a successful save reply. saveChange sends nothing while
	 * it is false.
	 */
	private boolean mPersonalChanged = false;

	
	/**
	 * Counts each confirmed current-address pick plus each successful save. onBackPressed sets the
	 * list-refresh flags only when the count is exactly 2, for example one address pick followed
	 * by one successful save (1 + 1).
	 */
	private int mAddressChanged = 0;
	/**
	 * Finds each tappable profile row and routes its taps to onClick, whose switch picks the
	 * editor by the row's view id.
	 */
	private void setPersonalLayout() {
		mNickNameLayout = (LinearLayout) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_nickname);
		mNickNameLayout.setOnClickListener(this);
		mContactLayout = (LinearLayout) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_contact);
		mContactLayout.setOnClickListener(this);
		mSexLayout = (LinearLayout) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_sex);
		mSexLayout.setOnClickListener(this);
		mLoveStateLayout = (LinearLayout) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_lovestate);
		mLoveStateLayout.setOnClickListener(this);
		mBirthDayLayout = (LinearLayout) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_birth);
		mBirthDayLayout.setOnClickListener(this);
		mHeightLayout = (LinearLayout) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_height);
		mHeightLayout.setOnClickListener(this);
		mEducationLayout = (LinearLayout) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_education);
		mEducationLayout.setOnClickListener(this);
		mSignatureLayout = (LinearLayout) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_signature);
		mSignatureLayout.setOnClickListener(this);
		mAddressLayout = (LinearLayout) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_address);
		mAddressLayout.setOnClickListener(this);
		mHomeTownLayout = (LinearLayout) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_hometown);
		mHomeTownLayout.setOnClickListener(this);
		mIndustryLayout = (LinearLayout) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_industry);
		mIndustryLayout.setOnClickListener(this);
		mWorkLayout = (LinearLayout) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_work);
		mWorkLayout.setOnClickListener(this);
	}

	/**
	 * Loads the option arrays from resources. Entries of YEAR, MONTH, DAY and HEIGHT are later
	 * parsed with Integer.valueOf, so those resources must hold plain numbers.
	 */
	private void initArrayData() {
		AGE = getResources().getStringArray(R.array.age);
		SEX = getResources().getStringArray(R.array.sex);
		LOVESTATE = getResources().getStringArray(R.array.friendStatus);
		YEAR = getResources().getStringArray(R.array.year);
		MONTH = getResources().getStringArray(R.array.month);
		DAY = getResources().getStringArray(R.array.day);
		HEIGHT = getResources().getStringArray(R.array.height);
		EDUCATION = getResources().getStringArray(R.array.education);
		INDUSTRY = getResources().getStringArray(R.array.industry);
	}

	@Override
	protected void initView() {
		setTitleBar();
		setErrView();
		setPersonalLayout();
		InitControl();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first so that view lookups during creation find this screen.
		// initArrayData must precede initSelectView, which feeds the arrays to the wheels.
		// Listeners are registered before RequestMyInfo so its reply reaches this activity.
		setContentView(R.layout.activity_my_territory_personal_detail);
		super.onCreate(savedInstanceState);
		initArrayData();
		initSelectView();
		RequestProtocal.registerListener(this);
		ImageFileUploadUtil.RegisterCallBack(this);
		RequestMyInfo();
	}

	/**
	 * 标题栏
	 * */
	private void setTitleBar() {
		View titleBar = findViewById(R.id.activity_my_territory_personal_detail_title_bar);
		TextView title = (TextView) titleBar.findViewById(R.id.layout_title_text);
		title.setText("个人信息");
		ImageButton back = (ImageButton) titleBar.findViewById(R.id.layout_main_title_bar_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		ImageView menu = (ImageView) titleBar.findViewById(R.id.layout_main_title_bar_pop_menu);
		menu.setVisibility(View.GONE);
		// The save icon starts hidden. Edit listeners show it, and a successful save reply hides
		// it again.
		mSave = (ImageView) titleBar.findViewById(R.id.layout_main_title_bar_save);
		mSave.setOnClickListener(this);
		mSave.setVisibility(View.GONE);
	}

	/**
	 * 错误视图界面
	 * */
	private void setErrView() {
		// Only the error image is clickable, and tapping it reissues RequestMyInfo. mErrTextView
		// is handed to setErrdata whenever a request fails.
		mErrView = findViewById(R.id.activity_my_territory_personal_detail_err);
		mErrImageView = (ImageView) mErrView.findViewById(R.id.layout_err_imageview);
		mErrTextView = (TextView) mErrView.findViewById(R.id.layout_err_text);
		mErrImageView.setOnClickListener(this);
	}

	/**
	 * Maps the display text views. mSex and mConstellation belong to the summary header and are
	 * filled only from the server reply. mHeartMonologue is itself clickable and opens the
	 * self-introduction editor.
	 */
	private void InitControl() {
		// 个人资料控件
		mNickName = (TextView) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_nickname_content);
		mPhone = (TextView) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_phone);
		mPersonalSex = (TextView) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_sex_content);
		mLoveState = (TextView) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_lovestate_content);
		mBirthDay = (TextView) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_birth_content);
		mSex = (TextView) findViewById(R.id.activity_my_territory_personal_detail_abstract_layout_sexy);
		mConstellation = (TextView) findViewById(R.id.activity_my_territory_personal_detail_abstract_layout_constellation);
		mAddress = (TextView) findViewById(R.id.activity_my_territory_personal_detail_abstract_layout_district);
		mHeight = (TextView) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_height_content);
		mEducation = (TextView) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_education_content);
		mSign = (TextView) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_signature_content);
		mAddressNow = (TextView) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_address_content);
		mHomeTown = (TextView) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_hometown_content);
		mIndustry = (TextView) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_industry_content);
		mWork = (TextView) findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_work_content);
		mHeartMonologue = (TextView) findViewById(R.id.activity_my_territory_personal_detail_self_description_layout);
		mHeartMonologue.setOnClickListener(this);
	}

	/**
	 * 照片墙
	 * */
	private void setPhotoWall(List<MyInfoData.MyInfo.PicInfo> picInfos) {
		// Builds the grid from the server photo list by appending to mPicInfos, then adds the
		// -1000 marker when there is room.
		mGridView = (MyGridView) findViewById(R.id.activity_my_territory_personal_detail_scrollview_photo_wall);
		mPicInfos.addAll(picInfos);
		// For example, 3 photos become 3 + 1 marker = 4 entries, while 8 or more photos get no
		// marker.
		if(mPicInfos.size() < 8){
			MyInfoData.MyInfo.PicInfo info = new MyInfoData.MyInfo.PicInfo();
			info.setPicId(-1000);
			mPicInfos.add(info);
		}
		mGridViewAdapter = new MyTerritoryPersonDetailPhotoAdapter(this, mPicInfos);
		mGridView.setAdapter(mGridViewAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
	}

	/**
	 * Turns each impression into a TextView tagged with its impression ID, which onLongClick reads
	 * back for the delete request. An empty list hides the wall and shows the placeholder text
	 * instead.
	 */
	private void setPostWall(List<MyInfoData.MyInfo.Impress> impresses) {
		mPostWall = (CommentPostWall) findViewById(R.id.activity_my_territory_personal_detail_self_introduce_post_wall);
		TextView text = (TextView) findViewById(R.id.activity_my_territory_personal_detail_self_introduce_post_wall_text);
		List<View> list = new ArrayList<View>();
		if (impresses.size() != 0) {
			for (int i = 0; i < impresses.size(); i++) {
				TextView view = new TextView(this);
				view.setText(impresses.get(i).getImpress());
				// The tag is stored as an Integer so onLongClick can unbox it with a cast.
				view.setTag(Integer.valueOf(impresses.get(i).getImpressId().intValue()));
				list.add(view);
				view.setOnLongClickListener(this);
			}
			mPostWall.addComments(list);
		} else {
			text.setText("暂无评价");
			text.setVisibility(View.VISIBLE);
			mPostWall.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onLongClick(final View v) {
		new MutaoCustomeAlertMessageDialog.Builder(this)
		.setTitle("删除好友印象")
		.setMessage("是否删除好友映像")
		.setPositiveButton("确    定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						int id = (Integer) v.getTag();
						mDeleteImpressView = v;
						RequestUitl.getInstance().RequestDeleteMyImpress(id);
					}
				}).setNegativeButton("取    消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
		return false;
	}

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
		// Both picker results carry province and city names and IDs in their extras. The row shows
		// the two names joined without a separator, and RequestSetMyInfo sends only the city ID.
		if(requestCode ==HOMETOWN_REQUESTCODE && resultCode == ADDRESS_RESULTCODE){
			Bundle bundle = data.getExtras();
			String provincedata = bundle.getString("province");
			mCurrentHomeTownProvinceId = bundle.getInt("provinceId");
			String citydata = bundle.getString("city");
			mCurrentHomeTownCityId = bundle.getInt("cityId");
			mHomeTown.setText(provincedata+citydata);
		}
		
		if(requestCode ==ADDRESS_REQUESTCODE && resultCode == ADDRESS_RESULTCODE){
			Bundle bundle = data.getExtras();
			String provincedata = bundle.getString("province");
			mCurrentAddressProvinceId = bundle.getInt("provinceId");
			String citydata = bundle.getString("city");
			mCurrentAddressCityId = bundle.getInt("cityId");
			mAddressNow.setText(provincedata+citydata);
			// Only a current-address pick counts toward the refresh check in onBackPressed.
			mAddressChanged ++;
		}
		
		Bitmap bitmap = null;
		Uri imageUri = CropImage.getImageUri();
		// Any result other than RESULT_OK maps to 0 and falls to default, so no bitmap is
		// produced. Cases 3 and 4 start a crop of the shared image URI at 500x500 or 200x200 and
		// pass 5 or 6, the codes whose cases decode the cropped image. Cases 1, 2, 5 and 6 yield
		// the bitmap directly.
		switch (resultCode == RESULT_OK ? requestCode : 0) {
		    case 1:
		    	bitmap = CropImage.decodeUriAsBitmap(this, imageUri);
		        break;
		    case 2:
		    	// Case 2 reads the bitmap from the result's "data" extra, so a null intent leaves
		    	// the bitmap null and nothing is uploaded.
		    	if (data != null) {
		    		bitmap = data.getParcelableExtra("data");
		    	}
		        break;
		    case 3:
		    	CropImage.cropImageUri(this, imageUri, 500, 500, 5);
		        break;
		    case 4:
		    	CropImage.cropImageUri(this, imageUri, 200, 200, 6);
		        break;
		    case 5:
		    	if(imageUri != null){
		    		bitmap = CropImage.decodeUriAsBitmap(this, imageUri);
		    	}
		        break;
		    case 6:
		    	if(imageUri != null){
		    		bitmap = CropImage.decodeUriAsBitmap(this, imageUri);
		    	}
		        break;
		    default:
		    	break;
		}
		
		if(bitmap != null){
			File file = ImageFileUploadUtil.storeAsFile(this, bitmap);

			// 图片上传到服务器
			String requestURL = System.getProperty("mutao.api.url", "http://photos.example") + "/user/uploadPicture.do";
			ImageFileUploadUtil.upLoadFile(file, requestURL);
		}
		
		super.onActivityResult(requestCode, resultCode, data);

	}

	// 此回调用于图片上传用
	@Override
	public void getResult(String result) {
		JSONObject task = null;
		try {
			task = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null != task) {
			try {
				MyInfoData.MyInfo.PicInfo picInfo = new MyInfoData.MyInfo.PicInfo();
				String imgUrl = task.getJSONObject("body").getJSONObject("data")
						.getString("imgUrl");
				Integer PicId = task.getJSONObject("body").getJSONObject("data")
						.getInt("picId");
				picInfo.setImgUrl(imgUrl);
				picInfo.setPicId(PicId);
				mPicInfos.add(picInfo);
				// Marker entries are dropped so the new photo sits ahead of the marker re-added
				// below, keeping the marker last.
				for(int i = 0; i< mPicInfos.size(); i++){
					MyInfoData.MyInfo.PicInfo info = (MyInfoData.MyInfo.PicInfo) mPicInfos.get(i);
					if(info.getPicId().intValue() == -1000){
						mPicInfos.remove(info);
					}
				}
				if(mPicInfos.size()< 8){
					MyInfoData.MyInfo.PicInfo info = new MyInfoData.MyInfo.PicInfo();
					info.setPicId(-1000);
					mPicInfos.add(info);
				}
				//如果只有一张照片的时候，刷新头像缓存
				if(mPicInfos.size() == 1 || (mPicInfos.size() == 2
						&& ((MyInfoData.MyInfo.PicInfo) mPicInfos.get(1)).getPicId().intValue() == -1000)){
					//刷新头像缓存
					String mPin = SharedPreferencesWraper.getDefaultSharedPreferences().getString("pin_mutao", null);
					if(!TextUtils.isEmpty(mPin)){
						DBHelper.SaveUserHeadImg(mPin, imgUrl);
					}
				}

				// The adapter is refreshed through runOnUiThread so it is touched on the main
				// thread, whichever thread delivers this callback.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mGridViewAdapter != null){
							mGridViewAdapter.setData(mPicInfos);
							mGridViewAdapter.refreshList();
						}
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration is repeated here because onStop removes it. Between onStop and the next
		// onResume, this activity receives neither network replies nor upload results.
		RequestProtocal.registerListener(this);
		ImageFileUploadUtil.RegisterCallBack(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		RequestProtocal.unRegisterListener(this);
		ImageFileUploadUtil.unRegisterCallBack(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		RequestProtocal.unRegisterListener(this);
		ImageFileUploadUtil.unRegisterCallBack(this);
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 * */
	private void initSelectView() {
		mNickNameView = LayoutInflater.from(this).inflate(
				R.layout.layout_edit_dialog, null);
		mPhoneOuterView = LayoutInflater.from(this).inflate(
				R.layout.layout_edit_dialog, null);
		mSexDialog = new MutaoCustomeSelectDialog.Builder(this).setTitle("性别")
				.setPositiveButton("确    定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Sex is applied by index, because setSex indexes SEX directly and
								// accepts only 0 or 1. The other dialogs pass the item text and
								// look the index up.
								setSex(mSexFirstSelectView
										.getSeletedIndex());
							}
						})
				.setNegativeButton("取    消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mSexDialog.dismiss();
							}
						}).create();
		mSexFirstSelectView = (CommonSelectView) mSexDialog
				.findViewById(R.id.layout_common_select_view);
		// Offset 1 pairs with the minus one in onSelected, so a reported index of 2 is stored as
		// array index 1.
		mSexFirstSelectView.setOffSet(1);
		mSexFirstSelectView.setDataList(Arrays.asList(SEX));
		mSexFirstSelectView
				.setOnWheelViewListener(new CommonSelectView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						mSexFirstSelectIndex = selectedIndex - 1;
						mSexFirstSelectValue = item;
						mPersonalChanged = true;
						mSave.setVisibility(View.VISIBLE);
					}
				});
		mLoveStateDialog = new MutaoCustomeSelectDialog.Builder(this).setTitle(
				"情感状态").setPositiveButton("确    定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						setLoveState(mLoveStateFirstSelectView
								.getSeletedItem());
					}
				}).setNegativeButton("取    消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mLoveStateDialog.dismiss();
					}
				}).create();
		mLoveStateFirstSelectView = (CommonSelectView) mLoveStateDialog
				.findViewById(R.id.layout_common_select_view);
		mLoveStateFirstSelectView.setOffSet(1);
		mLoveStateFirstSelectView.setDataList(Arrays.asList(LOVESTATE));
		mLoveStateFirstSelectView
				.setOnWheelViewListener(new CommonSelectView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						mLoveStateFirstSelectIndex = selectedIndex - 1;
						mLoveStateFirstSelectValue = item;
						mPersonalChanged = true;
						mSave.setVisibility(View.VISIBLE);
					}
				});
		// The birthday dialog uses the three-wheel layout. Its OK button passes the year, month
		// and day text to setBirthDay, which relocates each wheel index by string match.
		mBirthDayDialog = new MutaoCustomeSelectDialog.Builder(this).setTitle(
				"生日").setView(R.layout.layout_common_triple_select_view)
				.setPositiveButton("确    定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								setBirthDay(mBirthDayFirstSelectView
										.getSeletedItem(),
										mBirthDaySecondSelectView
												.getSeletedItem(),
										mBirthDayThirdSelectView
												.getSeletedItem());
							}
						})
				.setNegativeButton("取    消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mBirthDayDialog.dismiss();
							}
						}).create();
		mBirthDayFirstSelectView = (CommonSelectView) mBirthDayDialog
				.findViewById(R.id.layout_common_select_view_left2);
		mBirthDayFirstSelectView.setOffSet(1);
		mBirthDayFirstSelectView.setDataList(Arrays.asList(YEAR));
		mBirthDayFirstSelectView
				.setOnWheelViewListener(new CommonSelectView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						mBirthDayFirstSelectIndex = selectedIndex - 1;
						mBirthDayFirstSelectValue = item;
						mPersonalChanged = true;
						mSave.setVisibility(View.VISIBLE);
					}
				});
		mBirthDaySecondSelectView = (CommonSelectView) mBirthDayDialog
				.findViewById(R.id.layout_common_select_view_middle2);
		mBirthDaySecondSelectView.setOffSet(1);
		mBirthDaySecondSelectView.setDataList(Arrays.asList(MONTH));
		mBirthDaySecondSelectView
				.setOnWheelViewListener(new CommonSelectView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						mBirthDaySecondSelectIndex = selectedIndex - 1;
						mBirthDaySecondSelectValue = item;
						mPersonalChanged = true;
						mSave.setVisibility(View.VISIBLE);
					}
				});
		mBirthDayThirdSelectView = (CommonSelectView) mBirthDayDialog
				.findViewById(R.id.layout_common_select_view_right2);
		mBirthDayThirdSelectView.setOffSet(1);
		mBirthDayThirdSelectView.setDataList(Arrays.asList(DAY));
		mBirthDayThirdSelectView
				.setOnWheelViewListener(new CommonSelectView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						mBirthDayThirdSelectIndex = selectedIndex - 1;
						mBirthDayThirdSelectValue = item;
						mPersonalChanged = true;
						mSave.setVisibility(View.VISIBLE);
					}
				});
		mHeightDialog = new MutaoCustomeSelectDialog.Builder(this).setTitle(
				"身高").setPositiveButton("确    定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						setHeight(mHeightFirstSelectView.getSeletedItem());
						mHeightDialog.dismiss();
					}
				}).setNegativeButton("取    消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mHeightDialog.dismiss();
					}
				}).create();
		mHeightFirstSelectView = (CommonSelectView) mHeightDialog
				.findViewById(R.id.layout_common_select_view);
		// The height wheel uses offset 2, so its listener subtracts 2: a reported index of 5 is
		// stored as 3.
		mHeightFirstSelectView.setOffSet(2);
		mHeightFirstSelectView.setDataList(Arrays.asList(HEIGHT));
		mHeightFirstSelectView
				.setOnWheelViewListener(new CommonSelectView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						mHeightFirstSelectIndex = selectedIndex - 2;
						mHeightFirstSelectValue = item;
						mPersonalChanged = true;
						mSave.setVisibility(View.VISIBLE);
					}
				});
		mEducationDialog = new MutaoCustomeSelectDialog.Builder(this)
				.setTitle("学历").setPositiveButton("确    定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								setEducation(mEducationFirstSelectView
										.getSeletedItem());
							}
						})
				.setNegativeButton("取    消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mEducationDialog.dismiss();
							}
						}).create();
		mEducationFirstSelectView = (CommonSelectView) mEducationDialog
				.findViewById(R.id.layout_common_select_view);
		mEducationFirstSelectView.setOffSet(1);
		mEducationFirstSelectView.setDataList(Arrays.asList(EDUCATION));
		mEducationFirstSelectView
				.setOnWheelViewListener(new CommonSelectView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						mEducationFirstSelectIndex = selectedIndex - 1;
						mEducationFirstSelectValue = item;
						mPersonalChanged = true;
						mSave.setVisibility(View.VISIBLE);
					}
				});
		mSignatureOuterView = LayoutInflater.from(this).inflate(
				R.layout.layout_edit_dialog, null);
		mIndustryDialog = new MutaoCustomeSelectDialog.Builder(this)
				.setTitle("行业").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						setIndustry(mIndustryFirstSelectView.getSeletedItem());
					}
				}).setNegativeButton("取    消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mIndustryDialog.dismiss();
							}
						}).create();
		mIndustryFirstSelectView = (CommonSelectView) mIndustryDialog
				.findViewById(R.id.layout_common_select_view);
		mIndustryFirstSelectView.setOffSet(1);
		mIndustryFirstSelectView.setDataList(Arrays.asList(INDUSTRY));
		mIndustryFirstSelectView
				.setOnWheelViewListener(new CommonSelectView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						mIndustryFirstSelectIndex = selectedIndex - 1;
						mIndustryFirstSelectValue = item;
						mPersonalChanged = true;
						mSave.setVisibility(View.VISIBLE);
					}
				});
		mWorkOuterView = LayoutInflater.from(this).inflate(
				R.layout.layout_edit_dialog, null);
		mHeartMonologueOuterView = LayoutInflater.from(this).inflate(
				R.layout.layout_edit_dialog, null);
	}

	/**
	 * 保存修改
	 * */
	private void saveChange() {
		if(mPersonalChanged){
			//更新自己的信息
			RequestSetMyInfo();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_my_territory_personal_detail_basic_introduce_layout_nickname:
			new MutaoCustomeInputDialog.Builder(this)
			.setTitle("昵称")
			.setMessage(mNickName.getText().toString())
			.setPositiveButton("确    定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MutaoCustomeInputDialog dialog2 = (MutaoCustomeInputDialog) dialog;
							String content = dialog2.getMessage();
							// Chinese characters count double toward the limit of 12. Six Chinese
							// characters give 12 and pass, while 5 Chinese characters plus 3 Latin
							// letters give 13 and are rejected with a toast, leaving the name
							// unchanged.
							int length = Util.GetChineseTextLengh(content)*2+Util.GetEnglishTextLengh(content);
							if(length > 12){
								MyToast.makeText(MyTerritoryPersonalDetailActivity.this, "最多只能输入12个英文字母或者6个汉字", 5000).show();
							}else{
								setNickName(content);
								mPersonalChanged = true;
								mSave.setVisibility(View.VISIBLE);
							}
						}
					}).setNegativeButton("取    消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					}).show();
			break;
		case R.id.activity_my_territory_personal_detail_basic_introduce_layout_contact:
			new MutaoCustomeInputDialog.Builder(this)
					.setTitle("联系方式")
					.setMessage(mPhone.getText().toString())
					.setPositiveButton("确    定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									MutaoCustomeInputDialog dialog2 = (MutaoCustomeInputDialog) dialog;
									String content = dialog2.getMessage();
									setPhone(content);
									mPersonalChanged = true;
									mSave.setVisibility(View.VISIBLE);
								}
							}).setNegativeButton("取    消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							}).show();
			break;
		case R.id.activity_my_territory_personal_detail_basic_introduce_layout_sex:
			mSexFirstSelectView.setSeletion(mSexFirstSelectIndex);
			mSexDialog.show();
			break;
		case R.id.activity_my_territory_personal_detail_basic_introduce_layout_lovestate:
			mLoveStateFirstSelectView.setSeletion(mLoveStateFirstSelectIndex);
			mLoveStateDialog.show();
			break;
		case R.id.activity_my_territory_personal_detail_basic_introduce_layout_birth:
			mBirthDayFirstSelectView.setSeletion(mBirthDayFirstSelectIndex);
			mBirthDaySecondSelectView.setSeletion(mBirthDaySecondSelectIndex);
			mBirthDayThirdSelectView.setSeletion(mBirthDayThirdSelectIndex);
			mBirthDayDialog.show();
			break;
		case R.id.activity_my_territory_personal_detail_basic_introduce_layout_height:
			mHeightFirstSelectView.setSeletion(mHeightFirstSelectIndex);
			mHeightDialog.show();
			break;
		case R.id.activity_my_territory_personal_detail_basic_introduce_layout_education:
			mEducationFirstSelectView.setSeletion(mEducationFirstSelectIndex);
			mEducationDialog.show();
			break;
		case R.id.activity_my_territory_personal_detail_basic_introduce_layout_signature:
			String sign = "";
			if(!TextUtils.isEmpty(mSign.getText().toString())){
				sign = mSign.getText().toString();
			}
			// The dialog caps the signature at 40 characters, and an empty row opens an empty
			// editor.
			new MutaoCustomeInputDialog.Builder(this).setTitle("签名").setMessageLength(40).setMessage(sign)
					.setPositiveButton("确    定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									MutaoCustomeInputDialog dialog2 = (MutaoCustomeInputDialog) dialog;
									String content = dialog2.getMessage();
									setSignature(content);
									mPersonalChanged = true;
									mSave.setVisibility(View.VISIBLE);
								}
							}).setNegativeButton("取    消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							}).show();
			break;
		case R.id.activity_my_territory_personal_detail_basic_introduce_layout_address:
			// The profile is marked changed and the save icon shown as soon as the picker opens,
			// before any choice returns.
			StartAddressListActivity();
			mPersonalChanged = true;
			mSave.setVisibility(View.VISIBLE);
			break;
		case R.id.activity_my_territory_personal_detail_basic_introduce_layout_hometown:
			StartHometownListActivity();
			mPersonalChanged = true;
			mSave.setVisibility(View.VISIBLE);
			break;
		case R.id.activity_my_territory_personal_detail_basic_introduce_layout_industry:
			mIndustryFirstSelectView.setSeletion(mIndustryFirstSelectIndex);
			mIndustryDialog.show();
			break;
		case R.id.activity_my_territory_personal_detail_basic_introduce_layout_work:
			// The dialog caps the occupation at 10 characters.
			new MutaoCustomeInputDialog.Builder(this)
					.setMessage(mWork.getText().toString()).setTitle("职业").setMessageLength(10)
					.setPositiveButton("确    定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									MutaoCustomeInputDialog dialog2 = (MutaoCustomeInputDialog) dialog;
									String content = dialog2.getMessage();
									setWork(content);
									mPersonalChanged = true;
									mSave.setVisibility(View.VISIBLE);
								}
							}).setNegativeButton("取    消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							}).show();
			break;
		case R.id.activity_my_territory_personal_detail_self_description_layout:
			// The dialog caps the self-introduction at 200 characters. Unlike the other text
			// editors, this one opens without the current text.
			new MutaoCustomeInputDialog.Builder(this).setTitle("自我介绍").setMessageLength(200)
					.setPositiveButton("确    定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									MutaoCustomeInputDialog dialog2 = (MutaoCustomeInputDialog) dialog;
									String content = dialog2.getMessage();
									setHeartMonologue(content);
									mPersonalChanged = true;
									mSave.setVisibility(View.VISIBLE);
								}
							}).setNegativeButton("取    消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							}).show();
			break;
		case R.id.layout_err_imageview:// 错误后需要重新加载
			RequestMyInfo();
			break;
		case R.id.layout_main_title_bar_back_btn:
			onBackPressed();
			break;
		case R.id.layout_main_title_bar_save:// 保存设置
			saveChange();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both pickers open the same activity, and only the request code tells onActivityResult which
	 * row to update.
	 */
	private void StartAddressListActivity(){
		Intent intent = new Intent();
		intent.setClass(this, AddressListActivity.class);
		this.startActivityForResult(intent,ADDRESS_REQUESTCODE);
	}
	
	private void StartHometownListActivity(){
		Intent intent = new Intent();
		intent.setClass(this, AddressListActivity.class);
		this.startActivityForResult(intent,HOMETOWN_REQUESTCODE);
	}
	
	/**
	 * Each request shows a progress dialog that Response or ErrorResponse dismisses when the reply
	 * arrives.
	 */
	private void RequestMyInfo() {
		showProgressDialog("正在获取信息，请稍后……");//开启dialog弹窗
		RequestUitl.getInstance().RequestMyInfo();
	}
	
	private void RequestDeletePicture(int imgId) {
		showProgressDialog("正在删除照片，请稍后……");
		RequestUitl.getInstance().RequestDeletePicture(imgId);
	}
	
	private void RequestSetPortrail(int imgId) {
		showProgressDialog("正在设置，请稍后……");
		RequestUitl.getInstance().RequestSetPortrail(imgId);
	}

	/**
	 * Fills every view from the profile reply, posted to the main looper so view updates run on
	 * the UI thread. Server enums start at 1: friend status, education and industry map to array
	 * index value minus one, and a value of 0 or less leaves the row as it was.
	 */
	private void InitData(final MyInfoData.MyInfo data) {
		new Handler(getMainLooper()).post(new Runnable() {
			public void run() {
					mErrView.setVisibility(View.GONE);
					// 设置评价列表
					setPostWall(data.getImpressList());
					// 设置相册列表
					setPhotoWall(data.getImgList());
					// 显示性别
					if (1 == data.getSex()) {
						// setCompoundDrawables draws with the drawable's bounds, so the bounds are
						// first set to its minimum size. A sex other than 1 or 2 shows no icon.
						Drawable drawable = getResources().getDrawable(
								R.drawable.nan);
						drawable.setBounds(0, 0,
								drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						mSex.setCompoundDrawables(drawable, null, null, null);
					} else if (2 == data.getSex()) {
						Drawable drawable = getResources().getDrawable(
								R.drawable.nv);
						drawable.setBounds(0, 0,
								drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						mSex.setCompoundDrawables(drawable, null, null, null);
					}
					mMobile = data.getMobile();
					mPhone.setText(mMobile);
					Calendar calendar = Calendar.getInstance();
					// Birth is in epoch milliseconds. The same calendar feeds the constellation
					// and, further on, the year, month and day strings.
					calendar.setTimeInMillis(data.getBirth());
					mConstellation.setText(CalculatConstellation.getInstance()
							.getConstellationByDate(calendar));
					mCityId = data.getAddress();
					// The picker result and the save both use mCurrentAddressCityId, so it starts
					// from the server value. Without a new pick, the save sends the loaded city
					// back unchanged.
					mCurrentAddressCityId = mCityId;
					mAddress.setText(AddressListUtil.getInstance().getAddressById(data.getAddress()));
					mAddressNow.setText(AddressListUtil.getInstance().getAddressById(data.getAddress()));
					mNickName.setText(data.getNickname());
					// Sex 1 or 2 becomes index 0 or 1, which setSex accepts, and any other value
					// leaves the row empty.
					if (1 == data.getSex()) {
						setSex(data.getSex() - 1);
					} else if (2 == data.getSex()) {
						setSex(data.getSex() - 1);
					}
					String[] love_state = getResources().getStringArray(
							R.array.friendStatus);
					if(data.getFriendStatus() > 0){
						setLoveState(love_state[data.getFriendStatus() - 1]);
					}
					int year = calendar.get(Calendar.YEAR);
					// Calendar months start at 0, so one is added. A March birthday gives month 2
					// and the string "3", which must match a MONTH entry for the wheel to move,
					// and RequestSetMyInfo subtracts one again.
					int month = calendar.get(Calendar.MONTH) + 1;
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					setBirthDay(String.valueOf(year), String.valueOf(month), String.valueOf(day));
					setHeight(String.valueOf(data.getHeight().intValue()));
					if(data.getEducation() > 0){
						setEducation((String)EDUCATION[data.getEducation() - 1]);
					}
					mSign.setText(data.getSign());
					mCurrentHomeTownCityId = data.getHometown();
					mHomeTown.setText(AddressListUtil.getInstance().getAddressById(data.getHometown()));
					if(data.getIndustry() > 0){
						setIndustry(INDUSTRY[data.getIndustry() - 1]);
					}
					mWork.setText(data.getOccupation());
					mHeartMonologue.setText(data.getHeartMonologue());
			}
		});
	}

	@Override
	public <T> void Response(int responseCode, T value) {
		// 隐藏之前开启的dialog
		dismissProgressDialog();
		
		switch (responseCode) {
			// 异常统一处理
			case 4:
			case 56:
				// 弱网处理
				RequestUitl.getInstance().setErrdata(mErrTextView, responseCode);
				break;
			case 28:// 获取个人信息
				MyInfoData infodata = (MyInfoData)value;
				// Status 0 means success, and status 1 carries a failure reason shown in a toast.
				// Any other status does nothing.
				if (infodata.getStatus() == 0) {
					// 初始化数据
					InitData(infodata.getData());
				} else if(1 == infodata.getStatus()){
					MyToast.makeText(MyTerritoryPersonalDetailActivity.this, infodata.getFailedReason(), 5000).show();
				}
				break;
			case 33:// 保存个人信息
				ProtocalBodyBase infoData = (ProtocalBodyBase) value;
				if (infoData.getStatus() == 0) {
					// A successful save counts toward mAddressChanged and clears the change flag,
					// and the icon is hidden on the UI thread.
					mAddressChanged ++;
					MyToast.makeText(this, "设置保存成功", 5000).show();
					mPersonalChanged = false;
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mSave.setVisibility(View.GONE);
						}
					});
				} else if (infoData.getStatus() == 1) {
					MyToast.makeText(MyTerritoryPersonalDetailActivity.this, infoData.getFailedReason(), 5000)
							.show();
				}
				Debug.d(infoData.getFailedReason());
				break;
			case 29:// 删除好友印象
				ProtocalBodyBase data = (ProtocalBodyBase)value;
				if (data.getStatus() == 0) {
					if (null != mDeleteImpressView) { 
						// The wall's own list is edited and handed back to addComments to redraw.
						// If that leaves the wall empty, the placeholder text replaces it, as
						// setPostWall does for an empty reply.
						List<View> list = mPostWall.getList();
						list.remove(mDeleteImpressView);
						mDeleteImpressView = null;
						
						runOnUiThread(new Runnable() { 

							@Override
							public void run() {
								mPostWall.addComments(list);
							}
						});
						
						if (0 == mPostWall.getList().size()) {
							new Handler(MyTerritoryPersonalDetailActivity.this.getMainLooper()).post(new Runnable() { 
								@Override
								public void run() {
									TextView text = (TextView) findViewById(R.id.activity_my_territory_personal_detail_self_introduce_post_wall_text);
									text.setText("暂无评价");
									text.setVisibility(View.VISIBLE);
									mPostWall.setVisibility(View.GONE);
								}
							});
						}
						
					}
				} else if (data.getStatus() == 1) {
					MyToast.makeText(MyTerritoryPersonalDetailActivity.this, data.getFailedReason(), 5000)
							.show();
				}
				break;
				
			case 49:// 删除照片
				ProtocalBodyBase deletePictureData = (ProtocalBodyBase)value;
				if (deletePictureData.getStatus() == 0) {
					// mDeleteIndex is the grid position saved at the long press, which equals the
					// list index because the marker is always last. A marker is then added only if
					// none is present and fewer than 8 entries remain, so deleting one of 8 photos
					// leaves 7 and appends a marker.
					mPicInfos.remove(mDeleteIndex);
					boolean flag = true;
					for (int i = 0; i < mPicInfos.size(); i++) {
						MyInfoData.MyInfo.PicInfo info = (MyInfoData.MyInfo.PicInfo) mPicInfos.get(i);
						if (info.getPicId().intValue() == -1000) {
							flag = false;
						}
					}
					if (mPicInfos.size() < 8 && flag) {
						MyInfoData.MyInfo.PicInfo info = new MyInfoData.MyInfo.PicInfo();
						info.setPicId(-1000);
						mPicInfos.add(info);
					}
					runOnUiThread(new Runnable() { 

						@Override
						public void run() {
							mGridViewAdapter.refreshList();
						}
					});
					
				} else if (deletePictureData.getStatus() == 1) {
					MyToast.makeText(MyTerritoryPersonalDetailActivity.this, deletePictureData.getFailedReason(),
							5000).show();
				}
				break;
			case 50:// 设置头像
				SetProtraitData setProtraitData = (SetProtraitData)value;
				// A non-null data value is saved as the cached head image for the stored pin, as
				// getResult does for a first photo.
				if (setProtraitData.getData() != null) {
					//刷新头像缓存
					String mPin = SharedPreferencesWraper.getDefaultSharedPreferences().getString("pin_mutao", null);
					if(!TextUtils.isEmpty(mPin)){
						DBHelper.SaveUserHeadImg(mPin, setProtraitData.getData());
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void ErrorResponse(int responseCode, VolleyError error) {
		// 隐藏之前开启的dialog
		dismissProgressDialog();
		
		// 弱网处理
		RequestUitl.getInstance().setErrdata(mErrTextView, responseCode);
	}

	/**
	 * Grid position of the last long-pressed photo, read by Response code 49 once the delete reply
	 * arrives.
	 */
	private int mDeleteIndex;
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		mDeleteIndex = position;
		switch (view.getId()) {
		case -99:
			MutaoCustomeAlertChooseDialog.Builder builder = new MutaoCustomeAlertChooseDialog.Builder(this);
			builder.setTitle("图片操作").setMessage(METHOD2)
					.setChooseListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch (which) {
							case 0:// 删除照片
								RequestDeletePicture(((MyInfoData.MyInfo.PicInfo) mPicInfos.get(position)).getPicId());
								break;
							case 1:// 设置头像
								RequestSetPortrail(((MyInfoData.MyInfo.PicInfo) mPicInfos.get(position)).getPicId());
								break;

							default:
								break;
							}
						}
					}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			MutaoCustomeAlertChooseDialog appDialog = builder.create();
			appDialog.show();
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (view.getId()) {
		case -100:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("上传头像");
			builder.setSingleChoiceItems(METHOD, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch (which) {
							case 0:
								CropImage.CropBigImageFromCamera(MyTerritoryPersonalDetailActivity.this);
								break;
							case 1:
								CropImage.CropBigImageFromGallery(MyTerritoryPersonalDetailActivity.this);
								break;

							default:
								break;
							}
						}
					}).show();
			break;

		default://照片预览
			ArrayList<String> urls = new ArrayList<String>();
			for (int i = 0; i < mGridViewAdapter.getData().size(); i++) {
				if (((MyInfoData.MyInfo.PicInfo) (mGridViewAdapter.getData().get(i))).getPicId().intValue() != -1000) {
					String url = ((MyInfoData.MyInfo.PicInfo) (mGridViewAdapter.getData().get(i))).getImgUrl();
					urls.add(Util.getRealUrl(url));
				}
			}
			// 通过BUndle传递图片List<String>
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("imageUrl", urls);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.putExtra("position", position);
			intent.setClass(this, PhotoPreviewActivity.class);
			this.startActivity(intent);
			break;
		}
	}
	
	private void setNickName(String content) {
		mNickName.setText(content);
	}

	/**
	 * Accepts only 0 or 1, and any other value leaves the row and the stored index unchanged.
	 */
	private void setSex(int sex) {
		if(sex == 0 ){
			mPersonalSex.setText(SEX[sex]);
			mSexFirstSelectIndex = sex;
			mSexFirstSelectView.setSeletion(mSexFirstSelectIndex);
		}else if(1 == sex){
			mPersonalSex.setText(SEX[sex]);
			mSexFirstSelectIndex = sex;
			mSexFirstSelectView.setSeletion(mSexFirstSelectIndex);
		}
	}
	
	/**
	 * Sets the text, then searches LOVESTATE for the value to move the wheel. A value that is not
	 * found keeps the previous index, and with duplicate entries the last match wins.
	 */
	private void setLoveState(String value) {
		mLoveState.setText(value);
		for(int i = 0; i < LOVESTATE.length; i ++){
			if(LOVESTATE[i].equals(value)){
				mLoveStateFirstSelectIndex = i;
				mLoveStateFirstSelectView.setSeletion(mLoveStateFirstSelectIndex);
			}
		}
	}
	
	private void setBirthDay(String year, String month, String day) {
		// The row shows year/month/day, for example 1990/3/5. Each part is then matched against
		// its own array to move the matching wheel.
		String birth = year +"/"+ month +"/"+day;
		mBirthDay.setText(birth);
		for(int i = 0; i < YEAR.length; i ++){
			if(YEAR[i].equals(year)){
				mBirthDayFirstSelectIndex = i;
				mBirthDayFirstSelectView.setSeletion(mBirthDayFirstSelectIndex);
			}
		}
		for(int i = 0; i < MONTH.length; i ++){
			if(MONTH[i].equals(month)){
				mBirthDaySecondSelectIndex = i;
				mBirthDaySecondSelectView.setSeletion(mBirthDaySecondSelectIndex);
			}
		}
		for(int i = 0; i < DAY.length; i ++){
			if(DAY[i].equals(day)){
				mBirthDayThirdSelectIndex = i;
				mBirthDayThirdSelectView.setSeletion(mBirthDayThirdSelectIndex);
			}
		}
	}
	
	/**
	 * The row shows the number with the centimetre suffix, while the index is found from the bare
	 * number. For example, "170" is displayed as 170厘米 and moves the wheel to the HEIGHT entry
	 * equal to "170".
	 */
	private void setHeight(String h) {
		String height = h + "厘米";
		mHeight.setText(height);
		for(int i = 0; i < HEIGHT.length; i ++){
			if(HEIGHT[i].equals(h)){
				mHeightFirstSelectIndex = i;
				mHeightFirstSelectView.setSeletion(mHeightFirstSelectIndex);
			}
		}
	}
	
	private void setEducation(String education) {
		mEducation.setText(education);
		for(int i = 0; i < EDUCATION.length; i ++){
			if(EDUCATION[i].equals(education)){
				mEducationFirstSelectIndex = i;
				mEducationFirstSelectView.setSeletion(mEducationFirstSelectIndex);
			}
		}
	}
	
	private void setPhone(String content){
		mPhone.setText(content);
	}
	
	private void setSignature(String content){
		mSign.setText(content);
	}
	
	/**
	 * Same pattern as setEducation: show the text, then move the wheel to the matching INDUSTRY
	 * entry if one exists.
	 */
	private void setIndustry(String industry) {
		mIndustry.setText(industry);
		for(int i = 0; i < INDUSTRY.length; i ++){
			if(INDUSTRY[i].equals(industry)){
				mIndustryFirstSelectIndex = i;
				mIndustryFirstSelectView.setSeletion(mIndustryFirstSelectIndex);
			}
		}
	}
	
	private void setWork(String content) {
		mWork.setText(content);
	}
	
	private void setHeartMonologue(String content) {
		mHeartMonologue.setText(content);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(mAddressChanged == 2){
			SharedPreferences.Editor edit = SharedPreferencesWraper.getDefaultSharedPreferences().edit();
			edit.putBoolean("ProgramListRefresh", true);
			edit.putBoolean("FellInLoveRefresh", true);
			edit.commit();
		}
	}
	
	/**
	 * 请求网络，保存设置
	 */
	private void RequestSetMyInfo() {
		showProgressDialog("正在保存设置，请稍后……");
		String nickName = mNickName.getText().toString();
		int address = mCurrentAddressCityId;
		int sex = mSexFirstSelectView.getSeletedIndex() + 1;
		String mobile = mPhone.getText().toString();
		int friendStatus = mLoveStateFirstSelectView.getSeletedIndex() + 1;
		Calendar calendar = Calendar.getInstance();
		// The birthday wheel strings are parsed as integers, and the month is made zero-based for
		// Calendar. set(year, month, date) keeps the current time of day, which ends up in the
		// millisecond value.
		calendar.set(Integer.valueOf(YEAR[mBirthDayFirstSelectView.getSeletedIndex()]), 
				Integer.valueOf(MONTH[mBirthDaySecondSelectView.getSeletedIndex()]) - 1, 
				Integer.valueOf(DAY[mBirthDayThirdSelectView.getSeletedIndex()]));
		long birth = calendar.getTime().getTime();
		int height = 0;
		// Height falls back to 0 when the selected wheel item is not a valid string.
		if(Util.isStringValid(mHeightFirstSelectView.getSeletedItem())){
			height = Integer.valueOf(mHeightFirstSelectView.getSeletedItem());
		}
		int education = mEducationFirstSelectView.getSeletedIndex() + 1;
		String occupation = mWork.getText().toString();
		int industry = mIndustryFirstSelectView.getSeletedIndex() + 1;
		int hometown = mCurrentHomeTownCityId;
		String sign = mSign.getText().toString();
		String heartMonologue = mHeartMonologue.getText().toString();
		RequestUitl.getInstance().RequestSetMyInfo(nickName, address, sex, mobile, friendStatus, birth, 
				height, education, occupation, industry, hometown, sign, heartMonologue);
	}

}
