/*
 * Shows the user's collected videos in a pull-to-refresh list that can switch into a selection
 * mode for bulk deletion. The fragment handles views and taps, and the CollectListController keeps
 * the selection state and makes the network calls. The controller reports back through
 * getCollectVideoSuccess, getCollectideoFail, delSuccess and the select/enable callbacks. After
 * every list change the fragment gives the adapter's current data back to the controller with
 * setCollectItems, so both work on the same items. Each resume reloads the first page.
 */
package com.veltatix.user.collect;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.home.recycleview.adapter.SimpleDividerItemDecoration;
import com.veltatix.user.collect.dto.CollectItem;
import com.veltatix.user.login.LoginModel;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialog;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyCollectFragement extends BaseFragment implements IOnStateViewRefresh, IView, MSPullToRefresh.IMSHeaderRefreshListener, MSPullToRefresh.IMSFootLoadListener, View.OnClickListener {
    private StateView sv_state;
    private RecyclerView mRecyclerView;
    private CollectListController mController;
    private TextView select_all;
    private TextView delete;
    private RelativeLayout bottom_menu;
    private CollectListAdapter mAdapter;
    private MSPullToRefresh refresh_list;
    private MSPullToRefresh.IHeaderRefresh hrv_refresh_head;
    private MSPullToRefresh.ILoadMore flv_foot_load;
    private CheckBox isselectall;
    private CommonDialog dialog;

    /**
     * Read from the ISCANCHANGE argument in initData; when true the list opens directly in edit
     * mode with pull-down refresh turned off.
     */
    private boolean isCanChange;
    public static String ISCANCHANGE="isCanChange";

    /**
     * The first page is requested on every resume, so deletions or new collections made elsewhere
     * show up when the user returns.
     */
    public void onResume(){
        super.onResume();
        getNetData();
    }
    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_mycollect;
    }

    @Override
    public void initView() {
        super.initView();
        // The adapter is created here, before any view lookup, because initData and the click
        // listener both rely on it.
        mAdapter = new CollectListAdapter(getActivity());
        sv_state = mRootView.findViewById(R.id.sv_state);
        mRecyclerView = mRootView.findViewById(R.id.collect_list);
        refresh_list = mRootView.findViewById(R.id.refresh_list);
        hrv_refresh_head = (MSPullToRefresh.IHeaderRefresh) mRootView.findViewById(R.id.hrv_refresh_head);
        flv_foot_load = (MSPullToRefresh.ILoadMore) mRootView.findViewById(R.id.flv_foot_load);

        refresh_list.setHeaderView(hrv_refresh_head);
        refresh_list.setFooterView(flv_foot_load);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SimpleDividerItemDecoration sampleDividerItemDecoration = new SimpleDividerItemDecoration(getActivity(), ContextCompat.getDrawable(getActivity(), R.drawable.hot_line_divider_ea), 1);
        mRecyclerView.addItemDecoration(sampleDividerItemDecoration);
        mRecyclerView.setAdapter(mAdapter);
        bottom_menu = mRootView.findViewById(R.id.bottom_menu);
        isselectall = mRootView.findViewById(R.id.isselectall);
        select_all = mRootView.findViewById(R.id.select_all);
        delete = mRootView.findViewById(R.id.delete);

    }

    @Override
    public void initListener() {
        super.initListener();
        sv_state.setOnStateViewRefresh(this);
        refresh_list.setHeaderRefreshListener(this);
        refresh_list.setFootLoadListener(this);
        select_all.setOnClickListener(this);
        delete.setOnClickListener(this);
        isselectall.setOnClickListener(this);

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // In select mode a tap only toggles that row's selection in the controller;
                // otherwise it opens the detail player with the surrounding items as its playlist.
                if (mAdapter.getSelectMode()){
                    mController.toggle(position);
                }else {
                    List<CollectItem> collectItems = mAdapter.getDatas();
                    List<IDetailReq> strings = mController.changeToString(collectItems);
                    // Nothing is opened when the conversion yields an empty list.
                    if (strings.size() > 0) {
                        // Only pass up to 15 items on each side of the clicked one
                        if (strings.size() > 30) {
                            // The window is clamped to the list bounds. With 40 items and a tap at
                            // 30, end = min(45, 40) = 40 and start = 15, giving 25 items; a tap at
                            // 5 gives start 0 and end 20.
                            int end = position + 15 > strings.size() ? strings.size() : position + 15;
                            int start = position - 15 < 0 ? 0 : position - 15;
                            strings = mController.changeToString(collectItems.subList(start, end));
                        }
                        // The asset id comes from the full list at the tapped position, not from
                        // the trimmed window, so it still points at the item the user tapped.
                        VideoDetailActivity.startActivity(getActivity(), strings, collectItems.get(position).getAssetId(), 6, mController.getStartId());
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void getNetData() {
       mController.getFirstPage();
    }

    @Override
    public BaseController initController() {
        mController = new CollectListController(this);
        return mController;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle extras = getArguments();
        if (extras!=null){
            // A missing argument keeps the default of false.
            isCanChange= extras.getBoolean(ISCANCHANGE,false);
        }
        // The adapter needs the controller, presumably to read each row's selection state.
        mAdapter.setmController(mController);
        setSelectMode(isCanChange);
        if (isCanChange){
            // Edit mode drops the header view and its listener, so pulling down does not reload
            // the list while items are being selected.
            refresh_list.setHeaderView(null);
            refresh_list.setHeaderRefreshListener(null);
            changeToEditMode();
        }
     }

    /**
     * Type 3 appends the page to the current rows; any other type replaces them. Both the header
     * and footer spinners are stopped first, whichever one started the request.
     */
    public void getCollectVideoSuccess(List<CollectItem> list, int type) {
        sv_state.hideAllView();
        refresh_list.completeHeaderRefresh();
        refresh_list.completeFootLoad();
        if (type == 3) {
            mAdapter.addList(list);
        } else {
            mAdapter.refreshList(list);
        }
        List<CollectItem> adapterList = mAdapter.getDatas();
        // Gives the controller the merged list so that selection and select-all work on every row
        // now shown.
        mController.setCollectItems(adapterList);
        mAdapter.notifyDataSetChanged();

     }

    public void getCollectideoFail(String error, int type, int resultCode) {
        refresh_list.completeHeaderRefresh();
        refresh_list.completeFootLoad();

        // Result code 13 shows a login-expired toast, posts an ExitEvent and logs out; the
        // type-specific handling below still runs afterwards.
        if (13==resultCode){
            ToastUtils.showShort("登录失效，请重新登录");
            EventBus.getDefault().post(new ExitEvent());
            new LoginModel().logout();
        }

        // Only type 2 clears the list and replaces it with a full-screen state: no-network when
        // the code is -1 or the error text equals the no-network message, otherwise the
        // empty-collection view. Other types keep the current rows and just show the error as a
        // toast.
        if (type == 2) {
            if (-1 == resultCode || (!TextUtils.isEmpty(error)&&error.equals("无网络"))) {
                if (null != mAdapter) {
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                }
                sv_state.setNoNetWorkShow(getString(R.string.defult_nonetwork_text));
            }else{
                if (null != mAdapter) {
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                }
                sv_state.setNoDataShow("还没有收藏作品呢");
            }
        }else{
            ToastUtil.showToast(getActivity(), error);
        }

    }

    @Override
    public void onRefresh() {
        getNetData();
    }

    @Override
    public void onLoadMore() {
        mController.loadMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all:
            // The text label and the checkbox share one action, so tapping either one toggles
            // select-all in the controller.
            case R.id.isselectall:
                mController.selectAllChange();
                break;

            case R.id.delete:
                // A new dialog is built on each press, so its message count and the list it will
                // delete match the selection at the moment of the tap.
                initDialog(mController.getSelectItems());
                dialog.show();
                break;
        }
    }

    private void initDialog(final List<CollectItem> selectItems) {
        // The delete_msg resource is formatted with the number of selected items.
        String content = String.format(getResources().getString(R.string.delete_msg), selectItems.size());
        dialog=new CommonDialog(getActivity(),content,AppConfig.getInstance().getResString(R.string.delete_title),true);
        dialog.setRightMsg(AppConfig.getInstance().getResString(R.string.delete));
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is only requested here. The list itself is updated later, when the
                // controller calls delSuccess.
                mController.removeItems(selectItems);
                dialog.dismiss();
            }
        });
    }

    public void setDeleteEnabled(boolean enabled) {
        delete.setEnabled(enabled);
    }

    public void selectAll() {
        isselectall.setChecked(true);
    }

    public void selectNone() {
        isselectall.setChecked(false);
    }

    public void dataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void setDatas(List<CollectItem> list) {
        sv_state.hideAllView();
        mAdapter.addList(list);
     }

    private void changeToEditMode() {
        mAdapter.setSelectMode(true);
        bottom_menu.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    private void changeToViewMode() {
        mController.clear();
        mAdapter.setSelectMode(false);
        bottom_menu.setVisibility(View.GONE);
    }


    public void delSuccess() {
        // The selection is read before anything is cleared, because both the removal and the count
        // posted in DelCollectEvent depend on it.
        List<CollectItem> mSelectedItems = mController.getSelectItems();
        int num = mSelectedItems.size();

        List<CollectItem> adapterList = mAdapter.getDatas();
        // When every row was selected, the list is refreshed as empty and the no-data view
        // replaces the bottom menu. Otherwise only the selected rows are removed and the
        // controller's selection is reset.
        if (mSelectedItems.size() == adapterList.size()) {
            adapterList.removeAll(mSelectedItems);
            mAdapter.refreshList(adapterList);
            showNoData();
        }else{
            adapterList.removeAll(mSelectedItems);
            mController.clear();
        }
         // Re-syncs the controller with the rows that remain, so later select-all and delete calls
         // do not see removed items.
         mController.setCollectItems(mAdapter.getDatas());
        mAdapter.notifyDataSetChanged();
        DelCollectEvent delCollectEvent=new DelCollectEvent();
        delCollectEvent.setNum(num);
        EventBus.getDefault().post(delCollectEvent);
    }

    public void showNoData() {
        sv_state.setNoDataShow("还没有收藏作品呢");
        bottom_menu.setVisibility(View.GONE);
    }

    @Override
    public void refreshForNoData() {
        // Hides the empty or no-network view before reloading, so the list area is visible again
        // if the request succeeds.
        sv_state.hideAllView();
        getNetData();
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        getNetData();
    }

    public void setSelectMode(boolean selectMode) {
        // Guarded because the adapter exists only after initView.
        if (mAdapter != null) {
            mAdapter.setSelectMode(selectMode);
        }
    }
}
