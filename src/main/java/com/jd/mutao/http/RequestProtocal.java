/*
 * Sends HTTP requests through a shared Volley queue and fans the results out to a static list of
 * registered ResponseListener objects. The getData and getMutaoData methods build a GET or POST
 * for a request type whose URL comes from RequestUrl. Success arrives via ListenerImpl at
 * onReceive, and failure via ErrorListenerImpl at onError. Both then call every registered
 * listener, which must filter on the request type itself. Image methods use the same queue but
 * hand results to image-specific listeners.
 */
package com.jd.mutao.http;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jd.mutao.debug.Debug;
import com.jd.mutao.network.Network;
import com.jd.mutao.preferences.SettingData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestProtocal {

    /**
     * Created in the private constructor, which runs during class initialisation because sInstance
     * is built eagerly, so the list exists before any static method is first used.
     */
    private static List<ResponseListener> mResponseListeners;

    private static RequestProtocal sInstance = new RequestProtocal();

    public static RequestProtocal getInstance() {
        return sInstance;
    }

    private RequestProtocal() {
        mResponseListeners = new ArrayList<ResponseListener>();
    }

    public static boolean registerListener(ResponseListener key) {
        boolean result = false;
        if (null != mResponseListeners) {
            boolean isHas = false;
            // Duplicates are detected by reference, so registering the same object twice returns
            // false the second time and leaves one entry.
            for (int i = 0; i < mResponseListeners.size(); i++) {
                if (key == mResponseListeners.get(i)) {
                    isHas = true;
                }
            }
            if (!isHas) {
                result = mResponseListeners.add(key);
            }
        }

        return result;
    }

    public static boolean isHasListener(ResponseListener key) {
        boolean isHas = false;
        for (int i = 0; i < mResponseListeners.size(); i++) {
            if (key == mResponseListeners.get(i)) {
                isHas = true;
                break;
            }
        }

        return isHas;
    }

    public static boolean unRegisterListener(ResponseListener key) {
        boolean result = false;
        if (null != mResponseListeners) {
            // List.remove(Object) matches with equals and returns false when the listener was
            // never registered.
            result = mResponseListeners.remove(key);
        }
        return result;
    }

    public static boolean unRegisterAllListener() {
        boolean result = false;
        if (null != mResponseListeners) {
            mResponseListeners.clear();
            result = true;
        }
        return result;
    }

    /**
     * Every listener receives the same response object in registration order; for example, a login
     * reply reaches a listener that only cares about program lists too.
     */
    public static synchronized <T> void onReceive(int requestType, T response) {
        for (int i = 0; i < mResponseListeners.size(); i++) {
            mResponseListeners.get(i).Response(requestType, response);
        }
    }

    protected static synchronized void onError(int requestType, VolleyError error) {
        // isInstance also matches subclasses, so Volley's NoConnectionError, a NetworkError
        // subtype, maps to 1. A TimeoutError yields 2 and a ServerError yields 3, the same values
        // as RequestType's REQUEST_TIMEOUT and REQUEST_SERVER_ERR. Any other error yields -1.
        int err_value = -1;
        if (NetworkError.class.isInstance(error)) {
            err_value = 1;
        } else if (TimeoutError.class.isInstance(error)) {
            err_value = 2;
        } else if (ServerError.class.isInstance(error)) {
            err_value = 3;
        }
        for (int i = 0; i < mResponseListeners.size(); i++) {
            // Failures of REQUEST_GET_IMAGE are not reported to any listener.
            if (RequestType.REQUEST_GET_IMAGE != requestType) {
                mResponseListeners.get(i).ErrorResponse(err_value, error);
            }
        }
    }

    public static void getData(int requestType) {
        String requestUrl = RequestUrl.getUrl(requestType);
        Debug.d(requestUrl);
        Request<?> request = RequestFactory.stringRequest(Request.Method.GET, requestUrl, new ListenerImpl(requestType), new ErrorListenerImpl(requestType));
        HttpStack.instance().addRequest(request);
    }

    public static void getData(int requestType, String param) {
        // The param is appended with no separator, so the caller must supply any leading "?" or
        // "/".
        String requestUrl = RequestUrl.getUrl(requestType) + param;
        Debug.d(requestUrl);
        Request<?> request = RequestFactory.stringRequest(Request.Method.GET, requestUrl, new ListenerImpl(requestType), new ErrorListenerImpl(requestType));
        HttpStack.instance().addRequest(request);
    }

    public static void getData(int requestType, Map<String, String> params, Bundle extra) {
        String requestUrl = RequestUrl.getUrl(requestType);
        // The cast below requires RequestFactory.stringRequest to return a StringRequest. params
        // must be non-null, and an empty map sends a POST with no form fields.
        Request<?> request = RequestFactory.stringRequest(Request.Method.POST, requestUrl, new ListenerImpl(requestType), new ErrorListenerImpl(requestType));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            ((StringRequest) request).setParams(entry.getKey(), entry.getValue());
        }
        Debug.d("--------request--" + request.toString());
        HttpStack.instance().addRequest(request);
    }

    public static void getMutaoData(int requestType, Map<String, String> params, Bundle extra) {
        String requestUrl = RequestUrl.getUrl(requestType);
        // Apart from the true flag given to ListenerImpl, this differs from getData by reporting
        // the request URL and its params as a query string through RequestUitl, except for
        // REQUEST_LOG itself.
        Request<?> request = RequestFactory.stringRequest(Request.Method.POST, requestUrl, new ListenerImpl(requestType, true), new ErrorListenerImpl(requestType));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            ((StringRequest) request).setParams(entry.getKey(), entry.getValue());
        }
        Debug.d("--------request--" + request.toString());
        if (requestType != RequestType.REQUEST_LOG) {
            RequestUitl.getInstance().RequestLog(requestUrl + "?" + RequestUitl.getInstance().LogParam(params));
        }
        HttpStack.instance().addRequest(request);
    }

    public static void getImage(int requestType, Object target, Bundle extra) {
        // When neither Wi-Fi is active nor mobile-data downloads are allowed, no request is queued
        // and no callback of any kind follows. extra must hold the image address under "URL".
        if (Network.getInstance().isWIFI() || SettingData.getInstance().canDownloadUnderGprs()) {
            String requestUrl = extra.getString("URL");
            Request<?> request = RequestFactory.imageRequest(requestUrl, new ImageListenerImpl(target), new ErrorListenerImpl(requestType));
            HttpStack.instance().addRequest(request);
        }
    }

    public static void saveImageToCache(int requestType, Context target, Bundle extra) {
        if (Network.getInstance().isWIFI() || SettingData.getInstance().canDownloadUnderGprs()) {
            String requestUrl = extra.getString("URL");
            // Uses the same network gate as getImage, but the decoded image goes to
            // ImageToCacheListenerImpl with the given Context rather than to a view target.
            Request<?> request = RequestFactory.imageRequest(requestUrl, new ImageToCacheListenerImpl(target), new ErrorListenerImpl(requestType));
            HttpStack.instance().addRequest(request);
        }
    }
}
