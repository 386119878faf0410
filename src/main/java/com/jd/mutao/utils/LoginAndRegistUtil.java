/*
 * Signs in to a JD account through one shared WJLoginHelper, reports the account's credential
 * state, and registers new users by phone with an SMS code. InitHelper must run first: it stores
 * the context, builds the ClientInfo from it, and creates the helper. Login and CheckLogin check
 * mHelper for null, but the other methods use it directly. Login follows the same decision tree
 * that CheckLogin reports, choosing a password login, a quick login, an A2 refresh or reuse of the
 * A2 already held. The callback fields then save A2, pin and account to the default shared
 * preferences and pass a Bundle to the login listener, while registration results go to the
 * registration listener.
 */
package com.jd.mutao.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.jd.mutao.myinterface.HttpsLoginListener;
import com.jd.mutao.myinterface.HttpsRegistListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessagePwdExpireTimeCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

/**
 * 类解析：京东登录
 */
public class LoginAndRegistUtil {

	private Context mContext;
	/**
	 * Return values of CheckLogin, each naming the step Login would take next for the same
	 * account.
	 */
	public static int STATE_NEED_NONE = -1;
	public static int STATE_NEED_LOGIN = 0;
	public static int STATE_NEED_REFRESH_A2 = 1;
	public static int STATE_NEED_QUICK_LOGIN = 2;

	private String mPassWord = "";
	// 京东助手实例
	private static LoginAndRegistUtil mInstance;
	// 京东验证码信息类
	private PicDataInfo mPicDataInfo;
	// 京东客户端信息类
	private ClientInfo mClientInfo;
	// 京东助手类
	private WJLoginHelper mHelper;

	/* 登录无权限接口 */
	private HttpsLoginListener mLoginListener;
	/* 注册无权限接口 */
	private HttpsRegistListener mRegistListener;

	// 私有化默认构造器
	private LoginAndRegistUtil() {
	}

	// 获取单例
	public static LoginAndRegistUtil getInstance() {
		// Created on the first call, so every caller shares one helper, one pair of listeners and
		// one captcha object.
		if (mInstance == null) {
			mInstance = new LoginAndRegistUtil();
		}
		return mInstance;
	}

	public void setLoginListener(HttpsLoginListener mLoginListener) {
		this.mLoginListener = mLoginListener;
	}

	public void setRegistListener(HttpsRegistListener mRegistListener) {
		this.mRegistListener = mRegistListener;
	}

	public void InitHelper(Context mContext) {
		// This must be set before getClientInfo runs, because the client info reads the version,
		// screen size, name and UUID through this context.
		this.mContext = mContext;

		// JD登录辅助类初始化
		mHelper = new WJLoginHelper(mContext, getClientInfo());

		// 是否上生产环境
		mHelper.SetDevleop(false);
		// 初始化GUID
		mHelper.createGuid();
		// 上报App状态
		mHelper.reportAppStatus((byte) 1);

	}

	/**
	 * 第一步先new ClientInfo()
	 * 
	 * @return 京东客户端信息
	 */
	public ClientInfo getClientInfo() {

		// Built only once, so a later InitHelper with another context reuses the first ClientInfo.
		if (mClientInfo == null) {
			// 京东客户端信息类
			mClientInfo = new ClientInfo();
			mClientInfo.setDwAppID((short) 104);
			mClientInfo.setClientType("android");
			mClientInfo.setOsVer(Build.VERSION.SDK);
			mClientInfo.setDwAppClientVer(SystemUtil.getAppVersion(mContext));
			mClientInfo.setScreen(SystemUtil.getScreenSize(mContext));
			mClientInfo.setAppName(SystemUtil.getApplicationName(mContext));
			// 设置地区ID
			mClientInfo.setArea("CD");
			// 设置UUID
			mClientInfo.setUuid(SystemUtil.getCartUUid(mContext));
			// 网络请求签名控制
			mClientInfo.setDwGetSig(1);

		}
		return mClientInfo;
	}

	/**
	 * 设置返回的验证码
	 * 
	 * @param AuthCode
	 */
	public void setAuthCode(String AuthCode) {
		// The captcha object comes from the last failed login (see mLoginCallback.onFail), so the
		// answer is attached to the captcha that was actually shown.
		mPicDataInfo.setAuthCode(AuthCode);
	}

