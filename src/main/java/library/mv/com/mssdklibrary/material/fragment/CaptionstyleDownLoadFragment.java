/*
 * Lists the caption style materials recorded as downloaded in a two-column grid, and lets the user
 * either pick one to use or enter a manage mode to select and delete several. Loading and deleting
 * run on a pool thread, and their view changes are posted back to the UI thread. Picking a style
 * and tapping the use bar installs it through MSMaterilControl, which calls complete back; that
 * builds a FirstThemeInfo, applies the member check and opens MediaActivity. Selection state lives
 * in the static selectData map, which select-all, delete, materialChecked and clickManager all
 * read or reset.
 */
package library.mv.com.mssdklibrary.material.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.user.UserInfo;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.CaptionstyleNewActivity;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.CaptionstyleNewAdapter;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.FirstThemeInfo;
import library.mv.com.mssdklibrary.material.interfaces.IMaterialCheck;
import library.mv.com.mssdklibrary.material.interfaces.IMaterialManager;
import library.mv.com.mssdklibrary.widget.VipNotifyDialog;

/**
 * 文件描述：字幕下载的管理
 */
public class CaptionstyleDownLoadFragment extends BaseMaterialManagerFragment implements View.OnClickListener,
        IMaterialCheck, MSMaterilControl.InstallDtoCompleteListener {
    private RelativeLayout rl_no_data;
    private TextView tv_to_list;
    private RecyclerView rv_posters_local;
    private LinearLayout ll_operation;
    private TextView tv_select_del;
    private TextView tv_select_all;
    private CaptionstyleNewAdapter mAdapter;
    private boolean isShowManager;
    private boolean isSelectAll;
    /**
     * Style chosen by a single tap in normal mode; set or cleared only by materialClicked and read
     * by installFontStyle and complete.
     */
    private ThemeInfo mSelectInfo;
    private RelativeLayout use_rl;
    /**
     * Theme built in complete from the installed style id and handed to MediaActivity; reset to
     * null before each install.
     */
    private FirstThemeInfo mFirstThemeInfo;
    private IMaterialManager materialManager;
    private CommonDialogNew deletedialog;
    /**
     * 当前选中的ID集合
     */
    public static HashMap<String, ThemeInfo> selectData = new HashMap<>();
    private VipNotifyDialog vipNotifyDialog;

    public void setMaterialManager(IMaterialManager materialManager) {
        this.materialManager = materialManager;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_caption_manager;
    }

    @Override
    public void initView() {
        super.initView();
        rl_no_data = mRootView.findViewById(R.id.rl_no_data);
        tv_to_list = mRootView.findViewById(R.id.tv_to_list);
        rv_posters_local = mRootView.findViewById(R.id.rv_posters_local);
        ll_operation = mRootView.findViewById(R.id.ll_operation);
        tv_select_del = mRootView.findViewById(R.id.tv_select_del);
        tv_select_all = mRootView.findViewById(R.id.tv_select_all);
        use_rl = mRootView.findViewById(R.id.use_rl);
        // Two vertical columns; the adapter is attached later in initData, so initView must run
        // first.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager
                (2, StaggeredGridLayoutManager.VERTICAL);
        rv_posters_local.setLayoutManager(mLayoutManager);
    }

    @Override
    public void initData() {
        super.initData();
        mAdapter = new CaptionstyleNewAdapter(rv_posters_local, getActivity());
        mAdapter.setmIMaterialCheck(this);
        rv_posters_local.setAdapter(mAdapter);
        loadData(false);
    }

    /**
     * Queries the database off the UI thread, then posts one of two view states. When isRefresh is
     * false, as on the first load, the manager is not told about its button and reads
     * isShowManager through showkManagerBtn instead.
     */
    private void loadData(final boolean isRefresh) {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {

            @Override
            public void run() {
                // The argument 3 picks the material category this screen shows; the list is not
                // typed, so it is handed to the adapter as is.
                final ArrayList templateDTOs = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(3);
                if (templateDTOs.size() > 0) {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Having at least one item is what allows the manage button to be
                            // shown.
                            isShowManager = true;
                            rv_posters_local.setVisibility(View.VISIBLE);
                            rl_no_data.setVisibility(View.GONE);
                            if (mAdapter != null) {
                                mAdapter.setData(templateDTOs);
                            }
                            if (isRefresh && CaptionstyleDownLoadFragment.this.materialManager != null) {
                                CaptionstyleDownLoadFragment.this.materialManager.managerBtnVisible(isShowManager ?
                                        View.VISIBLE : View.GONE);
                            }
                        }
                    });
                } else {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            rv_posters_local.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                            isShowManager = false;
                            if (isRefresh && CaptionstyleDownLoadFragment.this.materialManager != null) {
                                CaptionstyleDownLoadFragment.this.materialManager.managerBtnVisible(isShowManager ?
                                        View.VISIBLE : View.GONE);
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
    public void onClick(View view) {
        if (view == tv_select_del) {
            if (mAdapter != null) {
                if (selectData.size() > 0) {
                    // The dialog is built once and reused on later taps, so its listeners are set
                    // only the first time.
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
                                // Deletion itself runs on a pool thread, so the dialog closes
                                // right away rather than when the files are gone.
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
        } else if (view == tv_select_all) {
            if (mAdapter != null) {
                // A second tap empties the selection; otherwise the map is cleared and refilled
                // from every adapter item, so earlier picks are not counted twice.
                if (isSelectAll) {
                    selectData.clear();
                    tv_select_all.setText("全选");
                } else {
                    List<ThemeInfo> list = mAdapter.getList();
                    selectData.clear();
                    for (ThemeInfo fxPasterDTO : list) {
                        selectData.put(fxPasterDTO.getId() + "", fxPasterDTO);
                    }
                    tv_select_all.setText("取消全选");
                }
                mAdapter.notifyDataSetChanged();
                // The flag is flipped here, but materialChecked recomputes it from the counts at
                // once, so the counts decide it in the end.
                isSelectAll = !isSelectAll;
                materialChecked();
            }
        } else if (view == tv_to_list) {
            startActivity(new Intent(getActivity(), CaptionstyleNewActivity.class));
        } else if (view == use_rl) {
            // Cleared so that a value from an earlier install is not reused before complete sets
            // the new one.
            mFirstThemeInfo = null;
            installFontStyle();
        }
    }

    /**
     * Uses the style last chosen in materialClicked; the use bar that calls this is shown only
     * once such a style is set.
     */
    private void installFontStyle() {
        ThemeInfo data = mSelectInfo;
        checkStreamingContext();
        // Installs from the style file and its license file, with this fragment as the listener
        // whose complete method receives the result.
        MSMaterilControl.getInstance().addCaptionStyle(data.getFilePath(), data.getLicenseFilePath(), this, null);
    }

    /**
     * Creates and registers the streaming context only if none is held yet, so repeat installs
     * reuse the same one.
     */
    private void checkStreamingContext() {
        if (MSMaterilControl.getInstance().getM_streamingContext() == null) {
            NvsStreamingContext streamingContext = NvsStreamingContext.init(getActivity(), AppConfig.getInstance().getLicFile(), 1);
            MSMaterilControl.getInstance().init(streamingContext);
        }
    }

    /**
     * 检测用户的使用状况
     */
    private void checkMember() {
        // Only a VIP style used by someone without membership stops at the dialog; any other case
        // opens the editor directly.
        if (mSelectInfo.isVip() && !UserInfo.getUser().isHasMember()) {
            vipNotifyDialog = new VipNotifyDialog(getActivity());
            // The member button and the use button both open the editor with the same theme, so
            // either choice goes on with the selected style.
            vipNotifyDialog.setMemberListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaActivity.startActivity(getActivity(), mFirstThemeInfo);
                }
            });
            vipNotifyDialog.setUseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaActivity.startActivity(getActivity(), mFirstThemeInfo);
                }
            });
            vipNotifyDialog.setAnalysysListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            vipNotifyDialog.show();
        } else {
            MediaActivity.startActivity(getActivity(), mFirstThemeInfo);
        }
    }

    /**
     * For each selected material, deletes its file, its database row and its license file, then
     * clears the material's paths and flag so the object no longer counts as downloaded. The list
     * changes happen afterwards on the UI thread.
     */
    private void deleteMaterial() {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // Keeps a reference to the adapter's own list, so removing items from it later
                // changes what the adapter shows.
                final List list = mAdapter.getList();
                List selectedList = new ArrayList();
                for (Map.Entry<String, ThemeInfo> entry : selectData.entrySet()) {
                    ThemeInfo dto = entry.getValue();
                    if (dto.getFilePath() != null) {
                        File file = new File(dto.getFilePath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // Remote materials are removed by id and user id; local ones by id alone.
                    if (dto.isRmtMaterial()) {
                        DBMaterialFileHelper.getInstance().deleteMaterialByIDAndUserId(dto.getId());
                    } else {
                        DBMaterialFileHelper.getInstance().deleteMaterialByID(dto.getId());
                    }
                    if (dto.getLicenseFilePath() != null) {
                        File file = new File(dto.getLicenseFilePath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    dto.setLicenseFilePath(null);
                    dto.setHave(null);
                    dto.setFilePath(null);
                    // Collected so that the exact same objects can be removed from the adapter
                    // list later.
                    selectedList.add(dto);
                }
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The selection is cleared only after every file and row has been handled
                        // in the background.
                        selectData.clear();
                        list.removeAll(selectedList);
                        // If nothing is left, the screen switches to its empty state, hides the
                        // manager button and leaves manage mode, which also resets the button
                        // labels.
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
                        // Recounts the now empty selection so the delete label goes back to its
                        // plain text.
                        materialChecked();

                    }
                });
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves manage mode and clears checks and selection when the fragment is destroyed; a
        // dialog still showing is dismissed so it does not outlive its window.
        clearStatus();
        if (deletedialog != null && deletedialog.isShowing()) {
            deletedialog.dismiss();
        }
    }

    /**
     * Called with true to enter manage mode and false to leave it; both paths push the edit flag
     * to the adapter and reset both labels.
     */
    @Override
    public void clickManager(boolean isManager) {
        if (isManager) {
            ll_operation.setVisibility(View.VISIBLE);
        } else {
            ll_operation.setVisibility(View.GONE);
        }
        mAdapter.setIsEdit(isManager);
        mAdapter.notifyDataSetChanged();
        if (isManager == false) {
            // Leaving manage mode drops the selection; entering clears the adapter's checks and
            // hides the use bar, since the two modes do not mix.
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
        super.onResume();
        // On return to the screen, a VIP dialog still showing is closed unless the user is logged
        // in and now holds membership; it is also closed for a logged-in user without membership.
        if (vipNotifyDialog != null && vipNotifyDialog.isShowing()) {
            if (UserInfo.getUser().isLogin()) {
                if (!UserInfo.getUser().isHasMember()) {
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
        // Select-all counts as on only when the number selected equals the adapter's item count.
        int checkedCount = selectData.size();
        isSelectAll = checkedCount == mAdapter.getItemCount();
        // The label caps the number, for example 1200 selected shows 删除（999+） and 0 shows 删除.
        String countText = checkedCount > 999 ? "999+" : "" + checkedCount;
        tv_select_all.setText(isSelectAll ? "取消全选" : "全选");
        tv_select_del.setText(checkedCount == 0 ? "删除" : "删除（" + countText + "）");
    }

    @Override
    public void materialClicked(ThemeInfo dto, boolean isChecked) {
        // A null item or an unchecked state clears the choice and hides the use bar; otherwise
        // that item becomes the one to install.
        if (dto == null || !isChecked) {
            mSelectInfo = null;
            use_rl.setVisibility(View.GONE);
        } else {
            mSelectInfo = dto;
            use_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void complete(final String id, BaseStyleInfo data) {
        // The install callback is moved onto the UI thread before it touches views or starts an
        // activity.
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The user may have left the screen while the caption style was installed.
                if (getActivity() == null) {
                    return;
                }
                // An empty id means the install failed, so only a toast is shown and no theme is
                // built.
                if (TextUtils.isEmpty(id)) {
                    ToastUtils.showShort("资源损坏，请尝试其他资源");
                } else {
                    FirstThemeInfo firstThemeInfo = new FirstThemeInfo();
                    // The charge flag comes from the style as it was chosen when complete runs.
                    firstThemeInfo.setCharge(mSelectInfo.isVip());//是否收费
                    firstThemeInfo.setType(2);
                    firstThemeInfo.setStartTime(0);
                    // The theme starts at 0 and ends at 4000000, with type 2 and a placeholder
                    // title for the caption text.
                    firstThemeInfo.setEndTime(4000000);
                    firstThemeInfo.setTitle("点击编辑文本");
                    //id是字幕样式
                    firstThemeInfo.setFontStyleId(id);//把字幕样式的ID
                    mFirstThemeInfo = firstThemeInfo;
                    checkMember();

                }
            }
        });

    }


    /**
     * Resets manage mode, the adapter's checks and the use bar together; onDestroy uses it, and
     * the manager can call it too through the interface.
     */
    @Override
    public void clearStatus() {
        clickManager(false);
        mAdapter.clearChecked();
        use_rl.setVisibility(View.GONE);
    }
}
