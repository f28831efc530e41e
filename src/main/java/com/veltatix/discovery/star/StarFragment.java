/*
 * Reuses FansFragment's list, adapter, header placement and event-driven reloads, but requests
 * discovery entries of type 2 and shows a different header text. It keeps its own model, created
 * in its initData without calling the parent's initData. Requests from getData, from the inherited
 * login and logout handlers and from the retry actions therefore all run through this class's
 * getData and model. The success and failure overrides behave like the parent's, and the lifecycle
 * overrides only call super.
 */
package com.veltatix.discovery.star;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.discovery.DiscoveryModel;
import com.veltatix.discovery.DiscoveryReq;
import com.veltatix.discovery.DiscoveryResp;
import com.veltatix.discovery.fans.FansFragment;
import com.veltatix.follow.list.model.IFollowItem;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

public class StarFragment extends FansFragment implements IOnStateViewRefresh, IUICallBack<DiscoveryResp> {
    /**
     * Separate from the parent's private model, which stays unset here because initData does not
     * call super.
     */
    private DiscoveryModel model;
    @Override
    public void initData() {
        // Must run before getData, which dereferences this field rather than the parent's.
        model = new DiscoveryModel(this);
        getData();
    }

    @Override
    public void getData() {
        DiscoveryReq req = new DiscoveryReq();
        req.count = 20;
        // Type 2 is the only difference from the parent's request; the count of 20 and the "0"
        // fallback for an empty user id are the same.
        req.type = 2;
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
    public void initHeader(TextView tvHeader) {
        // Called from the inherited initView, before the header is attached to the list.
        tvHeader.setText(AppConfig.getInstance().getResString(R.string.star_header));
    }

    @Override
    public void initListener() {
        // The parent sets the same retry hook and an item listener, and the calls below replace
        // them with equivalents.
        super.initListener();
        sv_state.setOnStateViewRefresh(this);
        discoveryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Skips the header at position 0, so list position n maps to adapter item n-1.
                if(i > 0)
                {
                    IFollowItem itemData = (IFollowItem)adapter.getItem(i-1);
                    PersonalPageActivity.startActivity(getActivity(),itemData.getName(),itemData.getUserId(),itemData.getPhoto(), itemData.isEditor(),itemData.isMember(),itemData.isEPMember());
                }
            }
        });
    }

    @Override
    public void onSuccessUIThread(DiscoveryResp discoveryResp, int type) {
        sv_state.hideAllView();
        adapter.setDatas(discoveryResp.list);
    }

    @Override
    public void onFailUIThread(String msg, int type, int errno) {
        // Errno -1 or the exact no-network message shows the no-network panel, and anything else
        // shows the no-data panel.
        if (-1 == errno || (!TextUtils.isEmpty(msg) && msg.equals("无网络"))) {
            sv_state.setNoNetWorkShow();
        } else {
            sv_state.setNoDataShow();
        }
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
        sv_state.hideAllView();
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
