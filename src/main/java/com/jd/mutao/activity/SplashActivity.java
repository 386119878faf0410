/*
 * Holds the splash screen for a three-second timer while it checks the stored login and runs a
 * chain of requests, then picks the next screen. The delayed runnable and the response callbacks
 * race, and whichever finishes second does the navigation. The timer sets mIsGoToNext when it
 * fires first. The requests set mIsProtocalFinish when they finish first, together with the
 * destination flags and the saved user state. The chain is an optional quick login, then the
 * address list, then the splash image, then the user state, and each request is issued from the
 * previous response. The image shown comes from the cache and the time window saved by an earlier
 * launch.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.data.base.DBHelper;
import com.jd.mutao.http.RequestHandler;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.myinterface.HttpsLoginListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.protocaldata.AddressListData;
import com.jd.mutao.protocaldata.GetUserState;
import com.jd.mutao.protocaldata.SplashLoadImageData;
import com.jd.mutao.utils.AddressListUtil;
import com.jd.mutao.utils.ImageFileCache;
import com.jd.mutao.utils.LoginAndRegistUtil;
import com.jd.thirdpart.im.ui.Constant;
import com.jd.thirdpart.im.ui.util.ManifestUtil;

import java.util.Calendar;

public class SplashActivity extends BaseActivity implements ResponseListener, HttpsLoginListener {
    Handler mHandler = new Handler();

    private ImageView mImageView;

    /**
     * Set by the timer when it fires before the request chain ends, so a later response navigates
     * at once instead of recording flags.
     */
    private boolean mIsGoToNext = false;

    /**
     * Set when the request chain or the login check settles first, so the timer navigates when it
     * fires.
     */
    private boolean mIsProtocalFinish = false;

    /**
     * Destination flags are read by the timer only when mIsProtocalFinish is set. With neither
     * flag set and no stored non-100 user state, the timer goes to the main screen.
     */
    private boolean mIsGotoMainActivity = false;

    private boolean mIsGotoLogin = false;

    /**
     * User state kept for the timer when its status was neither 0 nor 100, so it can be passed to
     * StartConsummateInfoActivity.
     */
    private GetUserState mUserState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView finds mImageView by id, which only works once this layout is set.
        setContentView(R.layout.activity_splash);
        super.onCreate(savedInstanceState);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the chain has already finished, go to the destination it recorded; otherwise
                // leave mIsGoToNext set so the final response navigates.
                if (mIsProtocalFinish) {
                    if (mIsGotoMainActivity) {
                        StartMainActivity();
                    } else if (mIsGotoLogin) {
                        StartLoginActivity();
                    } else if (mUserState != null && mUserState.getStatus() != 100) {
                        StartConsummateInfoActivity(mUserState);
                    } else {
                        StartMainActivity();
                    }
                } else
                    mIsGoToNext = true;
            }
        }, 3000);
        // Registered before any request is sent so every response of the chain reaches Response;
        // removed in onDestroy.
        RequestProtocal.registerListener(this);

        // Relies on mImageView having been assigned in initView.
        ReLoadImageBackground();

        String account = SharedPreferencesWraper.getDefaultSharedPreferences().getString("account_mutao", "");
        // Three outcomes. A full login goes to the login path. STATE_NEED_QUICK_LOGIN or
        // STATE_NEED_REFRESH_A2 logs in first and resumes the chain from LoginResult. Any other
        // state starts the chain with the address list.
        int login_state = LoginAndRegistUtil.getInstance().CheckLogin(account);
        if (LoginAndRegistUtil.STATE_NEED_LOGIN == login_state) {
            if (mIsGoToNext) {
                StartLoginActivity();
            } else {
                // Records the login screen as the destination and the chain as finished, so no
                // requests are sent and the timer opens it after three seconds.
                mIsProtocalFinish = true;
                mIsGotoLogin = true;
            }
        } else if (LoginAndRegistUtil.STATE_NEED_QUICK_LOGIN == login_state || LoginAndRegistUtil.STATE_NEED_REFRESH_A2 == login_state) {
            LoginAndRegistUtil.getInstance().setLoginListener(this);
            LoginAndRegistUtil.getInstance().Login(account, "");
        } else {
            RequestUitl.getInstance().RequestAddressList();
        }
    }

    /**
     * 加载闪屏图片
     */
    private void ReLoadImageBackground() {
        // Both times are epoch milliseconds saved by the splash-image response. A value of 0 means
        // nothing is saved, and the layout's own image stays.
        long beginTime = SharedPreferencesWraper.getInstance().getSharedPreferences("splashImage").getLong("startTime", 0);
        long endTime = SharedPreferencesWraper.getInstance().getSharedPreferences("splashImage").getLong("endTime", 0);
        if (0 != beginTime && 0 != endTime) {
            Calendar calendar_begin = Calendar.getInstance();
            Calendar calendar_end = Calendar.getInstance();
            Calendar calendar_current = Calendar.getInstance();
            calendar_begin.setTimeInMillis(beginTime);
            calendar_end.setTimeInMillis(endTime);
            calendar_current.setTimeInMillis(System.currentTimeMillis());

            // Example: with begin 1000 and end 5000, now 3000 shows the cached bitmap and now 6000
            // deletes it. Now 500, or exactly 1000, does nothing, because after and before are
            // strict.
            if (calendar_current.after(calendar_begin) && calendar_current.before(calendar_end)) {
                ImageFileCache imageFileCache = new ImageFileCache(this);
                Bitmap bmp = imageFileCache.getImage("splash_bg");

                if (bmp != null) {
                    mImageView.setImageBitmap(bmp);
                }
            } else if (calendar_current.after(calendar_end)) {
                new ImageFileCache(this).deleteImage("splash_bg");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void StartMainActivity() {
        // Reads the app id from the manifest meta-data into a shared static before the main screen
        // opens.
        Constant.mAppId = ManifestUtil.applicationGetMetaData(getApplication(), "projectnameappid");
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void StartLoginActivity() {
        // first_login defaults to true, so the first call opens the guidance screen and stores the
        // flag as false. Every later call goes to LoginActivity.
        boolean firstLogin = SharedPreferencesWraper.getDefaultSharedPreferences().getBoolean("first_login", true);
        if (firstLogin) {
            Intent intent = new Intent();
            intent.setClass(this, GuidanceActivity.class);
            startActivity(intent);
            SharedPreferences.Editor editor = SharedPreferencesWraper.getDefaultSharedPreferences().edit();
            editor.putBoolean("first_login", false);
            editor.commit();
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void StartConsummateInfoActivity(GetUserState mUserState) {
        Intent intent = new Intent();
        intent.setClass(this, ConsummateInfoActivity.class);
        // With no state or no data the screen opens without extras. Sex is added only when
        // present, since it is unboxed to int.
        if (mUserState != null && mUserState.getData() != null) {
            intent.putExtra("phone", mUserState.getData().getMobile());
            intent.putExtra("nick", mUserState.getData().getNickname());
            intent.putExtra("address", mUserState.getData().getAddress());
            if (mUserState.getData().getSex() != null) {
                intent.putExtra("sex", mUserState.getData().getSex().intValue());
            }
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        RequestProtocal.unRegisterListener(this);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        mImageView = (ImageView) findViewById(R.id.activity_splash_logo_image);
    }

    @Override
    public <T> void Response(int Value, T value2) {
        // Drives the request chain: the address list response (14) sends the splash image request,
        // whose response (10) sends the user state request (11). Each step moves on whatever its
        // status, so one failed step does not stop the chain.
        dismissProgressDialog();
        switch (Value) {
            case 14:
                AddressListData address_data = (AddressListData) value2;
                if (address_data.getStatus() == 0) {
                    AddressListUtil.getInstance().SaveListToDataBase(address_data.getData());
                }
                RequestUitl.getInstance().RequestSplashImage();
                break;
            case 10:
                SplashLoadImageData data = (SplashLoadImageData) value2;
                if (data.getStatus() == 0) {
                    // Saves the window that ReLoadImageBackground checks on the next launch, then
                    // hands the image URL to RequestHandler with this activity as the message
                    // object.
                    SharedPreferences.Editor editor = SharedPreferencesWraper.getInstance().getSharedPreferences("splashImage").edit();
                    editor.putLong("startTime", data.getData().getBeginTime());
                    editor.putLong("endTime", data.getData().getEndTime());
                    editor.commit();

                    String urlString = data.getData().getImgUrl();
                    Message msg = new Message();
                    msg.what = 6;
                    msg.obj = this;
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", urlString);
                    msg.setData(bundle);
                    RequestHandler.SendMessage(msg);
                }
                RequestUitl.getInstance().RequestUserState();
                break;
            // Code 56 ends the chain without data and leads to the main screen.
            case 56:
                if (mIsGoToNext) {
                    StartMainActivity();
                } else {
                    mIsProtocalFinish = true;
                }
                break;
            case 11:
                GetUserState mUserState = (GetUserState) value2;
                // Status 0 stores the user's head image URL and goes to the main screen. Any
                // status other than 0 and 100 goes to StartConsummateInfoActivity with this state,
                // and 100 goes to the main screen.
                if (mUserState.getStatus() == 0) {
                    DBHelper.SaveUserHeadImg(mUserState.getData().getPin(), mUserState.getData().getImgUrl());
                    if (mIsGoToNext) {
                        StartMainActivity();
                    } else {
                        mIsGotoMainActivity = true;
                        mIsProtocalFinish = true;
                    }
                } else if (100 != mUserState.getStatus()) {
                    if (mIsGoToNext) {
                        StartConsummateInfoActivity(mUserState);
                    } else {
                        // The local variable shadows the field, so this.mUserState is needed to
                        // keep the state for the timer.
                        this.mUserState = mUserState;
                        mIsProtocalFinish = true;
                    }
                } else {
                    if (mIsGoToNext) {
                        StartMainActivity();
                    } else {
                        mIsProtocalFinish = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void ErrorResponse(int Value, VolleyError error) {
        // Any failed request ends the chain and falls back to the main screen.
        if (mIsGoToNext) {
            StartMainActivity();
        } else {
            mIsProtocalFinish = true;
        }
    }

    @Override
    public void LoginResult(Bundle bundle) {
        // After a quick login succeeds, the chain resumes from the address list, as in the
        // logged-in branch of onCreate.
        RequestUitl.getInstance().RequestAddressList();
    }

    @Override
    public void LoginErr(String err, Object object) {
        // Opens the login path at once, without waiting for the timer.
        StartLoginActivity();
    }
}
