/*
 * Shows a horizontal strip of up to five local drafts with a 'more' link, or a sized placeholder
 * when there are no drafts or storage permission is missing. getLocalData asks the host activity
 * for storage permissions and, once they are granted, queries the draft database through
 * ThreadPoolExecutorManager and posts the rows to the adapter on the UI thread. Tapping a draft
 * reads its saved JSON off the main thread, then on the main looper parses and upgrades it, warns
 * about missing media and opens the editor with the JSON attached. setStickersSuccess and
 * setStickersFail let callers push a list or a failure into the same adapter.
 */
package com.ms.app.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.util.DisplayMetricsUtils;
import com.ms.app.adapter.MyDraftsAdapter;

import java.io.File;
import java.util.List;

import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.db.DBDraftHelper;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.utils.DraftChangedUtil;
import library.mv.com.mssdklibrary.utils.RecyclerFxSpace;

import ms.com.main.library.mine.mine.DraftActivity;

public class DraftsView extends LinearLayout implements View.OnClickListener, IView {
    private Context mContext;
    private View mRootView;
    private RecyclerView rv_drafts_content;
    private MyDraftsAdapter mDraftsAdapter;
    private TextView drafts_more_tv;
    private RelativeLayout rl_no_data;
    /**
     * Last known storage-permission state, written both from isPermissions' return value and from
     * the permission callbacks.
     */
    private boolean isPermission;
    /**
     * Bound to the main looper so the item-click work that reads files elsewhere can come back to
     * show toasts and start activities.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public DraftsView(Context context) {
        super(context);
        initView(context);
    }

    public DraftsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DraftsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated into this view with attachToRoot true, so the layout's children become children
        // of this view and findViewById on this view finds them; the returned root is this view
        // itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_drafts, this, true);
        drafts_more_tv = (TextView) mRootView.findViewById(R.id.drafts_more_tv);
        drafts_more_tv.setOnClickListener(this);
        rv_drafts_content = (RecyclerView) findViewById(R.id.rv_drafts_content);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        mDraftsAdapter = new MyDraftsAdapter(mContext);
        rv_drafts_content.setAdapter(mDraftsAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rv_drafts_content.setLayoutManager(linearLayoutManager);
        // 5 dp transparent spacing between draft items.
        RecyclerFxSpace itemDecoration = new RecyclerFxSpace(DensityUtils.dp2px(mContext, 5), android.R.color.transparent, false);
        itemDecoration.setFirstLeftOffset(true);
        rv_drafts_content.addItemDecoration(itemDecoration);
        mDraftsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object obj) {
                // Only DraftInfo items react to a tap; any other object from the adapter is
                // ignored.
                if (obj instanceof DraftInfo) {
                    final DraftInfo draftInfo = (DraftInfo) obj;
                    // The inner data path is read first; if it yields no content, the older
                    // getDataPath location is tried, so drafts stored at either place can still
                    // open.
                    final String filePath = draftInfo.getDataPathInner();
                    ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                        @Override
                        public void run() {
                            //解析草稿
                            String content = FileUtil.readFileContent(filePath);
                            if (TextUtils.isEmpty(content)) {
                                String dataPathOld = draftInfo.getDataPath();
                                content = FileUtil.readFileContent(dataPathOld);
                            }
                            final String dataPath = content;
                            // File reading stays off the main thread, while parsing, toasts and
                            // the activity launch run on the main looper.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Both locations empty or unreadable: the draft data is
                                    // treated as deleted and nothing opens.
                                    if (TextUtils.isEmpty(dataPath)) {
                                        ToastUtils.showLong("草稿数据被删除");
                                        return;
                                    }

                                    try {
                                        EditData oldEditData = MSJsonUtils.getData(dataPath, EditData.class);
                                        // The parsed JSON goes through DraftChangedUtil to get the
                                        // current EditData form; a null result, or any exception
                                        // while parsing or checking, is reported as a damaged
                                        // draft and stops the launch.
                                        EditData editData = DraftChangedUtil.getNewDraftEditData(oldEditData);
                                        if (editData == null) {
                                            ToastUtils.showLong("草稿数据已损坏");
                                            return;
                                        }
                                        List<MSMediaInfo> msMediaInfoList = editData.getMsMediaInfoList();
                                        if (msMediaInfoList != null) {
                                            // Entries with no file path are skipped; the first
                                            // file that is missing or zero bytes long raises a
                                            // single warning and ends the loop, but the draft
                                            // still opens.
                                            for (MSMediaInfo msMediaInfo : msMediaInfoList) {
                                                if (msMediaInfo == null || msMediaInfo.getFilePath() == null) {
                                                    continue;
                                                }
                                                File file = new File(msMediaInfo.getFilePath());
                                                if (!file.exists() || file.length() == 0) {
                                                    ToastUtils.showLong("部分素材已删除");
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtils.showLong("草稿数据已损坏");
                                        return;
                                    }

                                    // A launch happens only when this view's context is an
                                    // Activity; the JSON already read is stored on the DraftInfo,
                                    // so the editor receives the content instead of reading the
                                    // file again.
                                    if (mContext instanceof Activity) {
                                        Activity activity = (Activity) mContext;
                                        if (activity == null) {
                                            activity = PublicActivityLifeCycleCallback.isRunningActivity();
                                        }
                                        if (activity != null) {
                                            draftInfo.setData(dataPath);
                                            MSCreateActivity.startMSCreate(activity, draftInfo);
                                        } else {
                                            ToastUtils.showShort("素材恢复失败请重新操作");
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

    }


    /**
     * Requests write and read external storage through the host activity with request code 0. When
     * isPermissions returns true the drafts load at once; when it returns false the placeholder
     * shows until callBackSuccess loads them, and callBackFail only records the denial.
     */
    public void getLocalData(BaseFragmentActivity fragmentActivity) {
        isPermission = fragmentActivity.isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0, new IMSPermissions() {
            @Override
            public void callBackSuccess(int requestCode) {
                isPermission = true;
                initDraftData();
            }

            @Override
            public void callBackFail(int requestCode) {
                isPermission = false;
            }
        });
        if(isPermission){
            initDraftData();
        }else{
            setDraftNullView(View.GONE);
        }

    }

    /**
     * 加载草稿箱数据
     */
    public void initDraftData() {
        getDraftData();
    }

    /**
     * The database query runs through ThreadPoolExecutorManager; parseDraft then posts its result
     * to the UI thread with AppMainHandler.
     */
    private void getDraftData() {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                parseDraft();
            }
        });
    }

    private void parseDraft() {
        final List<DraftInfo> draftInfos = DBDraftHelper.getInstance().selectDraft();
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                // A non-empty result shows the list and the link and hides the placeholder; more
                // than five drafts are cut to the first five, e.g. 8 drafts give subList(0, 5),
                // indices 0 to 4. A null or empty result shows the placeholder.
                if (draftInfos != null && draftInfos.size() > 0) {
                    setDraftNullView(View.VISIBLE);
                    rl_no_data.setVisibility(GONE);
                    if (draftInfos.size() > 5) {
                        mDraftsAdapter.refreshList(draftInfos.subList(0, 5));
                    } else {
                        mDraftsAdapter.refreshList(draftInfos);
                    }
                } else {
                    setDraftNullView(View.GONE);
                }
            }
        });
    }

    /**
     * Shows or hides the list and the 'more' link together. On GONE it also shows the placeholder
     * at screen width minus 30 dp by 120 dp, centred horizontally; on VISIBLE it leaves the
     * placeholder alone, so callers hide it themselves, as parseDraft does.
     */
    private void setDraftNullView(int visible) {
        rv_drafts_content.setVisibility(visible);
        drafts_more_tv.setVisibility(visible);
        if (View.GONE == visible) {
            rl_no_data.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) rl_no_data.getLayoutParams();
            layoutParams.width = DisplayMetricsUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 30);
            layoutParams.height = DensityUtils.dp2px(getContext(), 120);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            rl_no_data.setLayoutParams(layoutParams);
        }
    }

    @Override
    public BaseController initController() {
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The 'more' link opens DraftActivity using this view's context; clicks on other views do
        // nothing here.
        if (v.getId() == R.id.drafts_more_tv) {
            Intent intent = new Intent(mContext, DraftActivity.class);
            mContext.startActivity(intent);
        }
    }

    public void setStickersSuccess(final List<DraftInfo> datas, int type) {
        // A null list leaves the current content untouched; otherwise the list is made visible and
        // the adapter's content is replaced.
        if (datas == null) {
            return;
        }
        rv_drafts_content.setVisibility(View.VISIBLE);
        mDraftsAdapter.refreshList(datas);
    }


    public void setStickersFail(String msg, int width, int height) {

        // The list is hidden only when the adapter has nothing to show, so a failure keeps drafts
        // that are already shown.
        if (mDraftsAdapter == null || mDraftsAdapter.getList() == null || mDraftsAdapter.getList().size() == 0) {
            rv_drafts_content.setVisibility(View.GONE);
        }
    }

}
