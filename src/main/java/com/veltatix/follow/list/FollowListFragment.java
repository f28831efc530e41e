/*
 * A fragment whose arguments carry a refreshable flag and a query user id, and which receives
 * follow-list responses through IUICallBack. View creation is passed unchanged to BaseFragment.
 */
package com.veltatix.follow.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.follow.list.model.FollowListResp;

public class FollowListFragment extends BaseFragment implements IUICallBack<FollowListResp> {
    /**
     * Keys for the arguments bundle written by newInstance.
     */
    private static final String FRESHABLE = "FRESHABLE";
    private static final String QUERYID = "QUERYID";
    private boolean freshable;
    private String queryUserId;
    /**
     * Both values go into the arguments bundle rather than the fields. queryUserId may be null.
     */
    public static FollowListFragment newInstance(boolean freshable,String queryUserId) {

        FollowListFragment fragment = new FollowListFragment();
        Bundle bundle=new Bundle();
        bundle.putString(QUERYID,queryUserId);
        bundle.putBoolean(FRESHABLE,freshable);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSuccessUIThread(FollowListResp followListResp, int mode) {
    }

    @Override
    public void onFailUIThread(String s, int mode, int code) {
    }

}
