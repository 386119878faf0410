/*
 * Collects the app's outgoing requests behind one lazily created singleton. Most methods wrap
 * their arguments in an android.os.Message, tagged with an integer what code and a Bundle of named
 * parameters, and hand it to RequestHandler.SendMessage, so callers never build messages
 * themselves. The setErrdata overloads post UI updates to the main looper to show error text in a
 * TextView or a toast. getBaseInfo fills a map with common client fields, LogParam renders a map
 * as a URL-encoded string, and ReLogin runs a login directly with stored credentials. The static
 * context set by creat is shared by every method that touches resources or the main looper, so
 * creat must run before those are called.
 */
package com.jd.mutao.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.debug.Debug;
import com.jd.mutao.myinterface.HttpsLoginListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.platform.sdk.utils.AESUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*********************************************************************
 *
 * Description：请求工具类
 *
 ***********************************************************************/
public class RequestUitl {
	/**
	 * Single shared instance, created on the first getInstance call and kept for the life of the
	 * process; the constructor is private, so getInstance is the only way to obtain one.
	 */
	private static RequestUitl mRequestUitl;

	/**
	 * Context used for resources, the package manager and the main looper. It stays null until
	 * creat is called, and setErrdata or getBaseInfo would then fail with a NullPointerException.
	 */
	private static Context mContext;

	/**
	 * Stores the context for all later calls; calling it again replaces the earlier context for
	 * every user of the singleton.
	 */
	public static void creat(Context context) {
		mContext = context;
	}

	public static RequestUitl getInstance() {
		if (mRequestUitl == null) {
			mRequestUitl = new RequestUitl();
		}
		return mRequestUitl;
	}

	private RequestUitl() {
	}

