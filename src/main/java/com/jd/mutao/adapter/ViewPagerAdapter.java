/*
 * Pages a fixed list of fragments. getItem returns the fragment at a position in the list given to
 * the constructor, and getCount is the list size, or zero for a null list.
 */
package com.jd.mutao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.jd.mutao.fragment.BaseFragment;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
	
	private List<BaseFragment> mListViews;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction;
	private Fragment mCurrentPrimaryItem;
	public ViewPagerAdapter(FragmentManager fm, List<BaseFragment> mListViews){
		super(fm);	
        this.mFragmentManager = fm;		
		this.mListViews = mListViews;
      
	}

	/**
	 * Left empty, so FragmentPagerAdapter's own destroyItem does not run and a fragment paged out
	 * of range stays attached.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {	
		
	}

	@Override
	public int getCount() {
		return mListViews == null ? 0 : mListViews.size();
	}

	@Override
	public Fragment getItem(int arg0) {
		
		return mListViews.get(arg0);
	}

}
