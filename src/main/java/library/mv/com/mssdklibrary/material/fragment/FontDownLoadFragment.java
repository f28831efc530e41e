/*
 * Shows the font materials that have already been downloaded, in a two-column grid, and lets the
 * user either pick one font to use in the editor or enter a manage mode to select and delete
 * several. Lists are read from the material database on a pool thread, and the results are posted
 * back to the UI thread. The adapter reports ticks and single picks through the IMaterialCheck
 * callbacks, and the set of ticked items lives in the static selectData map. Using a font runs
 * installFont, which finds or unzips font.ttf on a worker thread, then checkMember on the UI
 * thread, which either opens MediaActivity or shows the VIP dialog first.
 */
package library.mv.com.mssdklibrary.material.fragment;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.user.UserInfo;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.FontNewActivity;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.FontAdapterNew;
import library.mv.com.mssdklibrary.controler.ZipUtil;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.FirstThemeInfo;
import library.mv.com.mssdklibrary.material.interfaces.IMaterialCheck;
import library.mv.com.mssdklibrary.material.interfaces.IMaterialManager;
import library.mv.com.mssdklibrary.widget.VipNotifyDialog;

public class FontDownLoadFragment extends BaseMaterialManagerFragment implements View.OnClickListener, IMaterialCheck {

    /**
     * Host-side manager whose button this fragment shows or hides. It may be null, so every use is
     * null-checked, and it is only touched on refresh or delete, not on the first load.
     */
    private IMaterialManager materialManager;
    private RelativeLayout rl_no_data;
    private RecyclerView rv_posters_local;
    private TextView tv_to_list, tv_select_all, tv_select_del;
    private LinearLayout ll_operation;
    private FontAdapterNew mAdapter;
    private CommonDialogNew deletedialog;//删除确认框
    /**
     * Ticked materials keyed by id as a string, so two items with the same id count once. Being
     * static, it outlives any one fragment instance, and it is cleared on leaving manage mode,
     * after a delete, and when select-all is toggled off.
     */
    public static HashMap<String, ThemeInfo> selectData = new HashMap<>();
    /**
     * True only after a load found at least one downloaded item; showkManagerBtn returns it to the
     * host.
     */
    private boolean isShowManager;
    /**
     * Recomputed by materialChecked from counts, so it can turn true without the select-all button
     * being tapped.
     */
    private boolean isSelectAll;
    /**
     * The one item picked for use, set or cleared by materialClicked; installFont and checkMember
     * both read it.
     */
    private ThemeInfo mSelectInfo;
    private RelativeLayout use_rl;
    /**
     * Set only once a font file has been resolved, and reset at each use tap, so the VIP dialog
     * buttons read whatever result is current when they are tapped.
     */
    private FirstThemeInfo mCaptionstyleInfo;
    private VipNotifyDialog vipNotifyDialog;

    public void setMaterialManager(IMaterialManager materialManager) {
        this.materialManager = materialManager;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_font_manager;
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
        use_rl = (RelativeLayout) mRootView.findViewById(R.id.use_rl);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_posters_local.setLayoutManager(staggeredGridLayoutManager);
    }

    @Override
    public void initData() {
        super.initData();
        mAdapter = new FontAdapterNew(rv_posters_local, getActivity());
        mAdapter.setViewType(1);
        // Registers this fragment so the adapter calls back materialChecked and materialClicked.
        mAdapter.setmIMaterialCheck(this);
        rv_posters_local.setAdapter(mAdapter);
        // Passing false leaves the host's manager button alone on the first load; reloadData
        // passes true.
        loadData(false);
    }

