/*
 * Base for fragments hosted in MainFragment. It keeps a typed reference to that host activity and
 * cancels the shared toast when the fragment is destroyed.
 */
package com.jd.thirdpart.im.ui.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jd.thirdpart.im.ui.util.ToastUtil;

public class BaseFragment extends Fragment {
	private static final String TAG = BaseFragment.class.getSimpleName();
	protected MainFragment mMainFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast runs only when the host is a MainFragment, so under any other activity
		// mMainFragment stays null and subclasses must check it.
		if (getActivity() instanceof MainFragment) {
			mMainFragment = (MainFragment) getActivity();
		}
	}

	@Override
	public void onDestroy() {
		if (ToastUtil.mToast != null) {
			ToastUtil.mToast.cancel();
		}
		super.onDestroy();
	}
}
