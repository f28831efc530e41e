/*
 * Lists the user's downloaded and custom stickers in a sectioned four-column grid, where they can
 * be checked and deleted in edit mode or picked and used. initData merges three database queries
 * into one list for the adapter. The adapter reports checks and clicks back through the
 * IMaterialCheck methods, which read the static selectData map and set the picked item. Using a
 * custom sticker builds its FirstThemeInfo at once, while any other is first installed through
 * MSMaterilControl, whose complete callback builds it. Both paths end in checkMember, which may
 * show a VIP dialog before opening MediaActivity.
 */
package library.mv.com.mssdklibrary.material.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.user.UserInfo;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.AnimatedstickersActivity;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.AnimatedManagerAdapter;
import library.mv.com.mssdklibrary.adapter.SectionedSpanSizeLookup;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.db.DBStickyHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.FirstThemeInfo;
import library.mv.com.mssdklibrary.event.RefreshEvent;
import library.mv.com.mssdklibrary.material.adapter.SpaceItemDecoration;
import library.mv.com.mssdklibrary.material.interfaces.IMaterialCheck;
import library.mv.com.mssdklibrary.material.interfaces.IMaterialManager;
import library.mv.com.mssdklibrary.widget.VipNotifyDialog;

import ms.refreshlibrary.utils.LogUtils;

public class AnimatedDownLoadFragment extends BaseMaterialManagerFragment implements View.OnClickListener, IMaterialCheck, MSMaterilControl.InstallCompleteLisenter {

    /**
     * 贴纸菜单的准备编辑数据
     */
    public static final String STICKERS_DATA_EDIT = "STICKERS_DATA_EDIT";
    /**
     * Static, so checked items outlive any one fragment instance. Keys are the cover URL for
     * custom stickers and the id for all others, as the select-all branch writes them.
     * materialChecked compares the entry count with the adapter list size.
     */
    public static HashMap<String, ThemeInfo> selectData = new HashMap<>();
    private RecyclerView rv_ms_content;
    private LinearLayout ll_operation;
    private TextView tv_select_all, tv_select_del, tv_to_list;
    private RelativeLayout rl_no_data, use_rl;
    private StaggeredGridLayoutManager mLayoutManager;

    private AnimatedManagerAdapter adapter;
    private boolean isSelectAll = false;
    /**
     * true  管理按钮显示
     * fale  管理按钮不显示
     */
    private boolean isShowManager = false;
    private CommonDialogNew deletedialog;
    private IMaterialManager materialManager;
    private ThemeInfo mSelectInfo;
    /**
     * Working copy used by deleteMaterial and later read by the runnable it posts to the UI
     * thread, so it must stay a field.
     */
    List<ThemeInfo> list = new ArrayList<>();
    private FirstThemeInfo mFirstThemeInfo;
    private VipNotifyDialog vipNotifyDialog;

    public void setMaterialManager(IMaterialManager materialManager) {
        this.materialManager = materialManager;
    }

    /**
     * The edit flag travels in the arguments bundle and is read back by handleArgment at the end
     * of initView.
     */
    public static AnimatedDownLoadFragment newInstance(boolean isEdit) {
        LogUtils.i("AnimatedDownLoadFragment==newInstance==editable==" + isEdit);
        AnimatedDownLoadFragment myFragment = new AnimatedDownLoadFragment();
        //用Bundle携带数据
        Bundle bundle = new Bundle();
        //第一个参数为传递数据的key，第二个参数为传递的具体数据
        bundle.putBoolean(STICKERS_DATA_EDIT, isEdit);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_animated;
    }

