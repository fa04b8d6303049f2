/*
 * Supplies a ViewPager with fragments from a fixed list and tab titles from a string array
 * resource, and remembers which fragment the pager reports as current.
 */
package com.ralvomex.air.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ralvomex.air.base.BaseFragment;
import com.ralvomex.air.manager.ActivityStack;
import com.ralvomex.kdcd.R;

import java.util.List;

public class PagerAdapter extends FragmentStatePagerAdapter {

	private List<BaseFragment> fragments = null;
	/**
	 * 是否更新
	 */
	private boolean isUpdateData = false;

	private String[] tabMsgStr;

	public PagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
		// Titles come from the resources of the activity on top of ActivityStack, so such an
		// activity must exist when the adapter is built.
		tabMsgStr = ActivityStack.getInstance().getLastActivity().getResources()
				.getStringArray(R.array.local_browse_list);
	}

	private BaseFragment currentFragment;

	@Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Holds on to the fragment the pager reports as primary, replacing it only when it
		// changes.
		if (object != null && !object.equals(currentFragment)) {
			currentFragment = (BaseFragment) object;
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override public Fragment getItem(int position) {
		// A position out of range or a null list yields a blank Fragment instead of an exception.
		Fragment fragment = new Fragment();
		if (fragments != null && position < fragments.size()) {
			fragment = fragments.get(position);
		}
		return fragment;
	}

	@Override public CharSequence getPageTitle(int position) {
		// The title array must have an entry for each position below getCount.
		return tabMsgStr[position];
	}

	@Override public int getItemPosition(Object object) {
		// When set, returns POSITION_NONE so that notifyDataSetChanged rebuilds every page instead
		// of keeping the existing ones.
		if (isUpdateData) {
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override public int getCount() {
		if (fragments == null) {
			return 0;
		}
		return fragments.size();
	}
}
