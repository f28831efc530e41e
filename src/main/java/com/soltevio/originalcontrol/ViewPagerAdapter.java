/*
 * Serves a fixed list of prebuilt views as pages: each view is its own page key, added to the
 * container when paged in and removed when paged out.
 */
package com.soltevio.originalcontrol;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组现成的 View 为页面的翻页适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
	private final List<View> pageViews;

	public ViewPagerAdapter(List<View> pageViews) {
		// Keeps the caller's list itself, so later changes to that list change what getCount and
		// instantiateItem see.
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
		// A view can have only one parent, so destroyItem must remove it before it can be added
		// again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
