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
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoClip;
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
import java.util.Map;

import library.mv.com.flicker.enterprisetemplate.dto.TemplateMaterialDTO;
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
import library.mv.com.mssdklibrary.utils.CaptionUtils;
import library.mv.com.mssdklibrary.utils.ColorUtils;
import library.mv.com.mssdklibrary.widget.CreateThemeView;
import library.mv.com.mssdklibrary.widget.Interface.ICaptionPlay;

public class PostersMaterilControl implements NvsStreamingContext.CompileCallback, NvsStreamingContext.PlaybackCallback
        , CreateThemeView.IThemeChangeCallBack, NvsStreamingContext.PlaybackCallback2 {
    /**
     * Streaming context that seeks, plays and reports callbacks for m_timeline; supplied by init,
     * initTemplate or setNvsStreamingContext.
     */
    private NvsStreamingContext m_streamingContext;
    /**
     * Timeline that every builder writes into; it is set from outside through setM_TimeLine,
     * initTemplate or initTemplateChildPlayer and is not created in this class.
     */
    private NvsTimeline m_timeline;
    /**
     * Video track that holds the media clips; the builders create it lazily with appendVideoTrack
     * while it is still null.
     */
    private NvsVideoTrack m_videoTrack;
    /**
     * Music track: addBackMusic and addMutilAudioClip put background music here, and the
     * initPlayer-style methods set its gain from the edit data music volume.
     */
    private NvsAudioTrack m_audioTrack;
    /**
     * Second audio track for dubbing clips, rebuilt by addAudio and searched by
     * removeNvsAudioClipByFilePath; it is kept apart from the music track, so rebuilding music
     * leaves dubbing in place.
     */
    private NvsAudioTrack m_dubbing_audioTrack;
    /**
     * Attachment keys under which addCustomAnimatedSticker stores a custom sticker's package id
     * and file path on the sticker object.
     */
    public static final String STICK_PATH = "stick_path";
    public static final String STICK_ID = "stick_id";
    /**
     * Gains saved by quiet and written back by reply; a null value tells reply that the matching
     * track was never muted.
     */
    private NvsVolume m_audioTrackVolumeGain;
    private NvsVolume m_dubbing_audioTrackVolumeGain;
    private NvsVolume m_videoTrackVolumeGain;
    /**
     * Set once setWaterMark has run, so a second call adds no further watermark until
     * deleteWaterMark clears it.
     */
    private boolean waterMarkFlag = false;
    /**
     * Caption shadow color, parsed once in the constructor into shadowColor and used by each
     * caption builder that turns the shadow on.
     */
    private String shadowStr = "#FF9c9c9c";
    private NvsColor shadowColor;
    private NvsVolume themeMusicVolumeGain;
    private MSMaterilManager materilManager;
    /**
     * Message codes for materilHandler: PLAYVIEW replays from the start, PLAYCAPTIONVIEW resumes
     * from the current position, and CHANGETHEME reapplies the theme before replaying.
     */
    public static final int CREATESTICKY = 1;
    private static final int PLAYVIEW = 0;
    private static final int PLAYCAPTIONVIEW = 1;
    private static final int CHANGETHEME = 2;
    /**
     * Playback window in timeline units. onPlaybackTimelinePosition pauses once endTime is
     * reached, an endTime of 0 means no limit, and startTime is where setStartTime and the
     * child-mode start(boolean) rewind to.
     */
    private long startTime;
    private long endTime;
    /**
     * Timeline span covered by one thumbnail; it is rewritten by getBitmapNum(), getBitmapNumNew()
     * and getBitmapNumNew(long) and read back through getLen.
     */
    private long len = 1000000;
    /**
     * Package id of the installed theme, filled by changeTheme, initTheme, upgradeTheme or
     * setCurrentTheme; addTheme applies it, and a null or empty value removes the theme.
     */
    private String currentTheme;
    /**
     * Default thumbnail spans: 1,000,000 timeline units for getBitmapNum and 500,000 for
     * getBitmapNumNew.
     */
    private final long DEFULTLEN = 1000000;
    private final long DEFULTLENNEW = 500000;
    /**
     * Id of the caption package installed by addCaptionStyle(); it is uninstalled before the next
     * package is installed, which releases the previous one.
     */
    private String currentCaption;
    private ICaptionPlay iCaptionPlay;
    /**
     * Last media list passed to a clip builder.
     */
    private ArrayList<MSMediaInfo> mediaSelectedList;
    /**
     * Play state kept here and mirrored into MSMaterilControl by start, pause and the playback
     * callbacks.
     */
    private boolean isPlay;
    private NvsRational mNvsRational;
    /**
     * Last theme info stored by changeTheme or setThemeInfo.
     */
    private ThemeInfo themeInfo;
    private NvsVideoResolution nvsVideoResolution;
    private volatile boolean isRunning;
    private List<Bitmap> list;
    /**
     * Flag owned by the caller, stored and returned unchanged; nothing in this class reads it.
     */
    private int isChangeLive;
    /**
     * True after a single-clip child builder has run and false after a full-list builder;
     * start(boolean) uses it to decide whether to rewind to startTime or to zero.
     */
    private boolean isChildPlayer;
    /**
     * Optional outside listener that receives the preloading, stopped and EOF events after this
     * class has handled them.
     */
    private NvsStreamingContext.PlaybackCallback mPlaybackCallback;
    /**
     * Set at EOF and cleared when preloading completes; while it is set, startNew rewinds to zero
     * so playback restarts instead of staying at the end.
     */
    private boolean isPlayComplete;
    private NvsLiveWindow lw_ms_create_play;
    /**
     * Progress listener fed from onPlaybackTimelinePosition and onPlaybackEOF.
     */
    private IVideoProgress mIVideoProgress;
    /**
     * Pause listeners: pause notifies both the single listener set by setIVideoPlayPause and every
     * listener in the registered list.
     */
    private IVideoPlayPause mIVideoPlayPause;
    private List<IVideoPlayPause> mIVideoPlayPauseList;
    private volatile boolean isLoad = true;
    private final int imageNum = 100;
    /**
     * Last stamp passed to setTimeLine(long), returned by getPublishCurrentTime; playback does not
     * update it.
     */
    private long current;

    public String getCurrentTheme() {
        return currentTheme;
    }


    /**
     * Creates the thumbnail list, the pause-listener list and the shadow color, plus a handler
     * bound to the main looper so that worker-thread installs can hand timeline work back to the
     * main thread.
     */
    public PostersMaterilControl() {
        list = new ArrayList<>();
        // dispatchMessage is overridden and calls super first, so any handleMessage runs before
        // this switch; unknown codes pass through untouched.
        materilHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {

                    case PLAYVIEW:
                        playView();
                        break;
                    case PLAYCAPTIONVIEW:
                        start();
                        break;
                    // On a theme change the handler reapplies currentTheme and rebuilds music,
                    // then seeks to zero and plays.
                    case CHANGETHEME:
                        addTheme();
                        playView();
                        break;
                }
            }
        };
        mIVideoPlayPauseList = new ArrayList<>();

        shadowColor = ColorUtils.getNvsColor(shadowStr);


    }

    /**
     * Live playback position from the streaming context; 0 when no context is set.
     */
    public long getCurrentTime() {
        if (m_streamingContext == null) {
            return 0;
        }
        return m_streamingContext.getTimelineCurrentPosition(m_timeline);
    }

    /**
     * Returns the last seek target, which can differ from getCurrentTime once playback has moved
     * on.
     */
    public long getPublishCurrentTime() {
        return current;
    }

    public int isChangeLive() {
        return isChangeLive;
    }

    public void setChangeLive(int changeLive) {
        isChangeLive = changeLive;
    }

    /**
     * Mutes theme music, background music, dubbing and the original video sound, saving each
     * previous gain for reply. The timeline must be set. The theme gain is saved and zeroed before
     * the music-track check, so without a music track only theme music is muted. Whenever the
     * music track exists, the dubbing and video tracks must exist as well.
     */
    public void quiet() {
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
     * Restores the gains saved by quiet in the order music, dubbing, video, theme, and stops at
     * the first one that was never saved. After a quiet call that found no music track,
     * m_audioTrackVolumeGain is null, so theme music stays muted.
     */
    public void reply() {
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
     * Stores the playback window used by onPlaybackTimelinePosition, setStartTime and
     * start(boolean); it does not seek.
     */
    public void setPlayTime(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Setting endTime to zero turns the pause-at-end check off.
     */
    public void clearTime() {
        startTime = 0;
        endTime = 0;
    }

    /**
     * Finds the clip boundary behind the playhead. It starts from the total duration and subtracts
     * each clip's trimmed source length, working backwards from the last clip, and the first
     * boundary strictly before the position wins. With lengths 3,000,000, 4,000,000 and 5,000,000
     * (total 12,000,000) and the playhead at 8,000,000, removing the last clip gives 7,000,000,
     * which is returned. If no boundary lies before the position, the position itself comes back.
     * The video track must exist.
     */
    public long getLastClip() {
        int clipCount = m_videoTrack.getClipCount();
        long currentPosition = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        long duration = getDuration();
        for (int i = clipCount - 1; i >= 0; i--) {
            NvsVideoClip clipByIndex = m_videoTrack.getClipByIndex(i);
            long start = clipByIndex.getTrimIn();
            long end = clipByIndex.getTrimOut();
            duration -= (end - start);
            if (currentPosition > duration) {
                return duration;
            }
        }
        return currentPosition;
    }

    /**
     * Finds the next clip boundary. It sums trimmed source lengths from the first clip and returns
     * the first sum beyond the playhead that is still before the timeline end. With lengths
     * 3,000,000, 4,000,000 and 5,000,000 and the playhead at 5,000,000, the result is 7,000,000.
     * At 8,000,000 the only later sum equals the end, so the position itself is returned. A
     * missing track gives 0.
     */
    public long getNextClip() {
        if (m_videoTrack == null) {
            return 0;
        }
        int clipCount = m_videoTrack.getClipCount();
        long currentPosition = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        long preDuration = 0;
        for (int i = 0; i < clipCount; i++) {
            NvsVideoClip clipByIndex = m_videoTrack.getClipByIndex(i);
            long start = clipByIndex.getTrimIn();
            long end = clipByIndex.getTrimOut();
            preDuration += (end - start);
            if (currentPosition < preDuration && preDuration < getDuration()) {
                return preDuration;
            }

        }
        return currentPosition;
    }

    /**
     * Binds this object as the context's compile and playback callbacks and creates the material
     * manager. With a null context no manager is created, so the install and uninstall calls have
     * nothing to use.
     */
    public void init(NvsStreamingContext nvsStreamingContext) {
        m_streamingContext = nvsStreamingContext;
        if (nvsStreamingContext != null) {
            nvsStreamingContext.setCompileCallback(this);
            nvsStreamingContext.setPlaybackCallback(this);
            nvsStreamingContext.setPlaybackCallback2(this);
            materilManager = new MSMaterilManager(m_streamingContext);
        }
        mNvsRational = new NvsRational(1, 30);
    }

    /**
     * Secondary playback listener; it receives preloading, stopped and EOF events but not position
     * updates.
     */
    public void setPlaybackCallback(NvsStreamingContext.PlaybackCallback mPlaybackCallback) {
        this.mPlaybackCallback = mPlaybackCallback;
    }

    /**
     * Rebuilds the video track from images only. Items with fileType 0 become still clips with
     * motion off, other items are skipped, no dubbing track is created and any theme is removed.
     * Each image lasts imageTime * 1,000,000 / speed units, so imageTime 3 at speed 1.5 gives
     * 2,000,000. Transitions and background music are then rebuilt, and the music gain is set only
     * when a single music selection exists.
     */
    public void initSimplePlayer(ArrayList<MSMediaInfo> mediaFileInfo) {
        if (mediaFileInfo == null) {
            return;
        }
        if (m_timeline == null) {
            return;
        }
        isChildPlayer = false;
        if (m_videoTrack == null) {
            //添加视频轨道
            m_videoTrack = m_timeline.appendVideoTrack();
        }
        if (m_audioTrack == null) {
            m_audioTrack = m_timeline.appendAudioTrack();
        }
        mediaSelectedList = mediaFileInfo;

        //清空轨道
        m_videoTrack.removeAllClips();
        m_timeline.removeCurrentTheme();
        long currentIn = 0;
        for (int i = 0; i < mediaFileInfo.size(); i++) {
            MSMediaInfo msMediaInfo = mediaFileInfo.get(i);
            if (i == 0) {
                currentIn = 0;
            }
            if (msMediaInfo.getFileType() == 0) {
                NvsVideoClip clip;
                // The first clip goes onto an empty track with appendClip; later clips are placed
                // with addClip at the running end time.
                if (currentIn > 0) {
                    clip = m_videoTrack.addClip(msMediaInfo.getFilePath(), currentIn, 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()));
                } else {
                    clip = m_videoTrack.appendClip(msMediaInfo.getFilePath(), 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()));
                }
                if (clip != null) {
                    clip.setImageMotionMode(0);
                    clip.setImageMotionAnimationEnabled(false);
                }
                currentIn += (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed());
            }
        }
        initVideoTransition();
        addBackMusic();
        //音乐大小
        float music = EditDataManager.getInstance().getEditData().getMusic();
        MusicInfo singleMusic = EditDataManager.getInstance().getEditData().getSingleMusic();

        if (singleMusic != null) {
            getM_audioTrack().setVolumeGain(music, music);
        }
    }

    /**
     * Full player build. init receives the negated flag, so an isBlurBackground of true reaches
     * init as false and sets background mode 1 on each built clip. Clips come first because the
     * theme, the transitions and the music length all depend on the clips on the track.
     * Transitions follow the theme because they look for its title and trailer clips. The gains
     * are set last so they win over the theme-music change made in addBackMusic.
     */
    public void initPlayer(ArrayList<MSMediaInfo> mediaFileInfo, boolean isBlurBackground) {
        init(mediaFileInfo, !isBlurBackground);
        //主题特效
        addTheme();
        //增加转场
        initVideoTransition();
        initSticky();
        //添加字幕
        initCaption();

        addAudio();
        boolean isOriginal = EditDataManager.getInstance().getEditData().isMSOriginal();
        float originalSize = EditDataManager.getInstance().getEditData().getOriginal();
        float music = EditDataManager.getInstance().getEditData().getMusic();
        float dubbing = EditDataManager.getInstance().getEditData().getVoice();
        // Original-sound gain is originalSize on both channels when isOriginal is set, and double
        // that on both channels otherwise, so an originalSize of 0.5 gives 0.5 or 1.0. The video
        // track must exist, which init ensures when a timeline is set.
        getM_videoTrack().setVolumeGain(isOriginal ? 1 * originalSize : 2 * originalSize, !isOriginal ? 2 * originalSize : originalSize);

        List<AduioInfo> mutilMusics = EditDataManager.getInstance().getEditData().getMutilMusics();
        // The music volume goes to the music track when the user has music, single or multiple;
        // otherwise it drives the theme's own music.
        if (EditDataManager.getInstance().getEditData().getSingleMusic() != null || (mutilMusics != null && mutilMusics.size() > 0)) {
            getM_audioTrack().setVolumeGain(music, music);
        } else {
            getM_timeline().setThemeMusicVolumeGain(music, music);
        }
        // The dubbing gain is set last; the dubbing track exists once init has run with a
        // timeline.
        getM_dubbing_audioTrack().setVolumeGain(dubbing, dubbing);
    }

    /**
     * Same layering and gains as initPlayer, but the clips are built by initNew, which gives
     * images no show-area motion.
     */
    public void initPlayerNew(ArrayList<MSMediaInfo> mediaFileInfo, boolean isBlurBackground) {
        initNew(mediaFileInfo, !isBlurBackground);
        //主题特效
        addTheme();
        //增加转场
        initVideoTransition();
        initSticky();
        //添加字幕
        initCaption();

        addAudio();
        boolean isOriginal = EditDataManager.getInstance().getEditData().isMSOriginal();
        float originalSize = EditDataManager.getInstance().getEditData().getOriginal();
        float music = EditDataManager.getInstance().getEditData().getMusic();
        float dubbing = EditDataManager.getInstance().getEditData().getVoice();
        getM_videoTrack().setVolumeGain(isOriginal ? 1 * originalSize : 2 * originalSize, !isOriginal ? 2 * originalSize : originalSize);

        List<AduioInfo> mutilMusics = EditDataManager.getInstance().getEditData().getMutilMusics();
        if (EditDataManager.getInstance().getEditData().getSingleMusic() != null || (mutilMusics != null && mutilMusics.size() > 0)) {
            getM_audioTrack().setVolumeGain(music, music);
        } else {
            getM_timeline().setThemeMusicVolumeGain(music, music);
        }
        getM_dubbing_audioTrack().setVolumeGain(dubbing, dubbing);
    }

    /**
     * Clip builder for the splash flow. It follows init, except that video clips are added without
     * any trim change; reversed clips are muted on both channels.
     */
    public void initSplash(ArrayList<MSMediaInfo> mediaFileInfo, boolean isBlurBackground) {
        if (mediaFileInfo == null) {
            return;
        }
        if (m_timeline == null) {
            return;
        }
        isChildPlayer = false;
        if (m_videoTrack == null) {
            //添加视频轨道
            m_videoTrack = m_timeline.appendVideoTrack();
        }

        if (m_audioTrack == null) {
            m_audioTrack = m_timeline.appendAudioTrack();
        }
        if (m_dubbing_audioTrack == null) {
            m_dubbing_audioTrack = m_timeline.appendAudioTrack();
        }
        mediaSelectedList = mediaFileInfo;
        //清空轨道
        if (m_videoTrack != null) {
            m_videoTrack.removeAllClips();
        }

        m_timeline.removeCurrentTheme();
        long currentIn = 0;
        NvsVideoClip clip = null;
        for (int i = 0; i < mediaFileInfo.size(); i++) {
            MSMediaInfo msMediaInfo = mediaFileInfo.get(i);
            if (i == 0) {
                currentIn = 0;
            }
            if (msMediaInfo.getFileType() == 1) {
                if (currentIn > 0) {
                    clip = m_videoTrack.addClip(msMediaInfo.getFilePath(), currentIn);
                } else {
                    clip = m_videoTrack.appendClip(msMediaInfo.getFilePath());
                }
                float start = msMediaInfo.getStartPosition();
                float end = msMediaInfo.getEndPosition();
                if (clip != null) {
                    clip.changeSpeed(msMediaInfo.getSpeed());
                    clip.setVolumeGain(msMediaInfo.getVolumeLeft(), msMediaInfo.getVolumeRight());
                    if (msMediaInfo.isPlayInReverse()) {
                        clip.setPlayInReverse(true);
                        clip.setVolumeGain(0f, 0f);
                    }
                }
                // Advances the placement point. When the item has no known duration and the
                // timeline already has length, the next clip goes at the timeline end. Otherwise
                // it moves on by the selected span divided by speed: start 10, end 60, duration
                // 10,000 and speed 2 give (6,000,000 - 1,000,000) / 2 = 2,500,000.
                long duration = getDuration();
                if (msMediaInfo.getDuration() <= 0 && duration > 0) {
                    currentIn = duration;
                } else {
                    currentIn = (long) (currentIn + ((long) (end * msMediaInfo.getDuration() * 10) - (long) (start * msMediaInfo.getDuration() * 10)) / msMediaInfo.getSpeed());
                }
            } else if (msMediaInfo.getFileType() == 0) {
                if (currentIn > 0) {
                    clip = m_videoTrack.addClip(msMediaInfo.getFilePath(), currentIn, 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()));
                } else {
                    clip = m_videoTrack.appendClip(msMediaInfo.getFilePath(), 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()));
                }
                // A stored show area is replayed. Show-all uses the full rect for both ends with
                // motion mode 0; otherwise the start rect is held and, if running, replaced by a
                // start-to-end move in mode 2. Without a stored area, the clip's default start and
                // end regions and its animation flag are saved into the media item so later builds
                // reuse them.
                ImageShowAreaInfo imageShowAreaInfo = msMediaInfo.getmImageShowAreaInfo();
                if (imageShowAreaInfo != null) {
                    if (clip != null) {
                        if (imageShowAreaInfo.isShowAll()) {
                            clip.setImageMotionROI(imageShowAreaInfo.getAllRectF(), imageShowAreaInfo.getAllRectF());
                            clip.setImageMotionMode(0);
                            clip.setImageMotionAnimationEnabled(imageShowAreaInfo.isRunning());
                        } else {
                            clip.setImageMotionROI(imageShowAreaInfo.getStartRectF(), imageShowAreaInfo.getStartRectF());
                            if (imageShowAreaInfo.isRunning()) {
                                clip.setImageMotionROI(imageShowAreaInfo.getStartRectF(), imageShowAreaInfo.getEndRectF());
                                clip.setImageMotionMode(2);
                            }
                        }
                    }
                } else {
                    if (clip != null) {
                        ImageShowAreaInfo showAreaInfo = new ImageShowAreaInfo();
                        showAreaInfo.setStartRectF(clip.getStartROI());
                        showAreaInfo.setEndRectF(clip.getEndROI());
                        showAreaInfo.setRunning(clip.getImageMotionAnimationEnabled());
                        msMediaInfo.setmImageShowAreaInfo(showAreaInfo);
                        if (msMediaInfo.isPlayInReverse()) {
                            clip.setPlayInReverse(true);
                            clip.setVolumeGain(0f, 0f);
                        }
                    }
                }

                currentIn += (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed());

            }
            // Background mode, clip effects and rotation are applied to the clip just made; the
            // background mode is set only when the received flag is false.
            if (clip != null) {
                if (!isBlurBackground) {
                    clip.setSourceBackgroundMode(1);
                }
                MSMaterilControl.addVideoClipFx(msMediaInfo, clip);
                setExtraVideoRotation(clip, msMediaInfo.getRotation());
            }
        }

    }

    /**
     * Main clip builder used by initPlayer and initPosterPlayer. It ensures the video, music and
     * dubbing tracks, clears the video clips and the theme, then lays the items end to end from
     * time 0. Videos get trim, speed, volume and reverse; images get their imageTime length and a
     * stored or recorded show area. Items of any other file type add no clip. It returns without
     * change when the list or the timeline is null.
     */
    public void init(ArrayList<MSMediaInfo> mediaFileInfo, boolean isBlurBackground) {
        if (mediaFileInfo == null) {
            return;
        }
        if (m_timeline == null) {
            return;
        }
        isChildPlayer = false;
        if (m_videoTrack == null) {
            //添加视频轨道
            m_videoTrack = m_timeline.appendVideoTrack();
        }

        if (m_audioTrack == null) {
            m_audioTrack = m_timeline.appendAudioTrack();
        }
        if (m_dubbing_audioTrack == null) {
            m_dubbing_audioTrack = m_timeline.appendAudioTrack();
        }
        mediaSelectedList = mediaFileInfo;
        //清空轨道
        if (m_videoTrack != null) {
            m_videoTrack.removeAllClips();
        }

        m_timeline.removeCurrentTheme();
        long currentIn = 0;
        NvsVideoClip clip = null;
        for (int i = 0; i < mediaFileInfo.size(); i++) {
            MSMediaInfo msMediaInfo = mediaFileInfo.get(i);
            if (i == 0) {
                currentIn = 0;
            }
            if (msMediaInfo.getFileType() == 1) {
                if (currentIn > 0) {
                    clip = m_videoTrack.addClip(msMediaInfo.getFilePath(), currentIn);
                } else {
                    clip = m_videoTrack.appendClip(msMediaInfo.getFilePath());
                }

                float start = msMediaInfo.getStartPosition();
                // Trim points are the position multiplied by the source duration and by 10, so
                // position 25 on a duration of 8,000 trims at 25 * 8,000 * 10 = 2,000,000. A zero
                // position or an unknown duration leaves the clip untrimmed on that side.
                if (start > 0) {
                    if (clip != null && msMediaInfo.getDuration() > 0) {
                        clip.changeTrimInPoint((long) (start * msMediaInfo.getDuration() * 10), true);
                    }
                }
                float end = msMediaInfo.getEndPosition();
                if (end > 0) {
                    if (clip != null && msMediaInfo.getDuration() > 0) {
                        clip.changeTrimOutPoint((long) (end * msMediaInfo.getDuration() * 10), true);
                    }
                }

                if (clip != null) {
                    clip.changeSpeed(msMediaInfo.getSpeed());
                    clip.setVolumeGain(msMediaInfo.getVolumeLeft(), msMediaInfo.getVolumeRight());
                    // Reversed clips are muted on both channels, overriding the item volume set
                    // just before.
                    if (msMediaInfo.isPlayInReverse()) {
                        clip.setPlayInReverse(true);
                        clip.setVolumeGain(0f, 0f);
                    }
                }
                // The next clip starts after this one's trimmed span at its speed, or at the
                // timeline end when the item's duration is unknown.
                long duration = getDuration();
                if (msMediaInfo.getDuration() <= 0 && duration > 0) {
                    currentIn = duration;
                } else {
                    currentIn = (long) (currentIn + ((long) (end * msMediaInfo.getDuration() * 10) - (long) (start * msMediaInfo.getDuration() * 10)) / msMediaInfo.getSpeed());
                }


            } else if (msMediaInfo.getFileType() == 0) {
                if (currentIn > 0) {
                    clip = m_videoTrack.addClip(msMediaInfo.getFilePath(), currentIn, 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()));
                } else {
                    clip = m_videoTrack.appendClip(msMediaInfo.getFilePath(), 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()));
                }
                ImageShowAreaInfo imageShowAreaInfo = msMediaInfo.getmImageShowAreaInfo();
                if (imageShowAreaInfo != null) {
                    if (clip != null) {
                        if (imageShowAreaInfo.isShowAll()) {
                            clip.setImageMotionROI(imageShowAreaInfo.getAllRectF(), imageShowAreaInfo.getAllRectF());
                            clip.setImageMotionMode(0);
                            clip.setImageMotionAnimationEnabled(imageShowAreaInfo.isRunning());
                        } else {
                            clip.setImageMotionROI(imageShowAreaInfo.getStartRectF(), imageShowAreaInfo.getStartRectF());
                            if (imageShowAreaInfo.isRunning()) {
                                clip.setImageMotionROI(imageShowAreaInfo.getStartRectF(), imageShowAreaInfo.getEndRectF());
                                clip.setImageMotionMode(2);
                            }
                        }
                    }
                } else {
                    if (clip != null) {
                        ImageShowAreaInfo showAreaInfo = new ImageShowAreaInfo();
                        showAreaInfo.setStartRectF(clip.getStartROI());
                        showAreaInfo.setEndRectF(clip.getEndROI());
                        showAreaInfo.setRunning(clip.getImageMotionAnimationEnabled());
                        msMediaInfo.setmImageShowAreaInfo(showAreaInfo);

                        if (msMediaInfo.isPlayInReverse()) {
                            clip.setPlayInReverse(true);
                            clip.setVolumeGain(0f, 0f);
                        }
                    }
                }

                currentIn += (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed());
            }

            if (clip != null) {
                if (!isBlurBackground) {
                    clip.setSourceBackgroundMode(1);
                }
                MSMaterilControl.addVideoClipFx(msMediaInfo, clip);
                setExtraVideoRotation(clip, msMediaInfo.getRotation());
            }

        }
    }

    /**
     * Variant of init used by initPlayerNew. Videos are handled the same way, but images get
     * motion mode 0 with animation off, and no show area is replayed or recorded.
     */
    public void initNew(ArrayList<MSMediaInfo> mediaFileInfo, boolean isBlurBackground) {
        if (mediaFileInfo == null) {
            return;
        }
        if (m_timeline == null) {
            return;
        }
        isChildPlayer = false;
        if (m_videoTrack == null) {
            //添加视频轨道
            m_videoTrack = m_timeline.appendVideoTrack();
        }

        if (m_audioTrack == null) {
            m_audioTrack = m_timeline.appendAudioTrack();
        }
        if (m_dubbing_audioTrack == null) {
            m_dubbing_audioTrack = m_timeline.appendAudioTrack();
        }
        mediaSelectedList = mediaFileInfo;
        //清空轨道
        if (m_videoTrack != null) {
            m_videoTrack.removeAllClips();
        }

        m_timeline.removeCurrentTheme();
        long currentIn = 0;
        NvsVideoClip clip = null;
        for (int i = 0; i < mediaFileInfo.size(); i++) {
            MSMediaInfo msMediaInfo = mediaFileInfo.get(i);
            if (i == 0) {
                currentIn = 0;
            }
            if (msMediaInfo.getFileType() == 1) {  //⬅️  视频文件 clip 处理
                if (currentIn > 0) {
                    clip = m_videoTrack.addClip(msMediaInfo.getFilePath(), currentIn);  //⬅️  添加时间线视频轨视频片段
                } else {
                    clip = m_videoTrack.appendClip(msMediaInfo.getFilePath());  //⬅️ 没有的话则添加到尾部
                }

                float start = msMediaInfo.getStartPosition();
                if (start > 0) {
                    if (clip != null && msMediaInfo.getDuration() > 0) {
                        clip.changeTrimInPoint((long) (start * msMediaInfo.getDuration() * 10), true);  //⬅️  修改视频片段入点
                    }
                }
                float end = msMediaInfo.getEndPosition();
                if (end > 0) {
                    if (clip != null && msMediaInfo.getDuration() > 0) {
                        clip.changeTrimOutPoint((long) (end * msMediaInfo.getDuration() * 10), true);  //⬅️ 修改视频片段出点
                    }
                }

                if (clip != null) {
                    clip.changeSpeed(msMediaInfo.getSpeed());  //⬅️ 修改视频片段播放速度
                    clip.setVolumeGain(msMediaInfo.getVolumeLeft(), msMediaInfo.getVolumeRight());  //⬅️ 设置视频左右声道音量

                    if (msMediaInfo.isPlayInReverse()) {
                        clip.setPlayInReverse(true);  //⬅️ 设置视频片段是否倒放
                        clip.setVolumeGain(0, 0);  //⬅️ 设置视频倒放时，左右声道音量=0
                    }
                }
                long duration = getDuration();
                if (msMediaInfo.getDuration() <= 0 && duration > 0) {
                    currentIn = duration;
                } else {
                    currentIn = (long) (currentIn + ((long) (end * msMediaInfo.getDuration() * 10) - (long) (start * msMediaInfo.getDuration() * 10)) / msMediaInfo.getSpeed());  //⬅️ 延长时间线
                }


            } else if (msMediaInfo.getFileType() == 0) {  //⬅️  图片文件 clip 处理
                if (currentIn > 0) {
                    clip = m_videoTrack.addClip(msMediaInfo.getFilePath(), currentIn, 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()));  //⬅️  添加时间线视频轨视频片段
                } else {
                    clip = m_videoTrack.appendClip(msMediaInfo.getFilePath(), 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()));  //⬅️  添加时间线视频轨视频片段
                }
                if (clip != null) {
                    clip.setImageMotionMode(0);
                    clip.setImageMotionAnimationEnabled(false);  //⬅️  设置不启用运动模式
                }

                currentIn += (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed());
            }

            if (clip != null) {
                if (!isBlurBackground) {
                    clip.setSourceBackgroundMode(1);
                }
                MSMaterilControl.addVideoClipFx(msMediaInfo, clip);  //⬅️ 视频片段特效添加
                setExtraVideoRotation(clip, msMediaInfo.getRotation());   //⬅️ 视频片段旋转
            }

        }
    }


    /**
     * Single-clip player built from the first item only, so the list must not be empty. initChild
     * clears the theme, music, dubbing and capture effects, so music, stickers and captions are
     * added back before the gains are set; dubbing clips are not re-added.
     */
    public void initNoThemePlayer(ArrayList<MSMediaInfo> mediaFileInfo) {
        initChild(mediaFileInfo.get(0));
        addBackMusic();
        initSticky();
        //添加字幕
        initCaption();

        boolean isOriginal = EditDataManager.getInstance().getEditData().isMSOriginal();
        float originalSize = EditDataManager.getInstance().getEditData().getOriginal();
        float music = EditDataManager.getInstance().getEditData().getMusic();
        float dubbing = EditDataManager.getInstance().getEditData().getVoice();
        getM_videoTrack().setVolumeGain(isOriginal ? 1 * originalSize : 2 * originalSize, !isOriginal ? 2 * originalSize : originalSize);

        List<AduioInfo> mutilMusics = EditDataManager.getInstance().getEditData().getMutilMusics();
        if (EditDataManager.getInstance().getEditData().getSingleMusic() != null || (mutilMusics != null && mutilMusics.size() > 0)) {
            getM_audioTrack().setVolumeGain(music, music);
        } else {
            getM_timeline().setThemeMusicVolumeGain(music, music);
        }
        getM_dubbing_audioTrack().setVolumeGain(dubbing, dubbing);
    }

    /**
     * Splash build. initSplash gets the flag true, so no clip gets background mode 1. Music,
     * stickers, captions and gains then follow as in initPlayer, but with no theme, no transitions
     * and no dubbing clips.
     */
    public void initSplashPlayer(ArrayList<MSMediaInfo> mediaFileInfo) {
        initSplash(mediaFileInfo, true);
        addBackMusic();
        initSticky();
        //添加字幕
        initCaption();
        boolean isOriginal = EditDataManager.getInstance().getEditData().isMSOriginal();
        float originalSize = EditDataManager.getInstance().getEditData().getOriginal();
        float music = EditDataManager.getInstance().getEditData().getMusic();
        float dubbing = EditDataManager.getInstance().getEditData().getVoice();
        getM_videoTrack().setVolumeGain(isOriginal ? 1 * originalSize : 2 * originalSize, !isOriginal ? 2 * originalSize : originalSize);

        List<AduioInfo> mutilMusics = EditDataManager.getInstance().getEditData().getMutilMusics();
        if (EditDataManager.getInstance().getEditData().getSingleMusic() != null || (mutilMusics != null && mutilMusics.size() > 0)) {
            getM_audioTrack().setVolumeGain(music, music);
        } else {
            getM_timeline().setThemeMusicVolumeGain(music, music);
        }
        getM_dubbing_audioTrack().setVolumeGain(dubbing, dubbing);
    }

    /**
     * Poster build. Clips are built with the flag true, so no background mode is changed, then the
     * theme is applied, which also rebuilds music. Without edit data it stops after the theme;
     * otherwise stickers, captions and gains follow. No transitions or dubbing clips are added.
     */
    public void initPosterPlayer(ArrayList<MSMediaInfo> mediaFileInfo) {
        init(mediaFileInfo, true);
        addTheme();
        if (EditDataManager.getInstance().getEditData() == null) {
            return;
        }
        initSticky();
        //添加字幕
        initCaption();
        boolean isOriginal = EditDataManager.getInstance().getEditData().isMSOriginal();
        float originalSize = EditDataManager.getInstance().getEditData().getOriginal();
        float music = EditDataManager.getInstance().getEditData().getMusic();
        float dubbing = EditDataManager.getInstance().getEditData().getVoice();
        getM_videoTrack().setVolumeGain(isOriginal ? 1 * originalSize : 2 * originalSize, !isOriginal ? 2 * originalSize : originalSize);
        List<AduioInfo> mutilMusics = EditDataManager.getInstance().getEditData().getMutilMusics();
        if (EditDataManager.getInstance().getEditData().getSingleMusic() != null || (mutilMusics != null && mutilMusics.size() > 0)) {
            getM_audioTrack().setVolumeGain(music, music);
        } else {
            getM_timeline().setThemeMusicVolumeGain(music, music);
        }
        getM_dubbing_audioTrack().setVolumeGain(dubbing, dubbing);
    }

    /**
     * Rebuilds the dubbing track from the edit data's dubbing list. addNvsAudioClip skips entries
     * whose file is missing or whose path is empty, and each added clip gets its audio effect and
     * its own gain.
     */
    public void addAudio() {
        if (m_dubbing_audioTrack == null) {
            return;
        }
        m_dubbing_audioTrack.removeAllClips();
        List<AduioInfo> dubbingAudioList = EditDataManager.getInstance().getEditData().getDubbingAudioList();
        if (dubbingAudioList != null) {
            for (int i = 0; i < dubbingAudioList.size(); i++) {
                AduioInfo aduioInfo = dubbingAudioList.get(i);
                NvsAudioClip nvsAudioClip = addNvsAudioClip(aduioInfo);
                if (nvsAudioClip != null) {
                    nvsAudioClip.appendFx(aduioInfo.getAudioFx());
                    nvsAudioClip.setVolumeGain(aduioInfo.getVolumeLeft(), aduioInfo.getVolumeRight());
                }
            }
        }
    }


    /**
     * Sets the gain of the first video clip only; an exception from the lookup is printed and
     * treated as no clip.
     */
    public void setChildVolume(float volume) {
        if (m_videoTrack == null) {
            return;
        }
        NvsVideoClip videoClip = null;
        try {
            videoClip = m_videoTrack.getClipByIndex(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (videoClip == null) {
            return;
        }
        videoClip.setVolumeGain(volume, volume);
    }

    //贴纸模块
    public void initSticky() {

        NvsTimeline timeline = getM_timeline();
        if (timeline == null) {
            return;
        }
        NvsTimelineAnimatedSticker firstAnimatedSticker = timeline.getFirstAnimatedSticker();
        while (firstAnimatedSticker != null) {
            timeline.removeAnimatedSticker(firstAnimatedSticker);
            firstAnimatedSticker = timeline.getFirstAnimatedSticker();
        }


        List<StickyInfo> stickyStyleInfos = EditDataManager.getInstance().getEditData().getStickyStyleInfos();

        if (stickyStyleInfos != null && stickyStyleInfos.size() > 0) {
            List<StickyInfo> deleteSticky = new ArrayList<>();
            for (int i = 0; i < stickyStyleInfos.size(); i++) {
                StickyInfo stickyInfo = stickyStyleInfos.get(i);
                NvsTimelineAnimatedSticker animatedSticker = null;
                if (stickyInfo.isCustom()) {
                    String stickyPath = stickyInfo.getStickyPath();
                    File file = new File(stickyPath);
                    if (!file.exists()) {
                        deleteSticky.add(stickyInfo);
                        continue;
                    }
                    animatedSticker = addCustomAnimatedSticker(stickyInfo.getSticky_id(), stickyPath, stickyInfo.getStartTime(), stickyInfo.getDurtion());
                } else {
                    animatedSticker = addAnimatedSticker(stickyInfo.getSticky_id(), stickyInfo.getStartTime(), stickyInfo.getDurtion());
                }
                if (animatedSticker != null) {
                    if (animatedSticker.hasAudio()) {
                        int state = stickyInfo.getMusicState();
                        if (state == 1) {
                            animatedSticker.setVolumeGain(1, 1);
                        } else {
                            animatedSticker.setVolumeGain(0, 0);
                        }
                    }
                    animatedSticker.setTranslation(stickyInfo.getTranslation());
                    animatedSticker.setScale(stickyInfo.getScale());
                    animatedSticker.setHorizontalFlip(stickyInfo.isFlip());
                    animatedSticker.setRotationZ(stickyInfo.getRotation());
                }
            }
            if (deleteSticky.size() > 0) {
                stickyStyleInfos.removeAll(deleteSticky);
            }
        }

    }

    /**
     * Replaces all timeline captions with the edit data captions, placed at their stored absolute
     * start and end times.
     */
    private void initCaption() {

        //清空上面资产
        removeAllCaption();
        List<CaptionstyleInfo> captionstyleInfos = EditDataManager.getInstance().getEditData().getCaptionstyleInfos();
        if (captionstyleInfos != null) {
            for (int i = 0; i < captionstyleInfos.size(); i++) {
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(i);
                initCaptionstyleInfo(captionstyleInfo);
            }
        }

    }

    /**
     * Removes captions one by one from the front until the timeline reports none; the timeline
     * must be set.
     */
    private void removeAllCaption() {
        NvsTimelineCaption firstCaption = m_timeline.getFirstCaption();
        while (firstCaption != null) {
            m_timeline.removeCaption(firstCaption);
            firstCaption = m_timeline.getFirstCaption();
        }
    }

    public void removeCaption() {
        removeAllCaption();
    }

    /**
     * Replaces all captions with the given list, placing each one at start and end positions taken
     * as a share of the timeline duration.
     */
    public void initThemplateCaption(List<CaptionstyleInfo> captionstyleInfos) {
        //清空上面资产
        removeAllCaption();
        if (captionstyleInfos != null) {
            for (int i = 0; i < captionstyleInfos.size(); i++) {
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(i);
                initThemplateCaption(captionstyleInfo);
            }
        }
    }

    /**
     * Converts the stored positions to times as position * duration / 100, so on a 10,000,000-unit
     * timeline positions 20 and 50 become 2,000,000 and 5,000,000, and these times are written
     * back into the info. It seeks to zero first on every call. The style package is applied
     * before the explicit font size, color, outline, translation and shadow values, so those
     * values override the style.
     */
    private NvsTimelineCaption initThemplateCaption(CaptionstyleInfo captionstyleInfo) {
        if (null == m_timeline) {
            return null;
        }
        if (captionstyleInfo == null) {
            return null;
        }
        setTimeLine(0);
        captionstyleInfo.setStartTime(captionstyleInfo.getStartPosition() * getDuration() / 100);
        captionstyleInfo.setEndTime(captionstyleInfo.getEndPosition() * getDuration() / 100);

        NvsTimelineCaption timelineCaption = m_timeline.addCaption(captionstyleInfo.getText(), captionstyleInfo.getStartTime(), captionstyleInfo.getEndTime(), null);
        if (timelineCaption != null) {
            // The out point is set explicitly to the stored end time after creation, whatever out
            // point addCaption produced.
            timelineCaption.changeOutPoint(captionstyleInfo.getEndTime());
            String captionStyleId = captionstyleInfo.getCaptionStyleId();
            if (!TextUtils.isEmpty(captionStyleId)) {
                timelineCaption.applyCaptionStyle(captionStyleId);
            }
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
            // The shadow uses a fixed 3,3 offset and the shared shadowColor.
            if (captionstyleInfo.isDrawShadow()) {
                timelineCaption.setShadowOffset(new PointF(3, 3));
                timelineCaption.setShadowColor(shadowColor);
            }

        }


        return timelineCaption;
    }

    /**
     * Template caption placed from the template start and end positions as a share of the duration
     * (position * duration / 100). If there is no style id but there is a font file path, the
     * caption package is installed synchronously on the calling thread and its id is saved in the
     * info, so later rebuilds apply it directly. The created caption is stored back into the info.
     */
    private NvsTimelineCaption initThemplateCaptionNew(CaptionstyleInfo captionstyleInfo) {
        if (null == m_timeline) {
            return null;
        }
        if (captionstyleInfo == null) {
            return null;
        }
        captionstyleInfo.setStartTime((long) (captionstyleInfo.getTemplateStartPosition() * getDuration() / 100));
        captionstyleInfo.setEndTime((long) (captionstyleInfo.getTemplateEndPosition() * getDuration() / 100));
        NvsTimelineCaption timelineCaption = m_timeline.addCaption(captionstyleInfo.getText(), captionstyleInfo.getStartTime(), captionstyleInfo.getEndTime(), null);
        if (timelineCaption != null) {
            timelineCaption.changeOutPoint(captionstyleInfo.getEndTime());
            String captionStyleId = captionstyleInfo.getCaptionStyleId();
            if (!TextUtils.isEmpty(captionStyleId)) {
                timelineCaption.applyCaptionStyle(captionStyleId);
            } else {
                if (!TextUtils.isEmpty(captionstyleInfo.getFontFilePath())) {
                    StringBuilder captionSid = materilManager.installCaption(captionstyleInfo.getFontFilePath(), captionstyleInfo.getFontStyleLicPath());
                    String id = captionSid.toString();
                    if (!TextUtils.isEmpty(id)) {
                        captionstyleInfo.setCaptionStyleId(id);
                        timelineCaption.applyCaptionStyle(id);
                    }
                }
            }
            captionstyleInfo.setmNvsTimelineCaption(timelineCaption);
        }
        return timelineCaption;
    }


    /**
     * Ensures all three tracks, clears the video clips and the theme, then applies the current
     * theme to the now empty video track; music is not rebuilt here.
     */
    public void addThemeNew() {
        if (m_timeline == null) {
            return;
        }
        if (m_videoTrack == null) {
            //添加视频轨道
            m_videoTrack = m_timeline.appendVideoTrack();
        }

        if (m_audioTrack == null) {
            m_audioTrack = m_timeline.appendAudioTrack();
        }
        if (m_dubbing_audioTrack == null) {
            m_dubbing_audioTrack = m_timeline.appendAudioTrack();
        }
        mediaSelectedList = mediaSelectedList;
        //清空轨道
        if (m_videoTrack != null) {
            m_videoTrack.removeAllClips();
        }

        m_timeline.removeCurrentTheme();


        if (!TextUtils.isEmpty(currentTheme)) {
            m_timeline.applyTheme(currentTheme);
        } else {
            m_timeline.removeCurrentTheme();
        }
    }

    /**
     * Applies currentTheme, or removes the theme when none is set, then rebuilds background music,
     * which mutes theme music again when the user has music of their own.
     */
    public void addTheme() {
        if (m_timeline == null) {
            return;
        }

        if (!TextUtils.isEmpty(currentTheme)) {
            m_timeline.applyTheme(currentTheme);
        } else {
            m_timeline.removeCurrentTheme();
        }
        addBackMusic();
    }

    /**
     * Reads the transition after the first clip as the theme's. It returns null when no theme id
     * is set or no transition exists there, and an exception from the lookup is printed and also
     * yields null.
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
     * Builds a synthetic media item for the first clip when that clip reports theme role 1, which
     * initVideoTransition treats as the title. Its duration is the clip's out point divided by
     * 1000 (an out point of 3,000,000 gives 3,000). Clip video type 0 becomes fileType 1, and any
     * other type becomes 0. A missing track or clip ends in the caught exception and null.
     */
    public MSMediaInfo getThemeTitles() {
        try {
            NvsVideoTrack videoTrack = m_videoTrack;
            NvsVideoClip clipByIndex = videoTrack.getClipByIndex(0);
            int roleInTheme = clipByIndex.getRoleInTheme();
            if (roleInTheme == 1) {
                MSMediaInfo msMediaInfo = new MSMediaInfo();
                msMediaInfo.setDuration(clipByIndex.getOutPoint() / 1000);
                msMediaInfo.setFilePath(clipByIndex.getFilePath());
                msMediaInfo.setFileType(clipByIndex.getVideoType() == 0 ? 1 : 0);
                return msMediaInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same for the last clip when it reports theme role 2, using its in-to-out span divided by
     * 1000 as the duration. An empty track makes the index -1, which ends in the caught exception
     * and null.
     */
    public MSMediaInfo getThemeTrailer() {
        try {
            int clipCount = m_videoTrack.getClipCount();
            NvsVideoTrack videoTrack = m_videoTrack;
            NvsVideoClip clipByIndex = videoTrack.getClipByIndex(clipCount - 1);

            int roleInTheme = clipByIndex.getRoleInTheme();
            if (roleInTheme == 2) {
                MSMediaInfo msMediaInfo = new MSMediaInfo();
                msMediaInfo.setDuration((clipByIndex.getOutPoint() - clipByIndex.getInPoint()) / 1000);
                msMediaInfo.setFilePath(clipByIndex.getFilePath());
                msMediaInfo.setFileType(clipByIndex.getVideoType() == 0 ? 1 : 0);
                return msMediaInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets a transition in each gap between clips from per-item transition infos. It works on a
     * copy of the edit data media list, so prepending the title item leaves the edit data list
     * unchanged; the items are the same objects, though, so transitions assigned here are stored
     * in the edit data. When the check flag is set, transitions are reassigned from the saved list
     * by index, with a theme or default fallback, and the flag is cleared. Otherwise only the
     * title item is prepended, with the saved theme transition.
     */
    public void initVideoTransition() {
        if (m_videoTrack == null) {
            return;
        }
        List<MSMediaInfo> msMediaInfoList = EditDataManager.getInstance().getEditData().getMsMediaInfoList();
        if (msMediaInfoList == null || msMediaInfoList.isEmpty()) {
            return;
        }
        int theTL=0;

        List<MSMediaInfo> transFormList = new ArrayList<>();
        transFormList.addAll(msMediaInfoList);
        int clipCount = m_videoTrack.getClipCount();
        boolean needCheckChangeThransition = EditDataManager.getInstance().getEditData().isNeedCheckChangeThransition();
        ThemeInfo themeInfo = EditDataManager.getInstance().getEditData().getThemeInfo();
        if (needCheckChangeThransition) {
            //根据原来的转场设置新的转场
            List<VideoTransitionInfo> videoTransitionList = EditDataManager.getInstance().getEditData().getVideoTransitionList();
            //插入头尾
            MSMediaInfo themeTitles = getThemeTitles();
            // Prepending the title item keeps list index i aligned with the gap after clip i,
            // since the theme title is clip 0 on the track.
            if (themeTitles != null) {
                theTL=1;
                transFormList.add(0, themeTitles);
            }
            MSMediaInfo themeTrailer = getThemeTrailer();
            if (themeTrailer != null) {
                transFormList.add(themeTrailer);
            }

            // There is one transition per gap, so the last item gets none. Saved transitions are
            // reused by position; missing ones fall back to the theme transition when a theme is
            // set and to the default otherwise.
            for (int i = 0; i < transFormList.size() - 1; i++) {
                MSMediaInfo msMediaInfo = transFormList.get(i);
                if (videoTransitionList == null || videoTransitionList.isEmpty() || i >= videoTransitionList.size()) {
                    if (themeInfo != null) {
                        msMediaInfo.setVideoTransitionInfo(VideoTransitionInfo.createThemeThransition());
                    } else {
                        msMediaInfo.setVideoTransitionInfo(VideoTransitionInfo.createDefaultThransition());
                    }
                } else {
                    msMediaInfo.setVideoTransitionInfo(videoTransitionList.get(i));
                }
            }
            // The title item's transition is saved as the theme transition so that the other
            // branch can restore it on later rebuilds.
            if(theTL==1){
                EditDataManager.getInstance().getEditData().setThemeVideoTransition(transFormList.get(0).getVideoTransitionInfo());
            }

            EditDataManager.getInstance().getEditData().setNeedCheckChangeThransition(false);

        } else {
            MSMediaInfo themeTitles = getThemeTitles();
            if (themeTitles != null) {
                VideoTransitionInfo themeVideoTransition = EditDataManager.getInstance().getEditData().getThemeVideoTransition();
                themeTitles.setVideoTransitionInfo(themeVideoTransition == null ? VideoTransitionInfo.createThemeThransition() : themeVideoTransition);
                transFormList.add(0, themeTitles);
            }
        }

        //设置转场
        for (int i = 0; i < clipCount - 1; i++) {
            NvsVideoClip clipByIndex = m_videoTrack.getClipByIndex(i);

            // Gaps beyond the end of the item list keep whatever transition they already have.
            if (i < transFormList.size()) {
                VideoTransitionInfo videoTransitionInfo = transFormList.get(i).getVideoTransitionInfo();
                if (videoTransitionInfo.getType() == 2) {
                    m_videoTrack.setPackagedTransition(i, videoTransitionInfo.getId());
                } else if (videoTransitionInfo.getType() == 3) {
                } else {
                    m_videoTrack.setBuiltinTransition(i, videoTransitionInfo.getId());
                }
            }
        }
    }

    /**
     * Sets the transition after one clip and previews it. Type 3 clears the packaged transition
     * and reapplies the theme so the theme's own transition comes back; a null info sets the
     * built-in transition to null. The preview runs from one second before the clip's out point to
     * one second after it: in 3,000,000 and out 5,000,000 give 4,000,000 to 6,000,000, and a clip
     * shorter than one second starts at its in point. Playback stops at the window end through
     * onPlaybackTimelinePosition.
     */
    public void initChildTranPlayer(int clipIndex, VideoTransitionInfo videoTransitionInfo) {
        if (m_videoTrack == null) {
            return;
        }
        NvsVideoClip clipByIndex = m_videoTrack.getClipByIndex(clipIndex);
        if (clipByIndex == null) {
            return;
        }
        //转场
        long inPoint = clipByIndex.getInPoint();
        long outPoint = clipByIndex.getOutPoint();
        if (videoTransitionInfo != null) {
            if (videoTransitionInfo.getType() == 2) {
                m_videoTrack.setPackagedTransition(clipIndex, videoTransitionInfo.getId());
            } else if (videoTransitionInfo.getType() == 3) {
                m_videoTrack.setPackagedTransition(clipIndex, "");
                if (m_timeline != null) {
                    m_timeline.applyTheme(currentTheme);
                }
            } else {
                m_videoTrack.setBuiltinTransition(clipIndex, videoTransitionInfo.getId());
            }
        } else {
            m_videoTrack.setBuiltinTransition(clipIndex, null);
        }

        //间隔一秒
        long realOutPoint = outPoint - 1 * 1000000;
        if (realOutPoint < inPoint) {
            realOutPoint = inPoint;
        }
        this.setTimeLine(realOutPoint);
        this.setPlayTime(realOutPoint, outPoint + 1 * 1000000);
        this.start();
    }

    /**
     * Builds a one-clip timeline for editing a single item. It marks child mode, ensures the
     * tracks, then clears the theme, music, dubbing, video clips and capture effects before adding
     * the clip. Videos get their whole source range, speed and volume; images get an imageTime /
     * speed length and a replayed or recorded show area. Rotation is applied through the
     * first-clip overload, which targets this clip.
     */
    private void initChild(MSMediaInfo msMediaInfo) {
        isChildPlayer = true;
        if (m_timeline == null) {
            return;
        }
        if (m_videoTrack == null) {
            //添加视频轨道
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

        NvsVideoClip clip = null;
        if (msMediaInfo == null) {
            return;
        }
        if (msMediaInfo.getFileType() == 1) {
            // endTime holds a window end in source time; dividing by speed turns it into timeline
            // time, so 6,000,000 at speed 2 becomes 3,000,000.
            this.endTime = (long) (this.endTime / msMediaInfo.getSpeed());
            clip = m_videoTrack.appendClip(msMediaInfo.getFilePath());
            if (clip == null) {
                return;
            }
            // The trim-in is reset to 0 and the trim-out to duration * 1000 (a duration of 8,000
            // gives 8,000,000), so the child view shows the whole source rather than the selected
            // range. Each reset happens only when the item has the matching start or end position
            // and a known duration.
            if (msMediaInfo.getStartPosition() > 0) {
                if (clip != null && msMediaInfo.getDuration() > 0) {
                    clip.changeTrimInPoint(0, true);
                }
            }

            if (msMediaInfo.getEndPosition() > 0) {
                if (clip != null && msMediaInfo.getDuration() > 0) {
                    clip.changeTrimOutPoint(msMediaInfo.getDuration() * 1000, true);
                }
            }
            clip.changeSpeed(msMediaInfo.getSpeed());
            clip.setVolumeGain(msMediaInfo.getVolumeLeft(), msMediaInfo.getVolumeRight());
        } else if (msMediaInfo.getFileType() == 0) {
            clip = m_videoTrack.appendClip(msMediaInfo.getFilePath(), 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()));
            if (clip == null) {
                return;
            }
            ImageShowAreaInfo imageShowAreaInfo = msMediaInfo.getmImageShowAreaInfo();
            if (imageShowAreaInfo != null) {
                if (imageShowAreaInfo.isShowAll()) {
                    clip.setImageMotionROI(imageShowAreaInfo.getAllRectF(), imageShowAreaInfo.getAllRectF());
                    clip.setImageMotionMode(0);
                    clip.setImageMotionAnimationEnabled(imageShowAreaInfo.isRunning());
                } else {
                    clip.setImageMotionROI(imageShowAreaInfo.getStartRectF(), imageShowAreaInfo.getStartRectF());
                    if (imageShowAreaInfo.isRunning()) {
                        clip.setImageMotionROI(imageShowAreaInfo.getStartRectF(), imageShowAreaInfo.getEndRectF());
                        clip.setImageMotionMode(2);
                    }
                }
            } else {
                ImageShowAreaInfo showAreaInfo = new ImageShowAreaInfo();
                showAreaInfo.setStartRectF(clip.getStartROI());
                showAreaInfo.setEndRectF(clip.getEndROI());
                showAreaInfo.setRunning(clip.getImageMotionAnimationEnabled());
                msMediaInfo.setmImageShowAreaInfo(showAreaInfo);
            }
        }
        if (clip == null) {
            return;
        }

        MSMaterilControl.addVideoClipFx(msMediaInfo, clip);
        setExtraVideoRotation(msMediaInfo.getRotation());
    }

    /**
     * Like initChild, but every track and the context must already exist, and it returns otherwise
     * after still setting child mode. It also sets background mode 1 on the clip.
     */
    public void initChildPlayer(MSMediaInfo msMediaInfo) {
        isChildPlayer = true;
        if (m_timeline == null || m_audioTrack == null || m_dubbing_audioTrack == null || m_videoTrack == null || m_streamingContext == null) {
            return;
        }
        m_timeline.removeCurrentTheme();
        m_audioTrack.removeAllClips();
        m_dubbing_audioTrack.removeAllClips();
        m_videoTrack.removeAllClips();
        m_streamingContext.removeAllCaptureVideoFx();
        NvsVideoClip clip = null;
        if (msMediaInfo == null) {
            return;
        }

        if (msMediaInfo.getFileType() == 1) {
            this.endTime = (long) (this.endTime / msMediaInfo.getSpeed());
            clip = m_videoTrack.appendClip(msMediaInfo.getFilePath());
            if (clip == null) {
                return;
            }
            if (msMediaInfo.getStartPosition() > 0) {
                if (clip != null && msMediaInfo.getDuration() > 0) {
                    clip.changeTrimInPoint(0, true);
                }
            }
            if (msMediaInfo.getEndPosition() > 0) {
                if (clip != null && msMediaInfo.getDuration() > 0) {
                    clip.changeTrimOutPoint(msMediaInfo.getDuration() * 1000, true);
                }
            }
            clip.changeSpeed(msMediaInfo.getSpeed());
            clip.setVolumeGain(msMediaInfo.getVolumeLeft(), msMediaInfo.getVolumeRight());
        } else if (msMediaInfo.getFileType() == 0) {
            clip = m_videoTrack.appendClip(msMediaInfo.getFilePath(), 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()));
            if (clip == null) {
                return;
            }
            ImageShowAreaInfo imageShowAreaInfo = msMediaInfo.getmImageShowAreaInfo();
            if (imageShowAreaInfo != null) {
                if (imageShowAreaInfo.isShowAll()) {
                    clip.setImageMotionROI(imageShowAreaInfo.getAllRectF(), imageShowAreaInfo.getAllRectF());
                    clip.setImageMotionMode(0);
                    clip.setImageMotionAnimationEnabled(imageShowAreaInfo.isRunning());
                } else {
                    clip.setImageMotionROI(imageShowAreaInfo.getStartRectF(), imageShowAreaInfo.getStartRectF());
                    if (imageShowAreaInfo.isRunning()) {
                        clip.setImageMotionROI(imageShowAreaInfo.getStartRectF(), imageShowAreaInfo.getEndRectF());
                        clip.setImageMotionMode(2);
                    }
                }
            } else {
                ImageShowAreaInfo showAreaInfo = new ImageShowAreaInfo();
                showAreaInfo.setStartRectF(clip.getStartROI());
                showAreaInfo.setEndRectF(clip.getEndROI());
                showAreaInfo.setRunning(clip.getImageMotionAnimationEnabled());
                msMediaInfo.setmImageShowAreaInfo(showAreaInfo);
            }
        }
        if (clip == null) {
            return;
        }
        clip.setSourceBackgroundMode(1);
        MSMaterilControl.addVideoClipFx(msMediaInfo, clip);

        setExtraVideoRotation(msMediaInfo.getRotation());
    }

    /**
     * Changes the speed of the first video clip only; nothing changes when the track is empty or
     * missing.
     */
    public void setVideoSpeed(float speed) {
        if (m_videoTrack != null) {
            if (m_videoTrack.getClipCount() > 0) {
                NvsVideoClip clipByIndex = m_videoTrack.getClipByIndex(0);
                if (clipByIndex != null) {
                    clipByIndex.changeSpeed(speed);
                }
            }

        }
    }

    /**
     * Swaps the caption package on a worker thread. The previous package is uninstalled and the
     * edit data caption package is installed, then PLAYVIEW is posted so the main thread restarts
     * playback from zero.
     */
    public void addCaptionStyle() {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                ThemeInfo captionInfo = EditDataManager.getInstance().getEditData().getCaptionInfo();
                if (currentCaption != null) {
                    materilManager.uninstallCaption(currentCaption);
                }
                if (captionInfo != null) {
                    StringBuilder captionSid = materilManager.installCaption(captionInfo.getFilePath(), captionInfo.getLicenseFilePath());
                    currentCaption = captionSid.toString();
                } else {
                    currentCaption = null;
                }
                materilHandler.sendEmptyMessage(PLAYVIEW);
            }
        });
    }

    /**
     * Installs a caption package on a worker thread and passes its id and the given style info to
     * the listener, which runs on that worker thread, not on the main thread.
     */
    public void addCaptionStyle(String captionStyle, String licenseFilePath, InstallDtoCompleteListener lisenter, BaseStyleInfo baseStyleInfo) {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                StringBuilder captionSid = materilManager.installCaption(captionStyle, licenseFilePath);
                String captionSid1 = captionSid.toString();
                if (lisenter != null) {
                    lisenter.complete(captionSid1, baseStyleInfo);
                }
            }
        });
    }

    /**
     * Installs an animated sticker package on a worker thread; the listener gets the id on that
     * thread.
     */
    public void addSticky(String stickyPath, String licenseFilePath, InstallCompleteLisenter lisenter) {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                StringBuilder stickySid = materilManager.installAnimatedsticker(stickyPath, licenseFilePath);
                String s = stickySid.toString();
                if (lisenter != null) {
                    lisenter.complete(s);
                }
            }
        });
    }

    /**
     * Same install, also handing back the given style info.
     */
    public void addSticky(String stickyPath, String licenseFilePath, InstallDtoCompleteListener lisenter, BaseStyleInfo baseStyleInfo) {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                StringBuilder stickySid = materilManager.installAnimatedsticker(stickyPath, licenseFilePath);
                String s = stickySid.toString();
                if (lisenter != null) {
                    lisenter.complete(s, baseStyleInfo);
                }
            }
        });
    }

    /**
     * Installs a video effect package on a worker thread and stores its id in the transfer object
     * before the listener runs on that thread; transferFxDTO must not be null.
     */
    public void installVideofx(String videofxPath, String licenseFilePath, InstallMSCompleteLisenter lisenter, MSMediaInfo msMediaInfo,TransferFxDTO transferFxDTO) {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                StringBuilder stickySid = materilManager.installVideofx(videofxPath, licenseFilePath);
                String s = stickySid.toString();
                transferFxDTO.setFxPackageId(s);
                if (lisenter != null) {
                    lisenter.complete(s, msMediaInfo);
                }
            }
        });
    }


    /**
     * Installs a transition package on a worker thread; a null result ends the task without
     * calling the listener.
     */
    public void installVideoTransition(String transtionPath, String licenseFilePath, InstallTransitionCompleteLisenter lisenter, ThemeInfo themeInfo) {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                StringBuilder stickySid = materilManager.installVideotransition(transtionPath, licenseFilePath);
                if (stickySid == null) {
                    return;
                }
                String s = stickySid.toString();
                if (lisenter != null) {
                    lisenter.complete(s, themeInfo);
                }

            }
        });
    }

    /**
     * Synchronous variant that runs on the caller's thread. When the item already has a material
     * id, nothing is installed and the listener is not called.
     */
    public void installVideoTransition(String transtionPath, String licenseFilePath, InstallMSCompleteLisenter lisenter, MSMediaInfo msMediaInfo) {
        if (!TextUtils.isEmpty(msMediaInfo.getmMaterialId())) {
            return;
        }
        StringBuilder stickySid = materilManager.installVideotransition(transtionPath, licenseFilePath);
        String s = stickySid.toString();
        if (lisenter != null) {
            lisenter.complete(s, msMediaInfo);
        }
    }


    /**
     * Uninstalls a transition package on a worker thread; there is no completion callback.
     */
    public void uninstallVideotransition(String transtionPath) {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                materilManager.uninstallVideotransition(transtionPath);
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
     * Adds a caption at the info's absolute start and end times. Only a null style id skips the
     * style, so an empty id is still passed on. The font file, size, color, alignment, outline,
     * translation, bold, italic and shadow are then set in that order after the style, so they
     * override it.
     */
    public NvsTimelineCaption initCaptionstyleInfo(CaptionstyleInfo captionstyleInfo) {
        if (null == m_timeline) {
            return null;
        }
        if (captionstyleInfo == null) {
            return null;
        }
        NvsTimelineCaption timelineCaption = m_timeline.addCaption(captionstyleInfo.getText(), captionstyleInfo.getStartTime(), captionstyleInfo.getEndTime(), null);
        if (timelineCaption != null) {
            timelineCaption.changeOutPoint(captionstyleInfo.getEndTime());
            String captionStyleId = captionstyleInfo.getCaptionStyleId();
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
            if (captionstyleInfo.isDrawShadow()) {
                timelineCaption.setShadowOffset(new PointF(3, 3));
                timelineCaption.setShadowColor(shadowColor);
            }
        }

        return timelineCaption;
    }

    /**
     * Lighter caption builder used when a media item is replaced. It keeps the out point from
     * creation, leaves translation untouched, and sets the font size only when it is above zero,
     * so a zero size keeps the style's size.
     */
    public NvsTimelineCaption addCaptionstyleInfo(CaptionstyleInfo captionstyleInfo) {
        if (null == m_timeline) {
            return null;
        }
        if (captionstyleInfo == null) {
            return null;
        }
        NvsTimelineCaption timelineCaption = m_timeline.addCaption(captionstyleInfo.getText(), captionstyleInfo.getStartTime(), captionstyleInfo.getEndTime(), null);
        if (timelineCaption != null) {
            String captionStyleId = captionstyleInfo.getCaptionStyleId();
            if (captionStyleId != null) {
                timelineCaption.applyCaptionStyle(captionStyleId);
            }
            timelineCaption.setFontByFilePath(captionstyleInfo.getFontFilePath());
            float fontSize = captionstyleInfo.getFontSize();
            if (fontSize > 0) {
                timelineCaption.setFontSize(fontSize);
            }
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

    public void setM_TimeLine(NvsTimeline timeLine) {
        this.m_timeline = timeLine;
    }

    public void setNvsStreamingContext(NvsStreamingContext nvsStreamingContext) {
        this.m_streamingContext = nvsStreamingContext;
    }

    /**
     * Adds the watermark image once; the flag is set even when no timeline exists. All sizes are
     * fixed, and each margin is twice the ceiling of 1% of the width, so width 216 gives
     * ceil(2.16) * 2 = 6. Type 1 uses 192 by 64 with margins ceil(1.92) * 2 = 4. Type 2 uses 216
     * by 216 * 100 / 300 = 72 with margins of 6. Other types use 216 by 72 with margins ceil(216 *
     * 0.013) * 2 = ceil(2.808) * 2 = 6.
     */
    public void setWaterMark(int type, int height) {
        if (!waterMarkFlag) {
            int width = (int) Math.ceil(216);
            double offset = (double) width * 0.01;
            int woL = ((int) Math.ceil(offset)) * 2;
            int toL = ((int) Math.ceil(offset)) * 2;

            switch (type) {
                case 1: {
                    int w = 192;
                    double wOffset = (double) w * 0.01;
                    int woL1 = ((int) Math.ceil(wOffset)) * 2;
                    int toL1 = ((int) Math.ceil(wOffset)) * 2;
                    if (m_timeline != null)
                        m_timeline.addWatermark("assets:/watermark_inter.png", w, 64, 1, 0, toL1, woL1);
                    break;
                }
                case 2: {
                    //高度根据比例计算得来。
                    int h = width * 100 / 300;
                    if (m_timeline != null)
                        m_timeline.addWatermark("assets:/watermark_inter.png", width, h, 1, 0, toL, woL);
                    break;
                }
                default: {
                    int w = (int) Math.ceil(216);
                    int h = w * 100 / 300;
                    double wOffset = (double) w * 0.013;
                    int woL1 = ((int) Math.ceil(wOffset)) * 2;
                    int toL1 = ((int) Math.ceil(wOffset)) * 2;
                    if (m_timeline != null)
                        m_timeline.addWatermark("assets:/watermark_inter.png", w, h, 1, 0, toL1, woL1);
                    break;
                }
            }
        }
        waterMarkFlag = true;
    }

    /**
     * Removes the watermark when a timeline exists and clears the flag so setWaterMark can add one
     * again.
     */
    public void deleteWaterMark() {
        if (m_timeline != null) {
            m_timeline.deleteWatermark();
        }
        waterMarkFlag = false;
    }

    /**
     * Seeks to the window start stored by setPlayTime, or to zero after clearTime.
     */
    public void setStartTime() {
        this.setTimeLine(startTime);
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Removes the first dubbing clip whose path equals filePath and stops there, so later clips
     * with the same path stay; filePath must not be null.
     */
    public void removeNvsAudioClipByFilePath(String filePath) {
        if (m_dubbing_audioTrack == null) {
            return;
        }
        int clipCount = m_dubbing_audioTrack.getClipCount();
        for (int i = 0; i < clipCount; i++) {
            NvsAudioClip clipByIndex = m_dubbing_audioTrack.getClipByIndex(i);
            if (clipByIndex == null) {
                continue;
            }
            if (filePath.equals(clipByIndex.getFilePath())) {
                removeNvsAudioClip(clipByIndex.getIndex());
                return;
            }
        }
    }

    /**
     * Prepares a base timeline for custom stickers. It ensures the tracks, empties all three, and
     * puts a single still image of 4,000,000 units on the video track so the timeline has length.
     */
    public void initCustomStickyPlayer() {
        if (m_timeline == null) {
            return;
        }
        if (m_videoTrack == null) {
            //添加视频轨道
            m_videoTrack = m_timeline.appendVideoTrack();
        }

        if (m_audioTrack == null) {
            m_audioTrack = m_timeline.appendAudioTrack();
        }
        if (m_dubbing_audioTrack == null) {
            m_dubbing_audioTrack = m_timeline.appendAudioTrack();
        }
        mediaSelectedList = mediaSelectedList;
        //清空轨道
        m_videoTrack.removeAllClips();
        m_audioTrack.removeAllClips();
        m_dubbing_audioTrack.removeAllClips();

        m_videoTrack.appendClip("assets:/black.jpg", 0, 4000000);
    }

    public void setlw_ms_create_play(NvsLiveWindow create_play) {
        this.lw_ms_create_play = create_play;
    }

    public NvsLiveWindow getLw_ms_create_play() {
        return lw_ms_create_play;
    }

    public void setmICaptionPlay(ICaptionPlay iCaptionPlay) {
        this.iCaptionPlay = iCaptionPlay;
    }

    /**
     * Removes the given sticker; the timeline must be set.
     */
    public void removeSticker(NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker) {
        m_timeline.removeAnimatedSticker(nvsTimelineAnimatedSticker);
    }

    /**
     * Rebuilds the template stickers, which also clears the sticker map, then replaces all
     * captions. The given captions go at their absolute times with their new timeline caption
     * stored back, and the edit data captions are then added again at their template positions.
     */
    public void reLoadCaptionSticker(List<CaptionstyleInfo> captionstyleInfos, Map<StickyInfo, NvsTimelineAnimatedSticker> stickyInfoNvsTimelineAnimatedStickerMap) {
        initTemplateSticky(stickyInfoNvsTimelineAnimatedStickerMap);
        //清空上面资产
        removeAllCaption();
        if (captionstyleInfos != null) {
            for (CaptionstyleInfo captionstyleInfo : captionstyleInfos){
                NvsTimelineCaption timelineCaption = initCaptionstyleInfo(captionstyleInfo);
                captionstyleInfo.setmNvsTimelineCaption(timelineCaption);
            }

        }
        initNewTemplateCaption(null);
    }


    /**
     * Notified from pause before playback stops.
     */
    public interface IVideoPlayPause {
        void onPause();
    }

    /**
     * Receives the playback position and the timeline duration, and at EOF the duration as both
     * values.
     */
    public interface IVideoProgress {
        void progress(long current, long duration);
    }

    public interface IBitmapCallBack {
        void callBack(Bitmap bitmap);
    }

    /**
     * Install callbacks: the worker-thread installs call them on the worker thread, and the
     * synchronous transition install calls them on the caller's thread.
     */
    public interface InstallCompleteLisenter {
        void complete(String captionSid);
    }

    public interface InstallDtoCompleteListener {
        void complete(String captionSid, BaseStyleInfo baseStyleInfo);
    }

    public interface InstallMSCompleteLisenter {
        void complete(String captionSid, MSMediaInfo msMediaInfo);
    }

    public interface InstallTransitionCompleteLisenter {
        void complete(String captionSid, ThemeInfo themeInfo);
    }


    /**
     * Uninstalls a video effect package synchronously on the calling thread.
     */
    public void unInstallVideoFx(String videofxSid) {
        materilManager.uninstallVideofx(videofxSid);
    }


    /**
     * Adds a packaged sticker; the argument order differs from the timeline call, which takes the
     * in point and duration before the id.
     */
    public NvsTimelineAnimatedSticker addAnimatedSticker(String stickerPackageId, long inPoint, long duration) {
        return m_timeline.addAnimatedSticker(inPoint, duration, stickerPackageId);
    }

    /**
     * Adds a custom sticker drawn from the image at path and tags it with its package id and path
     * under STICK_ID and STICK_PATH, so callers can read them back from the sticker; returns null
     * when the timeline does not add it.
     */
    public NvsTimelineAnimatedSticker addCustomAnimatedSticker(String stickySid, String path, long inPoint, long duration) {
        NvsTimelineAnimatedSticker customAnimatedSticker = m_timeline.addCustomAnimatedSticker(inPoint, duration, stickySid, path);
        if (customAnimatedSticker == null) {
            return null;
        }
        customAnimatedSticker.setAttachment(STICK_ID, stickySid);
        customAnimatedSticker.setAttachment(STICK_PATH, path);
        return customAnimatedSticker;
    }

    public void unInstallSticky(String stickerPackageId) {
        materilManager.uninstallAnimatedsticker(stickerPackageId);
    }

    public void unInstallCaption(String captionPackageId) {
        materilManager.uninstallCaption(captionPackageId);
    }


    public NvsAudioTrack getM_dubbing_audioTrack() {
        return m_dubbing_audioTrack;
    }

    /**
     * Removes one clip by index from the music track; the track must exist.
     */
    public void removeMutilAudioClip(int index) {
        m_audioTrack.removeClip(index, true);
    }

    public void removeNvsAudioClip(int index) {
        m_dubbing_audioTrack.removeClip(index, false);
    }

    /**
     * Empties the theme, music, dubbing and video tracks and the capture effects; every track and
     * the context must exist.
     */
    public void clearAllMateril() {

        m_timeline.removeCurrentTheme();
        m_audioTrack.removeAllClips();
        m_dubbing_audioTrack.removeAllClips();
        m_videoTrack.removeAllClips();
        m_streamingContext.removeAllCaptureVideoFx();


    }

    /**
     * Sets a uniform scale on the first clip's built-in 2D transform and returns that effect's
     * index. An existing transform is found by name and reused, so repeated calls do not stack
     * transforms; returns -1 without a track or clip.
     */
    public int getTransform2D(float scaleSize) {
        if (m_videoTrack == null) {
            return -1;
        }
        NvsVideoClip clipByIndex = m_videoTrack.getClipByIndex(0);
        if (clipByIndex == null) {
            return -1;
        }
        int fxCount = clipByIndex.getFxCount();
        NvsVideoFx videoFx = null;
        for (int i = 0; i < fxCount; i++) {
            NvsVideoFx fxByIndex = clipByIndex.getFxByIndex(i);
            if ("Transform 2D".equals(fxByIndex.getBuiltinVideoFxName())) {
                videoFx = fxByIndex;
                break;
            }
        }
        if (videoFx == null) {
            videoFx = clipByIndex.appendBuiltinFx("Transform 2D");
        }
        videoFx.setFloatVal("Scale X", scaleSize);
        videoFx.setFloatVal("Scale Y", scaleSize);
        return videoFx.getIndex();
    }

    /**
     * Reads one parameter of the first clip's 2D transform. A clip without a transform gets one
     * appended by this read, so reading changes the clip. Returns -1 without a track or clip.
     */
    public float getTransform2DValue(String key) {
        if (m_videoTrack == null) {
            return -1.0F;
        }
        NvsVideoClip clipByIndex = m_videoTrack.getClipByIndex(0);
        if (clipByIndex == null) {
            return -1.0F;
        }
        int fxCount = clipByIndex.getFxCount();
        NvsVideoFx videoFx = null;
        for (int i = 0; i < fxCount; i++) {
            NvsVideoFx fxByIndex = clipByIndex.getFxByIndex(i);
            if ("Transform 2D".equals(fxByIndex.getBuiltinVideoFxName())) {
                videoFx = fxByIndex;
                break;
            }
        }
        if (videoFx == null) {
            videoFx = clipByIndex.appendBuiltinFx("Transform 2D");
        }
        double floatVal = videoFx.getFloatVal(key);

        return (float) floatVal;
    }

    /**
     * Writes one parameter of the first clip's 2D transform, appending the effect when it is
     * absent.
     */
    public void setTransform2DValue(String key, float value) {
        if (m_videoTrack == null) {
            return;
        }
        NvsVideoClip clipByIndex = m_videoTrack.getClipByIndex(0);
        if (clipByIndex == null) {
            return;
        }
        int fxCount = clipByIndex.getFxCount();
        NvsVideoFx videoFx = null;
        for (int i = 0; i < fxCount; i++) {
            NvsVideoFx fxByIndex = clipByIndex.getFxByIndex(i);
            if ("Transform 2D".equals(fxByIndex.getBuiltinVideoFxName())) {
                videoFx = fxByIndex;
                break;
            }
        }
        if (videoFx == null) {
            videoFx = clipByIndex.appendBuiltinFx("Transform 2D");
        }
        videoFx.setFloatVal(key, value);
    }

    /**
     * Maps degrees to quarter turns on the first clip, using the absolute value cut to an int: 90
     * or -90 gives 1, 180 gives 2, 270 gives 3, and any other angle, including 45 or 360, gives 0.
     */
    public void setExtraVideoRotation(float rotation) {
        if (m_videoTrack == null) {
            return;
        }
        NvsVideoClip clipByIndex = m_videoTrack.getClipByIndex(0);
        if (clipByIndex == null) {
            return;
        }
        int vR = 0;
        switch ((int)Math.abs(rotation)) {
            case 90: {
                vR = 1;
                break;
            }
            case 180: {
                vR = 2;
                break;
            }
            case 270: {
                vR = 3;
                break;
            }
        }
        clipByIndex.setExtraVideoRotation(vR);
    }


    /**
     * Same mapping applied to the given clip, which must not be null.
     */
    public void setExtraVideoRotation(NvsVideoClip clipByIndex, float rotation) {
        int vR = 0;
        switch ((int)Math.abs(rotation)) {
            case 90: {
                vR = 1;
                break;
            }
            case 180: {
                vR = 2;
                break;
            }
            case 270: {
                vR = 3;
                break;
            }
        }
        clipByIndex.setExtraVideoRotation(vR);
    }

    /**
     * Reverse mapping to negative degrees: 1 gives -90, 2 gives -180, 3 gives -270, and anything
     * else 0. Because the setter drops the sign, a rotation set as +90 comes back as -90. Returns
     * -1 without a track or clip.
     */
    public float getExtraVideoRotation() {
        if (m_videoTrack == null) {
            return -1.0F;
        }
        NvsVideoClip clipByIndex = m_videoTrack.getClipByIndex(0);
        if (clipByIndex == null) {
            return -1.0F;
        }
        float rotation = 0f;
        int vR = clipByIndex.getExtraVideoRotation();
        switch (vR) {
            case 1: {
                rotation = -90;
                break;
            }
            case 2: {
                rotation = -180;
                break;
            }
            case 3: {
                rotation = -270;
                break;
            }
        }
        return rotation;
    }


    /**
     * Sets translation on the effect at the given index of the first clip instead of searching by
     * name; when no effect sits at that index, a new 2D transform is appended. Returns the
     * effect's index for the next call. The track and its first clip must exist.
     */
    public int getTransform2D(float transX, float transY, int index) {

        NvsVideoClip clipByIndex = m_videoTrack.getClipByIndex(0);

        NvsVideoFx fxByIndex = clipByIndex.getFxByIndex(index);
        if (fxByIndex == null) {
            fxByIndex = clipByIndex.appendBuiltinFx("Transform 2D");
        }
        fxByIndex.setFloatVal("Trans X", transX);
        fxByIndex.setFloatVal("Trans Y", transY);
        Log.i("zjd","floatVal:"+fxByIndex.getFloatVal("Anchor Y"));
        return fxByIndex.getIndex();
    }

    public long getLen() {
        return len;
    }

    /**
     * Thumbnail count for the timeline: one per 1,000,000 units while that stays under 100,
     * otherwise exactly 100 with len stretched to duration / 100. A duration of 30,000,000 gives
     * 30 thumbnails of 1,000,000 each, and 250,000,000 gives 100 of 2,500,000. Without a timeline
     * it returns 100 and leaves len unchanged.
     */
    public long getBitmapNum() {
        if (m_timeline != null) {
            long duration = m_timeline.getDuration();
            long bitnum = duration / DEFULTLEN;
            if (bitnum < 100) {
                len = DEFULTLEN;
                return bitnum;
            }
            len = duration / 100;
            return 100;
        }
        return 100;
    }

    /**
     * Uncapped count at 500,000 units per thumbnail, so 10,000,000 gives 20; len is set to match,
     * and 0 comes back without a timeline.
     */
    public long getBitmapNumNew() {
        if (m_timeline != null) {
            long duration = m_timeline.getDuration();
            len = DEFULTLENNEW;
            return duration / len;
        }
        return 0;
    }
    /**
     * Same, with an interval from the caller, which must be positive and becomes len.
     */
    public long getBitmapNumNew(long timeInterval) {
        if (m_timeline != null) {
            long duration = m_timeline.getDuration();
            len = timeInterval;
            return duration / len;
        }
        return 0;
    }

    /**
     * Count for a given span that leaves the len field untouched; an empty timeline counts as 500
     * units. The timeline must be set and len must be positive.
     */
    public long getBitmapNum(long len) {

        long duration = m_timeline.getDuration();
        if (duration == 0) {
            duration = 500;
        }
        return duration / len;
    }


    public long getBitmapNum(long len, long duration) {

        return duration / len;
    }

    /**
     * Timeline length, or 0 without a timeline. Several builders read it while clips are still
     * being added, so it reflects only what is on the timeline so far.
     */
    public long getDuration() {
        if (m_timeline == null) {
            return 0;
        }
        return m_timeline.getDuration();
    }


    /**
     * Like getDuration but returns -1 when there is no timeline, so callers can tell a missing
     * timeline from an empty one.
     */
    public long getErrorDuration() {
        if (m_timeline == null) {
            return -1;
        }
        return getDuration();
    }

    /**
     * Position as a fraction of the duration, so 5,000,000 of 20,000,000 gives 0.25. It returns 0
     * without a timeline, and because the division is in float, an empty timeline gives a
     * non-finite value rather than an exception.
     */
    public float getVideoPre(long currentTimeline) {

        if (m_timeline == null) {
            return 0;
        }
        return currentTimeline * 1.0f / m_timeline.getDuration();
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
     * Compile callbacks required by the interface; compile progress, finish and failure are not
     * handled here.
     */
    @Override
    public void onCompileProgress(NvsTimeline timeline, int progress) {

    }

    @Override
    public void onCompileFinished(NvsTimeline timeline) {

    }

    @Override
    public void onCompileFailed(NvsTimeline timeline) {

    }

    /**
     * Called as playback moves. Once the position reaches a non-zero endTime, playback pauses and
     * no progress is reported, so a window from 4,000,000 to 6,000,000 pauses at the first stamp
     * at or past 6,000,000. Otherwise the progress listener gets the stamp and the duration, which
     * is skipped for an empty timeline.
     */
    @Override
    public void onPlaybackTimelinePosition(NvsTimeline timeline, long stamp) {
        if (endTime != 0 && stamp >= endTime) {
            pause();
            return;
        }
        long duration = m_timeline.getDuration();
        if (duration == 0) {
            return;
        }
        if (mIVideoProgress != null) {
            mIVideoProgress.progress(stamp, duration);
        }

    }

    /**
     * Main-looper handler created in the constructor; worker-thread installs post to it.
     */
    private Handler materilHandler;

    /**
     * Rewinds to zero and plays to the end.
     */
    public void playView() {
        this.setTimeLine(0);
        this.start();
    }

    /**
     * Plays from the current position without rewinding.
     */
    public void playChildView() {
        this.start();
    }

    public boolean isPlay() {
        return isPlay;
    }

    /**
     * Seeks to stamp and records it in current; without a timeline and context nothing happens,
     * not even the record.
     */
    public void setTimeLine(long stamp) {
        if (m_timeline != null && m_streamingContext != null) {
            this.current = stamp;
            m_streamingContext.seekTimeline(m_timeline, stamp, 1, 0);
        }
    }


    /**
     * Seeks to the position the timeline already has, so the streaming context renders that frame
     * again after timeline edits.
     */
    public void setTimeLine() {
        if (m_streamingContext == null) {
            return;
        }
        if (m_timeline == null) {
            return;
        }
        m_streamingContext.seekTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), 1, 0);
    }

    /**
     * Seek with a seek flag chosen by the caller; neither flag overload updates current.
     */
    public void setTimeLineFlag(long stamp, int seekFlag) {
        if (m_streamingContext == null) {
            return;
        }
        if (m_timeline == null) {
            return;
        }
        m_streamingContext.seekTimeline(m_timeline, stamp, 1, seekFlag);
    }

    public void setTimeLineFlag(int seekFlag) {
        if (m_streamingContext == null) {
            return;
        }
        if (m_timeline == null) {
            return;
        }
        m_streamingContext.seekTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), 1, seekFlag);
    }


    /**
     * Plays from the current position to the timeline end. The play flags are set before the
     * timeline check, so they read true even when there is nothing to play; the context must exist
     * once a timeline is set.
     */
    public void start() {
        isPlay = true;
        MSMaterilControl.getInstance().setPlay(true);
        if (m_timeline == null) {
            return;
        }

        long playTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);

        m_streamingContext.playbackTimeline(m_timeline, playTime, -1, 1, true, 0);
    }

    /**
     * Like start, but rewinds to zero when the last playback reached EOF, and it does not update
     * the MSMaterilControl play flag.
     */
    public void startNew() {
        isPlay = true;


        if (isPlayComplete) {
            setTimeLine(0);
        }
        if (m_timeline == null) {
            return;
        }

        long playTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        m_streamingContext.playbackTimeline(m_timeline, playTime, -1, 1, true, 0);

    }

    /**
     * Start with rewind rules. In child mode it returns to startTime when asked to, or when the
     * playhead is at or past a non-zero endTime, so a finished preview window replays. Outside
     * child mode it rewinds to zero only when asked to.
     */
    public void start(boolean backtoStart) {
        isPlay = true;
        MSMaterilControl.getInstance().setPlay(true);
        if (isChildPlayer) {
            if ((endTime > 0 && getCurrentTime() >= endTime) || backtoStart) {
                setTimeLine(startTime);
            }
        } else if (backtoStart) {
            setTimeLine(0);
        }
        if (m_timeline == null) {
            return;
        }

        long playTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        m_streamingContext.playbackTimeline(m_timeline, playTime, -1, 1, true, 0);
    }

    public void setPlayComplete(boolean playComplete) {
        isPlayComplete = playComplete;
    }

    /**
     * Stops playback and notifies the listeners, first the single one and then the registered
     * list. Calling it while not playing does nothing, so listeners are not told twice. The
     * context must exist.
     */
    public void pause() {
        if (isPlay == false) {
            return;
        }
        if (mIVideoPlayPause != null) {
            mIVideoPlayPause.onPause();
        }

        if (mIVideoPlayPauseList == null || mIVideoPlayPauseList.size() < 0) {

        } else {
            for (IVideoPlayPause iVideoPlayPause : mIVideoPlayPauseList) {
                iVideoPlayPause.onPause();
            }
        }
        isPlay = false;
        MSMaterilControl.getInstance().setPlay(false);
        m_streamingContext.stop();
    }

    /**
     * Stops playback without the play check and without notifying any pause listener.
     */
    public void stickyPause() {
        isPlay = false;
        MSMaterilControl.getInstance().setPlay(false);
        m_streamingContext.stop();
    }


    /**
     * Places a music selection repeatedly from its start time until its end time. The first clip
     * plays the trimmed inPoint..outPoint at startTime, and each further clip starts at the
     * previous out point, cut to what remains. With in 0, out 4,000,000, start 1,000,000 and end
     * 10,000,000, the clips span 1M–5M, 5M–9M and 9M–10M. Fades last half the span, up to
     * 2,000,000. The first clip's in point and the last clip's out point are pinned to the exact
     * times, and theme music is muted.
     */
    public List<NvsAudioClip> addMutilAudioClip(AduioInfo aduioInfo) {
        if (m_audioTrack == null) {
            return null;
        }
        if (aduioInfo == null) {
            return null;
        }
        List<NvsAudioClip> nvsAudioClips = new ArrayList<>();
        //第一段
        NvsAudioClip firstClip = m_audioTrack.addClip(aduioInfo.getFilePath(), aduioInfo.getStartTime(), aduioInfo.getInPoint(), aduioInfo.getOutPoint());
        if (firstClip == null) {
            return null;
        }
        firstClip.setVolumeGain(aduioInfo.getVolumeLeft(), aduioInfo.getVolumeRight());
        nvsAudioClips.add(firstClip);
        NvsAudioClip preAudioClip = firstClip;
        boolean continueCompute = true;
        while (continueCompute && preAudioClip.getOutPoint() < aduioInfo.getEndTime()) {
            continueCompute = true;
            // Remaining time plus the selection's in point, capped at the selection's out point:
            // for the third clip in the example, min(10M - 9M + 0, 4M) = 1M.
            long minOutTime = Math.min(aduioInfo.getEndTime() - preAudioClip.getOutPoint() + aduioInfo.getInPoint(), aduioInfo.getOutPoint());
            NvsAudioClip clip = m_audioTrack.addClip(aduioInfo.getFilePath(), preAudioClip.getOutPoint(), aduioInfo.getInPoint(), minOutTime);
            // If a clip is not added, the loop ends and keeps the clips placed so far.
            if (clip == null) {
                continueCompute = false;
            } else {
                clip.setVolumeGain(aduioInfo.getVolumeLeft(), aduioInfo.getVolumeRight());
                nvsAudioClips.add(clip);
                preAudioClip = clip;
            }

        }
        if (nvsAudioClips.size() > 0) {
            NvsAudioClip first = nvsAudioClips.get(0);
            long startTime = aduioInfo.getStartTime();
            long fadeTime = Math.min((aduioInfo.getEndTime() - startTime) / 2, 2 * 1000000);
            if (first != null) {
                first.setFadeInDuration(aduioInfo.isFade() ? fadeTime : 0);
                m_audioTrack.changeInPoint(first.getIndex(), aduioInfo.getStartTime());
            }
            NvsAudioClip nvsAudioClip = nvsAudioClips.get(nvsAudioClips.size() - 1);
            if (nvsAudioClip != null) {
                m_audioTrack.changeOutPoint(nvsAudioClip.getIndex(), aduioInfo.getEndTime());
                nvsAudioClip.setFadeOutDuration(aduioInfo.isFade() ? fadeTime : 0);
            }
        }

        //关闭主题音乐
        m_timeline.setThemeMusicVolumeGain(0, 0);
        return nvsAudioClips;
    }

    /**
     * Adds one dubbing clip; returns null when the info or path is missing, the file does not
     * exist or the dubbing track is absent.
     */
    public NvsAudioClip addNvsAudioClip(AduioInfo aduioInfo) {
        if (aduioInfo == null) {
            return null;
        }
        if (TextUtils.isEmpty(aduioInfo.getFilePath())) {
            return null;
        }
        File file = new File(aduioInfo.getFilePath());
        if (!file.exists()) {
            return null;
        }
        if (m_dubbing_audioTrack == null) {
            return null;
        }
        return m_dubbing_audioTrack.addClip(aduioInfo.getFilePath(), aduioInfo.getStartTime(), aduioInfo.getInPoint(), aduioInfo.getOutPoint());
    }

    /**
     * Rebuilds the music track to fit the timeline. A single music selection is repeated back to
     * back until it covers the whole duration, with a 2,000,000 fade-in on the first clip and
     * fade-out on the last, and theme music is muted. Otherwise each multi-music entry goes
     * through addMutilAudioClip and theme music is muted. With no user music at all, a fully muted
     * theme music is turned back up to the default music volume.
     */
    public void addBackMusic() {
        if (m_audioTrack == null) {
            return;
        }
        m_audioTrack.removeAllClips();
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            return;
        }
        MusicInfo aduioInfo = editData.getSingleMusic();
        if (aduioInfo != null) {
            try {
                long inPoint = aduioInfo.getInPoint();
                long outPoint = aduioInfo.getOutPoint();

                long duration = outPoint - inPoint;
                long modeDuration = getDuration();
                // The repeat count is the duration divided by the selection length, rounded up. A
                // 10,000,000 timeline and a 4,000,000 selection give 3 clips at 0–4M, 4M–8M and
                // 8M–10M, the last cut to min(out, duration - start + in). A zero-length selection
                // throws ArithmeticException, which the catch prints, and the track is left empty.
                int i = (int) (modeDuration / duration);
                if (modeDuration % duration > 0) {
                    i++;
                }
                NvsAudioClip firstAudioClip = null;
                NvsAudioClip endAudioClip = null;
                NvsAudioClip lastAudioClip = null;
                long index1 = 0;
                for (int index = 0; index < i; index++) {
                    if (index == 0) {
                        index1 = 0;
                    } else if (endAudioClip != null) {
                        index1 = endAudioClip.getOutPoint();
                    }
                    long computeOutPoint = modeDuration - index1 + inPoint;
                    long minOutPoint = Math.min(outPoint, computeOutPoint);
                    endAudioClip = m_audioTrack.addClip(aduioInfo.getFilePath(), index1, inPoint, minOutPoint);
                    // If a clip is not added, the method returns at once, so no fades are set and
                    // theme music is not muted.
                    if (endAudioClip == null) {
                        return;
                    }
                    if (index == 0) {
                        firstAudioClip = endAudioClip;
                    }
                    if (index == i - 1) {
                        lastAudioClip = endAudioClip;
                    }


                }
                if (firstAudioClip != null) {
                    firstAudioClip.setFadeInDuration(2 * 1000000);
                }
                if (lastAudioClip != null && endAudioClip != null) {
                    lastAudioClip.setFadeOutDuration(2 * 1000000);
                }
                //关闭主题音乐
                m_timeline.setThemeMusicVolumeGain(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            List<AduioInfo> mutilMusics = editData.getMutilMusics();
            if (mutilMusics != null && mutilMusics.size() > 0) {
                for (int i = 0; i < mutilMusics.size(); i++) {
                    AduioInfo aduioInfo1 = mutilMusics.get(i);
                    addMutilAudioClip(aduioInfo1);

                }
                //关闭主题音乐
                m_timeline.setThemeMusicVolumeGain(0, 0);
            } else {
                // Only a fully muted theme gain is raised; a gain set to any other value is kept.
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

    private void addMusicTran() {
        List<AduioInfo> mutilMusics = EditDataManager.getInstance().getEditData().getMutilMusics();
        for (int i = 0; i < m_audioTrack.getClipCount(); i++) {
            AduioInfo aduioInfo = mutilMusics.get(i);
            if (aduioInfo.isFade()) {
                m_audioTrack.setBuiltinTransition(i, "Audio Fading");
            }
        }

    }

    /**
     * Forwards the event to the outside listener and clears the EOF flag, since a new playback is
     * starting.
     */
    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
        if (mPlaybackCallback != null) {
            mPlaybackCallback.onPlaybackPreloadingCompletion(timeline);
        }

        isPlayComplete = false;
    }


    /**
     * Forwards the stop, lets the caption UI refresh its font state, and clears the play flags.
     */
    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {
        if (mPlaybackCallback != null) {
            mPlaybackCallback.onPlaybackStopped(timeline);
        }
        if (iCaptionPlay != null) {
            iCaptionPlay.refreshFontState();
        }
        isPlay = false;
        MSMaterilControl.getInstance().setPlay(false);
    }

    /**
     * At the end, the progress listener is sent the full duration as the position so progress
     * shows as complete; isPlayComplete lets startNew rewind next time.
     */
    @Override
    public void onPlaybackEOF(NvsTimeline timeline) {
        if (mPlaybackCallback != null) {
            mPlaybackCallback.onPlaybackEOF(timeline);
        }
        if (mIVideoProgress != null) {
            mIVideoProgress.progress(m_timeline.getDuration(), m_timeline.getDuration());
        }
        if (iCaptionPlay != null) {
            iCaptionPlay.refreshFontState();
        }
        isPlayComplete = true;
        isPlay = false;
        MSMaterilControl.getInstance().setPlay(false);
    }

    /**
     * Called when a theme is picked. The install runs on a worker thread, user music is cleared so
     * the theme's own music plays, and the theme info is stored in the edit data. A CHANGETHEME
     * message is posted after 500 ms with any pending one removed first, so quick successive picks
     * rebuild the timeline only once on the main thread.
     */
    @Override
    public void changeTheme(ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                if (themeInfo != null) {
                    StringBuilder themeBuilder = materilManager.installTheme(themeInfo.getFilePath(), themeInfo.getLicenseFilePath());
                    currentTheme = themeBuilder.toString();
                } else {
                    currentTheme = null;
                }
                EditDataManager.getInstance().getEditData().setSingleMusic(null);
                EditDataManager.getInstance().getEditData().setMutilMusics(null);
                EditDataManager.getInstance().getEditData().setThemeInfo(themeInfo);
                materilHandler.removeMessages(CHANGETHEME);
                materilHandler.sendEmptyMessageDelayed(CHANGETHEME, 500);
            }
        });

    }

    /**
     * Installs a theme synchronously. An empty install result keeps the previous currentTheme, so
     * the return value is true whenever any theme id is held, not only after this install; it is
     * false for empty paths or when there is no material manager.
     */
    public boolean initTheme(String filePath, String licenseFilePath) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(licenseFilePath)) {
            return false;
        }
        if (materilManager == null) {
            return false;
        }
        StringBuilder installTheme = materilManager.installTheme(filePath, licenseFilePath);
        if (!TextUtils.isEmpty(installTheme)) {
            currentTheme = installTheme.toString();
        }
        return currentTheme != null;
    }

    /**
     * Installed version of the theme package at filePath, as reported by the material manager.
     */
    public int getInstallThemeVersion(String filePath) {
        return materilManager.getInstallThemeVersion(filePath);
    }

    /**
     * Upgrades a theme package synchronously, with the same result rule as initTheme.
     */
    public boolean upgradeTheme(String filePath, String licenseFilePath) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(licenseFilePath)) {
            return false;
        }
        if (materilManager == null) {
            return false;
        }
        StringBuilder installTheme = materilManager.upgradeTheme(filePath, licenseFilePath);
        if (!TextUtils.isEmpty(installTheme)) {
            currentTheme = installTheme.toString();
        }
        return currentTheme != null;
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

    public void setIVideoProgress(IVideoProgress progress) {
        this.mIVideoProgress = progress;
    }

    public void setIVideoPlayPause(IVideoPlayPause iVideoPlayPause) {
        this.mIVideoPlayPause = iVideoPlayPause;
    }

    /**
     * Adds a pause listener once; a listener that is already registered is not added again.
     */
    public void registIVideoPlayPause(IVideoPlayPause iVideoPlayPause) {
        if (!mIVideoPlayPauseList.contains(iVideoPlayPause)) {
            mIVideoPlayPauseList.add(iVideoPlayPause);
        }
    }

    public void unRegistIVideoPlayPause(IVideoPlayPause iVideoPlayPause) {
        mIVideoPlayPauseList.remove(iVideoPlayPause);
    }


    /**
     * True when the first clip reports theme role 1; an empty or missing track yields false
     * through the caught exception.
     */
    public boolean isHasThemeTitlesNew() {
        try {
            NvsVideoTrack videoTrack = m_videoTrack;
            NvsVideoClip clipByIndex = videoTrack.getClipByIndex(0);
            int roleInTheme = clipByIndex.getRoleInTheme();
            if (roleInTheme == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Like getThemeTitles, and also maps the synthetic title item to the real clip in videoClipMap
     * so callers can reach the clip.
     */
    public MSMediaInfo getThemeTitlesNew(Map<MSMediaInfo, NvsVideoClip> videoClipMap) {
        try {
            NvsVideoTrack videoTrack = m_videoTrack;
            NvsVideoClip clipByIndex = videoTrack.getClipByIndex(0);
            int roleInTheme = clipByIndex.getRoleInTheme();
            if (roleInTheme == 1) {
                MSMediaInfo msMediaInfo = new MSMediaInfo();
                msMediaInfo.setDuration(clipByIndex.getOutPoint() / 1000);
                msMediaInfo.setFilePath(clipByIndex.getFilePath());
                msMediaInfo.setFileType(clipByIndex.getVideoType() == 0 ? 1 : 0);
                videoClipMap.put(msMediaInfo, clipByIndex);
                return msMediaInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * True when the last clip reports theme role 2; an empty or missing track yields false through
     * the caught exception.
     */
    public boolean isHasThemeTrailerNew() {
        try {
            int clipCount = m_videoTrack.getClipCount();
            NvsVideoTrack videoTrack = m_videoTrack;
            NvsVideoClip clipByIndex = videoTrack.getClipByIndex(clipCount - 1);

            int roleInTheme = clipByIndex.getRoleInTheme();
            if (roleInTheme == 2) {
                return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Like getThemeTrailer, and also maps the synthetic trailer item to its clip.
     */
    public MSMediaInfo getThemeTrailerNew(Map<MSMediaInfo, NvsVideoClip> videoClipMap) {
        try {
            int clipCount = m_videoTrack.getClipCount();
            NvsVideoTrack videoTrack = m_videoTrack;
            NvsVideoClip clipByIndex = videoTrack.getClipByIndex(clipCount - 1);

            int roleInTheme = clipByIndex.getRoleInTheme();
            if (roleInTheme == 2) {
                MSMediaInfo msMediaInfo = new MSMediaInfo();
                msMediaInfo.setDuration((clipByIndex.getOutPoint() - clipByIndex.getInPoint()) / 1000);
                msMediaInfo.setFilePath(clipByIndex.getFilePath());
                msMediaInfo.setFileType(clipByIndex.getVideoType() == 0 ? 1 : 0);
                videoClipMap.put(msMediaInfo, clipByIndex);
                return msMediaInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Template player build: clips with a media-to-clip map, then the theme and music, template
     * stickers, and captions. An empty caption list from the caller is filled with the captions
     * the theme itself placed; a non-empty list replaces all captions, each placed at absolute
     * times with its caption object stored back. The edit data captions are then added at template
     * positions, and the music volume is set on theme music only.
     */
    public void initNewTemplatePlayer(ArrayList<MSMediaInfo> mediaFileInfo, boolean isBlurBackground, Map<MSMediaInfo, NvsVideoClip> videoClipMap
            , List<CaptionstyleInfo> captionstyleInfos, Map<StickyInfo, NvsTimelineAnimatedSticker> stickyInfoNvsTimelineAnimatedStickerMap) {
        initGetClip(mediaFileInfo, isBlurBackground, videoClipMap);
        //主题特效
        addTheme();

        initTemplateSticky(stickyInfoNvsTimelineAnimatedStickerMap);
        //添加字幕
        List<CaptionstyleInfo> themeSaveCaptions = getThemeSaveCaptions();

        // Theme captions are only copied into the caller's list here; they stay on the timeline as
        // the theme placed them.
        if(themeSaveCaptions != null && captionstyleInfos != null && captionstyleInfos.size() == 0){
            captionstyleInfos.addAll(themeSaveCaptions);
        } else if(captionstyleInfos != null && captionstyleInfos.size() > 0){
            //清空上面资产
            removeAllCaption();
            for (CaptionstyleInfo captionstyleInfo : captionstyleInfos){
                NvsTimelineCaption timelineCaption = initCaptionstyleInfo(captionstyleInfo);
                captionstyleInfo.setmNvsTimelineCaption(timelineCaption);
            }
        }
        initNewTemplateCaption(null);


        float music = EditDataManager.getInstance().getEditData().getMusic();
        getM_timeline().setThemeMusicVolumeGain(music, music);

    }


    /**
     * Adds the edit data captions at their template positions; a non-null list is first appended
     * to the edit data list, so it changes the shared edit data.
     */
    private void initNewTemplateCaption(List<CaptionstyleInfo> captionstyleInfos) {
        List<CaptionstyleInfo> oldCaptionstyleInfos = EditDataManager.getInstance().getEditData().getCaptionstyleInfos();
        if (captionstyleInfos != null) {
            oldCaptionstyleInfos.addAll(captionstyleInfos);
        }
        if (oldCaptionstyleInfos != null) {
            for (int i = 0; i < oldCaptionstyleInfos.size(); i++) {
                CaptionstyleInfo captionstyleInfo = oldCaptionstyleInfos.get(i);
                initThemplateCaptionNew(captionstyleInfo);
            }
        }
    }


    /**
     * Walks the timeline's captions in order with getNextCaption, removing none, and converts each
     * into a caption info that keeps a reference to its timeline caption.
     */
    public List<CaptionstyleInfo> getThemeSaveCaptions() {
        NvsTimelineCaption firstCaption = m_timeline.getFirstCaption();
        List<CaptionstyleInfo> captionstyleInfos = new ArrayList<>();
        while (firstCaption != null) {

            CaptionstyleInfo captionstyleInfo = CaptionUtils.changeNvsTimelineCaption(firstCaption, null);
            captionstyleInfo.setmNvsTimelineCaption(firstCaption);
            captionstyleInfos.add(captionstyleInfo);
            firstCaption = m_timeline.getNextCaption(firstCaption);
        }

        return captionstyleInfos;
    }

    /**
     * Clip builder for templates. It clears the map, ensures the tracks, clears the video clips
     * and the theme, and lays the items end to end as init does but without reverse or show area;
     * after each item it maps that item to the most recently built clip. Unlike init, background
     * mode 1 is set when the flag is true, not when it is false. Images get motion mode 0 with
     * animation off.
     */
    public void initGetClip(ArrayList<MSMediaInfo> mediaFileInfo, boolean isBlurBackground, Map<MSMediaInfo, NvsVideoClip> videoClipMap) {
        if (videoClipMap == null) {
            return;
        }
        videoClipMap.clear();
        if (mediaFileInfo == null) {
            return;
        }
        if (m_timeline == null) {
            return;
        }
        isChildPlayer = false;
        if (m_videoTrack == null) {
            //添加视频轨道
            m_videoTrack = m_timeline.appendVideoTrack();
        }

        if (m_audioTrack == null) {
            m_audioTrack = m_timeline.appendAudioTrack();
        }
        if (m_dubbing_audioTrack == null) {
            m_dubbing_audioTrack = m_timeline.appendAudioTrack();
        }
        mediaSelectedList = mediaFileInfo;
        //清空轨道
        if (m_videoTrack != null) {
            m_videoTrack.removeAllClips();
        }

        m_timeline.removeCurrentTheme();
        long currentIn = 0;
        NvsVideoClip clip = null;
        for (int i = 0; i < mediaFileInfo.size(); i++) {
            MSMediaInfo msMediaInfo = mediaFileInfo.get(i);
            if (i == 0) {
                currentIn = 0;
            }
            if (msMediaInfo.getFileType() == 1) {
                if (currentIn > 0) {
                    clip = m_videoTrack.addClip(msMediaInfo.getFilePath(), currentIn);
                } else {
                    clip = m_videoTrack.appendClip(msMediaInfo.getFilePath());
                }

                float start = msMediaInfo.getStartPosition();
                if (start > 0) {
                    if (clip != null && msMediaInfo.getDuration() > 0) {
                        clip.changeTrimInPoint((long) (start * msMediaInfo.getDuration() * 10), true);
                    }
                }
                float end = msMediaInfo.getEndPosition();
                if (end > 0) {
                    if (clip != null && msMediaInfo.getDuration() > 0) {
                        clip.changeTrimOutPoint((long) (end * msMediaInfo.getDuration() * 10), true);
                    }
                }

                if (clip != null) {
                    clip.changeSpeed(msMediaInfo.getSpeed());
                    clip.setVolumeGain(msMediaInfo.getVolumeLeft(), msMediaInfo.getVolumeRight());
                }
                long duration = getDuration();
                if (msMediaInfo.getDuration() <= 0 && duration > 0) {
                    currentIn = duration;
                } else {
                    currentIn = (long) (currentIn + ((long) (end * msMediaInfo.getDuration() * 10) - (long) (start * msMediaInfo.getDuration() * 10)) / msMediaInfo.getSpeed());
                }


            } else if (msMediaInfo.getFileType() == 0) {
                if (currentIn > 0) {
                    clip = m_videoTrack.addClip(msMediaInfo.getFilePath(), currentIn, 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()));
                } else {
                    clip = m_videoTrack.appendClip(msMediaInfo.getFilePath(), 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()));
                }
                if (clip != null) {
                    clip.setImageMotionMode(0);
                    clip.setImageMotionAnimationEnabled(false);
                }
                currentIn += (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed());

            }
            if (clip != null) {

                if (isBlurBackground) {
                    clip.setSourceBackgroundMode(1);
                }
                MSMaterilControl.addVideoClipFx(msMediaInfo, clip);
                setExtraVideoRotation(clip, msMediaInfo.getRotation());
            }
            videoClipMap.put(msMediaInfo, clip);
        }
    }


    /**
     * Adds one item after the last template item, using that item's clip out point from
     * videoClipMap as the placement time, so that item must be mapped. Videos are trimmed and
     * given speed and volume. Images get an imageTime / speed length with motion animation on and,
     * when nextPage is set, are inserted before the track's last clip instead. On success music is
     * rebuilt to the new length and the item is appended and mapped; returns false when no clip
     * was made or an argument is null.
     */
    public boolean addMediaInfo(MSMediaInfo msMediaInfo, Map<MSMediaInfo, NvsVideoClip> videoClipMap, ArrayList<MSMediaInfo> templateMediaInfos, boolean nextPage) {
        if (templateMediaInfos == null) {
            return false;
        }
        if (videoClipMap == null) {
            return false;
        }
        if (m_videoTrack == null) {
            //添加视频轨道
            m_videoTrack = m_timeline.appendVideoTrack();
        }
        NvsVideoClip clip = null;
        MSMediaInfo msMediaInfo1 = templateMediaInfos.get(templateMediaInfos.size() - 1);
        long currentIn = videoClipMap.get(msMediaInfo1).getOutPoint();

        if (msMediaInfo.getFileType() == 1) {
            if (currentIn > 0) {
                clip = m_videoTrack.addClip(msMediaInfo.getFilePath(), currentIn);
            } else {
                clip = m_videoTrack.appendClip(msMediaInfo.getFilePath());
            }

            float start = msMediaInfo.getStartPosition();
            if (start > 0) {
                if (clip != null && msMediaInfo.getDuration() > 0) {
                    clip.changeTrimInPoint((long) (start * msMediaInfo.getDuration() * 10), true);
                }
            }
            float end = msMediaInfo.getEndPosition();
            if (end > 0) {
                if (clip != null && msMediaInfo.getDuration() > 0) {
                    clip.changeTrimOutPoint((long) (end * msMediaInfo.getDuration() * 10), true);
                }
            }

            if (clip != null) {
                clip.changeSpeed(msMediaInfo.getSpeed());
                clip.setVolumeGain(msMediaInfo.getVolumeLeft(), msMediaInfo.getVolumeRight());
            }
        } else if (msMediaInfo.getFileType() == 0) {
            if (currentIn > 0) {
                for (int i = 0; i < m_videoTrack.getClipCount(); i++) {
                    NvsVideoClip clip1 = m_videoTrack.getClipByIndex(i);
                    Log.e("aaaa", "cccccclip.getInPoint()=" + clip1.getInPoint());
                    Log.e("aaaa", "cccccclip.getOutPoint()=" + clip1.getOutPoint());
                }
                if (nextPage) {
                    clip = m_videoTrack.insertClip(msMediaInfo.getFilePath(), 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()), m_videoTrack.getClipCount() - 1);
                } else {
                    clip = m_videoTrack.addClip(msMediaInfo.getFilePath(), currentIn, 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()));
                }
                for (int i = 0; i < m_videoTrack.getClipCount(); i++) {
                    NvsVideoClip clip1 = m_videoTrack.getClipByIndex(i);
                    Log.e("aaaa", "cccccclip.getInPoint()=" + clip1.getInPoint());
                    Log.e("aaaa", "cccccclip.getOutPoint()=" + clip1.getOutPoint());
                }


            } else {
                clip = m_videoTrack.appendClip(msMediaInfo.getFilePath(), 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()));
            }
            if (clip != null) {
                clip.setImageMotionMode(0);
                clip.setImageMotionAnimationEnabled(true);
            }

        }

        if (clip != null) {
            MSMaterilControl.addVideoClipFx(msMediaInfo, clip);
            setExtraVideoRotation(clip, msMediaInfo.getRotation());
        }
        if (clip == null) {
            return false;
        }
        addBackMusicNew();
        templateMediaInfos.add(msMediaInfo);
        videoClipMap.put(msMediaInfo, clip);

        return true;
    }


    /**
     * Replaces the item in one template slot. The slot's caption is removed first. The new clip is
     * inserted at clipIndex, which pushes the old clip to clipIndex + 1, where it is then removed,
     * and the translation values are copied into the new clip's 2D transform. The list entry is
     * swapped in place by inserting at the old index and removing the old item. With
     * isOnlyReplaceMedia the caption is re-added over the new clip's span; otherwise it is dropped
     * from the slot. Music is rebuilt and the map is updated.
     */
    public boolean repalceMediaInfo(MSMediaInfo msMediaInfo, Map<MSMediaInfo, NvsVideoClip> videoClipMap, ArrayList<MSMediaInfo> templateMediaInfos
            , TemplateMaterialDTO templateMaterialDTO, int clipIndex, boolean isOnlyReplaceMedia) {
        if (templateMediaInfos == null) {
            return false;
        }
        if (videoClipMap == null) {
            return false;
        }
        if (m_videoTrack == null) {
            //添加视频轨道
            m_videoTrack = m_timeline.appendVideoTrack();
        }
        NvsVideoClip clip = null;
        MSMediaInfo oldMediaInfo = templateMaterialDTO.getMediaInfo();
        //去除原始文字
        CaptionstyleInfo captionstyleInfo = templateMaterialDTO.getCaptionstyleInfo();
        if (captionstyleInfo != null) {
            m_timeline.removeCaption(captionstyleInfo.getmNvsTimelineCaption());
            captionstyleInfo.setmNvsTimelineCaption(null);
        }


        NvsVideoClip oldClip = videoClipMap.get(oldMediaInfo);
        long currentIn = oldClip.getInPoint();
        if (msMediaInfo.getFileType() == 1) {
            clip = m_videoTrack.insertClip(msMediaInfo.getFilePath(), clipIndex);

            float start = msMediaInfo.getStartPosition();
            if (start > 0) {
                if (clip != null && msMediaInfo.getDuration() > 0) {
                    clip.changeTrimInPoint((long) (start * msMediaInfo.getDuration() * 10), true);
                }
            }
            float end = msMediaInfo.getEndPosition();
            if (end > 0) {
                if (clip != null && msMediaInfo.getDuration() > 0) {
                    clip.changeTrimOutPoint((long) (end * msMediaInfo.getDuration() * 10), true);
                }
            }

            if (clip != null) {
                clip.changeSpeed(msMediaInfo.getSpeed());
                clip.setVolumeGain(msMediaInfo.getVolumeLeft(), msMediaInfo.getVolumeRight());
            }
        } else if (msMediaInfo.getFileType() == 0) {
            for (int i = 0; i < m_videoTrack.getClipCount(); i++) {
                NvsVideoClip clip1 = m_videoTrack.getClipByIndex(i);
                Log.e("aaaa", "cccccclip.getInPoint()=" + clip1.getInPoint());
                Log.e("aaaa", "cccccclip.getOutPoint()=" + clip1.getOutPoint());
            }
            clip = m_videoTrack.insertClip(msMediaInfo.getFilePath(), 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()), clipIndex);

            for (int i = 0; i < m_videoTrack.getClipCount(); i++) {
                NvsVideoClip clip1 = m_videoTrack.getClipByIndex(i);
                Log.e("aaaa", "cccccclip.getInPoint()=" + clip1.getInPoint());
                Log.e("aaaa", "cccccclip.getOutPoint()=" + clip1.getOutPoint());
            }
            if (clip != null) {
                clip.setImageMotionMode(0);
                clip.setImageMotionAnimationEnabled(true);
            }

        }
        // setTransform2DValue returns at once for a null clip, so it can run before the null check
        // below.
        setTransform2DValue("Trans X", msMediaInfo.getTransXValue(), clip);
        setTransform2DValue("Trans Y", msMediaInfo.getTransYValue(), clip);

        if (clip == null) {
            return false;
        }
        templateMediaInfos.add(templateMediaInfos.indexOf(oldMediaInfo), msMediaInfo);
        templateMediaInfos.remove(oldMediaInfo);
        videoClipMap.remove(oldMediaInfo);
        m_videoTrack.removeClip(clipIndex + 1, false);
        if (captionstyleInfo != null && isOnlyReplaceMedia) {
            captionstyleInfo.setStartTime(clip.getInPoint());
            captionstyleInfo.setEndTime(clip.getOutPoint());
            captionstyleInfo.setmNvsTimelineCaption(addCaptionstyleInfo(captionstyleInfo));
        } else {
            templateMaterialDTO.setCaptionstyleInfo(null);
        }
        addBackMusicNew();
        templateMaterialDTO.setMediaInfo(msMediaInfo);
        videoClipMap.put(msMediaInfo, clip);
        return true;
    }


    /**
     * Deletes one template slot. Its caption is removed from the timeline and from the slot, the
     * clip at clipIndex is removed, the item is dropped from the map and the list, and music is
     * rebuilt for the shorter timeline.
     */
    public boolean deleteMediaInfo(Map<MSMediaInfo, NvsVideoClip> videoClipMap, ArrayList<MSMediaInfo> templateMediaInfos
            , TemplateMaterialDTO templateMaterialDTO, int clipIndex) {
        if (templateMediaInfos == null) {
            return false;
        }
        if (videoClipMap == null) {
            return false;
        }
        if (m_videoTrack == null) {
            //添加视频轨道
            m_videoTrack = m_timeline.appendVideoTrack();
        }

        MSMediaInfo oldMediaInfo = templateMaterialDTO.getMediaInfo();
        //去除原始文字
        CaptionstyleInfo captionstyleInfo = templateMaterialDTO.getCaptionstyleInfo();
        if (captionstyleInfo != null) {
            m_timeline.removeCaption(captionstyleInfo.getmNvsTimelineCaption());
            captionstyleInfo.setmNvsTimelineCaption(null);
            templateMaterialDTO.setCaptionstyleInfo(null);
        }

        m_videoTrack.removeClip(clipIndex, false);

        videoClipMap.remove(oldMediaInfo);
        templateMediaInfos.remove(oldMediaInfo);
        addBackMusicNew();
        return true;
    }


    /**
     * Per-clip version of the scale setter: it reuses or appends the 2D transform on the given
     * clip and returns its index, or -1 without a track or clip.
     */
    public int getTransform2D(float scaleSize, NvsVideoClip clip) {
        if (m_videoTrack == null) {
            return -1;
        }
        if (clip == null) {
            return -1;
        }
        int fxCount = clip.getFxCount();
        NvsVideoFx videoFx = null;
        for (int i = 0; i < fxCount; i++) {
            NvsVideoFx fxByIndex = clip.getFxByIndex(i);
            if ("Transform 2D".equals(fxByIndex.getBuiltinVideoFxName())) {
                videoFx = fxByIndex;
                break;
            }
        }
        if (videoFx == null) {
            videoFx = clip.appendBuiltinFx("Transform 2D");
        }
        videoFx.setFloatVal("Scale X", scaleSize);
        videoFx.setFloatVal("Scale Y", scaleSize);

        return videoFx.getIndex();
    }

    /**
     * Per-clip parameter writer; it does nothing without a track or clip.
     */
    public void setTransform2DValue(String key, float value, NvsVideoClip clip) {
        if (m_videoTrack == null) {
            return;
        }
        if (clip == null) {
            return;
        }
        int fxCount = clip.getFxCount();
        NvsVideoFx videoFx = null;
        for (int i = 0; i < fxCount; i++) {
            NvsVideoFx fxByIndex = clip.getFxByIndex(i);
            if ("Transform 2D".equals(fxByIndex.getBuiltinVideoFxName())) {
                videoFx = fxByIndex;
                break;
            }
        }
        if (videoFx == null) {
            videoFx = clip.appendBuiltinFx("Transform 2D");
        }
        videoFx.setFloatVal(key, value);
    }

    /**
     * Template version of addBackMusic. It uses the same repeat layout and fades, but each music
     * clip gets the edit data music gain directly, and in the single-music branch theme music is
     * left unchanged.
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
        MusicInfo aduioInfo = editData.getSingleMusic();
        if (aduioInfo != null) {
            try {
                long inPoint = aduioInfo.getInPoint();
                long outPoint = aduioInfo.getOutPoint();

                long duration = outPoint - inPoint;
                long modeDuration = getDuration();
                int i = (int) (modeDuration / duration);
                if (modeDuration % duration > 0) {
                    i++;
                }
                NvsAudioClip firstAudioClip = null;
                NvsAudioClip endAudioClip = null;
                NvsAudioClip lastAudioClip = null;
                long index1 = 0;
                for (int index = 0; index < i; index++) {
                    if (index == 0) {
                        index1 = 0;
                    } else if (endAudioClip != null) {
                        index1 = endAudioClip.getOutPoint();
                    }
                    long computeOutPoint = modeDuration - index1 + inPoint;
                    long minOutPoint = Math.min(outPoint, computeOutPoint);
                    endAudioClip = m_audioTrack.addClip(aduioInfo.getFilePath(), index1, inPoint, minOutPoint);
                    if (endAudioClip == null) {
                        return;
                    }
                    endAudioClip.setVolumeGain(editData.getMusic(), editData.getMusic());
                    if (index == 0) {
                        firstAudioClip = endAudioClip;
                    }
                    if (index == i - 1) {
                        lastAudioClip = endAudioClip;
                    }


                }
                if (firstAudioClip != null) {
                    firstAudioClip.setFadeInDuration(2 * 1000000);
                }
                if (lastAudioClip != null && endAudioClip != null) {
                    lastAudioClip.setFadeOutDuration(2 * 1000000);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            List<AduioInfo> mutilMusics = editData.getMutilMusics();
            if (mutilMusics != null && mutilMusics.size() > 0) {
                for (int i = 0; i < mutilMusics.size(); i++) {
                    AduioInfo aduioInfo1 = mutilMusics.get(i);
                    addMutilAudioClip(aduioInfo1);
                }
                //关闭主题音乐
                m_timeline.setThemeMusicVolumeGain(0, 0);
            } else {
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
     * Replaces a slot without touching captions: the same insert-then-remove at clipIndex and the
     * same translation copy, but images get animation off and no slot object is updated.
     */
    public boolean repalceMediaInfo(MSMediaInfo msMediaInfo, Map<MSMediaInfo, NvsVideoClip> videoClipMap, ArrayList<MSMediaInfo> templateMediaInfos
            , MSMediaInfo old, int clipIndex) {

        if (templateMediaInfos == null) {
            return false;
        }
        if (videoClipMap == null) {
            return false;
        }
        if (m_videoTrack == null) {
            //添加视频轨道
            m_videoTrack = m_timeline.appendVideoTrack();
        }
        NvsVideoClip clip = null;
        MSMediaInfo oldMediaInfo = old;

        NvsVideoClip oldClip = videoClipMap.get(oldMediaInfo);

        long currentIn = oldClip.getInPoint();

        if (msMediaInfo.getFileType() == 1) {
            clip = m_videoTrack.insertClip(msMediaInfo.getFilePath(), clipIndex);

            float start = msMediaInfo.getStartPosition();
            if (start > 0) {
                if (clip != null && msMediaInfo.getDuration() > 0) {
                    clip.changeTrimInPoint((long) (start * msMediaInfo.getDuration() * 10), true);
                }
            }
            float end = msMediaInfo.getEndPosition();
            if (end > 0) {
                if (clip != null && msMediaInfo.getDuration() > 0) {
                    clip.changeTrimOutPoint((long) (end * msMediaInfo.getDuration() * 10), true);
                }
            }

            if (clip != null) {
                clip.changeSpeed(msMediaInfo.getSpeed());
                clip.setVolumeGain(msMediaInfo.getVolumeLeft(), msMediaInfo.getVolumeRight());
            }
        } else if (msMediaInfo.getFileType() == 0) {
            for (int i = 0; i < m_videoTrack.getClipCount(); i++) {
                NvsVideoClip clip1 = m_videoTrack.getClipByIndex(i);
                Log.e("aaaa", "cccccclip.getInPoint()=" + clip1.getInPoint());
                Log.e("aaaa", "cccccclip.getOutPoint()=" + clip1.getOutPoint());
            }
            clip = m_videoTrack.insertClip(msMediaInfo.getFilePath(), 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()), clipIndex);

            for (int i = 0; i < m_videoTrack.getClipCount(); i++) {
                NvsVideoClip clip1 = m_videoTrack.getClipByIndex(i);
                Log.e("aaaa", "cccccclip.getInPoint()=" + clip1.getInPoint());
                Log.e("aaaa", "cccccclip.getOutPoint()=" + clip1.getOutPoint());
            }
            if (clip != null) {
                clip.setImageMotionMode(0);
                clip.setImageMotionAnimationEnabled(false);
            }

        }

        setTransform2DValue("Trans X", msMediaInfo.getTransXValue(), clip);
        setTransform2DValue("Trans Y", msMediaInfo.getTransYValue(), clip);

        if (clip == null) {
            return false;
        }
        templateMediaInfos.add(templateMediaInfos.indexOf(oldMediaInfo), msMediaInfo);
        templateMediaInfos.remove(oldMediaInfo);
        videoClipMap.remove(oldMediaInfo);
        m_videoTrack.removeClip(clipIndex + 1, false);

        addBackMusicNew();
        videoClipMap.put(msMediaInfo, clip);
        return true;
    }

    /**
     * Re-creates the clip of an item already in the map at clipIndex. The new clip is inserted
     * there and gets effects and rotation, the old clip, now at clipIndex + 1, is removed, and the
     * map is updated; music and the item list are left as they are.
     */
    public boolean updateVideoClip(Map<MSMediaInfo, NvsVideoClip> videoClipMap, ArrayList<MSMediaInfo> templateMediaInfos, MSMediaInfo msMediaInfo
            , int clipIndex) {
        if (templateMediaInfos == null) {
            return false;
        }
        if (videoClipMap == null) {
            return false;
        }
        if (m_videoTrack == null) {
            //添加视频轨道
            m_videoTrack = m_timeline.appendVideoTrack();
        }
        NvsVideoClip clip = null;
        NvsVideoClip oldClip = videoClipMap.get(msMediaInfo);
        long currentIn = oldClip.getInPoint();
        if (msMediaInfo.getFileType() == 1) {
            clip = m_videoTrack.insertClip(msMediaInfo.getFilePath(), clipIndex);

            float start = msMediaInfo.getStartPosition();
            if (start > 0) {
                if (clip != null && msMediaInfo.getDuration() > 0) {
                    clip.changeTrimInPoint((long) (start * msMediaInfo.getDuration() * 10), true);
                }
            }
            float end = msMediaInfo.getEndPosition();
            if (end > 0) {
                if (clip != null && msMediaInfo.getDuration() > 0) {
                    clip.changeTrimOutPoint((long) (end * msMediaInfo.getDuration() * 10), true);
                }
            }

            if (clip != null) {
                clip.changeSpeed(msMediaInfo.getSpeed());
                clip.setVolumeGain(msMediaInfo.getVolumeLeft(), msMediaInfo.getVolumeRight());
            }
        } else if (msMediaInfo.getFileType() == 0) {
            clip = m_videoTrack.insertClip(msMediaInfo.getFilePath(), 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()), clipIndex);

            if (clip != null) {
                clip.setImageMotionMode(0);
                clip.setImageMotionAnimationEnabled(false);
            }

        }

        MSMaterilControl.addVideoClipFx(msMediaInfo, clip);
        if (clip != null) {
            setExtraVideoRotation(clip, msMediaInfo.getRotation());
        }
        if (clip == null) {
            return false;
        }

        m_videoTrack.removeClip(clipIndex + 1, false);
        videoClipMap.put(msMediaInfo, clip);


        return true;
    }

    /**
     * Binds the callbacks and the timeline for template use. Unlike init it creates no material
     * manager, so installs rely on one made by an earlier init.
     */
    public void initTemplate(NvsStreamingContext nvsStreamingContext, NvsTimeline nvsTimeline) {
        m_streamingContext = nvsStreamingContext;
        if (nvsStreamingContext != null) {
            nvsStreamingContext.setCompileCallback(this);
            nvsStreamingContext.setPlaybackCallback(this);
            nvsStreamingContext.setPlaybackCallback2(this);
        }
        m_timeline = nvsTimeline;
    }


    /**
     * One-clip template view on the given timeline. It sets child mode, creates a video track when
     * this controller has none, clears all video clips, and adds the item as initChild does but
     * without show-area handling, then sets background mode 1, effects, and rotation through the
     * first-clip overload.
     */
    public void initTemplateChildPlayer(NvsTimeline nvsTimeline, MSMediaInfo msMediaInfo) {

        this.m_timeline = nvsTimeline;
        isChildPlayer = true;
        if (m_videoTrack == null) {
            //添加视频轨道
            m_videoTrack = m_timeline.appendVideoTrack();
        }

        m_videoTrack.removeAllClips();
        NvsVideoClip clip = null;
        if (msMediaInfo == null) {
            return;
        }

        if (msMediaInfo.getFileType() == 1) {
            this.endTime = (long) (this.endTime / msMediaInfo.getSpeed());
            clip = m_videoTrack.appendClip(msMediaInfo.getFilePath());
            if (clip == null) {
                return;
            }
            if (msMediaInfo.getStartPosition() > 0) {
                if (clip != null && msMediaInfo.getDuration() > 0) {
                    clip.changeTrimInPoint(0, true);
                }
            }
            if (msMediaInfo.getEndPosition() > 0) {
                if (clip != null && msMediaInfo.getDuration() > 0) {
                    clip.changeTrimOutPoint(msMediaInfo.getDuration() * 1000, true);
                }
            }
            clip.changeSpeed(msMediaInfo.getSpeed());
            clip.setVolumeGain(msMediaInfo.getVolumeLeft(), msMediaInfo.getVolumeRight());
        } else if (msMediaInfo.getFileType() == 0) {
            clip = m_videoTrack.appendClip(msMediaInfo.getFilePath(), 0, (long) (1000000.0f * msMediaInfo.getImageTime() / msMediaInfo.getSpeed()));
            if (clip == null) {
                return;
            }
            clip.setImageMotionMode(0);
            clip.setImageMotionAnimationEnabled(false);
        }
        if (clip == null) {
            return;
        }
        clip.setSourceBackgroundMode(1);
        MSMaterilControl.addVideoClipFx(msMediaInfo, clip);

        setExtraVideoRotation(msMediaInfo.getRotation());
    }


    /**
     * Sets the gain of the first clip on the given timeline's first video track; an exception from
     * the lookup is printed and treated as no clip.
     */
    public void setChildTemplateVolume(NvsTimeline nvsTimeline, float volume) {
        NvsVideoTrack nvsVideoTrack = nvsTimeline.getVideoTrackByIndex(0);
        if (nvsVideoTrack == null) {
            return;
        }
        NvsVideoClip videoClip = null;
        try {
            videoClip = nvsVideoTrack.getClipByIndex(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (videoClip == null) {
            return;
        }
        videoClip.setVolumeGain(volume, volume);
    }


    /**
     * Reapplies an item's edits to an existing video clip. Effects are cleared and re-added, trims
     * are set from the start and end positions * duration * 10, then rotation and volume are
     * applied.
     */
    public void updateVideoClip(NvsVideoClip clip, MSMediaInfo msMediaInfo) {
        clip.removeAllFx();
        float start = msMediaInfo.getStartPosition();
        float end = msMediaInfo.getEndPosition();
        long trimIn = clip.getTrimIn();
        long trimOut = clip.getTrimOut();
        long startNow = (long) (start * msMediaInfo.getDuration() * 10);
        long endNow = (long) (end * msMediaInfo.getDuration() * 10);
        // The order of the two trim changes keeps the in point before the out point: with a
        // current trim of 0..2,000,000 and a new range of 3,000,000..5,000,000, moving the in
        // point first would pass the out point, so the out point moves first.
        if (trimOut <= startNow) {
            clip.changeTrimOutPoint(endNow, true);
            clip.changeTrimInPoint(startNow, true);
        } else {
            clip.changeTrimInPoint(startNow, true);
            clip.changeTrimOutPoint(endNow, true);
        }
        MSMaterilControl.addVideoClipFx(msMediaInfo, clip);
        setExtraVideoRotation(clip, msMediaInfo.getRotation());
        clip.setVolumeGain(msMediaInfo.getVolumeLeft(), msMediaInfo.getVolumeRight());
    }


    /**
     * Reapplies effects and rotation to an image clip after clearing its effects; its length is
     * not changed.
     */
    public void updatePicClip(NvsVideoClip clip, MSMediaInfo msMediaInfo) {
        clip.removeAllFx();
        MSMaterilControl.addVideoClipFx(msMediaInfo, clip);
        setExtraVideoRotation(clip, msMediaInfo.getRotation());
    }


    /**
     * Rebuilds stickers for templates. It clears the map, removes all timeline stickers, and
     * re-adds each edit data sticker. Custom stickers are checked by their file, installed
     * synchronously when they lack an id (and skipped if the install returns none), and timed by
     * template positions as position * duration / 100, so 10 and 30 on a 20,000,000 timeline give
     * 2,000,000 to 6,000,000. Other stickers use their stored start and duration. Transform values
     * are not replayed here.
     */
    public void initTemplateSticky(Map<StickyInfo, NvsTimelineAnimatedSticker> stickyInfoNvsTimelineAnimatedStickerMap) {
        if (stickyInfoNvsTimelineAnimatedStickerMap != null) {
            stickyInfoNvsTimelineAnimatedStickerMap.clear();
        }

        NvsTimeline timeline = getM_timeline();
        if (timeline == null) {
            return;
        }
        NvsTimelineAnimatedSticker firstAnimatedSticker = timeline.getFirstAnimatedSticker();
        while (firstAnimatedSticker != null) {
            timeline.removeAnimatedSticker(firstAnimatedSticker);
            firstAnimatedSticker = timeline.getFirstAnimatedSticker();
        }


        List<StickyInfo> stickyStyleInfos = EditDataManager.getInstance().getEditData().getStickyStyleInfos();

        if (stickyStyleInfos != null && stickyStyleInfos.size() > 0) {
            List<StickyInfo> deleteSticky = new ArrayList<>();
            for (int i = 0; i < stickyStyleInfos.size(); i++) {
                StickyInfo stickyInfo = stickyStyleInfos.get(i);
                NvsTimelineAnimatedSticker animatedSticker = null;
                if (stickyInfo.isCustom()) {
                    String stickyPath = stickyInfo.getStickyPath();
                    File file = new File(stickyPath);
                    if (!file.exists()) {
                        deleteSticky.add(stickyInfo);
                        continue;
                    }
                    if (TextUtils.isEmpty(stickyInfo.getSticky_id())) {
                        StringBuilder captionSid = materilManager.installAnimatedsticker(stickyInfo.getStickyPath(), stickyInfo.getStickyLic());
                        String id = captionSid.toString();
                        if (TextUtils.isEmpty(id)) {
                            continue;
                        }
                        stickyInfo.setSticky_id(id);


                        stickyInfo.setStartTime((long) (stickyInfo.getTemplateStartPosition() * getDuration() / 100));
                        stickyInfo.setEndTime((long) (stickyInfo.getTemplateEndPosition() * getDuration() / 100));
                        animatedSticker = addCustomAnimatedSticker(stickyInfo.getSticky_id(), stickyInfo.getStickyImagePath(), stickyInfo.getStartTime(), stickyInfo.getEndTime() - stickyInfo.getStartTime());
                    } else {
                        stickyInfo.setStartTime((long) (stickyInfo.getTemplateStartPosition() * getDuration() / 100));
                        stickyInfo.setEndTime((long) (stickyInfo.getTemplateEndPosition() * getDuration() / 100));
                        animatedSticker = addCustomAnimatedSticker(stickyInfo.getSticky_id(), stickyInfo.getStickyImagePath(), stickyInfo.getStartTime(), stickyInfo.getEndTime() - stickyInfo.getStartTime());
                    }

                } else {
                    animatedSticker = addAnimatedSticker(stickyInfo.getSticky_id(), stickyInfo.getStartTime(), stickyInfo.getDurtion());
                }
                if (animatedSticker == null) {
                    continue;
                }
                // The map links each edit data sticker to its timeline sticker; stickers that
                // failed to add are left out.
                if (stickyInfoNvsTimelineAnimatedStickerMap != null) {
                    stickyInfoNvsTimelineAnimatedStickerMap.put(stickyInfo, animatedSticker);
                }
            }
            // Stickers whose file no longer exists are dropped from the edit data after the loop.
            if (deleteSticky.size() > 0) {
                stickyStyleInfos.removeAll(deleteSticky);
            }
        }
    }
}
