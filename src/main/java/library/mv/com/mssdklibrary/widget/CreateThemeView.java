/*
 * Shows a horizontal strip of video themes behind two fixed header cells, "more themes" at adapter
 * position 0 and "no theme" at position 1, so data index i sits at adapter position i + 2.
 * parseLocalTheme builds the list on a pool thread from an asset config, the local material
 * manager and downloaded theme records, then merges and filters it on the main thread. setData
 * snapshots the current theme, music and transitions from the shared EditData so that cancle can
 * restore them, while submit copies the timeline's captions and stickers back into EditData. A
 * picked theme is reported through IThemeChangeCallBack, and EventBus events received while the
 * view is attached trigger reloads.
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
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.user.UserInfo;
import com.veltatix.util.SettingParamsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class CreateThemeView extends LinearLayout {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ThemeCreateAdapter adapter;
    private RecyclerView rv;
    private List<ThemeInfo> data;
    /**
     * Clone of the theme in use when setData last ran. cancle restores it, and each reload
     * reselects it, because the list may still be empty when setData first calls setSelect.
     */
    private ThemeInfo oldTheme;
    /**
     * Clone of the single-music setting taken by setData, written back by cancle.
     */
    private MusicInfo singleMusic;
    /**
     * Per-item clones of the multi-track audio list taken by setData, or null when EditData had
     * none.
     */
    private List<AduioInfo> mutilMusics;
    /**
     * Media transitions captured by setData in media-list order; cancle writes them back by the
     * same index.
     */
    private List<VideoTransitionInfo> oldvideoTransitionList;
    private VideoTransitionInfo oldThemeTransition;
    private LinearLayoutManager layoutManager;
    /**
     * Adapter position of the highlighted cell, header offset included; 1 means the no-theme
     * header.
     */
    private int selectId;
    /**
     * Bit mask tested against each theme's supported aspect ratio; a theme stays listed only if it
     * shares at least one bit with this mask.
     */
    private int videoFlag;

    /**
     * The chained constructors build the view and start the background theme load first; the mask
     * is stored afterwards and is read later, when the loaded list is filtered on the main thread.
     */
    public CreateThemeView(Context context, int videoFlag) {
        this(context, null);
        this.videoFlag = videoFlag;
    }

    public CreateThemeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateThemeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Maps a theme to its adapter position by id against data, then highlights it and scrolls to
     * it; null selects the no-theme header. For example, a theme at data index 3 ends up at
     * position 5.
     */
    public void setSelect(ThemeInfo theme) {
        if (theme == null) {
            //不选择则默认是无主题
            selectId = 1;
        } else {
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    // Matches by id rather than by reference, so a cloned ThemeInfo such as
                    // oldTheme still finds its entry.
                    if (data.get(i).getId().equals(theme.getId())) {
                        selectId = i;
                        break;
                    }
                }
            }
            //跳过两个头部
            selectId += 2;
        }
        if (adapter != null) {
            adapter.setSelectId(selectId);
            adapter.notifyDataSetChanged();
        }
        if (layoutManager != null) {
            layoutManager.scrollToPosition(selectId);
        }
    }

    /**
     * Builds the RecyclerView with a horizontal layout manager, adds both headers and starts the
     * first theme load on a pool thread.
     */
    private void initView() {
        rv = new RecyclerView(getContext());
        rv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);
        View moreTheme = View.inflate(getContext(), R.layout.item_create_more, null);
        View noTheme = View.inflate(getContext(), R.layout.item_create_no_theme, null);
        adapter = new ThemeCreateAdapter(getContext());

        rv.setAdapter(adapter);
        // Header order fixes "more" at position 0 and "no theme" at position 1, which the click
        // handler below relies on.
        adapter.addHeader(moreTheme);
        adapter.addHeader(noTheme);
        adapter.setOnItemClickListener(new ThemeCreateAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                LogUtils.i("onItemClickListener==position==" + position + "==v==" + v.getId());
                //第一个是更多主题，第二个是无主题
                if (position == 0) {
                    // The enterprise category 3 is requested only when the user is both an EP user
                    // and a company member; every other user gets category 0.
                    int category = 0;
                    if (!SettingParamsUtils.getInstance().isEPUser() || !UserInfo.getUser().getUserInfo().isCompanyMember()) {
                        category = 0;
                    } else {
                        category = 3;
                    }

                    ThemeActivity.startActivityCreate(getContext(), true, videoFlag, category, ThemeActivity.Theme_Edit);
                } else {
                    // "No theme" drops theme-driven transitions: each media item gets the default
                    // transition and the theme transition is cleared, then the callback receives
                    // null and transitions are rebuilt. Nothing happens without a callback or
                    // EditData.
                    if (position == 1) {
                        if (mIThemeChangeCallBack != null) {
                            EditData mEditData = EditDataManager.getInstance().getEditData();
                            if (mEditData == null) {
                                return;
                            }
                            List<MSMediaInfo> msMediaInfoList = mEditData.getMsMediaInfoList();
                            if (msMediaInfoList != null && !msMediaInfoList.isEmpty()) {
                                for (MSMediaInfo info : msMediaInfoList) {
                                    info.setVideoTransitionInfo(VideoTransitionInfo.createDefaultThransition());
                                }
                            }
                            mEditData.setThemeVideoTransition(null);
                            mIThemeChangeCallBack.changeTheme(null);
                            MSMaterilControl.getInstance().initVideoTransition();
                        }
                    } else {
                        // Theme cells are offset by the two headers, so position 2 maps to data
                        // index 0.
                        useTheme(data.get(position - 2));
                    }
                }
            }
        });

        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                parseLocalTheme();
            }
        });
        addView(rv);
    }
    /**
     * Runs on a pool thread to read the asset config and collect local and downloaded themes, then
     * posts the list changes to the main thread so that data and the adapter are changed only
     * there. An empty config string returns without any update.
     */
    private void parseLocalTheme() {
        String json;
        try {
            //加载本地数据
            json = MSUtils.convertStreamToString(getContext().getAssets().open("config/theme.json"));
            if (json == null || json.isEmpty()) {
                return;
            }
            // The list returned here becomes data itself, and the config and downloaded themes are
            // appended to it.
            final List<ThemeInfo> localThemes = StickyPagerController.changeLocalToTheme(MSLocalMaterilManager.getInstance().getData().getThemes());
            List<ThemeInfo> themeInfos = MSJsonUtils.getArrayData(json, ThemeInfo.class);
            ArrayList<ThemeInfo> downLoadedMaterials = DBMaterialFileHelper.getInstance()
                    .getDownLoadedMaterials(1);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<ThemeInfo> remove = new ArrayList<>();
                    List<ThemeInfo> remove1 = new ArrayList<>();
                    data = localThemes;
                    data.addAll(themeInfos);
                    // Downloaded records whose id already appears among the local or config themes
                    // are dropped, so each such id is listed once; the remaining records are
                    // appended after them.
                    for (ThemeInfo themeInfo : data) {
                        for (ThemeInfo downThemeInfo : downLoadedMaterials) {
                            if (themeInfo.getId().equals(downThemeInfo.getId())) {
                                remove.add(downThemeInfo);
                                break;
                            }
                        }
                    }
                    downLoadedMaterials.removeAll(remove);
                    data.addAll(downLoadedMaterials);
                    List<ThemeInfo>  list = new ArrayList<>();
                    // Aspect filter example: with videoFlag 2, a theme whose mask is 3 passes (3 &
                    // 2 = 2), and one whose mask is 1 is dropped (1 & 2 = 0).
                    for (int i = 0; i < data.size(); i++) {
                        ThemeInfo info = data.get(i);
                        if ((info.getSupportedAspectRatio()&videoFlag)!=0) {
                            list.add(info);
                        }
                    }
                    // Copies the filtered themes back into data in place, so data and the list
                    // handed to the adapter are the same object.
                    data.clear();
                    data.addAll(list);
                    list.clear();
                    adapter.setData(data);
                    // Reapplies the selection saved by setData now that the theme positions are
                    // known.
                    if (oldTheme != null) {
                        setSelect(oldTheme);
                    }
                }
            });
        } catch (IOException e) {
            final ArrayList<ThemeInfo> downLoadedMaterials = DBMaterialFileHelper
                    .getInstance().getDownLoadedMaterials(1);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setData(downLoadedMaterials);
                    data = downLoadedMaterials;
                    if (oldTheme != null) {
                        setSelect(oldTheme);
                    }
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Keeps only category 3 themes for an EP user who is a company member, and only themes outside
     * category 3 for anyone else; the user check is repeated for each item.
     */
    private List<ThemeInfo> dataReorganization(List<ThemeInfo> list) {
        List<ThemeInfo> list2 = new ArrayList<>();
        for (ThemeInfo themeInfo : list) {
            //当为企业用户时只显示企业主题
            if (SettingParamsUtils.getInstance().isEPUser() && UserInfo.getUser().getUserInfo().isCompanyMember()) {
                //如果是企业主题，就显示
                if (themeInfo.getCategory() == 3) {
                    list2.add(themeInfo);
                }
            } else {
                //非企业只显示非企业
                if (themeInfo.getCategory() != 3) {
                    list2.add(themeInfo);
                }
            }
        }
        return list2;
    }

    private IThemeChangeCallBack mIThemeChangeCallBack;

    /**
     * Receives the theme picked in the strip, or null for "no theme".
     */
    public interface IThemeChangeCallBack {

        void changeTheme(ThemeInfo info);
    }

    public void setThemeChangeCallBack(IThemeChangeCallBack callBack) {
        this.mIThemeChangeCallBack = callBack;
    }


    /**
     * Rolls EditData and the material controller back to the snapshot from setData: the theme,
     * both music fields, the theme transition and each media transition, then rebuilds
     * transitions. setSelect and the controller's theme are reset even when EditData is missing.
     */
    public void cancle() {
        setSelect(oldTheme);
        MSMaterilControl.getInstance().setThemeInfo(oldTheme);
        EditData mEditData = EditDataManager.getInstance().getEditData();
        if (mEditData == null) {
            return;
        }
        mEditData.setThemeInfo(oldTheme);
        mEditData.setMutilMusics(mutilMusics);
        mEditData.setSingleMusic(singleMusic);
        // An empty id marks "no current theme" when the snapshot had none.
        MSMaterilControl.getInstance().setCurrentTheme(oldTheme == null ? "" : oldTheme.getId());
        mEditData.setThemeVideoTransition(oldThemeTransition);
        List<MSMediaInfo> msMediaInfoList = mEditData.getMsMediaInfoList();
        // Media item i gets the transition saved for item i. If setData never ran, there is no
        // snapshot and the per-media transitions are left as they are.
        if (oldvideoTransitionList != null && msMediaInfoList != null) {
            for (int i = 0; i < msMediaInfoList.size(); i++) {
                msMediaInfoList.get(i).setVideoTransitionInfo(oldvideoTransitionList.get(i));
            }
        }

        MSMaterilControl.getInstance().initVideoTransition();
    }



    /**
     * Replaces EditData's caption and sticker style lists with conversions of every caption and
     * animated sticker now on the timeline, walking each from first to next; a missing list is
     * created and stored first. If the timeline is null, the caption list has already been cleared
     * and the stickers are left untouched.
     */
    public void submit() {
        EditData mEditData = EditDataManager.getInstance().getEditData();
        if (mEditData == null) {
            return;
        }
        List<CaptionstyleInfo> captionstyleInfos = mEditData.getCaptionstyleInfos();
        if (captionstyleInfos == null) {
            captionstyleInfos = new ArrayList<>();
            mEditData.setCaptionstyleInfos(captionstyleInfos);
        }
        captionstyleInfos.clear();
        NvsTimeline m_timeline = MSMaterilControl.getInstance().getM_timeline();
        if (m_timeline == null) {
            return;
        }
        NvsTimelineCaption caption = m_timeline.getFirstCaption();
        while (caption != null) {
            captionstyleInfos.add(CaptionUtils.changeNvsTimelineCaption(caption, null));
            caption = m_timeline.getNextCaption(caption);
        }

        List<StickyInfo> stickyStyleInfos = mEditData.getStickyStyleInfos();
        if (stickyStyleInfos == null) {
            stickyStyleInfos = new ArrayList<>();
            mEditData.setStickyStyleInfos(stickyStyleInfos);
        }
        stickyStyleInfos.clear();
        NvsTimelineAnimatedSticker sticky = m_timeline.getFirstAnimatedSticker();
        while (sticky != null) {
            stickyStyleInfos.add(StickyUtils.changeStickyInfo(sticky, null));
            sticky = m_timeline.getNextAnimatedSticker(sticky);
        }
    }

    /**
     * Snapshots the editing state before theme changes start and must run before cancle. The
     * theme, the single music and each audio entry are cloned, while transitions are stored
     * exactly as the media items return them. If EditData is missing it returns early and keeps
     * any earlier snapshot.
     */
    public void setData() {

        EditData mEditData = EditDataManager.getInstance().getEditData();
        if (mEditData == null) {
            return;
        }
        ThemeInfo oldThemeInfo = mEditData.getThemeInfo();
        if (oldThemeInfo != null) {
            this.oldTheme = oldThemeInfo.clone();
            setSelect(this.oldTheme);
        } else {
            this.oldTheme = null;
            setSelect(null);
        }
        MusicInfo oldSingleMusic = EditDataManager.getInstance().getEditData().getSingleMusic();
        List<AduioInfo> oldMutilMusics = EditDataManager.getInstance().getEditData().getMutilMusics();
        this.singleMusic = null;
        mutilMusics = null;
        if (oldSingleMusic != null) {
            this.singleMusic = oldSingleMusic.clone();
        }
        if (oldMutilMusics != null) {
            mutilMusics = new ArrayList<>();
            for (int i = 0; i < oldMutilMusics.size(); i++) {
                AduioInfo info = oldMutilMusics.get(i);
                mutilMusics.add(info.clone());
            }
        }
        // From here on the list is never null; it stays empty when there is no media.
        oldvideoTransitionList = new ArrayList<>();
        List<MSMediaInfo> msMediaInfoList = EditDataManager.getInstance()
                .getEditData().getMsMediaInfoList();
        if (msMediaInfoList != null && !msMediaInfoList.isEmpty()) {
            for (MSMediaInfo info : msMediaInfoList) {
                oldvideoTransitionList.add(info.getVideoTransitionInfo());
            }
        }

        oldThemeTransition = EditDataManager.getInstance().getEditData()
                .getThemeVideoTransition();
    }

    /**
     * The view is registered only while attached, so events sent while it is detached are not
     * received.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only type 0 triggers a reload; other refresh types are ignored.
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
        //重新加载主题后选中并使用事件中的主题
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                parseLocalTheme();
                final ThemeInfo theme_bean = event.getThemeInfo();
                if (theme_bean == null) {
                    return;
                }
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        setSelect(theme_bean);
                        useTheme(theme_bean);
                    }
                });
            }
        });

    }

    /**
     * 使用主题
     */
    private void useTheme(ThemeInfo themeInfo) {
        if (mIThemeChangeCallBack != null) {
            EditData mEditData = EditDataManager.getInstance().getEditData();
            if (mEditData == null) {
                return;
            }
            mIThemeChangeCallBack.changeTheme(themeInfo);
        }
    }
}
