/*
 * Shows a category's poster templates in a two-column pull-to-refresh grid and opens the poster
 * video editor when one is tapped. MaterialTemplateController is asked for pages with the constant
 * 1 and the category ID and replies through the IMaterialData callbacks. Those callbacks convert
 * each NewTemplateDTO to a PosterItem before handing it to MaterialPosterAdapter. End-of-data
 * state lives in isLoadMore and one shared footer view, and once switched off it is not switched
 * back on. A tap passes a network check and, for non-members on items whose type is not 2, a
 * VipNotifyDialog, and every tap past the network check is recorded as an analytics event.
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
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.user.UserInfo;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.postersvideo.PostersVideoCreateActivity;
import library.mv.com.flicker.postersvideo.list.dto.PosterItem;
import library.mv.com.flicker.postersvideo.list.interfaces.IPosterClick;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.material.adapter.MaterialPosterAdapter;
import library.mv.com.mssdklibrary.material.controller.MaterialTemplateController;
import library.mv.com.mssdklibrary.material.dto.IMaterialData;
import library.mv.com.mssdklibrary.material.dto.MaterialLabelItem;
import library.mv.com.mssdklibrary.widget.TemplateItemDecoration;
import library.mv.com.mssdklibrary.widget.VipNotifyDialog;

import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XRefreshViewHomeFooter;
import ms.refreshlibrary.utils.Utils;

/**
 * Acts as its own refresh listener, data callback, state-view retry handler and poster click
 * handler, and initListener registers it for all four.
 */
