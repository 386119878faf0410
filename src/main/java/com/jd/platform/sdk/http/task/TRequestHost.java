/*
 * Asks the tracker for the IM server this pin should use and keeps the host and port it returns.
 * The URL is fixed in the constructor, putUrlSubjoins adds the query parameters, and parse fills
 * the result fields that callers read through responseSuccess.
 */
package com.jd.platform.sdk.http.task;

import android.text.TextUtils;

import com.jd.platform.sdk.config.Constant;
import com.jd.platform.sdk.http.HttpTaskRunner;
import com.jd.platform.sdk.json.JSONObjectProxy;

import org.json.JSONException;

/**
 * 路由查询：GET {TRACKER_DOMAIN}/clientRoute.action?pin=&clientType=&appVersion=&ap=
 * 应答 {"code":0,"host":"...","port":"..."}，code为0时成功
 */
public class TRequestHost extends HttpTaskRunner {

    private final String mPin;
    private final String mAppVersion;

    /**
     * Starts at -1, so responseSuccess is false until a reply with code 0 has been parsed.
     */
    private int mCode = -1;
    public String mgHost;
    public String mgPort;

    public TRequestHost(String pin, String appVersion) {
        mPin = pin;
        mAppVersion = appVersion;
        mUrl = Constant.TRACKER_DOMAIN + Constant.REQUEST_SERVER_URL;
    }

    @Override
    public void putUrlSubjoins() {
        putUrlSubjoin("pin", mPin);
        // Debug builds report a different client type, so the tracker may route them differently.
        putUrlSubjoin("clientType", Constant.DEBUG_ENABLED ? Constant.CLIENT_TRACKER_TYPE_T : Constant.CLIENT_TRACKER_TYPE);
        putUrlSubjoin("appVersion", mAppVersion);
        putUrlSubjoin("ap", Constant.AP);
    }

    @Override
    public void parse(String response) throws JSONException {
        // 新应答到来才替换上一次的：NotificationService的onCreate与命令1各执行一次本任务，主线程读结果时任务可能正在重跑
        if (TextUtils.isEmpty(response)) {
            return;
        }
        JSONObjectProxy json = new JSONObjectProxy(response);
        // Port is kept as the raw string; turning it into a number is left to the reader.
        mCode = json.getIntOrNull("code");
        mgHost = json.getStringOrNull("host");
        mgPort = json.getStringOrNull("port");
    }

    public boolean responseSuccess() {
        // Success needs code 0 and a non-empty host; the port is not checked, and unlike TTracker
        // the transport status mOpCode is not consulted.
        return mCode == 0 && !TextUtils.isEmpty(mgHost);
    }
}
