/*
 * Shows the user's draft list as a RecyclerView adapter: position 0 is always a header row and
 * every later position is a draft row. In edit mode, tapping a row or its checkbox toggles that
 * draft in the static selectData map. Otherwise, tapping a row reads the draft's JSON on a worker
 * thread and parses it back on the main thread. It then either opens the editor directly or, for a
 * shared draft that is not yet initialised, runs DraftInitManager, whose result comes back through
 * initCallback. The more button opens a popup for rename, delete and upload; those actions and the
 * async open flow share currentDraftInfo, creDraftInfo, cureditData and dataPath, so each handler
 * reads whichever draft was touched last. refreshDatas re-inserts the header placeholder each time
 * the list is replaced.
 */
package com.veltatix.user.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.CommonProgressDialog;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.home.recycleview.base.ItemViewDelegate;
import com.veltatix.home.recycleview.base.ViewHolder;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.NewLoginActivity;
import com.veltatix.util.DateFormat;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.fusionmedia.FormatUtils;
import library.mv.com.fusionmedia.manager.DraftInitManager;
import library.mv.com.fusionmedia.manager.IInitCallback;
import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.db.DBDraftHelper;
import library.mv.com.mssdklibrary.db.DBStickyHelper;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.utils.DraftChangedUtil;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;
import library.mv.com.mssdklibrary.widget.DraftMaterialLoadingDialog;

/**
 * Implements IInitCallback so the DraftInitManager created in initCouldDraft reports
 * material-loading results back to initCallback.
 */
public class DraftsAdapter extends MultiItemTypeAdapter<DraftInfo> implements IInitCallback {
    /**
     * View-type keys for the two delegates: COMMON_VIEWTYPE serves positions above 0 and
     * TOP_VIEWTYPE serves position 0.
     */
    public static final int COMMON_VIEWTYPE = 11;
    public static final int TOP_VIEWTYPE = 22;
    private Context mContext;
    private IDraftChecked mIDraftChecked;
    private boolean enabled = true;
    /**
     * Bound to the main looper so results read on a ThreadPoolExecutorManager thread can touch
     * dialogs and start activities on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the text returned by FileUtil.readFileContent, not a file path; initCallback and the
     * reload dialog later pass it to setData on creDraftInfo.
     */
    private String dataPath = "";
    //是否是编辑模式
    private boolean isEdit;

    /**
     * Keys are the draft id turned into a string, e.g. id 12 is stored under "12". Being static,
     * the map is shared by every adapter instance and nothing in this class clears it.
     */
    public static HashMap<String, DraftInfo> selectData = new HashMap<>();
    private CommonProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private View rootView;
    private DrafOperaPopView drafOperaPopView;
    private RenameDrafDialog renameDrafDialog;
    /**
     * Set by the more-button listener; the rename, delete and upload callbacks read this field at
     * click time, not the draft that was current when the popup was built.
     */
    private DraftInfo currentDraftInfo;
    private IDraftsOperaCallBack mIDraftsRemoveCallBack;
    private CommonDialogNew dialog;
    private DraftMaterialLoadingDialog draftMaterialLoadingDialog;
    private CommonDialogNew draftReloadDialog;
    /**
     * Cleared and then set by the open flow; the reload dialog's retry passes it back into
     * initCouldDraft.
     */
    private EditData cureditData;
    /**
     * The draft being opened; initCallback and the give-up button of the reload dialog open the
     * editor with it.
     */
    private DraftInfo creDraftInfo;
    private DraftInitManager draftInitManager;

    public void setmIDraftChecked(IDraftChecked mIDraftChecked) {
        this.mIDraftChecked = mIDraftChecked;
    }

    /**
     * The delegates must be registered here, before any binding, because the base adapter picks a
     * delegate for every position.
     */
    public DraftsAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        progressDialog = new CommonProgressDialog(mContext);
        progressDialog.setMessageNew("正在努力恢复素材中...");
        setLayoutId();
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setmIDraftsRemoveCallBack(IDraftsOperaCallBack mIDraftsRemoveCallBack) {
        this.mIDraftsRemoveCallBack = mIDraftsRemoveCallBack;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Type selection uses only the position, never the item, so whatever object sits at index 0 is
     * shown as the header.
     */
    public void setLayoutId() {
        addItemViewDelegate(COMMON_VIEWTYPE, new ItemViewDelegate<DraftInfo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.draft_item;
            }

            @Override
            public boolean isForViewType(DraftInfo item, int position) {
                // Every row after the first is a draft row.
                return position > 0;
            }

            @Override
            public void convert(ViewHolder holder, final DraftInfo item, int position) {
                DraftsAdapter.this.convert(holder, item, position);
            }
        });