public class MaterialPosterFragment extends BaseFragment implements XRefreshView.XRefreshViewListener,
        IMaterialData, IOnStateViewRefresh, IPosterClick {

    private NestedRecyclerView template_rv;
    private XRefreshView template_refresh_list;
    private MaterialTemplateController materialTemplateController;
    private MaterialPosterAdapter mAdapter;
    /**
     * Stays -1 until initParams reads CategoryID, and -1 is also the fallback when that argument
     * is missing.
     */
    private int categoryID = -1;
    private StateView stateView;
    /**
     * Kept as a field so onResume can dismiss a dialog that is still showing when the user comes
     * back.
     */
    private VipNotifyDialog vipNotifyDialog;
    /**
     * activityId and activityName are passed unchanged to PostersVideoCreateActivity on every
     * launch and default to empty strings.
     */
    private String activityId;
    private String activityName;
    /**
     * Used only as the model name in the poster click analytics event.
     */
    private String categoryName;

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_material_template;
    }

    @Override
    public void initView() {
        super.initView();
        template_rv = (NestedRecyclerView) mRootView.findViewById(R.id.template_rv);
        // Shows the no-more-data footer lazily: it is attached invisible when paging ends, and
        // made visible only once a scroll leaves item 0 no longer the first fully visible item.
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
        template_refresh_list = (XRefreshView) mRootView.findViewById(R.id.template_refresh_list);
        stateView = (StateView) mRootView.findViewById(R.id.sv_state);

        template_refresh_list.setAutoRefresh(false);
        // Pull-up loading starts disabled, and the callbacks below only ever disable it again.
        template_refresh_list.setPullLoadEnable(false);
        template_refresh_list.setPinnedTime(600);
        template_refresh_list.setAutoLoadMore(true);
        template_refresh_list.setCustomFooterView(new XRefreshViewHomeFooter(getActivity()));

        // The adapter must exist before initListener registers the click handler on it, so
        // initView has to run first.
        mAdapter = new MaterialPosterAdapter(getActivity());
        // Both offsets are given in dp and converted to pixels for the current screen density.
        TemplateItemDecoration decoration = new TemplateItemDecoration(DensityUtils.dp2px(getActivity(), 15), DensityUtils.dp2px(getActivity(), 9), true);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        template_rv.setLayoutManager(manager);
        template_rv.addItemDecoration(decoration);
        template_rv.setAdapter(mAdapter);

        // Inflated once with no parent and reused for the end-of-list footer; it joins the adapter
        // only through setFooterView.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_nodata_view, null);
    }

    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
        // Missing keys fall back to -1 for the category and to empty strings for the text fields.
        categoryID = params.getInt("CategoryID", -1);
        activityId = params.getString("activityId", "");
        activityName = params.getString("activityName", "");
        categoryName = params.getString("activityName", "");
    }

    @Override
    public BaseController initController() {
        // Stored so that initData, onLoadMore and refreshForNoData can issue requests, so it must
        // be created before initData runs.
        materialTemplateController = new MaterialTemplateController(this);
        return materialTemplateController;
    }

    /**
     * Starts true and is only ever set to false: by a short or null page, by label ID 0, or by a
     * type-3 failure with label ID 0.
     */
    private boolean isLoadMore = true;    // 还有更多数据

    @Override
    public void initData() {
        super.initData();
        // The first page request; the result comes back through getMaterialTempsSuccess or
        // getMaterialTempsFail.
        materialTemplateController.getMaterialTempList(1, categoryID);
    }

    @Override
    public void initListener() {
        super.initListener();
        //设置监听
        template_refresh_list.setXRefreshViewListener(this);
        template_refresh_list.setMoveFootWhenDisablePullLoadMore(true);
        stateView.setOnStateViewRefresh(this);
        mAdapter.setmIPosterClick(this);
    }

    @Override
    public void getMaterialLabelSuccess(List<MaterialLabelItem> labelItemList) {

    }

    @Override
    public void getMaterialLabelFail(String msg, int type, int labelId) {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // With no connection no request is made and no callback will stop the header, so the
        // header is stopped here.
        if (!NetStateUtil.hasNetWorkConnection(getActivity())) {
            ToastUtil.showToast("网络状态异常");
            template_refresh_list.stopRefresh();
            return;
        }
        refreshForNoData();
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The same call as initData; only the clearPage call in refreshForNoData resets the
        // controller between calls.
        materialTemplateController.getMaterialTempList(1, categoryID);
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
        // Both spinners are stopped whichever action made the request, and any empty or error
        // state view is hidden.
        template_refresh_list.stopRefresh();
        template_refresh_list.stopLoadMore();
        stateView.hideAllView();
        // A null list, a page shorter than 20 items or label ID 0 marks the end. For example, 20
        // items with label 5 keep paging, while 13 items, or any count with label 0, end it.
        if (materialTemplates == null || materialTemplates.size() < 20 || labelId == 0) {
            template_refresh_list.setPullLoadEnable(false);
            isLoadMore = false;
        }
        // Type 2 replaces the whole list; any other type appends the page after the items already
        // shown.
        if (2 == type){
            mAdapter.refreshList(changeToPosterItem(materialTemplates));
        } else {
            mAdapter.addDatasNew(changeToPosterItem(materialTemplates));
        }
        mAdapter.setLabelID(labelId);
        // The footer is attached invisible here, and the scroll listener reveals it later.
        if (!isLoadMore) {
            mAdapter.setFooterView(footView);
            footView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always returns a new list, so null input yields an empty list. The hot and new flags become
     * true only for the value 1, so 0 and 2 both give false.
     */
    private List<PosterItem> changeToPosterItem(List<NewTemplateDTO> materialTemplates) {
        List<PosterItem> posterItems = new ArrayList<>();
        if (materialTemplates == null) {
            return posterItems;
        }
        for (NewTemplateDTO dto : materialTemplates) {
            PosterItem item = new PosterItem();
            item.setApply_total(dto.getApply_total());
            item.setDownload_total(dto.getDownload_total());
            item.setFile_size(dto.getFile_size());
            item.setGif_url(dto.getGif_url());
            item.setId(dto.getId());
            item.setIshot(dto.getIs_hot() == 1);
            item.setIsnew(dto.getIs_new() == 1);
            item.setName(dto.getName());
            item.setPic_url(dto.getPic_url());
            item.setType(dto.getType());
            item.setVersion(dto.getVersion());
            item.setZip_md5(dto.getZip_md5());
            item.setZip_url(dto.getZip_url());
            posterItems.add(item);
        }
        return posterItems;
    }

    private View footView;

    @Override
    public void getMaterialTempsFail(String msg, int type, int labelId) {
        template_refresh_list.stopRefresh();
        template_refresh_list.stopLoadMore();

        // A full-screen state view appears only for type 0, or for type 2 when the adapter is
        // empty. Any other failure keeps the loaded items and shows msg as a toast.
        if (type == 0 ||
                (type == 2 && mAdapter.getList().size() == 0)) {
            // The no-network view is chosen when labelId is -1 or msg is exactly 无网络; an empty msg
            // with any other label gives the no-data view.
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
        // Type 3 with label ID 0 is treated as the end of data, with the same footer handling as a
        // short successful page.
        if (type == 3 && labelId == 0){//没数据了
            template_refresh_list.setPullLoadEnable(false);
            isLoadMore = false;
            mAdapter.setFooterView(footView);
            footView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void posterChecked() {

    }

    @Override
    public void posterMoreClick() {

    }

    @Override
    public void refreshForNoData() {
        stateView.hideAllView();
        // clearPage is called on the controller before the request is repeated; isLoadMore and the
        // footer are left as they are.
        materialTemplateController.clearPage();
        materialTemplateController.getMaterialTempList(1, categoryID);
    }

    @Override
    public void refreshForNoNetWork() {
        // Both retry buttons of the state view trigger the same reload.
        refreshForNoData();
    }

    @Override
    public void posterClick(final PosterItem item, String title) {
        if (!NetStateUtil.hasNetWorkConnection(getActivity())) {
            ToastUtil.showToast("网络状态异常，点击重试");
            return;
        }
        // Members skip the dialog, as does everyone on items of type 2. Others see the dialog, and
        // both of its action buttons open the editor with the same arguments as the direct path.
        if (item.getType() != 2 && !UserInfo.getUser().isHasMember()) {
            vipNotifyDialog = new VipNotifyDialog(getActivity());
            vipNotifyDialog.setMemberListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PostersVideoCreateActivity.startActivity(getActivity(), item.getLocalUrl(), activityId, activityName, item.getType(), item.getId(), 2);
                }
            });
            vipNotifyDialog.setUseListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAnlysys("我先试用");
                    PostersVideoCreateActivity.startActivity(getActivity(), item.getLocalUrl(), activityId, activityName, item.getType(), item.getId(), 2);
                }
            });
            // This listener only records the open-membership click and starts nothing itself.
            vipNotifyDialog.setAnalysysListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAnlysys("开通会员");
                }
            });
            vipNotifyDialog.show();
        } else {
            PostersVideoCreateActivity.startActivity(getActivity(), item.getLocalUrl(), activityId, activityName, item.getType(), item.getId(), 2);
        }
        // Recorded right after the network check, whether or not the dialog was shown and before
        // the user picks any dialog option.
        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.poster_id, item.getId());
        map.put(AnalysysConfigUtils.poster_name, item.getName());
        map.put(AnalysysConfigUtils.page_name, "视频海报列表页面");
        map.put(AnalysysConfigUtils.model_name, categoryName);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.video_poster_click, map);
    }

    /**
     * Records which dialog button was pressed, tagged with the poster list page name.
     */
    private void clickAnlysys(String poppnt){
        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.pop_up02, poppnt);
        map.put(AnalysysConfigUtils.page_name, "视频海报列表页面");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, map);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog still showing on return is closed for logged-out users and for logged-in
        // non-members; it stays open only for a logged-in member.
        if (vipNotifyDialog != null && vipNotifyDialog.isShowing()) {
            if (UserInfo.getUser().isLogin()){
                if (!UserInfo.getUser().isHasMember()){
                    vipNotifyDialog.dismiss();
                }
            }else{
                vipNotifyDialog.dismiss();
            }
        }
    }
}
