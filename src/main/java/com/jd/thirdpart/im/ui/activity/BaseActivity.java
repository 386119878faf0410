/*
 * Base class for the app's screens: on creation it hides the window title and registers its own
 * NotifyActivitysBroadcast with LocalBroadcastManager for the single action
 * "com.jd.im.notify.finish". On destruction it cancels the toast shared through ToastUtil and
 * unregisters that receiver.
 */
package com.jd.thirdpart.im.ui.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.jd.thirdpart.im.ui.NotifyActivitysBroadcast;
import com.jd.thirdpart.im.ui.util.ToastUtil;

public abstract class BaseActivity extends Activity {
    private final String TAG = "TAG";

    private NotifyActivitysBroadcast mNotifyBroadcast;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉系统顶部标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The receiver must exist before registerAppReceiver runs, because registration passes
        // this field.
        mNotifyBroadcast = new NotifyActivitysBroadcast(BaseActivity.this);
        registerAppReceiver();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onDestroy() {
        // ToastUtil.mToast is static, so any toast still showing is cancelled when this screen
        // goes away.
        if (ToastUtil.mToast != null) {
            ToastUtil.mToast.cancel();
        }
        // Errors from unregistering are swallowed so that super.onDestroy always runs.
        try {
            unregisterAppReceiver();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * 注册通知广播的接收器
     */
    private void registerAppReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jd.im.notify.finish");
        LocalBroadcastManager.getInstance(BaseActivity.this).registerReceiver(mNotifyBroadcast,
                filter);
    }

    private void unregisterAppReceiver() {
        try {
            LocalBroadcastManager.getInstance(BaseActivity.this).
                    unregisterReceiver(mNotifyBroadcast);
        } catch (Exception e) {
        }
    }

}