	/**
	 * 调用登录，密码经MD5加密后提交
	 */
	public void Login(String Account, String PassWord) {

		// The hashed value is what every password-login branch below sends, never the plain text.
		String passWordMd5 = MD5.MD5Encode(PassWord);
		if (mHelper == null) {
			if (mLoginListener != null)
				mLoginListener.LoginErr("登录失败，请重新尝试！", null);
		} else {
			// If the account differs from the one the helper holds, stored credentials belong to
			// someone else, so a fresh password login is sent.
			if (!Account.equals(mHelper.getUserAccount())) {// 无凭证判断
				mHelper.JDLoginWithPassword(Account, passWordMd5, mPicDataInfo,
						true, mLoginCallback);
			} else {// 有凭证判断
				if (mHelper.isExistsUserInfo()) {
					if (mHelper.isExistsA2()) {
						// An expired A2 needs either the password again or a quick login; an A2
						// that has not expired is refreshed if needed, otherwise reused with no
						// request at all.
						if (mHelper.checkA2TimeOut()) {
							if (mHelper.isNeedPwdInput())
								mHelper.JDLoginWithPassword(Account, passWordMd5,
										mPicDataInfo, true, mLoginCallback);
							else
								mHelper.quickLogin(mLoginCallback);
						} else {
							// 判断 a2是否需要刷新
							if (mHelper.checkA2IsNeedRefresh()) {
								mHelper.refreshA2(mCommonCallback);
							} else {
								// Writes the same preference keys as the success callbacks, so
								// callers see one stored login state whichever branch produced it.
								SharedPreferences.Editor editor = SharedPreferencesWraper.getDefaultSharedPreferences().edit();
								editor.putString("cookie_mutao", mHelper.getA2());
								editor.putString("pin_mutao", mHelper.getPin());
								editor.putString("account_mutao", mHelper.getUserAccount());
								editor.putBoolean("isLogin", true);
								editor.commit();
								
								Bundle bundle = new Bundle();
								bundle.putString("cookie", mHelper.getA2());
								bundle.putString("pin", mHelper.getPin());

								// Unlike the branch at 126, this call does not check the listener
								// for null, so a login listener must be set before Login reaches
								// it.
								mLoginListener.LoginResult(bundle);

							}

						}
					} else {
						mHelper.JDLoginWithPassword(Account, passWordMd5,
								mPicDataInfo, true, mLoginCallback);

					}

				} else {
					mHelper.JDLoginWithPassword(Account, passWordMd5,
							mPicDataInfo, true, mLoginCallback);

				}
			}
		}

	}

	/**
	 * Mirrors the branches of Login without acting. For example, the same account with an A2 that
	 * exists, has not expired and needs a refresh returns STATE_NEED_REFRESH_A2, which is 1.
	 */
	public int CheckLogin(String Account) {
		if (mHelper == null)
			return STATE_NEED_LOGIN;
		else if (!Account.equals(mHelper.getUserAccount()))
			return STATE_NEED_LOGIN;
		else {
			if (mHelper != null && mHelper.isExistsUserInfo()) {
				if (mHelper.isExistsA2()) {
					if (mHelper.checkA2TimeOut()) {
						if (mHelper.isNeedPwdInput())
							return STATE_NEED_LOGIN;
						else
							return STATE_NEED_QUICK_LOGIN;
					} else {
						if (mHelper.checkA2IsNeedRefresh())
							return STATE_NEED_REFRESH_A2;
						else
							return STATE_NEED_NONE;
					}
				} else
					return STATE_NEED_LOGIN;
			} else
				return STATE_NEED_LOGIN;
		}
	}

	/**
	 * 退出登录
	 */
	public void ExitLogin() {
		mHelper.ExitLogin();
	}

	/**
	 * 获取cookie
	 * 
	 * @return A2凭证
	 */
	public String getA2Code() {
		return mHelper.getA2();
	}
	
	public void refreshCode(){
		//刷新验证码
		mPicDataInfo.setAuthCode("");
		mHelper.refreshImageCode(mPicDataInfo, new OnRefreshCheckCodeCallback() {
			
			@Override
			public void onSuccess(PicDataInfo arg0) {
				// A new image is sent through the error path with an empty message so the UI can
				// redraw the captcha; it is passed on here but not stored in mPicDataInfo.
				mLoginListener.LoginErr("", arg0);
			}
			
			@Override
			public void onFail(FailResult arg0) {
				mLoginListener.LoginErr(arg0.getMessage(), null);
			}
			
			@Override
			public void onError(String arg0) {
			}
		});
	}

