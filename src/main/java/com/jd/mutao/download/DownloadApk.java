/*
 * Downloads an APK over HTTP on a background thread into external storage, shows percent progress
 * in a notification, and on success opens the package installer through startActivityForResult.
 * The caller sets the URL and then calls start; the target directory and file name are read from
 * the DownloadManagerWraper singleton, which must already hold them when the thread runs. Progress
 * updates, the installer launch and the listener callback are posted to the UI thread with
 * runOnUiThread. Failures are turned into a readable message stored in the static errorInfo.
 */
package com.jd.mutao.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.jd.mutao.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class DownloadApk {
    /**
     * Passed to startActivityForResult so the hosting Activity can recognize the result coming
     * back from the installer screen.
     */
    public static final int DOWNLOAD_APK_REQUEST_CODE = 15;
    /**
     * The same id is used for every notify and cancel, so progress updates replace one
     * notification instead of adding new ones.
     */
    private static final int NOTIFICATION_ID = 162;
    public static String TAG = DownloadApk.class.getSimpleName();
    //代理
    static String proxyHost = Proxy.getDefaultHost();
    /**
     * The default proxy host and port are read once, when the class loads, and getConnection
     * applies them to every request.
     */
    static int proxyPort = Proxy.getDefaultPort();
    /**
     * Static, so it is shared by all instances; each download resets it to an empty string and
     * overwrites it with a message plus the exception text on failure.
     */
    private static String errorInfo;
    /**
     * Connect and read timeouts are each 60,000 ms.
     */
    private static int connectionTimeout = 60 * 1000;
    private static int readTimeout = 60 * 1000;
    private Activity context;
    private String downloadUrl;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    /**
     * Last percent shown in the notification; it is only changed inside Runnables run on the UI
     * thread.
     */
    private int mProgress;
    /**
     * Checked once per buffer read; when true the write loop closes the file and ends the thread
     * without any callback.
     */
    private boolean isStop = false;
    private DownloadApkStateListener listener;
    /**
     * Becomes true only when the read loop reaches end of stream without isStop; it decides
     * between launching the installer and only notifying the listener.
     */
    private boolean success = false;

    /**
     * Builds the notification with a custom RemoteViews layout and a 0 of 100 progress bar; it is
     * not shown until the download starts writing the file.
     */
    public DownloadApk(Activity context) {
        this.context = context;

        mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotification = new Notification();
        mNotification.icon = R.drawable.ic_launcher;
        mNotification.contentView = new RemoteViews(this.context.getPackageName(), R.layout.layout_download_notification);
        mNotification.contentView.setImageViewResource(R.id.layout_download_notification_image,
                R.drawable.ic_launcher);
        mNotification.contentView.setTextViewText(R.id.layout_download_notification_apk_text,
                "正在下载...");
        mNotification.contentView.setProgressBar(R.id.layout_download_notification_apk_progressbar, 100, mProgress,
                false);
    }

    /**
     * 封装 HttpURLConnection,如果用于下载APK：
     * 1、需要这个Connection的inputStream获取下载资源
     * 2、本方法设置了相关参数
     * 3、请自行调用disconnect()
     *
     * @param url
     * @return
     */
    public static HttpURLConnection getConnection(String url) {
        // Returns null when the URL is empty or when creating or opening the connection throws, so
        // callers must expect null; the connection is not yet connected on return.
        HttpURLConnection con = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                // 判断是否设置了代理
                if (TextUtils.isEmpty(proxyHost)) {
                    con = (HttpURLConnection) (new URL(url)).openConnection();
                } else {
                    // createUnresolved leaves the proxy host name unresolved here, so its lookup
                    // happens when the connection is made.
                    java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP,
                            InetSocketAddress.createUnresolved(proxyHost, proxyPort));
                    con = (HttpURLConnection) (new URL(url)).openConnection(p);
                }

                con.setConnectTimeout(connectionTimeout);
                con.setReadTimeout(readTimeout);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return con;
    }

    private void download() {
        downloadUrl += "?1=1";
        if (!TextUtils.isEmpty(downloadUrl)) {
            new Thread() {

                @Override
                public void run() {
                    // The target path is the external storage root, the wrapper's path, "/" and
                    // the wrapper's APK name; with root "/sdcard", path "/mutao" and name
                    // "app.apk" it becomes "/sdcard/mutao/app.apk".
                    StringBuilder sbFilePath = new StringBuilder();
                    sbFilePath.append(Environment.getExternalStorageDirectory().getAbsolutePath());
                    sbFilePath.append(DownloadManagerWraper.getInstance().getPath());
                    sbFilePath.append("/");
                    File directory = new File(sbFilePath.toString());
                    // Only the directory part is created here, before the file name is appended.
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    sbFilePath.append(DownloadManagerWraper.getInstance().getAPKName());
                    final String leBookFileName = sbFilePath.toString();

                    errorInfo = "";

                    HttpURLConnection connection = null;

                    try {
                        // A null connection from getConnection makes getResponseCode throw, which
                        // lands in the catch-all below.
                        connection = DownloadApk.getConnection(downloadUrl);

                        int responseCode = connection.getResponseCode();
                        // Any status from 200 to 206 is accepted as a success.
                        if (responseCode >= 200 && responseCode <= 206) {
                            InputStream is = connection.getInputStream();
                            // The content length is the denominator of the percent, so an unknown
                            // or zero length skips writing entirely, leaves success false and only
                            // reaches the listener.
                            final long size = connection.getContentLength();

                            BufferedInputStream bis = new BufferedInputStream(is);

                            if (bis != null && size > 0) {
                                File file = new File(leBookFileName);

                                // An old file with the same name is removed so createNewFile
                                // starts an empty file.
                                if (file.exists()) {
                                    file.delete();
                                }

                                try {
                                    file.createNewFile();
                                    FileOutputStream fileOutputStream = null;
                                    try {
                                        fileOutputStream = new FileOutputStream(file);

                                        if (fileOutputStream != null) {
                                            // The notification first appears here, once the output
                                            // file is open.
                                            mNotificationManager.notify(NOTIFICATION_ID, mNotification);

                                            long count = 0;

                                            try {
                                                // Reads in 4 KB chunks and posts one UI Runnable per
                                                // chunk.
                                                byte[] buf = new byte[1024 * 4];
                                                int ch;
                                                while ((ch = bis.read(buf)) != -1) {
                                                    if (!isStop) {
                                                        fileOutputStream.write(buf, 0, ch);
                                                        count += ch;
                                                        // The running count is copied into a final local
                                                        // because the anonymous Runnable can only capture
                                                        // effectively final values.
                                                        final long progressL = count;
                                                        context.runOnUiThread(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                // For example 512,000 of 1,024,000 bytes gives 50;
                                                                // the notification is redrawn only when the percent
                                                                // is at least 2 above the last shown value, so with
                                                                // mProgress at 10 a value of 11 is skipped and 12 is
                                                                // shown, which limits notify calls.
                                                                int progress = (int) ((progressL * 100) / size);
                                                                if (progress > mProgress + 1) {
                                                                    mProgress = progress;
                                                                    mNotification.contentView.setProgressBar(
                                                                            R.id.layout_download_notification_apk_progressbar,
                                                                            100, progress, false);
                                                                    mNotification.contentView.setTextViewText(
                                                                            R.id.layout_download_notification_apk_percent,
                                                                            progress + "%");
                                                                    mNotificationManager.notify(NOTIFICATION_ID,
                                                                            mNotification);
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // On stop, the file is flushed and closed and run
                                                        // returns, so neither the installer nor the listener
                                                        // is invoked; the finally block still disconnects.
                                                        if (fileOutputStream != null) {
                                                            fileOutputStream.flush();
                                                            fileOutputStream.close();
                                                        }

                                                        return;
                                                    }
                                                }

                                                if (!isStop) {
                                                    success = true;
                                                }
                                            } catch (IOException e) {
                                                // A read or write failure keeps success false; the
                                                // stream is still flushed and closed below.
                                                errorInfo = "网络读取异常\n\n异常信息如下：\n" + e.toString();
                                            }

                                            fileOutputStream.flush();
                                            fileOutputStream.close();
                                        }
                                    } catch (FileNotFoundException e) {
                                        errorInfo = "写入文件[" + leBookFileName + "]失败\n\n异常信息如下：\n" + e.toString();
                                        // The notification is removed when the output file cannot
                                        // be opened.
                                        mNotificationManager.cancel(NOTIFICATION_ID);
                                    }
                                } catch (IOException e) {
                                    errorInfo = "文件[" + leBookFileName + "]创建失败\n\n异常信息如下：\n" + e.toString();
                                }

                            }
                        } else {
                            // A non-2xx status is recorded with its code and no file is written.
                            errorInfo = "服务端返回异常,返回码：" + responseCode;
                        }
                    } catch (Exception e) {
                        if (e instanceof ConnectException) {
                            errorInfo = "连接服务器失败";
                        } else if (e instanceof SocketTimeoutException) {
                            errorInfo = "连接服务器超时";
                        } else if (e instanceof SocketException) {
                            String info = e.getMessage();

                            // The SocketException message is matched by keyword in this order, and
                            // the first keyword found picks the message.
                            if (!TextUtils.isEmpty(info)) {
                                if (info.contains("refused")) {
                                    errorInfo = "连接服务器被拒绝";
                                } else if (info.contains("close")) {
                                    errorInfo = "连接被关闭";
                                } else if (info.contains("reset")) {
                                    errorInfo = "数据读写出错";
                                } else if (info.contains("pipe")) {
                                    errorInfo = "网络异常";
                                } else {
                                    errorInfo = "连接服务器异常";
                                }
                            } else {
                                errorInfo = "未知错误 2";
                            }
                        } else {
                            errorInfo = "未知错误 1 ";
                        }

                        // The logged URL includes the appended suffix.
                        Log.e(TAG, "Exception url ->" + downloadUrl, e);

                        errorInfo += "\n\n异常信息如下：\n" + e.toString();
                    } finally {
                        // Runs on every path, including the early return on stop, so the
                        // connection is always released.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }

                    // The flag is reset before the UI post so a reused instance starts its next
                    // download with success false.
                    if (success) {
                        success = false;

                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Opens the saved file through a file Uri with the APK MIME type
                                // so the system installer handles it; the listener is told
                                // afterwards.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(new File(leBookFileName)),
                                        "application/vnd.android.package-archive");
                                context.startActivityForResult(intent, DOWNLOAD_APK_REQUEST_CODE);
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        });
                    } else {
                        // On any failure the listener is still called on the UI thread, so the
                        // caller learns that the thread ended.
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        });
                    }
                }
            }.start();
        }
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Returns at once: with an Activity the download runs on its own thread, and without one the
     * listener is called immediately on the calling thread.
     */
    public void start(DownloadApkStateListener listener) {
        if (context != null) {
            this.listener = listener;
            download();
        } else if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Replaces the listener; start also overwrites it.
     */
    public void setListener(DownloadApkStateListener listener) {
        this.listener = listener;
    }

    /**
     * onFinish runs on the UI thread after success or failure, and not when the download is
     * stopped.
     */
    public interface DownloadApkStateListener {
        void onFinish();
    }

}
