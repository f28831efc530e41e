/*
 * Runs one shared Meishe streaming context and timeline as a singleton that builds, previews and
 * edits a video project from the EditData held by EditDataManager. Builders such as initPlayer,
 * initPosterPlayer, initSplashPlayer and initNoThemePlayer first lay media clips on the video
 * track through init or initChild. They then add theme, captions, transitions, stickers, dubbing
 * and background music, and finally set track gains. Material packages are installed on a thread
 * pool through MSMaterilManager, and results come back through listener interfaces or the
 * main-thread handler. Playback state sits in isPlay, isPlayComplete, isChildPlayer, startTime and
 * endTime, which start, pause and the SDK playback callbacks read and update; the context must be
 * given through init(NvsStreamingContext) and the timeline through setM_TimeLine before any
 * builder runs.
 */
package library.mv.com.mssdklibrary.controler;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVideoTransition;
import com.meicam.sdk.NvsVolume;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.fusionmedia.draft.TransferFxDTO;
import library.mv.com.mssdklibrary.domain.ImageShowAreaInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.domain.editdata.StickyInfo;
import library.mv.com.mssdklibrary.domain.editdata.VideoTransitionInfo;
import library.mv.com.mssdklibrary.manager.MSMaterilManager;
import library.mv.com.mssdklibrary.ui.LiveWindow;
import library.mv.com.mssdklibrary.utils.CaptionUtils;
import library.mv.com.mssdklibrary.utils.ColorUtils;
import library.mv.com.mssdklibrary.widget.CreateThemeView;
import library.mv.com.mssdklibrary.widget.Interface.ICaptionPlay;

import ms.refreshlibrary.utils.LogUtils;

/**
 * Registers itself with the streaming context as compile, playback and second playback callback,
 * and with the theme picker view as its theme-change callback. The compile callbacks have empty
 * bodies, so only the playback events and changeTheme do work.
 */
public class MSMaterilControl implements NvsStreamingContext.CompileCallback, NvsStreamingContext.PlaybackCallback, CreateThemeView.IThemeChangeCallBack, NvsStreamingContext.PlaybackCallback2 {
    /**
     * Message codes for materilHandler. PLAYCAPTIONVIEW has the same value 1 as the public
     * CREATESTICKY, so any message whose what is 1 reaches the PLAYCAPTIONVIEW branch and calls
     * start().
     */
    private static final int PLAYVIEW = 0;
    public static final int CREATESTICKY = 1;
    private static final int PLAYCAPTIONVIEW = 1;
    private static final int CHANGETHEME = 2;
    /**
     * Attachment keys that addCustomAnimatedSticker stores on each custom sticker, so the
     * sticker's id and source path can be read back from the timeline object later.
     */
    public static final String STICK_PATH = "stick_path";
    public static final String STICK_ID = "stick_id";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads; clearMSMaterilControl sets it back to null.
     */
    private static volatile MSMaterilControl mMSMaterilControl;
    private NvsVideoResolution nvsVideoResolution;
    private NvsStreamingContext m_streamingContext;
    /**
     * m_audioTrack holds background music clips and m_dubbing_audioTrack holds dubbing clips. Both
     * are appended to the timeline lazily by init, initChild or initCustomStickyPlayer, and the
     * first appended audio track becomes the music track.
     */
    private NvsAudioTrack m_audioTrack, m_dubbing_audioTrack;
    private NvsTimeline m_timeline;
    private NvsVideoTrack m_videoTrack;
    /**
     * Gains that quiet() saves before muting and reply() reads to restore; they stay null until
     * quiet has run once.
     */
    private NvsVolume m_videoTrackVolumeGain;
    private NvsVolume m_audioTrackVolumeGain, m_dubbing_audioTrackVolumeGain;
    private NvsVolume themeMusicVolumeGain;
    private LiveWindow lw_ms_create_play;
    /**
     * Records whether setWaterMark has placed a watermark; deleteWaterMark clears it.
     */
    private boolean waterMarkFlag = false;
    private ArrayList<MSMediaInfo> mediaSelectedList;
    /**
     * Shadow colour string parsed once in the constructor into shadowColor, which every caption
     * builder uses when shadow drawing is on.
     */
    private String shadowStr = "#FF9c9c9c";
    private NvsColor shadowColor;
    private NvsRational mNvsRational;

    private String currentTheme;
    private String currentCaption;
    private ThemeInfo themeInfo;
    private MSMaterilManager materilManager;
    /**
     * Thumbnail step in microseconds, rewritten as a side effect by the getBitmapNum variants and
     * read back through getLen; it starts at one second.
     */
    private long len = 1000000L;
    /**
     * Play window used by start() in child mode and by onPlaybackTimelinePosition. An endTime of 0
     * means no end limit, so playback runs to the timeline end.
     */
    private long startTime;
    private long endTime;
    private volatile boolean isRunning;

    /**
     * Default thumbnail steps: one second for getBitmapNum and half a second for getBitmapNumNew.
     */
    private final long DEFULTLEN = 1000000L;
    private final long DEFULTLENNEW = 500000L;

