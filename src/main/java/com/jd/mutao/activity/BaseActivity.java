/*
 * Base of the app's activities: onCreate creates one loading dialog and then calls the subclass's
 * initView. Subclasses show and hide the dialog through the two methods below, and it is dismissed
 * again when the activity is destroyed.
 */
package com.jd.mutao.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jd.mutao.R;
import com.jd.mutao.custome_component.LoadingDialog;

/**
 * 所有界面的基类：子类在 super.onCreate 之前 setContentView，这里随后调用 initView()
 */
public abstract class BaseActivity extends FragmentActivity {

	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingDialog = new LoadingDialog(this, R.style.loadingDialog);
		initView();
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}

	protected abstract void initView();

	// 内容文字不显示，加载框样式固定（同 BaseFragment）
	public void showProgressDialog(String content) {
		// The dialog is not shown twice, nor once the activity is finishing.
		if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !isFinishing()) {
			mLoadingDialog.show();
		}
	}

	// 也会在网络回调的线程里调用
	public void dismissProgressDialog() {
		// The check and the dismiss both run on the UI thread, so this method may be called from
		// any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}
		});
	}
}
