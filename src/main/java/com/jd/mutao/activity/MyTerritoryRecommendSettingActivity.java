/*
 * Shows and edits the user's recommendation filters and saves them to the server. These filters
 * are sex, age range, height range, education, residence and hometown. On create the activity
 * loads the option arrays from resources, builds four wheel-picker dialogs over them, registers
 * with RequestProtocal and requests the current settings. The reply arrives in Response with code
 * 31, and InitData fills the rows and wheel positions from it. Picker confirmations and
 * AddressListActivity results update the rows, set mSearchChanged and reveal the save button.
 * Saving validates the ranges in RequestSetRecommentInfo, and a code 32 success sets a preference
 * flag and hides save again.
 */
package com.jd.mutao.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.custome_component.CommonSelectView;
import com.jd.mutao.custome_component.MutaoCustomeSelectDialog;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.protocaldata.ProtocalBodyBase;
import com.jd.mutao.protocaldata.RecommentInfoData;
import com.jd.mutao.utils.AddressListUtil;
import com.jd.mutao.utils.Util;

import java.util.Arrays;

/**
 * Serves as the click listener for every row and title-bar button, and as the ResponseListener for
 * both the fetch and the save requests.
 */
public class MyTerritoryRecommendSettingActivity extends BaseActivity implements View.OnClickListener,ResponseListener {
	private RelativeLayout mTitleBar;
	private TextView mTitle;
	private ImageView mSave ;
	private View mErrView;
	private ImageView mErrImageView;
	private TextView mErrTextView;
	/**
	 * Option lists shared by the dialogs and the setters. initArrayData fills them from
	 * string-array resources, and it must run before initSelectView and before any setter indexes
	 * into them.
	 */
	private static String[] SEX; 
	private static String[] AGE;
	private static String[] HEIGHT;
	private static String[] EDUCATION;
	private LinearLayout mSexLayout;
	private LinearLayout mAgeLayout;
	private LinearLayout mHeightLayout;
	private LinearLayout mEduLayout;
	private LinearLayout mAddressLayout;
	private LinearLayout mHomeTownLayout;
	private TextView mSexTextView;
	private TextView mAgeTextView;
	private TextView mHegihtTextView;
	private TextView mEducationTextView;
	private TextView mAddressTextView;
	private TextView mHomeTownTextView;
	/**
	 * The two request codes tell onActivityResult whether an address pick is for residence or
	 * hometown. Either result is applied only when the result code equals ADDRESS_RESULTCODE.
	 */
	private final int ADDRESS_REQUESTCODE=2015;
	private final int HOMETOWN_REQUESTCODE=2016;
	private final int ADDRESS_RESULTCODE=1001;
	private String mAgeFirstSelectValue;
	private String mAgeSecondSelectValue;
	private String mEducationFirstSelectValue;
	private String mSexFirstSelectValue;
	private String mHeightFirstSelectValue;
	private String mHeightSecondSelectValue;
	/**
	 * Zero-based positions into the option arrays, kept so onClick can move each wheel back to the
	 * stored choice before showing its dialog.
	 */
	private int mSexFirstSelectIndex;
	private int mAgeFirstSelectIndex;
	private int mAgeSecondSelectIndex;
	private int mHeightFirstSelectIndex;
	private int mHeightSecondSelectIndex;
	private int mEducationFirstSelectIndex;
	/**
	 * Province ids are taken from the address picker, but only the city ids are sent when saving.
	 * After a fetch, the city ids come from the server's address and hometown values.
	 */
	private int mCurrentAddressProvinceId;
	private int mCurrentAddressCityId;
	private int mCurrentHomeTownProvinceId;
	private int mCurrentHomeTownCityId;
	private Dialog mSexDialog;
	private Dialog mAgeDialog;
	private Dialog mHeightDialog;
	private Dialog mEducationDialog;
	private CommonSelectView mSexFirstSelectView;
	private CommonSelectView mAgeFirstSelectView;
	private CommonSelectView mAgeSecondSelectView;
	private CommonSelectView mHeightFirstSelectView;
	private CommonSelectView mHeightSecondSelectView;
	private CommonSelectView mEducationFirstSelectView;
	private View mSexOuterView;
	private View mAgeOuterView;
	private View mHeightOuterView;
	private View mEducationOuterView;
	/**
	 * Set when any selection or address changes. saveChanged sends nothing while it is false, and
	 * a successful save clears it.
	 */
	private boolean mSearchChanged=false;
	/**
	 * Cleared when the fetch reports status 1 or fails, which blocks every row and the save button
	 * in onClick. Only a status 0 fetch sets it again, and the back button ignores it.
	 */
	private boolean mIsCanClick=true;
	@Override
	protected void initView() {
		setTitleBar();
		setErrView();
		InitControl();
	}
	
