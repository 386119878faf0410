/*
 * Hosts three tab fragments in a paging container and keeps the tab bar, the visible fragment and
 * two red badges in step. showTab is the single path that changes tabs. It moves the pager without
 * animation, marks the tab button as selected, and calls onShow or onHide on the fragments. A
 * static reference to the live instance lets other code reach it. Touch events pass through the
 * registered listeners before normal dispatch. Activity results with request codes 1 to 6 are
 * forwarded to the third fragment.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.jd.mutao.R;
import com.jd.mutao.adapter.ViewPagerAdapter;
import com.jd.mutao.custome_component.MutaoViewPager;
import com.jd.mutao.download.DownloadManagerWraper;
import com.jd.mutao.fragment.BaseFragment;
import com.jd.mutao.fragment.FellInLoveFragment;
import com.jd.mutao.fragment.MyTerritoryFragment;
import com.jd.mutao.fragment.ProgramFragment;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.utils.IMChatUtil;
import com.jd.mutao.protocaldata.NewStateData;

import java.util.ArrayList;
import java.util.List;

/** 主界面：底部三个标签（线下活动、一见钟情、我的地盘），每个标签一个 Fragment */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate. onDestroy clears it only if it still points at this instance, so destroying
	 * an older instance cannot wipe a newer one.
	 */
	public static MainActivity sMainActivity;

	/** 触摸事件先交给注册的监听（一见钟情的滑动手势） */
	public interface OnTouchListener {
		boolean onTouchListener(MotionEvent ev);
	}

	/**
	 * Tab button ids in the same order as mFragments: index i here belongs to fragment i. showTab
	 * indexes this array by the fragment count, so the two must have the same length.
	 */
	private static final int[] TABS = { R.id.layout_tab_bar_tab_1_rl, R.id.layout_tab_bar_tab_2_rl,
			R.id.layout_tab_bar_tab_3_rl };

	private List<OnTouchListener> mTouchListeners = new ArrayList<OnTouchListener>();
	private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
	private MutaoViewPager mViewPager;
	private View mFellInLoveRedIcon;
	private View mMyTerritoryRedIcon;
	/**
	 * -1 means no tab has been shown yet. onResume relies on this to schedule the first showTab(0)
	 * only once.
	 */
	private int mCurrentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		sMainActivity = this;
		setContentView(R.layout.activity_framework_main);
		super.onCreate(savedInstanceState);
		DownloadManagerWraper.create(this);
		// 登录后聊天也登录（用登录时存下的pin和密码），新消息才能收到
		IMChatUtil.ChatLogin(getApplicationContext());
	}

	@Override
	protected void initView() {
		mFragments.add(new ProgramFragment());
		mFragments.add(new FellInLoveFragment());
		mFragments.add(new MyTerritoryFragment());
		mViewPager = (MutaoViewPager) findViewById(R.id.activity_framework_main_viewpager);
		// With three fragments the limit is 2, so every page stays alive and none is rebuilt when
		// switching tabs.
		mViewPager.setOffscreenPageLimit(mFragments.size() - 1);
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragments));
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		mFellInLoveRedIcon = findViewById(R.id.layout_tab_bar_tab_2_red_icon);
		mMyTerritoryRedIcon = findViewById(R.id.layout_tab_bar_tab_3_red_icon);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCurrentTab < 0) {
			// 第一次显示要等三个 Fragment 都走完 onActivityCreated
			mViewPager.post(new Runnable() {
				@Override
				public void run() {
					// Runs pending fragment transactions immediately, so the fragments are
					// attached before onShow is called on them.
					getSupportFragmentManager().executePendingTransactions();
					// Checked again inside the posted runnable because a tab click may already
					// have shown a tab before this runs.
					if (mCurrentTab < 0) {
						showTab(0);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		if (sMainActivity == this) {
			sMainActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			// Clicking the tab that is already selected does nothing.
			if (TABS[i] == v.getId() && i != mCurrentTab) {
				showTab(i);
			}
		}
	}

	/** 显示第 index 个标签，其余的隐藏 */
	private void showTab(int index) {
		// false switches pages without the scroll animation.
		mViewPager.setCurrentItem(index, false);
		for (int i = 0; i < mFragments.size(); i++) {
			findViewById(TABS[i]).setSelected(i == index);
			if (i == index) {
				mFragments.get(i).onShow();
			} else if (mFragments.get(i).isShow()) {
				mFragments.get(i).onHide();
			}
		}
		mCurrentTab = index;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Iterates over a copy, so a listener can register or unregister during the call without a
		// ConcurrentModificationException. The first listener that returns true consumes the event
		// and normal dispatch is skipped.
		for (OnTouchListener listener : new ArrayList<OnTouchListener>(mTouchListeners)) {
			if (listener.onTouchListener(ev)) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void registerMyTouchListener(OnTouchListener listener) {
		// Duplicate registrations are ignored, so each listener sees each event at most once.
		if (!mTouchListeners.contains(listener)) {
			mTouchListeners.add(listener);
		}
	}

	public void unRegisterMyTouchListener(OnTouchListener listener) {
		mTouchListeners.remove(listener);
	}

	/** 新活动、新朋友、新钟情的状态（在网络线程里调用），存下来并显示红点；失败时为 null */
	public void setIsHasNewActivity(final NewStateData.NewState state) {
		if (state == null) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Integer.valueOf(1).equals treats a null flag as false instead of failing on
				// unboxing. Only the value 1 counts as new.
				boolean newActivity = Integer.valueOf(1).equals(state.getNewActivity());
				boolean newFriend = Integer.valueOf(1).equals(state.getNewFriend());
				boolean newFindMe = Integer.valueOf(1).equals(state.getNewFindMe());
				SharedPreferences.Editor editor = SharedPreferencesWraper.getDefaultSharedPreferences().edit();
				editor.putBoolean("newActivity", newActivity);
				editor.putBoolean("newFriend", newFriend);
				editor.putBoolean("newFindMe", newFindMe);
				editor.commit();
				// The second tab's badge combines two flags. For example, newFriend false and
				// newFindMe true still show it. The third tab's badge follows newActivity alone.
				setFellInLoveRedIcon(newFriend || newFindMe);
				setMyTerritoryRedIcon(newActivity);
			}
		});
	}

	public void setFellInLoveRedIcon(boolean show) {
		mFellInLoveRedIcon.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setMyTerritoryRedIcon(boolean show) {
		mMyTerritoryRedIcon.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 头像拍照、相册、裁剪是用本界面启动的（请求码1到6），结果交给我的地盘 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes outside 1 to 6 are not forwarded. Index 2 is the third fragment added in initView.
		if (requestCode >= 1 && requestCode <= 6) {
			mFragments.get(2).onActivityResult(requestCode, resultCode, data);
		}
	}
}
