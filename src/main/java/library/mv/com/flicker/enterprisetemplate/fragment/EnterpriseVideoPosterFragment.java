/*
 * Shows a three-column grid of poster items in one of two modes, chosen by the "isEdit" bundle
 * flag. In edit mode it reads downloaded posters from the local database on a worker thread and
 * posts them to the adapter on the UI thread. Otherwise it asks the controller for enterprise
 * posters over the network, and the result comes back through getPostersSuccess or
 * getPostersdFail. Selection lives in the static map MyPosterDownLoadActivity.selectData, which
 * the select-all and delete handlers and posterChecked read and write. Deletion removes files and
 * database rows off the UI thread, then prunes the adapter's list and updates the state view back
 * on the UI thread.
 */
package library.mv.com.flicker.enterprisetemplate.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import library.mv.com.flicker.enterprisetemplate.controller.EnterpriseTemplateController;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDataResp;
import library.mv.com.flicker.enterprisetemplate.interfaces.IEnterpriseTemplateView;
import library.mv.com.flicker.postersvideo.PostersVideoCreateActivity;
import library.mv.com.flicker.postersvideo.db.DBPostersFileHelper;
import library.mv.com.flicker.postersvideo.list.MyPosterDownLoadActivity;
import library.mv.com.flicker.postersvideo.list.adapter.HaibaoAdapterNew;
import library.mv.com.flicker.postersvideo.list.dto.PosterCategoryItem;
import library.mv.com.flicker.postersvideo.list.dto.PosterItem;
import library.mv.com.flicker.postersvideo.list.interfaces.IGetPostersCallBack;
import library.mv.com.flicker.postersvideo.list.interfaces.IPosterClick;
import library.mv.com.mssdklibrary.ItemTouchHelper.GridSpacingItemDecoration;
import library.mv.com.mssdklibrary.R;

import ms.refreshlibrary.XRefreshView;

/**
 * Implements several listener interfaces; the pull-refresh, header and template callbacks are left
 * empty, while the poster callbacks, state-view retries and click handler carry the behaviour.
 */