	private void setTitleBar() {
		mTitleBar=(RelativeLayout) findViewById(R.id.activity_myterritory_recommend_setting_title_bar);
		mTitle=(TextView) mTitleBar.findViewById(R.id.layout_title_text);
		mTitle.setText("推荐设置");
		ImageButton back=(ImageButton) mTitleBar.findViewById(R.id.layout_main_title_bar_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		ImageView menu=(ImageView) mTitleBar.findViewById(R.id.layout_main_title_bar_pop_menu);
		menu.setVisibility(View.GONE);
		mSave=(ImageView) mTitleBar.findViewById(R.id.layout_main_title_bar_save);
		mSave.setOnClickListener(this);
		// The save button stays hidden until a selection or address change makes it visible.
		mSave.setVisibility(View.GONE);
	}
	
	private void setErrView() {
		mErrView=findViewById(R.id.activity_myterritory_recommend_setting_err);
		mErrImageView=(ImageView) mErrView.findViewById(R.id.layout_err_imageview);
		mErrTextView=(TextView) mErrView.findViewById(R.id.layout_err_text);
		// Tapping the error image re-requests the settings; onClick handles it before checking
		// mIsCanClick.
		mErrImageView.setOnClickListener(this);
	}
	
	private void InitControl() {
		mSexLayout=(LinearLayout) findViewById(R.id.activity_myterritory_recommend_setting_layout_sex);
		mSexLayout.setOnClickListener(this);
		
		mAgeLayout=(LinearLayout) findViewById(R.id.activity_myterritory_recommend_setting_layout_age);
		mAgeLayout.setOnClickListener(this);
		
		mHeightLayout=(LinearLayout) findViewById(R.id.activity_myterritory_recommend_setting_layout_height);
		mHeightLayout.setOnClickListener(this);
		
		mEduLayout=(LinearLayout) findViewById(R.id.activity_myterritory_recommend_setting_layout_education);
		mEduLayout.setOnClickListener(this);
		
		mAddressLayout=(LinearLayout) findViewById(R.id.activity_myterritory_recommend_setting_layout_location);
		mAddressLayout.setOnClickListener(this);
		
		mHomeTownLayout=(LinearLayout) findViewById(R.id.activity_myterritory_recommend_setting_layout_hometown);
		mHomeTownLayout.setOnClickListener(this);
		
		mSexTextView=(TextView) findViewById(R.id.activity_myterritory_recommend_setting_layout_sex_content);
		mAgeTextView=(TextView) findViewById(R.id.activity_myterritory_recommend_setting_layout_age_content);
		mHegihtTextView=(TextView) findViewById(R.id.activity_myterritory_recommend_setting_layout_height_content);
		mEducationTextView=(TextView) findViewById(R.id.activity_myterritory_recommend_setting_layout_education_content);
		mAddressTextView=(TextView) findViewById(R.id.activity_myterritory_recommend_setting_layout_location_content);
		mHomeTownTextView=(TextView) findViewById(R.id.activity_myterritory_recommend_setting_layout_hometown_content);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate. The arrays are loaded before
		// initSelectView because each dialog's wheel list is built from them.
		setContentView(R.layout.activity_myterritory_recommend_setting);
		super.onCreate(savedInstanceState);
		initArrayData();
		initSelectView();
		// Registering here, and not only in onResume, puts the listener in place before the
		// initial fetch on the next line is sent.
		RequestProtocal.registerListener(this);
		RequestGetRecommentInfo();
	}
	
	private void initArrayData() {
		SEX=getResources().getStringArray(R.array.sex);
		AGE=getResources().getStringArray(R.array.age);
		HEIGHT = getResources().getStringArray(R.array.height);
		EDUCATION = getResources().getStringArray(R.array.education);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches read province, provinceId, city and cityId from the extras. When city is
		// empty only the province is shown: province "A" with city "" shows "A", and with city "B"
		// shows "AB".
		if(requestCode==ADDRESS_REQUESTCODE&&resultCode==ADDRESS_RESULTCODE){
			Bundle bundle=data.getExtras();
			String province=bundle.getString("province");
			mCurrentAddressProvinceId=bundle.getInt("provinceId");
			String city=bundle.getString("city");
			mCurrentAddressCityId=bundle.getInt("cityId");
			if(TextUtils.isEmpty(city)){
				mAddressTextView.setText(province);
			}else{
				mAddressTextView.setText(province+city);
			}
			// Marks the filters changed and reveals save so the new city id can be sent.
			mSearchChanged=true;
			mSave.setVisibility(View.VISIBLE);
		}
		if(requestCode==HOMETOWN_REQUESTCODE&&resultCode==ADDRESS_RESULTCODE){
			Bundle bundle=data.getExtras();
			String province=bundle.getString("province");
			mCurrentHomeTownProvinceId=bundle.getInt("provinceId");
			String city=bundle.getString("city");
			mCurrentHomeTownCityId=bundle.getInt("cityId");
			if(TextUtils.isEmpty(city)){
				mHomeTownTextView.setText(province);
			}else{
				mHomeTownTextView.setText(province+city);
			}
			mSearchChanged=true;
			mSave.setVisibility(View.VISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, data);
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
	protected void onResume() {
		// The listener is removed in onStop and added back here whenever the activity returns to
		// the foreground.
		RequestProtocal.registerListener(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		RequestProtocal.unRegisterListener(this);
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		RequestProtocal.unRegisterListener(this);
		super.onDestroy();
	}



	/**
	 * Builds the four picker dialogs once. Each wheel listener writes an index and value into the
	 * fields, and each positive button copies the wheels' current choice into the row text. Sex
	 * and education use one wheel with offset 1, while age and height use a start wheel and an end
	 * wheel over the same array with offset 2.
	 */
	private void initSelectView(){
		
		mSexDialog = new MutaoCustomeSelectDialog.Builder(this).setTitle("性别").setPositiveButton("确    定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The selected index is passed to setSex as a position in SEX, and setSex ignores
				// anything other than 0 or 1.
				setSex(mSexFirstSelectView.getSeletedIndex());
				mSearchChanged=true;
				if(!mSave.isShown()){
					mSave.setVisibility(View.VISIBLE);
				}
			}
		}).setNegativeButton("取    消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSexDialog.dismiss();
			}
		}).create();
		mSexFirstSelectView = (CommonSelectView)mSexDialog.findViewById(R.id.layout_common_select_view);
		mSexFirstSelectView.setOffSet(1);
		mSexFirstSelectView.setDataList(Arrays.asList(SEX));
		
		mSexFirstSelectView.setOnWheelViewListener(new CommonSelectView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// The reported index is reduced by the value given to setOffSet, so the stored
				// index lines up with what onClick passes to setSeletion. With offset 1, a
				// reported 2 is stored as 1.
				mSexFirstSelectIndex=selectedIndex-1;
				mSexFirstSelectValue=item;
				mSearchChanged=true;
				if(!mSave.isShown()){
					mSave.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mAgeDialog = new MutaoCustomeSelectDialog.Builder(this).setTitle("年龄").setView(R.layout.layout_common_double_select_view).setPositiveButton("确    定", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Passes the two selected strings rather than indexes, and setAge looks
						// the indexes back up in AGE. Here mSearchChanged is set only by the wheel
						// listeners, not by this button.
						setAge(mAgeFirstSelectView.getSeletedItem(),mAgeSecondSelectView.getSeletedItem());
						if(!mSave.isShown()){
							mSave.setVisibility(View.VISIBLE);
						}
				}
			}).setNegativeButton("取    消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mAgeDialog.dismiss();
				}
			}).create();
		View ageText = mAgeDialog.findViewById(R.id.layout_common_select_view_text);
		ageText.setVisibility(View.VISIBLE);
		mAgeFirstSelectView = (CommonSelectView)mAgeDialog.findViewById(R.id.layout_common_select_view_left);
		mAgeFirstSelectView.setOffSet(2);
		mAgeFirstSelectView.setDataList(Arrays.asList(AGE));
		mAgeFirstSelectView.setOnWheelViewListener(new CommonSelectView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// With offset 2, a reported index of 5 is stored as 3.
				mAgeFirstSelectIndex=selectedIndex-2;
				mAgeFirstSelectValue=item;
				mSearchChanged=true;
			}
		});
		
		mAgeSecondSelectView = (CommonSelectView)mAgeDialog.findViewById(R.id.layout_common_select_view_right);
		mAgeSecondSelectView.setOffSet(2);
		mAgeSecondSelectView.setDataList(Arrays.asList(AGE));

		mAgeSecondSelectView.setOnWheelViewListener(new CommonSelectView.OnWheelViewListener() {
			
			@Override
			public void onSelected(int selectedIndex, String item) {
				mAgeSecondSelectIndex=selectedIndex-2;
				mAgeSecondSelectValue=item;
				mSearchChanged=true;
			}
		});
		
		
		mHeightDialog = new MutaoCustomeSelectDialog.Builder(this).setTitle("身高").setView(R.layout.layout_common_double_select_view).setPositiveButton("确    定",  
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// setHeight receives strings and rebuilds both the row text and the
						// indexes from HEIGHT.
						setHeight(mHeightFirstSelectView.getSeletedItem(),mHeightSecondSelectView.getSeletedItem());
						if(!mSave.isShown()){
							mSave.setVisibility(View.VISIBLE);
						}
				}
			}).setNegativeButton("取    消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mHeightDialog.dismiss();
				}
			}).create();
		
		View heightText = mHeightDialog.findViewById(R.id.layout_common_select_view_text);
		heightText.setVisibility(View.VISIBLE);
		mHeightFirstSelectView = (CommonSelectView)mHeightDialog.findViewById(R.id.layout_common_select_view_left);
		mHeightFirstSelectView.setOffSet(2);
		mHeightFirstSelectView.setDataList(Arrays.asList(HEIGHT));
		mHeightFirstSelectView
				.setOnWheelViewListener(new CommonSelectView.OnWheelViewListener() {

					@Override
					public void onSelected(int selectedIndex, String item) {
						mHeightFirstSelectIndex=selectedIndex-2;
						mHeightFirstSelectValue=item;
						mSearchChanged=true;
					}
				});
		
		mHeightSecondSelectView = (CommonSelectView)mHeightDialog.findViewById(R.id.layout_common_select_view_right);
		mHeightSecondSelectView.setOffSet(2);
		mHeightSecondSelectView.setDataList(Arrays.asList(HEIGHT));

		mHeightSecondSelectView.setOnWheelViewListener(new CommonSelectView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				mHeightSecondSelectIndex=selectedIndex-2;
				mHeightSecondSelectValue=item;
				mSearchChanged=true;
			}
		});
		
		mEducationDialog = new MutaoCustomeSelectDialog.Builder(this).setTitle("学历").setView(R.layout.layout_common_select_view).setPositiveButton("确    定",  
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// setEducation looks the string up in EDUCATION to restore the index.
						setEducation(mEducationFirstSelectView.getSeletedItem());
						if(!mSave.isShown()){
							mSave.setVisibility(View.VISIBLE);
						}
				}
			}).setNegativeButton("取    消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mEducationDialog.dismiss();
				}
			}).create();
		mEducationFirstSelectView = (CommonSelectView)mEducationDialog.findViewById(R.id.layout_common_select_view);
		mEducationFirstSelectView.setOffSet(1);
		mEducationFirstSelectView.setDataList(Arrays.asList(EDUCATION));
		mEducationFirstSelectView
				.setOnWheelViewListener(new CommonSelectView.OnWheelViewListener() {

					@Override
					public void onSelected(int selectedIndex, String item) {
						// Offset 1 here, the same as the sex wheel, so one is subtracted.
						mEducationFirstSelectIndex=selectedIndex-1;
						mEducationFirstSelectValue=item;
						mSearchChanged=true;
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The error image re-fetches even while clicks are blocked. Its id matches no case below,
		// so the switch then does nothing for it.
		if(v.getId()==R.id.layout_err_imageview){
			RequestGetRecommentInfo();
		}
		// While mIsCanClick is false, only the back button gets through.
		if(mIsCanClick||v.getId()==R.id.layout_main_title_bar_back_btn){
			switch (v.getId()) {
			case R.id.activity_myterritory_recommend_setting_layout_sex:
				// Each dialog is shown after its wheels are moved to the stored indexes, so it
				// opens on the current setting.
				mSexFirstSelectView.setSeletion(mSexFirstSelectIndex);
				mSexDialog.show();
				break;
			case R.id.activity_myterritory_recommend_setting_layout_age:
				mAgeFirstSelectView.setSeletion(mAgeFirstSelectIndex);
				mAgeSecondSelectView.setSeletion(mAgeSecondSelectIndex);
				mAgeDialog.show();
				break;
			case R.id.activity_myterritory_recommend_setting_layout_height:
				mHeightFirstSelectView.setSeletion(mHeightFirstSelectIndex);
				mHeightSecondSelectView.setSeletion(mHeightSecondSelectIndex);
				mHeightDialog.show();
				break;
			case R.id.activity_myterritory_recommend_setting_layout_education:
				mEducationFirstSelectView.setSeletion(mEducationFirstSelectIndex);
				mEducationDialog.show();
				break;
			case R.id.activity_myterritory_recommend_setting_layout_location:
				StartAddressListActivity();
				break;
			case R.id.activity_myterritory_recommend_setting_layout_hometown:
				StartHometownListActivity();
				break;
			case R.id.layout_main_title_bar_back_btn:
				onBackPressed();
				break;
			case R.id.layout_main_title_bar_save:
				saveChanged();
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Save does nothing unless a selection changed since loading or since the last successful
	 * save.
	 */
	private void saveChanged() {
		if(mSearchChanged){
			RequestSetRecommentInfo();
		}
	}

	private void RequestGetRecommentInfo(){
		// The progress dialog is dismissed at the start of Response or ErrorResponse.
		showProgressDialog("正在获取信息，请稍后……");
		RequestUitl.getInstance().RequestRecommentInfo();
	}
	

	private void InitData(final RecommentInfoData.RecommentInfo info) {
		// View updates are posted to the main looper so they run on the UI thread, whichever
		// thread calls Response.
		Handler handler=new Handler(getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				mErrView.setVisibility(View.GONE);
				// The server's sex and education values are one-based: sex 1 maps to SEX[0] and
				// education 3 to EDUCATION[2]. An education of 0 or less leaves that row as it
				// was, and RequestSetRecommentInfo adds one back when saving.
				setSex(info.getSex()-1);
				// Ages and heights are converted to strings so setAge and setHeight can match them
				// against the array items; 0 and 0 displays as 不限.
				setAge(String.valueOf(info.getStartAge().intValue()), String.valueOf(info.getEndAge().intValue()));
				setHeight(String.valueOf(info.getStartHeight().intValue()), String.valueOf(info.getEndHeight().intValue()));
				if(info.getEducation()>0){
					setEducation(EDUCATION[info.getEducation()-1]);
				}
				// Only city ids are loaded here and province ids keep their old values. The row
				// text comes from AddressListUtil.getAddressById.
				mCurrentAddressCityId=info.getAddress();
				mCurrentHomeTownCityId=info.getHometown();
				mAddressTextView.setText(AddressListUtil.getInstance().getAddressById(mCurrentAddressCityId));
				mHomeTownTextView.setText(AddressListUtil.getInstance().getAddressById(mCurrentHomeTownCityId));
			}
		});
	}
	
	/**
	 * Only 0 and 1 update the row, index and wheel. Any other value leaves them unchanged, for
	 * example a server sex of 0, which arrives here as -1.
	 */
	private void setSex(int sex){
		if(sex==0){
			mSexTextView.setText(SEX[sex]);
			mSexFirstSelectIndex=sex;
			mSexFirstSelectView.setSeletion(mSexFirstSelectIndex);
		}else if(1==sex){
			mSexTextView.setText(SEX[sex]);
			mSexFirstSelectIndex=sex;
			mSexFirstSelectView.setSeletion(mSexFirstSelectIndex);
		}
	}
	
	/**
	 * Builds "start-end岁" unless both ends are "0", which shows 不限; "20" and "30" show "20-30岁".
	 * Each loop scans the whole array without breaking, so the last duplicate match wins, and a
	 * value not in AGE keeps the previous index.
	 */
	private void setAge(String startAge,String endAge){
		String age=startAge+"-"+endAge+"岁";
		if("0".equals(startAge)&&"0".equals(endAge)){
			mAgeTextView.setText("不限");
		}else{
			mAgeTextView.setText(age);
		}
		for (int i = 0; i < AGE.length; i++) {
			if (AGE[i].equals(startAge)) {
				mAgeFirstSelectIndex=i;
				mAgeFirstSelectView.setSeletion(mAgeFirstSelectIndex);
			}
		}
		for (int i = 0; i < AGE.length; i++) {
			if (AGE[i].equals(endAge)) {
				mAgeSecondSelectIndex=i;
				mAgeSecondSelectView.setSeletion(mAgeSecondSelectIndex);
			}
		}
	}
	
	/**
	 * Follows the setAge pattern over HEIGHT with the 厘米 suffix, so "160" and "175" show
	 * "160-175厘米".
	 */
	private void setHeight(String startHeight,String endHeight){
		String height=startHeight+"-"+endHeight+"厘米";
		if("0".equals(startHeight)&&"0".equals(endHeight)){
			mHegihtTextView.setText("不限");
		}else{
			mHegihtTextView.setText(height);
		}
		for (int i = 0; i < HEIGHT.length; i++) {
			if (HEIGHT[i].equals(startHeight)) {
				mHeightFirstSelectIndex=i;
				mHeightFirstSelectView.setSeletion(mHeightFirstSelectIndex);
			}
		}
		for (int i = 0; i < HEIGHT.length; i++) {
			if (HEIGHT[i].equals(endHeight)) {
				mHeightSecondSelectIndex=i;
				mHeightSecondSelectView.setSeletion(mHeightSecondSelectIndex);
			}
		}
	}
	
	/**
	 * Shows the string as given, then restores the wheel index from EDUCATION. A string with no
	 * match keeps the old index.
	 */
	private void setEducation(String education){
		mEducationTextView.setText(education);
		for (int i = 0; i < EDUCATION.length; i++) {
			if (EDUCATION[i].equals(education)) {
				mEducationFirstSelectIndex=i;
				mEducationFirstSelectView.setSeletion(mEducationFirstSelectIndex);
			}
		}
	}

	@Override
	public <T> void Response(int code, T body) {
		dismissProgressDialog();
		switch (code) {
		case 31:
			RecommentInfoData data=(RecommentInfoData) body;
			// Status 0 unlocks the screen and fills it. Status 1 locks every row and shows the
			// server's reason.
			if(data.getStatus()==0){
				mIsCanClick=true;
				InitData(data.getData());
			}else if(1==data.getStatus()){
				mIsCanClick=false;
				MyToast.makeText(this, data.getFailedReason(), 5000L).show();
			}
			break;
		case 32:
			ProtocalBodyBase data2=(ProtocalBodyBase) body;
			if(data2.getStatus()==0){
				// A successful save writes recomment_change = true to the default preferences with
				// commit, which writes synchronously, and then clears the changed flag.
				SharedPreferences mPreferences=SharedPreferencesWraper.getDefaultSharedPreferences();
				SharedPreferences.Editor editor=mPreferences.edit();
				editor.putBoolean("recomment_change", true);
				editor.commit();
				MyToast.makeText(this, "设置保存成功", 5000L).show();
				mSearchChanged=false;
				if(mSave.isShown()){
					// The save button is hidden through runOnUiThread for the same reason InitData
					// posts to the main looper: the change must run on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mSave.setVisibility(View.GONE);
						}
					});
				}
			}else if(1==data2.getStatus()){
				MyToast.makeText(this, data2.getFailedReason(), 5000L).show();
			}
			break;
		case 4:
			case 56:
				RequestUitl.getInstance().setErrdata(mErrTextView,code);
				break;
		default:
			break;
		}
	}

	@Override
	public void ErrorResponse(int code,VolleyError error) {
		dismissProgressDialog();
		// Any network error locks the screen the same way a status 1 fetch does, leaving only the
		// error image and the back button active.
		mIsCanClick=false;
		RequestUitl.getInstance().setErrdata(mErrTextView,code);
	}
	
	/**
	 * Both address pickers open AddressListActivity in search mode, each with its own title and
	 * request code, so onActivityResult can tell which row to update.
	 */
	private void StartAddressListActivity(){
		Intent intent=new Intent();
		intent.putExtra("mode", "search");
		intent.putExtra("title", "居住地");
		intent.setClass(this,AddressListActivity.class);
		startActivityForResult(intent, ADDRESS_REQUESTCODE);
	}
	
	private void StartHometownListActivity(){
		Intent intent=new Intent();
		intent.putExtra("mode", "search");
		intent.putExtra("title", "家乡");
		intent.setClass(this,AddressListActivity.class);
		startActivityForResult(intent, HOMETOWN_REQUESTCODE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void RequestSetRecommentInfo(){
		// Sex and education are sent one-based, the inverse of InitData, so wheel index 0 is sent
		// as 1.
		int sex=mSexFirstSelectView.getSeletedIndex()+1;
		int startAge=0;
		int endAge=0;
		// Age is checked before height, and the first failed check shows a toast and returns
		// without sending. The checks are an empty start, an empty end, then a start above the
		// end. Start 30 with end 25 stops with the end-age message, while equal values pass.
		if(!TextUtils.isEmpty(mAgeFirstSelectView.getSeletedItem())){
			startAge=Integer.valueOf(mAgeFirstSelectView.getSeletedItem());
			if(!TextUtils.isEmpty(mAgeSecondSelectView.getSeletedItem())){
				endAge=Integer.valueOf(mAgeSecondSelectView.getSeletedItem());
				if(startAge>endAge){
					MyToast.makeText(this, "结束年龄不能小于开始年龄", 5000L).show();
					return;
				}
			}else{
				MyToast.makeText(this, "请设置结束年龄", 5000L).show();
				return;
			}
		}else{
			MyToast.makeText(this, "请设置开始年龄", 5000L).show();
			return;
		}
		
		int startHeight=0;
		int endHeigh=0;
		// The start height is checked with Util.isStringValid and the end height with
		// TextUtils.isEmpty. The order of checks and messages matches the age block.
		if(Util.isStringValid(mHeightFirstSelectView.getSeletedItem())){
			startHeight=Integer.valueOf(mHeightFirstSelectView.getSeletedItem());
			if(!TextUtils.isEmpty(mHeightSecondSelectView.getSeletedItem())){
				endHeigh=Integer.valueOf(mHeightSecondSelectView.getSeletedItem());
				if(startHeight>endHeigh){
					MyToast.makeText(this, "结束身高不能小于开始身高", 5000L).show();
					return;
				}
			}else{
				MyToast.makeText(this, "请设置结束身高", 5000L).show();
				return;
			}
		}else{
			MyToast.makeText(this, "请设置开始身高", 5000L).show();
			return;
		}
		
		int education=mEducationFirstSelectView.getSeletedIndex()+1;
		
		showProgressDialog("正在保存设置，请稍后……");
		// Residence and hometown are sent as city ids only. The progress dialog shown above is
		// dismissed when Response or ErrorResponse arrives.
		RequestUitl.getInstance().RequestSetRecommentInfo(sex, startAge, endAge, startHeight, endHeigh, education, mCurrentAddressCityId, mCurrentHomeTownCityId);
	}

}
