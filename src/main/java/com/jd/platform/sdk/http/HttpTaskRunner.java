/*
 * Runs an HTTP request on a shared single worker thread and reports the outcome to a listener
 * through a Handler message. Subclasses add query parameters in putUrlSubjoins, add form fields in
 * putBodys, and read the response in parse. run rebuilds both parameter lists, form-encodes them,
 * and appends the query to mUrl. It sends a body when mMethod is POST and makes up to three
 * attempts until status 200 to 206 or cancellation. Failures leave a status or negative code in
 * mOpCode and call networkError. Request headers live in one static map shared by every instance.
 */
package com.jd.platform.sdk.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.utils.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 任务构造基类
 */
public class HttpTaskRunner implements Runnable {

    /**
     * encode is the charset for form-encoding parameters; recv_encode decodes responses and also
     * turns the POST body into bytes.
     */
    protected String encode = "gbk";
    protected String recv_encode = "UTF-8";

    /**
     * Post请求方式
     */
    public String mMethod = HTTP_POST;
    public static final String HTTP_POST = "POST";
    public static final String HTTP_GET = "GET";

    /**
     * 请求的Header
     */
    protected static Map<String, String> mRequestPropertys = null;

    /**
     * 参数
     */
    protected ArrayList<BasicNameValuePair> mUrlSubjoin = null;
    protected ArrayList<BasicNameValuePair> mPostBodyes = null;

    /**
     * mOpCode holds one of these codes, an HTTP status, or a negative code set in run; both
     * RCODE_OK and InterruptCode end the retry loop.
     */
    public static final int InterruptCode = 2;
    public static final int RCODE_OK = 0;
    public static final int RCODE_NORMAL = -1;

    /**
     * Used as msg.what for the single message each finished, uncancelled run sends.
     */
    public static final int TID_MSG = 1;

    public static final int CONNECTION_TIME_OUT = (30 * 1000);
    public static final int READ_TIME_OUT = (30 * 1000);

    /**
     * 是否正在运行
     */
    protected boolean mTaskIsRunning = false;
    public static final int TIME_OUT_DEALY = 30 * 1000;
    public static final int TID_TIMEOUT = 2;