        addItemViewDelegate(TOP_VIEWTYPE, new ItemViewDelegate<DraftInfo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.draft_top_item;
            }

            @Override
            public boolean isForViewType(DraftInfo item, int position) {
                // Only index 0 is the header; refreshDatas puts an empty new DraftInfo there, so
                // its fields are never read.
                return position == 0;
            }

            @Override
            public void convert(ViewHolder holder, final DraftInfo item, int position) {
                // The header binds no draft data; it only forwards a tap on image_top to
                // draftTopcClick.
                holder.getView(R.id.image_top).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mIDraftChecked != null) {
                            mIDraftChecked.draftTopcClick();
                        }
                    }
                });
            }
        });
    }

    /**
     * Binds one draft row. A null item leaves the recycled holder as it was.
     */
    private void convert(ViewHolder holder, final DraftInfo draftInfo, final int position) {
        if (draftInfo == null) {
            return;
        }
        // A draft with id -1 becomes an invisible block 100 dp tall that still takes up space.
        // Returning early leaves its listeners and texts unset.
        if (draftInfo.getId() == -1) {
            holder.getView(R.id.rl_draft_item).setVisibility(View.INVISIBLE);
            holder.getView(R.id.rl_draft_item).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 100)));
            return;
        }
        holder.getView(R.id.draft_share_iv).setVisibility(draftInfo.isShare() ? View.VISIBLE : View.GONE);
        // Holders are recycled, so visibility and a WRAP_CONTENT height must be restored in case
        // this holder last showed an id -1 block.
        holder.getView(R.id.rl_draft_item).setVisibility(View.VISIBLE);
        holder.getView(R.id.rl_draft_item).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        String imagePathinner = draftInfo.getImagePathInner();
        // Image source order: if the inner path is empty, use getImagePath(); if it is set and the
        // file exists, use the inner path; if it is set but the file is gone, fall back to
        // getImagePath(). The corner radius is 4 dp.
        MSImageLoader.displayRoundImageNew(TextUtils.isEmpty(imagePathinner) ? draftInfo.getImagePath() : new File(imagePathinner).exists() ? imagePathinner : draftInfo.getImagePath(), (ImageView) holder.getView(R.id.image), DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
        // getDurtion() is divided by 1000 before formatting, so a value of 65000 is passed as 65.
        holder.setText(R.id.time_length, MSTimeUtils.generateTime(draftInfo.getDurtion() / 1000));
        holder.setText(R.id.time, "更新于 " + DateFormat.showMessageTime(draftInfo.getCreate_time()));
        ImageView imageView = holder.getView(R.id.draf_more_iv);
        // The draft is stored as a tag keyed by the view id, so the single shared renameListener
        // and editListener can tell which row was tapped.
        imageView.setTag(R.id.draf_more_iv, draftInfo);
        imageView.setOnClickListener(renameListener);
        holder.getView(R.id.rl_draft_item).setTag(R.id.rl_draft_item, draftInfo);
        holder.getView(R.id.rl_draft_item).setOnClickListener(editListener);
        // Unnamed drafts get a name built from the id, e.g. id 7 gives 未命名草稿_7. The name is then
        // cut to fit 180 dp.
        String name = TextUtils.isEmpty(draftInfo.getDrafName()) ? "未命名草稿_" + draftInfo.getId() : draftInfo.getDrafName();
        name = FormatUtils.ellipsizeString(((TextView) holder.getView(R.id.draf_name_tv)), name, DensityUtils.dp2px(mContext, 180));
        holder.setText(R.id.draf_name_tv, name);
        CheckBox checkBox = holder.getView(R.id.cb_draft_select);
        // In edit mode the checkbox mirrors selectData and the more button is hidden. Outside edit
        // mode the checkbox is unchecked and hidden and the more button is shown.
        if (isEdit) {
            if (selectData.containsKey("" + draftInfo.getId())) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        // A CheckBox toggles its own checked state on click, so this handler only updates the map
        // and notifies the listener, without redrawing the list.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectData.containsKey("" + draftInfo.getId())) {
                    selectData.remove("" + draftInfo.getId());
                } else {
                    selectData.put("" + draftInfo.getId(), draftInfo);
                }
                if (mIDraftChecked != null) {
                    mIDraftChecked.draftChecked();
                }

            }
        });
    }

    /**
     * Shared by all draft rows; it reads the draft from the view tag set in convert.
     */
    private View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isEdit) {
                DraftInfo item = (DraftInfo) view.getTag(R.id.rl_draft_item);
                // Same toggle as the checkbox. notifyDataSetChanged is needed here because a row
                // tap does not change the checkbox's own state.
                if (selectData.containsKey("" + item.getId())) {
                    selectData.remove("" + item.getId());
                } else {
                    selectData.put("" + item.getId(), item);
                }
                if (mIDraftChecked != null) {
                    mIDraftChecked.draftChecked();
                }
                notifyDataSetChanged();
            } else {
                // 统计事件
                Map<String, Object> map = new HashMap<>();
                map.put(AnalysysConfigUtils.page_name, "草稿列表页面");
                map.put(AnalysysConfigUtils.id, UserInfo.getUser().getUserId());
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.edit_draft_click, map);
                final DraftInfo draftInfo = (DraftInfo) view.getTag(R.id.rl_draft_item);
                // Recorded before the async read so initCallback and the reload dialog work on
                // this draft. cureditData is cleared so a retry cannot reuse the last draft's
                // data.
                creDraftInfo = draftInfo;
                cureditData = null;
                final String filePath = draftInfo.getDataPath();
                progressDialog.show();
                // File reading runs off the UI thread; the result comes back through mHandler, and
                // the progress dialog stays up in between.
                ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so the content of an earlier draft cannot survive a failed
                        // read.
                        dataPath = "";
                        dataPath = FileUtil.readFileContent(filePath);
                        if (TextUtils.isEmpty(dataPath)) {
                            // 回退读取内部存储中的草稿数据
                            String pathinner = draftInfo.getDataPathInner();
                            dataPath = FileUtil.readFileContent(pathinner);
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Empty after both sources means the draft file is gone; the
                                // dialog is hidden and opening stops.
                                if (TextUtils.isEmpty(dataPath)) {
                                    progressDialog.hide();
                                    ToastUtils.showLong("草稿数据被删除");
                                    return;
                                }
                                // The JSON is parsed into EditData and then passed through
                                // DraftChangedUtil. A null result from either step stops opening
                                // as corrupt data.
                                EditData editData = DraftChangedUtil.getNewDraftEditData(MSJsonUtils.getData(dataPath, EditData.class));
                                if (editData == null) {
                                    progressDialog.hide();
                                    ToastUtils.showLong("草稿数据已损坏");
                                    return;
                                }
                                cureditData = editData;
                                // Media files are checked one by one. The first file that is
                                // missing or zero bytes long shows a single toast and stops the
                                // check, but opening still goes on.
                                List<MSMediaInfo> msMediaInfos = editData.getMsMediaInfoList();
                                if (msMediaInfos != null) {
                                    for (MSMediaInfo mediaInfo : msMediaInfos) {
                                        if (mediaInfo == null || mediaInfo.getFilePath() == null) {
                                            continue;
                                        }
                                        File file = new File(mediaInfo.getFilePath());
                                        if (!file.exists() || file.length() == 0) {
                                            ToastUtils.showLong("部分素材已删除");
                                            break;
                                        }
                                    }
                                }
                                // A shared draft that is not yet initialised opens later from
                                // initCallback. Here the progress dialog is hidden because the
                                // material-loading dialog takes its place.
                                if (draftInfo != null && draftInfo.isShare() && !editData.isInit()) {
                                    initCouldDraft(draftInfo, editData);
                                    progressDialog.hide();
                                    return;
                                }
                                // Falls back to the currently running activity when the cast gives
                                // null.
                                Activity activity = (Activity) mContext;
                                if (activity == null) {
                                    activity = PublicActivityLifeCycleCallback.isRunningActivity();
                                }

                                if (activity != null) {
                                    // The read JSON travels to the editor on the DraftInfo itself.
                                    draftInfo.setData(dataPath);
                                    MSCreateActivity.startMSCreate(activity, draftInfo);
                                } else {
                                    ToastUtils.showShort("素材恢复失败请重新操作");
                                }
                                progressDialog.hide();
                            }
                        });
                    }
                });
            }
        }
    };

    /**
     * Rejects a name that exactly equals the name of any item in the list, including the draft
     * being renamed, and returns true only when the name was saved to the database and the list
     * redrawn.
     */
    private IDraftsRenameCallBack renameCallBack = new IDraftsRenameCallBack() {
        @Override
        public boolean draftRename(String rename) {
            List<DraftInfo> datas = getDatas();
            boolean repeat = false;
            if (datas != null) {
                for (DraftInfo draftInfo : datas) {
                    if (rename.equals(draftInfo.getDrafName())) {
                        repeat = true;
                        break;
                    }
                }
            }
            if (!repeat) {
                currentDraftInfo.setDrafName(rename);
                DBDraftHelper.getInstance().updateDraftName(currentDraftInfo);
                notifyDataSetChanged();
            }
            return !repeat;
        }

    };


    /**
     * The popup is created once, on the first tap, with that tap's draft and callbacks; later taps
     * reuse it and pass the new draft through show(draftInfo).
     */
    private View.OnClickListener renameListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DraftInfo draftInfo = (DraftInfo) view.getTag(R.id.draf_more_iv);
            currentDraftInfo = draftInfo;
            if (drafOperaPopView == null) {
                drafOperaPopView = new DrafOperaPopView(mContext, rootView, draftInfo, new IDrafOperaCallback() {
                    @Override
                    public void clickRenameMedia() {
                        // The rename dialog is also created once; later opens only swap in
                        // currentDraftInfo through setData.
                        if (renameDrafDialog == null) {
                            renameDrafDialog = new RenameDrafDialog(mContext, currentDraftInfo, true);
                            renameDrafDialog.setOnRightClickListener(renameCallBack);
                        } else {
                            renameDrafDialog.setData(currentDraftInfo);
                        }
                        renameDrafDialog.show();
                    }

                    @Override
                    public void clickDeleteMedia() {
                        // The confirm dialog is built on the running activity rather than
                        // mContext. Without a running activity the delete request is dropped.
                        Activity activity = PublicActivityLifeCycleCallback.isRunningActivity();
                        if (activity == null) {
                            return;
                        }
                        initDialog(activity, currentDraftInfo);
                        // isDestroyed exists only from API 17, so older versions fall back to
                        // isFinishing; showing a dialog on a dead activity would fail.
                        if (Build.VERSION.SDK_INT < 17 && !activity.isFinishing()
                                || Build.VERSION.SDK_INT >= 17 && !activity.isDestroyed()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void clickUploadMedia() {
                        // A user who is not logged in is sent to login, and one without membership
                        // gets the buy-member dialog; either way nothing is uploaded.
                        if (!UserInfo.getUser().isLogin()) {
                            NewLoginActivity.startActivity(mContext);
                            return;
                        } else if (!UserInfo.getUser().isHasMember()) {
                            showBuyMemberDialog();
                            return;
                        }
                        if (!UserInfo.getUser().isLogin()) {
                            ToastUtils.showShort("请先登录!");
                            return;
                        }
                        if (!UserInfo.getUser().isHasMember()) {
                            ToastUtils.showShort("您还不是会员用户!");
                            return;
                        }

                        // Upload reads the draft content in the same order as opening: the main
                        // data path first, then the inner path if that gave nothing.
                        progressDialog.show();
                        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                            @Override
                            public void run() {
                                boolean isSuccess = false;
                                EditData editData = null;
                                String contentData = FileUtil.readFileContent(currentDraftInfo.getDataPath());
                                if (TextUtils.isEmpty(contentData)) {
                                    contentData = FileUtil.readFileContent(currentDraftInfo.getDataPathInner());
                                }
                                if (!TextUtils.isEmpty(contentData)) {
                                    editData = MSJsonUtils.getData(contentData, EditData.class);
                                    editData = DraftChangedUtil.getNewDraftEditData(editData);
                                    if (editData != null) {
                                        isSuccess = true;
                                    }
                                }
                                // The local isSuccess and editData are assigned more than once, so
                                // Java will not let an anonymous class capture them. Passing them
                                // through the WorkRunnable constructor turns them into fields that
                                // the overriding run can read.
                                mHandler.post(new WorkRunnable(isSuccess, editData) {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        if (isSuccess && mIDraftsRemoveCallBack != null) {
                                            boolean isMiss = false;
                                            List<MSMediaInfo> msMediaInfos = editData.getMsMediaInfoList();
                                            if (msMediaInfos != null) {
                                                for (MSMediaInfo mediaInfo : msMediaInfos) {
                                                    if (mediaInfo == null || mediaInfo.getFilePath() == null) {
                                                        continue;
                                                    }
                                                    File file = new File(mediaInfo.getFilePath());
                                                    if (!file.exists() || file.length() == 0) {
                                                        isMiss = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            // If any media file is missing or empty, the user must
                                            // confirm before upload; otherwise the draft goes
                                            // straight to uploadDraft.
                                            if (isMiss) {
                                                showDraftMissDialog(editData);
                                            } else {
                                                mIDraftsRemoveCallBack.uploadDraft(currentDraftInfo, editData);
                                            }
                                        } else {
                                            ToastUtil.showToast("草稿数据已删除/损坏");
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
            drafOperaPopView.show(draftInfo);
        }
    };

    /**
     * Membership prompt: cancel only closes it, and open starts the member page through
     * GoMemberUtils with type 1 and then closes it.
     */
    private void showBuyMemberDialog() {
        final CommonDialogNew commonDialogNew = new CommonDialogNew(mContext,
                "云草稿箱为会员专属功能\n开通会员，立即节省手机存储空间",
                "", true);
        commonDialogNew.setLeftMsg("取消");
        commonDialogNew.setRightMsg("开通");
        commonDialogNew.setLeftMsgTextColor(mContext.getResources().getColor(R.color.c_1a73e8));
        commonDialogNew.setRightMsgTextColor(mContext.getResources().getColor(R.color.c_1a73e8));
        commonDialogNew.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialogNew.dismiss();
            }
        });
        commonDialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoMemberUtils.startActivityForType(mContext, 1);
                commonDialogNew.dismiss();
            }
        });
        commonDialogNew.show();
    }

    /**
     * A new dialog is built on each call. Confirming uploads currentDraftInfo as it stands at
     * click time, together with the EditData passed in here.
     */
    public void showDraftMissDialog(final EditData editData) {
        final CommonDialogNew commonDialogNew = new CommonDialogNew(mContext,
                "检测到该草稿部分素材丢失，是否继续上传？",
                "", true);
        commonDialogNew.setLeftMsg("取消");
        commonDialogNew.setRightMsg("确定");
        commonDialogNew.setLeftMsgTextColor(mContext.getResources().getColor(R.color.c_1a73e8));
        commonDialogNew.setRightMsgTextColor(mContext.getResources().getColor(R.color.c_1a73e8));
        commonDialogNew.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialogNew.dismiss();
            }
        });
        commonDialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialogNew.dismiss();
                mIDraftsRemoveCallBack.uploadDraft(currentDraftInfo, editData);
            }
        });
        commonDialogNew.show();
    }

    /**
     * Only types 1, 2 and 3 are handled; any other value does nothing. Type 1 closes the loading
     * dialog and opens the editor with the content read during the last open.
     */
    @Override
    public void initCallback(int callBackType) {
        if (callBackType == 1) {//成功
            if (draftMaterialLoadingDialog != null && draftMaterialLoadingDialog.isShowing()) {
                draftMaterialLoadingDialog.dismiss();
            }
            Activity activity = (Activity) mContext;
            if (activity == null) {
                activity = PublicActivityLifeCycleCallback.isRunningActivity();
            }
            if (activity != null) {
                creDraftInfo.setData(dataPath);
                MSCreateActivity.startMSCreate(activity, creDraftInfo);
            } else {
                ToastUtils.showShort("素材恢复失败请重新操作");
            }
        } else if (callBackType == 3) {//网络失败
            ToastUtils.showShort("哎呀，网络不太好");
            showDraftLoadDialog();
        } else if (callBackType == 2) {//素材失败
            showDraftLoadDialog();
        }
    }

    /**
     * Built once and then reused. Its handlers read creDraftInfo, cureditData and dataPath when
     * clicked, so they always act on the draft opened last.
     */
    private void showDraftLoadDialog() {
        if (draftReloadDialog == null) {
            draftReloadDialog = new CommonDialogNew(mContext,
                    "素材加载失败，可能影响草稿作品的预览效果",
                    "素材加载失败", false);
            draftReloadDialog.setLeftMsg("放弃加载");
            draftReloadDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Giving up still opens the editor with the draft content, only without the
                    // missing material.
                    draftReloadDialog.dismiss();
                    if (draftMaterialLoadingDialog != null && draftMaterialLoadingDialog.isShowing()) {
                        draftMaterialLoadingDialog.dismiss();
                    }
                    Activity activity = (Activity) mContext;
                    if (activity == null) {
                        activity = PublicActivityLifeCycleCallback.isRunningActivity();
                    }
                    if (activity != null) {
                        creDraftInfo.setData(dataPath);
                        MSCreateActivity.startMSCreate(activity, creDraftInfo);
                    } else {
                        ToastUtils.showShort("素材恢复失败请重新操作");
                    }
                }
            });
            draftReloadDialog.setRightMsg("重新加载");
            draftReloadDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloading runs initCouldDraft again; its result comes back to initCallback,
                    // which may show this same dialog again.
                    draftReloadDialog.dismiss();
                    initCouldDraft(creDraftInfo, cureditData);
                }
            });
        }
        draftReloadDialog.show();

    }

    /**
     * A new dialog replaces the field on each call and is bound to the draft passed in. Only the
     * right-hand confirm button deletes.
     */
    private void initDialog(Activity activity, final DraftInfo currentDraft) {
        dialog = new CommonDialogNew(activity,
                "是否确认删除本草稿？", "删除草稿", true);
        dialog.setLeftMsg("取消");
        dialog.setRightMsg("确定");
        dialog.setLeftMsgTextColor(mContext.getResources().getColor(R.color.c_1a73e8));
        dialog.setRightMsgTextColor(mContext.getResources().getColor(R.color.c_1a73e8));
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteDraft(currentDraft);
            }
        });
    }

    /**
     * A count above 0 from the database delete means success. Example: the list [header, A, B] has
     * its header removed, giving [A, B]; A is removed from a copy, giving [B]; refreshDatas then
     * adds a new header, giving [header, B].
     */
    private void deleteDraft(DraftInfo item) {
        long line = DBDraftHelper.getInstance().deleteDraft(item);
        if (line > 0) {
            List<DraftInfo> draftInfoList = new ArrayList<>();
            List<DraftInfo> data = getDatas();
            // Drops the header placeholder at index 0 from the list returned by getDatas(), so it
            // is not copied in as a draft.
            data.remove(0);
            draftInfoList.addAll(data);
            // Removal goes through equals on DraftInfo.
            draftInfoList.remove(item);
            refreshDatas(draftInfoList);
            // When no draft is left, the owner is told through draftRemoved.
            if (draftInfoList.size() == 0 && mIDraftsRemoveCallBack != null) {
                mIDraftsRemoveCallBack.draftRemoved();
            }
            // A shared draft also has its cloud resource folder and its sticky records deleted.
            if (item.isShare()) {
                FileUtil.deleteDir(item.getCloudResPath());
                DBStickyHelper.getInstance().deleteCustomDraftSticky(item.getId());
            }
            ToastUtils.showShort("删除成功");
        } else {
            ToastUtils.showShort("删除失败，可能内存不足");
        }
    }

    /**
     * setRecyclerView must have been called first. Each attempt runs 500 ms later; while the view
     * is both scrolling and computing layout it tries again after another 500 ms, but only while
     * enabled is true, otherwise the update is dropped.
     */
    public void refreshDatas(final List<DraftInfo> datas) {
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                    && recyclerView.isComputingLayout()) {
                    if (enabled) {
                        refreshDatas(datas);
                    }
                } else {
                    // Inserts a new empty DraftInfo at index 0 of the list it was given, changing
                    // that list, so the header delegate has an item at position 0.
                    datas.add(0, new DraftInfo());
                    refreshList(datas);
                    notifyDataSetChanged();
                }
            }
        }, 500);
    }

    /**
     * Must be set before the first more-button tap, because the popup is built once with whatever
     * rootView holds at that moment.
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * The loading dialog and manager are created once and reused; registering this adapter as the
     * callback sends every result to initCallback.
     */
    private void initCouldDraft(final DraftInfo creDraftInfo, final EditData editData) {
        if (draftMaterialLoadingDialog == null) {
            draftMaterialLoadingDialog = new DraftMaterialLoadingDialog(mContext);
        }
        if (!draftMaterialLoadingDialog.isShowing()) {
            draftMaterialLoadingDialog.show();
        }
        if (draftInitManager == null) {
            draftInitManager = new DraftInitManager();
            draftInitManager.setInitCallback(this);
        }
        draftInitManager.initDraftInfo(creDraftInfo, editData);
    }

    /**
     * Only carries isSuccess and editData into a main-thread task; its own run is empty, so
     * callers override run to use the fields.
     */
    private class WorkRunnable implements Runnable {
        boolean isSuccess;
        EditData editData;

        public WorkRunnable(boolean isSuccess, EditData editData) {
            this.isSuccess = isSuccess;
            this.editData = editData;
        }

        @Override
        public void run() {

        }
    };
}
