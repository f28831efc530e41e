/*
 * Lists the posters saved on the device in a three-column grid, lets the user select and delete
 * them, and tells the calling screen whether anything was deleted. loadData reads the database on
 * a pool thread and posts back to the UI thread. There it fills the adapter and asks
 * PostersController for the server-side state of those items. That request answers through
 * getPostersSuccess or getPostersdFail. Selection is kept in the static selectData map keyed by
 * poster id, and the edit toggle, select-all, delete and onDestroy paths all clear it. initData
 * needs mPostersController and the views to be set up already.
 */
package library.mv.com.flicker.postersvideo.list;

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

import library.mv.com.flicker.postersvideo.PostersVideoCreateActivity;
import library.mv.com.flicker.postersvideo.db.DBPostersFileHelper;
import library.mv.com.flicker.postersvideo.list.adapter.HaibaoAdapterNew;
import library.mv.com.flicker.postersvideo.list.dto.PosterItem;
import library.mv.com.flicker.postersvideo.list.interfaces.IGetPostersLoaCallBack;
import library.mv.com.flicker.postersvideo.list.interfaces.IPosterClick;
import library.mv.com.mssdklibrary.ItemTouchHelper.GridSpacingItemDecoration;
import library.mv.com.mssdklibrary.R;

/**
 * description ：打开的管理界面
 */

public class MyPosterDownLoadActivity extends BaseAcivity implements View.OnClickListener, IGetPostersLoaCallBack, IPosterClick {

    private TextView tv_to_list;
    private TextView tv_download_manager;
    private AlphaImageView iv_title_back; //返回键
    private RecyclerView rv_posters_local;
    private RelativeLayout rl_no_data;
    private boolean isEdit = false;
    private PostersController mPostersController;
    private HaibaoAdapterNew mAdapter;
    private LinearLayout ll_operation;
    private TextView tv_select_del;
    private TextView tv_select_all;
    private String activityId;
    private String activityName;
    private boolean isSelectAll;
    private CommonDialogNew deletedialog;
    /**
     * Because this map is static it outlives one screen, so it is cleared when edit mode ends,
     * after a delete and in onDestroy; selecting two items with the same id leaves one entry.
     */
    public static HashMap<String, PosterItem> selectData = new HashMap<>();//选中的素材
    private TextView tv_top_title;
    /**
     * Request code used by startActivity; finish answers it with RESULT_OK only if a deletion was
     * started.
     */
    public static int Req = 149;

    /**
     * The context is cast to Activity so a result can come back; passing an application or service
     * context throws ClassCastException.
     */
    public static void startActivity(Context context, String activityId, String activityName) {
        Intent intent = new Intent(context, MyPosterDownLoadActivity.class);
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
        tv_download_manager = (TextView) findViewById(R.id.tv_download_manager);
        ll_operation = (LinearLayout) findViewById(R.id.ll_operation);
        tv_select_del = (TextView) findViewById(R.id.tv_select_del);
        tv_select_all = (TextView) findViewById(R.id.tv_select_all);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        // The decoration's column count has to match the GridLayoutManager's 3 so the 15dp gaps,
        // edges included, line up with the columns.
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(3, DensityUtils.dp2px(this, 15.0F), true);//spanCount就是竖向有几列,spacing就是距离，includeEdge就是第一个边距要添加
        rv_posters_local.setLayoutManager(new GridLayoutManager(this, 3));
        rv_posters_local.addItemDecoration(gridSpacingItemDecoration);

    }

    @Override
    public BaseController initController() {
        mPostersController = new PostersController(this);
        mPostersController.setmIGetPostersLoaCallBack(this);
        return mPostersController;
    }

    @Override
    public void initData() {
        super.initData();
        // The matching dismiss happens in loadData's posted callbacks.
        showLoaddingDialog(2);
        mAdapter = new HaibaoAdapterNew(this);
        mAdapter.setViewType(1);
        mAdapter.setmIPosterClick(this);
        rv_posters_local.setAdapter(mAdapter);
        loadData();
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Missing extras become empty strings; both values are only passed on to the creation
        // screen in posterClick.
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");
    }