	/**
	 * Shows an error message for a numeric type code in the given TextView. The work is posted to
	 * the main looper, so callers on background threads can use it. Codes 1, 2, 56 and 54 map to
	 * their own strings, while 3 and 4 both show data_err.
	 */
	public void setErrdata(final TextView v, final int type) {
		new Handler(mContext.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (v != null) {
					// The parent is made visible before the switch, so an unrecognized type still
					// reveals the container but leaves the text as it was. The cast assumes the
					// parent is a View.
					View r = (View) v.getParent();
					r.setVisibility(View.VISIBLE);
					switch (type) {
					case 1:
						v.setText(mContext.getResources().getString(
								R.string.network_err));
						break;
					case 2:
						v.setText(mContext.getResources().getString(
								R.string.time_out));
						break;
					case 3:
						v.setText(mContext.getResources().getString(
								R.string.data_err));
						break;
					case 4:
						v.setText(mContext.getResources().getString(
								R.string.data_err));
						break;
					case 56:
						v.setText(mContext.getResources().getString(
								R.string.relogin));
						break;
					case 54:
						v.setText(mContext.getResources().getString(
								R.string.list_null));
						break;
					}
				}
			}
		});
	}

	/**
	 * Uses the same code-to-string mapping as the TextView overload, but shows each message as a
	 * MyToast with the same 5000L argument. An unknown code shows nothing.
	 */
	public void setErrdata(final int type) {
		new Handler(mContext.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				switch (type) {
				case 1:
					MyToast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.network_err),
							5000L);
					break;
				case 2:
					MyToast.makeText(
							mContext,
							mContext.getResources()
									.getString(R.string.time_out),
							5000L);
					break;
				case 3:
					MyToast.makeText(
							mContext,
							mContext.getResources().getString(R.string.data_err),
							5000L);
					break;
				case 4:
					MyToast.makeText(
							mContext,
							mContext.getResources().getString(R.string.data_err),
							5000L);
					break;
				case 56:
					MyToast.makeText(
							mContext,
							mContext.getResources()
									.getString(R.string.relogin),
							5000L);
					break;
				case 54:
					MyToast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.list_null), 5000L);
					break;
				}
			}
		});
	}

	/**
	 * Shows caller-supplied text instead of a mapped code. v and its parent are used directly, so
	 * both must exist when the posted runnable executes.
	 */
	public void setErrdata(final TextView v, final String errinfo) {
		new Handler(mContext.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				View r = (View) v.getParent();
				r.setVisibility(View.VISIBLE);
				v.setText(errinfo);
			}
		});
	}

	/**
	 * The target ImageView travels in msg.obj rather than the Bundle, because a Bundle cannot hold
	 * a view. The address goes under the "URL" key with what code 5.
	 */
	public void getImage(ImageView view, String url) {
		Message msg = new Message();
		msg.what = 5;
		msg.obj = view;
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	/**
	 * Adds the common client fields to the caller's map in place, overwriting any entries with the
	 * same keys. pin and cookie come from default shared preferences and are empty strings when
	 * nothing is stored.
	 */
	public void getBaseInfo(Map<String, String> map) {
		map.put(
				"pin",
				SharedPreferencesWraper.getDefaultSharedPreferences()
						.getString("pin_mutao", ""));// pin
		map.put(
				"cookie",
				SharedPreferencesWraper.getDefaultSharedPreferences()
						.getString(
								"cookie_mutao", "")); // cookie
		map.put("client", "android"); // 客户端来源 android还是Iphone
		PackageManager packageManager = mContext.getPackageManager();
		// Fallback value if the package lookup fails. The exception is only printed, so the map
		// still gets a ver entry.
		String version = "1.0.0";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		map.put("ver", version); // 客户端版本
		// The new DisplayMetrics is replaced at once by the resources' own instance, and only that
		// instance is read.
		DisplayMetrics dm = new DisplayMetrics();
		dm = mContext.getResources().getDisplayMetrics();
		// Width comes first, then height; a 1080 by 1920 display gives "1080x1920".
		map.put("screen", new StringBuilder(String.valueOf(dm.widthPixels))
				.append("x").append(dm.heightPixels).toString());// 分辨率
		map.put("partner", "");
		map.put("token", "");
	}

	/**
	 * Passes the log text to RequestHandler under the "log" key with code 57; nothing is written
	 * out here.
	 */
	public void RequestLog(String log) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("log", log);
		msg.setData(bundle);
		msg.what = 57;
		RequestHandler.SendMessage(msg);
	}

	/**
	 * Builds key=value pairs, URL-encoded as UTF-8, with a '&' after each pair, then logs the
	 * result through Debug.d and returns it. Example: entries a→"1" and b→"x y" give "a=1&b=x+y&",
	 * trailing '&' included. Pair order follows the map's own iteration order, and an empty map
	 * gives "".
	 */
	public String LogParam(Map<String, String> params) {
		try {
			StringBuilder encodedParams = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(),
						"UTF-8"));
				encodedParams.append('&');
			}
			String result = encodedParams.toString();
			Debug.d("Log--result--param = " + result);
			return result;
		} catch (UnsupportedEncodingException uee) {
			return "";
		}

	}

	/*
	 * 请求启动图片
	 */
	public void RequestSplashImage() {
		// No Bundle is attached; the what code is the only content of the message.
		// RequestUserState, RequestAddressList, RequestMyInfo and the other parameterless methods
		// follow the same pattern.
		Message msg = new Message();
		msg.what = 10;
		RequestHandler.SendMessage(msg);
	}

	/*
	 * 请求用户当前状态
	 */
	public void RequestUserState() {
		Message msg = new Message();
		msg.what = 11;
		RequestHandler.SendMessage(msg);
	}

	/**
	 * 掉线重登陆
	 * 
	 * @param context
	 * @param listener
	 */
	public void ReLogin(Context context, HttpsLoginListener listener) {
		// The login goes through a new LoginRequestHttps bound to the caller's context and
		// listener, rather than through RequestHandler like the other requests.
		LoginRequestHttps loginRequestHttps = new LoginRequestHttps(context,
				listener);
		String account = SharedPreferencesWraper.getDefaultSharedPreferences()
				.getString("account_mutao", "");
		// The password is kept encrypted in preferences and is decrypted with
		// AESUtils.decryptPassword just before the login call. Account and password fall back to
		// empty strings when nothing is stored.
		String password = AESUtils.decryptPassword(SharedPreferencesWraper.getDefaultSharedPreferences()
				.getString("password_mutao", ""));
		loginRequestHttps.RequestLogin(account, password);
	}

	/*
	 * 请求地址列表
	 */
	public void RequestAddressList() {
		Message msg = new Message();
		msg.what = 14;
		RequestHandler.SendMessage(msg);
	}

	/*
	 * 请求完善用户信息
	 */
	public void RequestConsummateInfo(String nickname, Integer address,
			boolean sex, String phone) {
		Message msg = new Message();
		msg.what = 15;
		Bundle bundle = new Bundle();
		bundle.putString("nickname", nickname);
		// String.valueOf on a null Integer yields the text "null", so a missing address is sent as
		// that string rather than left out.
		bundle.putString("address", String.valueOf(address));
		// The boolean is stored as an int: true becomes 1 and false becomes 2.
		if (sex) {
			bundle.putInt("sex", 1);
		} else {
			bundle.putInt("sex", 2);
		}
		bundle.putString("mobile", phone);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	/*
	 * 请求活动详情
	 */
	public void RequestDetail(int activityId) {
		// Sends code 17 with a single "activityId" int. RequestJoin, RequestExit,
		// RequestFocusActivity, RequestQuitFocus and RequestSupport build the same Bundle and
		// differ only in their codes 18, 19, 20, 21 and 53.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("activityId", activityId);
		msg.setData(bundle);
		msg.what = 17;
		RequestHandler.SendMessage(msg);
	}

	/*
	 * 请求参加
	 */
	public void RequestJoin(int activityId) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("activityId", activityId);
		msg.setData(bundle);
		msg.what = 18;
		RequestHandler.SendMessage(msg);
	}

	/*
	 * 请求退出报名
	 */
	public void RequestExit(int activityId) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("activityId", activityId);
		msg.setData(bundle);
		msg.what = 19;
		RequestHandler.SendMessage(msg);
	}

	/*
	 * 查询当前好友状态
	 */
	public void RequestGetFriendState(String friendPin) {
		// Code 64 with the "friendPin" string, which is the same key most friend-related methods
		// below use.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("friendPin", friendPin);
		msg.setData(bundle);
		msg.what = 64;
		RequestHandler.SendMessage(msg);
	}

	/*
	 * 关注
	 */
	public void RequestFocusActivity(int activityId) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("activityId", activityId);
		msg.setData(bundle);
		msg.what = 20;
		RequestHandler.SendMessage(msg);
	}

	/*
	 * 取消关注
	 */
	public void RequestQuitFocus(int activityId) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("activityId", activityId);
		msg.setData(bundle);
		msg.what = 21;
		RequestHandler.SendMessage(msg);
	}

	/*
	 * 请求成员列表
	 */
	public void RequestMember(int activity, int currentpage) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// The activity parameter is stored under "activityId" and currentpage under "pageNo".
		bundle.putInt("activityId", activity);
		bundle.putInt("pageNo", currentpage);
		msg.setData(bundle);
		msg.what = 22;
		RequestHandler.SendMessage(msg);
	}

	/*
	 * 活动请求
	 */
	public void RequestProgramList(int currentpage, int maxId) {
		// Paged requests here and in RequestSplendidPhoto, RequestTeamList and the RequestMy… and
		// like-list methods all use the "pageNo" key. This one also adds maxId.
		Message msg = new Message();
		msg.what = 16;
		Bundle bundle = new Bundle();
		bundle.putInt("pageNo", currentpage);
		bundle.putInt("maxId", maxId);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	/*
	 * 我要出彩
	 */
	public void RequestSplendidPhoto(int pageNo) {
		Message msg = new Message();
		msg.what = 23;
		Bundle bundle = new Bundle();
		bundle.putInt("pageNo", pageNo);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	/*
	 * 球队首页请求
	 */
	public void RequestTeamList(int pageNo) {
		Message msg = new Message();
		msg.what = 24;
		Bundle bundle = new Bundle();
		bundle.putInt("pageNo", pageNo);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	/*
	 * 球队照片请求
	 */
	public void RequestTeamPhotoList(int pageNo, int teamId) {
		Message msg = new Message();
		msg.what = 25;
		Bundle bundle = new Bundle();
		bundle.putInt("pageNo", pageNo);
		// Carries both pageNo and teamId; RequestGetTeamDetail sends the same pair with code 52.
		bundle.putInt("teamId", teamId);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	/*
	 * 关注球队
	 */
	public void RequestFouseTeam(int teamId) {
		Message msg = new Message();
		msg.what = 26;
		Bundle bundle = new Bundle();
		// Team follow and unfollow share the "teamId" key and differ only in codes 26 and 27.
		bundle.putInt("teamId", teamId);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	/*
	 * 取消关注球队
	 */
	public void RequestQuitFouseTeam(int teamId) {
		Message msg = new Message();
		msg.what = 27;
		Bundle bundle = new Bundle();
		bundle.putInt("teamId", teamId);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	/*
	 * 请求我的信息
	 */
	public void RequestMyInfo() {
		Message msg = new Message();
		msg.what = 28;
		RequestHandler.SendMessage(msg);
	}

	public void RequestDeleteMyImpress(int impressId) {
		Message msg = new Message();
		msg.what = 29;
		Bundle bundle = new Bundle();
		bundle.putInt("impressId", impressId);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	/**
	 * File is Serializable, so it can go into the Bundle with putSerializable; the file itself is
	 * not opened or read here.
	 */
	public void RequestUploadPortrait(File file) {
		Message msg = new Message();
		msg.what = 30;
		Bundle bundle = new Bundle();
		bundle.putSerializable("imgFile", file);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestRecommentInfo() {
		Message msg = new Message();
		msg.what = 31;
		RequestHandler.SendMessage(msg);
	}

	public void RequestSetRecommentInfo(int sex, int startAge, int endAge,
			int startHeight, int endHeigh, int education, int address,
			int hometown) {
		Message msg = new Message();
		msg.what = 32;
		Bundle bundle = new Bundle();
		// Each filter value is stored under its own int key. Bundle lookups match keys exactly, so
		// a reader must use "endHeigh" spelled as written here.
		bundle.putInt("sex", sex);
		bundle.putInt("startAge", startAge);
		bundle.putInt("endAge", endAge);
		bundle.putInt("startHeight", startHeight);
		bundle.putInt("endHeigh", endHeigh);
		bundle.putInt("education", education);
		bundle.putInt("address", address);
		bundle.putInt("hometown", hometown);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	/**
	 * Thirteen profile fields go into one Bundle. birth is the only long, so it must be read with
	 * getLong; the rest are ints or strings.
	 */
	public void RequestSetMyInfo(String nickname, int address, int sex,
			String mobile, int friendStatus, long birth, int height,
			int education, String occupation, int industry, int hometown,
			String sign, String heartMonologue) {
		Message msg = new Message();
		msg.what = 33;
		Bundle bundle = new Bundle();
		bundle.putString("nickname", nickname);
		bundle.putInt("address", address);
		bundle.putInt("sex", sex);
		bundle.putString("mobile", mobile);
		bundle.putInt("friendStatus", friendStatus);
		bundle.putLong("birth", birth);
		bundle.putInt("height", height);
		bundle.putInt("education", education);
		bundle.putString("occupation", occupation);
		bundle.putInt("industry", industry);
		bundle.putInt("hometown", hometown);
		bundle.putString("sign", sign);
		bundle.putString("heartMonologue", heartMonologue);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestMyActivity(int pageNo) {
		Message msg = new Message();
		msg.what = 34;
		Bundle bundle = new Bundle();
		bundle.putInt("pageNo", pageNo);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestMyFouseActivity(int pageNo) {
		Message msg = new Message();
		msg.what = 35;
		Bundle bundle = new Bundle();
		bundle.putInt("pageNo", pageNo);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestMyTeam(int pageNo) {
		Message msg = new Message();
		msg.what = 36;
		Bundle bundle = new Bundle();
		bundle.putInt("pageNo", pageNo);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestRecommedList() {
		Message msg = new Message();
		msg.what = 37;
		RequestHandler.SendMessage(msg);
	}

	public void RequestFriendDeatail(String friendpin) {
		Message msg = new Message();
		msg.what = 38;
		Bundle bundle = new Bundle();
		// The friendpin parameter is stored under the key "friendPin".
		bundle.putString("friendPin", friendpin);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestILikeList(int pageNo) {
		Message msg = new Message();
		msg.what = 39;
		Bundle bundle = new Bundle();
		bundle.putInt("pageNo", pageNo);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestLikeMeList(int pageNo) {
		Message msg = new Message();
		msg.what = 40;
		Bundle bundle = new Bundle();
		bundle.putInt("pageNo", pageNo);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestWeBelongList(int pageNo) {
		Message msg = new Message();
		msg.what = 41;
		Bundle bundle = new Bundle();
		bundle.putInt("pageNo", pageNo);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestDeletePicture(int imgId) {
		Message msg = new Message();
		msg.what = 49;
		Bundle bundle = new Bundle();
		// imgId is stored under "picId", the same key RequestSetPortrail uses with code 50.
		bundle.putInt("picId", imgId);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestAddFrient(String friendPin, String message) {
		Message msg = new Message();
		msg.what = 43;
		Bundle bundle = new Bundle();
		bundle.putString("friendPin", friendPin);
		// The message text goes under the "msg" key, which is unrelated to the local Message
		// variable that is also named msg.
		bundle.putString("msg", message);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	/**
	 * The accept, cancel and read methods all pair a friendPin string with an int msgId, and
	 * differ only in codes 42, 44, 45 and 46.
	 */
	public void RequestAcceptFriend(String friendPin, int msgId) {
		Message msg = new Message();
		msg.what = 42;
		Bundle bundle = new Bundle();
		bundle.putString("friendPin", friendPin);
		bundle.putInt("msgId", msgId);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestILikeCancle(String friendPin, int msgId) {
		Message msg = new Message();
		msg.what = 44;
		Bundle bundle = new Bundle();
		bundle.putString("friendPin", friendPin);
		bundle.putInt("msgId", msgId);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestLikeMeCancle(String friendPin, int msgId) {
		Message msg = new Message();
		msg.what = 45;
		Bundle bundle = new Bundle();
		bundle.putString("friendPin", friendPin);
		bundle.putInt("msgId", msgId);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestLikeMeRead(String friendPin, int msgId) {
		Message msg = new Message();
		msg.what = 46;
		Bundle bundle = new Bundle();
		bundle.putString("friendPin", friendPin);
		bundle.putInt("msgId", msgId);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestSetPortrail(int picId) {
		Message msg = new Message();
		msg.what = 50;
		Bundle bundle = new Bundle();
		bundle.putInt("picId", picId);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestDeleteFriend(String friendPin) {
		Message msg = new Message();
		msg.what = 47;
		Bundle bundle = new Bundle();
		bundle.putString("friendPin", friendPin);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	/**
	 * Both values are strings: "friendPin" and "impress".
	 */
	public void RequestSetFriendImpress(String friendPin, String impress) {
		Message msg = new Message();
		msg.what = 51;
		Bundle bundle = new Bundle();
		bundle.putString("friendPin", friendPin);
		bundle.putString("impress", impress);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestGetTeamDetail(int teamId, int pageNo) {
		Message msg = new Message();
		msg.what = 52;
		Bundle bundle = new Bundle();
		bundle.putInt("teamId", teamId);
		bundle.putInt("pageNo", pageNo);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestSupport(int activityId) {
		Message msg = new Message();
		msg.what = 53;
		Bundle bundle = new Bundle();
		bundle.putInt("activityId", activityId);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	public void RequestGetNewActivity() {
		Message msg = new Message();
		msg.what = 55;
		RequestHandler.SendMessage(msg);
	}

	public void RequestCheckVersion() {
		Message msg = new Message();
		msg.what = 58;
		RequestHandler.SendMessage(msg);
	}

	public void RequestNewState() {
		Message msg = new Message();
		msg.what = 59;
		RequestHandler.SendMessage(msg);
	}

	public void RequestSetFriendNewState(String friendPin) {
		Message msg = new Message();
		msg.what = 60;
		Bundle bundle = new Bundle();
		bundle.putString("friendPin", friendPin);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	/**
	 * Unlike the other msgId methods, this one stores msgId as a String, so the reader must use
	 * getString rather than getInt.
	 */
	public void RequestSetFindMeNewState(String friendPin, String msgId) {
		Message msg = new Message();
		msg.what = 61;
		Bundle bundle = new Bundle();
		bundle.putString("friendPin", friendPin);
		bundle.putString("msgId", msgId);
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	/**
	 * request user info by pins
	 * 
	 * @param pinlist
	 *            : pin list
	 */
	public void RequestGetUserInfoByPin(List<String> pinlist) {
		// Wraps the pins in an object under "pins" and then replaces every double quote with a
		// single quote. For pins a and b the Bundle value is {'pins':['a','b']}, and an empty list
		// gives {'pins':[]}. Quotes inside a pin value are replaced too.
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		for (String pin : pinlist) {
			jsonArray.put(pin);
		}
		// If put throws, the exception is only printed, and the message is still sent with
		// whatever the object holds.
		try {
			jsonObject.put("pins", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = 62;
		Bundle bundle = new Bundle();
		bundle.putString("pins", jsonObject.toString().replace("\"", "'"));
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}

	/**
	 * request group info by gids
	 * 
	 * @param gids
	 */
	public void RequestGetGroupInfoByGid(List<String> gids) {
		// Unlike RequestGetUserInfoByPin, the gids are sent as a bare JSON array with double
		// quotes kept, for example ["g1","g2"]. An empty list gives "[]".
		JSONArray jsonArray = new JSONArray();
		for (String gid : gids) {
			jsonArray.put(gid);
		}
		Message msg = new Message();
		msg.what = 63;
		Bundle bundle = new Bundle();
		bundle.putString("groupIds", jsonArray.toString());
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);
	}
}
