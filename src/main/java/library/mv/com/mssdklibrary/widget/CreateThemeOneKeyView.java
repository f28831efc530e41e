/*
 * Shows a horizontal strip of themes for one-key video making, with a fixed header at adapter
 * position 0 and themes after it, so each adapter position is the list index plus one. Themes are
 * read from local materials and the download database on a pool thread, then merged, filtered by
 * aspect ratio and bound on the main thread. The first load shuffles them and applies the first
 * theme; later loads keep that first order. setData snapshots the edit data's theme, music and
 * transitions so that cancle can restore them, while submit copies the timeline's captions and
 * stickers back into edit data.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.user.UserInfo;
import com.veltatix.util.SettingParamsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.ThemeActivity;
import library.mv.com.mssdklibrary.adapter.ThemeCreateAdapter;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.StickyPagerController;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.domain.editdata.StickyInfo;
import library.mv.com.mssdklibrary.domain.editdata.VideoTransitionInfo;
import library.mv.com.mssdklibrary.event.RefreshEvent;
import library.mv.com.mssdklibrary.event.ThemeUseEvent;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;
import library.mv.com.mssdklibrary.utils.CaptionUtils;
import library.mv.com.mssdklibrary.utils.StickyUtils;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateThemeOneKeyView extends LinearLayout {
    private List<ThemeInfo> data;
    private RecyclerView rv;
    private ThemeCreateAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Adapter position of the selected theme: its index in data plus one for the header.
     */
    private int selectId;
    private IThemeChangeCallBack mIThemeChangeCallBack;
    /**
     * First shuffled theme when it is not local; set only during the first load and used to swap a
     * local theme to the front.
     */
    ThemeInfo themeInfoNotLocal;

    /**
     * Maps a theme to its adapter position by matching ids in data and adding one for the header;
     * ids [a, b, c] with b give index 1 and position 2. Null selects position 1, the first theme
     * after the header. The adapter is then redrawn and the list scrolled to that position.
     */
    public void setSelect(ThemeInfo info) {

        if (info == null) {
            selectId = 1;
        } else {
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getId().equals(info.getId())) {
                        selectId = i;
                        break;
                    }
                }
            }
            selectId++;
        }

        if (adapter != null) {
            adapter.setSelectId(selectId);
            adapter.notifyDataSetChanged();
        }
        if (layoutManager != null) {
            layoutManager.scrollToPosition(selectId);
        }
    }

    private void initView() {

        rv = new RecyclerView(getContext());
        LayoutParams params = new
                LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rv.setLayoutParams(params);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);
        View moreView = View.inflate(this.getContext(), R.layout.item_create_more, null);
        View.inflate(getContext(), R.layout.item_create_no_theme, null);

        adapter = new ThemeCreateAdapter(this.getContext());
        adapter.isFromOneKeyMake = true;
        rv.setAdapter(adapter);
        // The header takes position 0, which is why click handling and setSelect shift theme
        // indexes by one.
        adapter.addHeader(moreView);
        adapter.setOnItemClickListener(new ThemeCreateAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int pos) {
                LogUtils.i( "onItemClickListener==position==" + pos + "==v==" + v.getId());
                // The header opens the theme picker, passing 3 for enterprise members of an EP
                // account and 0 otherwise.
                if (pos == 0) {
                    int company = SettingParamsUtils.getInstance().isEPUser() && UserInfo.getUser().getUserInfo().isCompanyMember() ? 3 : 0;
                    ThemeActivity.startActivityCreate(getContext(), true, videoFlag, company, ThemeActivity.Theme_Edit);
                } else {
                    // A negative position submits the edit through the host, which must be an
                    // MSCreateActivity for this cast to succeed.
                    if (pos < 0) {
                        ((MSCreateActivity) getContext()).editSubmit();
                    } else {
                        // Subtracting one undoes the header offset.
                        useTheme(data.get(pos - 1));
                    }
                }

            }
        });
        //由于查询数据库耗时，需要放到子线程中
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                parseLocalTheme();
            }
        });
        this.addView(rv);

    }

    /**
     * Aspect-ratio bit mask of the video; it filters themes in parseLocalTheme and is passed on to
     * the theme picker.
     */
    private int videoFlag;

    public CreateThemeOneKeyView(Context context, int videoFlag) {
        this(context, null);
        this.videoFlag = videoFlag;
    }

    public CreateThemeOneKeyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 调用次数
     */
    private int initOneTime = 0;
    /**
     * 之前下载的数量
     */
    private int OneKeyDownLoadOldNum = 0;
    /**
     * Theme ids in the order shown after the first load, reused to keep that order on later loads.
     */
    private List<String> dataOldId = new ArrayList<>();

    private List<Integer> removeIndex = new ArrayList<>();

    /**
     * Main-looper handler through which the pool-thread load hands its results to the UI.
     */
    private Handler mHandler;

    /**
     * Runs on a pool thread: it reads the local themes and the downloaded materials of type 1,
     * then posts all merging and adapter updates to the main thread, so data and the adapter
     * change only there. The catch covers only the reads done here; an exception inside the posted
     * runnable is thrown later on the main thread.
     */
    private void parseLocalTheme() {
        try {

            final List<ThemeInfo> localThemes = StickyPagerController.changeLocalToTheme(MSLocalMaterilManager.getInstance().getData().getThemes());
            ArrayList<ThemeInfo> downLoadedMaterials = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(1);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    data = localThemes;
                    List<ThemeInfo> listThemesT = new ArrayList<>();
                    // Collects the downloaded entries whose id matches a local theme, so each such
                    // theme appears once, as its local version.
                    for (ThemeInfo theme : data) {
                        for (ThemeInfo themeT : downLoadedMaterials) {
                            if (theme.getId().equals(themeT.getId())) {
                                listThemesT.add(themeT);
                                break;
                            }
                        }
                    }

                    // removeAll drops the collected entries, and the remaining downloads are
                    // appended after the local themes.
                    downLoadedMaterials.removeAll(listThemesT);
                    data.addAll(downLoadedMaterials);

                    List<ThemeInfo> listDataTemp = new ArrayList<>();

                    for (int j = 0; j < data.size(); j++) {
                        ThemeInfo themeInfo = data.get(j);
                        // Keeps a theme when its supported-ratio mask shares a bit with videoFlag;
                        // flag 2 keeps a mask of 3 (3 & 2 = 2) and drops a mask of 1.
                        if ((themeInfo.getSupportedAspectRatio() & videoFlag) != 0) {
                            listDataTemp.add(themeInfo);
                        }
                    }
                    data.clear();
                    data.addAll(listDataTemp);
                    listDataTemp.clear();
                    /**
                     * 每次一键制作请求都是同一个对象
                     */
                    if (initOneTime == 0) {
                        //刚进入的时候
                        initOneTime = 1;
                        // The order is randomized on the first load only.
                        Collections.shuffle(data);

                        // Only positions 0 and 1 are checked. If the first theme is not local and
                        // the second is, they swap, so [download, local, ...] becomes [local,
                        // download, ...]. [download, download, local] stays as it is, and a local
                        // first theme ends the loop at once.
                        for (int j = 0; j < data.size(); j++) {
                            ThemeInfo themeInfo = data.get(j);
                            if (j == 0 && !themeInfo.isLocal()) {
                                themeInfoNotLocal = themeInfo;
                                continue;
                            }
                            if (themeInfoNotLocal != null && themeInfo.isLocal()) {
                                data.set(0, themeInfo);
                                data.set(j, themeInfoNotLocal);
                            }
                            break;
                        }

                        // Counts the downloads left after duplicate removal and before the aspect
                        // filter; later loads compare against this baseline to spot new downloads.
                        OneKeyDownLoadOldNum = downLoadedMaterials.size();
                        for (int j = 0; j < data.size(); j++) {
                            dataOldId.add(data.get(j).getId());
                        }
                        adapter.setData(data);
                        if (oldTheme != null) {
                            setSelect(oldTheme);
                        }
                        // The first load also applies the first theme, provided any theme survived
                        // filtering.
                        if (!data.isEmpty()) {
                            useTheme(data.get(0));
                        }

                    } else {
                        // Later loads rebuild the list in the recorded first order, so themes
                        // whose ids are gone drop out.
                        List<ThemeInfo> listSetOld = new ArrayList<>();
                        for (String idOld : dataOldId) {
                            for (ThemeInfo themeInfo : data) {
                                if (idOld.equals(themeInfo.getId())) listSetOld.add(themeInfo);
                            }
                        }
                        // When the download count has grown, the first dif downloaded entries are
                        // appended; a baseline of 3 and 5 downloads now adds entries 0 and 1.
                        if (downLoadedMaterials != null && downLoadedMaterials.size() > OneKeyDownLoadOldNum) {
                            int dif = downLoadedMaterials.size() - OneKeyDownLoadOldNum;
                            for (int k = 0; k < dif; k++) {
                                listSetOld.add(downLoadedMaterials.get(k));
                            }
                        }
                        // data is replaced rather than refilled, and the adapter gets the new
                        // list.
                        data = listSetOld;
                        adapter.setData(data);
                        if (oldTheme != null) {
                            setSelect(oldTheme);
                        }
                    }

                }
            });


        } catch (Exception e) {
            // On failure only the downloaded materials are shown, without merging, filtering or
            // reordering.
            final ArrayList<ThemeInfo> arrayList4 = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(1);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setData(arrayList4);
                    data = arrayList4;
                    if (oldTheme != null) {
                        setSelect(oldTheme);
                    }
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Enterprise members of an EP account keep only category 3 entries; everyone else keeps every
     * entry except category 3.
     */
    private List<ThemeInfo> dataReorganization(List<ThemeInfo> downLoadedMaterials) {
        List<ThemeInfo> dataTemp = new ArrayList<>();
        for (ThemeInfo themeInfo : downLoadedMaterials) {
            if (SettingParamsUtils.getInstance().isEPUser() &&
                    UserInfo.getUser().getUserInfo().isCompanyMember()) {
                //EP 用户只显示企业素材
                if (themeInfo.getCategory() == 3) {
                    dataTemp.add(themeInfo);
                }
            } else {
                if (themeInfo.getCategory() != 3) {
                    dataTemp.add(themeInfo);
                }
            }
        }
        return dataTemp;
    }


    public CreateThemeOneKeyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The handler must exist before initView, because initView starts the load that posts
        // through it.
        mHandler = new Handler(Looper.getMainLooper());
        initView();
    }

    public void setThemeChangeCallBack(IThemeChangeCallBack callBack) {
        mIThemeChangeCallBack = callBack;
    }

    /**
     * Does nothing without a callback or without edit data; otherwise the callback applies the
     * theme.
     */
    private void useTheme(ThemeInfo themeInfo) {

        if (mIThemeChangeCallBack != null) {
            if (EditDataManager.getInstance().getEditData() == null) {
                return;
            }
            mIThemeChangeCallBack.changeTheme(themeInfo);
        }
    }


    public interface IThemeChangeCallBack {
        void changeTheme(ThemeInfo themeInfo);
    }


    /**
     * Restores the state saved by setData: the selection, the theme, both kinds of music, the
     * current theme id (empty when there was no theme), and the theme and per-clip transitions.
     * The selection and the control's theme are reset even when edit data is gone.
     */
    public void cancle() {
        setSelect(oldTheme);
        MSMaterilControl.getInstance().setThemeInfo(oldTheme);
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            return;
        }
        editData.setThemeInfo(oldTheme);
        editData.setMutilMusics(mutilMusics);
        editData.setSingleMusic(singleMusic);


        MSMaterilControl.getInstance().setCurrentTheme(oldTheme == null ? "" : oldTheme.getId());
        //恢复之前的主题转场和各片段转场
        editData.setThemeVideoTransition(oldThemeTransition);
        List<MSMediaInfo> msMediaInfoList1 = editData.getMsMediaInfoList();
        if (oldvideoTransitionList != null && msMediaInfoList1 != null) {
            // Transitions are restored by clip index, so the media list must have no more clips
            // than when setData ran, or get(i) fails.
            for (int i = 0; i < msMediaInfoList1.size(); i++) {
                MSMediaInfo msMediaInfo = msMediaInfoList1.get(i);
                msMediaInfo.setVideoTransitionInfo(oldvideoTransitionList.get(i));
            }
        }
        //刷新转场
        MSMaterilControl.getInstance().initVideoTransition();
    }

    /**
     * Refills the caption and sticker lists in place, in timeline order, storing a new list where
     * edit data has none. Captions are cleared before the timeline check, so a null timeline
     * leaves captions empty and stickers untouched.
     */
    public void submit() {
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            return;
        }
        List<CaptionstyleInfo> captionstyleInfos = editData.getCaptionstyleInfos();
        if (captionstyleInfos == null) {
            captionstyleInfos = new ArrayList<>();
            editData.setCaptionstyleInfos(captionstyleInfos);
        }
        captionstyleInfos.clear();
        NvsTimeline m_timeline = MSMaterilControl.getInstance().getM_timeline();
        if (m_timeline == null) {
            return;
        }
        NvsTimelineCaption firstCaption = m_timeline.getFirstCaption();
        while (firstCaption != null) {
            captionstyleInfos.add(CaptionUtils.changeNvsTimelineCaption(firstCaption, null));
            firstCaption = m_timeline.getNextCaption(firstCaption);
        }
        List<StickyInfo> stickyStyleInfos = editData.getStickyStyleInfos();
        if (stickyStyleInfos == null) {
            stickyStyleInfos = new ArrayList<>();
            editData.setStickyStyleInfos(stickyStyleInfos);
        }
        stickyStyleInfos.clear();
        NvsTimelineAnimatedSticker firstAnimatedSticker = m_timeline.getFirstAnimatedSticker();
        while (firstAnimatedSticker != null) {
            stickyStyleInfos.add(StickyUtils.changeStickyInfo(firstAnimatedSticker, null));
            firstAnimatedSticker = m_timeline.getNextAnimatedSticker(firstAnimatedSticker);
        }
    }

    /**
     * Snapshot taken by setData and restored by cancle; the theme is cloned, while the transitions
     * are stored as returned, without cloning.
     */
    private ThemeInfo oldTheme;
    private VideoTransitionInfo oldThemeTransition;
    private List<VideoTransitionInfo> oldvideoTransitionList;
    //多段音效
    private List<AduioInfo> mutilMusics;
    //单段音乐
    private MusicInfo singleMusic;

    /**
     * Snapshots the current edit state for cancle. It clones the theme and selects it, clones the
     * single music and each multi-segment audio into a new list, and records each clip's
     * transition in clip order plus the theme transition. A missing music or audio list is stored
     * as null; with no clips the transition list is empty but not null.
     */
    public void setData() {
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            return;
        }
        ThemeInfo oldTheme1 = editData.getThemeInfo();
        if (oldTheme1 != null) {
            this.oldTheme = oldTheme1.clone();
            setSelect(this.oldTheme);
        } else {
            this.oldTheme = null;
            setSelect(null);
        }

        MusicInfo singleMusic = EditDataManager.getInstance().getEditData().getSingleMusic();
        List<AduioInfo> mutilMusics = EditDataManager.getInstance().getEditData().getMutilMusics();
        this.singleMusic = null;
        if (singleMusic != null) {
            this.singleMusic = singleMusic.clone();
        }

        this.mutilMusics = null;
        if (mutilMusics != null) {
            this.mutilMusics = new ArrayList<>();
            for (int i = 0; i < mutilMusics.size(); i++) {
                AduioInfo aduioInfo = mutilMusics.get(i);
                AduioInfo clone = aduioInfo.clone();
                this.mutilMusics.add(clone);

            }
        }
        oldvideoTransitionList = new ArrayList<>();
        List<MSMediaInfo> msMediaInfoList = EditDataManager.getInstance().getEditData().getMsMediaInfoList();
        if (msMediaInfoList != null && !msMediaInfoList.isEmpty()) {
            for (MSMediaInfo msMediaInfo : msMediaInfoList) {
                oldvideoTransitionList.add(msMediaInfo.getVideoTransitionInfo());
            }
        }
        oldThemeTransition = EditDataManager.getInstance().getEditData().getThemeVideoTransition();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while the view is attached, paired with the unregister on
        // detach, so events stop once the view leaves the window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only type 0 reloads; after the first load, the reload keeps the first order.
        if (event.type == 0) {
            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                @Override
                public void run() {
                    parseLocalTheme();
                }
            });

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ThemeUseEvent event) {
        // Reloads on a pool thread, then selects and applies the event's theme on the UI thread; a
        // null theme only reloads.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                parseLocalTheme();
                final ThemeInfo themeInfo = event.getThemeInfo();
                if (themeInfo == null) {
                    return;
                }
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        setSelect(themeInfo);
                        useTheme(themeInfo);
                    }
                });
            }
        });
    }

}
