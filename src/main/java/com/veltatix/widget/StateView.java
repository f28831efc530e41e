/*
 * Shows an overlay with one of two placeholder panels, no data or no network, each with a title
 * and a refresh control. setNoDataShowHot shows a lone image instead, and hideAllView hides
 * everything. The layout is inflated into this view on construction. Taps on a panel or its
 * refresh control go to the IOnStateViewRefresh set by setOnStateViewRefresh and are ignored while
 * none is set.
 */
package com.veltatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.R;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

public class StateView extends RelativeLayout implements View.OnClickListener {
    private View mView;

    //加载控件
    private RelativeLayout rl_state_root;//整个界面
    private RelativeLayout rl_no_data;//无数据界面
    private RelativeLayout rl_no_network;//无网络界面
    private TextView tv_no_data_title;
    private TextView tv_no_network_title;
    private ImageView tv_no_data;
    private IOnStateViewRefresh mRefresh;

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StateView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so the mView lookups search
        // the newly inflated children.
        mView = inflater.inflate(R.layout.neterror_view, this, true);
        rl_state_root = mView.findViewById(R.id.rl_state_root);
        rl_no_data = mView.findViewById(R.id.rl_no_data);
        tv_no_data_title = mView.findViewById(R.id.tv_no_data_title);
        tv_no_network_title = mView.findViewById(R.id.tv_no_network_title);
        rl_no_network = mView.findViewById(R.id.rl_no_network);
        tv_no_data = mView.findViewById(R.id.tv_no_data);
        initLisenter();
    }

    private void initLisenter() {
        mView.findViewById(R.id.tv_no_data_refresh).setOnClickListener(this);
        mView.findViewById(R.id.tv_no_network_refresh).setOnClickListener(this);
        // The whole panel is clickable as well as its refresh control, so a tap anywhere on it
        // triggers the refresh.
        mView.findViewById(R.id.rl_no_data).setOnClickListener(this);
        mView.findViewById(R.id.rl_no_network).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_no_data_refresh || viewId == R.id.rl_no_data) {//无数据刷新
            if (mRefresh != null) {
                mRefresh.refreshForNoData();//刷新
            }
        } else if (viewId == R.id.tv_no_network_refresh || viewId == R.id.rl_no_network) {//无网络刷新
            if (mRefresh != null) {
                mRefresh.refreshForNoNetWork();//刷新
            }
        }
    }

    public void setOnStateViewRefresh(IOnStateViewRefresh refresh) {
        mRefresh = refresh;
    }

    /**
     * Overwrites any earlier custom title with the fixed default text before showing the no-data
     * panel.
     */
    public void setNoDataShow() {
        tv_no_data_title.setText("暂无数据");
        setNoDataShow(true);
    }

    /**
     * Unlike the other show methods, this leaves the outer view's own visibility as it is, so the
     * image appears only if this view is already visible.
     */
    public void setNoDataShowHot() {
        tv_no_data.setVisibility(View.VISIBLE);
        rl_state_root.setVisibility(View.VISIBLE);
        rl_no_data.setVisibility(View.GONE);
        rl_no_network.setVisibility(View.GONE);
    }

    public void setNoDataShow(String title) {
        tv_no_data_title.setText(title);
        setNoDataShow(true);
    }

    /**
     * b controls only the no-data panel: setNoDataShow(false) still shows this view and its root
     * but hides both panels, leaving a blank overlay.
     */
    public void setNoDataShow(boolean b) {
        this.setVisibility(VISIBLE);
        rl_state_root.setVisibility(VISIBLE);
        rl_no_data.setVisibility(b ? VISIBLE : GONE);
        rl_no_network.setVisibility(GONE);
        tv_no_data.setVisibility(GONE);
    }

    public void setNoNetWorkShow() {
        // Keeps the current network title, unlike setNoDataShow(), which resets its title.
        setNoNetWorkShow(true);
    }

    public void setNoNetWorkShow(String title) {
        tv_no_network_title.setText(title);
        setNoNetWorkShow(true);
    }

    public void setNoNetWorkShow(boolean b) {
        this.setVisibility(VISIBLE);
        rl_state_root.setVisibility(VISIBLE);
        rl_no_data.setVisibility(GONE);
        tv_no_data.setVisibility(GONE);
        rl_no_network.setVisibility(b ? VISIBLE : GONE);
    }

    public void hideAllView() {
        this.setVisibility(GONE);
        rl_state_root.setVisibility(GONE);
        rl_no_data.setVisibility(GONE);
        rl_no_network.setVisibility(GONE);
        tv_no_data.setVisibility(GONE);
    }
}
