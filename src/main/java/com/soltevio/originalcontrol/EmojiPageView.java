/*
 * Adds nothing to ViewPager beyond the code and XML constructors, so it pages exactly like its
 * parent.
 */
package com.soltevio.originalcontrol;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 表情面板的翻页容器
 */
public class EmojiPageView extends ViewPager {

	public EmojiPageView(Context context) {
		super(context);
	}

	public EmojiPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
