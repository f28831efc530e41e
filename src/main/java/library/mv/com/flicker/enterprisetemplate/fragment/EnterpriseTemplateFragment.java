/*
 * Shows a list of enterprise templates, either fetched from the network or, when the isEdit
 * argument is true, read from the local download database, and lets the user multi-select
 * downloaded items and delete them. Each resume, retry tap and matching event reloads through one
 * of two paths: loadData asks the controller for the network list, while LoadLocalData queries the
 * database on a pool thread and then asks the controller for template state. Controller results
 * return through the view callbacks, which dismiss the loading dialog and fill the adapter. The
 * selection lives in the static selectData map keyed by template id, and clickEnterpriseTemplate
 * recomputes the delete button and the select-all flag from it.
 */
package library.mv.com.flicker.enterprisetemplate.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.widget.CommonDialogNew;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.enterprisetemplate.adapter.EnterpriseTemplateAdapter;
import library.mv.com.flicker.enterprisetemplate.controller.EnterpriseTemplateController;
import library.mv.com.flicker.enterprisetemplate.db.DBEnterpriseTemplateFileHelper;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDataResp;
import library.mv.com.flicker.enterprisetemplate.interfaces.IEnterpriseTemplateClick;
import library.mv.com.flicker.enterprisetemplate.interfaces.IEnterpriseTemplateView;
import library.mv.com.flicker.newtemplate.dto.NewTemplateErrorEvent;
import library.mv.com.flicker.newtemplate.dto.NewTemplateUpdateEvent;
import library.mv.com.mssdklibrary.R;

