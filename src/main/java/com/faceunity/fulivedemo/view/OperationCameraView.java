/*
 * Two-tab panel hosting OperationMeifuView and OperationMeixingView as pages of an MSViewPager.
 * Tapping a tab restyles both tab headers and switches the pager page, while the two setters pass
 * stored values straight through to the matching page. Construction inflates the layout before
 * wiring listeners, since the listeners need the found views.
 */
package com.faceunity.fulivedemo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.faceunity.fulivedemo.R;
import com.faceunity.fulivedemo.adapter.OperationViewPagerAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.veltatix.baselibrary.core.ui.MSViewPager;

import java.util.ArrayList;
import java.util.List;

public class OperationCameraView extends LinearLayout implements View.OnClickListener {
    private LinearLayout ll_operation_meifu, ll_operation_meixing;
    private MSViewPager msvp_operation_content;
    /**
     * Pages in pager order: index 0 is meifuView and index 1 is meixingView, matching the
     * setCurrentItem calls in onClick.
     */
    private List<View> list;
    private Context context;
    private OperationMeifuView meifuView;
    private OperationMeixingView meixingView;

    public OperationCameraView(Context context) {
        this(context, null);
    }

    public OperationCameraView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationCameraView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        initListener();
    }

    private void initListener() {
        ll_operation_meifu.setOnClickListener(this);
        ll_operation_meixing.setOnClickListener(this);
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_operation_camera, this);
        ll_operation_meifu = (LinearLayout) findViewById(R.id.ll_operation_meifu);
        ll_operation_meixing = (LinearLayout) findViewById(R.id.ll_operation_meixing);
        msvp_operation_content = (MSViewPager) findViewById(R.id.msvp_operation_content);
        OperationViewPagerAdapter operationViewPagerAdapter = new OperationViewPagerAdapter();
        list = new ArrayList<>();
        meifuView = new OperationMeifuView(context);
        list.add(meifuView);
        meixingView = new OperationMeixingView(context);
        list.add(meixingView);
        operationViewPagerAdapter.setData(list);
        // The first tab starts selected to match the pager's initial page 0.
        setSelectOperation(true, ll_operation_meifu);
        setSelectOperation(false, ll_operation_meixing);
        msvp_operation_content.setAdapter(operationViewPagerAdapter);
        // Within this class the page changes only through the tab clicks in onClick.
        msvp_operation_content.setScroll(false);
    }

    /**
     * Each tab layout must hold a TextView at child 0 and an indicator view at child 1. The
     * selected tab gets white text and a visible indicator; the other gets the dimmer color and an
     * INVISIBLE indicator, which still takes up space so the tab does not shift.
     */
    private void setSelectOperation(boolean isSelect, LinearLayout ll) {
        TextView tv = (TextView) ll.getChildAt(0);
        View v = ll.getChildAt(1);
        tv.setTextColor(getResources().getColor(isSelect ? R.color.white : R.color.c_66ffffff));
        v.setVisibility(isSelect ? VISIBLE : INVISIBLE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both tabs are restyled on every tap, so exactly one shows as selected; tapping the
        // current tab re-applies the same state.
        if (v == ll_operation_meifu) {
            setSelectOperation(true, ll_operation_meifu);
            setSelectOperation(false, ll_operation_meixing);
            msvp_operation_content.setCurrentItem(0);
        } else if (v == ll_operation_meixing) {
            setSelectOperation(false, ll_operation_meifu);
            setSelectOperation(true, ll_operation_meixing);
            msvp_operation_content.setCurrentItem(1);
        }
    }

    /**
     * Passes the four levels unchanged to the first page, which scales and applies them.
     */
    public void setOperationMeifu(float mFaceBeautyALLBlurLevel, float mFaceBeautyBlurLevel, float mFaceBeautyColorLevel, float mFaceBeautyRedLevel) {
        meifuView.setOperationMeifu(mFaceBeautyALLBlurLevel, mFaceBeautyBlurLevel, mFaceBeautyColorLevel, mFaceBeautyRedLevel);
    }

    /**
     * Passes the shape index and the three levels unchanged to the second page.
     */
    public void setOperationMeixing(int mFaceShape, float mFaceShapeLevel, float mFaceBeautyEnlargeEye, float mFaceBeautyCheekThin) {
        meixingView.setOperationMeixing(mFaceShape, mFaceShapeLevel, mFaceBeautyEnlargeEye, mFaceBeautyCheekThin);
    }
}
