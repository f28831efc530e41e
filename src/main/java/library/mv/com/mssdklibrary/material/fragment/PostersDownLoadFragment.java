/*
 * Shows the posters already downloaded to the device in a two-column grid, lets the user select
 * and delete them, and opens a chosen poster in the video creation screen. Loading runs on a pool
 * thread that reads the local database, then posts to the UI thread to fill the adapter and ask
 * PostersController for each poster's server state. That state comes back through
 * getPostersSuccess or getPostersdFail and is merged into the same local items. The current
 * selection lives in the static selectData map keyed by poster id, which the select-all and delete
 * buttons and posterChecked read and write. clickManager, showkManagerBtn and reloadData are the
 * entry points for manage mode and reload, and IMaterialManager is told whether its manage button
 * should show after a refresh or when deletion empties the list.
 */
package library.mv.com.mssdklibrary.material.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.postersvideo.PostersVideoCreateActivity;
import library.mv.com.flicker.postersvideo.db.DBPostersFileHelper;
import library.mv.com.flicker.postersvideo.list.PostersController;
import library.mv.com.flicker.postersvideo.list.dto.PosterItem;
import library.mv.com.flicker.postersvideo.list.interfaces.IGetPostersLoaCallBack;
import library.mv.com.flicker.postersvideo.list.interfaces.IPosterClick;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.material.MaterialPosterActivity;
import library.mv.com.mssdklibrary.material.adapter.MaterialPosterAdapter;
import library.mv.com.mssdklibrary.material.interfaces.IMaterialManager;
import library.mv.com.mssdklibrary.widget.TemplateItemDecoration;
import library.mv.com.mssdklibrary.widget.VipNotifyDialog;

public class PostersDownLoadFragment extends BaseMaterialManagerFragment implements View.OnClickListener,IGetPostersLoaCallBack,IPosterClick {
    private RelativeLayout rl_no_data;
    private TextView tv_to_list;
    private RecyclerView rv_posters_local;
    private ArrayList<PosterItem> posters;
    /**
     * Static, so one selection map is shared by every instance of this fragment and outlives any
     * single instance; clickManager(false) is the place that empties it. Keys are poster ids, so
     * two items with the same id take one slot.
     */
    public static HashMap<String,PosterItem> selectData = new HashMap<>();
    public static int Req = 149;
    private IMaterialManager materialManager;
    private CommonDialogNew deletedialog;
    private LinearLayout ll_operation;
    private TextView tv_select_del;
    private MaterialPosterAdapter mAdapter;
    private PostersController mPostersController;
    /**
     * Tracks whether the select-all button is in its "deselect" state; posterChecked recomputes it
     * from the selection size after every change.
     */
    private boolean isSelectAll = false;
    private TextView tv_select_all;
    /**
     * True only after the last load or delete left at least one poster; reported by
     * showkManagerBtn and used for the manage button's visibility.
     */
    private boolean isShowManager = false;
    private VipNotifyDialog vipNotifyDialog;
    public void setMaterialManager(IMaterialManager materialManager){
        this.materialManager = materialManager;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_poster_download;
    }

    @Override
    public void initView() {
        super.initView();
        rl_no_data =mRootView.findViewById(R.id.rl_no_data);
        tv_to_list =mRootView.findViewById(R.id.tv_to_list);
        rv_posters_local=mRootView.findViewById(R.id.rv_posters_local);
        ll_operation=mRootView.findViewById(R.id.ll_operation);
        tv_select_del=mRootView.findViewById(R.id.tv_select_del);
        tv_select_all=mRootView.findViewById(R.id.tv_select_all);
        // Spacing of 15dp and 9dp between cells; the two-column grid below means each row holds at
        // most two posters.
        TemplateItemDecoration mTemplateItemDecoration = new TemplateItemDecoration(
                DensityUtils.dp2px(getActivity(), 15), DensityUtils.dp2px(getActivity(), 9), false);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rv_posters_local.setLayoutManager(mGridLayoutManager);
        rv_posters_local.addItemDecoration(mTemplateItemDecoration);
    }

    @Override
    public BaseController initController() {
        // The controller reports server results back to this fragment through the
        // IGetPostersLoaCallBack methods getPostersSuccess and getPostersdFail.
        mPostersController = new PostersController(this);
        mPostersController.setmIGetPostersLoaCallBack(this);
        return mPostersController;
    }

    @Override
    public void initData() {
        super.initData();
        mAdapter = new MaterialPosterAdapter(getActivity());
        mAdapter.setViewType(1);
        mAdapter.setmIPosterClick(this);
        rv_posters_local.setAdapter(mAdapter);
        // Initial load passes false, so materialManager is not told about the manage button here;
        // showkManagerBtn reports the result instead.
        loadData(false);
    }

