/*
 * Drives phone-number registration through several asynchronous callbacks. Pressing register
 * checks the form, then asks LoginAndRegistUtil to register with the phone and SMS code. A success
 * result triggers a login with the same pair. A successful login stores the encrypted code and
 * sends the nickname, area, gender and phone through RequestUitl, and request type 15 then opens
 * the main screen. mAreaId is filled in by the address picker's result, and the form fields are
 * read again inside the later callbacks.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.jd.mutao.myinterface.HttpsLoginListener;
import com.jd.mutao.myinterface.HttpsRegistListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.protocaldata.ProtocalDataBase;
import com.jd.mutao.utils.LoginAndRegistUtil;
import com.jd.mutao.utils.Util;
import com.jd.platform.sdk.utils.AESUtils;

/**注册界面*/
public class RegistActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,HttpsRegistListener,HttpsLoginListener,ResponseListener{
	/**手机号码*/
	private EditText mPhoneEditText;
	/**验证码*/
	private EditText mCodeEditText;
	/**昵称*/
	private EditText mNickEditText;
	/**登陆按钮*/
	private Button mLoginButton;
	/**注册按钮*/
	private Button mRegistButton;
	/**获取验证码按钮*/
	private Button mGetCodeButton;
	/**获取地区信息请求码*/
	private final int ADDRESS_REQUESTCODE = 2014;
	/**所在地*/
	private TextView mAddressTextView;
	/**性别选项*/
	private RadioGroup mRadioGroup;
	/**男生*/
	private RadioButton mMaleRadioButton;
	/**女生*/
	private RadioButton mFemaleRadioButton;
	/**地区ID*/
	private int mAreaId = 0;
	
