/*
 * Fetches the list of backup IM server hosts from the tracker for this pin. The URL is fixed in
 * the constructor, putUrlSubjoins adds the query parameters, and parse turns the reply into
 * mgTracerList. responseSuccess then tells whether both the HTTP exchange and the server code
 * succeeded.
 */
package com.jd.platform.sdk.http.task;

import android.text.TextUtils;

import com.jd.platform.sdk.config.Constant;
import com.jd.platform.sdk.http.HttpTaskRunner;
import com.jd.platform.sdk.json.JSONArrayPoxy;
import com.jd.platform.sdk.json.JSONObjectProxy;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 备用IM服务器列表：GET {TRACKER_DOMAIN}/domainList.action?pin=&clientType=&appVersion=&ap=
 * 应答 {"code":0,"list":["host",...]}
 */
public class TTracker extends HttpTaskRunner {

    private final String mPin;
    private final String mAppVersion;

    private int mCode = -1;
    public ArrayList<String> mgTracerList;

    public TTracker(String pin, String appVersion) {
        mPin = pin;
        mAppVersion = appVersion;
        mUrl = Constant.TRACKER_DOMAIN + Constant.REQUEST_TRACKER_URL;
    }

    @Override
    public void putUrlSubjoins() {
        putUrlSubjoin("pin", mPin);
        putUrlSubjoin("clientType", Constant.DEBUG_ENABLED ? Constant.CLIENT_TRACKER_TYPE_T : Constant.CLIENT_TRACKER_TYPE);
        putUrlSubjoin("appVersion", mAppVersion);
        putUrlSubjoin("ap", Constant.AP);
    }

    @Override
    public void parse(String response) throws JSONException {
        // Results are cleared first, so an empty reply leaves code -1 and a null list rather than
        // the values from an earlier run.
        mCode = -1;
        mgTracerList = null;
        if (TextUtils.isEmpty(response)) {
            return;
        }
        JSONObjectProxy json = new JSONObjectProxy(response);
        mCode = json.getIntOrNull("code");
        // If "list" is absent, mgTracerList stays null even when code is 0, so callers must
        // null-check it after responseSuccess.
        JSONArrayPoxy list = json.getJSONArrayOrNull("list");
        if (list != null) {
            mgTracerList = new ArrayList<String>();
            for (int i = 0; i < list.length(); i++) {
                mgTracerList.add(list.getString(i));
            }
        }
    }

    public boolean responseSuccess() {
        // Both checks are needed: RCODE_OK covers the HTTP exchange and code 0 is the tracker's
        // own verdict.
        return mOpCode == RCODE_OK && mCode == 0;
    }
}
