/*
 * Abstract base for the app's fragments that logs each lifecycle callback through Debug and, once
 * the host activity exists, prepares a context, an inflater and two dialogs before calling the
 * subclass's initView. Subclasses supply view setup, click handling, a data Bundle and show/hide
 * hooks, and own mIsShow, which this class only reads.
 */
package com.jd.mutao.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.mutao.R;
import com.jd.mutao.custome_component.LoadingDialog;
import com.jd.mutao.debug.Debug;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected ProgressDialog mProgressDialog = null;
	protected LoadingDialog mLoadingDialog = null;
	/**
	 * Filled in onActivityCreated, so it is null in earlier callbacks.
	 */
	protected Context mActivity;

	protected boolean mIsShow = false;

	protected LayoutInflater mInflater;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAttach(Activity activity) {
		Debug.d("onAttach()");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Debug.d("onCreate()");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Debug.d("onCreateView()");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Debug.d("onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
		// All of these fields are set before initView runs, so a subclass's initView can rely on
		// mActivity, mInflater and both dialogs.
		mActivity = getActivity();
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setIndeterminate(true);
		// Not cancelable, so the back key cannot close it.
		mProgressDialog.setCancelable(false);
		CreatLoadingWindow();
		initView();

	}

	@Override
	public void onStart() {
		super.onStart();
		Debug.d("onStart()");
	}

	@Override
	public void onResume() {
		super.onResume();
		Debug.d("onResume()");
	}

	@Override
	public void onPause() {
		super.onPause();
		Debug.d("onPause()");
	}

	@Override
	public void onStop() {
		super.onStop();
		Debug.d("onStop()");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Debug.d("onDestroyView()");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog so it does not stay open after the fragment is destroyed;
		// mProgressDialog is left alone.
		dismissProgressDialog();
		Debug.d("onDestroy()");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Debug.d("onDetach()");
	}

	// The content text is not shown; the loading dialog has a fixed look.
	public void showProgressDialog(String content) {
		// Calls before onActivityCreated do nothing because the dialog is still null, and a call
		// while it is already showing is skipped.
		if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	/**
	 * Sets the message of mProgressDialog, not of the loading dialog that showProgressDialog
	 * displays.
	 */
	public void changeProgressDialogContent(String content) {
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(content);
		}
	}

	public void dismissProgressDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	private void CreatLoadingWindow() {
		mLoadingDialog = new LoadingDialog(mActivity, R.style.loadingDialog);

	}

	/**
	 * Empty by default; subclasses may override it.
	 */
	public void onPhoneStateChange(int state) {
	}

	protected abstract void initView();

	public abstract Bundle getData();

	@Override
	public abstract void onClick(View v);

	public abstract void onShow();

	public abstract void onHide();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns false unless a subclass has set mIsShow.
	 */
	public boolean isShow() {
		return mIsShow;
	}
}
