/*
 * Shows a list of users fetched through DiscoveryModel with request type 1, under a text header,
 * and opens a personal page when a user row is tapped. initView builds the list, header and
 * adapter. initListener wires the row clicks and the state view's retry hooks. initData creates
 * the model and makes the first request. Results arrive in onSuccessUIThread or onFailUIThread,
 * which either fill the adapter or switch the state view to a no-network or no-data panel, while
 * login and logout events on the main thread and both retry actions repeat the same request.
 */
package com.veltatix.discovery.fans;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.discovery.DiscoveryAdapter;
import com.veltatix.discovery.DiscoveryModel;
import com.veltatix.discovery.DiscoveryReq;
import com.veltatix.discovery.DiscoveryResp;
import com.veltatix.follow.list.model.IFollowItem;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LogoutEvent;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FansFragment extends BaseFragment implements IOnStateViewRefresh, IUICallBack<DiscoveryResp> {
    /**
     * Public and protected so subclasses such as StarFragment reuse the same list, adapter and
     * state view that initView sets up.
     */
    public ListView discoveryList;
    /**
     * getData dereferences this, so initData must set it before any request, including one started
     * by a login or logout event.
     */
    private DiscoveryModel model;
    protected DiscoveryAdapter adapter;
    protected StateView sv_state;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the @Subscribe handlers below only receive
        // events between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public int initLayoutResouceId() {
        return R.layout.discovery_fans_fragment;
    }

    @Override
    public void initView() {
        super.initView();
        discoveryList = (ListView)mRootView.findViewById(R.id.dicovery_list);
        sv_state = (StateView)mRootView.findViewById(R.id.sv_state);
        adapter = new DiscoveryAdapter(getContext(),getChildFragmentManager());


        // Inflated with a null parent so it can be added as a list header; initHeader sets its
        // text and is overridden by subclasses.
        TextView header = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.discovery_header, null);
        initHeader(header);
        // The header occupies list position 0, which shifts every adapter row down by one
        // position.
        discoveryList.addHeaderView(header);
        discoveryList.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        sv_state.setOnStateViewRefresh(this);
        discoveryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header, so adapter item n sits at list position n+1; for
                // example, a tap at position 3 opens adapter item 2.
                if(i > 0) {
                    IFollowItem itemData = (IFollowItem)adapter.getItem(i-1);
                    PersonalPageActivity.startActivity(getActivity(),itemData.getName(),itemData.getUserId(),itemData.getPhoto(), itemData.isEditor(),itemData.isMember(),itemData.isEPMember());
                }
            }
        });
    }

    public void initHeader(TextView tvHeader) {
        tvHeader.setText(AppConfig.getInstance().getResString(R.string.fans_header));
    }
    @Override
    public void initData() {
        super.initData();
        model = new DiscoveryModel(this);
        getData();
    }

    public void getData() {
        DiscoveryReq req = new DiscoveryReq();
        // Asks for 20 entries of type 1; StarFragment builds the same request with type 2.
        req.count = 20;
        req.type = 1;
        // TextUtils.isEmpty treats both null and "" as empty, and in either case the request
        // carries the id "0" instead.
        if(!TextUtils.isEmpty(UserInfo.getUser().getUserId()))
        {
            req.userId = UserInfo.getUser().getUserId();
        }
        else
        {
            req.userId = "0";
        }

        model.getDiscovery(req);
    }

    @Override
    public void onSuccessUIThread(DiscoveryResp discoveryResp, int type) {
        sv_state.hideAllView();
        // Replaces the adapter's rows with the response list after the state panel is hidden.
        adapter.setDatas(discoveryResp.list);
    }

    @Override
    public void onFailUIThread(String msg, int type, int errno) {
        // Either errno -1 or a message exactly equal to the fixed no-network text selects the
        // no-network panel, and every other failure shows the no-data panel.
        if (-1 == errno || (!TextUtils.isEmpty(msg) && msg.equals("无网络"))) {
            sv_state.setNoNetWorkShow();
        } else {
            sv_state.setNoDataShow();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        // Reloads so the list is requested again with the user id current after the event.
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        getData();
    }

    @Override
    public void refreshForNoData()
    {
        // 刷新,重新加载
        sv_state.hideAllView();
        getData();
    }

    @Override
    public void refreshForNoNetWork()
    {
        // Hides the panel before reloading; if this request fails as well, onFailUIThread shows a
        // panel again.
        sv_state.hideAllView();
        getData();
    }
}
