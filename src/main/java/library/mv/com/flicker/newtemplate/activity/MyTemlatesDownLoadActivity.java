/*
 * Lists templates that the local database reports as downloaded in a three-column grid, and lets
 * the user select and delete them. loadData queries the database on a worker thread and posts the
 * result to the UI thread. There the adapter is filled and the controller is asked for template
 * states, which come back through getTempsSuccess or getTempsdFail. The manage button toggles edit
 * mode, and the chosen items collect in the static selectData map until deleteMaterial removes
 * their files and database rows. finish reports RESULT_OK to the caller once a deletion has run,
 * and EventBus events of type 2 trigger a fresh load.
 */
package library.mv.com.flicker.newtemplate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import library.mv.com.flicker.newtemplate.adapter.TemplateAdapter;
import library.mv.com.flicker.newtemplate.controller.TemplateController;
import library.mv.com.flicker.newtemplate.db.DBTemplatesFileHelper;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.newtemplate.dto.NewTemplateErrorEvent;
import library.mv.com.flicker.newtemplate.dto.NewTemplateUpdateEvent;
import library.mv.com.flicker.newtemplate.interfaces.IGetTemplatesLoaCallBack;
import library.mv.com.flicker.newtemplate.interfaces.ITemplateClick;
import library.mv.com.mssdklibrary.ItemTouchHelper.GridSpacingItemDecoration;
import library.mv.com.mssdklibrary.R;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTemlatesDownLoadActivity extends BaseAcivity implements View.OnClickListener, IGetTemplatesLoaCallBack, ITemplateClick {


    private RecyclerView rv_posters_local;
    private AlphaImageView iv_title_back;
    /***********************************管理****************************************************************/
    private TextView tv_download_manager;
    private LinearLayout ll_operation;
    private TextView tv_select_del;
    private TextView tv_select_all;
    private TextView tv_top_title;
    private String activityId;
    private String activityName;
    /**
     * 是否编辑状态
     */
    private boolean isEdit = false;

    private RelativeLayout rl_no_data;
    private TextView tv_to_list;
    private TemplateAdapter mAdapter;
    /**
     * Keys are the template id turned into a string, so items sharing an id share one entry; being
     * public and static, the map outlives a single activity instance, which is why onDestroy
     * clears it.
     */
    public static HashMap<String, NewTemplateDTO> selectData = new HashMap<>();
    private TemplateController mTemplateController;
    /**
     * Overwritten by tempChecked from the real counts, so the select-all button stays correct
     * after items are checked one by one.
     */
    private boolean isSelectAll; //全选?
    /**
     * Set as soon as a deletion starts and read only by finish to choose the result code.
     */
    private boolean isDel;//删除过?
    /**
     * Request code passed to startActivityForResult; the caller gets it back with the result
     * chosen in finish.
     */
    public static int Req = 149;
    private CommonDialogNew deletedialog;


    /**
     * The context must be an Activity or the cast throws ClassCastException; the two extras are
     * read back in initParams.
     */
    public static void startActivity(Context context, String activityId, String activityName) {
        Intent intent = new Intent(context, MyTemlatesDownLoadActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        ((Activity) context).startActivityForResult(intent, Req);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_my_download;
    }

    @Override
    public void initView() {
        super.initView();
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        tv_to_list = (TextView) findViewById(R.id.tv_to_list);
        rv_posters_local = (RecyclerView) findViewById(R.id.rv_posters_local);
        iv_title_back = (AlphaImageView) findViewById(R.id.iv_title_back);
        /*******************************管理****************************************************/
        tv_download_manager = (TextView) findViewById(R.id.tv_download_manager);
        ll_operation = (LinearLayout) findViewById(R.id.ll_operation);
        tv_select_del = (TextView) findViewById(R.id.tv_select_del);
        tv_select_all = (TextView) findViewById(R.id.tv_select_all);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        /************************************************************************************/
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(3, DensityUtils.dp2px(this, 15), true);
        rv_posters_local.setLayoutManager(new GridLayoutManager(this, 3));
        rv_posters_local.addItemDecoration(gridSpacingItemDecoration);
        // Paired with unregister in onDestroy; without this the two onEvent handlers never receive
        // anything.
        EventBus.getDefault().register(this);
    }


    @Override
    public BaseController initController() {
        mTemplateController = new TemplateController(this);
        // Registers this activity as the receiver of the controller's results in getTempsSuccess
        // and getTempsdFail.
        mTemplateController.setmIGetTemplatesLoaCallBack(this);
        return mTemplateController;
    }

    @Override
    public void initData() {
        super.initData();
        // The dialog opened here is dismissed by whichever runnable loadData posts.
        showLoaddingDialog(2);
        mAdapter = new TemplateAdapter(this);
        mAdapter.setViewType(1);
        mAdapter.setmITempalteClick(this);
        rv_posters_local.setAdapter(mAdapter);
        loadData();
    }

    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
        // Missing extras fall back to empty strings, so these fields are never null.
        activityId = params.getString("activityId", "");
        activityName = params.getString("activityName", "");
    }


    private void loadData() {
        // The database is read off the UI thread, and every view change is posted back through
        // AppMainHandler because views may only be touched on the UI thread.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                final ArrayList<NewTemplateDTO> templateDTOs = DBTemplatesFileHelper.getInstance().getDownLoadedMaterials(2);
                // For example, four stored rows fill the grid, enable the manage button and put 4
                // in the title; zero rows hide the grid, show the empty view and disable the
                // button.
                if (templateDTOs.size() > 0) {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            dissmissLoaddingDialog(2);
                            tv_download_manager.setEnabled(true);
                            if (mAdapter != null) {
                                mAdapter.refreshList(templateDTOs);
                            }
                            // Reopened for the state request and left for getTempsSuccess or
                            // getTempsdFail to dismiss.
                            showLoaddingDialog(2);
                            mTemplateController.getTemplatesState(templateDTOs);
                            tv_top_title.setText("我的下载（" + templateDTOs.size() + "）");
                        }
                    });
                } else {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            dissmissLoaddingDialog(2);
                            rv_posters_local.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                            tv_download_manager.setEnabled(false);
                            tv_top_title.setText("我的下载（0）");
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
        iv_title_back.setOnClickListener(this);
        tv_download_manager.setOnClickListener(this);
        tv_select_all.setOnClickListener(this);
        tv_select_del.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both paths go through the overridden finish, so the result code is always set.
        if (v == iv_title_back || v == tv_to_list) {
            finish();
        } else if (v == tv_download_manager) {
            isEdit = !isEdit;
            //改变编辑状态就全部设置
            if (isEdit) {
                tv_download_manager.setText("取消");
                ll_operation.setVisibility(View.VISIBLE);
            } else {
                tv_download_manager.setText("管理");
                ll_operation.setVisibility(View.GONE);
            }
            mAdapter.setIsEdit(isEdit);
            mAdapter.notifyDataSetChanged();
            // The selection is cleared only when leaving edit mode, so checks made while editing
            // survive the redraw above.
            if (!isEdit) {//变为非编辑时
                selectData.clear();//清空选择数
            }
        } else if (v == tv_select_del) {
            if (mAdapter != null) {
                // The dialog is built once and reused; its confirm button runs deleteMaterial
                // before dismissing.
                if (deletedialog == null) {
                    deletedialog = new CommonDialogNew(this, "您确定要删除选中的素材吗？", "温馨提示", true);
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
                            deleteMaterial();
                            deletedialog.dismiss();
                        }
                    });
                }
                deletedialog.show();
            }
        } else if (v == tv_select_all) {
            if (mAdapter != null) {
                // Worked example: with 3 items and none selected, the map gets 3 entries and the
                // flag flips to true; tempChecked then finds 3 == 3 and enables delete. Pressing
                // again empties the map.
                if (isSelectAll) {
                    selectData.clear();
                } else {
                    List<NewTemplateDTO> list = mAdapter.getList();
                    selectData.clear();
                    for (NewTemplateDTO materialDTO : list) {
                        selectData.put(materialDTO.getId() + "", materialDTO);
                    }
                }
                mAdapter.notifyDataSetChanged();
                isSelectAll = !isSelectAll;
                tempChecked();
            }
        }
    }

    private void deleteMaterial() {
        // Set before the worker runs, so finishing right after confirming still returns RESULT_OK.
        isDel = true;
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                final List mList = mAdapter.getList();
                final List<NewTemplateDTO> deleteMateria = new ArrayList<>();
                Set<Map.Entry<String, NewTemplateDTO>> ens = selectData.entrySet();
                for (Map.Entry<String, NewTemplateDTO> entry : ens) {
                    NewTemplateDTO materialDTO = entry.getValue();
                    // Each selected entry loses its file only if a path is set and the file
                    // exists, but its database row is deleted either way, and it is collected for
                    // removal from the list.
                    if (materialDTO.getLocalUrl() != null) {
                        File file = new File(materialDTO.getLocalUrl());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    DBTemplatesFileHelper.getInstance().deleteMaterial(materialDTO);
                    deleteMateria.add(materialDTO);
                }
                // The posted runnable clears the selection, so tempChecked below sees 0 selected
                // and disables delete, and removes the deleted items from the adapter's own list.
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        selectData.clear();
                        mList.removeAll(deleteMateria);
                        // Deleting the last item switches to the empty view and resets the manage
                        // button text.
                        if (mList.size() == 0) {
                            rv_posters_local.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                            tv_download_manager.setText("管理");
                            tv_download_manager.setEnabled(false);
                        }
                        tv_top_title.setText("我的下载（" + mList.size() + "）");
                        mAdapter.notifyDataSetChanged();
                        tempChecked();
                    }
                });
            }
        });
    }

    @Override
    public void getTempsSuccess(List<NewTemplateDTO> list, int index) {
        // The dialog is dismissed even for a null list, which leaves the current list shown.
        dissmissLoaddingDialog(2);
        if (list == null) {
            return;
        }
        mAdapter.refreshList(list);
    }

    @Override
    public void getTempsdFail(String error, int errorCode, int type) {
        dissmissLoaddingDialog(2);
    }

    @Override
    public void tempClick(List<NewTemplateDTO> list, NewTemplateDTO entity, String activityId) {
        LogUtils.i("tempClick==11");
        // The adapter's list is passed as a new ArrayList copy, not as the list the adapter holds.
        TemplatePreShowListActivity.startTemplatePreShowActivity(this, entity, new ArrayList<NewTemplateDTO>(list), false, 2);
    }

    @Override
    public void tempMoreClick() {

    }

    @Override
    public void tempChecked() {
        // For example, 5 items with 2 selected gives isSelectAll false and delete enabled; with 0
        // selected, delete is disabled.
        isSelectAll = selectData.size() == mAdapter.getItemCount();
        tv_select_del.setEnabled(selectData.size() > 0);
    }

    @Override
    public void finish() {
        // OK only if at least one deletion ran.
        setResult(isDel ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static map is emptied so the next instance starts with no selection, and a showing
        // dialog is dismissed so its window does not outlive the activity.
        selectData.clear();
        if (deletedialog != null && deletedialog.isShowing()) {
            deletedialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewTemplateErrorEvent event) {
        // Only events of type 2 cause a reload, and loadData repeats both the database query and
        // the state request.
        if (event.getType() == 2) {
            loadData();//如果下载出现错误，则重新读取一下数据。
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewTemplateUpdateEvent event) {
        if (event.getType() == 2) {
            loadData();//模板有更新时，重新读取一下数据。
        }
    }

}