import ms.refreshlibrary.XRefreshView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnterpriseTemplateFragment extends BaseFragment implements View.OnClickListener, MSPullToRefresh.IMSHeaderRefreshListener, IEnterpriseTemplateView, XRefreshView.XRefreshViewListener, IOnStateViewRefresh, IEnterpriseTemplateClick {

    /**
     * Static, so the selection is shared by every instance of this fragment and survives it;
     * setEdit(false) and the delete flow are what clear it.
     */
    public static HashMap<String, EnterpriseTemplateDTO> selectData = new HashMap<>();
    private XRefreshView materialRefreshList;
    private MSRecyclerView mRecyclerView;
    private EnterpriseTemplateAdapter mAdapter;
    private StateView sv_state;
    private EnterpriseTemplateController mainController;
    private CommonDialogNew deletedialog;
    /**
     * Set only from the isEdit argument; true means the list comes from downloaded local materials
     * instead of the network.
     */
    private boolean isEdit;
    /**
     * Selection mode toggled by setEdit, separate from isEdit; it drives the operation bar and the
     * adapter's editing display.
     */
    private boolean isEditing;
    /**
     * Only a mirror of the selection state, recomputed by clickEnterpriseTemplate after every
     * change so it tracks selectData.
     */
    private boolean isSelectAll;
    private LinearLayout ll_operation;
    private TextView tv_select_del, tv_select_all;


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen always reloads, from the database in
        // local mode or from the network otherwise.
        if (isEdit) {
            LoadLocalData();
        } else {
            loadData();
        }
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_enterprise_template;
    }

    @Override
    public void initView() {
        materialRefreshList = (XRefreshView) mRootView.findViewById(R.id.home_refresh_list);
        mRecyclerView = (MSRecyclerView) mRootView.findViewById(R.id.home_active_rv);
        sv_state = (StateView) mRootView.findViewById(R.id.sv_state);
        ll_operation = (LinearLayout) mRootView.findViewById(R.id.ll_operation);
        tv_select_del = (TextView) mRootView.findViewById(R.id.tv_select_del);
        tv_select_all = (TextView) mRootView.findViewById(R.id.tv_select_all);
        // Pull refresh, pull load and auto load are all switched off here, which is why the
        // XRefreshView listener callbacks below are left empty.
        materialRefreshList.setAutoRefresh(false);
        materialRefreshList.setPullLoadEnable(false);
        materialRefreshList.setPinnedTime(600);
        materialRefreshList.setAutoLoadMore(false);//自动加载更多
        materialRefreshList.setMoveForHorizontal(true);//解决与横向滑动的冲突
        materialRefreshList.setPullRefreshEnable(false);//下拉刷新开闭
        materialRefreshList.setMoveHeadWhenDisablePullRefresh(false);
        materialRefreshList.setMoveFootWhenDisablePullLoadMore(false);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new EnterpriseTemplateAdapter(getActivity());
        mAdapter.setIsEdit(isEdit);
        mRecyclerView.setAdapter(mAdapter);
        // Registration here pairs with the unregister in onDestroy; the two onEvent subscribers
        // receive nothing before this line runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initParams(Bundle arguments) {
        super.initParams(arguments);
        if (arguments != null) {
            isEdit = arguments.getBoolean("isEdit", false);
        }

    }

    @Override
    public void initListener() {
        sv_state.setOnStateViewRefresh(this);
        mAdapter.setmIEnterpriseTemplateClick(this);
        tv_select_all.setOnClickListener(this);
        tv_select_del.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public BaseController initController() {
        mainController = new EnterpriseTemplateController(this);
        return mainController;
    }

    @Override
    public void onRefresh(boolean b) {
        // Called by the header refresh listener; unlike loadData it requests the network list
        // without showing the loading dialog.
        mainController.getEnterpriseTemplateByNet();
    }

    /**
     * 本地加载数据
     */
    private void LoadLocalData() {
        // The database read runs on a pool thread, and each view change is posted back to the UI
        // thread.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                ArrayList<EnterpriseTemplateDTO> templateDTOs = DBEnterpriseTemplateFileHelper.getInstance().getDownLoadedMaterials();
                if (templateDTOs.size() > 0) {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            sv_state.setVisibility(View.GONE);
                            if (mAdapter != null) {
                                mAdapter.setList(templateDTOs);
                            }
                            // The loading dialog opened here is closed by getTemplatesLocalSuccess
                            // or getTemplatesLocaldFail once the controller answers
                            // getTemplateState.
                            showLoaddingDialog();
                            mainController.getTemplateState(templateDTOs);
                        }
                    });
                } else {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.setVisibility(View.GONE);
                            sv_state.setVisibility(View.VISIBLE);
                            sv_state.setNoDataShow("您当前还没有下载任何素材");
                        }
                    });

                }

            }
        });

    }

    //请求网络数据
    private void loadData() {
        // Shows the loading dialog before the request; each network success or fail callback
        // dismisses it.
        showLoaddingDialog();
        mainController.getEnterpriseTemplateByNet();
    }

    @Override
    public void onHeaderMove(double offset, int offsetY) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRelease(float direction) {

    }


    private void showLoaddingDialog() {
        // The instanceof check makes both dialog helpers do nothing when the host activity is not
        // a BaseFragmentActivity.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showLoaddingDialog(2);
        }
    }

    private void dismissLoaddingDialog() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).dissmissLoaddingDialog(2);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_select_del) {
            if (mAdapter != null) {
                // The confirm dialog is built once on first tap and reused; later taps only show
                // it again.
                if (deletedialog == null) {
                    deletedialog = new CommonDialogNew(getActivity(), "您确定要删除选中的素材吗？",
                            "温馨提示", true);
                    deletedialog.setLeftMsg("取消");
                    deletedialog.setRightMsg("确定");
                    deletedialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deletedialog.dismiss();
                        }
                    });
                    deletedialog.setRightButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete runs before the dismiss, but deleteMaterial only takes a
                            // snapshot and queues background work, so the dialog closes without
                            // waiting for the files.
                            deleteMaterial();
                            deletedialog.dismiss();
                        }
                    });
                }
                deletedialog.show();
            }

        } else if (v == tv_select_all) {
            if (mAdapter != null) {
                // Toggles between an empty selection and one holding every adapter item keyed by
                // id; items that share an id collapse into one entry.
                if (isSelectAll) {//如果是全选点一下就是全部取消
                    selectData.clear();
                } else {
                    List<EnterpriseTemplateDTO> list = mAdapter.getList();
                    selectData.clear();
                    for (EnterpriseTemplateDTO item : list) {
                        selectData.put(item.getId(), item);
                    }

                }
                mAdapter.notifyDataSetChanged();
                // The flip is provisional: clickEnterpriseTemplate recomputes the flag from the
                // map, so with an empty list the toggle to true is reset to false because nothing
                // was selected.
                isSelectAll = !isSelectAll;
                clickEnterpriseTemplate(null);
            }

        }
    }

    private void deleteMaterial() {
        // Copies the selected values before leaving the UI thread, so later changes to selectData
        // do not alter which items the background loop deletes.
        List<EnterpriseTemplateDTO> dels = new ArrayList<>(selectData.values());
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                for (EnterpriseTemplateDTO keyMugList : dels) {
                    // Removes the downloaded file only when a local path is set and the file
                    // exists; the database row is deleted either way.
                    if (keyMugList.getLocalUrl() != null) {
                        File file = new File(keyMugList.getLocalUrl());
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    DBEnterpriseTemplateFileHelper.getInstance().deleteMaterial(keyMugList);
                }

                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        List<EnterpriseTemplateDTO> list = mAdapter.getList();
                        selectData.clear();
                        // removeAll matches by equals against the snapshot, then the empty-list
                        // case switches to the no-downloads state and hides the operation bar.
                        list.removeAll(dels);
                        if (list.size() == 0) {
                            mRecyclerView.setVisibility(View.GONE);
                            sv_state.setVisibility(View.VISIBLE);
                            sv_state.setNoDataShow("您当前还没有下载任何素材");
                            ll_operation.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Passing null only refreshes the delete button and select-all flag, now
                        // that the selection is empty.
                        clickEnterpriseTemplate(null);
                    }
                });
            }
        });

    }


    @Override
    public void refreshForNoData() {
        sv_state.hideAllView();
        if (isEdit) {
            LoadLocalData();
        } else {
            loadData();
        }
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        if (isEdit) {
            LoadLocalData();
        } else {
            loadData();
        }

    }

    @Override
    public void clickEnterpriseTemplate(EnterpriseTemplateDTO NetDoloadAllData) {
        //1:更新删除那边是否可点击
        tv_select_del.setEnabled(selectData.size() > 0);
        //2:判断是否全选
        if (selectData.size() > 0 && selectData.size() == mAdapter.getList().size()) {
            isSelectAll = true;
        } else {
            isSelectAll = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deletedialog != null) {
            if (deletedialog.isShowing()) {
                deletedialog.dismiss();
            }
        }
        EventBus.getDefault().unregister(this);
    }

    public void setEdit(boolean edit) {
        isEditing = edit;
        // Leaving selection mode clears the shared selection; entering it keeps whatever
        // selectData already holds.
        if (!edit) {
            selectData.clear();
        }
        if (isEditing) {
            ll_operation.setVisibility(View.VISIBLE);
        } else {
            ll_operation.setVisibility(View.GONE);
        }
        mAdapter.setEditing(edit);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void getEnterpriseTemplateFail(String resultValue, int resultCode, int throwable) {
        dismissLoaddingDialog();
        // No-network is shown when throwable is -1 or resultValue is exactly the no-network text;
        // any other failure, including an empty message with throwable 0, shows the no-data state.
        if ((-1 != throwable) && ((TextUtils.isEmpty(resultValue)) || (!resultValue.equals("无网络")))) {
            materialRefreshList.setVisibility(View.GONE);
            sv_state.setNoDataShow();
        } else {
            materialRefreshList.setVisibility(View.GONE);
            sv_state.setNoNetWorkShow();

        }
    }

    @Override
    public void getEnterpriseTemplateSuccess(EnterpriseTemplateDataResp resultValue, int resultCode) {
        dismissLoaddingDialog();
        sv_state.hideAllView();
        materialRefreshList.setVisibility(View.VISIBLE);
        // Replaces the adapter contents with the response list and makes the list visible again
        // after any earlier failure hid it.
        mAdapter.setList(resultValue.getList());
    }

    @Override
    public void getTemplatesLocalSuccess(List<EnterpriseTemplateDTO> resultValue, int resultCode) {
        dismissLoaddingDialog();
        // A null result only closes the dialog and leaves the list already shown by LoadLocalData
        // in place.
        if (resultValue == null) {
            return;
        }
        mAdapter.setList(resultValue);
    }

    @Override
    public void getTemplatesLocaldFail(String resultValue, int resultCode, int throwable) {
        dismissLoaddingDialog();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * Delivered on the main thread, so loadData can touch views; only type 1 triggers a reload,
     * and it always goes to the network even when isEdit is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewTemplateErrorEvent event) {
        if (event.getType() == 1) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewTemplateUpdateEvent event) {
        // Same handling as the error event: a type 1 update reloads the network list.
        if (event.getType() == 1) {
            loadData();
        }
    }

}
