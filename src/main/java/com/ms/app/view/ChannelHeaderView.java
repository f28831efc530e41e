/*
 * Channel header with a name label, two selectable tabs, and a StateView for empty or no-network
 * states. Tab clicks go through onClick to setTab. setTab records the chosen tab in mTab, notifies
 * the ITabClickListener, then flips the selected state of the two tab containers. setEnableClick
 * can block all tab changes. The state methods forward to the StateView found during inflation.
 */
package com.ms.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;
import com.ms.app.interfaces.ITabClickListener;

public class ChannelHeaderView extends LinearLayout implements View.OnClickListener {
    private View mRootView;
    private Context mContext;
    private ITabClickListener mTabClickListener;
    /**
     * Current tab: 1 for the first tab, 0 for the second. It starts at 1 to match the first tab
     * being marked selected in initViews.
     */
    private int mTab = 1;
    private TextView channel_name_tv;
    private LinearLayout tab_view_ll;
    private RelativeLayout first_tab_rl;
    private RelativeLayout second_tab_rl;
    private boolean mEnableClick = true;

    public ChannelHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    public ChannelHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChannelHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.mContext = context;
        //创建视图Inflate View
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_channel_header, this, true);
        channel_name_tv = mRootView.findViewById(R.id.channel_name_tv);
        tab_view_ll = mRootView.findViewById(R.id.tab_view_ll);
        first_tab_rl = mRootView.findViewById(R.id.first_tab_rl);
        first_tab_rl.setSelected(true);
        second_tab_rl = mRootView.findViewById(R.id.second_tab_rl);
        first_tab_rl.setOnClickListener(this);
        second_tab_rl.setOnClickListener(this);
        // sv_state is declared further down, but it must be found here because every state method
        // dereferences it.
        sv_state = mRootView.findViewById(R.id.sv_state);
    }

    /**
     * Ignores clicks while disabled or on the tab already shown, so the listener only hears real
     * changes. The listener runs before the selected states are updated.
     */
    private void setTab(View v, int i) {
        if (!mEnableClick) {
            return;
        }
        if (mTab == i) {
            return;
        } else {
            mTab = i;
        }
        if (mTabClickListener != null) {
            mTabClickListener.clickTab(v, i);
        }
        if (i == 1) {
            first_tab_rl.setSelected(true);
            second_tab_rl.setSelected(false);
        } else {
            first_tab_rl.setSelected(false);
            second_tab_rl.setSelected(true);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == first_tab_rl) {
            setTab(v, 1);
        } else if (v == second_tab_rl) {
            // The second tab is index 0, not 2.
            setTab(v, 0);
        }
    }

    public void setOnTabClickListener(ITabClickListener tabClickListener) {
        this.mTabClickListener = tabClickListener;
    }

    private StateView sv_state;

    public void setOnStateViewRefresh(IOnStateViewRefresh iOnStateViewRefresh) {
        sv_state.setOnStateViewRefresh(iOnStateViewRefresh);
    }

    public void setChannelName(String text) {
        channel_name_tv.setText(text);
    }

    /**
     * When false, tab taps are swallowed, and mTab, the selection and the listener all stay
     * unchanged.
     */
    public void setEnableClick(boolean enableClick) {
        mEnableClick = enableClick;
    }

    public void hideNodataView() {
        sv_state.hideAllView();
    }

    public void setNoNetWorkShow() {
        sv_state.setNoNetWorkShow();
    }

    /**
     * 没有数据时候显示画面
     */
    public void setNoDataShow() {
        sv_state.setNoDataShow();
    }

}