    private void showLoaddingDialog(){
        if (getActivity() instanceof BaseFragmentActivity){
            ((BaseFragmentActivity) getActivity()).showLoaddingDialog(2);
        }
    }
    private void dissmissLoaddingDialog(){
        if (getActivity() instanceof BaseFragmentActivity){
            ((BaseFragmentActivity) getActivity()).dissmissLoaddingDialog(2);
        }
    }
    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
    }

    /**
     * Reads the downloaded posters off the UI thread, then switches back to it for all view work.
     * The isRefresh flag only decides whether the manage button's visibility is pushed to
     * materialManager.
     */
    private void loadData(final boolean isRefresh) {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // Replaces the posters field, which getPostersSuccess later walks to merge server
                // state.
                posters = DBPostersFileHelper.getInstance().getDownLoadedMaterials();
                if(posters.size()>0){
                   AppMainHandler.postOnUIThread(new Runnable() {
                       @Override
                       public void run() {
                           // Any earlier loading dialog is closed, and a new one is opened just
                           // below; it stays up until getPostersSuccess or getPostersdFail closes
                           // it.
                           dissmissLoaddingDialog();
                           isShowManager=true;
                           rv_posters_local.setVisibility(View.VISIBLE);
                           rl_no_data.setVisibility(View.GONE);
                           if(mAdapter!=null){
                               mAdapter.refreshList(posters);
                           }
                           showLoaddingDialog();
                           // Only reached when the database returned at least one poster; the
                           // empty branch makes no server request.
                           mPostersController.getPosterState(posters);
                           if(isRefresh&&materialManager!=null) {
                               materialManager.managerBtnVisible(isShowManager ? View.VISIBLE : View.GONE);
                           }
                       }
                   });
                }else {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            dissmissLoaddingDialog();
                            rv_posters_local.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                            isShowManager=false;
                            if(isRefresh&&materialManager!=null) {
                                materialManager.managerBtnVisible(isShowManager ? View.VISIBLE : View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }


    @Override
    public void initListener() {
        super.initListener();
        tv_to_list.setOnClickListener(this);
        tv_select_all.setOnClickListener(this);
        tv_select_del.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v== tv_select_del){
            if (null != mAdapter) {
                // With nothing selected the dialog is not shown and only a toast appears.
                if (selectData.size() > 0) {
                    // The confirmation dialog is built once and reused on later clicks, so its
                    // listeners are attached only the first time.
                    if(deletedialog==null) {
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
                                // Deletion starts before the dialog is dismissed; the work itself
                                // runs on a pool thread.
                                deleteMaterial();
                                deletedialog.dismiss();
                            }
                        });
                    }

                    deletedialog.show();
                } else {
                    ToastUtil.showToast("无选中素材");
                }
            }
        }else if (v== tv_select_all){
            if(mAdapter!=null) {
                if (isSelectAll) {
                    selectData.clear();
                    tv_select_all.setText("全选");
                } else {
                    // Rebuilds the selection from every item the adapter holds, keyed by id. With
                    // five items of distinct ids the map ends with five entries; duplicate ids
                    // collapse into one.
                    List<PosterItem> list = mAdapter.getList();
                    selectData.clear();
                    for (PosterItem posterItem : list) {
                        selectData.put(posterItem.getId(), posterItem);
                    }
                    tv_select_all.setText("取消全选");
                }
                mAdapter.notifyDataSetChanged();
                // Flipped here, then overwritten by posterChecked from the real counts. For
                // example, with an empty list a click leaves 0 selected against 0 items, so it
                // ends true.
                isSelectAll = !isSelectAll;
                posterChecked();
            }
        }else if (v==tv_to_list){
            MaterialPosterActivity.startActivity(getActivity(),"","");
        }
    }

    /**
     * For each selected poster, deletes its local file when the path is set and the file exists,
     * then deletes its database record. Afterwards, on the UI thread, removes those items from the
     * adapter's list and updates the views.
     */
    private void deleteMaterial() {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // Taken before the background loop so the UI step can remove from the same list
                // object the adapter returned.
                final List<PosterItem> list = mAdapter.getList();
                List<PosterItem> deleteList =new ArrayList<>();
                for (Map.Entry<String,PosterItem> entry : selectData.entrySet()) {
                    PosterItem musicMaterial = entry.getValue();
                    if(musicMaterial.getLocalUrl()!=null) {
                        File file = new File(musicMaterial.getLocalUrl());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    DBPostersFileHelper.getInstance().deleteMaterial(musicMaterial);
                    deleteList.add(musicMaterial);
                }

                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before posterChecked runs below, so the delete button label
                        // falls back to its zero-count text.
                        selectData.clear();
                        list.removeAll(deleteList);
                        // When nothing is left, the grid is swapped for the empty view, the host's
                        // manage button is hidden and manage mode is left, which also resets the
                        // button labels.
                        if (list.size() == 0) {
                            rv_posters_local.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                            isShowManager=false;
                            if(materialManager!=null) {
                                materialManager.managerBtnVisible(View.GONE);
                            }
                            clickManager(false);
                        }
                        mAdapter.notifyDataSetChanged();
                        posterChecked();
                    }
                });
            }
        });
    }

    @Override
    public void getPostersSuccess(List<PosterItem> list,int pageNum) {
        dissmissLoaddingDialog();
        // A null list leaves the local data as loaded; the loading dialog has already been closed
        // above.
        if(list==null){
            return;
        }
        for(PosterItem localPoster : posters){
            for(PosterItem netPoster : list){
                if(localPoster.getId().equals(netPoster.getId())){
                    localPoster.setIsdel(netPoster.getIsdel());
                    localPoster.setVersion(netPoster.getVersion());
                    break;
                }
            }
        }
        mAdapter.refreshList(posters);
    }

    @Override
    public void getPostersdFail(String error, int type, int pageNum) {
        // On failure only the loading dialog is closed; the list keeps the data read from the
        // database.
        dissmissLoaddingDialog();
    }

    @Override
    public void posterClick(final PosterItem poster, String id) {
        // A poster whose deletion flag is 1 cannot be opened; only a toast is shown.
        if (poster.getIsdel() == 1) {
            ToastUtil.showToast("已下线，无法使用");
        } else {
            if (!NetStateUtil.hasNetWorkConnection(getActivity())) {
                ToastUtil.showToast("网络状态异常，点击重试");
            }else{
                // Type 2 posters, or any poster when the user has membership, open the creation
                // screen directly. Otherwise the VIP dialog is shown, and both its member and use
                // buttons open the same screen.
                if (poster.getType()==2||UserInfo.getUser().isHasMember()) {
                    PostersVideoCreateActivity.startActivity(getActivity(), poster.getLocalUrl(), "", "", poster.getType(),poster.getId(),3);
                } else {
                    vipNotifyDialog = new VipNotifyDialog(getActivity());
                    vipNotifyDialog.setMemberListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PostersVideoCreateActivity.startActivity(getActivity(), poster.getLocalUrl(), "", "", poster.getType(),poster.getId(),3);
                        }
                    });
                    vipNotifyDialog.setUseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PostersVideoCreateActivity.startActivity(getActivity(), poster.getLocalUrl(), "", "", poster.getType(),poster.getId(),3);
                        }
                    });
                    vipNotifyDialog.setAnalysysListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    vipNotifyDialog.show();
                }
            }
        }
    }

    @Override
    public void posterChecked() {
        int selectSize = selectData.size();
        isSelectAll=(selectSize==mAdapter.getItemCount());
        String selectStr = selectSize+"";
        if(selectSize>999){
            selectStr="999+";
        }
        tv_select_all.setText(isSelectAll?"取消全选":"全选");
        String selectMsg ="删除（"+selectStr+"）";
        if(selectSize==0){
            selectMsg="删除";
        }
        tv_select_del.setText(selectMsg);
    }

    @Override
    public void posterMoreClick() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving manage mode here also clears the static selection map, so a new instance does
        // not start with this one's selections.
        clearStatus();
        if(deletedialog!=null&&deletedialog.isShowing()){
            deletedialog.dismiss();
        }
    }

    /**
     * Shows or hides the operation bar and switches the adapter's edit state. Leaving manage mode
     * also clears the selection and resets both labels to their defaults.
     */
    @Override
    public void clickManager(boolean isManager) {
        if(isManager){
            ll_operation.setVisibility(View.VISIBLE);
        }else{
            ll_operation.setVisibility(View.GONE);
        }
        mAdapter.setIsEdit(isManager);
        mAdapter.notifyDataSetChanged();
        if(!isManager){
            selectData.clear();
            tv_select_del.setText("删除");
            tv_select_all.setText("全选");
        }
    }

    @Override
    public boolean showkManagerBtn() {
        return isShowManager;
    }

    @Override
    public void reloadData() {
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The VIP dialog stays open on return only when the user is logged in and has membership;
        // in every other case it is dismissed.
        if(vipNotifyDialog!=null&&vipNotifyDialog.isShowing()){
            if(UserInfo.getUser().isLogin()){
                if(!UserInfo.getUser().isHasMember()){
                    vipNotifyDialog.dismiss();
                }
            }else{
                vipNotifyDialog.dismiss();
            }
        }
    }

    @Override
    public void clearStatus() {
        // Same as leaving manage mode: hides the operation bar and clears the shared selection.
        clickManager(false);
    }
}
