/*
 * Shows a category's smart templates in a two-column pull-to-refresh grid backed by
 * MaterialTemplateAdapter, and opens TemplatePreShowListActivity for a tapped template.
 * MaterialTemplateController is asked for pages with the constant 2 and the category ID and
 * replies through the IMaterialData callbacks. isLoadMore and one shared footer view mark the end
 * of data. The DTOs go to the adapter as they arrive, and a tap hands a copy of every loaded
 * template to the preview screen.
 */
package library.mv.com.mssdklibrary.material.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.NestedRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.newtemplate.activity.TemplatePreShowListActivity;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.material.adapter.MaterialTemplateAdapter;
import library.mv.com.mssdklibrary.material.controller.MaterialTemplateController;
import library.mv.com.mssdklibrary.material.dto.IMaterialData;
import library.mv.com.mssdklibrary.material.dto.MaterialLabelItem;
import library.mv.com.mssdklibrary.widget.TemplateItemDecoration;

import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XRefreshViewHomeFooter;
import ms.refreshlibrary.utils.LogUtils;
import ms.refreshlibrary.utils.Utils;

/**
 * Registers itself in initListener as refresh listener, data callback, state-view retry handler
 * and item click handler.
 */
public class MaterialTemplateFragment extends BaseFragment implements XRefreshView.XRefreshViewListener,
        IMaterialData, IOnStateViewRefresh, BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener {

    private NestedRecyclerView template_rv;
    private XRefreshView template_refresh_list;
    private MaterialTemplateController materialTemplateController;
    private MaterialTemplateAdapter mAdapter;
    /**
     * Stays -1 until initParams runs, and -1 is also the fallback when the argument is missing.
     */
    private int categoryID = -1;
    private StateView stateView;

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_material_template;
    }

    @Override
    public void initView() {
        super.initView();
        template_rv = (NestedRecyclerView) mRootView.findViewById(R.id.template_rv);
        template_refresh_list = (XRefreshView) mRootView.findViewById(R.id.template_refresh_list);
        stateView = (StateView) mRootView.findViewById(R.id.sv_state);

        template_refresh_list.setAutoRefresh(false);
        // Pull-up loading starts disabled, and later code only ever disables it again.
        template_refresh_list.setPullLoadEnable(false);
        template_refresh_list.setPinnedTime(600);
        template_refresh_list.setAutoLoadMore(true);
        // The no-more-data footer is attached invisible and becomes visible only after a scroll
        // leaves item 0 no longer the first fully visible item.
        template_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isLoadMore && footView != null && footView.getVisibility() == View.INVISIBLE && Utils.findFirstCompletelyVisibleItemPosition(template_rv) > 0){
                    footView.setVisibility(View.VISIBLE);
                }
            }
        });
        template_refresh_list.setCustomFooterView(new XRefreshViewHomeFooter(getActivity()));

        // The adapter must exist before initListener sets the click listener on it.
        mAdapter = new MaterialTemplateAdapter(getActivity());
        TemplateItemDecoration decoration = new TemplateItemDecoration(DensityUtils.dp2px(getActivity(), 15), DensityUtils.dp2px(getActivity(), 9), true);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        template_rv.setLayoutManager(manager);
        template_rv.addItemDecoration(decoration);
        template_rv.setAdapter(mAdapter);

        // Inflated once with no parent and reused as the end-of-list footer.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_nodata_view, null);
    }

    /**
     * Read from CategoryName, empty if absent, and sent only as the model name in the click
     * analytics event.
     */
    private String categoryName;
    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
        categoryID = params.getInt("CategoryID", -1);
        categoryName = params.getString("CategoryName", "");
    }

    @Override
    public BaseController initController() {
        // Stored for initData, onLoadMore and refreshForNoData, so it must be created before
        // initData runs.
        materialTemplateController = new MaterialTemplateController(this);
        return materialTemplateController;
    }

    /**
     * Starts true and is only ever set to false, by a short or null page, by label ID 0, or by a
     * type-3 failure with label ID 0.
     */
    private boolean isLoadMore = true;    // 还有更多数据

    @Override
    public void initData() {
        super.initData();
        materialTemplateController.getMaterialTempList(2, categoryID);
    }

    /**
     * Replaces whatever is shown with six placeholder DTOs, each marked with setNull(true).
     */
    private void showNullTemp() {
        List<NewTemplateDTO> newTemplateDTOList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            NewTemplateDTO dto = new NewTemplateDTO();
            dto.setNull(true);
            newTemplateDTOList.add(dto);
        }
        mAdapter.refreshList(newTemplateDTOList);
    }

    @Override
    public void initListener() {
        super.initListener();
        //设置监听
        template_refresh_list.setXRefreshViewListener(this);
        template_refresh_list.setMoveFootWhenDisablePullLoadMore(true);
        stateView.setOnStateViewRefresh(this);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void getMaterialLabelSuccess(List<MaterialLabelItem> labelItemList) {

    }

    @Override
    public void getMaterialLabelFail(String msg, int type, int labelId) {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // With no connection no request is made and no callback would stop the header, so it is
        // stopped here.
        if (!NetStateUtil.hasNetWorkConnection(getActivity())) {
            ToastUtil.showToast("网络状态异常");
            template_refresh_list.stopRefresh();
            return;
        }
        refreshForNoData();
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The same call as initData; only clearPage in refreshForNoData resets the controller
        // between calls.
        materialTemplateController.getMaterialTempList(2, categoryID);
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void getMaterialTempsSuccess(List<NewTemplateDTO> materialTemplates, int type, int labelId) {
        template_refresh_list.stopRefresh();
        template_refresh_list.stopLoadMore();
        stateView.hideAllView();
        // For example, a page of 20 with label 4 keeps paging, while 19 items, a null list or
        // label 0 end it.
        if (materialTemplates == null || materialTemplates.size() < 20 || labelId == 0) {
            template_refresh_list.setPullLoadEnable(false);
            isLoadMore = false;
        }
        // Type 2 replaces the list and other types append it; the list goes to the adapter as
        // received, null included.
        if (2 == type){
            mAdapter.refreshList(materialTemplates);
        } else {
            mAdapter.addDatasNew(materialTemplates);
        }
        mAdapter.setLabelID(labelId);

        // The footer is attached invisible and later revealed by the scroll listener.
        if (!isLoadMore) {
            mAdapter.setFooterView(footView);
            footView.setVisibility(View.INVISIBLE);
        }
    }

    private View footView;

    @Override
    public void getMaterialTempsFail(String msg, int type, int labelId) {
        template_refresh_list.stopRefresh();
        template_refresh_list.stopLoadMore();

        // Only type 0, or type 2 with an empty adapter, switches to a full-screen state; other
        // failures keep the items and toast msg.
        if (type == 0 ||
                (type == 2 && mAdapter.getList().size() == 0)) {
            // Picks the no-network view when labelId is -1 or msg is exactly 无网络, and the no-data
            // view otherwise.
            if ((-1 != labelId) && (TextUtils.isEmpty(msg) || !msg.equals("无网络"))) {
                stateView.setNoDataShow();
            } else {
                stateView.setNoNetWorkShow();
            }
        }
        else
        {
            ToastUtils.showLong(msg);
        }
        // Type 3 with label ID 0 ends paging with the same footer handling as a short successful
        // page.
        if (type == 3 && labelId == 0){//没数据了
            template_refresh_list.setPullLoadEnable(false);
            isLoadMore = false;
            mAdapter.setFooterView(footView);
            footView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refreshForNoData() {
        stateView.hideAllView();
        // Resets the controller with clearPage before asking again; isLoadMore is left unchanged.
        materialTemplateController.clearPage();
        materialTemplateController.getMaterialTempList(2, categoryID);
    }

    @Override
    public void refreshForNoNetWork() {
        refreshForNoData();
    }

    @Override
    public void onItemClick(int position, Object data) {
        // Clicks whose data is not a NewTemplateDTO are ignored, with no network check and no
        // analytics.
        if (data instanceof NewTemplateDTO) {
            if (!NetStateUtil.hasNetWorkConnection(getActivity())) {
                ToastUtil.showToast("网络状态异常，点击重试");
                return;
            }
            LogUtils.i("onItemClick==");
            NewTemplateDTO dto = (NewTemplateDTO) data;
            // Passes a new ArrayList built from the adapter's list, so later paging here does not
            // change the list the preview screen received.
            TemplatePreShowListActivity.startTemplatePreShowActivity(getActivity(), dto, new ArrayList<NewTemplateDTO>(mAdapter.getList()), false, 3);

            // Recorded after the preview screen is started, with the template's ID and name and
            // this fragment's category name.
            Map<String, Object> map = new HashMap<>();
            map.put(AnalysysConfigUtils.template_id, dto.getId());
            map.put(AnalysysConfigUtils.template_name, dto.getName());
            map.put(AnalysysConfigUtils.page_name, "智能模板列表页面");
            map.put(AnalysysConfigUtils.model_name, categoryName);
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.ai_template_click, map);
        }
    }
}
