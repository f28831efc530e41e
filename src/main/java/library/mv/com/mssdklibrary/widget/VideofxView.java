/*
 * Provides a horizontal editing panel where the user picks one of the selected clips in a top list
 * and assigns it a theme package from a second list, previewing the result through the shared
 * MSMaterilControl player. setData stores clones of the clips, and a background parse of the asset
 * config, local materials and downloaded materials fills the theme list. Once that list is loaded,
 * initData selects the first clip and selectVideoFx syncs the theme selection with it. A theme tap
 * edits the current clip's type-3 fx entry and installs the package, whose completion arrives in
 * complete(). When the "all" checkbox is ticked, a confirmation dialog lets videofxAll copy one
 * clip's theme onto every other clip, and submit hands the list to EditDataManager.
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
import java.io.InputStream;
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
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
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

public class VideofxView extends LinearLayout implements View.OnClickListener, MSMaterilControl.InstallMSCompleteLisenter {
    protected RecyclerView rv_lens_content;
    protected RecyclerView rv;
    protected CheckBox cb_time_long_all;
    private SelectLensAdapter adapter;
    /**
     * Index in mediaSelectedList of the clip whose theme is being edited; a tap on this same index
     * is ignored.
     */
    private int position;
    /**
     * Holds the tapped clip index while the confirmation dialog is open, because the dialog's
     * button listeners are built only once and cannot capture each tap's position.
     */
    private int temPosition;
    private CommonDialog dialog, dialogSubmit;
    private ThemeCreateAdapter themeAdapter;
    /**
     * Theme package applied to the current clip, or null when it has no theme; videofxAll uses it
     * as the source to copy onto the other clips.
     */
    private TransferFxDTO curFxDTO;
    private MSMaterilControl mMSMaterilControl;
    /**
     * Merged theme list last handed to themeAdapter; theme adapter positions 2 and up map to its
     * index minus 2.
     */
    private  List<ThemeInfo> data;
    /**
     * Main-looper handler used to bring background theme parsing results back to the UI thread
     * before the adapter is touched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * When true, selectVideoFx never shows the "all" checkbox, and setData and the "no theme" tap
     * preview the whole clip list through initSplashPlayer instead of one clip; set it before
     * setData so the first preview follows it.
     */
    public void setDismissCheckAll(boolean dismissCheckAll) {
        isDismissCheckAll = dismissCheckAll;
    }

    private boolean isDismissCheckAll;
    private LinearLayout.LayoutParams params;
    protected ArrayList<MSMediaInfo> mediaSelectedList ;
    private Map<String, MSMediaInfo> mediaSelectedMap;
    private MSMediaInfo msMediaInfo;
    private IResultCallBack mIResultCallBack;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Only this constructor picks up the Context as an IResultCallBack, so a view created from XML
     * through the two-argument constructor never calls submitResult.
     */
    public VideofxView(Context context) {
        this(context, null);
        if (context instanceof IResultCallBack) {
            mIResultCallBack = (IResultCallBack) context;
        }
    }

    public VideofxView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * initView runs here, so the view starts parsing themes on a worker thread as soon as it is
     * constructed.
     */
    public VideofxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListener();
    }

    private void initListener() {
    }

    @Override
    public void onClick(View view) {

    }
    /**
     * Builds both lists: rv_lens_content shows the clips and rv shows two header cells followed by
     * the themes, so theme adapter position p maps to theme index p - 2.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_videofx, this);

        rv_lens_content = (RecyclerView) findViewById(R.id.rv_lens_content);
        cb_time_long_all = (CheckBox) findViewById(R.id.cb_time_long_all);
        adapter = new SelectLensAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_lens_content.setLayoutManager(layoutManager);
        rv_lens_content.setAdapter(adapter);
        rv_lens_content.setFocusable(false);

        rv = (RecyclerView) findViewById(R.id.rv_videofx);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(linearLayoutManager);
        mediaSelectedList = new ArrayList<>();
        mediaSelectedMap = new HashMap<>();
        // Clip tap handler; mMSMaterilControl must already be set through setMSMaterilControl,
        // since every branch drives the player through it.
        adapter.setOnItemClickListener(new SelectLensAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClickListener(View view, int position) {
                if (VideofxView.this.position == position)
                return false;
                // While the "all" checkbox is ticked the switch is deferred to the dialog, and
                // false is returned because the selection has not yet changed.
                if (cb_time_long_all.isChecked()) {
                    temPosition = position;
                    if (dialog == null) {
                        dialog = new CommonDialog(getContext(), "你确定将这个滤镜应用到所有素材吗?", getResources().getString(R.string.ms_draft_title),true);
                        dialog.setLeftMsg("取消");
                        dialog.setRightMsg("应用");
                        // Cancel still switches to the tapped clip, but applies nothing to the
                        // other clips and unticks the checkbox.
                        dialog.setLeftButtonOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 点击取消 选中当前的item
                                VideofxView.this.position = temPosition;
                                adapter.onItemCallBack(VideofxView.this.position);
                                msMediaInfo = mediaSelectedList.get(VideofxView.this.position);
                                //初始化单个视频
                                mMSMaterilControl.initChildPlayer(msMediaInfo);
                                // Trim points are start or end position times duration times 10;
                                // for example, a start position of 3 and a duration of 1000 give
                                // an in-point of 30000, which is also where the timeline is placed
                                // before playback.
                                long childTrimInPoint = (long) msMediaInfo.getStartPosition() * msMediaInfo.getDuration() * 10;
                                long childTrimOutPont = (long) msMediaInfo.getEndPosition() * msMediaInfo.getDuration() * 10;
                                mMSMaterilControl.setPlayTime(childTrimInPoint, childTrimOutPont);//设置了素材的trimin和trimout
                                mMSMaterilControl.setTimeLine(childTrimInPoint);
                                mMSMaterilControl.playChildView();
                                selectVideoFx();
                                cb_time_long_all.setChecked(false);
                                dialog.dismiss();

                            }
                        });
                        dialog.setRightButtonOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Apply path: the adapter selection moves to the tapped index
                                // first.
                                VideofxView.this.position = temPosition;
                                adapter.onItemCallBack(VideofxView.this.position);
                                VideofxView.this.position = VideofxView.this.position;
                                // videofxAll runs before msMediaInfo is reassigned, so the theme
                                // copied to every clip is the one on the clip being left, not the
                                // tapped clip.
                                videofxAll();
                                msMediaInfo = mediaSelectedList.get(VideofxView.this.position);
                                mMSMaterilControl.initChildPlayer(msMediaInfo);
                                long childTrimInPoint = (long) msMediaInfo.getStartPosition() * msMediaInfo.getDuration() * 10;
                                long childTrimOutPont = (long) msMediaInfo.getEndPosition() * msMediaInfo.getDuration() * 10;
                                mMSMaterilControl.setPlayTime(childTrimInPoint, childTrimOutPont);
                                mMSMaterilControl.setTimeLine(childTrimInPoint);
                                mMSMaterilControl.playChildView();
                                selectVideoFx();
                                cb_time_long_all.setChecked(false);
                                dialog.dismiss();
                            }
                        });
                    }
                    dialog.show();

                } else {
                    // With no "all" mode the tapped clip becomes current at once, plays over its
                    // trimmed range, and the theme list is re-synced to its videofx id.
                    VideofxView.this.position = position;
                    msMediaInfo = mediaSelectedList.get(VideofxView.this.position);
                    mMSMaterilControl.initChildPlayer(msMediaInfo);
                    long childTrimInPoint = (long) msMediaInfo.getStartPosition() * msMediaInfo.getDuration() * 10;
                    long childTrimOutPont = (long) msMediaInfo.getEndPosition() * msMediaInfo.getDuration() * 10;
                    mMSMaterilControl.setPlayTime(childTrimInPoint, childTrimOutPont);
                    mMSMaterilControl.setTimeLine(childTrimInPoint);
                    mMSMaterilControl.playChildView();
                    selectVideoFx();
                    return true;
                }
                return false;
            }
        });
        // The two inflated views become headers 0 and 1 of the theme list, ahead of the real
        // themes.
        View inflate = inflate(getContext(), R.layout.item_create_more, null);
        View inflate1 = inflate(getContext(), R.layout.item_create_no_theme, null);
        themeAdapter = new ThemeCreateAdapter(getContext());
        rv.setAdapter(themeAdapter);
        themeAdapter.addHeader(inflate);
        themeAdapter.addHeader(inflate1);
        themeAdapter.setOnItemClickListener(new ThemeCreateAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // Header 0 opens VideofxActivity with isCreate set, without changing the current
                // clip.
                if (position == 0) {
                    Intent intent = new Intent(getContext(), VideofxActivity.class);
                    intent.putExtra("isCreate", true);
                    getContext().startActivity( intent);

                } else {
                    // Header 1 clears the theme. The reverse scan removes only the last fx entry
                    // of type 3, and the id is set to an empty string so getThemePosition no
                    // longer matches a theme.
                    if (position == 1) {
                        // none theme
                        if (msMediaInfo != null) {
                            List<TransferFxDTO> videoFxList = msMediaInfo.getVideoFxList();
                            if (videoFxList != null && !videoFxList.isEmpty()) {
                                for (int i = videoFxList.size() - 1; i >= 0; i--) {
                                    TransferFxDTO transferFxDTO = videoFxList.get(i);
                                    if (transferFxDTO.getFxType() == 3) {
                                        videoFxList.remove(i);
                                        break;
                                    }
                                }
                            }
                            msMediaInfo.setVideofxId("");
                            curFxDTO = null;
                            // In "all" mode the whole selected list is rebuilt into the player
                            // rather than the single clip; either way playback restarts from
                            // timeline 0.
                            if (isDismissCheckAll) {
                                List<MSMediaInfo> temp = new ArrayList<>();
                                temp.add(msMediaInfo);
                                mMSMaterilControl.initSplashPlayer(mediaSelectedList);
                            } else {
                                MSMaterilControl.getInstance().initChildPlayer(msMediaInfo);
                            }
                            MSMaterilControl.getInstance().setTimeLine(0);
                            MSMaterilControl.getInstance().playChildView();
                        }
                    } else {
                        //normal theme
                        if (msMediaInfo != null) {
                            MSMediaInfo mediaInfo = msMediaInfo;
                            // Real themes start at adapter position 2, so position - 2 indexes the
                            // adapter's theme list.
                            ThemeInfo themeInfo = themeAdapter.getThemeList().get(position - 2);
                            mediaInfo.setVideofxId(themeInfo.getId());
                            List<TransferFxDTO> fxList = msMediaInfo.getVideoFxList();
                            TransferFxDTO packageFx = null;
                            // A forward scan reuses the first type-3 entry if one exists;
                            // otherwise a new package fx is created and appended, so a clip keeps
                            // a single package entry across repeated taps.
                            if (fxList != null && !fxList.isEmpty()) {
                                for (TransferFxDTO transferFxDTO : fxList) {
                                    if (transferFxDTO.getFxType() == 3) {
                                        packageFx = transferFxDTO;
                                        break;
                                    }
                                }
                            }
                            if(fxList==null){
                                fxList = new ArrayList<>();
                                msMediaInfo.setVideoFxList(fxList);
                            }
                            if (packageFx == null) {
                                packageFx = TransferFxDTO.createPackageFx();
                                packageFx.setBultinFxName(themeAdapter.getThemeList().get(position - 2).getName());
                                fxList.add(packageFx);
                            }
                            // The id, file path, license path and name are refreshed on every tap,
                            // so a reused entry switches fully to the new theme.
                            packageFx.setFxPackageId(themeAdapter.getThemeList().get(position - 2).getId());
                            packageFx.setVideofxPath(themeAdapter.getThemeList().get(position - 2).getFilePath());
                            packageFx.setVideofxLicensePath(themeAdapter.getThemeList().get(position - 2).getLicenseFilePath());
                            packageFx.setBultinFxName(themeAdapter.getThemeList().get(position - 2).getName());
                            curFxDTO = packageFx;


                            // The package is installed asynchronously, with this view as the
                            // listener; complete() later reloads the player for the clip.
                            MSMaterilControl.getInstance().installVideofx(packageFx.getVideofxPath(),
                                    packageFx.getVideofxLicensePath(),
                                    VideofxView.this,
                                    msMediaInfo,
                                    packageFx);
                        }
                    }
                }
            }
        });
        // Attaches MyItemTouchHelperCallBack to the clip list only, not to the theme list.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MyItemTouchHelperCallBack());
        itemTouchHelper.attachToRecyclerView(rv_lens_content);
        // Asset and database reads happen on the pool thread; parseLocalTheme posts the UI work
        // back through mHandler.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                parseLocalTheme();
            }
        });

    }


    /**
     *将全部的视频全部进行滤镜的应用
     */
    protected void videofxAll(){

        // Does nothing when there are no clips or no current clip, since the current clip is the
        // source of the theme.
        if(mediaSelectedList==null||mediaSelectedList.size()<=0){
            return;
        }
        if(msMediaInfo == null)
            return;
        for (int i = 0 ; i < mediaSelectedList.size() ; i ++){
            MSMediaInfo mediaInfoVideo = mediaSelectedList.get(i);
            // Reference comparison skips the source clip itself, so only the other entries are
            // rewritten.
            if(mediaInfoVideo == msMediaInfo)
                continue;
            mediaInfoVideo.setVideofxId(msMediaInfo.getVideofxId());
            List<TransferFxDTO> videoFxList = mediaInfoVideo.getVideoFxList();
            // A null curFxDTO means "no theme": the last type-3 entry of each other clip is
            // removed, as in the header-1 tap.
            if(curFxDTO==null){
                if(videoFxList!=null&&!videoFxList.isEmpty()){
                    for (int k = videoFxList.size() - 1; k >= 0; k--) {
                        TransferFxDTO transferFxDTO = videoFxList.get(k);
                        if (transferFxDTO.getFxType() == 3) {
                            videoFxList.remove(k);
                            break;
                        }
                    }
                }
            }else {
                TransferFxDTO packageFx = null;
                if(videoFxList!=null&&!videoFxList.isEmpty()){
                    for (TransferFxDTO transferFxDTO : videoFxList) {
                        if (transferFxDTO.getFxType() == 3) {
                            packageFx = transferFxDTO;
                            break;
                        }
                    }
                }
                // A clip without an fx list gets a new one attached, so the package entry appended
                // below is stored on the clip.
                if(videoFxList==null){
                    videoFxList = new ArrayList<>();
                    mediaInfoVideo.setVideoFxList(videoFxList);
                }
                if (packageFx == null) {
                    packageFx = TransferFxDTO.createPackageFx();
                    packageFx.setBultinFxName(curFxDTO.getBultinFxName());
                    videoFxList.add(packageFx);
                }
                packageFx.setFxPackageId(curFxDTO.getFxPackageId());
                // If the source package has no file path, it is filled in from the theme list by
                // its package id, as long as that id maps to adapter position 2 or more, before
                // the path is copied to each clip.
                if(TextUtils.isEmpty(curFxDTO.getVideofxPath())){
                    int index = themeAdapter.getThemePosition(curFxDTO.getFxPackageId());
                    if(index>=2){
                        curFxDTO.setVideofxLicensePath(themeAdapter.getThemeList().get(index - 2).getLicenseFilePath());
                        curFxDTO.setVideofxPath(themeAdapter.getThemeList().get(index - 2).getFilePath());
                    }
                }
                packageFx.setVideofxPath(curFxDTO.getVideofxPath());
                packageFx.setVideofxLicensePath(curFxDTO.getVideofxLicensePath());
            }
        }
    }

    /**
     * Runs after each theme list load; the first clip becomes current only if none is current yet,
     * so a reload keeps the user's choice.
     */
    private void initData() {
        if(mediaSelectedList!=null&&mediaSelectedList.size()>0){
            /**
             * 当前默认第一个视频
             */
          if(msMediaInfo==null){
              msMediaInfo = mediaSelectedList.get(0);
          }
          adapter.setSelect(msMediaInfo);
          selectVideoFx();
        }
    }

    /**
     * 初始化当前视频的滤镜信息
     */
    private void selectVideoFx() {
        // Callers set msMediaInfo before calling. A clip with an empty file path returns early and
        // leaves the theme selection as it was.
        String filePath = msMediaInfo.getFilePath();
        if(TextUtils.isEmpty(filePath))
            return;
        File file = new File(filePath);
        // A missing file hides both the theme list and the checkbox and returns, so curFxDTO is
        // not rebuilt for it.
        if(file.exists()){
            rv.setVisibility(VISIBLE);
            if(!isDismissCheckAll){
                cb_time_long_all.setVisibility(VISIBLE);
            }

        }else {
            rv.setVisibility(GONE);
            cb_time_long_all.setVisibility(GONE);
            return;
        }

        String videofxId = msMediaInfo.getVideofxId();
        // getThemePosition returns an adapter position; 2 or more means a real theme, and anything
        // lower leaves curFxDTO null.
        int index = themeAdapter.getThemePosition(videofxId);
        moveToPosition(linearLayoutManager, rv, index);
        if(index>=2){
            // A new package DTO is built from the matched theme, so later videofxAll calls copy
            // the stored theme data rather than the clip's own entry.
            curFxDTO = TransferFxDTO.createPackageFx();
            curFxDTO.setBultinFxName(themeAdapter.getThemeList().get(index - 2).getName());
            curFxDTO.setFxPackageId(themeAdapter.getThemeList().get(index - 2).getId());
            curFxDTO.setVideofxPath(themeAdapter.getThemeList().get(index - 2).getFilePath());
            curFxDTO.setVideofxLicensePath(themeAdapter.getThemeList().get(index - 2).getLicenseFilePath());
        }else {
            curFxDTO = null;
        }

        themeAdapter.setSelect(index);
    }
    /*
    *
     * 将选定的item滚动到屏幕可视区域内
     */
   public void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {

       // Scrolls position n to the start edge, then stacks items from the end.
       manager.scrollToPositionWithOffset(n, 0);
        manager.setStackFromEnd(true);

    }
    private void parseLocalTheme() {
        try {
            // Reads the bundled theme config from assets; if it is empty the method returns
            // without posting, and the list keeps its earlier contents.
            InputStream open = getContext().getAssets().open("config/videofx.json");
            final String s = MSUtils.convertStreamToString(open);
            if(s== null || s.isEmpty())
                return ;
            final List<ThemeInfo> localThemes = StickyPagerController.changeLocalToTheme(MSLocalMaterilManager.getInstance().getData().getVideofxs());
            final List<ThemeInfo> themeInfos = MSJsonUtils.getArrayData(s, ThemeInfo.class);
            final ArrayList<ThemeInfo> downLoadedMaterials = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(2);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Downloaded materials of category 20000 are dropped before merging.
                    List<ThemeInfo> infos = new ArrayList<>();
                    for (ThemeInfo b : downLoadedMaterials) {
                        if(b.getCategory() == 20000){
                            infos.add(b);
                        }
                    }
                    downLoadedMaterials.removeAll(infos);
                    List<ThemeInfo> temp = new ArrayList<>();
                    // data refers to the list returned for local themes, and the asset themes are
                    // appended to it in place.
                    data = localThemes;
                    data.addAll(themeInfos);
                    for (ThemeInfo themeInfo : data) {
                        // Any downloaded material whose id matches a local or asset theme is
                        // removed, so each id appears once, with the local or asset copy kept
                        // first.
                        for (ThemeInfo downLoadedMaterial : downLoadedMaterials) {
                            if(themeInfo.getId().equals(downLoadedMaterial.getId())){
                                temp.add(downLoadedMaterial);
                                break;
                            }
                        }

                    }
                    downLoadedMaterials.removeAll(temp);
                    data.addAll(downLoadedMaterials);
                    // Order in the adapter is local, then asset, then the remaining downloaded
                    // themes; initData then selects a clip and its theme.
                    themeAdapter.setData(data);
                    initData();
                }
            });
        } catch (IOException e) {
            // If the asset cannot be opened, the list falls back to all downloaded materials,
            // without the category filter.
            final ArrayList<ThemeInfo> downLoadedMaterials = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(2);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    themeAdapter.setData(downLoadedMaterials);
                    VideofxView.this.data = downLoadedMaterials;
                    initData();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Clears the previous clips first; null or empty input leaves the list empty and returns
     * before any player call.
     */
    public void setData(List<MSMediaInfo> mediaInfoList) {
        mediaSelectedList.clear();

        if (mediaInfoList == null || mediaInfoList.size() == 0 ) {
            return;
        }

        for (int i = 0; i < mediaInfoList.size(); i++) {
            MSMediaInfo mediaInfo = mediaInfoList.get(i);
            if (mediaInfo == null) {
                continue;
            }
            // Each non-null clip is stored as its clone(), so edits here are made on these copies
            // until submit passes the list to EditDataManager.
            MSMediaInfo mediaInfo1 = mediaInfo.clone();
            mediaSelectedList.add(mediaInfo1);
        }

        MSMediaInfo mediaInfo = mediaSelectedList.get(0);
        adapter.setData(mediaSelectedList);
        // The first clip is previewed: either the whole list from timeline 0, or only its trimmed
        // range, using the same times-10 trim arithmetic as the clip tap.
        if(isDismissCheckAll){
            mMSMaterilControl.initSplashPlayer(mediaSelectedList);
            MSMaterilControl.getInstance().setTimeLine(0);
        }else {
            mMSMaterilControl.initChildPlayer(mediaInfo);
            long childTrimInPoint = (long)mediaInfo.getStartPosition() * mediaInfo.getDuration() * 10;
            long childTrimOutPont = (long)mediaInfo.getEndPosition() * mediaInfo.getDuration() *10;
            mMSMaterilControl.setPlayTime(childTrimInPoint, childTrimOutPont);
            mMSMaterilControl.setTimeLine(childTrimInPoint);
        }
        mMSMaterilControl.playChildView();
    }

    public void setMSMaterilControl(MSMaterilControl MSMaterilControl) {
        this.mMSMaterilControl = MSMaterilControl;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, so refresh events reach the view only while
        // it is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only events of type 8 reload the theme list, again on the pool thread.
        if(event.type == 8){
            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                @Override
                public void run() {
                    parseLocalTheme();
                }
            });
        }
    }

    public void submit() {
        // With "all" ticked, submission waits for the dialog; only the apply button runs
        // videofxAll and calls submitResult, while cancel just unticks the box.
        if(cb_time_long_all.isChecked()) {
            if(dialogSubmit == null){
                dialogSubmit = new CommonDialog(getContext(),  "你确定将这个滤镜应用到所有素材吗?", getResources().getString(R.string.ms_draft_title), true);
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

        }else {
            // Without "all", the edited clip clones replace the clip list in the shared edit data.
            EditDataManager.getInstance().getEditData().setMsMediaInfoList(mediaSelectedList);
        }
    }

    @Override
    public void complete(String even, final MSMediaInfo info) {
        rv.post(new Runnable() {
            @Override
            public void run() {
                MSMaterilControl.getInstance().initChildPlayer(info);
                MSMaterilControl.getInstance().setTimeLine(0);
                MSMaterilControl.getInstance().playChildView();
            }
        });
    }

    public boolean isSelectAll(){
        return cb_time_long_all.isChecked();
    }
}
