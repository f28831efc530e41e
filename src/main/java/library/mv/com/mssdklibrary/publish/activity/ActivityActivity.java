/*
 * Shows a refreshable list of activities for the user to pick from, or to choose the leading "no
 * activity" row. initView builds the title bar, the XRefreshView wrapper, the RecyclerView with an
 * ActivityAdapterNew, and the StateView. initData creates the ActivityModel, registers this screen
 * as its callback and asks for the first page. Results come back through getActivitySuccess or
 * getActivityFail, and those callbacks use the views and adapter built in initView. Pull-down
 * resets the model's index before fetching again, and load-more fetches again without a reset. A
 * row tap is handled in the adapter.
 */
package library.mv.com.mssdklibrary.publish.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.publish.activity.dto.ActivityItem;
import library.mv.com.mssdklibrary.publish.activity.dto.ActivityModel;
import library.mv.com.mssdklibrary.publish.activity.dto.IActivityCallBack;

import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XRefreshViewHomeFooter;

public class ActivityActivity extends BaseAcivity implements View.OnClickListener,IOnStateViewRefresh,IActivityCallBack, XRefreshView.XRefreshViewListener {
    CommonTopTitle tt_theme_top;
    ActivityAdapterNew adapter;
    private RecyclerView activity_list;
    AlphaImageView backBtn;
    ActivityModel model;
    private StateView mStateView;
    /**
     * Id of the activity already chosen, read from the ACTIVITYID extra. It stays null when the
     * extra is absent, and then the adapter highlights the null-id placeholder row.
     */
    private String curSelectId;
    private XRefreshView activity_refresh_list;


    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_addactivity;
    }

    @Override
    public void initView() {
        super.initView();
        tt_theme_top = (CommonTopTitle) findViewById(R.id.tt_theme_top);
        activity_refresh_list = (XRefreshView) findViewById(R.id.activty_refresh_list);

        backBtn = tt_theme_top.getBackButton();
        backBtn.setOnClickListener(this);
        tt_theme_top.setTitle("添加活动");
        tt_theme_top.getTv_top_title().setTextColor(0xffffffff);
        // Replaces the back button's layout params with wrap-content params and 10dp left and top
        // margins, so it sits at a fixed offset inside the title bar.
        RelativeLayout.LayoutParams lpImageBack = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpImageBack.setMargins(DensityUtils.dp2px(this,10), DensityUtils.dp2px(this,10), 0, 0);
        backBtn.setLayoutParams(lpImageBack);
        backBtn.setBackgroundResource(R.mipmap.new_edit_back_icon);

        activity_list = (RecyclerView) findViewById(R.id.activity_list);
        // Nothing loads automatically on show, because initData makes the first request. Auto
        // load-more is on, so scrolling to the end calls onLoadMore. The refresh header stays
        // pinned for 600 ms.
        activity_refresh_list.setAutoRefresh(false);
        activity_refresh_list.setPullLoadEnable(false);
        activity_refresh_list.setPinnedTime(600);//ms
        activity_refresh_list.setAutoLoadMore(true);
XRefreshViewHomeFooter footerView=        new XRefreshViewHomeFooter(this);
        activity_refresh_list.setMoveForHorizontal(true);
        activity_refresh_list.setMoveFootWhenDisablePullLoadMore(true);
        activity_refresh_list.setCustomFooterView(footerView);


        activity_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this activity as its Context, which its click listener casts to
        // Activity so it can finish the screen.
        adapter = new ActivityAdapterNew(this);
        activity_list.setAdapter(adapter);


        mStateView = (StateView) findViewById(R.id.sv_state);
        mStateView.setOnStateViewRefresh(this);
        activity_refresh_list.setXRefreshViewListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        model = new ActivityModel();
        model.setmIActivityCallBack(this);
        model.getActivities();
    }


    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
        curSelectId = params.getString("ACTIVITYID", null);

    }



    @Override
    public void onClick(View v) {
       if(v==backBtn){
            finish();
       }

    }

    @Override
    public void refreshForNoData() {
        mStateView.hideAllView();
        // The retry from the state view calls the model's getData.
        model.getData();
    }

    @Override
    public void refreshForNoNetWork() {
        refreshForNoData();
    }

    @Override
    public void getActivitySuccess(List<ActivityItem> items,int type) {

        // Both indicators are stopped first, so the spinner clears whether the answer came from a
        // refresh or from a load-more.
        activity_refresh_list.stopRefresh();
        activity_refresh_list.stopLoadMore();
        mStateView.hideAllView();
        if(items == null){
            return;
        }
       // Type 3 appends the page to the rows already shown. Any other type replaces the whole list
       // and reapplies curSelectId. An empty list shows the no-network view instead.
       if(type == 3){
           adapter.addDatas(items);
       }else{
           if(items != null && items.size() != 0) {
               adapter.setCurSelectId(curSelectId);
               adapter.setItems(items);
           }else{
               mStateView.setVisibility(View.VISIBLE);
               mStateView.setNoNetWorkShow();
           }
       }
    }

    @Override
    public void getActivityFail(String msg,int type,int code) {
        activity_refresh_list.stopRefresh();
        activity_refresh_list.stopLoadMore();
        mStateView.setVisibility(View.VISIBLE);
        // A code of -1, or a message equal to this no-network string, shows the no-network view.
        // Every other failure shows the no-data view.
        if(-1==code||(!TextUtils.isEmpty(msg)&&msg.equals("无网络"))){
            mStateView.setNoNetWorkShow();

        }else{
            mStateView.setNoDataShow();
        }
    }


    @Override
    public void onRefresh() {


    }

    @Override
    public void onLoadMore(boolean isSlience) {
        // The model's index is not reset here, so the model decides which page comes next.
        model.getActivities();
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRefresh(boolean isPullDown) {

        mStateView.hideAllView();
        // Setting the model's last index back to 1 makes the request start over rather than
        // continue from the last loaded page.
        model.setLastIndex(1);
        model.getActivities();
    }
}
