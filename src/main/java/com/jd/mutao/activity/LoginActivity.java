/*
 * Signs the user in with an account and password, then chains two requests before leaving the
 * screen. A login click calls LoginAndRegistUtil.Login. Its LoginResult callback stores the
 * encrypted password and requests the address list. The address response (type 14) is saved and
 * followed by a user-state request, whose response (type 11) picks the main screen, the
 * profile-completion screen or a failure toast. The progress dialog shown on click stays up until
 * the user-state response, a login error or a network error dismisses it, and the activity is
 * registered for responses only between onResume and onPause.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.data.base.DBHelper;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.myinterface.HttpsLoginListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.protocaldata.AddressListData;
import com.jd.mutao.protocaldata.GetUserState;
import com.jd.mutao.utils.AddressListUtil;
import com.jd.mutao.utils.LoginAndRegistUtil;
import com.jd.platform.sdk.utils.AESUtils;

/** 登录界面：京东账号和密码登录（需要时输入验证码），成功后同闪屏一样取地区和用户状态 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, HttpsLoginListener, ResponseListener {
	/** 账号 */
	private EditText mAccountEditText;
	/** 密码 */
	private EditText mPassWordEditText;
	/** 验证码一行，需要验证码时才显示 */
	private View mCodeLine;
	private EditText mCodeEditText;
	private ImageView mCodeImageView;
	private Button mLoginButton;
	private Button mRegistButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mAccountEditText = (EditText) findViewById(R.id.activity_login_account);
		mPassWordEditText = (EditText) findViewById(R.id.activity_login_password);
		mCodeLine = findViewById(R.id.activity_login_code_line);
		mCodeEditText = (EditText) findViewById(R.id.activity_login_code);
		mCodeImageView = (ImageView) findViewById(R.id.activity_login_code_img);
		mLoginButton = (Button) findViewById(R.id.activity_login_loginbtn);
		mRegistButton = (Button) findViewById(R.id.activity_login_registbtn);
		mCodeImageView.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		mRegistButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册界面会换掉登录回调，回到这里时要重新设置
		LoginAndRegistUtil.getInstance().setLoginListener(this);
		RequestProtocal.registerListener(this);
	}

	@Override
	protected void onPause() {
		RequestProtocal.unRegisterListener(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_login_loginbtn:
			// The entered code is sent only while the code row is shown, which LoginErr does once
			// the server returns picture data; until then no auth code is set.
			if (mCodeLine.getVisibility() == View.VISIBLE) {
				LoginAndRegistUtil.getInstance().setAuthCode(mCodeEditText.getText().toString());
			}
			showProgressDialog("正在登录，请稍后……");
			// The account is trimmed but the password is passed exactly as typed, so spaces inside
			// a password are kept.
			LoginAndRegistUtil.getInstance().Login(mAccountEditText.getText().toString().trim(), mPassWordEditText.getText().toString());
			break;
		case R.id.activity_login_registbtn:
			Intent intent = new Intent();
			intent.setClass(this, RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_login_code_img:
			LoginAndRegistUtil.getInstance().refreshCode();
			break;
		}
	}

	@Override
	public void LoginResult(Bundle data) {
		// 聊天登录要用密码（加密保存）
		SharedPreferences.Editor editor = SharedPreferencesWraper.getDefaultSharedPreferences().edit();
		// The password is read back from the field, so it is the value that just succeeded; it is
		// stored encrypted under the key password_mutao.
		editor.putString("password_mutao", AESUtils.encryptPassword(mPassWordEditText.getText().toString()));
		editor.commit();
		RequestUitl.getInstance().RequestAddressList();
	}

	@Override
	public void LoginErr(String err, Object picDataInfo) {
		dismissProgressDialog();
		// Non-null picture data means a code is now required, so the row is shown and any stale
		// code is cleared for the user to type the new one.
		if (picDataInfo != null) {
			mCodeEditText.setText("");
			mCodeLine.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(err)) {
			MyToast.makeText(this, err, 5000).show();
		}
	}

	@Override
	public <T> void Response(int type, T data) {
		switch (type) {
		case 14:
			AddressListData addressData = (AddressListData) data;
			// Addresses are saved only on status 0, but the user-state request follows either way,
			// so a failed address fetch does not stop the login.
			if (addressData.getStatus() == 0) {
				AddressListUtil.getInstance().SaveListToDataBase(addressData.getData());
			}
			RequestUitl.getInstance().RequestUserState();
			break;
		case 11:
			dismissProgressDialog();
			final GetUserState userState = (GetUserState) data;
			if (userState.getStatus() == 0) {
				DBHelper.SaveUserHeadImg(userState.getData().getPin(), userState.getData().getImgUrl());
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Status 0 opens the main screen; any status other than 0 and 100 goes to
					// profile completion; 100 only shows the failure reason and keeps the user
					// here.
					if (userState.getStatus() == 0) {
						startNext(new Intent(LoginActivity.this, MainActivity.class));
					} else if (userState.getStatus() != 100) {
						startConsummateInfoActivity(userState);
					} else {
						MyToast.makeText(LoginActivity.this, userState.getFailedReason(), 5000).show();
					}
				}
			});
			break;
		}
	}

	@Override
	public void ErrorResponse(int type, VolleyError error) {
		dismissProgressDialog();
		MyToast.makeText(this, getResources().getString(R.string.network_err), 5000).show();
	}

	/** 资料不全时去完善资料，带上已有的信息 */
	private void startConsummateInfoActivity(GetUserState userState) {
		Intent intent = new Intent(this, ConsummateInfoActivity.class);
		// With null data the profile screen starts with no extras; sex is added only when present
		// and is unboxed to an int.
		if (userState.getData() != null) {
			intent.putExtra("phone", userState.getData().getMobile());
			intent.putExtra("nick", userState.getData().getNickname());
			intent.putExtra("address", userState.getData().getAddress());
			if (userState.getData().getSex() != null) {
				intent.putExtra("sex", userState.getData().getSex().intValue());
			}
		}
		startNext(intent);
	}

	/**
	 * Finishing after the start means Back does not return to the login screen.
	 */
	private void startNext(Intent intent) {
		startActivity(intent);
		finish();
	}
}
