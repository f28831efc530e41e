/*
 * Reports every measure pass to one listener with the tallest height seen so far, the height from
 * the previous pass and the current one, so the listener can tell a shrink from a growth.
 */
package com.soltevio.originalcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 输入页的根布局：每次测量时报告高度变化（软键盘弹出或收起）
 */
public class NvLayout extends LinearLayout {

	public interface OnMeasureListener {
		void onMeasureProcess(int maxHeight, int preHeight, int nowHeight);
	}

	private OnMeasureListener onMeasureListener;
	private int maxHeight;
	private int preHeight;

	public NvLayout(Context context) {
		super(context);
	}

	public NvLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
		this.onMeasureListener = onMeasureListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the size part of the spec is read, whatever its mode.
		int nowHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		maxHeight = Math.max(maxHeight, nowHeight);
		if (onMeasureListener != null) {
			onMeasureListener.onMeasureProcess(maxHeight, preHeight, nowHeight);
		}
		// Stored after the callback so the listener sees the old value; the first pass reports
		// (1920, 0, 1920), and a later drop reports e.g. (1920, 1920, 1100).
		preHeight = nowHeight;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
