/*
 * Serves pages from the FragmentData array it was given: getCount is the array's length, getItem
 * returns the stored fragment and getPageTitle the stored title. A tab row built from this adapter
 * therefore shows those titles in array order.
 */
package com.veltatix.baselibrary.core.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of fragments, each with its tab title, for a ViewPager and its tab row.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The array is not copied, so later changes to it or to its entries show through.
     */
    private final FragmentData[] datas;

    public TabFragmentAdapter(FragmentData[] datas, FragmentManager fm) {
        super(fm);
        this.datas = datas;
    }

    /**
     * Does the same as the constructor.
     */
    public static TabFragmentAdapter creatFromData(FragmentData[] datas, FragmentManager fm) {
        return new TabFragmentAdapter(datas, fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same fragment instance for a position every time. FragmentPagerAdapter asks
        // for one only when it holds no fragment for that page.
        return datas[position].fragment;
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return datas[position].title;
    }

    /**
     * One page: its tab title and its fragment.
     */
    public static class FragmentData {
        public String title;
        public final Fragment fragment;

        public FragmentData(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        /** Changes the tab's title; the tab row shows it after its notifyDataSetChanged. */
        public void setTitle(String title) {
            // A plain field write that notifies nothing by itself.
            this.title = title;
        }
    }
}
