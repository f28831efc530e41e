/*
 * Shows the locally downloaded templates in a two-column grid and lets the user select and delete
 * them. loadData reads the download records from the database on a pool thread. Back on the main
 * thread it either fills the adapter and asks the controller for each template's current server
 * state, or shows the empty view. The controller answers through getTempsSuccess or getTempsdFail,
 * which merge that state and close the loading dialog. Edit mode, toggled by clickManager, reveals
 * the select-all and delete bar, and the static selectData map keyed by id string holds the
 * checked items used by the count, select-all and delete steps.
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
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.newtemplate.activity.TemplatePreShowListActivity;
import library.mv.com.flicker.newtemplate.adapter.TemplateAdapter;
import library.mv.com.flicker.newtemplate.controller.TemplateController;
import library.mv.com.flicker.newtemplate.db.DBTemplatesFileHelper;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.newtemplate.dto.NewTemplateErrorEvent;
import library.mv.com.flicker.newtemplate.dto.NewTemplateUpdateEvent;
import library.mv.com.flicker.newtemplate.interfaces.IGetTemplatesLoaCallBack;
import library.mv.com.flicker.newtemplate.interfaces.ITemplateClick;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.material.MaterialTemplateActivity;
import library.mv.com.mssdklibrary.material.interfaces.IMaterialManager;
import library.mv.com.mssdklibrary.widget.TemplateItemDecoration;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地已下载素材
 */
public class TemlatesDownLoadFragment extends BaseMaterialManagerFragment implements View.OnClickListener, IGetTemplatesLoaCallBack, ITemplateClick {

    private RelativeLayout rl_no_data;
    private TextView tv_to_list;
    private RecyclerView rv_posters_local;
    private LinearLayout ll_operation;
    //删除和全选
    private TextView tv_select_del;
    private TextView tv_select_all;
    private TemplateAdapter mAdapter;
    private TemplateController mTemplateController;
    /**
     * Filled by loadData on a pool thread and later read on the main thread by getTempsSuccess;
     * each loadData run replaces it, and the adapter receives it through refreshList.
     */
    private ArrayList<NewTemplateDTO> templateDTOs;
    //保存的是数据库id
    public static HashMap<String, NewTemplateDTO> selectData = new HashMap<>();
    private CommonDialogNew deletedialog;
    /**
     * Tracks whether every grid item is checked; onClick flips it, and tempChecked recomputes it
     * from the selection count.
     */
    private boolean isSelectAll;
    //是否显示管理状态按钮
    private boolean isShowManager;
    /**
     * Set by the host and may be null, so each use is guarded; it is told whether the manager
     * button should be visible.
     */
    private IMaterialManager materialManager;

    public void setMaterialManager(IMaterialManager materialManager) {
        this.materialManager = materialManager;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_tempalte_manager;
    }

    @Override
    public void initView() {
        super.initView();
        rl_no_data = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);
        tv_to_list = (TextView) mRootView.findViewById(R.id.tv_to_list);
        rv_posters_local = (RecyclerView) mRootView.findViewById(R.id.rv_posters_local);
        ll_operation = (LinearLayout) mRootView.findViewById(R.id.ll_operation);
        tv_select_del = (TextView) mRootView.findViewById(R.id.tv_select_del);
        tv_select_all = (TextView) mRootView.findViewById(R.id.tv_select_all);