	private OnLoginCallback mLoginCallback = new OnLoginCallback() {
		// 登录请求成功回调
		@Override
		public void onSuccess() {
			SharedPreferences.Editor editor = SharedPreferencesWraper.getDefaultSharedPreferences().edit();
			editor.putString("cookie_mutao", mHelper.getA2());
			editor.putString("pin_mutao", mHelper.getPin());
			editor.putString("account_mutao", mHelper.getUserAccount());
			editor.putBoolean("isLogin", true);
			editor.commit();
			
			Bundle bundle = new Bundle();
			bundle.putString("cookie", mHelper.getA2());
			bundle.putString("pin", mHelper.getPin());

			mLoginListener.LoginResult(bundle);
		}

		// 登录请求失败回调，包括验证码对象
		@Override
		public void onFail(FailResult ft, PicDataInfo pdi) {
			// Kept so the next setAuthCode and Login work on the captcha the server just returned.
			mPicDataInfo = pdi;
			// The reply code is turned into readable text by LoginErr before it goes to the
			// listener.
			String errStr = LoginErr.getErrorMsg(ft.getReplyCode());

			mLoginListener.LoginErr(errStr, pdi);
		}

		// 登录请求失败的异常回调
		@Override
		public void onError(String arg0) {
			mLoginListener.LoginErr(arg0, null);
		}
	};

	/**
	 * Used by refreshA2 in Login; on success it stores and reports credentials the same way a full
	 * login does.
	 */
	private OnCommonCallback mCommonCallback = new OnCommonCallback() {
		// 操作成功回调，如刷新A2
		@Override
		public void onSuccess() {
			SharedPreferences.Editor editor = SharedPreferencesWraper.getDefaultSharedPreferences().edit();
			editor.putString("cookie_mutao", mHelper.getA2());
			editor.putString("pin_mutao", mHelper.getPin());
			editor.putString("account_mutao", mHelper.getUserAccount());
			editor.putBoolean("isLogin", true);
			editor.commit();
			
			Bundle bundle = new Bundle();
			bundle.putString("cookie", mHelper.getA2());
			bundle.putString("pin", mHelper.getPin());

			mLoginListener.LoginResult(bundle);
		}

		// 操作失败回调，如刷新A2
		@Override
		public void onFail(FailResult ft) {
			String errStr = LoginErr.getErrorMsg(ft.getReplyCode());
			mLoginListener.LoginErr(errStr, null);
		}

		// 操作的异常回调，如刷新A2
		@Override
		public void onError(String arg0) {
			mLoginListener.LoginErr(arg0, null);
			
		}
	};

	/** 取得验证码的回调接口 */
	private OnGetMessagePwdExpireTimeCallback mRegistCodeCallBack = new OnGetMessagePwdExpireTimeCallback() {

		@Override
		public void onSuccess(int expireTime) {
			// RequestType 13 marks a delivered SMS code, and 12 marks a finished registration, so
			// one RegistResult handler can tell the two apart.
			Bundle bundle = new Bundle();
			bundle.putInt("RequestType", 13);
			bundle.putString("success", "验证码已经成功下发");
			mRegistListener.RegistResult(bundle);
		}

		@Override
		public void onFail(FailResult failResult) {
			Bundle bundle = new Bundle();
			// Failures carry only a "message" key, with no RequestType, so the listener cannot
			// tell whether the code request or the registration failed.
			bundle.putString("message", LoginErr.getErrorMsg(failResult.getReplyCode()));
			mRegistListener.RegistErr(bundle);

		}

		@Override
		public void onError(String message) {
			Bundle bundle = new Bundle();
			bundle.putString("message", message);
			mRegistListener.RegistErr(bundle);
		}

	};
	
	/** 一键注册的回调接口 */
	private OnCommonCallback mRegistCommonCallback = new OnCommonCallback() {

		@Override
		public void onSuccess() {
			Bundle bundle = new Bundle();
			bundle.putInt("RequestType", 12);
			bundle.putString("success", "注册成功");
			mRegistListener.RegistResult(bundle);
		}

		@Override
		public void onFail(FailResult failResult) {
			//调用注册回调的错误方法，传回错误信息
			Bundle bundle = new Bundle();
			bundle.putString("message", LoginErr.getErrorMsg(failResult.getReplyCode()));
			mRegistListener.RegistErr(bundle);

		}

		@Override
		public void onError(String message) {
			Bundle bundle = new Bundle();
			bundle.putString("message", message);
			mRegistListener.RegistErr(bundle);

		}
	};
	
	
	/**
	 * The result arrives in mRegistCodeCallBack; expireTime is not passed on to the listener.
	 */
	public void GetSMSPassWord(String phoneNumber){
		mHelper.getMessagePassWord(phoneNumber, mRegistCodeCallBack);
		
	}
	
	public void Regist(String phoneNumber,String passWord){
		// The password is passed as given, with no MD5 step like the one in Login.
		mHelper.registerByPhone(phoneNumber, passWord, mRegistCommonCallback);
		
	}

}