    /**
     * Each construction writes these three defaults into the static map, replacing earlier values
     * for those keys, so every instance sends them.
     */
    public HttpTaskRunner() {

        setRequestProperty("connection", "Keep-Alive");
        setRequestProperty("user-agent",
                "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
        setRequestProperty("accept", "*/*");

    }

    /**
     * 是否正在运行
     */
    public boolean isRunning() {
        return mTaskIsRunning;
    }

    public String mErrorInfo;    //错误信息

    /**
     * 子类重载参数
     */
    public void putUrlSubjoins() {
    }

    public void clearUrlSubjion() {
        if (null != mUrlSubjoin) {
            mUrlSubjoin.clear();
        }
    }

    /**
     * Called once per run to build the query string, for example key "a" with value "1 2" gives
     * "a=1+2". Any exception while encoding is swallowed and null returned, which run treats as no
     * query.
     */
    public String urlSubjoin() {

        // Clearing before the subclass refills the list keeps entries from a previous run from
        // being sent twice.
        clearUrlSubjion();

        putUrlSubjoins();

        String ret = null;
        try {
            UrlEncodedFormEntity afxMsg = new UrlEncodedFormEntity(mUrlSubjoin, encode);
            InputStream input = afxMsg.getContent();
            ret = stream2String(input);
            input = null;
        } catch (Exception e) {
        }

        return ret;
    }

    public void putUrlSubjoin(String key, long val) {
        this.putUrlSubjoin(key, String.valueOf(val));
    }

    public void putUrlSubjoin(String key, int val) {
        this.putUrlSubjoin(key, String.valueOf(val));
    }

    public void putUrlSubjoin(String key, String val) {

        // Empty keys and null values are dropped silently; an empty value is kept.
        if (!TextUtils.isEmpty(key) && val != null) {
            if (null == mUrlSubjoin) {
                mUrlSubjoin = new ArrayList<BasicNameValuePair>();
            }

            mUrlSubjoin.add(new BasicNameValuePair(key, val));
        }
    }

    public String mUrl;

    public void putBodys() {
    }

    public void clearBody() {
        if (null != mPostBodyes) {
            mPostBodyes.clear();
        }
    }

    public void putPostBody(String key, long val) {
        this.putPostBody(key, String.valueOf(val));
    }

    public void putPostBody(String key, int val) {
        this.putPostBody(key, String.valueOf(val));
    }

    public void putPostBody(String key, String val) {

        if (!TextUtils.isEmpty(key) && null != val) {

            if (null == mPostBodyes) {
                mPostBodyes = new ArrayList<BasicNameValuePair>();
            }

            mPostBodyes.add(new BasicNameValuePair(key, val));
        }
    }

    /**
     * run calls this on every attempt, so the list is cleared before putBodys refills it;
     * otherwise fields would pile up across retries.
     */
    private String encodedBody() {

        clearBody();
        putBodys();

        String ret = null;

        try {
            UrlEncodedFormEntity afxMsg = new UrlEncodedFormEntity(mPostBodyes, encode);
            InputStream input = afxMsg.getContent();
            ret = stream2String(input);
            input = null;
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Reports the encoded length of the current body list without refilling it, or 0 if encoding
     * throws.
     */
    private long getPostBodyLength() {

        long ret = 0;

        try {
            UrlEncodedFormEntity afxMsg = new UrlEncodedFormEntity(mPostBodyes, encode);
            ret = afxMsg.getContentLength();
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * 保存请求相关参数
     */
    public static void setRequestProperty(String field, String newValue) {
        // The map is static, so a header set here applies to requests from all instances.
        if (null == mRequestPropertys) {
            mRequestPropertys = new HashMap<String, String>();
        }

        mRequestPropertys.put(field, newValue);
    }

    /**
     * 清空请求参数
     */
    public static void clearRequestProperty() {

        if (null != mRequestPropertys) {
            mRequestPropertys.clear();
        }
        // After this the map is null, and run iterates it without a null check, so a property must
        // be set again (constructing a runner does so) before a run.
        mRequestPropertys = null;
    }

    /**
     * 回调事件接口
     */
    public interface OnEventListener {
        /**
         * The message carries this runner in obj, the final mOpCode in arg1 and 0 in arg2.
         */
        public void onFinished(Message msg);
    }

    /**
     * http 请求中断对象
     */
    public class InterruptObject {
        /**
         * Volatile so that cancel called on another thread is seen by the worker thread.
         */
        public volatile boolean mInterrupted = false;

        private boolean isInterrupted() {
            // Thread.interrupted also clears the thread's interrupt flag, so an interrupt of the
            // worker, such as from shutdownNow, is reported once.
            return mInterrupted || Thread.interrupted();
        }

        public void peekInterruptStatus() throws InterruptedException {
            if (isInterrupted()) {
                throw new InterruptedException("User was cancelled the thread");
            }
        }

        public void interrupt() {
            this.mInterrupted = true;
        }

        public void reset() {
            this.mInterrupted = false;
        }
    }

    protected OnEventListener mListener = null;

    public void setOnEventListener(OnEventListener listener) {
        mListener = listener;
    }

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so the runner
     * must be created on such a thread, and onFinished runs there.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (null != mListener) {
                mListener.onFinished(msg);
            }

        }
    };

    private InterruptObject mInterruptObject = new InterruptObject();


    /**
     * 此字段存储通用任务返回结果，任务结束后设置该值
     */
    protected int mOpCode = RCODE_NORMAL;

    /**
     * run calls this first, so a cancel issued before the queued task starts is undone.
     */
    public void reset() {
        mErrorInfo = null;
        mInterruptObject.reset();
    }

    public void cancel() {
        mInterruptObject.interrupt();
    }

    /**
     * mTaskIsRunning is set before queuing, so isRunning is already true while the task waits
     * behind others on the single worker thread.
     */
    public void execute() throws Exception {

        if (TextUtils.isEmpty(mUrl)) {
            throw new IllegalArgumentException("invalid url");
        }
        mTaskIsRunning = true;
        SingleThreadExecutor.getInstance().execute(this);
    }

    /**
     * Clears the running flag after posting, so the flag is false by the time the listener can see
     * the message.
     */
    private void feedbackMsg(int msgId, int operCode, int errorCode) {
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage();
            msg.what = msgId;
            msg.obj = this;
            msg.arg1 = operCode;
            msg.arg2 = errorCode;
            mHandler.sendMessage(msg);
        }
        mTaskIsRunning = false;
    }

    public void run() {

        Log.d("TAG", "HttpTaskRunner.Task->run");

        reset();

        // Resetting to RCODE_NORMAL lets the retry loop start even after an earlier run ended with
        // RCODE_OK.
        mOpCode = RCODE_NORMAL;

        InputStream is = null;

        HttpURLConnection con = null;
        String ret = null;

        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append(mUrl);

        String tmp = urlSubjoin();
        if (!TextUtils.isEmpty(tmp)) {
            Log.d("TAG", "HttpTaskRunner.Task->run->urlSubjoin :" + tmp);
            if (sbUrl.toString().endsWith("?")) {
                sbUrl.append(tmp);
            } else {
                sbUrl.append("?");
                sbUrl.append(tmp);
            }
        }

        Log.d("TAG", "HttpTaskRunner.Task->run->the url is =>" + sbUrl.toString());

        // The post-decrement test passes for 3, 2 and 1 and fails at 0, giving at most three
        // attempts; an HTTP error status such as 404 is retried.
        int retryTime = 3;

        // 未成功时重试，最多3次
        while (mOpCode != RCODE_OK && mOpCode != InterruptCode
                && !mInterruptObject.mInterrupted && retryTime-- > 0) {

            // A NullPointerException here leaves con null, which records -2 for this attempt.
            try {
                //有网络状态下
                con = HttpNetUtils.getConncetion(AppContextSetting.getInst()
                        .getContext(), sbUrl.toString());
            } catch (NullPointerException ne) {
            }

            if (con != null) {

                try {

                    con.setDoInput(true);
                    ret = null;

                    Iterator<Map.Entry<String, String>> it = mRequestPropertys
                            .entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        String field = entry.getKey();
                        String newValue = entry.getValue();
                        con.setRequestProperty(field, newValue);
                    }

                    con.setConnectTimeout(CONNECTION_TIME_OUT);

                    con.setUseCaches(false);
                    con.setDoInput(true);

                    con.setReadTimeout(READ_TIME_OUT);

                    // The body is written only when it encodes to a non-empty string. Without it
                    // setRequestMethod is never called, so the connection keeps
                    // HttpURLConnection's default GET.
                    if (mMethod.equals(HTTP_POST)) {
                        String subjoinBody = encodedBody();

                        if (!TextUtils.isEmpty(subjoinBody)) {
                            Log.d("TAG", subjoinBody);
                            con.setDoOutput(true);
                            con.setRequestMethod(mMethod);
                            con.setInstanceFollowRedirects(true);

                            // Content-Length is the byte count of the body in recv_encode, not its
                            // character count.
                            byte[] _subByte = subjoinBody.getBytes(recv_encode);
                            con.setRequestProperty("Content-Length",
                                    Integer.toString(_subByte.length));

                            DataOutputStream dos = new DataOutputStream(
                                    con.getOutputStream());

                            dos.write(_subByte);
                            dos.flush();
                            dos.close();
                        }
                    }

                    // Cancellation is checked after the upload and again after the status arrives;
                    // once it is seen, InterruptCode ends the loop.
                    this.mInterruptObject.peekInterruptStatus();

                    int responseCode = con.getResponseCode();

                    Log.d("TAG", "DefaultClient->httpRequest->responseCode is ->"
                            + responseCode);

                    this.mInterruptObject.peekInterruptStatus();

                    // Only 200 through 206 count as success; any other status becomes mOpCode as
                    // is.
                    if (responseCode >= 200 && responseCode <= 206) {
                        is = con.getInputStream();
                        if (null != is) {
                            ret = stream2String(is);
                            mOpCode = RCODE_OK;
                        } else {
                            mOpCode = -3;
                        }
                    } else {
                        mOpCode = responseCode;
                    }

                } catch (NullPointerException npe) {
                    // The failure codes are -20 for a null pointer (including a null response
                    // stream), 2 for cancellation, -40 for I/O errors and -50 for anything else.
                    Log.d("TAG", "NullPointerException->" + npe.toString());
                    mOpCode = -20;
                } catch (InterruptedException ie) {
                    Log.d("TAG", "InterruptedException->" + ie.toString());
                    mOpCode = InterruptCode;
                } catch (IOException ioex) {
                    Log.d("TAG", "IOException->" + ioex.toString());
                    mOpCode = -40;
                } catch (Exception ex) {
                    Log.d("TAG", "Exception->" + ex.toString());
                    mOpCode = -50;
                } finally {

                    // Each attempt closes its stream and disconnects, so a retry opens a fresh
                    // connection.
                    if (null != is) {
                        try {
                            is.close();
                        } catch (IOException ioe) {
                        }
                        is = null;
                    }

                    if (null != con) {
                        con.disconnect();
                        con = null;
                    }
                }

            } else {
                mOpCode = -2;
            }
        }
        Log.d("TAG", "http task request error code is -> " + mOpCode);

        // parse runs even when the body is empty; a JSONException there turns success into -1000
        // and takes the error path.
        if (mOpCode == RCODE_OK) {

            if (!TextUtils.isEmpty(ret)) {
                Log.d("TAG", ret);
            } else {
                Log.d("TAG", "ret is null--------------------------------");
                mErrorInfo = "数据返回异常，请稍候重试";
            }
            try {
                parse(ret);
            } catch (JSONException e) {
                mOpCode = -1000;
                networkError(mOpCode);
            }
        } else {
            networkError(mOpCode);
        }

        // A run cancelled at this point sends no message, so the listener never hears about it;
        // only the running flag is cleared.
        try {
            this.mInterruptObject.peekInterruptStatus();
        } catch (InterruptedException ie) {
            this.mTaskIsRunning = false;
            return;
        }

        this.feedbackMsg(TID_MSG, mOpCode, 0);
    }

    /**
     * 子类重载解析结果
     */
    public void parse(String response) throws JSONException {

    }

    /**
     * 网络请求错误处理
     */
    public void networkError(final int code) {

        // Subclasses can override this to set their own message; the default replaces any earlier
        // mErrorInfo.
        mErrorInfo = "网络请求发生异常，请确认网络正常";

    }

    /**
     * 将输入流按 recv_encode 读为字符串，行间以换行连接
     */
    private String stream2String(InputStream stream)
            throws InterruptedException, IOException, NullPointerException {

        Log.d("TAG", "ResponseFirst->asString()");

        // The NullPointerException surfaces in run as code -20.
        if (null == stream) {
            Log.d("TAG", "ResponseFirst->asString()->null == stream->");
            throw new NullPointerException();
        }

        BufferedReader br = new BufferedReader(new InputStreamReader(stream,
                recv_encode));

        StringBuffer buf = new StringBuffer();
        String line = br.readLine();

        // Lines are joined with "\n" and no trailing newline, so "a\r\nb\n" becomes "a\nb".
        while (null != line) {
            buf.append(line);

            line = br.readLine();

            if (null != line) {
                buf.append("\n");
            }
        }

        return buf.toString();
    }
}