        // Item spacing of 15 dp and 9 dp is converted to pixels for the current screen density
        // before the decoration is built.
        TemplateItemDecoration decoration = new TemplateItemDecoration(DensityUtils.dp2px(getActivity(), 15), DensityUtils.dp2px(getActivity(), 9), false);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        rv_posters_local.setLayoutManager(manager);
        rv_posters_local.addItemDecoration(decoration);

    }

    @Override
    public BaseController initController() {
        // The controller gets this fragment both as its owner and as the callback for the
        // template-state results requested in loadData.
        mTemplateController = new TemplateController(this);
        mTemplateController.setmIGetTemplatesLoaCallBack(this);
        return mTemplateController;
    }

    @Override
    public void initData() {
        super.initData();

        // Shown before the adapter exists; loadData's posted runnable dismisses it once the
        // database query returns.
        showLoaddingDialog();

        mAdapter = new TemplateAdapter(getActivity());
        mAdapter.setViewType(1);
        mAdapter.setmITempalteClick(this);
        rv_posters_local.setAdapter(mAdapter);
        loadData();
    }

    /**
     * These helpers act only when the host is a BaseFragmentActivity and do nothing in any other
     * host; show and dismiss both pass 2 so they pair up.
     */
    private void showLoaddingDialog() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showLoaddingDialog(2);
        }
    }

    private void dissmissLoaddingDialog() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).dissmissLoaddingDialog(2);
        }
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
    }

    /**
     * Runs from initData, reloadData and both event handlers; each run replaces templateDTOs and
     * re-applies all visibility state, so the screen follows the current database content. The
     * query runs off the main thread and every view change is posted back to it.
     */
    private void loadData() {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                templateDTOs = DBTemplatesFileHelper.getInstance().getDownLoadedMaterials(0);
                if (templateDTOs.size() > 0) {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            dissmissLoaddingDialog();
                            isShowManager = true;
                            if (materialManager != null) {
                                materialManager.managerBtnVisible(View.VISIBLE);
                            }
                            rv_posters_local.setVisibility(View.VISIBLE);
                            rl_no_data.setVisibility(View.GONE);
                            if (mAdapter != null) {
                                mAdapter.refreshList(templateDTOs);
                            }
                            // A second loading dialog covers the state request; getTempsSuccess or
                            // getTempsdFail dismisses it.
                            showLoaddingDialog();
                            // Passes the full local list so the results can be matched back to
                            // these templates by id in getTempsSuccess.
                            mTemplateController.getTemplatesState(templateDTOs);
                        }
                    });
                } else {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            dissmissLoaddingDialog();
                            rv_posters_local.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                            isShowManager = false;
                            if (materialManager != null) {
                                materialManager.managerBtnVisible(View.GONE);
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
        if (v == tv_select_del) {//删除
            if (mAdapter != null) {
                if (selectData.size() > 0) {
                    // The dialog is built once and reused, so its button listeners are attached
                    // only on the first delete tap.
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
                                // Deletion runs on a pool thread, so the dialog closes right away
                                // while files and rows are still being removed.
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
        } else if (v == tv_select_all) { // 全选、取消全选
            if (mAdapter != null) {
                // Deselect clears the whole map; select-all clears and rebuilds it from the
                // adapter list so no stale keys remain. For ids 7 and 12 the map ends with keys
                // "7" and "12"; two items sharing an id collapse into one entry.
                if (isSelectAll) {
                    selectData.clear();
                    tv_select_all.setText("全选");
                } else {
                    List<NewTemplateDTO> list = mAdapter.getList();
                    selectData.clear();
                    for (NewTemplateDTO newEffectDTO : list) {
                        selectData.put(newEffectDTO.getId() + "", newEffectDTO);
                    }
                    tv_select_all.setText("取消全选");
                }
                mAdapter.notifyDataSetChanged();
                // The flag flips after either branch, then tempChecked recomputes it from the map
                // size and rewrites both labels with the count.
                isSelectAll = !isSelectAll;
                tempChecked();
            }
        } else if (v == tv_to_list) {
            MaterialTemplateActivity.startActivity(getActivity(), "", "");
        }
    }

    private void deleteMaterial() {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // Holds the adapter's own list object, so removeAll on the main thread changes
                // what the grid shows once notifyDataSetChanged runs.
                final List list = mAdapter.getList();
                List<NewTemplateDTO> deleteList = new ArrayList<>();
                for (Map.Entry<String, NewTemplateDTO> stringEffectDTOEntry : selectData.entrySet()) {
                    NewTemplateDTO newEffectDTO = stringEffectDTOEntry.getValue();
                    // A missing local path skips only the file step; the database row is still
                    // removed and the item is still queued for removal from the list.
                    if (newEffectDTO.getLocalUrl() != null) {
                        File file = new File(newEffectDTO.getLocalUrl());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    DBTemplatesFileHelper.getInstance().deleteMaterial(newEffectDTO);
                    deleteList.add(newEffectDTO);
                }
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the main thread, so tempChecked below counts zero selected.
                        selectData.clear();
                        // removeAll matches by equals; entries added by select-all are the
                        // adapter's own objects.
                        list.removeAll(deleteList);
                        // When nothing is left the screen switches to the empty view and leaves
                        // edit mode, which also resets the button labels.
                        if (list.size() == 0) {
                            rv_posters_local.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                            isShowManager = false;
                            if (materialManager != null) {
                                materialManager.managerBtnVisible(View.GONE);
                            }
                            clickManager(false);
                        }
                        mAdapter.notifyDataSetChanged();
                        tempChecked();
                    }
                });
            }
        });
    }

    @Override
    public void getTempsSuccess(List<NewTemplateDTO> list, int type) {
        // Each result closes the dialog opened before getTemplatesState, so both callbacks dismiss
        // it first, even when the list is null.
        dissmissLoaddingDialog();
        if (list == null) {
            return;
        }
        // For each local template the first returned entry with an equal id supplies its delete
        // flag and version; local templates absent from the result keep their stored values. With
        // n local and m returned items this takes up to n·m comparisons.
        for (NewTemplateDTO newTemplateDTO : templateDTOs) {
            for (NewTemplateDTO templateDTO : list) {
                if (newTemplateDTO.getId().equals(templateDTO.getId())) {
                    newTemplateDTO.setIsdel(templateDTO.getIsdel());
                    newTemplateDTO.setVersion(templateDTO.getVersion());
                    break;
                }
            }
        }
        mAdapter.refreshList(templateDTOs);
    }

    @Override
    public void getTempsdFail(String msg, int errorCode, int type) {
        dissmissLoaddingDialog();

    }

    @Override
    public void tempClick(List<NewTemplateDTO> list, NewTemplateDTO newEffectDTO, String tag) {
        // Templates whose delete flag, merged in getTempsSuccess, equals 1 are blocked here with a
        // toast instead of opening the preview.
        if (newEffectDTO.getIsdel() == 1) {
            ToastUtil.showToast("已下线，无法使用");
            return;
        }
        LogUtils.i("tempClick==已下线，无法使用");
        // The preview receives a new ArrayList holding the same elements, so adding or removing
        // items there leaves the adapter's list as it was.
        TemplatePreShowListActivity.startTemplatePreShowActivity(getActivity(), newEffectDTO, new ArrayList<>(list), false, 2);

    }

    @Override
    public void tempMoreClick() {

    }

    @Override
    public  void tempChecked() {
            // Example: with 1500 checked the delete label reads 删除（999+）, with 3 it reads 删除（3）,
            // and with 0 it is plain 删除.
            int size = selectData.size();
            // Select-all counts as on when the selection size equals the grid count, so the label
            // follows manual checks as well as the select-all button.
            isSelectAll = size == mAdapter.getItemCount();
            String sizeStr = size + "";
            if(size>999){
                sizeStr = "999+";
            }
            tv_select_all.setText(isSelectAll ? "取消全选" : "全选");
            String delText = size == 0 ? "删除" : "删除（" + sizeStr + "）";
            tv_select_del.setText(delText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // selectData is static, so leaving edit mode here clears it before the next instance of
        // this fragment is created.
        clearStatus();
        if (deletedialog != null && deletedialog.isShowing()) {
            deletedialog.dismiss();
        }

    }

    /**
     * Both handlers run on the main thread and reload from the database only for events whose type
     * is 2; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewTemplateErrorEvent newEffectErrorEvent) {
        if (newEffectErrorEvent.getType() == 2) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewTemplateUpdateEvent newEffectUpdateEvent) {
        if (newEffectUpdateEvent.getType() == 2) {
            loadData();
        }
    }

    @Override
    public void clickManager(boolean isEdit) {
        // Leaving edit mode also clears the selection and restores the default labels, while
        // entering it keeps whatever is selected.
        if (isEdit) {
            ll_operation.setVisibility(View.VISIBLE);
        } else {
            ll_operation.setVisibility(View.GONE);
        }
        mAdapter.setIsEdit(isEdit);
        mAdapter.notifyDataSetChanged();
        if (!isEdit) {
            selectData.clear();
            tv_select_del.setText("删除");
            tv_select_all.setText("全选");
        }
    }

    @Override
    public boolean showkManagerBtn() {
        // Set true by loadData only when the database returned at least one template, and false
        // when that list is empty or emptied by deletion.
        return isShowManager;
    }

    @Override
    public void reloadData() {
        loadData();
    }

    @Override
    public void clearStatus() {
        clickManager(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairing unregister with onPause and register with onResume means events sent while the
        // fragment is paused are not delivered and cause no reload.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}
