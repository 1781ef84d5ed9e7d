/*
 * Backs a ViewPager with the given fragments; page i shows frags.get(i), and the page count is the
 * list's size.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, one page per fragment.
 */
public class CollectionAdapter extends FragmentPagerAdapter {

	private List<Fragment> frags;

	public CollectionAdapter(FragmentManager fm, List<Fragment> frags) {
		super(fm);
		// The list is stored by reference, so it must not be null and its order fixes which
		// fragment shows on which page.
		this.frags = frags;
	}

	@Override
	public Fragment getItem(int position) {
		return frags.get(position);
	}

	@Override
	public int getCount() {
		return frags.size();
	}

}
