/*
 * Keeps one shared settings object for the process: createAppSettingInstance builds it from a
 * Context and getInst returns it afterwards. The expected order is create, then init, which builds
 * the database helper and service manager once and then runs loadAppConfigInfo. loadAppConfigInfo
 * copies saved auto-login data into the public user fields and reads the cloud storage config.
 * clear empties the user fields, closes the database and drops the shared instance, so the next
 * create builds a new one.
 */
package com.jd.platform.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.jd.jss.sdk.service.JCSService;
import com.jd.platform.sdk.core.ServiceManager;
import com.jd.platform.sdk.db.DBHelper;
import com.jd.platform.sdk.db.UserInfo;
import com.jd.platform.sdk.message.JSSConfigMessage;
import com.jd.platform.sdk.utils.Log;

public class AppContextSetting {

    private static AppContextSetting inst;
    private static String TAG = "AppContextSetting";
    private final Context mContext;
    private boolean isInit = false;

    public String mPin;
    public String mAid;
    public String mPwd;

    public String mAppid;

    /**
     * Stays -1 until setmCurrentStatus is called; the class gives the value no other meaning.
     */
    private int mCurrentStatus = -1;

    private DBHelper mDbHelper;

    private ServiceManager mServiceManager;

    public JSSConfigMessage jssConfig;

    public JCSService service;

    public AppContextSetting(Context context) {
        Log.e(TAG, "->AppContexSetting() ,context:" + context);

        mContext = context;



    }

    /**
     * Synchronized so that two threads cannot both build an instance. The context is used only on
     * the first call; later calls return the existing instance and ignore their argument.
     */
    public static synchronized AppContextSetting createAppSettingInstance(Context context) throws Exception {

        if (context == null)
            throw new NullPointerException("AppContexSetting context is null.");

        Log.e(TAG, "AppContexSetting->getInst() --->,context:" + context);
        int myProcessID = android.os.Process.myPid();
        Log.e(TAG, "Process.myPid():" + myProcessID);

        if (null == inst) {
            inst = new AppContextSetting(context);
        }

        return inst;
    }

    /**
     * Not synchronized, and throws if create has not run yet or if clear has run since.
     */
    public static AppContextSetting getInst() {

        if (null == inst)
            throw new NullPointerException("App settting : context is null.");

        return inst;
    }

    public void init() {

        // If a constructor throws, isInit stays false, so a later init call tries again.
        if (!isInit) {
            try {

                Log.d(TAG, "------>>>>>>>>AppContexSetting->init()");

                // 创建DBhelp的实例
                mDbHelper = new DBHelper(mContext);

                mServiceManager = new ServiceManager(mContext);

                isInit = true;

            } catch (Exception e) {
                Log.d(TAG, "AppContexSetting->init():" + e.toString());
            }
        } else
            Log.d(TAG, "AppContexSetting->init() isInit->" + isInit);

        // 得到活动aid
        loadAppConfigInfo();
    }

    public void loadAppConfigInfo() {

        // The stored credentials are skipped while the helper is null, for example when its
        // creation failed in init.
        if (null != mDbHelper) {
            UserInfo userInfo = mDbHelper.getAutoLoginInfo();
            if (null != userInfo) {
                Log.d(TAG, "userInfo aid is ->" + userInfo.aid);
                Log.d(TAG, "userInfo pin is ->" + userInfo.userPin);
                // An empty aid is stored as null, so callers only need to check for null.
                if (!TextUtils.isEmpty(userInfo.aid))
                    mAid = userInfo.aid;
                else
                    mAid = null;
                mPin = userInfo.userPin;
                mPwd = userInfo.userPwd;
            }
            else
            {
                Log.d(TAG, "AppContexSetting.loadAppConfigInfo() userInfo is null");
            }
        }

        // 得到cloud storage配置
        Log.d(TAG, "---load the jss config11111");
        // The config is read once per instance. Later calls keep the existing object.
        if (jssConfig == null) {
            jssConfig = new JSSConfigMessage();
            //读取配置文件到内存
            jssConfig.init(mContext);

            Log.d(TAG, "---load the jss config22222 + jss host is->" + jssConfig.jssHostName);

        }
    }

    public DBHelper db() {
        return mDbHelper;
    }



    public ServiceManager getServiceMgr() {
        return mServiceManager;
    }

    public void clear() {
        Log.e(TAG, "clear() ------------->");
        mPin = null;
        mAid = null;
        // Expects init to have created the helper.
        mDbHelper.closedb();
        inst = null;
    }

    public Context getContext() {
        return mContext;
    }

    public int getmCurrentStatus() {
        return mCurrentStatus;
    }

    public void setmCurrentStatus(int mCurrentStatus) {
        this.mCurrentStatus = mCurrentStatus;
    }
}
