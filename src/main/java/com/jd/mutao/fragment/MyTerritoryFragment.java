/*
 * Implements the profile ("my territory") tab: it inflates its layout in onCreateView, and
 * initView then binds the title and click targets, so onCreateView must run first. The portrait is
 * loaded from DBHelper using the "pin_mutao" preference and drawn by sending RequestHandler a
 * message with what=5, the portrait view and a "URL" bundle entry. Tapping the portrait starts a
 * camera or gallery pick; onActivityResult chains the crop steps, stores the bitmap as a file and
 * uploads it, and getResult saves and shows the returned URL. While shown, the fragment listens to
 * RequestProtocal, and a Value 59 response drives the red badge on this screen and on
 * MainActivity.
 */
package com.jd.mutao.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.activity.LoginActivity;
import com.jd.mutao.activity.MainActivity;
import com.jd.mutao.activity.MyTerritoryMyProgramActivity;
import com.jd.mutao.activity.MyTerritoryMyTeamActivity;
import com.jd.mutao.activity.MyTerritoryPersonalDetailActivity;
import com.jd.mutao.activity.MyTerritoryRecommendSettingActivity;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.custome_component.RoundImageView;
import com.jd.mutao.data.base.DBHelper;
import com.jd.mutao.debug.Debug;
import com.jd.mutao.http.RequestHandler;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.protocaldata.NewStateData;
import com.jd.mutao.upload.ImageFileUploadUtil;
import com.jd.mutao.utils.CropImage;
import com.jd.mutao.utils.IMChatUtil;
import com.jd.mutao.utils.LoginAndRegistUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTerritoryFragment extends BaseFragment implements ImageFileUploadUtil.CallBack,
		ResponseListener {
	/**
	 * The order of these labels matters: the dialog in onClick maps index 0 to camera capture and
	 * index 1 to gallery pick.
	 */
	private static final String[] METHOD = { "拍照上传", "本地上传" };
	private View mFragmentView;
	private ImageView mPopMenuButton;

	/**
	 * Stays null until setClickButton runs, and updatePortrail does nothing while it is null.
	 */
	private RoundImageView mPortrait;
	private ImageView mTeamRed;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The upload callback is registered here and again in onResume, and removed in both onStop
		// and onDestroy, so a stopped fragment gets no upload results.
		ImageFileUploadUtil.RegisterCallBack(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Debug.d("onResume");
		// onPause always unregisters, so this re-registers only if onShow marked the tab visible;
		// a hidden tab stays deaf after resuming.
		if (mIsShow) {
			RequestProtocal.registerListener(this);
		}
		ImageFileUploadUtil.RegisterCallBack(this);
		String pin = SharedPreferencesWraper.getDefaultSharedPreferences()
				.getString("pin_mutao", null);
		// A missing or empty pin skips the lookup, so the portrait keeps whatever it last showed.
		if (!TextUtils.isEmpty(pin)) {
			String portrailPhotoString = DBHelper.getUserHeadImg(pin);
			updatePortrail(portrailPhotoString);
		}

		boolean isHasNew = SharedPreferencesWraper.getDefaultSharedPreferences()
				.getBoolean("newActivity", false);
		// Uses the cached flag so the badge is right before any fresh new-state response arrives.
		ShowRedIcon(isHasNew);
	}

	@Override
	public void onPause() {
		super.onPause();
		Debug.d("onPause");
		RequestProtocal.unRegisterListener(this);
	}

	/**
	 * The actual image load happens wherever RequestHandler handles what=5; this method only
	 * packages the target view and URL.
	 */
	public void updatePortrail(String imgURL) {
		if (mPortrait != null) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = mPortrait;
			Bundle bundle = new Bundle();
			bundle.putString("URL", imgURL);
			msg.setData(bundle);
			RequestHandler.SendMessage(msg);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		ImageFileUploadUtil.unRegisterCallBack(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageFileUploadUtil.unRegisterCallBack(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Debug.d("-----------------MyTerritoryFragment---onAttach");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Debug.d("-----------------MyTerritoryFragment---onDetach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view; the reference is kept
		// for initView.
		mFragmentView = inflater.inflate(R.layout.fragment_myterritory,
				container, false);

		        return mFragmentView;
	}

	@Override
	public Bundle getData() {
		return null;
	}

	@Override
	protected void initView() {
		// Depends on mFragmentView, so it must run after onCreateView.
		setTitle();
		setClickButton();
	}

	private void setTitle() {
		View title = mFragmentView
				.findViewById(R.id.fragment_myterritory_title);
		((TextView) title.findViewById(R.id.layout_title_text)).setText("我的地盘");
		mPopMenuButton = (ImageView) title
				.findViewById(R.id.layout_main_title_bar_pop_menu);
		mPopMenuButton.setVisibility(View.GONE);
	}

	private void setClickButton() {
		mPortrait = (RoundImageView) mFragmentView
				.findViewById(R.id.fragment_myterritory_profile_layout_image);
		// Reuses this fragment as the single click listener for every target below, dispatched by
		// view id in onClick.
		mPortrait.setRectAdius(15);
		mPortrait.setOnClickListener(this);
		TextView perSonal = (TextView) mFragmentView
				.findViewById(R.id.fragment_myterritory_profile_layout_personal);
		perSonal.setOnClickListener(this);
		RelativeLayout setting = (RelativeLayout) mFragmentView
				.findViewById(R.id.fragment_myterritory_setting_layout_setting);
		setting.setOnClickListener(this);
		RelativeLayout event = (RelativeLayout) mFragmentView
				.findViewById(R.id.fragment_myterritory_setting_layout_event);
		event.setOnClickListener(this);
		RelativeLayout team = (RelativeLayout) mFragmentView
				.findViewById(R.id.fragment_myterritory_setting_layout_team);
		team.setOnClickListener(this);
		RelativeLayout groupChat = (RelativeLayout) mFragmentView
				.findViewById(R.id.fragment_myterritory_setting_layout_team_chat);
		groupChat.setOnClickListener(this);
		RelativeLayout singleChat = (RelativeLayout) mFragmentView
				.findViewById(R.id.fragment_myterritory_setting_layout_single_chat);
		singleChat.setOnClickListener(this);
		RelativeLayout logout = (RelativeLayout) mFragmentView
				.findViewById(R.id.fragment_myterritory_setting_logout);
		logout.setOnClickListener(this);
		// The badge view gets no listener; only ShowRedIcon changes its visibility.
		mTeamRed = (ImageView) mFragmentView
				.findViewById(R.id.fragment_myterritory_setting_layout_team_red);
	}

	public void onClick(View v) {
		// Only the four navigation cases use this intent; the others ignore it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.fragment_myterritory_profile_layout_image:
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("上传头像");
			// Index 0 is preselected, but only a tap fires the listener; each tap dismisses first,
			// and the chosen flow later returns through onActivityResult.
			builder.setSingleChoiceItems(METHOD, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch (which) {
							case 0:
								CropImage
										.CropBigImageFromCamera((Activity) mActivity);
								break;
							case 1:
								CropImage
										.CropBigImageFromGallery((Activity) mActivity);
								break;
							default:
								break;
							}
						}
					}).show();
			break;
		case R.id.fragment_myterritory_profile_layout_personal:
			intent.setClass(mActivity, MyTerritoryPersonalDetailActivity.class);
			mActivity.startActivity(intent);
			break;
		case R.id.fragment_myterritory_setting_layout_setting:
			intent.setClass(mActivity, MyTerritoryRecommendSettingActivity.class);
			mActivity.startActivity(intent);
			break;
		case R.id.fragment_myterritory_setting_layout_event:
			intent.setClass(mActivity, MyTerritoryMyProgramActivity.class);
			mActivity.startActivity(intent);
			break;
		case R.id.fragment_myterritory_setting_layout_team:
			intent.setClass(mActivity, MyTerritoryMyTeamActivity.class);
			mActivity.startActivity(intent);
			break;
		case R.id.fragment_myterritory_setting_layout_team_chat:
			IMChatUtil.OpenGroupListActvity(mActivity);
			break;
		case R.id.fragment_myterritory_setting_layout_single_chat:
			IMChatUtil.OpenChatListActivity(mActivity);
			break;
		case R.id.fragment_myterritory_setting_logout:
			LoginOut();
			break;
		default:
			break;
		}

	}

	private void LoginOut() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("您确定要退出登录").setCancelable(false)
				.setTitle("温馨提示")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent();
						((Activity) mActivity).finish();
						SharedPreferencesWraper.getDefaultSharedPreferences()
								.edit().clear().commit();
						LoginAndRegistUtil.getInstance().ExitLogin();
						intent.setClass(mActivity, LoginActivity.class);
						mActivity.startActivity(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The dialog is not cancelable, so these two buttons are the only way to
						// close it.
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void onShow() {
		// onShow and onHide pair with onResume and onPause, which together keep listener
		// registration in step with tab visibility.
		mIsShow = true;
		Debug.d("-----------------MyTerritoryFragment---onShow");
		RequestProtocal.registerListener(this);
		boolean isHasNew = SharedPreferencesWraper.getDefaultSharedPreferences()
				.getBoolean("newActivity", false);
		ShowRedIcon(isHasNew);

		String pin = SharedPreferencesWraper.getDefaultSharedPreferences()
				.getString("pin_mutao", null);

		if (!TextUtils.isEmpty(pin)) {
			String portrailPhotoString = DBHelper.getUserHeadImg(pin);
			updatePortrail(portrailPhotoString);
		}

		// The answer comes back through Response with Value 59, which may change the badge that
		// was just set from the cache.
		RequestUitl.getInstance().RequestNewState();
	}

	public void onHide() {
		mIsShow = false;
		Debug.d("-----------------MyTerritoryFragment---onHide");
		RequestProtocal.unRegisterListener(this);
	}

	private void ShowRedIcon(final boolean isShow) {
		if (mActivity != null) {
			// Posting to the main looper lets network callbacks such as Response change views from
			// any thread.
			new Handler(mActivity.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Checked again because mActivity may change between the post and the run; the
					// cast below assumes the host is MainActivity.
					if (mActivity != null) {
						if (isShow) {
							mTeamRed.setVisibility(View.VISIBLE);
						} else {
							mTeamRed.setVisibility(View.GONE);
						}
						((MainActivity) mActivity)
								.setMyTerritoryRedIcon(isShow);
					}
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip all crop and upload handling.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		Bitmap bitmap = null;
		// Read once from CropImage's shared state; the camera, crop and decode cases all work on
		// this same URI.
		Uri imageUri = CropImage.getImageUri();
		switch (requestCode) {
		// Codes 3 and 4 only start a crop that comes back as 5 or 6. For example, code 3 crops to
		// 500x500 with request 5, and that later result decodes the URI into a bitmap.
		case 1:
			bitmap = (Bitmap) CropImage.decodeUriAsBitmap(
					(Activity) mActivity, imageUri);
			break;
		case 2:
			if (data != null) {
				bitmap = (Bitmap) data.getParcelableExtra("data");
			}
			break;
		case 3:
			CropImage.cropImageUri((Activity) mActivity, imageUri, 500, 500,
					5);
			break;
		case 4:
			CropImage.cropImageUri((Activity) mActivity, imageUri, 200, 200,
					6);
			break;
		case 5:
			if (imageUri != null) {
				bitmap = (Bitmap) CropImage.decodeUriAsBitmap(
						(Activity) mActivity, imageUri);
			}
			break;
		case 6:
			if (imageUri != null) {
				bitmap = (Bitmap) CropImage.decodeUriAsBitmap(
						(Activity) mActivity, imageUri);
			}
			break;
		default:
			break;
		}
		// Only codes 1, 2, 5 and 6 can produce a bitmap; 3 and 4 end here with nothing uploaded.
		if (bitmap != null) {
			File file = ImageFileUploadUtil.storeAsFile(mActivity, bitmap);
			// The base URL can be overridden by the "mutao.api.url" system property; otherwise the
			// default host is used.
			String requestURL = System.getProperty("mutao.api.url", "http://s.mutao.example") + "/user/uploadPortrait.do";
			// The server's reply comes back through getResult.
			ImageFileUploadUtil.upLoadFile(file, requestURL);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void getResult(String result) {
		// An empty result is treated as a failed upload, and the user sees a 5-second retry toast.
		if (TextUtils.isEmpty(result)) {
			MyToast.makeText(getActivity(), "上传头像失败，请重新尝试", 5000).show();
		} else {
			JSONObject jsonObject = null;
			try {
				// A parse failure leaves jsonObject null, so the block below is skipped with no
				// message to the user.
				jsonObject = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObject != null) {

				try {
					// Expects {"body":{"data":<url>}}; a missing key throws, gets logged, and
					// nothing is saved or shown.
					JSONObject body = jsonObject.getJSONObject("body");
					String imgUrl = body.getString("data");

					String pin = SharedPreferencesWraper
							.getDefaultSharedPreferences().getString(
									"pin_mutao", null);
					if (!TextUtils.isEmpty(pin)) {
						// Saving the URL under the pin lets onResume and onShow reload it later;
						// with no pin, the image is shown but not saved.
						DBHelper.SaveUserHeadImg(pin, imgUrl);
					}

					Message msg = new Message();
					msg.what = 5;
					msg.obj = mPortrait;
					Bundle bundle = new Bundle();
					bundle.putString("URL", imgUrl);
					msg.setData(bundle);
					RequestHandler.SendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T> void Response(int Value, T response) {
		// Only Value 59, the new-state reply, is handled; other values are ignored.
		switch (Value) {
		case 59:
			NewStateData bodyBase = (NewStateData) response;
			// Status 0 means success: a newActivity value of 1 shows the badge, and any other
			// value hides it.
			if (bodyBase.getStatus() == 0) {
				if(null != mActivity)
					((MainActivity) mActivity).setIsHasNewActivity(bodyBase
						.getData());
				if (1 == bodyBase.getData().getNewActivity()) {
					ShowRedIcon(true);
				} else {
					ShowRedIcon(false);
				}
			} else {
				((MainActivity) mActivity).setIsHasNewActivity(null);
			}
			break;
		}
	}

	/**
	 * Errors change nothing, so the badge keeps its last state.
	 */
	public void ErrorResponse(int Value, final VolleyError error) {
	}
}