    private volatile boolean isLoad = true;
    private List<Bitmap> list = new ArrayList<>();
    /**
     * Upper bound on the thumbnail count returned by getBitmapNum(); longer timelines get a wider
     * step instead of more images.
     */
    private final int imageNum = 100;
    private int isChangeLive;
    /**
     * Bound to the main looper so work posted from pool threads (caption install, theme change)
     * runs seeks and playback on the UI thread. dispatchMessage calls super first, which does
     * nothing here because no callback or handleMessage is set, then switches on the code.
     */
    private Handler materilHandler = new Handler(Looper.getMainLooper()) {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case PLAYVIEW:
                    MSMaterilControl.this.playView();
                    break;
                case PLAYCAPTIONVIEW:
                    MSMaterilControl.this.start();
                    break;
                // The theme is applied first so its title and trailer clips and theme captions
                // exist before reSaveCaptions copies captions and changeThemeVideoTransition reads
                // the title and trailer clips.
                case CHANGETHEME:
                    MSMaterilControl.this.addTheme();
                    // Copies the timeline's captions, including any the theme just added, back
                    // into the edit data so later rebuilds through initCaption keep them.
                    reSaveCaptions();
                    //更改转场
                    if (currentTheme != null) {
                        // Transitions are recomputed only when a theme is set; with no theme the
                        // stored transitions stay as they were.
                        changeThemeVideoTransition(EditDataManager.getInstance().getEditData());
                    }
                    //从头播放
                    MSMaterilControl.this.playView();
                    break;
            }
        }
    };
    private ICaptionPlay mICaptionPlay;
    /**
     * Walks the timeline's caption list from first to last, turns each into a CaptionstyleInfo and
     * replaces the edit data's caption list. If the timeline has no captions or there is no edit
     * data, the stored list is left unchanged rather than emptied.
     */
    private void reSaveCaptions() {
        NvsTimelineCaption firstCaption = getInstance()
                .getM_timeline().getFirstCaption();
        List<CaptionstyleInfo> captionstyleInfos = new ArrayList<>();
        while (firstCaption != null) {
            CaptionstyleInfo info = CaptionUtils.changeNvsTimelineCaption(firstCaption, null);
            captionstyleInfos.add(info);
            firstCaption = getInstance()
                    .getM_timeline().getNextCaption(firstCaption);
        }
        if(captionstyleInfos.size() > 0 && EditDataManager.getInstance().getEditData()!= null) {
            EditDataManager.getInstance().getEditData().setCaptionstyleInfos(captionstyleInfos);
        }
    }



    /**
     * Private so instances come only from getInstance; the shadow colour is parsed here once for
     * the whole lifetime of the singleton.
     */
    private MSMaterilControl() {
        shadowColor = ColorUtils.getNvsColor(shadowStr);
    }

    public void setmICaptionPlay(ICaptionPlay mICaptionPlay) {
        this.mICaptionPlay = mICaptionPlay;
    }

    /**
     * Double-checked locking: the unsynchronized first check keeps the common path lock-free, and
     * the second check inside the lock stops two threads from each building an instance.
     */
    public static MSMaterilControl getInstance() {
        if (mMSMaterilControl == null) {
            synchronized (MSMaterilControl.class) {
                if (mMSMaterilControl == null) {
                    mMSMaterilControl = new MSMaterilControl();
                }
            }
        }
        return mMSMaterilControl;
    }


    /**
     * Returns 0 when no streaming context is set, otherwise the SDK's playhead position on the
     * current timeline in microseconds.
     */
    public long getCurrentTime() {
        if (m_streamingContext == null) {
            return 0L;
        }
        return m_streamingContext.getTimelineCurrentPosition(m_timeline);
    }

    /**
     * Last seek target passed to setTimeLine(long). Playback does not update it, so
     * getPublishCurrentTime reports where the playhead was last sent, not where it is now.
     */
    private long current;

    public long getPublishCurrentTime() {

        return current;
    }

    /**
     * Plain flag stored for callers; nothing in this class reads it.
     */
    public int isChangeLive() {
        return isChangeLive;
    }

    public void setChangeLive(int isChangeLive) {
        this.isChangeLive = isChangeLive;
    }

    /**
     * 静音
     */
    public void quiet() {
        // Theme music is saved and muted first, so it is silenced even when no music track exists
        // yet. Once m_audioTrack exists, the dubbing track and video track are also read and set
        // to zero gain.
        themeMusicVolumeGain = m_timeline.getThemeMusicVolumeGain();
        m_timeline.setThemeMusicVolumeGain(0, 0);
        if (m_audioTrack == null) {
            return;
        }
        m_audioTrackVolumeGain = m_audioTrack.getVolumeGain();
        m_audioTrack.setVolumeGain(0, 0);
        m_dubbing_audioTrackVolumeGain = m_dubbing_audioTrack.getVolumeGain();
        m_dubbing_audioTrack.setVolumeGain(0, 0);
        m_videoTrackVolumeGain = m_videoTrack.getVolumeGain();
        m_videoTrack.setVolumeGain(0, 0);
    }

    /**
     * 恢复音乐
     */
    public void reply() {
        // Restores gains in the order music, dubbing, video, theme music, and returns at the first
        // gain that was never saved. Theme music is therefore restored only when all three track
        // gains were saved by quiet.
        if (m_audioTrackVolumeGain == null) {
            return;
        }
        m_audioTrack.setVolumeGain(m_audioTrackVolumeGain.leftVolume, m_audioTrackVolumeGain.rightVolume);
        if (m_dubbing_audioTrackVolumeGain == null) {
            return;
        }
        m_dubbing_audioTrack.setVolumeGain(m_dubbing_audioTrackVolumeGain.leftVolume, m_dubbing_audioTrackVolumeGain.rightVolume);

        if (m_videoTrackVolumeGain == null) {
            return;
        }
        m_videoTrack.setVolumeGain(m_videoTrackVolumeGain.leftVolume, m_videoTrackVolumeGain.rightVolume);

        if (themeMusicVolumeGain == null) {
            return;
        }
        m_timeline.setThemeMusicVolumeGain(themeMusicVolumeGain.leftVolume, themeMusicVolumeGain.rightVolume);
    }

    public NvsAudioTrack getM_audioTrack() {
        return m_audioTrack;
    }

    /**
     * Drops the singleton reference; the next getInstance builds a fresh object with no context,
     * timeline, tracks or listeners, so init and setM_TimeLine must be called again.
     */
    public void clearMSMaterilControl() {
        mMSMaterilControl = null;
    }


    /**
     * Sets the play window read by start() in child mode and by onPlaybackTimelinePosition, which
     * pauses once the playhead reaches endTime.
     */
    public void setPlayTime(long startTime, long endTime) {
        LogUtils.i("setPlayTime===="+"startTime=="+startTime+"=="+"endTime=="+endTime);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Zeroing both values removes the end limit, so child-mode playback no longer rewinds or
     * pauses at a window end.
     */
    public void clearTime() {
        startTime = 0;
        endTime = 0;
    }

    /**
     * Finds the start of the clip before the playhead by walking backwards from the timeline
     * duration and subtracting each clip's trim span. Example: spans 2 s, 3 s and 4 s, duration 9
     * s and playhead 6 s give 9−4=5, and 6>5 returns 5 s. At exactly 5 s the test fails, so 5−3=2
     * s is returned, the start of the clip before. It returns the playhead if no clip start is
     * below it.
     */
    public long getLastClip(){
        if(m_videoTrack == null){
            return 0;
        }
        int clipCount = m_videoTrack.getClipCount();
        long currentTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        long clipStart = getDuration();
        for (int i = clipCount - 1; i >= 0; i--) {
            NvsVideoClip clipByIndex = m_videoTrack
                    .getClipByIndex(i);
            long lastIn = clipByIndex.getTrimIn();
            long lastOut = clipByIndex.getTrimOut();
            clipStart -= (lastOut -lastIn);
            if(currentTime > clipStart){
                return clipStart;
            }
        }
        return currentTime;
    }

    /**
     * Adds clip trim spans from the front to find the first clip boundary after the playhead. With
     * spans 2 s, 3 s, 4 s and playhead 2.5 s the boundaries are 2 s (skipped) and 5 s, which is
     * returned. A boundary equal to the total duration is never returned, so a playhead at 6 s
     * yields 6 s itself.
     */
    public long getNextClip() {
        if (m_videoTrack == null) {
            return 0;
        }

        long clipStart = 0;
        int clipCount = m_videoTrack.getClipCount();
        long currentTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        for (int i = 0; i < clipCount; i++) {
            NvsVideoClip clipByIndex = m_videoTrack
                    .getClipByIndex(i);
            long lastIn = clipByIndex.getTrimIn();
            long lastOut = clipByIndex.getTrimOut();
            clipStart += (lastOut - lastIn);
            if(currentTime >= clipStart){
                continue;
            }
            if(clipStart < getDuration()){
                return clipStart;
            }
        }
        return currentTime;
    }

    /**
     * 初始化基本信息
     *
     * @param streamingContext
     */
    public void init(NvsStreamingContext streamingContext) {
        // Registers this object for compile and both playback callback interfaces and builds the
        // material manager on the same context. With a null context only the rational is set, and
        // later install calls would fail on the missing manager.
        m_streamingContext = streamingContext;
        if (m_streamingContext != null) {
            m_streamingContext.setCompileCallback(this);
            m_streamingContext.setPlaybackCallback(this);
            m_streamingContext.setPlaybackCallback2(this);
            materilManager = new MSMaterilManager(m_streamingContext);
        }
        mNvsRational = new NvsRational(1, 30);
    }

    private NvsStreamingContext.PlaybackCallback mPlaybackCallback;

    /**
     * Only one outside listener is kept; each call replaces the previous one. The EOF, preload and
     * stopped events are forwarded to it before this class updates its own flags.
     */
    public void setPlaybackCallback(NvsStreamingContext.PlaybackCallback playbackCallback) {
        mPlaybackCallback = playbackCallback;
    }

    /**
     * 单条简单播放
     */
    public void initSimplePlayer(ArrayList<MSMediaInfo> mediaSelectedList) {
        // Builds a preview from image items only (file type 0); other items are skipped. It does
        // nothing without a list or timeline, and it reads EditData at the end, so the edit data
        // must already exist.
        if (mediaSelectedList == null) {
            return;
        }
        if (m_timeline == null) {
            return;
        }
        // Marks normal mode so start() rewinds to 0 after the end is reached, instead of to
        // startTime.
        isChildPlayer = false;
        if (m_videoTrack == null) {
            m_videoTrack = m_timeline.appendVideoTrack();
        }
        if (m_audioTrack == null) {
            m_audioTrack = m_timeline.appendAudioTrack();
        }
        this.mediaSelectedList = mediaSelectedList;
        // Clips and theme are cleared before rebuilding so reusing the same timeline does not
        // stack new clips onto old ones.
        m_videoTrack.removeAllClips();
        m_timeline.removeCurrentTheme();
        long clipStart = 0;
        for (int i = 0; i < mediaSelectedList.size(); i++) {
            MSMediaInfo ms_mediaSelectedInfo = mediaSelectedList.get(i);
            if (i == 0) {
                clipStart = 0;
            }
            if (ms_mediaSelectedInfo.getFileType() == 0) {
                NvsVideoClip imageClip;
                if (clipStart > 0) {
                    // Image length is imageTime seconds converted to microseconds and divided by
                    // speed; for example imageTime 3 at speed 1.5 gives 3×1,000,000/1.5 =
                    // 2,000,000.
                    imageClip = m_videoTrack.addClip(ms_mediaSelectedInfo.getFilePath(), clipStart, 0, (long) (ms_mediaSelectedInfo.getImageTime() * 1000000 / ms_mediaSelectedInfo.getSpeed()));
                } else {
                    imageClip = m_videoTrack.appendClip(ms_mediaSelectedInfo.getFilePath(), 0, (long) (ms_mediaSelectedInfo.getImageTime() * 1000000 / ms_mediaSelectedInfo.getSpeed()));
                }
                if (imageClip != null) {
                    imageClip.setImageMotionMode(0);
                    imageClip.setImageMotionAnimationEnabled(false);
                }
                // The computed length is a fallback; when the clip was created its real out point
                // replaces it, so the next image starts exactly where the SDK placed this one.
                clipStart += (long) (ms_mediaSelectedInfo.getImageTime() * 1000000 / ms_mediaSelectedInfo.getSpeed());
                if (imageClip != null) {
                    clipStart = imageClip.getOutPoint();
                }
            }
        }
        initVideoTransition();

        // Background music is rebuilt after the clips so its looping covers the new timeline
        // duration.
        addBackMusic();
        float music = EditDataManager.getInstance().getEditData().getMusic();
        if (EditDataManager.getInstance().getEditData().getSingleMusic() != null) {
            getInstance().getM_audioTrack().setVolumeGain(music, music);
        }
    }

    /**
     * 模板播放
     */
    public void initPlayer(ArrayList<MSMediaInfo> mediaSelectedList, boolean changeSize) {
        // changeSize is inverted when passed on: changeSize true reaches init as false, which
        // makes init set source background mode 1 on each clip. After the clips, the order is
        // theme, captions, transitions, stickers and dubbing, then gains.
        init(mediaSelectedList, !changeSize);
        addTheme();
        initCaption();
        initVideoTransition();
        initSticky();
        addAudio();
        boolean msOriginal = EditDataManager.getInstance().getEditData().isMSOriginal();
        float original = EditDataManager.getInstance().getEditData().getOriginal();
        float music = EditDataManager.getInstance().getEditData().getMusic();
        float voice = EditDataManager.getInstance().getEditData().getVoice();
        // Both expressions give the same factor on each side: msOriginal true gives original on
        // both channels, false gives twice original. For example original 0.8 with msOriginal
        // false sets 1.6, 1.6.
        float left = (msOriginal ? 1 : 2) * original;
        float right = (!msOriginal ? 2 : 1) * original;
        NvsVideoTrack nvsVideoTrack = getInstance().getM_videoTrack();
        if (nvsVideoTrack != null) {
            nvsVideoTrack.setVolumeGain(left, right);
        }
        List<AduioInfo> mutilMusics = EditDataManager.getInstance().getEditData().getMutilMusics();
        // User music, single or multi, lives on the music track and gets the music gain; otherwise
        // the same gain goes to the theme's own music.
        if (EditDataManager.getInstance().getEditData().getSingleMusic() != null
                || (mutilMusics != null && mutilMusics.size() > 0)) {
            getInstance().getM_audioTrack().setVolumeGain(music, music);
        } else {
            NvsTimeline m_timeline = getInstance().getM_timeline();
            if (m_timeline != null) {
                m_timeline.setThemeMusicVolumeGain(music, music);
            }
        }

        NvsAudioTrack dubbing_audioTrack = getInstance().getM_dubbing_audioTrack();
        if (dubbing_audioTrack == null) {
            return;
        }
        dubbing_audioTrack.setVolumeGain(voice, voice);

    }
    /**
     * Removes null entries in place and returns the same list object, or a new empty list for null
     * input.
     */
    public static ArrayList<MSMediaInfo> clearNullItem(ArrayList<MSMediaInfo> mediaSelectedList) {
        if(mediaSelectedList == null){
            return new ArrayList<>();
        }
        ArrayList<Integer> arrayList = new ArrayList<>();
        for(int i =0; i < mediaSelectedList.size(); i ++){
            MSMediaInfo mediaInfo = mediaSelectedList.get(i);
            if(mediaInfo == null){
                // Each null index is put at the front, so the list ends up in descending order.
                // Removing from the highest index first keeps lower indices valid: nulls at 1 and
                // 3 give [3, 1], and removing 3 then 1 deletes the right items.
                arrayList.add(0,i);
            }
        }
        // 索引按倒序存放，逐个按位置删除
        for(Integer itemPosition: arrayList){
            mediaSelectedList.remove(itemPosition.intValue());
        }
        return mediaSelectedList;
    }

    /**
     * Chooses start()'s rewind rule: false rewinds to 0 after EOF, true rewinds to startTime after
     * EOF or when past endTime. initChild and initChildPlayer set it true; init and
     * initSimplePlayer set it false.
     */
    private boolean isChildPlayer;

    /**
     * 原始图片大小播放
     */
    public void init(ArrayList<MSMediaInfo> mediaSelectedList, boolean changeSize) {
        // Rebuilds the video track from the media list, one clip per item placed end to end;
        // clipStart tracks where the next clip begins. It returns early without a list or timeline
        // and creates the video, music and dubbing tracks on first use.
        if (mediaSelectedList == null) {
            return;
        }
        if (m_timeline == null) {
            return;
        }
        isChildPlayer = false;
        if (m_videoTrack == null) {
            m_videoTrack = m_timeline.appendVideoTrack();
        }
        if (m_audioTrack == null) {
            m_audioTrack = m_timeline.appendAudioTrack();
        }

        if (m_dubbing_audioTrack == null) {
            if (m_timeline == null) {
                return;
            }
            m_dubbing_audioTrack = m_timeline.appendAudioTrack();
        }
        // clearNullItem edits the given list in place and returns it, so the loop below, which
        // reads the parameter, sees the list with nulls already removed.
        this.mediaSelectedList = clearNullItem(mediaSelectedList);
        if (m_videoTrack != null) {
            m_videoTrack.removeAllClips();
        }
        m_timeline.removeCurrentTheme();
        long clipStart = 0;
        NvsVideoClip clip = null;
        for (int i = 0; i < mediaSelectedList.size(); i++) {
            MSMediaInfo ms_mediaSelectedInfo = mediaSelectedList.get(i);
            if (i == 0) {
                clipStart = 0;
            }
            String filePath = ms_mediaSelectedInfo.getFilePath();
            // An empty path, a missing file or a file of 20 bytes or less is replaced by the
            // bundled black image, so a broken item still takes a slot on the track.
            if (TextUtils.isEmpty(filePath)) {
                filePath = "assets:/black.jpg";
            } else {
                File file = new File(filePath);
                if (!file.exists() || file.length() <= 20) {
                    filePath = "assets:/black.jpg";
                }
            }
            // Video items (type 1). The first clip is appended; later ones are inserted at the
            // running clipStart.
            if (ms_mediaSelectedInfo.getFileType() == 1) {
                if (clipStart > 0) {
                    clip = m_videoTrack.addClip(filePath, clipStart);
                } else {
                    clip = m_videoTrack.appendClip(filePath);

                }
                float startPosition = ms_mediaSelectedInfo.getStartPosition();
                if(startPosition > 0 && clip != null &&  ms_mediaSelectedInfo.getDuration() > 0){
                    // Trim points are duration × position × 10; for example duration 10000 with
                    // startPosition 20 gives a trim-in of 2,000,000. A position of 0, or a
                    // duration of 0 or less, leaves that end of the source untrimmed.
                    clip.changeTrimInPoint((long)(ms_mediaSelectedInfo.getDuration() * startPosition * 10), true);
                }
                float endPosition = ms_mediaSelectedInfo.getEndPosition();
                if(endPosition > 0 && clip != null &&  ms_mediaSelectedInfo.getDuration() > 0){
                    clip.changeTrimOutPoint((long)(ms_mediaSelectedInfo.getDuration() * endPosition*10), true);
                }
                if(clip != null) {

                    // Speed is applied after trimming, so the clip's length on the timeline
                    // becomes the trimmed span divided by speed.
                    clip.changeSpeed(ms_mediaSelectedInfo.getSpeed());
                    clip.setVolumeGain(ms_mediaSelectedInfo.getVolumeLeft(), ms_mediaSelectedInfo.getVolumeRight());
                    // Reversed clips are muted, overriding the item's own volume set just above.
                    if (ms_mediaSelectedInfo.isPlayInReverse()) {
                        clip.setPlayInReverse(true);
                        clip.setVolumeGain(0,0);
                    }
                }
                // The next start is estimated from positions, duration and speed, then replaced by
                // the clip's real out point. If the item has no duration and the timeline already
                // has length, clipStart jumps to the timeline's end.
                long duration = getInstance().getDuration();
                if(ms_mediaSelectedInfo.getDuration() > 0 || duration <= 0) {
                    duration = (long) (clipStart + ((long) (endPosition * ms_mediaSelectedInfo.getDuration() * 10) - (long) (startPosition * ms_mediaSelectedInfo.getDuration() * 10)) / ms_mediaSelectedInfo.getSpeed());
                    if (clip != null) {
                        duration = clip.getOutPoint();
                    }
                }
                clipStart = duration;
            } else if (ms_mediaSelectedInfo.getFileType() == 0) {
                if (clipStart > 0) {
                    clip = m_videoTrack.addClip(filePath, clipStart, 0, (long) (ms_mediaSelectedInfo.getImageTime() * 1000000 / ms_mediaSelectedInfo.getSpeed()));
                } else {
                    clip = m_videoTrack.appendClip(filePath, 0, (long) (ms_mediaSelectedInfo.getImageTime() * 1000000 / ms_mediaSelectedInfo.getSpeed()));
                }


                ImageShowAreaInfo imageShowAreaInfo = ms_mediaSelectedInfo.getmImageShowAreaInfo();
                if (imageShowAreaInfo != null) {
                    if (clip != null) {
                        // Show-all pins the same full rect as start and end with motion mode 0.
                        // Otherwise the start rect is used, and only when the item is running does
                        // the end rect become the target with mode 2; animation is enabled only
                        // for running items.
                        if (imageShowAreaInfo.isShowAll()) {
                            clip.setImageMotionROI(imageShowAreaInfo.getAllRectF(), imageShowAreaInfo.getAllRectF());
                            clip.setImageMotionMode(0);
                        } else {
                            clip.setImageMotionROI(imageShowAreaInfo.getStartRectF(), imageShowAreaInfo.getStartRectF());
                            if (imageShowAreaInfo.isRunning()) {
                                clip.setImageMotionROI(imageShowAreaInfo.getStartRectF(), imageShowAreaInfo.getEndRectF());
                                clip.setImageMotionMode(2);
                            }
                        }
                        clip.setImageMotionAnimationEnabled(imageShowAreaInfo.isRunning());
                    }

                } else {
                    // Items without a display area take the clip's default ROI and animation state
                    // and store it on the item, so later edits start from what the SDK chose.
                    // Reverse playback of images is applied only on this branch.
                    imageShowAreaInfo = new ImageShowAreaInfo();
                    if (clip != null) {
                        imageShowAreaInfo.setStartRectF(clip.getStartROI());
                        imageShowAreaInfo.setEndRectF(clip.getEndROI());
                        imageShowAreaInfo.setRunning(clip.getImageMotionAnimationEnabled());
                        ms_mediaSelectedInfo.setmImageShowAreaInfo(imageShowAreaInfo);

                        if (ms_mediaSelectedInfo.isPlayInReverse()) {
                            clip.setPlayInReverse(true);
                            clip.setVolumeGain(0,0);
                        }
                    }
                }


                // Same fallback-then-real-out-point rule as for video items.
                clipStart += (long) (ms_mediaSelectedInfo.getImageTime() * 1000000 / ms_mediaSelectedInfo.getSpeed());
                if (clip != null) {
                    clipStart = clip.getOutPoint();
                }
            }

            if (clip != null) {
                // Background mode 1 is set only when changeSize is false. Effects and rotation are
                // then applied to the clip just added, not to clip 0.
                if (!changeSize) {
                    clip.setSourceBackgroundMode(1);
                }
                addVideoClipFx(ms_mediaSelectedInfo, clip);
                //设置角度
                setExtraVideoRotation(clip,ms_mediaSelectedInfo.getRotation());
            }
        }

    }

    /**
     * 给该片段添加特效
     *
     * @param ms_mediaSelectedInfo
     * @param clip
     */
    public static void addVideoClipFx(MSMediaInfo ms_mediaSelectedInfo, NvsVideoClip clip) {
        // Clears every effect on the clip first, so calling it again with the same list does not
        // duplicate effects. It returns after the clear when the item has no effects, which leaves
        // the clip bare.
        clip.removeAllFx();
        List<TransferFxDTO> videoFxList = ms_mediaSelectedInfo.getVideoFxList();
        if (videoFxList == null || videoFxList.isEmpty()) {
            return;
        }
        for (TransferFxDTO transferFxDTO : videoFxList) {
            addVideoFxItem(clip, transferFxDTO);
        }
    }


    /**
     * 添加视频特效
     *
     * @param videoClip
     * @param transferFxDTO
     */
    public static void addVideoFxItem(NvsVideoClip videoClip, TransferFxDTO transferFxDTO) {
        // Type 1 adds a Color Property built-in with brightness, saturation and contrast; type 2
        // adds a Transform 2D with scale and translation; type 3 adds a packaged effect. Any other
        // type adds nothing, and a failed append is skipped without error.
        if (transferFxDTO.getFxType() == 1) {
            //内置特效 adjust
            NvsVideoFx nvsVideoFx = videoClip.appendBuiltinFx("Color Property");
            if (nvsVideoFx != null) {
                nvsVideoFx.setFloatVal("Brightness", transferFxDTO.getBrightness());
                nvsVideoFx.setFloatVal("Saturation", transferFxDTO.getSaturation());
                nvsVideoFx.setFloatVal("Contrast", transferFxDTO.getContrast());
            }
        } else if (transferFxDTO.getFxType() == 2) {
            NvsVideoFx nvsVideoFx = videoClip.appendBuiltinFx("Transform 2D");
            if (nvsVideoFx != null) {
                nvsVideoFx.setFloatVal("Scale X", transferFxDTO.getScaleX());
                nvsVideoFx.setFloatVal("Scale Y", transferFxDTO.getScaleY());
                nvsVideoFx.setFloatVal("Trans X", transferFxDTO.getTransX());
                nvsVideoFx.setFloatVal("Trans Y", transferFxDTO.getTransY());
            }
        } else if (transferFxDTO.getFxType() == 3) {
            //自定义特效
            if (!TextUtils.isEmpty(transferFxDTO.getVideofxPath())) {
                videoClip.appendPackagedFx(transferFxDTO.getFxPackageId());
            }
        }
    }


    public void initNoThemePlayer(ArrayList<MSMediaInfo> mediaSelectedList) {
        // Single-item preview without a theme: initChild uses only the first list entry and
        // removes the theme. An empty or null list fails here, and all three tracks are used
        // without null checks afterwards.
        initChild(mediaSelectedList.get(0));
        addBackMusic();
        initSticky();
        initCaption();
        boolean msOriginal = EditDataManager.getInstance().getEditData().isMSOriginal();
        float original = EditDataManager.getInstance().getEditData().getOriginal();
        float music = EditDataManager.getInstance().getEditData().getMusic();
        float voice = EditDataManager.getInstance().getEditData().getVoice();
        float left = (msOriginal ? 1 : 2) * original;
        float right = (!msOriginal ? 2 : 1) * original;
        getInstance().getM_videoTrack().setVolumeGain(left, right);
        List<AduioInfo> mutilMusics = EditDataManager.getInstance().getEditData().getMutilMusics();
        if (EditDataManager.getInstance().getEditData().getSingleMusic() != null
                || (mutilMusics != null && mutilMusics.size() > 0)) {
            getInstance().getM_audioTrack().setVolumeGain(music, music);
        } else {
            getInstance().getM_timeline().setThemeMusicVolumeGain(music, music);
        }

        getInstance().getM_dubbing_audioTrack().setVolumeGain(voice, voice);
    }


    public void initSplashPlayer(ArrayList<MSMediaInfo> mediaSelectedList) {
        // Passes changeSize true, so clips keep their default background mode; there is no
        // addTheme call, and init has already removed any theme.
        init(mediaSelectedList, true);
        addBackMusic();
        initSticky();
        initCaption();
        boolean msOriginal = EditDataManager.getInstance().getEditData().isMSOriginal();
        float original = EditDataManager.getInstance().getEditData().getOriginal();
        float music = EditDataManager.getInstance().getEditData().getMusic();
        float voice = EditDataManager.getInstance().getEditData().getVoice();
        float left = (msOriginal ? 1 : 2) * original;
        float right = (!msOriginal ? 2 : 1) * original;
        getInstance().getM_videoTrack().setVolumeGain(left, right);
        List<AduioInfo> mutilMusics = EditDataManager.getInstance().getEditData().getMutilMusics();
        if (EditDataManager.getInstance().getEditData().getSingleMusic() != null
                || (mutilMusics != null && mutilMusics.size() > 0)) {
            getInstance().getM_audioTrack().setVolumeGain(music, music);
        } else {
            getInstance().getM_timeline().setThemeMusicVolumeGain(music, music);
        }

        getInstance().getM_dubbing_audioTrack().setVolumeGain(voice, voice);
    }

    public void initPosterPlayer(ArrayList<MSMediaInfo> mediaSelectedList) {
        // Unlike the other builders this one returns before stickers and gains when there is no
        // edit data, though initCaption above still reads it.
        init(mediaSelectedList, true);
        addTheme();
        initCaption();

        if (EditDataManager.getInstance().getEditData() == null) {
            return;
        }
        initSticky();
        boolean msOriginal = EditDataManager.getInstance().getEditData().isMSOriginal();
        float original = EditDataManager.getInstance().getEditData().getOriginal();
        float music = EditDataManager.getInstance().getEditData().getMusic();
        float voice = EditDataManager.getInstance().getEditData().getVoice();

        float left = (msOriginal ? 1 : 2) * original;
        float right = (!msOriginal ? 2 : 1) * original;
        getInstance().getM_videoTrack().setVolumeGain(left, right);
        List<AduioInfo> mutilMusics = EditDataManager.getInstance().getEditData().getMutilMusics();
        if (EditDataManager.getInstance().getEditData().getSingleMusic() != null
                || (mutilMusics != null && mutilMusics.size() > 0)) {
            getInstance().getM_audioTrack().setVolumeGain(music, music);
        } else {
            getInstance().getM_timeline().setThemeMusicVolumeGain(music, music);
        }

        getInstance().getM_dubbing_audioTrack().setVolumeGain(voice, voice);
    }


    /**
     * 初始化配音
     */
    public void addAudio() {
        // Rebuilds the dubbing track from the edit data's dubbing list. Entries whose file is
        // missing or path empty are skipped by addNvsAudioClip, and every added clip gets its
        // stored audio effect and channel gains.
        if (m_dubbing_audioTrack == null) {
            return;
        }
        m_dubbing_audioTrack.removeAllClips();
        List<AduioInfo> dubbingAudioList = EditDataManager.getInstance().getEditData().getDubbingAudioList();
        if (dubbingAudioList != null) {
            for (int i = 0; i < dubbingAudioList.size(); i++) {
                AduioInfo aduioInfo = dubbingAudioList.get(i);
                NvsAudioClip nvsAudioClip = addNvsAudioClip(aduioInfo);
                if(nvsAudioClip != null){
                    nvsAudioClip.appendFx(aduioInfo.getAudioFx());
                    nvsAudioClip.setVolumeGain(aduioInfo.getVolumeLeft(), aduioInfo.getVolumeRight());
                }

            }
        }
    }

    /**
     * 设置原声
     *
     * @param leftVolume
     */
    public void setChildVolume(float leftVolume) {
        // Sets the volume of clip 0 only, with the same value on both channels; a missing clip or
        // an SDK exception leaves the volume unchanged.
        if (m_videoTrack == null) {
            return;
        }
        NvsVideoClip videoClipByIndex = null;
        try {
            videoClipByIndex = m_videoTrack.getClipByIndex(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (videoClipByIndex == null) {
            return;
        }

        videoClipByIndex.setVolumeGain(leftVolume, leftVolume);
    }

    /**
     * 初始化动态贴纸.
     */
    public void initSticky() {
        // Removes every animated sticker from the timeline, then recreates each one from the edit
        // data. Edits made on the timeline but not saved to StickyInfo are lost.
        NvsTimeline timeline = getInstance().getM_timeline();
        if (timeline == null) {
            return;
        }
        NvsTimelineAnimatedSticker timelineAnimatedSticker = timeline.getFirstAnimatedSticker();
        // The first sticker is fetched again after each removal because removing a sticker can
        // break a walk through next links.
        while (timelineAnimatedSticker != null) {
            timeline.removeAnimatedSticker(timelineAnimatedSticker);
            timelineAnimatedSticker = timeline.getFirstAnimatedSticker();
        }
        List<StickyInfo> stickyStyleInfos = EditDataManager.getInstance().getEditData().getStickyStyleInfos();
        if (stickyStyleInfos != null) {
            if (stickyStyleInfos.size() > 0) {
                List<StickyInfo> wrongStickys = new ArrayList<>();
                for (int i = 0; i < stickyStyleInfos.size(); i++) {
                    StickyInfo stickyInfo = stickyStyleInfos.get(i);
                    NvsTimelineAnimatedSticker imageSticker = null;
                    if (stickyInfo.isCustom()) {
                        String stickyPath = stickyInfo.getStickyPath();
                        File stickFile = new File(stickyPath);
                        // Custom stickers whose file is gone are collected and left out; they are
                        // removed from the stored list after the loop so indices stay stable while
                        // iterating.
                        if (!stickFile.exists()) {
                            wrongStickys.add(stickyInfo);
                            continue;
                        }
                        imageSticker = getInstance().addCustomAnimatedSticker(stickyInfo.getSticky_id(), stickyPath, stickyInfo.getStartTime(), stickyInfo.getDurtion());
                    } else {
                        imageSticker = getInstance().addAnimatedSticker(stickyInfo.getSticky_id(), stickyInfo.getStartTime(), stickyInfo.getDurtion());
                    }
                    if (imageSticker != null) {
                        // Sticker audio is touched only when the sticker has sound: music state 1
                        // plays it at full gain, any other value mutes it.
                        if(imageSticker.hasAudio()){
                            if (stickyInfo.getMusicState() == 1) {
                                imageSticker.setVolumeGain(1,1);
                            } else {
                                imageSticker.setVolumeGain(0,0);
                            }
                        }

                        imageSticker.setTranslation(stickyInfo.getTranslation());
                        imageSticker.setScale(stickyInfo.getScale());
                        imageSticker.setHorizontalFlip(stickyInfo.isFlip());
                        imageSticker.setRotationZ(stickyInfo.getRotation());
                    }
                }
                //移除不存在的自定义贴纸
                if(wrongStickys.size() > 0){
                    stickyStyleInfos.removeAll(wrongStickys);
                }



            }
        }
    }

    /**
     * 初始化字幕
     */
    private void initCaption() {
        // Captions are fully rebuilt: every timeline caption is removed first, then each stored
        // CaptionstyleInfo is added back through initCaptionstyleInfo.
        if (m_timeline == null) {
            return;
        }
        removeAllCaption();
        List<CaptionstyleInfo> captionstyleInfos = EditDataManager.getInstance().getEditData().getCaptionstyleInfos();
        if (captionstyleInfos != null) {
            for (int i = 0; i < captionstyleInfos.size(); i++) {
                CaptionstyleInfo info = captionstyleInfos.get(i);
                initCaptionstyleInfo(info);
            }
        }
    }

    private void removeAllCaption() {
        // Takes the first caption again after each removal instead of walking next links on a list
        // that is shrinking.
        NvsTimelineCaption firstCaption = m_timeline.getFirstCaption();
        while (firstCaption != null) {
            m_timeline.removeCaption(firstCaption);
            firstCaption = m_timeline.getFirstCaption();
        }
    }

    /**
     * Replaces all captions with template captions; a null list leaves the timeline with none.
     */
    public void initThemplateCaption(List<CaptionstyleInfo> list) {
        removeAllCaption();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                initThemplateCaption(list.get(i));
            }
        }
    }

    /**
     * 初始化字幕
     */
    private NvsTimelineCaption initThemplateCaption(CaptionstyleInfo info) {
        // Turns template percentages into absolute times on the current timeline and writes them
        // back into the info, so the info then holds microseconds.
        if (m_timeline == null) {
            return null;
        }
        if (info == null) {
            return null;
        }
        // Seeks to 0 before adding, so the preview shows the start of the timeline after captions
        // are replaced.
        setTimeLine(0);
        // Positions are percentages of timeline duration: with 10,000,000 µs, start 20 and end 80
        // the caption runs from 2,000,000 to 8,000,000.
        info.setStartTime(info.getStartPosition() * getDuration() / 100);
        info.setEndTime(info.getEndPosition() * getDuration() / 100);
        NvsTimelineCaption timelineCaption = m_timeline.addCaption(
                info.getText(), info.getStartTime(), info.getEndTime(), null);
        if (timelineCaption != null) {
            timelineCaption.changeOutPoint(info.getEndTime());
            String captionStyleId = info.getCaptionStyleId();
            // Only a non-empty style id is applied; the caption builders below check only for
            // null.
            if (!TextUtils.isEmpty(captionStyleId)) {
                timelineCaption.applyCaptionStyle(captionStyleId);
            }
            timelineCaption.setFontSize(info.getFontSize());
            timelineCaption.setTextColor(info.getTextColor());
            timelineCaption.setTextAlignment(info.getEditTextState());
            timelineCaption.setDrawOutline(info.isHaveStroke());
            timelineCaption.setOutlineWidth(info.getTextStorkeWidth());
            timelineCaption.setOutlineColor(info.getOutlineColor());
            timelineCaption.setCaptionTranslation(info.getmCaptionTranslation());
            timelineCaption.setBold(info.isBold());
            timelineCaption.setItalic(info.isItalic());
            timelineCaption.setDrawShadow(info.isDrawShadow());
            // Shadowed captions get a fixed 3,3 offset in the grey parsed in the constructor.
            if (info.isDrawShadow()) {
                timelineCaption.setShadowOffset(new PointF(3, 3));
                timelineCaption.setShadowColor(shadowColor);
            }
        }
        return timelineCaption;
    }

    /**
     * 添加模板
     */
    public void addTheme() {
        // Applies the installed theme, or removes any theme when none is set, and then rebuilds
        // background music, which also decides whether theme music is audible.
        if (m_timeline == null) {
            return;
        }
        NvsTimeline timeline = m_timeline;
        // The null check is covered by TextUtils.isEmpty, which also treats null as empty.
        if (currentTheme != null && !TextUtils.isEmpty(currentTheme)) {
            timeline.applyTheme(currentTheme);
            setThemeCaptionTitleAndTrailer();
        } else {
            timeline.removeCurrentTheme();
        }
        addBackMusic();
    }

    /**
     * Sets the title or trailer caption text only when the applied theme produced such a caption,
     * and applies the theme again after each text change with the same theme id.
     */
    private void setThemeCaptionTitleAndTrailer() {
        //是否存在片头
        if (isHasThemeCaptionTitle()) {
            m_timeline.setThemeTitleCaptionText("示例应用，简单做视频");
            m_timeline.applyTheme(currentTheme);
        }
        //是否存在片尾
        if (isHasThemeCaptionTrailer()) {
            m_timeline.setThemeTrailerCaptionText("示例应用，简单做视频");
            m_timeline.applyTheme(currentTheme);
        }
    }

    /**
     * Scans forward from the first caption for one with category 2 and theme role 1; no captions
     * gives false.
     */
    private boolean isHasThemeCaptionTitle() {
        NvsTimelineCaption nvsTimelineCaption = m_timeline.getFirstCaption();
        while (nvsTimelineCaption != null) {
            if (nvsTimelineCaption.getCategory() == 2
                    && nvsTimelineCaption.getRoleInTheme() == 1) {
                return true;
            }
            nvsTimelineCaption = m_timeline.getNextCaption(nvsTimelineCaption);
        }
        return false;
    }

    /**
     * Same test with theme role 2, scanned backward from the last caption.
     */
    private boolean isHasThemeCaptionTrailer() {
        NvsTimelineCaption nvsTimelineCaption = m_timeline.getLastCaption();
        while (nvsTimelineCaption != null) {
            if (nvsTimelineCaption.getCategory() == 2
                    && nvsTimelineCaption.getRoleInTheme() == 2) {
                return true;
            }
            nvsTimelineCaption = m_timeline.getPrevCaption(nvsTimelineCaption);
        }
        return false;
    }

    /**
     * Reads the transition after clip 0 when a theme is set. It returns null when there is no
     * transition; if an exception is thrown after the object is created, the partly filled info is
     * returned.
     */
    public VideoTransitionInfo getThemeTransition() {
        if (currentTheme == null) {
            return null;
        }
        VideoTransitionInfo videoTransitionInfo = null;
        try {
            NvsVideoTransition transitionBySourceClipIndex = m_videoTrack.getTransitionBySourceClipIndex(0);
            if (transitionBySourceClipIndex == null) {
                return null;
            }
            videoTransitionInfo = new VideoTransitionInfo();
            videoTransitionInfo.setId(transitionBySourceClipIndex.getVideoTransitionPackageId());
            videoTransitionInfo.setType(transitionBySourceClipIndex.getVideoTransitionType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoTransitionInfo;
    }

    /**
     * Describes clip 0 when it is the theme's title (role 1). Its out point is its length because
     * the first clip starts at 0, and it is divided by 1000. An empty track or any SDK exception
     * gives null.
     */
    public MSMediaInfo getThemeTitles() {
        try {
            NvsVideoClip clipByIndex = m_videoTrack.getClipByIndex(0);
            if (clipByIndex.getRoleInTheme() == 1) {
                MSMediaInfo msMediaInfo = new MSMediaInfo();
                msMediaInfo.setDuration(clipByIndex.getOutPoint() / 1000);
                msMediaInfo.setFilePath(clipByIndex.getFilePath());
                int videoType = clipByIndex.getVideoType();
                // SDK video type 0 maps to media file type 1 and anything else to 0, matching the
                // file-type codes init uses.
                msMediaInfo.setFileType((videoType == 0 ? 1 : 0));
                return msMediaInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Describes the last clip when it is the theme's trailer (role 2); its length is out point
     * minus in point, divided by 1000.
     */
    public MSMediaInfo getThemeTrailer() {
        try {
            int clipCount = m_videoTrack.getClipCount();
            NvsVideoClip clipByIndex = m_videoTrack.getClipByIndex(clipCount - 1);
            if (clipByIndex.getRoleInTheme() == 2) {
                MSMediaInfo msMediaInfo = new MSMediaInfo();
                msMediaInfo.setDuration((clipByIndex.getOutPoint() - clipByIndex.getInPoint()) / 1000);
                msMediaInfo.setFilePath(clipByIndex.getFilePath());
                int videoType = clipByIndex.getVideoType();
                msMediaInfo.setFileType((videoType == 0 ? 1 : 0));
                return msMediaInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works out the transition for each clip boundary and applies it to the video track. Boundary
     * i uses the transition of item i in a working list made of the media items plus any theme
     * title and trailer items.
     */
    public void initVideoTransition() {
        if (m_videoTrack == null) {
            return;
        }
        List<MSMediaInfo> mediaSelectedList = EditDataManager.getInstance().getEditData().getMsMediaInfoList();
        if (mediaSelectedList == null || mediaSelectedList.isEmpty()) {
            return;
        }
        List<MSMediaInfo> newmediaSelectedList = new ArrayList<>();
        // Shallow copy: it is a new list, but setting transitions on its items changes the same
        // MSMediaInfo objects held by the edit data.
        newmediaSelectedList.addAll(mediaSelectedList);
        boolean isHasTitle = false;
        int clipCount = m_videoTrack.getClipCount();
        boolean isNeedCheckChangeThransition = EditDataManager.getInstance().getEditData().isNeedCheckChangeThransition();
        ThemeInfo themeInfo = EditDataManager.getInstance().getEditData().getThemeInfo();
        // When a recheck is requested, each item except the last takes the saved transition at its
        // index, or else the theme or default transition. The flag is then cleared so the next
        // call keeps these choices.
        if (isNeedCheckChangeThransition) {
            List<VideoTransitionInfo> videoTransitionList = EditDataManager.getInstance().getEditData().getVideoTransitionList();
            MSMediaInfo msMediaInfo = getThemeTitles();
            if (msMediaInfo != null) {
                isHasTitle = true;
                newmediaSelectedList.add(0, msMediaInfo);
            }
            MSMediaInfo msMediaInfo1 = getThemeTrailer();
            if (msMediaInfo1 != null) {
                newmediaSelectedList.add(msMediaInfo1);
            }
            // Loop stops one short of the end because the last item has no following clip. For
            // example [title, a, b, c, trailer] assigns four transitions.
            for (int i = 0; i < newmediaSelectedList.size() - 1; i++) {
                MSMediaInfo mediaInfo = newmediaSelectedList.get(i);
                if (videoTransitionList != null && !videoTransitionList.isEmpty() && i<videoTransitionList.size()) {
                    mediaInfo.setVideoTransitionInfo(videoTransitionList.get(i));
                } else {
                    if(themeInfo != null) {
                        mediaInfo.setVideoTransitionInfo(VideoTransitionInfo.createThemeThransition());
                    }else{
                        mediaInfo.setVideoTransitionInfo(VideoTransitionInfo.createDefaultThransition());
                    }
                }
            }
            // The title's transition is stored separately because the title clip is not in the
            // edit data's media list.
            if (isHasTitle) {
                EditDataManager.getInstance().getEditData().setThemeVideoTransition(newmediaSelectedList.get(0).getVideoTransitionInfo());
            }
            EditDataManager.getInstance().getEditData().setNeedCheckChangeThransition(false);
        }else{
            // Without a recheck only the title is rebuilt, using the stored theme transition or
            // else the theme default.
            MSMediaInfo msMediaInfo = getThemeTitles();
            if (msMediaInfo != null) {
                VideoTransitionInfo themeTransition = EditDataManager.getInstance().getEditData().getThemeVideoTransition();
                if(themeTransition!= null) {
                    msMediaInfo.setVideoTransitionInfo(themeTransition);
                }else{
                    msMediaInfo.setVideoTransitionInfo(VideoTransitionInfo.createThemeThransition());
                }
                newmediaSelectedList.add(0, msMediaInfo);
            }
        }
        // With clipCount clips there are clipCount−1 boundaries. Type 2 installs a packaged
        // transition and type 3 leaves the theme's own transition; any other type is set as a
        // built-in by id.
        for (int i = 0; i < clipCount - 1; i++) {
            NvsVideoClip nvsVideoClip = m_videoTrack
                    .getClipByIndex(i);
            if (i < newmediaSelectedList.size()) {
                VideoTransitionInfo videoTransitionInfo = newmediaSelectedList.get(i).getVideoTransitionInfo();
                if (videoTransitionInfo.getType() == 2) {
                    m_videoTrack.setPackagedTransition(i, videoTransitionInfo.getId());
                } else if(videoTransitionInfo.getType() == 3){
                    //模板转场
                }else{
                    m_videoTrack.setBuiltinTransition(i, videoTransitionInfo.getId());
                }
            }
        }
    }
    /**
     * Marks every item, title and trailer included, with the theme transition except the last,
     * which gets the default. It only updates data objects and does not touch the video track.
     */
    public void changeThemeVideoTransition(EditData editData) {
        if (m_videoTrack == null) {
            return;
        }
        List<MSMediaInfo> mediaSelectedList = EditDataManager.getInstance().getEditData().getMsMediaInfoList();
        if (mediaSelectedList == null || mediaSelectedList.isEmpty()) {
            return;
        }
        List<MSMediaInfo> newmediaSelectedList = new ArrayList<>();
        newmediaSelectedList.addAll(mediaSelectedList);
        boolean isHasTitle = false;
        MSMediaInfo msMediaInfo = getThemeTitles();
        if (msMediaInfo != null) {
            isHasTitle = true;
            newmediaSelectedList.add(0, msMediaInfo);
        }
        MSMediaInfo msMediaInfo1 = getThemeTrailer();
        if (msMediaInfo1 != null) {
            newmediaSelectedList.add(msMediaInfo1);
        }
        for (int i = 0; i < newmediaSelectedList.size(); i++) {
            MSMediaInfo mediaInfo = newmediaSelectedList.get(i);
            mediaInfo.setVideoTransitionInfo(VideoTransitionInfo.createThemeThransition());
            if(i == newmediaSelectedList.size()-1) {
                mediaInfo.setVideoTransitionInfo(VideoTransitionInfo.createDefaultThransition());
            }
        }
        if (isHasTitle) {
            EditDataManager.getInstance().getEditData().setThemeVideoTransition(newmediaSelectedList.get(0).getVideoTransitionInfo());
        }
    }

    /**
     * Previews one transition: it sets the transition after clip index, seeks near the clip's end
     * and plays across the boundary. It re-reads video track 0 into m_videoTrack first, so a null
     * result leaves the track reference null.
     */
    public void initChildTranPlayer(int index, VideoTransitionInfo videoTransition) {
        m_videoTrack = m_timeline
                .getVideoTrackByIndex(0);
        if (m_videoTrack == null) {
            return;
        }
        NvsVideoClip videoClipByIndex = m_videoTrack.getClipByIndex(index);
        if (videoClipByIndex == null) {
            return;
        }
        long inPoint = videoClipByIndex.getInPoint();
        long outPoint = videoClipByIndex.getOutPoint();

        // Type 3 clears any packaged transition and applies the theme again so the theme's
        // transition returns; a null transition sets a built-in with no id.
        if (videoTransition != null) {
            if (videoTransition.getType() == 2) {
                m_videoTrack.setPackagedTransition(index, videoTransition.getId());
            } else if(videoTransition.getType() == 3){
                //模板转场
                m_videoTrack.setPackagedTransition(index, "");
                if (m_timeline != null) {
                    m_timeline.applyTheme(currentTheme);
                }
            }else{
                m_videoTrack.setBuiltinTransition(index, videoTransition.getId());
            }
        } else {
            m_videoTrack.setBuiltinTransition(index, null);
        }
        // Starts one second before the clip's out point, but not before its in point, and plays
        // until one second after the out point. For example in 3,000,000 and out 5,000,000 gives
        // 4,000,000 to 6,000,000, while a half-second clip from 0 starts at 0.
        long currentPosition = outPoint-1000000;
        if(currentPosition < inPoint){
            currentPosition = inPoint;
        }
        setTimeLine(currentPosition);
        setPlayTime(currentPosition, outPoint+1000000);
        start();
    }

    /**
     * Builds a single-clip preview on cleared tracks, creating any missing track. Child mode is
     * set before the timeline check, so it holds even when the method returns early.
     */
    private void initChild(MSMediaInfo ms_mediaSelectedInfo) {
        isChildPlayer = true;
        if (m_timeline == null) {
            return;
        }
        if (m_videoTrack == null) {
            m_videoTrack = m_timeline.appendVideoTrack();
        }
        if (m_audioTrack == null) {
            m_audioTrack = m_timeline.appendAudioTrack();
        }
        if (m_dubbing_audioTrack == null) {
            m_dubbing_audioTrack = m_timeline.appendAudioTrack();
        }
        m_timeline.removeCurrentTheme();
        m_audioTrack.removeAllClips();
        m_dubbing_audioTrack.removeAllClips();
        m_videoTrack.removeAllClips();
        m_streamingContext.removeAllCaptureVideoFx();
        NvsVideoClip nvsVideoClip = null;
        if (ms_mediaSelectedInfo == null) {
            return;
        }
        if (ms_mediaSelectedInfo.getFileType() == 1) {
            // The stored play window end is scaled by speed so it matches timeline time: 6,000,000
            // at speed 2 becomes 3,000,000. It is divided again on every call.
            endTime = (long)(endTime / ms_mediaSelectedInfo.getSpeed());
            nvsVideoClip = m_videoTrack.appendClip(ms_mediaSelectedInfo.getFilePath());
            if(nvsVideoClip == null){
                return;
            }
            if(ms_mediaSelectedInfo.getStartPosition() > 0 && nvsVideoClip != null
                    &&  ms_mediaSelectedInfo.getDuration() > 0){
                // The clip is widened to the full source, trim-in 0 and trim-out duration × 1000,
                // rather than the item's positions, so the whole file is previewed.
                nvsVideoClip.changeTrimInPoint(0, true);
            }
            if(ms_mediaSelectedInfo.getEndPosition() > 0 && nvsVideoClip != null
                    &&  ms_mediaSelectedInfo.getDuration() > 0){
                nvsVideoClip.changeTrimOutPoint(ms_mediaSelectedInfo.getDuration()*1000, true);
            }
            if(nvsVideoClip != null) {
                nvsVideoClip.changeSpeed(ms_mediaSelectedInfo.getSpeed());
                nvsVideoClip.setVolumeGain(ms_mediaSelectedInfo.getVolumeLeft(), ms_mediaSelectedInfo.getVolumeRight());
            }
        } else if (ms_mediaSelectedInfo.getFileType() == 0) {
            nvsVideoClip = m_videoTrack.appendClip(ms_mediaSelectedInfo.getFilePath(), 0, (long) (ms_mediaSelectedInfo.getImageTime() * 1000000 / ms_mediaSelectedInfo.getSpeed()));
            if(nvsVideoClip == null){
                return;
            }

            ImageShowAreaInfo imageShowAreaInfo = ms_mediaSelectedInfo.getmImageShowAreaInfo();
            if (imageShowAreaInfo != null) {
                if (nvsVideoClip != null) {
                    if (imageShowAreaInfo.isShowAll()) {
                        nvsVideoClip.setImageMotionROI(imageShowAreaInfo.getAllRectF(), imageShowAreaInfo.getAllRectF());
                        nvsVideoClip.setImageMotionMode(0);
                    } else {
                        nvsVideoClip.setImageMotionROI(imageShowAreaInfo.getStartRectF(), imageShowAreaInfo.getStartRectF());
                        if (imageShowAreaInfo.isRunning()) {
                            nvsVideoClip.setImageMotionROI(imageShowAreaInfo.getStartRectF(), imageShowAreaInfo.getEndRectF());
                            nvsVideoClip.setImageMotionMode(2);
                        }
                    }
                    nvsVideoClip.setImageMotionAnimationEnabled(imageShowAreaInfo.isRunning());
                }

            } else {
                imageShowAreaInfo = new ImageShowAreaInfo();
                if (nvsVideoClip != null) {
                    imageShowAreaInfo.setStartRectF(nvsVideoClip.getStartROI());
                    imageShowAreaInfo.setEndRectF(nvsVideoClip.getEndROI());
                    imageShowAreaInfo.setRunning(nvsVideoClip.getImageMotionAnimationEnabled());
                    ms_mediaSelectedInfo.setmImageShowAreaInfo(imageShowAreaInfo);
                }
            }
        }
        if (nvsVideoClip == null) {
            return;
        }
        addVideoClipFx(ms_mediaSelectedInfo, nvsVideoClip);
        // This overload rotates clip 0, which is the clip just added because the track was
        // cleared.
        setExtraVideoRotation(ms_mediaSelectedInfo.getRotation());
    }


    /**
     * Same single-clip preview as initChild, but all tracks and the context must already exist;
     * otherwise it only sets child mode and returns. It also sets background mode 1 on the clip.
     */
    public void initChildPlayer(MSMediaInfo ms_mediaSelectedInfo) {
        isChildPlayer = true;
        if (m_timeline == null || m_audioTrack == null || m_dubbing_audioTrack == null || m_videoTrack == null
                || m_streamingContext == null) {
            return;
        }
        m_timeline.removeCurrentTheme();
        m_audioTrack.removeAllClips();
        m_dubbing_audioTrack.removeAllClips();
        m_videoTrack.removeAllClips();
        m_streamingContext.removeAllCaptureVideoFx();
        NvsVideoClip nvsVideoClip = null;
        if (ms_mediaSelectedInfo == null) {
            return;
        }
        if (ms_mediaSelectedInfo.getFileType() == 1) {
            endTime = (long)(endTime / ms_mediaSelectedInfo.getSpeed());
            nvsVideoClip = m_videoTrack.appendClip(ms_mediaSelectedInfo.getFilePath());
            if(nvsVideoClip == null){
                return;
            }
            if(ms_mediaSelectedInfo.getStartPosition() > 0 && nvsVideoClip != null
                    &&  ms_mediaSelectedInfo.getDuration() > 0){
                nvsVideoClip.changeTrimInPoint(0, true);
            }
            if(ms_mediaSelectedInfo.getEndPosition() > 0 && nvsVideoClip != null
                    &&  ms_mediaSelectedInfo.getDuration() > 0){
                nvsVideoClip.changeTrimOutPoint(ms_mediaSelectedInfo.getDuration()*1000, true);
            }
            if(nvsVideoClip != null) {
                nvsVideoClip.changeSpeed(ms_mediaSelectedInfo.getSpeed());

                nvsVideoClip.setVolumeGain(ms_mediaSelectedInfo.getVolumeLeft(), ms_mediaSelectedInfo.getVolumeRight());
            }
        } else if (ms_mediaSelectedInfo.getFileType() == 0) {
            nvsVideoClip = m_videoTrack.appendClip(ms_mediaSelectedInfo.getFilePath(), 0, (long) (ms_mediaSelectedInfo.getImageTime() * 1000000 / ms_mediaSelectedInfo.getSpeed()));
            if(nvsVideoClip == null){
                return;
            }

            ImageShowAreaInfo imageShowAreaInfo = ms_mediaSelectedInfo.getmImageShowAreaInfo();
            if (imageShowAreaInfo != null) {
                if (nvsVideoClip != null) {
                    if (imageShowAreaInfo.isShowAll()) {
                        nvsVideoClip.setImageMotionROI(imageShowAreaInfo.getAllRectF(), imageShowAreaInfo.getAllRectF());
                        nvsVideoClip.setImageMotionMode(0);
                    } else {
                        nvsVideoClip.setImageMotionROI(imageShowAreaInfo.getStartRectF(), imageShowAreaInfo.getStartRectF());
                        if (imageShowAreaInfo.isRunning()) {
                            nvsVideoClip.setImageMotionROI(imageShowAreaInfo.getStartRectF(), imageShowAreaInfo.getEndRectF());
                            nvsVideoClip.setImageMotionMode(2);
                        }
                    }
                    nvsVideoClip.setImageMotionAnimationEnabled(imageShowAreaInfo.isRunning());
                }

            } else {
                imageShowAreaInfo = new ImageShowAreaInfo();
                if (nvsVideoClip != null) {
                    imageShowAreaInfo.setStartRectF(nvsVideoClip.getStartROI());
                    imageShowAreaInfo.setEndRectF(nvsVideoClip.getEndROI());
                    imageShowAreaInfo.setRunning(nvsVideoClip.getImageMotionAnimationEnabled());
                    ms_mediaSelectedInfo.setmImageShowAreaInfo(imageShowAreaInfo);
                }
            }
        }
        if (nvsVideoClip == null) {
            return;
        }
        nvsVideoClip.setSourceBackgroundMode(1);
        addVideoClipFx(ms_mediaSelectedInfo, nvsVideoClip);
        setExtraVideoRotation(ms_mediaSelectedInfo.getRotation());
    }

    /**
     * Finds the Color Property effect on clip 0, or appends one, so repeated calls reuse one
     * effect and do not stack them. It then seeks to the current position so the preview shows the
     * new colour.
     */
    public void setParams(MSMediaInfo ms_mediaSelectedInfo, TransferFxDTO tempFxDTO) {
        if (m_videoTrack == null) {
            return;
        }
        NvsVideoClip videoClip = m_videoTrack.getClipByIndex(0);
        if (videoClip != null) {
            int count = videoClip.getFxCount();
            NvsVideoFx videoFx = null;
            for (int i = 0; i < count; i++) {
                NvsVideoFx nvsVideoFx = videoClip.getFxByIndex(i);
                String builtinVideoFxName = nvsVideoFx.getBuiltinVideoFxName();
                if ("Color Property".equals(builtinVideoFxName)) {
                    videoFx = nvsVideoFx;
                    break;
                }
            }
            if (videoFx == null) {
                videoFx = videoClip.appendBuiltinFx("Color Property");
            }
            videoFx.setFloatVal("Brightness", tempFxDTO.getBrightness());
            videoFx.setFloatVal("Saturation", tempFxDTO.getSaturation());
            videoFx.setFloatVal("Contrast", tempFxDTO.getContrast());
            setTimeLine();
        }
    }


    /**
     * Changes speed of clip 0 only; an empty track is ignored.
     */
    public void setVideoSpeed(float speed) {
        if (m_videoTrack == null || m_videoTrack.getClipCount() <= 0) {
            return;
        }
        NvsVideoClip videoClipByIndex = m_videoTrack.getClipByIndex(0);
        if (videoClipByIndex == null) {
            return;
        }
        videoClipByIndex.changeSpeed(speed);
    }


    //本地资源
    public void addCaptionStyle() {
        // On a pool thread, removes the previously installed caption style, installs the edit
        // data's caption package and stores its id. It then posts PLAYVIEW so playback restarts
        // from 0 on the main thread.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                ThemeInfo captionInfo = EditDataManager.getInstance().getEditData().getCaptionInfo();
                if (currentCaption != null) {
                    materilManager.uninstallCaption(currentCaption);
                }
                if (captionInfo != null) {
                    StringBuilder captionStyle = materilManager.installCaption(captionInfo.getFilePath(), captionInfo.getLicenseFilePath());
                    currentCaption = captionStyle.toString();
                } else {
                    currentCaption = null;
                }
                materilHandler.sendEmptyMessage(PLAYVIEW);
            }
        });
    }


    /**
     * 加载字幕样式
     *
     * @param captionStyle
     * @param licenseFilePath
     * @param lisenter
     */
    public void addCaptionStyle(final String captionStyle, final String licenseFilePath, final InstallDtoCompleteListener lisenter, final BaseStyleInfo baseStyleInfo) {
        // Installs a caption style package on a pool thread. The listener is called on that worker
        // thread, with a null key when installing fails or throws.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                String strCaptionStyle = null;
                try {
                    StringBuilder sbCaptionStyle = materilManager.installCaption(captionStyle, licenseFilePath);
                    if(sbCaptionStyle != null) {
                        strCaptionStyle = sbCaptionStyle.toString();
                    }
                } catch (Exception e) {

                }

                if (lisenter != null) {
                    lisenter.complete(strCaptionStyle, baseStyleInfo);
                }
            }
        });
    }

    /**
     * 添加贴纸
     *
     * @param stickyPath
     * @param licenseFilePath
     * @param lisenter
     */
    public void addSticky(final String stickyPath, final String licenseFilePath, final InstallCompleteLisenter lisenter) {
        // Installs an animated sticker package on a pool thread; failures and exceptions turn into
        // a null key passed to the listener on the worker thread.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {

                String strCaptionStyle = null;
                try {
                    StringBuilder sbCaptionStyle = materilManager.installAnimatedsticker(stickyPath, licenseFilePath);
                    if(sbCaptionStyle != null){
                        strCaptionStyle = sbCaptionStyle.toString();
                    }
                } catch (Exception e) {

                }
                if (lisenter != null) {
                    lisenter.complete(strCaptionStyle);
                }
            }
        });
    }


    /**
     * 添加贴纸
     *
     * @param stickyPath
     * @param licenseFilePath
     * @param lisenter
     */
    public void addSticky(final String stickyPath, final String licenseFilePath, final InstallDtoCompleteListener lisenter, final BaseStyleInfo baseStyleInfo) {
        // Same as the other overload but also passes baseStyleInfo through to the listener; the
        // result is not checked for null here.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                StringBuilder sbCaptionStyle = materilManager.installAnimatedsticker(stickyPath, licenseFilePath);
                String strCaptionStyle = sbCaptionStyle.toString();

                if (lisenter != null) {
                    lisenter.complete(strCaptionStyle, baseStyleInfo);
                }
            }
        });
    }

    /**
     * 特效安装
     * @param videoFxStyle
     * @param licenseFilePath
     * @param lisenter
     * @param ms_mediaSelectedInfo
     * @param tempFxDTO
     */
    public void installVideofx(final String videoFxStyle, final String licenseFilePath, final InstallMSCompleteLisenter lisenter, final MSMediaInfo ms_mediaSelectedInfo, final TransferFxDTO tempFxDTO) {
        // Installs a video effect package on a pool thread. The package id is written into
        // tempFxDTO before the listener runs, so addVideoFxItem can later add it by that id.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                StringBuilder sbCaptionStyle = materilManager.installVideofx(videoFxStyle, licenseFilePath);
                String strCaptionStyle = sbCaptionStyle.toString();
                if (tempFxDTO != null) {
                    tempFxDTO.setFxPackageId(strCaptionStyle);
                }
                if (lisenter != null) {
                    lisenter.complete(strCaptionStyle, ms_mediaSelectedInfo);
                }
            }
        });
    }

    /**
     * Installs a transition package for a theme on a pool thread; when installing returns null the
     * listener is never called.
     */
    public void installVideoTransition(final String videoTransitionStyle, final String licenseFilePath, final InstallTransitionCompleteLisenter lisenter, final ThemeInfo themeInfo){
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                StringBuilder sbCaptionStyle = materilManager.installVideotransition(videoTransitionStyle, licenseFilePath);
                if(sbCaptionStyle == null){
                    return;
                }
                String strCaptionStyle = sbCaptionStyle.toString();
                if (lisenter != null) {
                    lisenter.complete(strCaptionStyle,themeInfo);
                }
            }
        });
    }
    /**
     * 转场安装
     * @param videoTransitionStyle
     * @param licenseFilePath
     * @param lisenter
     * @param ms_mediaSelectedInfo
     */
    public void installVideoTransition(final String videoTransitionStyle, final String licenseFilePath, final InstallMSCompleteLisenter lisenter, final MSMediaInfo ms_mediaSelectedInfo) {
        // Runs on the caller's thread. Items with a non-empty material id are skipped without
        // calling the listener.
        if(!TextUtils.isEmpty(ms_mediaSelectedInfo.getmMaterialId())){
            return;
        }
        StringBuilder sbCaptionStyle = materilManager.installVideotransition(videoTransitionStyle, licenseFilePath);
        String strCaptionStyle = sbCaptionStyle.toString();

        if (lisenter != null) {
            lisenter.complete(strCaptionStyle, ms_mediaSelectedInfo);
        }
    }

    /**
     * 回收转场
     * @param videoTransitionStyle
     */
    public void uninstallVideotransition(final String videoTransitionStyle){
        // Uninstalls on a pool thread, so the package may still be registered just after this
        // returns.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                materilManager.uninstallVideotransition(videoTransitionStyle);
            }
        });
    }

    public void setNvsVideoResolution(NvsVideoResolution nvsVideoResolution) {
        this.nvsVideoResolution = nvsVideoResolution;
    }

    public NvsVideoResolution getNvsVideoResolution() {
        return nvsVideoResolution;
    }

    /**
     * 初始化字幕
     *
     * @param captionstyleInfo
     */
    public NvsTimelineCaption initCaptionstyleInfo(CaptionstyleInfo captionstyleInfo) {
        // Adds one stored caption at its saved absolute times and copies its style onto it. It
        // returns null without a timeline or info, or when the SDK refuses the caption.
        if (m_timeline == null) {
            return null;
        }
        if (captionstyleInfo == null) {
            return null;
        }
        NvsTimelineCaption timelineCaption = m_timeline.addCaption(
                captionstyleInfo.getText(), captionstyleInfo.getStartTime(), captionstyleInfo.getEndTime(), null);
        if (timelineCaption != null) {
            timelineCaption.changeOutPoint(captionstyleInfo.getEndTime());
            String captionStyleId = captionstyleInfo.getCaptionStyleId();
            // Any non-null style id is applied, so an empty id is passed to the SDK too.
            if (captionStyleId != null) {
                timelineCaption.applyCaptionStyle(captionStyleId);
            }
            timelineCaption.setFontByFilePath(captionstyleInfo.getFontFilePath());
            timelineCaption.setFontSize(captionstyleInfo.getFontSize());
            timelineCaption.setTextColor(captionstyleInfo.getTextColor());
            timelineCaption.setTextAlignment(captionstyleInfo.getEditTextState());
            timelineCaption.setDrawOutline(captionstyleInfo.isHaveStroke());
            timelineCaption.setOutlineWidth(captionstyleInfo.getTextStorkeWidth());
            timelineCaption.setOutlineColor(captionstyleInfo.getOutlineColor());
            timelineCaption.setCaptionTranslation(captionstyleInfo.getmCaptionTranslation());
            timelineCaption.setBold(captionstyleInfo.isBold());
            timelineCaption.setItalic(captionstyleInfo.isItalic());
            timelineCaption.setDrawShadow(captionstyleInfo.isDrawShadow());
            // Scale is applied only when positive, so 0 keeps the style's own scale.
            if (captionstyleInfo.getScale() > 0) {
                timelineCaption.setScaleX(captionstyleInfo.getScale());
                timelineCaption.setScaleY(captionstyleInfo.getScale());
            }
            // A stored rotation of exactly 361 leaves the caption's rotation unchanged; any other
            // value is set.
            if (captionstyleInfo.getRotation() != 361) {
                timelineCaption.setRotationZ(captionstyleInfo.getRotation());
            }
            if (captionstyleInfo.isDrawShadow()) {
                timelineCaption.setShadowOffset(new PointF(3, 3));
                timelineCaption.setShadowColor(shadowColor);
            }
        }
        return timelineCaption;
    }

    /**
     * Adds a new caption for live editing: font size is fixed at 108 and translation, rotation and
     * out-point adjustment are not applied, unlike initCaptionstyleInfo.
     */
    public NvsTimelineCaption addCaptionstyleInfo(CaptionstyleInfo captionstyleInfo) {
        if (m_timeline == null) {
            return null;
        }
        if (captionstyleInfo == null) {
            return null;
        }
        NvsTimelineCaption timelineCaption = m_timeline.addCaption(
                captionstyleInfo.getText(), captionstyleInfo.getStartTime(), captionstyleInfo.getEndTime(), null);
        if (timelineCaption != null) {
            String captionStyleId = captionstyleInfo.getCaptionStyleId();
            if (captionStyleId != null) {
                timelineCaption.applyCaptionStyle(captionStyleId);
            }
            timelineCaption.setFontByFilePath(captionstyleInfo.getFontFilePath());
            if (captionstyleInfo.getScale() > 0) {
                timelineCaption.setScaleX(captionstyleInfo.getScale());
                timelineCaption.setScaleY(captionstyleInfo.getScale());
            }

            timelineCaption.setFontSize(108);
            timelineCaption.setTextColor(captionstyleInfo.getTextColor());
            timelineCaption.setTextAlignment(captionstyleInfo.getEditTextState());
            timelineCaption.setDrawOutline(captionstyleInfo.isHaveStroke());
            timelineCaption.setOutlineWidth(captionstyleInfo.getTextStorkeWidth());
            timelineCaption.setOutlineColor(captionstyleInfo.getOutlineColor());
            timelineCaption.setBold(captionstyleInfo.isBold());
            timelineCaption.setItalic(captionstyleInfo.isItalic());
            timelineCaption.setDrawShadow(captionstyleInfo.isDrawShadow());
            if (captionstyleInfo.isDrawShadow()) {
                timelineCaption.setShadowOffset(new PointF(3, 3));
                timelineCaption.setShadowColor(shadowColor);
            }
        }
        return timelineCaption;
    }

    /**
     * Timeline used by every builder; it must be set before init(list) or initChild, which return
     * early without it.
     */
    public void setM_TimeLine(NvsTimeline timeLine) {
        m_timeline = timeLine;
    }

    public void setNvsStreamingContext(NvsStreamingContext streamingContext) {
        m_streamingContext = streamingContext;
    }

    /**
     * Any existing watermark is removed first, so the flag is false at the check and a new one is
     * always added. Size and offset depend on waterMarkPos.
     */
    public void setWaterMark(int waterMarkPos, int videoHight) {
        deleteWaterMark();
        if (!waterMarkFlag) {
            // Default size is 216 by 216×100/300 = 72, and the offset is ceil(2.16)×2 = 6 on each
            // axis.
            int rightwidth = (int) Math.ceil(216);
            int rightheight = rightwidth * 100 / 300;
            int dx = (int) Math.ceil(rightwidth * 0.01) * 2;
            int dy = (int) Math.ceil(rightwidth * 0.01) * 2;
            switch (waterMarkPos) {
                case 1:
                    // Position 1 uses 192 by 64 with offset ceil(1.92)×2 = 4; position 2 keeps 216
                    // by 72 with offset 6; any other value gives ceil(2.808)×2 = 6 too.
                    rightwidth = 192;
                    rightheight = 64;
                    dx = (int) Math.ceil(rightwidth * 0.01) * 2;
                    dy = (int) Math.ceil(rightwidth * 0.01) * 2;
                    if (m_timeline != null) {
                        m_timeline.addWatermark("assets:/watermark_inter.png", rightwidth, rightheight, (float) 1, 0, dx, dy);
                    }
                    break;
                case 2:
                    rightwidth = (int) Math.ceil(216);
                    rightheight = rightwidth * 100 / 300;
                    if (m_timeline != null) {
                        m_timeline.addWatermark("assets:/watermark_inter.png", rightwidth, rightheight, (float) 1, 0, dx, dy);
                    }
                    break;
                default:
                    rightwidth = (int) Math.ceil(216);
                    rightheight = rightwidth * 100 / 300;
                    dx = (int) Math.ceil(rightwidth * 0.013) * 2;
                    dy = (int) Math.ceil(rightwidth * 0.013) * 2;
                    if (m_timeline != null) {
                        m_timeline.addWatermark("assets:/watermark_inter.png", rightwidth, rightheight, (float) 1, 0, dx, dy);
                    }
                    break;
            }
        }
        waterMarkFlag = true;
    }

    public void deleteWaterMark() {
        if (m_timeline != null) {
            m_timeline.deleteWatermark();
        }
        waterMarkFlag = false;
    }

    /**
     * Seeks to the stored window start without playing.
     */
    public void setStartTime() {
        setTimeLine(startTime);
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Finds the first dubbing-track clip with this path and passes its index to
     * removeMutilAudioClip; only the first match is handled.
     */
    public void removeNvsAudioClipByFilePath(String filePath) {
        if (m_dubbing_audioTrack == null) {
            return;
        }
        int clipCount = m_dubbing_audioTrack.getClipCount();
        for(int i = 0; i < clipCount; i ++){
            NvsAudioClip clipByIndex = m_dubbing_audioTrack.getClipByIndex(i);
            if(clipByIndex == null){
                continue;
            }
            if(filePath.equals(clipByIndex.getFilePath())){
                int index = clipByIndex.getIndex();
                removeMutilAudioClip(index);
                return;
            }
        }
    }

    /**
     * Prepares a blank canvas for sticker work: all tracks exist and are emptied, and the video
     * track holds only the bundled black image for 4,000,000 µs, which is 4 seconds.
     */
    public void initCustomStickyPlayer() {
        if (m_timeline == null) {
            return;
        }
        if (m_videoTrack == null) {
            m_videoTrack = m_timeline.appendVideoTrack();
        }
        if (m_audioTrack == null) {
            m_audioTrack = m_timeline.appendAudioTrack();
        }

        if (m_dubbing_audioTrack == null) {
            m_dubbing_audioTrack = m_timeline.appendAudioTrack();
        }

        mediaSelectedList = mediaSelectedList;
        m_videoTrack.removeAllClips();
        m_audioTrack.removeAllClips();
        m_dubbing_audioTrack.removeAllClips();
        String filePath = "assets:/black.jpg";
        m_videoTrack.appendClip(filePath, 0, 4000000);
    }

    public void setlw_ms_create_play(LiveWindow lw_ms_create_play) {
        this.lw_ms_create_play = lw_ms_create_play;
    }

    public LiveWindow getLw_ms_create_play() {
        return lw_ms_create_play;
    }

    public void setM_audioTrack(NvsAudioTrack audioTrack) {
        m_audioTrack = audioTrack;
    }


    /**
     * Synchronized so concurrent callers do not create retrievers at the same time. Each call
     * makes its own retriever, grabs one frame at the given time and releases the retriever on a
     * new thread so the caller does not wait.
     */
    public synchronized Bitmap getVideoFrameBitmap(String videoPath, final long time) {
        NvsStreamingContext streamingContext = getInstance().getM_streamingContext();
        if (streamingContext == null) {
            return null;
        }
        final NvsVideoFrameRetriever videoFrameRetriever = streamingContext.createVideoFrameRetriever(videoPath);
        if (videoFrameRetriever == null) {
            return null;
        }
        Bitmap bitmap = videoFrameRetriever.getFrameAtTime(time, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                videoFrameRetriever.release();
            }
        }).start();
        return bitmap;
    }


    public void unInstallVideoFx(String videofxId) {
        materilManager.uninstallVideofx(videofxId);
    }

    /**
     * initSticky passes a sticker duration in the endTime slot, and the value goes to the SDK
     * unchanged.
     */
    public NvsTimelineAnimatedSticker addAnimatedSticker(String stickyId, long startTime, long endTime) {
        return m_timeline.addAnimatedSticker(startTime, endTime, stickyId);
    }

    /**
     * Custom stickers get their id and path attached so other code can find the source file from
     * the timeline sticker.
     */
    public NvsTimelineAnimatedSticker addCustomAnimatedSticker(String stickyId, String stickyPath, long startTime, long endTime) {
        NvsTimelineAnimatedSticker animatedSticker =  m_timeline.addCustomAnimatedSticker(startTime, endTime, stickyId, stickyPath);
        if(animatedSticker  == null){
            return null;
        }
        animatedSticker.setAttachment(STICK_ID, stickyId);
        animatedSticker.setAttachment(STICK_PATH, stickyPath);
        return animatedSticker;
    }

    public void unInstallSticky(String stickyId) {
        materilManager.uninstallAnimatedsticker(stickyId);
    }

    public void unInstallCaption(String captionId) {
        materilManager.uninstallCaption(captionId);
    }

    public NvsAudioTrack getM_dubbing_audioTrack() {
        return m_dubbing_audioTrack;
    }

    /**
     * Removes a music-track clip with true as the second argument, while removeNvsAudioClip passes
     * false for the dubbing track.
     */
    public void removeMutilAudioClip(int index) {
        m_audioTrack.removeClip(index, true);
    }

    public void removeNvsAudioClip(int index) {
        m_dubbing_audioTrack.removeClip(index, false);
    }

    /**
     * 清除所有的素材
     */
    public void clearAllMateril() {
        // Empties every track, removes the theme and clears capture effects; all tracks and the
        // context must be set.
        m_timeline.removeCurrentTheme();
        m_audioTrack.removeAllClips();
        m_dubbing_audioTrack.removeAllClips();
        m_videoTrack.removeAllClips();
        m_streamingContext.removeAllCaptureVideoFx();
    }

    /**
     * Finds the Transform 2D effect on clip 0, or appends one, sets the same value for X and Y
     * scale and returns the effect's index. It returns -1 when there is no track or clip.
     */
    public int getTransform2D(float anchorX) {
        if (m_videoTrack == null) {
            return -1;
        }
        NvsVideoClip nvsVideoClip = m_videoTrack.getClipByIndex(0);
        if (nvsVideoClip == null) {
            return -1;
        }
        NvsVideoFx nvsVideoFx = null;
        int fxCount = nvsVideoClip.getFxCount();
        for (int i = 0; i < fxCount; i++) {
            NvsVideoFx nvsVideoFxByIndex = nvsVideoClip.getFxByIndex(i);
            if ("Transform 2D".equals(nvsVideoFxByIndex.getBuiltinVideoFxName())) {
                nvsVideoFx = nvsVideoFxByIndex;
                break;
            }
        }
        if (nvsVideoFx == null) {
            nvsVideoFx = nvsVideoClip.appendBuiltinFx("Transform 2D");
        }
        nvsVideoFx.setFloatVal("Scale X", anchorX);
        nvsVideoFx.setFloatVal("Scale Y", anchorX);
        return nvsVideoFx.getIndex();
    }


    /**
     * Reading appends a Transform 2D effect when none exists, so this getter can change the clip.
     * It returns -1 when there is no track or clip.
     */
    public float getTransform2DValue(String key) {
        if (m_videoTrack == null) {
            return -1;
        }
        NvsVideoClip nvsVideoClip = m_videoTrack.getClipByIndex(0);
        if (nvsVideoClip == null) {
            return -1;
        }
        NvsVideoFx nvsVideoFx = null;
        int fxCount = nvsVideoClip.getFxCount();
        for (int i = 0; i < fxCount; i++) {
            NvsVideoFx nvsVideoFxByIndex = nvsVideoClip.getFxByIndex(i);
            if ("Transform 2D".equals(nvsVideoFxByIndex.getBuiltinVideoFxName())) {
                nvsVideoFx = nvsVideoFxByIndex;
                break;
            }
        }
        if (nvsVideoFx == null) {
            nvsVideoFx = nvsVideoClip.appendBuiltinFx("Transform 2D");
        }
        return (float) nvsVideoFx.getFloatVal(key);
    }


    /**
     * Same lookup as the getter; setting a key creates the effect when it is missing.
     */
    public void setTransform2DValue(String key, float value) {
        if (m_videoTrack == null) {
            return;
        }
        NvsVideoClip nvsVideoClip = m_videoTrack.getClipByIndex(0);
        if (nvsVideoClip == null) {
            return;
        }
        NvsVideoFx nvsVideoFx = null;
        int fxCount = nvsVideoClip.getFxCount();
        for (int i = 0; i < fxCount; i++) {
            NvsVideoFx nvsVideoFxByIndex = nvsVideoClip.getFxByIndex(i);
            if ("Transform 2D".equals(nvsVideoFxByIndex.getBuiltinVideoFxName())) {
                nvsVideoFx = nvsVideoFxByIndex;
                break;
            }
        }
        if (nvsVideoFx == null) {
            nvsVideoFx = nvsVideoClip.appendBuiltinFx("Transform 2D");
        }
        nvsVideoFx.setFloatVal(key, value);
    }
    /**
     * Maps absolute degrees to SDK quarter turns on clip 0: 0 to 0, 90 to 1, 180 to 2, 270 to 3.
     * For example -90 becomes 90 and gives 1; any other angle, such as 45, resets rotation to 0.
     */
    public void setExtraVideoRotation(float rotation){
        if(m_videoTrack == null){
            return;
        }
        NvsVideoClip videoClipByIndex = m_videoTrack.getClipByIndex(0);
        if(videoClipByIndex == null){
            return;
        }
        int angle = 0;
        int mRotation = (int)Math.abs(rotation);
        switch (mRotation){
            case 0:
                break;
            case 90:
                angle = 1;
                break;
            case 180:
                angle = 2;
                break;
            case 270:
                angle = 3;
                break;
        }
        videoClipByIndex.setExtraVideoRotation(angle);
    }

    /**
     * Same mapping as the other overload but on the given clip, which must not be null.
     */
    public void setExtraVideoRotation(NvsVideoClip videoClip, float Rotation){
        int angle = 0;
        int mRotation = (int)Math.abs(Rotation);
        switch (mRotation){
            case 0:
                break;
            case 90:
                angle = 1;
                break;
            case 180:
                angle = 2;
                break;
            case 270:
                angle = 3;
                break;
        }
        videoClip.setExtraVideoRotation(angle);
    }



    /**
     * Inverse mapping that returns negative degrees, for example quarter turn 1 gives -90. It
     * returns -1 with no track or clip.
     */
    public float getExtraVideoRotation(){
        if(m_videoTrack == null){
            return -1;
        }
        NvsVideoClip videoClipByIndex = m_videoTrack.getClipByIndex(0);
        if(videoClipByIndex == null){
            return -1;
        }
        float rotation = 0;
        int mRotation =videoClipByIndex.getExtraVideoRotation();
        switch (mRotation){
            case 1:
                rotation = -90;
                break;
            case 2:
                rotation = -180;
                break;
            case 3:
                rotation = -270;
                break;
        }
        return  rotation;
    }

    /**
     * Uses the effect at the given index on clip 0 and appends a Transform 2D only when that index
     * holds no effect, so the index must point at the transform effect.
     */
    public int getTransform2D(float transX, float transY, int index) {
        NvsVideoClip nvsVideoClip = m_videoTrack.getClipByIndex(0);
        NvsVideoFx nvsVideoFx = nvsVideoClip.getFxByIndex(index);
        if (nvsVideoFx == null) {
            nvsVideoFx = nvsVideoClip.appendBuiltinFx("Transform 2D");
        }
        nvsVideoFx.setFloatVal("Trans X", transX);
        nvsVideoFx.setFloatVal("Trans Y", transY);
        double anchorY = nvsVideoFx.getFloatVal("Anchor Y");
        Log.i("zjd", "floatVal:" + anchorY);
        return nvsVideoFx.getIndex();
    }

    public long getLen() {
        return len;
    }


    /**
     * Short timelines get one thumbnail per second; longer ones are capped at 100 thumbnails with
     * a wider step. For example 45 s gives 45 thumbnails at 1 s, and 250 s gives 100 at 2.5 s.
     * Without a timeline it returns 100 and leaves len unchanged.
     */
    public long getBitmapNum() {
        if (m_timeline != null) {
            long videoDuration = m_timeline.getDuration();
            long bitmapNum = videoDuration / DEFULTLEN;
            if (bitmapNum < 100) {
                len = DEFULTLEN;
                return bitmapNum;
            } else {
                len = videoDuration / imageNum;
            }
        }
        return imageNum;
    }

    /**
     * Fixed half-second step, for example 10 s gives 20 thumbnails; without a timeline it returns
     * 0.
     */
    public long getBitmapNumNew() {
        if (m_timeline != null) {
            long videoDuration = m_timeline.getDuration();
            len = DEFULTLENNEW;
            return videoDuration / len;
        }
        return 0;
    }

    /**
     * Caller-chosen step stored in len; the count is duration divided by it.
     */
    public long getBitmapNumNew(long deLen) {
        if (m_timeline != null) {
            long videoDuration = m_timeline.getDuration();
            len = deLen;
            return videoDuration / len;
        }
        return 0;
    }
    /**
     * Returns the span per image, not a count: 10,000,000 µs over 20 images gives 500,000. An
     * empty timeline is treated as 500 so the result is not 0.
     */
    public long getBitmapNum(long imageNum) {
        long videoDuration = m_timeline.getDuration();
        if (videoDuration == 0) {
            videoDuration = 500;
        }
        return videoDuration / imageNum;
    }

    public long getBitmapNum(long imageNum,long videoDuration) {
        return videoDuration / imageNum;
    }

    public long getDuration() {
        if (m_timeline == null) {
            return 0;
        }
        return m_timeline.getDuration();
    }

    /**
     * Returns -1 when there is no timeline, so callers can tell that apart from an empty
     * timeline's 0.
     */
    public long getErrorDuration() {
        if (m_timeline == null) {
            return -1;
        }
        return getDuration();
    }

    /**
     * Playback fraction; the float division means a zero duration gives infinity or NaN instead of
     * throwing.
     */
    public float getVideoPre(long currentTime) {
        if (m_timeline == null) {
            return 0;
        }
        return currentTime * 1.0F / m_timeline.getDuration();
    }


    public NvsVideoTrack getM_videoTrack() {
        return m_videoTrack;
    }

    public NvsTimeline getM_timeline() {
        return m_timeline;
    }

    public NvsStreamingContext getM_streamingContext() {
        return m_streamingContext;
    }

    /**
     * Compile callbacks are registered in init but do nothing here.
     */
    @Override
    public void onCompileFinished(NvsTimeline timeline) {

    }

    @Override
    public void onCompileFailed(NvsTimeline timeline) {
    }

    @Override
    public void onCompileProgress(NvsTimeline timeline, int progress) {

    }


    /**
     * Forwards EOF, reports progress as complete (duration of duration) and refreshes caption font
     * state. It marks the run complete so the next start() rewinds.
     */
    @Override
    public void onPlaybackEOF(NvsTimeline timeline) {
        if (mPlaybackCallback != null) {
            mPlaybackCallback.onPlaybackEOF(timeline);
        }
        if (mIVideoProgress != null) {
            mIVideoProgress.progress(m_timeline.getDuration(), m_timeline.getDuration());
        }
        if(mICaptionPlay != null){
            mICaptionPlay.refreshFontState();
        }
        isPlayComplete = true;
        isPlay = false;
    }

    /**
     * Clearing the complete flag here means a fresh preload stops start() from rewinding.
     */
    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
        if (mPlaybackCallback != null) {
            mPlaybackCallback.onPlaybackPreloadingCompletion(timeline);
        }
        isPlayComplete = false;
    }

    /**
     * A stop only clears isPlay; the complete flag is kept, unlike EOF.
     */
    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {
        if (mPlaybackCallback != null) {
            mPlaybackCallback.onPlaybackStopped(timeline);
        }
        if(mICaptionPlay != null){
            mICaptionPlay.refreshFontState();
        }
        isPlay = false;
    }


    /**
     * Enforces the window end by pausing once the position reaches endTime, and reports progress
     * only for a non-empty timeline.
     */
    @Override
    public void onPlaybackTimelinePosition(NvsTimeline timeline, long position){
        if (endTime != 0 && position >= endTime) {
            pause();
            return;
        }
        long totalTime = m_timeline.getDuration();
        if (totalTime == 0) {
            return;
        }
        if (mIVideoProgress != null) {
            mIVideoProgress.progress(position, totalTime);
        }

    }

    /**
     * 播放圖片
     */

    public void playView() {
        // Always replays from 0, the action the handler's PLAYVIEW and CHANGETHEME branches use.
        setTimeLine(0);
        start();
    }

    /**
     * 当是视频的时候
     */
    public void playChildView() {
        // Resumes from the current position; start() decides whether to rewind first.
        start();
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public boolean isPlay() {
        return isPlay;
    }

    /**
     * Records the target in current and seeks with flag 0; it does nothing until both timeline and
     * context exist.
     */
    public void setTimeLine(long time) {
        if (m_timeline != null && m_streamingContext != null) {
            current = time;
            m_streamingContext.seekTimeline(m_timeline, time, 1, 0);
        }
    }


    /**
     * Re-seeks to the current position so the preview frame is redrawn after an edit without
     * moving the playhead.
     */
    public void setTimeLine() {
        if (m_streamingContext == null) {
            return;
        }
        if (m_timeline == null) {
            return;
        }
        long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        m_streamingContext.seekTimeline(m_timeline, currentPos, 1, 0);
    }

    /**
     * Same seeks as setTimeLine but with a caller-chosen seek flag.
     */
    public void setTimeLineFlag(long time, int flag) {
        if (m_streamingContext == null) {
            return;
        }
        if (m_timeline == null) {
            return;
        }

        m_streamingContext.seekTimeline(m_timeline, time, 1, flag);
    }

    public void setTimeLineFlag(int flag) {
        if (m_streamingContext == null) {
            return;
        }
        if (m_timeline == null) {
            return;
        }
        long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        m_streamingContext.seekTimeline(m_timeline, currentPos, 1, flag);
    }

    /**
     * 开始播放
     */
    public synchronized void start() {
        // isPlay is set before the timeline check, so it is true even if nothing plays.
        LogUtils.i("start==" + "isPlay==" + isPlay + "==" + "isChildPlayer==" + isChildPlayer + "==" + "isPlayComplete==" + isPlayComplete);
        isPlay = true;
        // In normal mode it rewinds to 0 only after an EOF. In child mode it rewinds to startTime
        // after EOF or once the playhead is at or past endTime; for example a 2 s to 5 s window
        // paused at 5 s restarts at 2 s.
        if (!isChildPlayer) {
            if (isPlayComplete) {
                setTimeLine(0);
            }
        } else {
            if ((endTime > 0 && (getCurrentTime() >= endTime))
                    || isPlayComplete) {
                setTimeLine(startTime);
            }
        }

        if (m_timeline == null) {
            return;
        }
        // Plays from wherever the playhead is now to the timeline end (-1), so the seeks above
        // decide the start point.
        long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        m_streamingContext.playbackTimeline(m_timeline, currentPos, -1, 1, true, 0);
    }

    /**
     * 开始播放
     */
    public synchronized void start(boolean startOnCompleted) {
        // Same as start() but the caller's flag replaces isPlayComplete, so a caller can force the
        // rewind.
        isPlay = true;
        if (!isChildPlayer) {
            if (startOnCompleted) {
                setTimeLine(0);
            }
        } else {
            if ((endTime > 0 && (getCurrentTime() >= endTime))
                    || startOnCompleted) {
                setTimeLine(startTime);
            }
        }
        if (m_timeline == null) {
            return;
        }
        long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        m_streamingContext.playbackTimeline(m_timeline, currentPos, -1, 1, true, 0);
    }

    /**
     * Set by EOF and cleared by preload; start() reads it to decide whether to rewind.
     */
    private boolean isPlayComplete;

    public void setPlayComplete(boolean playComplete) {
        isPlayComplete = playComplete;
    }

    private boolean isPlay;

    /**
     * 关闭播放
     */
    public synchronized void pause() {
        // Does nothing when not playing, so listeners are not told about a pause twice. It
        // notifies the single listener and every registered one before stopping the engine.
        if (!isPlay) {
            return;
        }
        if (mIVideoPlayPause != null) {
            mIVideoPlayPause.onPause();
        }
        if (mIVideoPlayPauseList != null && mIVideoPlayPauseList.size() >= 0) {
            for (IVideoPlayPause iVideoPlayPause : mIVideoPlayPauseList) {
                iVideoPlayPause.onPause();
            }
        }
        isPlay = false;
        m_streamingContext.stop();
    }
    /**
     * 贴纸暂停
     */
    public void stickyPause(){
        // Stops playback without notifying any pause listener.
        isPlay = false;
        m_streamingContext.stop();
    }

    /**
     * 添加多段音乐
     *
     * @param aduioInfo
     * @return
     */
    public List<NvsAudioClip> addMutilAudioClip(AduioInfo aduioInfo) {
        // Lays one music item from startTime to endTime by repeating its in-to-out section back to
        // back, shortening the last copy. For example in 0, out 3 s, start 1 s and end 8 s give
        // copies at 1–4 s, 4–7 s and 7–8 s.
        if (m_audioTrack == null) {
            return null;
        }
        if (aduioInfo == null) {
            return null;
        }
        List<NvsAudioClip> nvsAudioClips = new ArrayList<>();
        NvsAudioClip nvsAudioClip = m_audioTrack.addClip(aduioInfo.getFilePath(),
                aduioInfo.getStartTime(), aduioInfo.getInPoint(), aduioInfo.getOutPoint());
        if (nvsAudioClip == null) {
            return null;
        }
        nvsAudioClip.setVolumeGain(aduioInfo.getVolumeLeft(), aduioInfo.getVolumeRight());
        nvsAudioClips.add(nvsAudioClip);
        long audioClipStart = nvsAudioClip.getOutPoint();
        while (audioClipStart < aduioInfo.getEndTime()) {
            long inPoint = aduioInfo.getInPoint();
            long outPoint = aduioInfo.getOutPoint();
            // The last copy's out point is limited to the time left: at 7 s with end 8 s it is
            // min(8−7+0, 3) = 1 s of source.
            outPoint = Math.min(aduioInfo.getEndTime() - audioClipStart + inPoint, outPoint);
            nvsAudioClip = m_audioTrack.addClip(aduioInfo.getFilePath(),
                    audioClipStart, inPoint, outPoint);
            if (nvsAudioClip == null) {
                break;
            }
            nvsAudioClip.setVolumeGain(aduioInfo.getVolumeLeft(), aduioInfo.getVolumeRight());
            nvsAudioClips.add(nvsAudioClip);
            audioClipStart = nvsAudioClip.getOutPoint();
        }
        if (nvsAudioClips.size() > 0) {
            NvsAudioClip fristAudio = nvsAudioClips.get(0);
            long startTime = aduioInfo.getStartTime();
            long endTime = aduioInfo.getEndTime();
            long duration = endTime - startTime;
            // Fade length is half the item's span, capped at 2 s; a 7 s span gives 2 s and a 3 s
            // span gives 1.5 s. Fades are set only when the item has fade on.
            long databaseLen = 2000000;
            databaseLen = Math.min(duration / 2, databaseLen);
            if (fristAudio != null) {
                fristAudio.setFadeInDuration(aduioInfo.isFade() ? databaseLen : 0);
                m_audioTrack.changeInPoint(fristAudio.getIndex(), aduioInfo.getStartTime());
            }
            nvsAudioClip = nvsAudioClips.get(nvsAudioClips.size() - 1);
            if (nvsAudioClip != null) {
                m_audioTrack.changeOutPoint(nvsAudioClip.getIndex(), aduioInfo.getEndTime());
                nvsAudioClip.setFadeOutDuration(aduioInfo.isFade() ? databaseLen : 0);
            }
        }
        // Theme music is muted so it does not play over user music.
        m_timeline.setThemeMusicVolumeGain(0, 0);


        return nvsAudioClips;

    }

    /**
     * Adds a dubbing clip and returns null for null info, an empty or missing file, or no dubbing
     * track; gain and effects are left to the caller.
     */
    public NvsAudioClip addNvsAudioClip(AduioInfo audioInfo) {
        if(audioInfo == null){
            return null;
        }
        if(TextUtils.isEmpty(audioInfo.getFilePath())){
            return null;
        }

        if(!new File(audioInfo.getFilePath()).exists()){
            return null;
        }
        if (m_dubbing_audioTrack == null) {
            return null;
        }

        NvsAudioClip nvsAudioClip = m_dubbing_audioTrack.addClip(audioInfo.getFilePath(),
                audioInfo.getStartTime(), audioInfo.getInPoint(), audioInfo.getOutPoint());
        return nvsAudioClip;
    }

    /***
     * 添加背景音乐
     * 依据单组多组音乐
     */
    public void addBackMusic() {
        // Clears the music track, then fills it from the edit data: a single track loops to cover
        // the timeline, multi tracks are laid out item by item, and with neither, theme music is
        // turned back up if it was muted.
        if (m_audioTrack == null) {
            return;
        }
        m_audioTrack.removeAllClips();
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            return;
        }
        MusicInfo singleMusic = editData.getSingleMusic();
        if (singleMusic != null) {
            try {
                NvsAudioClip nvsAudioClip = null;
                long inPoint = singleMusic.getInPoint();
                long outPoint = singleMusic.getOutPoint();
                long len = outPoint - inPoint;
                long duration = getDuration();
                // Copy count is the timeline duration divided by the section length, rounded up:
                // 10 s over 0–4 s gives 2 plus a remainder, so 3 copies. A zero-length section
                // throws ArithmeticException, which the catch block below swallows.
                int musicCount = (int) (duration / len);
                if (duration % len > 0) {
                    musicCount = musicCount + 1;
                }
                NvsAudioClip head = null, tail = null;
                long clipStart = 0;
                for (int k = 0; k < musicCount; k++) {
                    if (k != 0) {
                        clipStart = nvsAudioClip.getOutPoint();
                    }
                    // The last copy stops at the timeline end: at 8 s with 10 s total, min(4,
                    // 10−8+0) = 2 s of source is used.
                    long zhen = duration - clipStart + inPoint;
                    long min = Math.min(outPoint, zhen);
                    nvsAudioClip = m_audioTrack.addClip(singleMusic.getFilePath(), clipStart, inPoint, min);
                    if (nvsAudioClip == null) {
                        return;
                    }
                    if (k == 0) {
                        head = nvsAudioClip;
                    }
                    if (k == musicCount - 1) {
                        tail = nvsAudioClip;
                    }
                }
                // Two-second fade-in on the first copy and fade-out on the last; with a single
                // copy both fall on the same clip.
                if (head != null) {
                    head.setFadeInDuration(2000000);
                }
                if (tail != null && nvsAudioClip != null) {
                    tail.setFadeOutDuration(2000000);
                }
                m_timeline.setThemeMusicVolumeGain(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            List<AduioInfo> mutilMusics = editData.getMutilMusics();
            if (mutilMusics != null && mutilMusics.size() > 0) {
                for (int i = 0; i < mutilMusics.size(); i++) {
                    AduioInfo aduioInfo = mutilMusics.get(i);
                    addMutilAudioClip(aduioInfo);
                }
                m_timeline.setThemeMusicVolumeGain(0, 0);
            } else {
                // Theme music is turned up only if it was fully muted, so a volume the user set is
                // kept, and muting by earlier user music is undone.
                NvsVolume themeMusicVolumeGain = m_timeline.getThemeMusicVolumeGain();
                if (themeMusicVolumeGain != null) {
                    if (themeMusicVolumeGain.leftVolume == 0 && themeMusicVolumeGain.rightVolume == 0) {
                        int musicVolume = MSUtils.getMusicVolume();
                        m_timeline.setThemeMusicVolumeGain(musicVolume, musicVolume);
                    }
                }
            }
        }

    }

    /**
     * Variant of the single-track loop that also sets each copy's gain from the edit data's music
     * value; it neither mutes theme music nor handles multi tracks.
     */
    public void addBackMusicNew() {
        if (m_audioTrack == null) {
            return;
        }
        m_audioTrack.removeAllClips();
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            return;
        }
        MusicInfo singleMusic = editData.getSingleMusic();
        if (singleMusic != null) {
            try {
                NvsAudioClip nvsAudioClip = null;
                long inPoint = singleMusic.getInPoint();
                long outPoint = singleMusic.getOutPoint();
                long len = outPoint - inPoint;
                long duration = getDuration();
                int musicCount = (int) (duration / len);
                if (duration % len > 0) {
                    musicCount = musicCount + 1;
                }
                NvsAudioClip head = null, tail = null;
                long clipStart = 0;
                for (int k = 0; k < musicCount; k++) {
                    if (k != 0) {
                        clipStart = nvsAudioClip.getOutPoint();
                    }
                    long zhen = duration - clipStart + inPoint;
                    long min = Math.min(outPoint, zhen);
                    nvsAudioClip = m_audioTrack.addClip(singleMusic.getFilePath(), clipStart, inPoint, min);
                    if (nvsAudioClip == null) {
                        return;
                    }
                    nvsAudioClip.setVolumeGain(editData.getMusic(), editData.getMusic());
                    if (k == 0) {
                        head = nvsAudioClip;
                    }
                    if (k == musicCount - 1) {
                        tail = nvsAudioClip;
                    }
                }
                if (head != null) {
                    head.setFadeInDuration(2000000);
                }
                if (tail != null && nvsAudioClip != null) {
                    tail.setFadeOutDuration(2000000);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 初始化转场
     * 单独多段音频转场
     */
    private void addMusicTran() {
        // Sets an Audio Fading built-in transition after clip i for each item with fade on,
        // reading item i for clip i, so the list must have at least as many items as the track has
        // clips.
        List<AduioInfo> mutilMusics = EditDataManager.getInstance().getEditData().getMutilMusics();
        for (int i = 0; i < m_audioTrack.getClipCount(); i++) {
            AduioInfo aduioInfo = mutilMusics.get(i);
            if (aduioInfo.isFade()) {
                m_audioTrack.setBuiltinTransition(i, "Audio Fading");
            }
        }
    }


    @Override
    public void changeTheme(final ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                if (themeInfo != null) {
                    currentTheme = materilManager.installTheme(themeInfo.getFilePath(), themeInfo.getLicenseFilePath()).toString();
                } else {
                    currentTheme = null;
                }
                EditDataManager.getInstance().getEditData().setSingleMusic(null);
                EditDataManager.getInstance().getEditData().setMutilMusics(null);
                EditDataManager.getInstance().getEditData().setThemeInfo(themeInfo);
                // Removing pending messages before a 500 ms delayed send coalesces fast changes:
                // two picks within half a second trigger only one rebuild, for the latest theme.
                materilHandler.removeMessages(CHANGETHEME);
                materilHandler.sendEmptyMessageDelayed(CHANGETHEME, 500);
            }
        });
    }
    /**
     * Same bookkeeping as changeTheme, but on the caller's thread and with no rebuild message, so
     * the caller must apply the theme and play. A null install result leaves no theme.
     */
    public void changeThemeNew(ThemeInfo themeInfo){
        this.themeInfo = themeInfo;
                if (themeInfo != null) {
                    StringBuilder sbTheme = materilManager.installTheme(themeInfo.getFilePath(), themeInfo.getLicenseFilePath());
                    if (sbTheme != null) {
                        currentTheme = sbTheme.toString();
                    } else {
                        currentTheme = null;
                    }
                } else {
                    currentTheme = null;
                }
                EditDataManager.getInstance().getEditData().setSingleMusic(null);
                EditDataManager.getInstance().getEditData().setMutilMusics(null);
                EditDataManager.getInstance().getEditData().setThemeInfo(themeInfo);
    }

    /**
     * 初始化本地
     */
    public void initTheme(String filePath, String licence) {
        // Installs a theme package on the caller's thread and makes it current; empty path or
        // licence, or no manager, leaves the current theme unchanged.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(licence)) {
            return;
        }
        if (materilManager == null) {
            return;
        }
        StringBuilder sbTheme = materilManager.installTheme(filePath, licence);
        currentTheme = sbTheme.toString();
    }

    public void setThemeInfo(ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
    }

    public void setCurrentTheme(String currentTheme) {
        this.currentTheme = currentTheme;
    }


    public ThemeInfo getThemeInfo() {
        return themeInfo;
    }


    public interface IBitmapCallBack {
        void callBack(Bitmap bitmap);
    }

    /**
     * Called from onPlaybackTimelinePosition with the playhead and duration, and from EOF with
     * duration for both.
     */
    public interface IVideoProgress {
        void progress(long currentProgress, long totalLong);
    }

    private IVideoProgress mIVideoProgress;

    public void setIVideoProgress(IVideoProgress videoProgress) {
        mIVideoProgress = videoProgress;
    }

    public interface IVideoPlayPause {
        void onPause();
    }


    private IVideoPlayPause mIVideoPlayPause;

    public void setIVideoPlayPause(IVideoPlayPause videoPlayPause) {
        mIVideoPlayPause = videoPlayPause;
    }


    /**
     * Extra pause listeners: registering skips duplicates, and pause notifies each one after the
     * single mIVideoPlayPause.
     */
    private List<IVideoPlayPause> mIVideoPlayPauseList = new ArrayList<>();

    public void registIVideoPlayPause(IVideoPlayPause videoPlayPause) {
        if (!mIVideoPlayPauseList.contains(videoPlayPause)) {
            mIVideoPlayPauseList.add(videoPlayPause);
        }
    }

    public void unRegistIVideoPlayPause(IVideoPlayPause videoPlayPause) {
        mIVideoPlayPauseList.remove(videoPlayPause);
    }


    /**
     * Install listeners are called on the pool thread that did the install, not on the main
     * thread.
     */
    public interface InstallCompleteLisenter {
        void complete(String key);
    }



    public interface InstallDtoCompleteListener {
        void complete(String key,BaseStyleInfo baseStyleInfo);
    }

    public interface InstallMSCompleteLisenter {
        void complete(String key, MSMediaInfo ms_mediaSelectedInfo);
    }

    public interface InstallTransitionCompleteLisenter {
        void complete(String key, ThemeInfo baseStyleInfo);
    }
}