    private void loadData(final boolean isRefresh) {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // The database query runs on the pool thread, and every view change below is
                // posted to the UI thread.
                final ArrayList<ThemeInfo> templateDTOs = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(6);
                if (templateDTOs.size() > 0) {
                    //下载的字体资源
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            isShowManager = true;
                            rv_posters_local.setVisibility(View.VISIBLE);
                            rl_no_data.setVisibility(View.GONE);
                            if (mAdapter != null) {
                                mAdapter.setData(templateDTOs);
                            }
                            // The manager button is updated only on a reload, to match whether any
                            // items exist.
                            if (isRefresh && materialManager != null) {
                                materialManager.managerBtnVisible(isShowManager ? View.VISIBLE : View.GONE);
                            }
                        }
                    });
                } else {
                    //没有下载资源
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // With nothing downloaded, the empty view replaces the grid and manage
                            // mode is reported as unavailable.
                            rv_posters_local.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                            isShowManager = false;
                            if (isRefresh && materialManager != null) {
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
        use_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_select_del) {
            if (mAdapter != null) {
                // The confirmation dialog is built once and reused; its confirm button deletes
                // first and then dismisses.
                if (selectData.size() > 0) {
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
                                deleteMaterial();
                                deletedialog.dismiss();
                            }
                        });
                    }
                    deletedialog.show();
                } else {
                    // An empty selection gets a toast instead of the dialog.
                    ToastUtil.showToast("无选中素材");
                }
            }
        } else if (v == tv_select_all) {
            if (mAdapter != null) {
                // Toggles between clearing the selection and rebuilding it from every item in the
                // adapter's list.
                if (isSelectAll) {
                    selectData.clear();
                    tv_select_all.setText("全选");
                } else {
                    List<ThemeInfo> list = mAdapter.getList();
                    selectData.clear();
                    for (ThemeInfo info : list) {
                        // Id collisions collapse into one key, so the count can end up below the
                        // item count.
                        selectData.put(info.getId() + "", info);
                    }
                    tv_select_all.setText("取消全选");
                }
                mAdapter.notifyDataSetChanged();
                // The flip is immediately overridden by materialChecked, which sets the flag from
                // counts; for 3 items all selected, 3 == 3 gives true.
                isSelectAll = !isSelectAll;
                materialChecked();
            }
        } else if (v == tv_to_list) {
            Intent intent = new Intent(getActivity(), FontNewActivity.class);
            startActivity(intent);
        }else if (v == use_rl) {
            // Clears any earlier result so a dialog tap cannot launch with an old font while the
            // new one is being resolved.
            mCaptionstyleInfo = null;
            installFont();
        }
    }

    private void installFont() {
        // The worker uses this snapshot, while checkMember later reads the mSelectInfo field again
        // on the UI thread.
        final ThemeInfo mThemeInfo = mSelectInfo;
        final FirstThemeInfo captionstyleInfo = new FirstThemeInfo();
        captionstyleInfo.setCharge(mSelectInfo.isVip());
        captionstyleInfo.setType(1);
        captionstyleInfo.setStartTime(0);
        captionstyleInfo.setEndTime(4000000);
        captionstyleInfo.setTitle("点击编辑文本");
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // For a file path like /a/b/x.zip, the unpack directory is /a/b/release/ and the
                // expected font is /a/b/release/ + ZipUtil.getFileName(path) + "/" + id +
                // "/font.ttf".
                String zipUrl = mThemeInfo.getFilePath();
                File zipFile = new File(zipUrl);
                String path = zipFile.getParent();
                String unUncompressedPath = path + "/release/";
                File file = new File(unUncompressedPath + ZipUtil.getFileName(zipUrl) + "/" + mThemeInfo.getId() + "/font.ttf");
                // For a path starting with font/, the parent is "font", so the release directory
                // becomes the external storage root + "/font/release/", and the unpack target
                // includes the getFileName segment.
                if (zipUrl.startsWith("font/")) {
                    // asset fonts are released to external storage
                    String releasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + path + "/release/";
                    unUncompressedPath = releasePath + ZipUtil.getFileName(zipUrl);
                    file = new File(releasePath + ZipUtil.getFileName(zipUrl) + "/" + mThemeInfo.getId() + "/font.ttf");
                }
                // A font already on disk is reused without unzipping.
                if (file.exists() && file.isFile()) {
                    String localPath = file.getAbsolutePath();
                    captionstyleInfo.setLocalPath(localPath);
                    captionstyleInfo.setId(mThemeInfo.getId());
                } else {
                    // Only .zip paths are unpacked; any other missing file leaves the id unset,
                    // which the UI step reports as a damaged resource.
                    if (zipUrl.endsWith(".zip")) {
                        try {
                            if (zipUrl.startsWith("font/")) {
                                // Asset paths are read through unZipAsset, and file paths through
                                // unzip.
                                ZipUtil.unZipAsset(zipUrl, unUncompressedPath);
                            } else {
                                ZipUtil.unzip(zipUrl, unUncompressedPath);
                            }
                            String localPath = file.getAbsolutePath();
                            captionstyleInfo.setLocalPath(localPath);
                            captionstyleInfo.setId(mThemeInfo.getId());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left the screen while the font was released.
                        if (getActivity() == null) {
                            return;
                        }
                        // An empty id is the only failure signal passed from the worker to this
                        // step.
                        if (TextUtils.isEmpty(captionstyleInfo.getId())) {
                            ToastUtils.showShort("资源损坏，请尝试其他资源");
                        } else {
                            mCaptionstyleInfo = captionstyleInfo;
                            checkMember();
                        }
                    }
                });
            }
        });
    }
    /**
     * A VIP material opened by a user without membership shows the VIP dialog; its member and use
     * buttons both open MediaActivity with mCaptionstyleInfo. Free materials, and members, go
     * straight to MediaActivity.
     */
    private void checkMember() {
        if (mSelectInfo.isVip()) {
            if (!UserInfo.getUser().isHasMember()) {
                vipNotifyDialog = new VipNotifyDialog(getActivity());
                vipNotifyDialog.setMemberListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaActivity.startActivity(getActivity(), mCaptionstyleInfo);
                    }
                });
                vipNotifyDialog.setUseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaActivity.startActivity(getActivity(), mCaptionstyleInfo);
                    }
                });
                vipNotifyDialog.setAnalysysListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                vipNotifyDialog.show();
            } else {
                MediaActivity.startActivity(getActivity(), mCaptionstyleInfo);
            }
        } else {
            MediaActivity.startActivity(getActivity(), mCaptionstyleInfo);
        }
    }

    private void deleteMaterial() {
        // The selection is copied here, on the UI thread, so taps during the delete do not change
        // the map that the worker walks.
        final Map<String, ThemeInfo> selected = new HashMap<>(selectData);
        // For each selected item, the worker deletes the material file and the license file if
        // they exist, removes the database row, clears the item's path and have fields, and
        // collects it for removal from the list.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                final List<ThemeInfo> list = mAdapter.getList();
                Iterator<Map.Entry<String, ThemeInfo>> it = selected.entrySet().iterator();
                List<ThemeInfo> removeList = new ArrayList<>();
                while (it.hasNext()) {
                    Map.Entry<String, ThemeInfo> entry = it.next();
                    ThemeInfo value = entry.getValue();
                    if (value.getFilePath() != null) {
                        File file = new File(value.getFilePath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // Remote materials are deleted by id through deleteMaterialByIDAndUserId, and
                    // all others through deleteMaterialByID.
                    if (value.isRmtMaterial()) {
                        DBMaterialFileHelper.getInstance().deleteMaterialByIDAndUserId(value.getId());
                    } else {
                        DBMaterialFileHelper.getInstance().deleteMaterialByID(value.getId());
                    }
                    if (value.getLicenseFilePath() != null) {
                        File file = new File(value.getLicenseFilePath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    value.setLicenseFilePath(null);
                    value.setHave(null);
                    value.setFilePath(null);
                    removeList.add(value);
                }
                // List and view changes are made back on the UI thread after all files and rows
                // are gone.
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        selectData.clear();
                        // The collected items are removed from the list returned by getList before
                        // the adapter is notified.
                        list.removeAll(removeList);
                        // When the last item goes, the fragment shows the empty view, hides the
                        // host's manager button and leaves manage mode.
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
                        // Refreshes the labels; with the selection now empty, the delete label
                        // drops its count.
                        materialChecked();
                    }
                });
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves manage mode, which also clears the static selection, so a later instance does not
        // start with stale ticks.
        clearStatus();
        if (deletedialog != null && deletedialog.isShowing()) {
            deletedialog.dismiss();
        }
    }

    @Override
    public void clickManager(boolean isShow) {
        if (isShow) {
            ll_operation.setVisibility(View.VISIBLE);
        } else {
            ll_operation.setVisibility(View.GONE);
        }
        mAdapter.setIsEdit(isShow);
        mAdapter.notifyDataSetChanged();
        if (!isShow) {
            selectData.clear();
        } else {
            mAdapter.clearChecked();
            use_rl.setVisibility(View.GONE);
        }
        tv_select_del.setText("删除");
        tv_select_all.setText("全选");
    }
    @Override
    public void onResume() {
        // On return to this screen, an open VIP dialog stays up only if the user is logged in and
        // has membership; otherwise it is dismissed.
        super.onResume();
        if (vipNotifyDialog != null && vipNotifyDialog.isShowing()) {
            if (UserInfo.getUser().isLogin()) {

                if (UserInfo.getUser().isHasMember()) {
                    //会员状态不变，什么都不干
                } else {
                    vipNotifyDialog.dismiss();
                }
            } else {
                vipNotifyDialog.dismiss();
            }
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
    public void materialChecked() {
        int selectDataCount = selectData.size();
        // With an empty list and nothing selected, 0 == 0 makes this true.
        isSelectAll = selectDataCount == mAdapter.getItemCount();
        String count = selectDataCount + "";
        if (selectDataCount > 999) {
            count = "999+";
        }
        tv_select_all.setText(isSelectAll ? "取消全选" : "全选");
        String deleteText = "删除（" + count + "）";
        if (selectDataCount == 0) {
            deleteText = "删除";
        }

        tv_select_del.setText(deleteText);
    }
    @Override
    public void materialClicked(ThemeInfo info,boolean isChecked) {
        if (info!=null&&isChecked) {
            mSelectInfo = info;
            use_rl.setVisibility(View.VISIBLE);
        } else {
            mSelectInfo = null;
            use_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearStatus() {
        clickManager(false);
        mAdapter.clearChecked();
        use_rl.setVisibility(View.GONE);
    }
}