    private void loadData() {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // The database read runs off the UI thread, so every view change below is posted
                // back with postOnUIThread.
                final ArrayList<PosterItem> mList = DBPostersFileHelper.getInstance().getDownLoadedMaterials();
                if (mList.size() > 0) {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The first dialog is closed once local data is shown, and a second
                            // one is opened. It stays up while the server state is fetched, and
                            // either controller callback closes it.
                            dissmissLoaddingDialog(2);
                            tv_download_manager.setEnabled(true);
                            if (mAdapter != null) {
                                mAdapter.refreshList(mList);
                            }
                            showLoaddingDialog(2);
                            mPostersController.getPosterState(mList);
                            // The count comes from the local list and is not updated when
                            // getPostersSuccess later replaces the adapter contents.
                            tv_top_title.setText("我的下载（" + mList.size() + "）");
                        }
                    });
                } else {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            dissmissLoaddingDialog(2);
                            // With no saved posters the grid is hidden, the empty view shown and
                            // the manage button disabled, so edit mode cannot be entered.
                            rv_posters_local.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                            tv_download_manager.setEnabled(false);
                            tv_top_title.setText("我的下载（" + 0 + "）");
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
        if (v == iv_title_back || v == tv_to_list) {
            finish();
        } else if (v == tv_download_manager) {
            // One button toggles edit mode, and its label and the delete/select-all bar follow the
            // new state.
            isEdit = !isEdit;
            if (isEdit) {
                tv_download_manager.setText("取消");
                ll_operation.setVisibility(View.VISIBLE);
            } else {
                tv_download_manager.setText("管理");
                ll_operation.setVisibility(View.GONE);
            }
            mAdapter.setIsEdit(isEdit);
            mAdapter.notifyDataSetChanged();
            // Leaving edit mode drops the selection; the adapter was already told to redraw above.
            if (!isEdit) {
                selectData.clear();
            }
        } else if (v == tv_select_del) {
            if (mAdapter != null) {
                // The confirm dialog is built on first use and reused afterwards; onDestroy
                // dismisses it if it is still showing.
                if (deletedialog == null) {
                    deletedialog = new CommonDialogNew(MyPosterDownLoadActivity.this, "您确定要删除选中的素材吗？", "温馨提示", true);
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
                            // deleteMaterial only starts background work, so the dialog closes
                            // before files and rows are actually removed.
                            deleteMaterial();
                            deletedialog.dismiss();
                        }
                    });
                }
                deletedialog.show();
            }
        } else if (v == tv_select_all) {
            if (mAdapter != null) {
                // Select-all either empties the map or fills it with every adapter item.
                // posterChecked then recomputes isSelectAll from the map, so the flip on the line
                // before it is overwritten. For example, with 4 items selecting all stores 4
                // entries and posterChecked sets isSelectAll to true.
                if (isSelectAll) {
                    //全不选
                    selectData.clear();
                } else {
                    List<PosterItem> tempList = mAdapter.getList();
                    selectData.clear();
                    for (PosterItem item : tempList) {
                        selectData.put(item.getId(), item);
                    }
                }
                mAdapter.notifyDataSetChanged();
                isSelectAll = !isSelectAll;
                posterChecked();
            }
        }
    }

    /**
     * Set as soon as any deletion starts and never reset; finish reads it to choose the result
     * code.
     */
    private boolean isDel;

    /**
     * 删除素材
     */
    private void deleteMaterial() {
        isDel = true;
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread and reads selectData and the adapter list directly. The
                // list itself is only changed later on the UI thread.
                final List<PosterItem> adapterList = mAdapter.getList();
                List<PosterItem> selectedList = new ArrayList<>();

                for (Map.Entry<String, PosterItem> entry : selectData.entrySet()) {
                    PosterItem item = entry.getValue();
                    //删除本地文件
                    if (item.getLocalUrl() != null) {
                        File file = new File(item.getLocalUrl());
                        if (file.exists()) {
                            // The return value of delete is ignored, so the database row is
                            // removed even when the file could not be deleted.
                            file.delete();
                        }
                    }

                    //删除数据
                    DBPostersFileHelper.getInstance().deleteMaterial(item);
                    selectedList.add(item);
                }

                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        selectData.clear();
                        // The adapter list is edited in place, and items are matched through
                        // PosterItem.equals against the selected instances.
                        adapterList.removeAll(selectedList);
                        // Deleting the last item switches to the empty view and turns off the
                        // manage button, as loadData does.
                        if (adapterList.size() == 0) {
                            rv_posters_local.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                            tv_download_manager.setText("管理");
                            tv_download_manager.setEnabled(false);
                        }
                        tv_top_title.setText("我的下载（" + adapterList.size() + "）");
                        mAdapter.notifyDataSetChanged();
                        // The map was just cleared, so this disables the delete button.
                        posterChecked();
                    }

                });

            }

        });
    }


    @Override
    public void getPostersSuccess(List<PosterItem> mPosterGroupList, int tryCount) {
        dissmissLoaddingDialog(2);
        if (mPosterGroupList == null) return;
        mAdapter.refreshList(mPosterGroupList);


    }

    @Override
    public void getPostersdFail(String msg, int tryCount, int errCode) {
        // On failure the locally loaded list stays as it is.
        dissmissLoaddingDialog(2);
    }

    @Override
    public void posterClick(PosterItem item, String type) {
        // Opens the creation screen with the poster's local file path, this screen's activity id
        // and name, and the poster's type and id.
        PostersVideoCreateActivity.startActivity(MyPosterDownLoadActivity.this, item.getLocalUrl(), activityId, activityName, item.getType(), item.getId(), 3);

    }

    @Override
    public void posterMoreClick() {

    }

    @Override
    public void posterChecked() {
        // Select-all counts as on only when the number of selected ids equals the adapter's item
        // count, and delete is enabled by any selection.
        isSelectAll = (selectData.size() == mAdapter.getItemCount());
        tv_select_del.setEnabled(selectData.size() > 0);
    }

    @Override
    public void finish() {
        // The caller receives RESULT_OK only if deleteMaterial ran during this visit, so it can
        // reload its own list.
        int back = isDel ? RESULT_OK : RESULT_CANCELED;
        setResult(back);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static map keeps stale selections out of the next instance of this screen.
        selectData.clear();
        if (deletedialog != null && deletedialog.isShowing()) {
            deletedialog.dismiss();
        }
    }
}