    @Override
    public void initView() {
        rv_ms_content = mRootView.findViewById(R.id.rv_ms_content);
        ll_operation = mRootView.findViewById(R.id.ll_operation);
        tv_select_del = mRootView.findViewById(R.id.tv_select_del);
        tv_select_all = mRootView.findViewById(R.id.tv_select_all);
        rl_no_data = mRootView.findViewById(R.id.rl_no_data);
        tv_to_list = mRootView.findViewById(R.id.tv_to_list);
        use_rl = mRootView.findViewById(R.id.use_rl);
        adapter = new AnimatedManagerAdapter(getActivity());
        adapter.setmIMaterialCheck(this);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 15), DensityUtils.dp2px(getActivity(), 11));
        // Four spans per row; the sectioned lookup takes each position's span count from the
        // adapter.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 4);
        mLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, mLayoutManager));
        rv_ms_content.setLayoutManager(mLayoutManager);
        rv_ms_content.addItemDecoration(spaceItemDecoration);
        rv_ms_content.setAdapter(adapter);
        // Must come last, because clickManager touches the operation bar, the adapter, the use
        // button and both text views.
        handleArgment();
    }

    private void handleArgment() {
        boolean editable = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            LogUtils.i("handleArgment==bundle==" + bundle);
            editable = bundle.getBoolean(STICKERS_DATA_EDIT, false);
            LogUtils.i("handleArgment==editable11==" + editable);
        }

        LogUtils.i("handleArgment==editable==" + editable);
        // Missing arguments fall back to false, so the fragment then starts outside edit mode.
        clickManager(editable);
    }

    @Override
    public void initListener() {
        tv_to_list.setOnClickListener(this);
        tv_select_all.setOnClickListener(this);
        tv_select_del.setOnClickListener(this);
        use_rl.setOnClickListener(this);
    }


    @Override
    public void initData() {
        List<ThemeInfo> list = DBMaterialFileHelper.getInstance().getDownLoadedMaterialsByUser(4, 10000);
        List<ThemeInfo> list1 = DBMaterialFileHelper.getInstance().getDownLoadedNotRmtSticky();
        List<ThemeInfo> argusStickys = DBStickyHelper.getInstance().getCustomSticky();
        if (list != null && list.size() > 0) {
            // addAll at index 0 prepends. For example, with user materials [A,B], other stickers
            // [C] and custom stickers [X], the list becomes [A,B,C] and then [X,A,B,C]: custom
            // stickers first.
            list1.addAll(0, list);
        }
        if (argusStickys != null && argusStickys.size() > 0) {
            list1.addAll(0, argusStickys);
        }
        // isShowManager is what showkManagerBtn returns, so the manage button is offered only when
        // there is something to manage.
        if (list1.size() > 0) {
            isShowManager = true;
            rl_no_data.setVisibility(View.GONE);
            rv_ms_content.setVisibility(View.VISIBLE);
            adapter.initData(list1);
        } else {
            isShowManager = false;
            rv_ms_content.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_to_list) {
            Intent intent = new Intent(getActivity(), AnimatedstickersActivity.class);
            startActivity(intent);
        } else if (v == tv_select_del) {
            if (adapter != null) {
                // The confirm dialog appears only when at least one item is checked; otherwise a
                // toast is shown.
                if (selectData.size() > 0) {
                    // Built lazily once and reused on later delete taps; the confirm button runs
                    // deleteMaterial and then dismisses it.
                    if (deletedialog == null) {
                        deletedialog = new CommonDialogNew(getActivity(), "您确定要删除选中的素材吗？", "温馨提示", true);
                        deletedialog.setLeftMsg("取消");
                        deletedialog.setRightMsg("确定");
                        deletedialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deletedialog.dismiss();
                            }
                        });

                        deletedialog.setRightButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
        } else if (v == tv_select_all) {
            if (adapter != null) {
                if (isSelectAll) {
                    selectData.clear();
                    tv_select_all.setText("全选");
                } else {
                    List<ThemeInfo> list1 = adapter.getList();
                    selectData.clear();
                    // Items that share a key collapse into one map entry.
                    for (ThemeInfo themeInfo : list1) {
                        if (themeInfo.isCustom()) {
                            selectData.put(themeInfo.getCoverUrl(), themeInfo);
                        } else {
                            selectData.put(themeInfo.getId(), themeInfo);
                        }
                    }
                    tv_select_all.setText("取消全选");
                }
                adapter.notifyDataSetChanged();
                // materialChecked, called next, recomputes isSelectAll by comparing the map size
                // with the list size, so its result is what finally holds.
                isSelectAll = !isSelectAll;
                materialChecked();
            }
        } else if (v == use_rl) {
            // Clears any earlier prepared sticker so a failed install cannot reuse a stale one.
            mFirstThemeInfo = null;
            installSticker();
        }

    }

    /**
     * Assumes materialClicked has set mSelectInfo; the use button is only visible while it is
     * non-null. Custom stickers become a type 8 entry at once, pointing at the cover file. Others
     * are installed from package and license paths, with this fragment as listener, and continue
     * in complete.
     */
    private void installSticker() {
        ThemeInfo info = mSelectInfo;
        // Makes sure MSMaterilControl holds a streaming context before addSticky uses it.
        checkStreamingContext();
        if (info.isCustom()) {
            FirstThemeInfo themeInfo = new FirstThemeInfo();
            themeInfo.setType(8);
            themeInfo.setStartTime(0);
            themeInfo.setLocalPath(info.getCoverUrl());
            themeInfo.setCharge(info.isVip());
            themeInfo.setEndTime(4000000);
            themeInfo.setId(info.getId());
            mFirstThemeInfo = themeInfo;
            checkMember();
        } else {
            MSMaterilControl.getInstance().addSticky(info.getFilePath(), info.getLicenseFilePath(), this);
        }
    }

    /**
     * Lazily creates the context from the app's license file and hands it to MSMaterilControl, so
     * later calls reuse it.
     */
    private void checkStreamingContext() {
        NvsStreamingContext streamingContext = MSMaterilControl.getInstance().getM_streamingContext();
        if (null == streamingContext) {
            streamingContext = NvsStreamingContext.init(getActivity().getApplicationContext(), AppConfig.getInstance().getLicFile(), 1);
            MSMaterilControl.getInstance().init(streamingContext);
        }
    }

    /**
     * Recomputes the select-all state and both labels from the map size. For example, 5 checked
     * out of 5 listed gives "取消全选" and "删除（5）". Zero checked gives a plain "删除", and 1200 checked
     * shows "999+".
     */
    @Override
    public void materialChecked() {
        int number = selectData.size();
        isSelectAll = number == adapter.getList().size();
        String num = number + "";
        if (number > 999) {
            num = "999+";
        }
        tv_select_all.setText(isSelectAll ? "取消全选" : "全选");
        String selDelTitle = "删除（" + num + "）";
        selDelTitle = number == 0 ? "删除" : selDelTitle;
        tv_select_del.setText(selDelTitle);
    }

    @Override
    public void materialClicked(ThemeInfo themeInfo, boolean isClick) {
        // A null item or an unclick drops the picked sticker and hides the use button.
        if (themeInfo == null || !isClick) {
            mSelectInfo = null;
            use_rl.setVisibility(View.GONE);
            return;
        }
        this.mSelectInfo = themeInfo;
        use_rl.setVisibility(View.VISIBLE);
    }

    /**
     * Works on a copy of the adapter list, deletes every checked item's database row and files,
     * then rebuilds the grid from what remains.
     */
    private void deleteMaterial() {
        LogUtils.i("deleteMaterial==");
        list.clear();
        list.addAll(adapter.getList());
        List<ThemeInfo> deleteList = new ArrayList<>();
        for (Map.Entry<String, ThemeInfo> entry : selectData.entrySet()) {
            ThemeInfo info = entry.getValue();
            deleteList.add(info);
            // For a custom sticker, the cover file is removed only if its database row was
            // actually deleted. The remaining steps are skipped for these stickers.
            if (info.isCustom()) {
                String coverUrl = info.getCoverUrl();
                if (coverUrl != null) {
                    if (DBStickyHelper.getInstance().deleteCustomSticky(info.getCoverUrl()) > 0) {
                        File file = new File(info.getCoverUrl());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                continue;
            }
            if (info.getFilePath() != null) {
                File file = new File(info.getFilePath());
                if (file.exists()) {
                    file.delete();
                }
            }
            // Remote materials are deleted by id together with the current user; others by id
            // alone.
            if (info.isRmtMaterial()) {
                DBMaterialFileHelper.getInstance().deleteMaterialByIDAndUserId(info.getId());
            } else {
                DBMaterialFileHelper.getInstance().deleteMaterialByID(info.getId());
            }
            if (info.getLicenseFilePath() != null) {
                File file = new File(info.getLicenseFilePath());
                if (file.exists()) {
                    file.delete();
                }
            }
            // Clearing the paths leaves the shared ThemeInfo object without references to the
            // deleted files.
            info.setLicenseFilePath(null);
            info.setHave(null);
            info.setFilePath(null);
        }
        selectData.clear();
        list.removeAll(deleteList);
        // Runs the view updates on the UI thread. When nothing is left, it shows the empty
        // placeholder, tells the manager to hide its button and leaves edit mode before reloading
        // the adapter.
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (list.size() == 0) {
                    rv_ms_content.setVisibility(View.GONE);
                    rl_no_data.setVisibility(View.VISIBLE);
                    isShowManager = false;
                    if (materialManager != null) {
                        materialManager.managerBtnVisible(View.GONE);
                    }
                    clickManager(false);
                }
                adapter.initData(list);
                materialChecked();
            }
        });
        // Notifies other screens that the sticker set changed; the host activity is then finished.
        RefreshEvent.postStickyRefreshEvent();

        getActivity().finish();
    }


    @Override
    public void clickManager(boolean isEdit) {

        if (isEdit) {
            ll_operation.setVisibility(View.VISIBLE);
        } else {
            ll_operation.setVisibility(View.GONE);
        }
        adapter.setIsEdit(isEdit);
        adapter.notifyDataSetChanged();
        if (!isEdit) {
            selectData.clear();
        } else {
            adapter.clearChecked();
            use_rl.setVisibility(View.GONE);
        }
        tv_select_del.setText("删除");
        tv_select_all.setText("全选");
    }

    @Override
    public boolean showkManagerBtn() {
        return isShowManager;
    }

    /**
     * Re-runs the queries and then syncs the host's manage button with the new isShowManager.
     */
    @Override
    public void reloadData() {
        initData();
        if (materialManager != null) {
            materialManager.managerBtnVisible(isShowManager ? View.VISIBLE : View.GONE);
        }

    }

    ///////////////////////////////////////////////会员权限///////////////////////////////////////////////////////

    @Override
    public void complete(final String id) {
        // Install completion is posted to the UI thread before touching views or starting
        // activities.
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The user may have left the screen while the sticker was installed.
                if (getActivity() == null) {
                    return;
                }
                // An empty id means the package did not install, so the user gets a
                // damaged-resource toast.
                if (TextUtils.isEmpty(id)) {
                    ToastUtils.showShort("资源损坏，请尝试其他资源");
                } else {
                    FirstThemeInfo themeInfo = new FirstThemeInfo();
                    // An installed package becomes a type 3 entry that uses the package file and
                    // the id returned by the install.
                    themeInfo.setType(3);
                    themeInfo.setStartTime(0);
                    themeInfo.setLocalPath(mSelectInfo.getFilePath());
                    themeInfo.setCharge(mSelectInfo.isVip());
                    themeInfo.setEndTime(4000000);
                    themeInfo.setId(id);
                    mFirstThemeInfo = themeInfo;
                    checkMember();
                }
            }
        });

    }

    /**
     * 非会员
     */

    private void checkMember() {
        // A VIP sticker for a non-member shows the notify dialog, whose member and use buttons
        // both open MediaActivity with the prepared entry. In every other case MediaActivity opens
        // directly.
        if (mSelectInfo.isVip() && !UserInfo.getUser().isHasMember()) {
            vipNotifyDialog = new VipNotifyDialog(getActivity());
            vipNotifyDialog.setMemberListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaActivity.startActivity(getActivity(), mFirstThemeInfo);
                }
            });
            vipNotifyDialog.setUseListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaActivity.startActivity(getActivity(), mFirstThemeInfo);
                }
            });
            vipNotifyDialog.setAnalysysListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //统计分析
                }
            });
            vipNotifyDialog.show();


        } else {
            MediaActivity.startActivity(getActivity(), mFirstThemeInfo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return, a showing VIP dialog is dismissed if the user is logged out or is logged in
        // without membership; for a logged-in member it stays open.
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
    public void clearStatus() {
        clickManager(false);
        adapter.clearChecked();
        use_rl.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Clears the shared selection on destroy, since selectData is static, and closes any open
        // delete dialog.
        super.onDestroy();
        clearStatus();
        if (deletedialog != null && deletedialog.isShowing()) {
            deletedialog.dismiss();
        }
    }
}
