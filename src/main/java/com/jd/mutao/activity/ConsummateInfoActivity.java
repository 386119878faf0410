/*
 * Collects a user's nickname, phone, sex and city, prefilled from the launching intent, and
 * submits them through RequestUitl once local checks pass. The activity registers with
 * RequestProtocal in onCreate and unregisters in onDestroy so that Response and ErrorResponse
 * receive server replies. A status 0 reply on request code 15 opens MainActivity and finishes this
 * screen. The city comes back from AddressListActivity through onActivityResult, which also stores
 * the area id sent with the request. The back key logs the user out and returns to LoginActivity
 * instead of just closing.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.protocaldata.ProtocalBodyBase;
import com.jd.mutao.utils.LoginAndRegistUtil;
import com.jd.mutao.utils.Util;

public class ConsummateInfoActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, ResponseListener {

	private EditText mPhoneEditText;
	private EditText mNickEditText;
	private TextView mAddressTextView;
	private Button mConfirmButton;
	private RadioGroup mRadioGroup;
	private RadioButton mMaleRadioButton;
	private RadioButton mFemaleRadioButton;
	/**
	 * Matched in onActivityResult so that only the address picker's result updates the city.
	 */
	private final int ADDRESS_REQUESTCODE = 2014;
	
	private String mPhoneString=null;
	private String mNickString=null;
	/**
	 * 0 selects the male styling in setInitData, and any other value selects the female styling.
	 */
	private int mSex=0;
	private String mAddress=null;
	/**
	 * Set only in onActivityResult, so an address that came prefilled from the intent is submitted
	 * with area id 0 unless the user picks a city again.
	 */
	private int mAreaId=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_consummate_info);
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so replies stop reaching this activity once it
		// is destroyed.
		RequestProtocal.registerListener(this);
		Intent intent=getIntent();
		if(intent!=null){
			mPhoneString=intent.getStringExtra("phone");
			mNickString=intent.getStringExtra("nick");
			mAddress=intent.getStringExtra("address");
			mSex=intent.getIntExtra("sex", 0);
		}
		// setInitData uses the view fields assigned in initView, so those fields must already be
		// set at this point.
		setInitData();
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestProtocal.unRegisterListener(this);
	}

	@Override
	protected void initView() {
		mPhoneEditText=(EditText) findViewById(R.id.activity_consummate_info_phone_edt);
		mNickEditText=(EditText) findViewById(R.id.activity_consummate_info_nick_edt);
		mConfirmButton=(Button) findViewById(R.id.activity_consummate_info_confirmbtn);
		mConfirmButton.setOnClickListener(this);
		mRadioGroup=(RadioGroup) findViewById(R.id.acitvity_regist_sex_group);
		mRadioGroup.setOnCheckedChangeListener(this);
		mMaleRadioButton=(RadioButton) findViewById(R.id.activity_consummate_info_male_radio);
		mFemaleRadioButton=(RadioButton) findViewById(R.id.activity_consummate_info_female_radio);
		mAddressTextView=(TextView) findViewById(R.id.activity_consummate_info_address_rl);
		mAddressTextView.setOnClickListener(this);
	}
	
	private void setInitData(){
		if(Util.isStringValid(mPhoneString))mPhoneEditText.setText(mPhoneString);
		if(Util.isStringValid(mNickString))mNickEditText.setText(mNickString);
		// An address of "0" counts as no address, so the text stays empty and isCanRequest will
		// demand a city.
		if(Util.isStringValid(mAddress)&&!"0".equals(mAddress))mAddressTextView.setText(mAddress);
		// Only the background and text color change here, so the checked state that the request
		// reads from mMaleRadioButton is not set by this call.
		if(mSex==0)ChangeRadionState(R.id.activity_consummate_info_male_radio);
		else ChangeRadionState(R.id.activity_consummate_info_female_radio);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_consummate_info_address_rl:
			StartAddressListActivity();
			break;
		case R.id.activity_consummate_info_confirmbtn:
			if(isCanRequest()){
				// Sex is sent as a boolean, where true means the male button is checked.
				RequestUitl.getInstance().RequestConsummateInfo(mNickEditText.getText().toString(), mAreaId, mMaleRadioButton.isChecked(), 
						mPhoneEditText.getText().toString());
				
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The checks run in order, and the first failure shows a toast and returns false.
	 */
	private boolean isCanRequest() {
		if(!Util.isStringValid(mNickEditText.getText().toString())){
			MyToast.makeText(this, "请输入您的昵称！", 5000).show();
			return false;
		}else if(!Util.isStringValid(mPhoneEditText.getText().toString())){
			MyToast.makeText(this, "请输入您的电话号码！", 5000).show();
			return false;
		}else if(!Util.isStringValid(mAddressTextView.getText().toString())){
			MyToast.makeText(this, "请选择您所在的城市！", 5000).show();
			return false;
		}
		String nick=mNickEditText.getText().toString();
		// The limit counts bytes in the platform default charset, not characters. With UTF-8, "ab"
		// is 2 bytes and is rejected, while two Chinese characters are 6 bytes and are accepted.
		int byteleght=nick.getBytes().length;
		if(byteleght>20||byteleght<4){
			MyToast.makeText(this, "昵称长度为4-20个字符！", 5000).show();
			return false;
		}
		
		return true;
	}

	private void StartAddressListActivity() {
		Intent i = new Intent();
		i.setClass(this, AddressListActivity.class);
		startActivityForResult(i, ADDRESS_REQUESTCODE);
	}

	/**
	 * Gives one button the highlighted background and white text, and resets the other. Unknown
	 * ids leave both unchanged.
	 */
	private void ChangeRadionState(int ID) {
		switch (ID) {
		case R.id.activity_consummate_info_male_radio:
			mMaleRadioButton
					.setBackgroundResource(R.drawable.login_btn_shape);
			mMaleRadioButton
					.setTextColor(getResources().getColor(R.color.white));

			mFemaleRadioButton.setBackgroundDrawable(null);
			mFemaleRadioButton.setTextColor(getResources().getColor(
					R.color.regist_sex_text));
			break;
		case R.id.activity_consummate_info_female_radio:
			mMaleRadioButton.setBackgroundDrawable(null);
			mMaleRadioButton.setTextColor(getResources().getColor(
					R.color.regist_sex_text));
			mFemaleRadioButton
					.setBackgroundResource(R.drawable.login_btn_shape);
			mFemaleRadioButton.setTextColor(getResources().getColor(
					R.color.white));
			break;
		default:
			break;
		}
	}

	private void StartMainActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		ChangeRadionState(checkedId);
	}

	@Override
	public <T> void Response(int requestCode, T dataClass) {
		dismissProgressDialog();
		switch (requestCode) {
		case 15:
			ProtocalBodyBase baseData=(ProtocalBodyBase)dataClass;
			if(baseData.getStatus()==0){ //设置成功
				StartMainActivity();
			}else if(1==baseData.getStatus()){
				MyToast.makeText(this, baseData.getFailedReason(), 5000).show();
			}
			break;
		case 4:
		case 56:
			MyToast.makeText(this, "我们的服务器有点问题，我们正在努力维护，请您稍后再试", 5000).show();
			break;
		}
	}

	@Override
	public void ErrorResponse(int requestCode, VolleyError error) {
		// Only hides the progress dialog; the user sees no message on this path.
		dismissProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any non-null data returned for this request code updates
		// the city.
		if (requestCode == ADDRESS_REQUESTCODE && data!=null) {
			String Province = data.getStringExtra("province");
			String City = data.getStringExtra("city");
			// Province and city are joined with no separator, e.g. "A" + "B" shows "AB".
			String Address = Province + City;
			mAreaId=data.getIntExtra("cityId", 0);
			if (mAddressTextView != null) {
				mAddressTextView.setText(Address);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * An empty body keeps the default back handling from closing the screen. The back key is
	 * handled in onKeyDown instead.
	 */
	@Override
	public void onBackPressed() {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The login is cleared before LoginActivity starts, and startLoginActivity then
			// finishes this screen.
			LoginAndRegistUtil.getInstance().ExitLogin();
			startLoginActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void startLoginActivity(){
		Intent intent=new Intent();
		intent.setClass(this,LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
