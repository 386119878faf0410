/*
 * Stand-in for jd.wjlogin_sdk.common.WJLoginHelper, the helper of JD's sign-in SDK (a proprietary jar that no
 * registry serves); only the members utils/LoginAndRegistUtil calls. A plain stand-in, not a sign-in service:
 * it accepts any account with a non-empty password (MD5 as the app sends it), and any phone number with a
 * non-empty SMS code. The pin is the account name, as JD's pins are: the backend replacement knows its users by
 * pin (stubs/data/mutao.json: xiaotao, dalin, ajie, newbie); a new account is a new backend user. The A2 token
 * is a fresh random string (the backend takes any non-empty cookie). The last sign-in is kept in the app's
 * preferences file "jd_wjlogin_sdk"; callbacks arrive on the main thread, as the app expects.
 */
package jd.wjlogin_sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessagePwdExpireTimeCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public class WJLoginHelper {
	/** MD5 of the empty password. */
	private static final String EMPTY_MD5 = "d41d8cd98f00b204e9800998ecf8427e";
	private static final byte PWD_ERROR = 0x06;
	private static final byte ACCOUNT_NOT_EXIST = 0x07;
	private static final byte A2_INVALID = 0x0B;
	private static final byte MESSAGE_PWD_ERROR = 0x19;
	private static final byte PHONE_FORMAT_ERROR = 0x1C;

	private final SharedPreferences mStore;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public WJLoginHelper(Context context, ClientInfo clientInfo) {
		mStore = context.getSharedPreferences("jd_wjlogin_sdk", Context.MODE_PRIVATE);
	}

	public void SetDevleop(boolean develop) {
	}

	public void createGuid() {
	}

	public void reportAppStatus(byte status) {
	}

	public String getUserAccount() {
		return mStore.getString("account", null);
	}

	public String getPin() {
		return mStore.getString("pin", null);
	}

	public String getA2() {
		return mStore.getString("a2", null);
	}

	public boolean isExistsUserInfo() {
		return getPin() != null;
	}

	public boolean isExistsA2() {
		return getA2() != null;
	}

	/** An A2 of the stand-in does not expire. */
	public boolean checkA2TimeOut() {
		return false;
	}

	public boolean checkA2IsNeedRefresh() {
		return false;
	}

	public boolean isNeedPwdInput() {
		return false;
	}

	public void JDLoginWithPassword(final String account, String pwdMd5, PicDataInfo picDataInfo, boolean unused,
			final OnLoginCallback callback) {
		final byte refused = isEmpty(account) ? ACCOUNT_NOT_EXIST : isEmpty(pwdMd5) || EMPTY_MD5.equals(pwdMd5) ? PWD_ERROR : 0;
		mMainHandler.post(() -> {
			if (refused != 0) {
				callback.onFail(new FailResult(refused, null), null);
			} else {
				mStore.edit().putString("account", account.trim()).putString("pin", account.trim()).putString("a2", newA2()).commit();
				callback.onSuccess();
			}
		});
	}

	public void quickLogin(final OnLoginCallback callback) {
		final boolean signedIn = isExistsA2();
		mMainHandler.post(() -> {
			if (signedIn) {
				mStore.edit().putString("a2", newA2()).commit();
				callback.onSuccess();
			} else {
				callback.onFail(new FailResult(A2_INVALID, null), null);
			}
		});
	}

	public void refreshA2(final OnCommonCallback callback) {
		final boolean signedIn = isExistsA2();
		mMainHandler.post(() -> {
			if (signedIn) {
				mStore.edit().putString("a2", newA2()).commit();
				callback.onSuccess();
			} else {
				callback.onFail(new FailResult(A2_INVALID, null));
			}
		});
	}

	/** Signs out: the A2 is gone, the account is remembered. */
	public void ExitLogin() {
		mStore.edit().remove("a2").commit();
	}

	public void refreshImageCode(PicDataInfo picDataInfo, final OnRefreshCheckCodeCallback callback) {
		mMainHandler.post(() -> callback.onSuccess(new PicDataInfo()));
	}

	/** "Sends" an SMS code to a mobile number; any non-empty code is then taken. */
	public void getMessagePassWord(final String phone, final OnGetMessagePwdExpireTimeCallback callback) {
		final boolean valid = phone != null && phone.matches("1\\d{10}");
		mMainHandler.post(() -> {
			if (valid) {
				callback.onSuccess(60);
			} else {
				callback.onFail(new FailResult(PHONE_FORMAT_ERROR, null));
			}
		});
	}

	/** Registers a mobile number with the SMS code; the code is then its password. */
	public void registerByPhone(final String phone, final String code, final OnCommonCallback callback) {
		final byte refused = phone == null || !phone.matches("1\\d{10}") ? PHONE_FORMAT_ERROR : isEmpty(code) ? MESSAGE_PWD_ERROR : 0;
		mMainHandler.post(() -> {
			if (refused != 0) {
				callback.onFail(new FailResult(refused, null));
			} else {
				callback.onSuccess();
			}
		});
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static String newA2() {
		return "A2-" + UUID.randomUUID().toString().replace("-", "");
	}
}