public class EnterpriseVideoPosterFragment extends BaseFragment implements View.OnClickListener,
        MSPullToRefresh.IMSHeaderRefreshListener,
        IEnterpriseTemplateView,
        XRefreshView.XRefreshViewListener, IOnStateViewRefresh, IGetPostersCallBack, IPosterClick {
    /**
     * refresh List
     */
    private XRefreshView materialRefreshList;
    private MSRecyclerView mRecyclerView;
    /**
     * custom state view
     */
    private StateView sv_state;
    /**
     * Assigned in initController, and loadData and onRefresh call through it, so it must be set
     * before either runs.
     */
    private EnterpriseTemplateController mainController;
    private TextView tv_select_del;
    private TextView tv_select_all;
    /**
     * Created in initView; posterChecked, deleteMaterial and setEdit use it without a null check,
     * so they need initView to have run first.
     */
    private HaibaoAdapterNew mAdapter;
    /**
     * Select-all/delete bar, shown only while setEdit(true) is in effect and hidden again when the
     * last item is deleted.
     */
    private LinearLayout ll_operation;
    /**
     * Flipped by the select-all button, then recomputed in posterChecked from the selection size
     * against the adapter's item count.
     */
    private boolean isSelectAll;
    /**
     * Read once from the bundle and used to pick local or network loading; setEdit's parameter
     * shadows it and does not change it.
     */
    private boolean isEdit;

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_enterprise_template;
    }

    @Override
    public void initView() {
        materialRefreshList = mRootView.findViewById(R.id.home_refresh_list);
        mRecyclerView = mRootView.findViewById(R.id.home_active_rv);
        sv_state = mRootView.findViewById(R.id.sv_state);
        ll_operation = mRootView.findViewById(R.id.ll_operation);
        tv_select_del = mRootView.findViewById(R.id.tv_select_del);
        tv_select_all = mRootView.findViewById(R.id.tv_select_all);
        // 下拉刷新设置禁用
        materialRefreshList.setAutoRefresh(false);
        materialRefreshList.setPullRefreshEnable(false);
        // 上啦加载设置禁用
        materialRefreshList.setPullLoadEnable(false);
        materialRefreshList.setPinnedTime(600);
        materialRefreshList.setAutoLoadMore(false);
        materialRefreshList.setMoveForHorizontal(true);
        materialRefreshList.setMoveHeadWhenDisablePullRefresh(false);
        materialRefreshList.setMoveFootWhenDisablePullLoadMore(false);
        // The span of 3 here must match the GridLayoutManager span below, or the spacing is
        // computed for the wrong column count.
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(3,
                DensityUtils.dp2px(getActivity(),
                        15), true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecyclerView.addItemDecoration(gridSpacingItemDecoration);
        mAdapter = new HaibaoAdapterNew(getActivity());
        // The adapter reports taps, the trailing "more" tile and selection changes back through
        // posterClick, posterMoreClick and posterChecked.
        mAdapter.setmIPosterClick(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        sv_state.setOnStateViewRefresh(this);
        tv_select_all.setOnClickListener(this);
        tv_select_del.setOnClickListener(this);

    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        if (bundle != null) {
            // A missing key or a null bundle leaves isEdit false, which selects network loading.
            isEdit = bundle.getBoolean("isEdit", false);
        }
    }

    @Override
    public void initData() {
        super.initData();
        if (isEdit) {
            LoadLocalData();
        } else {
            loadData();
        }
    }

    /**
     * The query runs on a pool thread and each branch posts its view changes to the UI thread;
     * posters.size() is read directly, so the helper must return a list, not null.
     */
    private void LoadLocalData() {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                final ArrayList<PosterItem> posters = DBPostersFileHelper.getInstance().getDownLoadedMaterials(1);
                // An empty result hides the grid and shows the no-download message in the state
                // view instead.
                if (posters.size() > 0) {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            sv_state.setVisibility(View.GONE);
                            if (mAdapter != null) {
                                mAdapter.refreshList(posters);
                            }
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

    /**
     * Shows the loading dialog before the request; both poster callbacks dismiss it, so each
     * request must end in one of them.
     */
    private void loadData() {
        showLoaddingDialog();
        mainController.getEnterprisePosterByNet(this);
    }

    /**
     * Nothing is shown when the host is not a BaseFragmentActivity, and the dismiss below is
     * skipped the same way.
     */
    private void showLoaddingDialog() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showLoaddingDialog(2);
        }
    }

    private void dismissLoaddingDialog() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).dissmissLoaddingDialog(2);
        }
    }

    /**
     * Built lazily on the first delete tap and reused afterwards; onDestroy dismisses it if it is
     * still showing.
     */
    private CommonDialogNew deletedialog;


    @Override
    public void onClick(View v) {
        if (v == tv_select_del) {
            if (mAdapter != null) {
                if (deletedialog == null) {
                    deletedialog = new CommonDialogNew(getActivity(), "您确定要删除选中的素材吗？", "温馨提示", true);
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
                            // The delete only starts the background pass, so the dialog closes at
                            // once while the work continues.
                            deleteMaterial();
                            deletedialog.dismiss();
                        }
                    });
                }
                deletedialog.show();
            }
        } else if (v == tv_select_all) {
            if (mAdapter != null) {
                // When everything is selected the tap clears the selection; otherwise it replaces
                // it with every adapter item keyed by id, so items sharing an id leave one entry.
                if (isSelectAll) {
                    MyPosterDownLoadActivity.selectData.clear();
                } else {
                    List<PosterItem> list = mAdapter.getList();
                    MyPosterDownLoadActivity.selectData.clear();
                    for (PosterItem posterItem : list) {
                        MyPosterDownLoadActivity.selectData.put(posterItem.getId(), posterItem);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // For example, with 5 items and none selected, the tap puts 5 entries in the map
                // and isSelectAll becomes true; posterChecked then confirms it (5 == 5) and
                // enables delete.
                isSelectAll = !isSelectAll;
                posterChecked();
            }

        }
    }

    private void deleteMaterial() {
        // Copies the selection on the UI thread so the worker iterates a snapshot rather than the
        // shared map.
        final List<PosterItem> selected = new ArrayList<>(MyPosterDownLoadActivity.selectData.values());
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // This runs off the UI thread. The selected entries are removed from the list
                // returned by getList on the UI thread, where the adapter is then notified.
                final List list = mAdapter.getList();
                final List<PosterItem> receiveList = new ArrayList<>();
                Iterator<PosterItem> iterator = selected.iterator();
                while (iterator.hasNext()) {
                    PosterItem posterItem = iterator.next();
                    // The file is removed only when a local path is set and exists; the delete
                    // result is not checked, and the database row is removed either way.
                    if (posterItem.getLocalUrl() != null) {
                        File file = new File(posterItem.getLocalUrl());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    DBPostersFileHelper.getInstance().deleteMaterial(posterItem);
                    // Collects every processed item, so the UI step removes exactly this snapshot
                    // from the list.
                    receiveList.add(posterItem);
                }
                // The selection is cleared on the UI thread before posterChecked, so that call
                // disables the delete button.
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the selection here, before posterChecked, is what disables the
                        // delete button.
                        MyPosterDownLoadActivity.selectData.clear();
                        list.removeAll(receiveList);
                        // Deleting the last item hides the grid and the operation bar and shows
                        // the no-download message.
                        if (list.size() == 0) {
                            mRecyclerView.setVisibility(View.GONE);
                            sv_state.setVisibility(View.VISIBLE);
                            sv_state.setNoDataShow("您当前还没有下载任何素材");
                            ll_operation.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                        posterChecked();
                    }
                });

            }
        });
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRelease(float isComplete) {

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore(boolean isSlience) {

    }

    /**
     * Requests enterprise templates, whose success and failure callbacks below do nothing.
     */
    @Override
    public void onRefresh(boolean isPullDown) {
        mainController.getEnterpriseTemplateByNet();
    }

    /**
     * Passes this fragment as the controller's view so poster and template results are delivered
     * to the callbacks here.
     */
    @Override
    public BaseController initController() {
        mainController = new EnterpriseTemplateController(this);
        return mainController;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void getEnterpriseTemplateSuccess(EnterpriseTemplateDataResp enterpriseTemplateDataResp, int requestType) {

    }

    @Override
    public void getEnterpriseTemplateFail(String msg, int requestType, int code) {

    }

    @Override
    public void getTemplatesLocalSuccess(List<EnterpriseTemplateDTO> list, int requestType) {

    }

    @Override
    public void getTemplatesLocaldFail(String msg, int requestType, int code) {

    }

    /**
     * The state view's retry hides its message and reloads in the same mode that initData chose.
     */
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

    /**
     * The loading dialog is dismissed first, whatever the payload, so it does not stay on screen.
     */
    @Override
    public void getPostersSuccess(List<PosterCategoryItem> dataEntity, int requestType) {
        dismissLoaddingDialog();
        sv_state.hideAllView();
        materialRefreshList.setVisibility(View.VISIBLE);
        // Reads only the first category, so an empty category list throws here.
        List<PosterItem> enterprisePosterList = dataEntity.get(0).getList();
        // A non-empty list gets one extra item with loadMore set to 3 at its end; for example, 6
        // posters become 7 items. A null or empty list is passed to the adapter unchanged.
        if (enterprisePosterList != null && enterprisePosterList.size() > 0) {
            PosterItem posterItem = new PosterItem();
            posterItem.setLoadMore(3);
            enterprisePosterList.add(enterprisePosterList.size(), posterItem);
        }
        mAdapter.refreshList(enterprisePosterList);
    }

    @Override
    public void getPostersdFail(String msg, int requestType, int errorType) {
        dismissLoaddingDialog();
        // An errorType of -1, or a message equal to the no-network text, shows the no-network
        // view; any other failure shows the no-data view.
        if (-1 == errorType
                || (!TextUtils.isEmpty(msg) && msg.equals("无网络"))) {
            materialRefreshList.setVisibility(View.GONE);
            sv_state.setNoNetWorkShow();
        } else {
            materialRefreshList.setVisibility(View.GONE);
            sv_state.setNoDataShow();
        }
    }

    @Override
    public void posterClick(PosterItem posterItem, String text) {
        // Opens the creation screen with the poster's local path, type and id, passing empty
        // strings for the two middle arguments.
        PostersVideoCreateActivity.startActivity(getActivity(), posterItem.getLocalUrl(), "", "", posterItem.getType(), posterItem.getId());
    }

    @Override
    public void posterMoreClick() {
        ToastUtil.showToast("企业会员定制素材，请联系您的专属客服");
    }


    @Override
    public void posterChecked() {
        // True when the selection count equals the adapter's item count, so an empty list with
        // nothing selected also counts as all selected.
        isSelectAll = MyPosterDownLoadActivity.selectData.size() == mAdapter.getItemCount();

        // Delete is enabled only while at least one item is selected.
        tv_select_del.setEnabled(MyPosterDownLoadActivity.selectData.size() > 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides closing the dialog, the shared static selection is cleared here so it does not
        // carry over once this fragment is gone.
        if (deletedialog != null && deletedialog.isShowing()) {
            deletedialog.dismiss();
        }
        MyPosterDownLoadActivity.selectData.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the visible items so they reflect any change to the shared selection made while
        // the fragment was not resumed.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setEdit(boolean isEdit) {
        // Leaving edit mode drops the selection; the bar and the adapter's edit flag then follow
        // the argument, and initView must already have run.
        if (!isEdit) {
            MyPosterDownLoadActivity.selectData.clear();
        }
        if (isEdit) {
            ll_operation.setVisibility(View.VISIBLE);
        } else {
            ll_operation.setVisibility(View.GONE);
        }
        mAdapter.setIsEdit(isEdit);
        mAdapter.notifyDataSetChanged();
    }
}