	/**
	 * The layout is set before super.onCreate runs. This activity is then registered for
	 * RequestProtocal responses and as both the register and login listener on the shared
	 * LoginAndRegistUtil instance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_regist);
		super.onCreate(savedInstanceState);
		RequestProtocal.registerListener(this);
		LoginAndRegistUtil.getInstance().setRegistListener(this);
		LoginAndRegistUtil.getInstance().setLoginListener(this);
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the RequestProtocal registration made in onCreate; the LoginAndRegistUtil
		// listeners set there are not cleared here.
		RequestProtocal.unRegisterListener(this);
		super.onDestroy();
	}
	
	@Override
	protected void initView() {
		mPhoneEditText = (EditText)findViewById(R.id.activity_regist_phone_edt);
		mCodeEditText = (EditText)findViewById(R.id.activity_regist_code_edt);
		mNickEditText = (EditText)findViewById(R.id.activity_regist_nick_edt);
		mLoginButton = (Button)findViewById(R.id.activoty_regist_loginbtn);
		mRegistButton = (Button)findViewById(R.id.activoty_regist_registbtn);
		mGetCodeButton = (Button)findViewById(R.id.activity_regist_getsms);
		mLoginButton.setOnClickListener(this);
		mRegistButton.setOnClickListener(this);
		mGetCodeButton.setOnClickListener(this);
		mRadioGroup = (RadioGroup)findViewById(R.id.acitvity_regist_sex_group);
		mRadioGroup.setOnCheckedChangeListener(this);
		mMaleRadioButton = (RadioButton)findViewById(R.id.activity_regist_male_radio);
		mFemaleRadioButton = (RadioButton)findViewById(R.id.activity_regist_female_radio);
		// The address text is clickable and opens the area picker; isCanRegist also treats its
		// text as the proof that a location was chosen.
		mAddressTextView = (TextView)findViewById(R.id.activity_regist_address_rl);
		mAddressTextView.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// Closes this screen directly, without calling the superclass's back handling.
		this.finish();
	}
	
	/**注册信息是否可验证*/
	private boolean isCanRegist(){
		boolean result = false;
		// A do-while(false) block lets each failed check show its own toast and break out, leaving
		// result false, so only the first problem is reported.
		do{
			if(null == mPhoneEditText.getText() || "".equals(mPhoneEditText.getText().toString())){
				MyToast.makeText(RegistActivity.this, "请填写您的手机号码！",5000).show();
				break;
			}
			else if(null == mCodeEditText.getText() || mCodeEditText.getText().toString().equals("")){
				MyToast.makeText(RegistActivity.this, "请正确填写您的验证码！", 5000).show();
				break;
			}
			else if(null == mNickEditText.getText() || mNickEditText.getText().toString().equals("")){
				MyToast.makeText(RegistActivity.this, "请填写您的昵称！", 5000).show();
				break;
			}
			else if(null == mAddressTextView.getText() || mAddressTextView.getText().toString().equals("")){
				MyToast.makeText(RegistActivity.this, "请选择您的所在地！", 5000).show();
				break;
			}
			else if(!Util.isPhoneNumberValid(mPhoneEditText.getText().toString())){
				MyToast.makeText(RegistActivity.this, "请正确填写您的手机号码！", 5000).show();
				break;
			}
			result = true;
		}while(false);
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.activoty_regist_loginbtn:
				this.finish();
				break;
				//注册按钮，注册
			case R.id.activoty_regist_registbtn:
				// The progress dialog stays up until one of the error or response callbacks
				// dismisses it.
				if(isCanRegist()){
					showProgressDialog("正在注册，请稍后……");
					LoginAndRegistUtil.getInstance().Regist(mPhoneEditText.getText().toString(), mCodeEditText.getText().toString());
				}
				break;
				//发送验证码到手机
			case R.id.activity_regist_getsms:
				// Only emptiness is checked before requesting the SMS code; the phone format is
				// not validated on this path.
				if(null == mPhoneEditText.getText() || mPhoneEditText.getText().toString().equals("")){
					MyToast.makeText(RegistActivity.this, "请填写您的手机号码！", 5000).show();
				}
				else
					LoginAndRegistUtil.getInstance().GetSMSPassWord(mPhoneEditText.getText().toString());
				break;
				//点击所在地点，挑转去地区界面
			case R.id.activity_regist_address_rl:
				StartAddressListActivity();
				break;
		}
	}
	
	/**启动区域选择Activity*/
	private void StartAddressListActivity(){
		Intent startAddress = new Intent();
		startAddress.setClass(RegistActivity.this, AddressListActivity.class);
		// ADDRESS_REQUESTCODE is the value onActivityResult matches to pick up the chosen
		// province, city and city id.
		startActivityForResult(startAddress,ADDRESS_REQUESTCODE);
	}
	
	/**单击性别选择RadioButton，改变其状态*/
	private void ChangeRadionState(int type){
		// Highlights the chosen gender button and clears the other's background; ids other than
		// the two radio buttons change nothing.
		switch(type){
			case R.id.activity_regist_male_radio:
				mMaleRadioButton.setBackgroundResource(R.drawable.login_btn_shape);
				mMaleRadioButton.setTextColor(getResources().getColor(R.color.white));
				mFemaleRadioButton.setBackgroundDrawable(null);
				mFemaleRadioButton.setTextColor(getResources().getColor(R.color.regist_sex_text));
				break;
			case R.id.activity_regist_female_radio:
				mMaleRadioButton.setBackgroundDrawable(null);
				mMaleRadioButton.setTextColor(getResources().getColor(R.color.regist_sex_text));
				mFemaleRadioButton.setBackgroundResource(R.drawable.login_btn_shape);
				mFemaleRadioButton.setTextColor(getResources().getColor(R.color.white));
				break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		ChangeRadionState(checkedId);
	}

	@Override
	public void RegistResult(Bundle data) {
		// The "RequestType" value selects which register-side request finished; 12 is registration
		// and 13 is the SMS code.
		if (data != null) {
			switch (data.getInt("RequestType")) {
			case 12:// 注册
				String success = data.getString("success");
				if (null != success) {
					// The SMS code is reused as the login password, together with the same phone
					// number.
					LoginAndRegistUtil.getInstance().Login(mPhoneEditText.getText().toString(), mCodeEditText.getText().toString());
				}
				break;
			case 13:// 获取短信验证码
				String valid = data.getString("success");
				// A non-empty "success" string for the SMS request is shown to the user as-is.
				if (valid != null && !"".equals(valid))
					MyToast.makeText(RegistActivity.this, valid, 7000).show();
				break;
			}
		}
	}

	@Override
	public void RegistErr(Bundle data) {
		// Registration errors close the progress dialog and show the "message" text if there is
		// one.
		dismissProgressDialog();
		if (data != null) {
			String err = data.getString("message");
			if (err != null && !"".equals(err)) {
				MyToast.makeText(RegistActivity.this, err, 5000).show();
			}
		}
	}

	@Override
	public void LoginResult(Bundle data) {
		// 聊天登录要用密码（注册后是用短信验证码登录的），加密保存
		SharedPreferencesWraper.getDefaultSharedPreferences().edit().putString("password_mutao", AESUtils.encryptPassword(mCodeEditText.getText().toString())).commit();
		// mAreaId is 0 unless the picker returned a city id, and the gender flag is true only when
		// the male button is checked.
		RequestUitl.getInstance().RequestConsummateInfo(mNickEditText.getText().toString(), mAreaId, mMaleRadioButton.isChecked(),mPhoneEditText.getText().toString());
	}

	@Override
	public void LoginErr(String err, Object data) {
		dismissProgressDialog();
		MyToast.makeText(RegistActivity.this, err, 5000).show();
	}
	/**启动主界面*/
	private void StartMainActivity(){
		Intent intent = new Intent();
		intent.setClass(RegistActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing after starting MainActivity takes this screen off the back stack.
		RegistActivity.this.finish();
	}
	
	@Override
	public <T> void Response(int requestType, T data) {
		// Any response ends the progress dialog before the type is handled.
		dismissProgressDialog();
		switch(requestType){
			//完成注册得个人信息
			case 15:
				StartMainActivity();
				break;
			case 4:
				// Type 4 data is cast to ProtocalDataBase so its failure reason can be shown.
				ProtocalDataBase err = (ProtocalDataBase)data;
				MyToast.makeText(RegistActivity.this, err.getFailedReason(), 5000).show();
				break;
		}
	}

	@Override
	public void ErrorResponse(int requestType, VolleyError error) {
		dismissProgressDialog();
		// Only the request type is passed on to RequestUitl.setErrdata; the VolleyError itself is
		// not used here.
		RequestUitl.getInstance().setErrdata(requestType);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Only the request code and a non-null intent are checked; resultCode is not examined.
		if(requestCode == ADDRESS_REQUESTCODE && null != data){
			// Province and city are joined with no separator, so "A" and "B" display as "AB".
			String address = data.getStringExtra("province") + data.getStringExtra("city");
			// A missing "cityId" extra leaves mAreaId at 0.
			mAreaId = data.getIntExtra("cityId",0);
			if(null != mAddressTextView)
				mAddressTextView.setText(address);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
