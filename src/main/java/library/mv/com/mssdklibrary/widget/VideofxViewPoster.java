/*
 * Horizontal filter picker for a list of media items: a lower list shows the items, an upper list
 * shows filter themes, and a checkbox can extend the chosen filter to every item. The theme list
 * is filled on a pool thread from bundled assets, local materials and downloaded materials, then
 * handed to the main thread, and it is reloaded on a refresh event of type 8. Picking an item
 * makes it current, restarts playback through the controller and syncs the theme selection from
 * the item's fx type 3 entry. Picking a theme writes that entry and asks the controller to install
 * it, which reports back through complete. The controller must be set before setData or any click,
 * and submit either publishes the edited list or, with the checkbox on, first confirms copying the
 * filter to all items.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.widget.CommonDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.fusionmedia.draft.TransferFxDTO;
import library.mv.com.mssdklibrary.Interface.IResultCallBack;
import library.mv.com.mssdklibrary.ItemTouchHelper.MyItemTouchHelperCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.VideofxActivity;
import library.mv.com.mssdklibrary.adapter.SelectLensAdapter;
import library.mv.com.mssdklibrary.adapter.ThemeCreateAdapter;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.controler.StickyPagerController;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.event.RefreshEvent;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 滤镜
 */
public class VideofxViewPoster extends LinearLayout implements View.OnClickListener,
        PostersMaterilControl.InstallMSCompleteLisenter {
    protected RecyclerView rv;
    private LinearLayoutManager manager;
    private ThemeCreateAdapter themeAdapter;
    protected RecyclerView rv_lens_content;
    private SelectLensAdapter adapter;
    protected CheckBox cb_time_long_all;
    /**
     * Index in mediaSelectedList of the current item, set on lens clicks; it defaults to 0, which
     * matches initData picking item 0 without touching this field.
     */
    private int position;
    /**
     * Index clicked while the apply-to-all dialog is open; the dialog buttons read it when
     * pressed, so the single shared dialog acts on the latest click.
     */
    private int temPosition;
    /**
     * Current media item that theme edits and selectVideoFx work on; it stays null until initData
     * or a lens click sets it, so theme clicks before then do nothing.
     */
    private MSMediaInfo msMediaInfo;
    protected ArrayList<MSMediaInfo> mediaSelectedList;// 选中素材显示列表
    private Map<String, MSMediaInfo> mediaSelectedMap;// 选中的map
    protected PostersMaterilControl mMSMaterilControl;
    private List<ThemeInfo> data;
    /**
     * Theme entry of msMediaInfo, or null when it has none; videofxAll copies from
     * it, so null means the fx type 3 entry is removed everywhere.
     */
    private TransferFxDTO curFxDTO;
    /**
     * When true the checkbox is never made visible, and playback is set up with the whole list
     * through initSplashPlayer instead of a single item.
     */
    private boolean isDismissCheckAll;
    private LinearLayout.LayoutParams params;
    /**
     * Both dialogs are built on first use and reused afterwards.
     */
    private CommonDialog dialog;
    private CommonDialog dialogSubmit;
    /**
     * Only the single-argument constructor sets this, and only when the context implements
     * IResultCallBack; with the other constructors it stays null and submit skips submitResult.
     */
    private IResultCallBack mIResultCallBack;

    public void setDismissCheckAll(boolean isDismissCheckAll) {
        this.isDismissCheckAll = isDismissCheckAll;
    }

    public VideofxViewPoster(Context context) {
        this(context, null);
        // Runs after the delegated constructors have finished, so the view is already inflated and
        // the theme load already started here.
        if (context instanceof IResultCallBack) {
            mIResultCallBack = (IResultCallBack) context;
        }
    }

    public VideofxViewPoster(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public VideofxViewPoster(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListener();
    }

    private void initListener() {

    }

    private void initView() {
        // Inflates into this layout itself, so the findViewById calls below search the inflated
        // children.
        View.inflate(getContext(), R.layout.view_videofx, this);
        rv_lens_content = findViewById(R.id.rv_lens_content);
        cb_time_long_all = findViewById(R.id.cb_time_long_all);

        adapter = new SelectLensAdapter(getContext());
        // A separate local manager for the item list; the field manager belongs to the theme list
        // and is the one selectVideoFx scrolls.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_lens_content.setLayoutManager(manager);
        rv_lens_content.setAdapter(adapter);
        rv_lens_content.setFocusable(false);

        rv = findViewById(R.id.rv_videofx);
        this.manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(this.manager);
        mediaSelectedList = new ArrayList<>();
        mediaSelectedMap = new HashMap<>();
        adapter.setOnItemClickListener(new SelectLensAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClickListener(View view, int pos) {
                // Clicking the item that is already current changes nothing and returns false.
                if (position == pos) {
                    return false;
                }
                // With the checkbox on, the switch is deferred to the dialog: the clicked index is
                // parked in temPosition, and both buttons later switch to it, but only the right
                // button also copies the filter to the other items.
                if (cb_time_long_all.isChecked()) {
                    temPosition = pos;
                    if (dialog == null) {
                        dialog = new CommonDialog(getContext(), "你确定将这个滤镜应用到所有素材吗?", getResources()
                                .getString(R.string.ms_draft_title), true);
                        dialog.setLeftMsg("取消");
                        dialog.setRightMsg("应用");
                        dialog.setLeftButtonOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The left button switches to the clicked item without copying any
                                // filter, then unchecks the box.
                                position = temPosition;
                                adapter.onItemCallBack(position);
                                msMediaInfo = mediaSelectedList.get(position);
                                mMSMaterilControl.initChildPlayer(msMediaInfo);
                                // The play range is the item's start and end positions times its
                                // duration times 10, with the first factor cast to long; for
                                // example start 2, end 5 and duration 3000 give 60000 and 150000.
                                long startL = (long) msMediaInfo.getStartPosition() * msMediaInfo.getDuration() * 10;
                                long endL = (long) msMediaInfo.getEndPosition() * msMediaInfo.getDuration() * 10;
                                mMSMaterilControl.setPlayTime(startL, endL);
                                mMSMaterilControl.setTimeLine(startL);
                                mMSMaterilControl.playChildView();
                                selectVideoFx();
                                cb_time_long_all.setChecked(false);
                                dialog.dismiss();
                            }
                        });
                        dialog.setRightButtonOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                position = temPosition;
                                adapter.onItemCallBack(position);
                                position = position;
                                // Runs while msMediaInfo and curFxDTO still describe the
                                // previously current item, so that item's filter is what gets
                                // copied to the rest before the selection moves to the clicked
                                // one.
                                videofxAll();
                                msMediaInfo = mediaSelectedList.get(position);
                                mMSMaterilControl.initChildPlayer(msMediaInfo);
                                long startL = (long) msMediaInfo.getStartPosition() * msMediaInfo.getDuration() * 10;
                                long endL = (long) msMediaInfo.getEndPosition() * msMediaInfo.getDuration() * 10;
                                mMSMaterilControl.setPlayTime(startL, endL);
                                mMSMaterilControl.setTimeLine(startL);
                                mMSMaterilControl.playChildView();
                                selectVideoFx();
                                cb_time_long_all.setChecked(false);
                                dialog.dismiss();
                            }
                        });
                    }
                    dialog.show();
                    return false;
                }
                // Without the checkbox the switch happens at once: new current item, player
                // rebuilt for it, playback limited to its range and started, then the theme list
                // synced.
                position = pos;
                msMediaInfo = mediaSelectedList.get(position);
                mMSMaterilControl.initChildPlayer(msMediaInfo);
                long startL = (long) msMediaInfo.getStartPosition() * msMediaInfo.getDuration() * 10;
                long endL = (long) msMediaInfo.getEndPosition() * msMediaInfo.getDuration() * 10;
                mMSMaterilControl.setPlayTime(startL, endL);
                mMSMaterilControl.setTimeLine(startL);
                mMSMaterilControl.playChildView();
                selectVideoFx();
                return true;
            }
        });
        // These two headers take adapter positions 0 and 1, so theme entries start at position 2
        // in the click handler below.
        View head = View.inflate(getContext(), R.layout.item_create_more, null);
        View noSelect = View.inflate(getContext(), R.layout.item_create_no_theme, null);
        themeAdapter = new ThemeCreateAdapter(getContext());
        rv.setAdapter(themeAdapter);
        themeAdapter.addHeader(head);
        themeAdapter.addHeader(noSelect);
        themeAdapter.setOnItemClickListener(new ThemeCreateAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int pos) {
                if (pos == 0) {
                    // Position 0 opens VideofxActivity in create mode instead of changing the
                    // current item.
                    Intent intent = new Intent(getContext(), VideofxActivity.class);
                    intent.putExtra("isCreate", true);
                    getContext().startActivity(intent);
                } else {
                    // Position 1 clears the filter: the id becomes empty and the last fx type 3
                    // entry is removed from the current item's list.
                    if (pos == 1) {
                        if (msMediaInfo != null) {
                            msMediaInfo.setVideofxId("");
                            List<TransferFxDTO> lists = msMediaInfo.getVideoFxList();
                            if (lists != null && !lists.isEmpty()) {
                                for (int i = lists.size() - 1; i >= 0; i--) {
                                    if (lists.get(i).getFxType() == 3) {
                                        lists.remove(i);
                                        break;
                                    }

                                }
                            }
                            curFxDTO = null;
                            // In whole-list mode the player is rebuilt from the full list,
                            // otherwise from the current item alone; playback restarts at 0 either
                            // way.
                            if (isDismissCheckAll) {
                                List<MSMediaInfo> data = new ArrayList<>();
                                data.add(msMediaInfo);
                                mMSMaterilControl.initSplashPlayer(mediaSelectedList);
                            } else {
                                mMSMaterilControl.initChildPlayer(msMediaInfo);
                            }
                            mMSMaterilControl.setTimeLine(0);
                            mMSMaterilControl.playChildView();

                        }
                    } else {
                        if (msMediaInfo != null) {
                            // Theme index is pos - 2 because of the two headers; for example pos 5
                            // picks theme 3.
                            msMediaInfo.setVideofxId(themeAdapter.getThemeList().get(pos - 2).getId());
                            TransferFxDTO packageFx = null;
                            List<TransferFxDTO> lists = msMediaInfo.getVideoFxList();
                            if (lists != null && !lists.isEmpty()) {
                                // Reuses the first fx type 3 entry when one exists; only when none
                                // is found is a new package entry created, named after the theme
                                // and appended, so this path never adds a second one.
                                for (TransferFxDTO dto : lists) {
                                    if (dto.getFxType() == 3) {
                                        packageFx = dto;
                                        break;
                                    }
                                }
                            }
                            if (lists == null) {
                                lists = new ArrayList<>();
                                msMediaInfo.setVideoFxList(lists);
                            }
                            if (packageFx == null) {
                                packageFx = TransferFxDTO.createPackageFx();
                                packageFx.setBultinFxName(themeAdapter.getThemeList().get(pos - 2).getName());
                                lists.add(packageFx);
                            }

                            // Id, effect path and license path are overwritten on reuse as well,
                            // while the name is only set when the entry is created.
                            packageFx.setFxPackageId(themeAdapter.getThemeList().get(pos - 2).getId());
                            packageFx.setVideofxPath(themeAdapter.getThemeList().get(pos - 2).getFilePath());
                            packageFx.setVideofxLicensePath(themeAdapter.getThemeList().get(pos - 2).getLicenseFilePath());
                            curFxDTO = packageFx;
                            // This view is passed as listener, so complete runs when installation
                            // ends and replays the item.
                            mMSMaterilControl.installVideofx(packageFx.getVideofxPath(),
                                    packageFx.getVideofxLicensePath(), VideofxViewPoster.this, msMediaInfo, packageFx);
                        }
                    }
                }
            }
        });
        // Drag handling from MyItemTouchHelperCallBack is attached to the item list only.
        ItemTouchHelper.Callback callback = new MyItemTouchHelperCallBack();
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(rv_lens_content);
        // Asset and database reads run off the main thread; parseLocalTheme posts its results back
        // through mHandler.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                parseLocalTheme();
            }
        });
    }


    /**
     * Copies the current item's filter to every other item, matching by identity so the current
     * item itself is skipped. With curFxDTO null, each other item loses its last fx type 3 entry;
     * otherwise its first such entry is updated, or a new one is created and appended, taking id,
     * path and license path from curFxDTO. Does nothing with an empty list or no current item.
     */
    protected void videofxAll() {
        if (mediaSelectedList == null || mediaSelectedList.size() <= 0) {
            return;
        }
        if (msMediaInfo == null) {
            return;
        }
        for (int i = 0; i < mediaSelectedList.size(); i++) {
            MSMediaInfo bindMediaInfo = mediaSelectedList.get(i);
            if (bindMediaInfo == msMediaInfo) {
                continue;
            }
            bindMediaInfo.setVideofxId(msMediaInfo.getVideofxId());
            TransferFxDTO packageFx = null;
            List<TransferFxDTO> lists = bindMediaInfo.getVideoFxList();
            if (curFxDTO == null) {
                if (lists != null && !lists.isEmpty()) {
                    for (int j = lists.size() - 1; j >= 0; j--) {
                        if (lists.get(j).getFxType() == 3) {
                            lists.remove(j);
                            break;
                        }
                    }
                }
            } else {
                if (lists != null && !lists.isEmpty()) {
                    for (TransferFxDTO dto : lists) {
                        if (dto.getFxType() == 3) {
                            packageFx = dto;
                            break;
                        }
                    }
                }
                // A missing list is created and attached to the item before the entry is added, so
                // the new entry is reachable from the item.
                if (lists == null) {
                    lists = new ArrayList<>();
                    bindMediaInfo.setVideoFxList(lists);
                }
                if (packageFx == null) {
                    packageFx = TransferFxDTO.createPackageFx();
                    packageFx.setBultinFxName(curFxDTO.getBultinFxName());
                    lists.add(packageFx);
                }

                packageFx.setFxPackageId(curFxDTO.getFxPackageId());
                packageFx.setVideofxPath(curFxDTO.getVideofxPath());
                packageFx.setVideofxLicensePath(curFxDTO.getVideofxLicensePath());
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Makes the first item current and syncs the theme selection; both setData and the theme load
     * call it, so whichever of the two finishes later sees both the items and the themes.
     */
    private void initData() {
        if (mediaSelectedList == null || mediaSelectedList.size() <= 0) return;
        msMediaInfo = mediaSelectedList.get(0);
        adapter.setSelect(msMediaInfo);
        selectVideoFx();
    }

    private void selectVideoFx() {
        // curFxDTO is refreshed before any early return, so a later videofxAll copies this item's
        // entry, or removes entries when this item has none.
        curFxDTO = findPackageFx(msMediaInfo);
        String filePath = msMediaInfo.getFilePath();
        // An empty path returns with visibility untouched, while a path to a missing file hides
        // the theme list and the checkbox.
        if (TextUtils.isEmpty(filePath)) return;
        File file = new File(filePath);
        if (!file.exists()) {
            rv.setVisibility(GONE);
            cb_time_long_all.setVisibility(GONE);
            return;
        }
        rv.setVisibility(VISIBLE);
        if (!isDismissCheckAll) {
            cb_time_long_all.setVisibility(VISIBLE);
        }
        // The item's videofx id is mapped to an adapter position, which is scrolled to and marked
        // selected.
        int videofxId = themeAdapter.getThemePosition(msMediaInfo.getVideofxId());
        moveToPosition(manager, rv, videofxId);
        themeAdapter.setSelect(videofxId);
    }

    /**
     * Returns the first fx type 3 entry, or null when the list is null or holds none.
     */
    private TransferFxDTO findPackageFx(MSMediaInfo info) {
        List<TransferFxDTO> lists = info.getVideoFxList();
        if (lists != null) {
            for (TransferFxDTO dto : lists) {
                if (dto.getFxType() == 3) {
                    return dto;
                }
            }
        }
        return null;
    }

    public void moveToPosition(LinearLayoutManager manager, RecyclerView recyclerView, int position) {
        // Offset 0 places the given position at the leading edge of the list.
        manager.scrollToPositionWithOffset(position, 0);
        manager.setStackFromEnd(true);
    }

    /**
     * Main-thread handler used to hand background theme results to the adapter.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs on a pool thread and builds the list in order: local themes, then the
     * config/videofx.json themes, then downloaded materials whose id is not already present; for
     * example local ids a and b, asset c and downloads b and d give a, b, c, d. An empty asset
     * file returns without touching the adapter, and an IOException falls back to the downloaded
     * materials alone.
     */
    private void parseLocalTheme() {
        try {
            String json = MSUtils.convertStreamToString(getContext().getAssets().open("config/videofx.json"));
            if (json == null || json.isEmpty()) {
                return;
            }
            final List<ThemeInfo> localThemes = StickyPagerController.changeLocalToTheme(MSLocalMaterilManager.getInstance().getData().getVideofxs());
            List<ThemeInfo> themeInfos = MSJsonUtils.getArrayData(json, ThemeInfo.class);
            ArrayList<ThemeInfo> downLoadedData = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(2);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<ThemeInfo> temp = new ArrayList<>();
                    // data is the list returned by changeLocalToTheme itself, so the appends below
                    // extend that very list.
                    data = localThemes;
                    data.addAll(themeInfos);
                    // 去掉已在本地列表中的下载素材
                    for (ThemeInfo localInfo : data) {
                        // For each entry already in data, the first download with the same id is
                        // collected; removeAll then drops them all at once, so only new downloads
                        // are appended.
                        for (ThemeInfo downInfo : downLoadedData) {
                            if (localInfo.getId().equals(downInfo.getId())) {
                                temp.add(downInfo);
                                break;
                            }
                        }
                    }
                    downLoadedData.removeAll(temp);
                    data.addAll(downLoadedData);
                    themeAdapter.setData(data);
                    initData();
                }
            });
        } catch (IOException e) {
            // Fallback shows only the downloaded materials.
            final ArrayList<ThemeInfo> downLoadedData = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(2);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    themeAdapter.setData(downLoadedData);
                    data = downLoadedData;
                    initData();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Replaces the item list with clone() of each input item, so later edits here act on those
     * clones and not on the caller's objects. A null or empty list only clears the list and
     * returns, leaving the adapter and player untouched.
     */
    public void setData(List<MSMediaInfo> list) {
        mediaSelectedList.clear();
        if (list == null || list.size() == 0) return;
        for (int i = 0; i < list.size(); i++) {
            MSMediaInfo clonInfo = list.get(i).clone();
            mediaSelectedList.add(clonInfo);
        }
        adapter.setData(mediaSelectedList);
        initData();
        // Whole-list mode plays every item from 0 after clearTime; otherwise only the first item's
        // range is played, as after a lens click.
        if (isDismissCheckAll) {
            mMSMaterilControl.initSplashPlayer(mediaSelectedList);
            mMSMaterilControl.clearTime();
            mMSMaterilControl.setTimeLine(0);
        } else {
            mMSMaterilControl.initChildPlayer(msMediaInfo);
            long startL = (long) msMediaInfo.getStartPosition() * msMediaInfo.getDuration() * 10;
            long endL = (long) msMediaInfo.getEndPosition() * msMediaInfo.getDuration() * 10;
            mMSMaterilControl.setPlayTime(startL, endL);
            mMSMaterilControl.setTimeLine(startL);
        }
        mMSMaterilControl.playChildView();
    }

    /**
     * 开放给外部调用
     *
     * @param control
     */
    public void setMSMaterilControl(PostersMaterilControl control) {
        // Must be called before setData and before any click, as those paths use the controller
        // without a null check.
        mMSMaterilControl = control;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so refresh events sent while detached are not received
        // and the theme list keeps its last load.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; type 8 reloads the themes in the background, and other types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RefreshEvent event) {
        //接到了eventbus任务
        if (event.type == 8) {
            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                @Override
                public void run() {
                    parseLocalTheme();
                }
            });
        }
    }

    /**
     * With the checkbox off, the edited list is written to EditDataManager at once. With it on, a
     * reused confirm dialog asks first: the left button only unchecks, and the right button copies
     * the current filter to all items, unchecks and calls submitResult when a callback exists,
     * without writing to EditDataManager here.
     */
    public void submit() {
        if (cb_time_long_all.isChecked()) {
            if (dialogSubmit == null) {
                dialogSubmit = new CommonDialog(getContext(), "你确定将这个滤镜应用到所有素材吗?", getResources()
                        .getString(R.string.ms_draft_title), true);
                dialogSubmit.setLeftMsg("取消");
                dialogSubmit.setRightMsg("应用");
                dialogSubmit.setLeftButtonOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cb_time_long_all.setChecked(false);
                        dialogSubmit.dismiss();
                    }
                });
                dialogSubmit.setRightButtonOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videofxAll();
                        cb_time_long_all.setChecked(false);
                        dialogSubmit.dismiss();
                        if (mIResultCallBack != null) {
                            mIResultCallBack.submitResult();
                        }
                    }
                });
            }
            dialogSubmit.show();
        } else {
            EditDataManager.getInstance().getEditData().setMsMediaInfoList(mediaSelectedList);
        }
    }

    @Override
    public void complete(String resPath, final MSMediaInfo mediaInfo) {
        rv.post(new Runnable() {
            @Override
            public void run() {
                mMSMaterilControl.initChildPlayer(mediaInfo);
                mMSMaterilControl.setTimeLine(0);
                mMSMaterilControl.playChildView();
            }
        });
    }

    /**
     * Reports the checkbox, which decides whether the next submit asks to apply to all items.
     */
    public boolean isSelectAll() {
        return cb_time_long_all.isChecked();
    }
}
