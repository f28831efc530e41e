/*
 * Builds a paged emoji keyboard from the emoji names in NvInputTextCtrlUtils. The names are split
 * into grid pages of 34 emoji plus a back/delete cell, set in a pager between two blank
 * transparent pages, with a row of indicator dots below. Construction runs its init steps in a
 * fixed order and then applies a default height of 500. Swiping onto either blank page bounces
 * back to the nearest real page. The current field maps the pager position to that page's adapter,
 * so an item click is reported to the listener as an emoji id or as a delete.
 */
package com.soltevio.originalcontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class EmotionView extends RelativeLayout implements
		AdapterView.OnItemClickListener {

	private EmojiPageView vp_face;
	private LinearLayout layout_point;
	private ArrayList<ImageView> pointViews;
	private ArrayList<View> pageViews;
	/**
	 * One adapter per real page, in pager order; index i belongs to pager position i + 1 because
	 * position 0 is the leading blank page.
	 */
	private List<EmojiAdapter> EmojiAdapters;

	/**
	 * Index into EmojiAdapters of the page on screen, i.e. pager position minus one.
	 */
	private int current = 0;
	private Context context;
	private int viewHeight = -1;

	private int pointItemW = 18;
	/**
	 * Height of the dot row, which setViewHeight subtracts from the total to get the grid height.
	 */
	private int pointItemH = 45;

	/**
	 * onCorpusSelected receives an emoji id, which for emoji is its index in m_emotionArray;
	 * onCorpusDeleted fires for the back cell.
	 */
	public interface OnCorpusSelectedListener {
		public void onCorpusSelected(int id);

		public void onCorpusDeleted();
	}

	private OnCorpusSelectedListener mListener;

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	public EmotionView(Context context) {
		super(context);
		this.context = context;
		onCreate();
	}

	public EmotionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		onCreate();
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public void setViewHeight(int height) {
		// Only a real change recalculates the layout and invalidates the grids.
		if (viewHeight != height) {
			viewHeight = height;

			int EmojiViewHeight = height - pointItemH;

			RelativeLayout.LayoutParams LP_FF = (RelativeLayout.LayoutParams) vp_face
					.getLayoutParams();
			LP_FF.height = EmojiViewHeight;
			vp_face.setLayoutParams(LP_FF);

			// Five rows share the grid height: the default 500 leaves 455 for the grid, giving
			// 91-pixel cells.
			int itemHeight = EmojiViewHeight / 5;
			for (int i = 0; i < pageViews.size(); i++) {
				// The blank pages at both ends are plain Views and are skipped.
				if (pageViews.get(i) instanceof GridView) {
					GridView gridV = (GridView) pageViews.get(i);
					EmojiAdapter emoad = (EmojiAdapter) gridV.getAdapter();
					if (emoad != null) {
						emoad.itemHeight = itemHeight;
						// Invalidating makes each grid request its cells again, so the new
						// itemHeight reaches recycled cells.
						emoad.notifyDataSetInvalidated();
					}
				}
			}
		}
	}

	private void onCreate() {

		// Order matters: pages must exist before the dots (one per page) and before the pager
		// adapter is set, and setViewHeight needs both vp_face and pageViews.
		Init_View();
		Init_viewPager();
		Init_Point();
		Init_Data();

		// 设置默认高度
		setViewHeight(500);
	}

	private void Init_View() {
		vp_face = new EmojiPageView(context);
		vp_face.setId(NvInputTextCtrlUtils.GetCtrlID());
		layout_point = new LinearLayout(context);
		layout_point.setOrientation(LinearLayout.HORIZONTAL);
		layout_point.setGravity(Gravity.CENTER);
		layout_point.setId(NvInputTextCtrlUtils.GetCtrlID());

		RelativeLayout.LayoutParams LP_FF = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(vp_face, LP_FF);

		RelativeLayout.LayoutParams RP_FF = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Both views get ids from GetCtrlID so that the dot row can be placed below the pager with
		// RelativeLayout.BELOW.
		RP_FF.addRule(RelativeLayout.BELOW, vp_face.getId());
		addView(layout_point, RP_FF);
	}

	private void Init_viewPager() {
		pageViews = new ArrayList<View>();
		View nullView1 = new View(this.context);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		EmojiAdapters = new ArrayList<EmojiAdapter>();
		ArrayList<EmojiItem> pageData = new ArrayList<EmojiItem>();

		// m_emotionArray must be assigned before any EmotionView is constructed, since this loop
		// reads its length.
		for (int i = 0; i < NvInputTextCtrlUtils.m_emotionArray.length; i++) {
			EmojiItem emojiItem = new EmojiItem();
			emojiItem.setId(i);
			emojiItem.setItemName(NvInputTextCtrlUtils.m_emotionArray[i]);
			pageData.add(emojiItem);

			// a page is built once it is full or the last emoji was added
			if (pageData.size() >= 34 || i == NvInputTextCtrlUtils.m_emotionArray.length - 1) {

				int currentSize = pageData.size();

				// A short last page is padded with filler items (id -1) up to 34, and the back
				// cell then makes 35 = 7 columns × 5 rows; e.g. 40 emoji give one full page and a
				// second page of 6 emoji, 28 fillers and the back cell.
				for (int j = currentSize; j < 34; j++) {
					EmojiItem item = new EmojiItem();
					item.setId(-1);
					pageData.add(item);
				}
				EmojiItem item = new EmojiItem();
				item.setId(NvInputTextCtrlUtils.SPACE_BACK_ID);
				pageData.add(item);

				GridView view = new GridView(context);
				EmojiAdapter adapter = new EmojiAdapter(context, pageData);
				view.setAdapter(adapter);
				EmojiAdapters.add(adapter);
				view.setOnItemClickListener(this);
				view.setNumColumns(NvInputTextCtrlUtils.NumColumnsPerPage);
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setHorizontalSpacing(1);
				view.setVerticalSpacing(1);
				view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				view.setCacheColorHint(0);
				view.setPadding(5, 0, 5, 0);
				view.setSelector(new ColorDrawable(Color.TRANSPARENT));
				view.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				view.setGravity(Gravity.CENTER);
				pageViews.add(view);

				// The list is reused for the next page; each adapter keeps its own copy.
				pageData.clear();
			}
		}

		View nullView2 = new View(this.context);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	private void Init_Point() {
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(context);
			imageView.setImageBitmap(NvInputTextCtrlUtils.m_imgPagePoint);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.bottomMargin = 5;
			layoutParams.width = pointItemW;
			layoutParams.height = pointItemH;
			layout_point.addView(imageView, layoutParams);
			// The dots of the two blank pages are hidden, and the first real page's dot starts out
			// selected to match setCurrentItem(1).
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView
						.setImageBitmap(NvInputTextCtrlUtils.m_imgSelectedPagePoint);
			}
			pointViews.add(imageView);
		}
	}

	private void Init_Data() {

		vp_face.setAdapter(new ViewPagerAdapter(pageViews));
		// Starts on the first real page, whose adapter index is 0.
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				current = position - 1;
				draw_Point(position);
				// Landing on a blank end page sends the pager one step inward and marks that
				// neighbour's dot as selected.
				if (position == pointViews.size() - 1 || position == 0) {
					if (position == 0) {
						vp_face.setCurrentItem(position + 1);// 设置viewpager当前页
						pointViews.get(1).setImageBitmap(
								NvInputTextCtrlUtils.m_imgSelectedPagePoint);
					} else {
						vp_face.setCurrentItem(position - 1);// 设置viewpager当前页
						pointViews
								.get(position - 1)
								.setImageBitmap(
										NvInputTextCtrlUtils.m_imgSelectedPagePoint);
					}
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	public void draw_Point(int index) {
		// Starts at 1 because dot 0 belongs to the hidden leading blank page.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews
						.get(i)
						.setImageBitmap(
								NvInputTextCtrlUtils.m_imgSelectedPagePoint);
			} else {
				pointViews.get(i).setImageBitmap(
						NvInputTextCtrlUtils.m_imgPagePoint);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is relative to the visible page, so the adapter chosen by current resolves it
		// to the item.
		EmojiAdapter adapter = EmojiAdapters.get(current);
		EmojiItem emoji = adapter.getItem(position);
		if (emoji.getId() == NvInputTextCtrlUtils.SPACE_BACK_ID) {
			if (mListener != null) {
				mListener.onCorpusDeleted();
			}
		} else {
			if (mListener != null) {
				mListener.onCorpusSelected(emoji.getId());
			}
		}
	}
}
