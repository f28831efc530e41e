/*
 * Builds an editing timeline from saved edit data: video and image clips, theme, background music,
 * dubbing, captions, transitions and animated stickers. The instance holds one video track and two
 * audio tracks on the timeline it was given: the first audio track carries background music and
 * the second carries dubbing. init creates these tracks, so it must run before addBackMusic,
 * addAudio and initVideoTransition, which return without changes while their track is null.
 * initPlayer runs the whole sequence in a fixed order and then sets the volumes.
 */
package library.mv.com.createvideo;

import android.graphics.PointF;
import android.text.TextUtils;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVolume;
import com.veltatix.baselibrary.core.Utils.MSUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.ImageShowAreaInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.domain.editdata.StickyInfo;
import library.mv.com.mssdklibrary.domain.editdata.VideoTransitionInfo;
import library.mv.com.mssdklibrary.utils.ColorUtils;

/**
 * @description 用于管理添加特效的控制器，添加一些特效
 */
public class CreateMaterilControl {
    /**
     * Created lazily by init and reused afterwards; init empties it before each rebuild.
     */
    private NvsVideoTrack m_videoTrack;
    /**
     * Background-music track; the first audio track init appends. addBackMusic and
     * addMutilAudioClip write to it.
     */
    private NvsAudioTrack m_audioTrack;
    private NvsTimeline m_timeline;
    /**
     * Parsed once from shadowStr in the constructor and shared by every caption that draws a
     * shadow.
     */
    private NvsColor shadowColor;


    private String shadowStr = "#FF9c9c9c";
    private String currentTheme;
    /**
     * Attachment keys that addCustomAnimatedSticker writes on each custom sticker, so its id and
     * path can be read back from the sticker object.
     */
    public static final String STICK_ID = "stick_id";
    public static final String STICK_PATH = "stick_path";

    /**
     * Dubbing track; the second audio track init appends. It stays null until init gets past its
     * null checks.
     */
    private NvsAudioTrack m_dubbing_audioTrack;


    /**
     * Only stores the timeline and parses the shadow colour; no track exists until init is called.
     */
    public CreateMaterilControl(NvsTimeline m_timeline) {
        this.m_timeline = m_timeline;
        shadowColor = ColorUtils.getNvsColor(shadowStr);

    }


    //初始化编辑器（只针编辑时）
    public void initPlayer(EditData draftInfo,DraftInfo info) {
        // The theme id is stored before init, because init removes the current theme and addTheme
        // must then re-apply it.
        if (draftInfo.getThemeInfo() != null){
            setCurrentTheme(draftInfo.getThemeInfo().getId());
        }

        // The cast only works if getMsMediaInfoList returns an ArrayList instance.
        init((ArrayList<MSMediaInfo>) draftInfo.getMsMediaInfoList(),false);

        // addTheme runs after init, since init clears the theme. Transitions come after addTheme,
        // so any theme title or trailer clips already count toward the track's clip count.
        addTheme();

        //添加背景音乐
        addBackMusic(draftInfo);

        initCaption(draftInfo);
        initVideoTransition(draftInfo);
        initSticky(draftInfo);
        addAudio(draftInfo);
        boolean isMute = draftInfo.isMSOriginal();
        float volume = draftInfo.getOriginal();
        float music = draftInfo.getMusic();
        float dominant = draftInfo.getVoice();
        if (m_videoTrack != null){
            // The original-sound gain is doubled unless isMSOriginal is true: a volume of 0.5
            // gives 0.5 when true and 1.0 when false.
            m_videoTrack.setVolumeGain(volume * (isMute ? 1 : 2), volume * (isMute ? 1 : 2));
        }
        List<AduioInfo> mutilMusic = draftInfo.getMutilMusics();
        // With no single track and no mixed tracks, the music level goes to the theme music.
        // Otherwise it goes to the background track, which addBackMusic has already filled.
        if (draftInfo.getSingleMusic() == null && (mutilMusic == null || mutilMusic.size() <= 0)){
            if (m_timeline != null){
                m_timeline.setThemeMusicVolumeGain(music,music);
            }
        }else {
            m_audioTrack.setVolumeGain(music,music);
        }
        // The dubbing track is null only when init returned before creating it.
        if (m_dubbing_audioTrack == null){
            return;
        }
        m_dubbing_audioTrack.setVolumeGain(dominant,dominant);

    }



    /**
     * 轨道初始化（编辑器的播放视频是由这里添加的）+即为添加视频\图片到轨道。
     * @param mediaList 片段的集合
     * @param isAddGaussianBlurEffect 为false时将片段背景设为模糊模式
     */
    public void init(ArrayList<MSMediaInfo> mediaList, boolean isAddGaussianBlurEffect) {
        // A null list or a null timeline leaves the tracks untouched.
        if (mediaList == null) {
            return;
        }
        if (m_timeline == null) {
            return;
        }
        // Tracks are appended in a fixed order: video, then background audio, then dubbing audio.
        // Which audio track is which depends on this order.
        if (m_videoTrack == null) {
            m_videoTrack = m_timeline.appendVideoTrack();
        }

        //背景音乐初始化
        if (m_audioTrack == null) {
            m_audioTrack = m_timeline.appendAudioTrack();
        }

        if (m_dubbing_audioTrack == null){
            if (m_timeline == null){
                return;
            }
            m_dubbing_audioTrack = m_timeline.appendAudioTrack();
        }
        if (m_videoTrack != null) {
            // Clearing the clips and the theme lets repeated calls rebuild the track from scratch
            // instead of stacking clips.
            m_videoTrack.removeAllClips();
        }
        m_timeline.removeCurrentTheme();
        NvsVideoClip clip = null;
        // Timeline position in microseconds where the next clip starts; it is advanced after each
        // item.
        long time = 0;

        for (int i = 0; i < mediaList.size(); i++) {
            MSMediaInfo mInfo = mediaList.get(i);
            //将片段添加到轨道中去
            if (i == 0) {
                time = 0;
            }
            String filePath = mInfo.getFilePath();
            File file = new File(filePath);
            // A missing file, or one of 20 bytes or fewer, is replaced by a bundled black image.
            // Track index i then still matches media item i, which initVideoTransition relies on.
            if (!file.exists() || file.length() <= 20){
                //文件不存在时使用黑色图片代替
                filePath = "assets:/black.jpg";
            }

            // Type 1 is added as a whole file and then trimmed. Type 0 gets a fixed length from
            // getImageTime.
            if (mInfo.getFileType() == 1) {
                if (time > 0) {
                    // The first clip, or any clip while time is still 0, is appended. Later clips
                    // are inserted at the running position.
                    clip = m_videoTrack.addClip(filePath, time);
                } else {
                    clip = m_videoTrack.appendClip(filePath);
                }
                float inPointRatio = mInfo.getStartPosition();
                if (inPointRatio > 0 && clip != null && mInfo.getDuration() > 0) {
                    // Trim points are duration × ratio × 10: a duration of 8000 and a start
                    // position of 25 give 2,000,000. A ratio of 0 leaves that end untrimmed.
                    clip.changeTrimInPoint((long) (mInfo.getDuration() * inPointRatio * 10), true);
                }

                float outPointRatio = mInfo.getEndPosition();
                if (outPointRatio > 0 && clip != null && mInfo.getDuration() > 0) {
                    clip.changeTrimOutPoint((long) (mInfo.getDuration() * outPointRatio * 10), true);
                }
                if (null != clip) {
                    // Reverse playback is applied after the per-clip gain and forces the gain to
                    // zero, so reversed clips are always silent.
                    clip.changeSpeed(mInfo.getSpeed());
                    clip.setVolumeGain(mInfo.getVolumeLeft(), mInfo.getVolumeRight());
                    if (mInfo.isPlayInReverse()) {
                        clip.setPlayInReverse(true);
                        clip.setVolumeGain(0, 0);
                    }
                }
                long duration = getDuration();
                // An estimate is taken from the trimmed span divided by speed, then replaced by
                // the clip's real out point. For example, duration 8000, in 25, out 75 and speed 2
                // give (6,000,000 − 2,000,000) / 2 = 2,000,000. With no known duration but a
                // non-empty timeline, the timeline length is used instead.
                if (mInfo.getDuration() > 0 || duration <= 0) {
                    time = (long) (time + ((long) (outPointRatio * mInfo.getDuration() * 10) - (long) (inPointRatio * mInfo.getDuration() * 10)) / mInfo.getSpeed());
                    if (clip != null) {
                        time = clip.getOutPoint();
                    }
                } else {
                    time = duration;
                }

            } else if (mInfo.getFileType() == 0) {
                if (time > 0) {
                    // Image length is getImageTime × 1,000,000 / speed microseconds, so 3 at speed
                    // 1.5 gives 2,000,000. It is used as the clip's trim out point.
                    clip = m_videoTrack.addClip(filePath, time, 0, (long) (mInfo.getImageTime() * 1E06F / mInfo.getSpeed()));
                } else {
                    clip = m_videoTrack.appendClip(filePath, 0, (long) (mInfo.getImageTime() * 1E06F / mInfo.getSpeed()));
                }

                ImageShowAreaInfo info = mInfo.getmImageShowAreaInfo();
                if (info != null) {
                    if (clip != null) {
                        // Show-all uses one region for both start and end, with motion mode 0.
                        // Otherwise the start region is fixed, and it animates from start to end
                        // with mode 2 only when isRunning is true.
                        if (info.isShowAll()) {
                            clip.setImageMotionROI(info.getAllRectF(), info.getAllRectF());
                            clip.setImageMotionMode(0);
                        } else {
                            clip.setImageMotionROI(info.getStartRectF(), info.getStartRectF());
                            if (info.isRunning()) {
                                clip.setImageMotionROI(info.getStartRectF(), info.getEndRectF());
                                clip.setImageMotionMode(2);
                            }
                        }
                        // Animation is switched on or off from isRunning in both branches.
                        clip.setImageMotionAnimationEnabled(info.isRunning());
                    }
                } else {
                    // With no saved area, the SDK's default regions and animation flag are
                    // captured into a new ImageShowAreaInfo on the caller's media item. Reverse is
                    // handled for images only in this branch.
                    if (clip != null) {
                        ImageShowAreaInfo imageShowAreaInfo = new ImageShowAreaInfo();
                        imageShowAreaInfo.setStartRectF(clip.getStartROI());
                        imageShowAreaInfo.setEndRectF(clip.getEndROI());
                        imageShowAreaInfo.setRunning(clip.getImageMotionAnimationEnabled());
                        mInfo.setmImageShowAreaInfo(imageShowAreaInfo);
                        if (mInfo.isPlayInReverse()) {
                            clip.setPlayInReverse(true);
                            clip.setVolumeGain(0, 0);
                        }
                    }

                }
                time += (long) (mInfo.getImageTime() * 1E06F / mInfo.getSpeed());
                if (clip != null) {
                    time = clip.getOutPoint();
                }
            }
            if (clip != null) {
                if (!isAddGaussianBlurEffect) {
                    // Background mode 1 is set only when the flag is false.
                    clip.setSourceBackgroundMode(1);
                }
                //添加特效
                MSMaterilControl.addVideoClipFx(mInfo,clip);
                //设置旋转角度
                setExtraVideoRotation(clip, mInfo.getRotation());
            }
        }


    }

    //获取视频长度， 单位是微妙（轨道的视频总长度）
    public long getDuration() {
        // Returns 0 without a timeline, so callers cannot tell an empty timeline from a missing
        // one.
        if (m_timeline == null) {
            return 0;
        }
        return m_timeline.getDuration();
    }

    /**
     * 设置该视频片段的额外旋转角度
     * @param clip  视频剪辑对象
     * @param frameRotation    视频帧旋转角度
     */
    public void setExtraVideoRotation(NvsVideoClip clip, float frameRotation) {
        // The sign is dropped and the fraction truncated: −90 and 90.7 both give 1. Only 90, 180
        // and 270 map to steps 1–3; any other angle gives 0.
        frameRotation = Math.abs(frameRotation);
        int extraVideoRotation = 0;
        int avanglerotation = (int) (frameRotation);
        switch (avanglerotation) {
            case 90:
                extraVideoRotation = 1;
                break;
            case 180:
                extraVideoRotation = 2;
                break;
            case 270:
                extraVideoRotation = 3;
                break;
            default:
                break;
        }
        clip.setExtraVideoRotation(extraVideoRotation);
    }


    /**
     * Only stored here; nothing changes on the timeline until addTheme runs.
     */
    public void setCurrentTheme(String currentTheme){
        this.currentTheme = currentTheme;
    }

    public void addTheme(){

        if (m_timeline == null){
            return;
        }
        //存在现有主题样式
        if (!TextUtils.isEmpty(currentTheme)) {
            // A null or empty id removes any applied theme instead of applying one.
            m_timeline.applyTheme(currentTheme);
        } else {
            m_timeline.removeCurrentTheme();
        }
    }

    public void addBackMusic(EditData editData) {
        // Without init the background track is null and nothing happens. Otherwise the track is
        // emptied first, so calling this again replaces the music.
        if (m_audioTrack == null){
            return;
        }
        m_audioTrack.removeAllClips();
        //1.单首配乐 2,混合音乐 3,录音特效 4,没有背景音乐
        MusicInfo musicInfo = editData.getSingleMusic();
        if (musicInfo != null) {
            try {
                // The file span is repeated to cover the timeline, rounding up. A span of 30 s
                // over 70 s gives count 2 with 10 s left over, so count becomes 3. A zero span
                // throws ArithmeticException, which the catch below absorbs.
                long musicDuration = musicInfo.getOutPoint() - musicInfo.getInPoint();
                long totalDuration = getDuration();
                int count = (int) (totalDuration / musicDuration);
                long lastDuration = totalDuration % musicDuration;
                if (lastDuration > 0){
                    count++;
                }
                NvsAudioClip firstClip = null;
                NvsAudioClip lastClip = null;
                long startTime = 0;
                for (int i = 0; i < count; i++) {
                    if (i != 0 && lastClip != null) {
                        // Each repetition starts where the previous clip ended.
                        startTime = lastClip.getOutPoint();
                    }
                    long renTime = totalDuration - startTime;
                    long endTime = musicInfo.getOutPoint();
                    // The final repetition is cut to the remaining time: 10 s remaining with an in
                    // point of 1 s ends the clip at 11 s.
                    if (renTime + musicInfo.getInPoint() < musicInfo.getOutPoint()) {
                        endTime = renTime + musicInfo.getInPoint();
                    }
                    lastClip = m_audioTrack.addClip(musicInfo.getFilePath(), startTime, musicInfo.getInPoint(), endTime);

                    // A failed add returns at once. No fades are set and the theme music is not
                    // silenced.
                    if (lastClip == null) {
                        return;
                    }
                    if (i == 0) {
                        firstClip = lastClip;
                    }
                }

                if (firstClip != null) {
                    // The first and last clips get a 2 s fade in and fade out. With a single
                    // repetition, both fades go on the same clip.
                    firstClip.setFadeInDuration(2000000L);
                }
                if (lastClip != null) {
                    if (firstClip != null && lastClip != null) {
                        lastClip.setFadeOutDuration(2000000L);
                    }
                }
                // Theme music is silenced so only the chosen track is heard.
                m_timeline.setThemeMusicVolumeGain(0F, 0F);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{//读取混合音效
            List<AduioInfo> mMutilMusics = editData.getMutilMusics();
            if (mMutilMusics != null && mMutilMusics.size() > 0) {
                for (int i = 0; i < mMutilMusics.size(); i++) {
                    addMutilAudioClip(mMutilMusics.get(i));
                }
                m_timeline.setThemeMusicVolumeGain(0F, 0F);
            }else {
                //获取主题音乐的音量（获取失败不设置）
                NvsVolume musicVolume = m_timeline.getThemeMusicVolumeGain();
                //当主题音乐没有声音时
                if ((musicVolume != null) && musicVolume.leftVolume == 0 && musicVolume.rightVolume == 0) {
                    int music = MSUtils.getMusicVolume();
                    float musicGain = music;
                    m_timeline.setThemeMusicVolumeGain(musicGain, musicGain);
                }
            }
        }

    }


    //添加单个
    public List<NvsAudioClip> addMutilAudioClip(AduioInfo mutilMusicInfo) {
        // Places the file at getStartTime and repeats it back to back until getEndTime. Returns
        // the clips added, or null if the track, the info or the first add is missing.
        if (m_audioTrack == null){
            return null;
        }

        if ( mutilMusicInfo == null){
            return null;
        }

        List<NvsAudioClip> clipList = new ArrayList<>();
        NvsAudioClip clip = m_audioTrack.addClip(mutilMusicInfo.getFilePath(), mutilMusicInfo.getStartTime(), mutilMusicInfo.getInPoint(), mutilMusicInfo.getOutPoint());
        if (clip == null) {
            return null;
        }

        clip.setVolumeGain(mutilMusicInfo.getVolumeLeft(), mutilMusicInfo.getVolumeRight());
        clipList.add(clip);
        while (clip.getOutPoint() < mutilMusicInfo.getEndTime()) {

            long endTime = mutilMusicInfo.getOutPoint();
            // The last repetition is shortened to fit. With in 0, out 20 s and end 50 s, the clips
            // end at 20 s, 40 s, then 50 s, since 50 − 40 + 0 = 10 s < 20 s.
            if (mutilMusicInfo.getEndTime() - clip.getOutPoint() + mutilMusicInfo.getInPoint() < mutilMusicInfo.getOutPoint()) {
                endTime = mutilMusicInfo.getEndTime() - clip.getOutPoint() + mutilMusicInfo.getInPoint();
            }
            clip = m_audioTrack.addClip(mutilMusicInfo.getFilePath(), clip.getOutPoint(), mutilMusicInfo.getInPoint(), endTime);
            if (clip == null) {
                break;
            }
            clip.setVolumeGain(mutilMusicInfo.getVolumeLeft(), mutilMusicInfo.getVolumeRight());
            clipList.add(clip);
        }
        if (clipList != null && clipList.size() > 0) {
            NvsAudioClip firstClip = clipList.get(0);
            long time = mutilMusicInfo.getStartTime();
            // Fades last half the covered span, capped at 2 s: a span of 3 s gives 1.5 s. They
            // apply only when isFade is true.
            long timeIn = (mutilMusicInfo.getEndTime() - time) / 2;
            if (timeIn > 2000000L) {
                timeIn = 2000000L;
            }
            if (firstClip != null) {
                long fadeIn = mutilMusicInfo.isFade()?timeIn:0;
                firstClip.setFadeInDuration(fadeIn);
                // The edge clips are snapped by track index to the exact start and end times after
                // the repeats are laid out.
                m_audioTrack.changeInPoint(firstClip.getIndex(), mutilMusicInfo.getStartTime());
            }
            NvsAudioClip lastClip = clipList.get(clipList.size() - 1);
            if (lastClip != null) {

                m_audioTrack.changeOutPoint(lastClip.getIndex(), mutilMusicInfo.getEndTime());
                long fadeOut = mutilMusicInfo.isFade()?timeIn : 0;
                lastClip.setFadeOutDuration(fadeOut);

            }
        }

        // Each call silences the theme music again, so any mixed clip overrides it.
        m_timeline.setThemeMusicVolumeGain(0F, 0F);

        return clipList;
    }

    //初始化字幕
    private void initCaption(EditData editData) {
        // Old captions are removed first, so rebuilding does not duplicate them.
        if (m_timeline == null) {
            return;
        }
        removeAllCaption();
        List<CaptionstyleInfo> captionInfos = editData.getCaptionstyleInfos();
        if (captionInfos != null) {
            for (int i = 0; i < captionInfos.size(); ++i) {
                initCaptionstyleInfo(captionInfos.get(i));
            }
        }
    }

    //从时间线上删除所有的字幕特效
    private void removeAllCaption() {
        // The first caption is re-read after each removal, until the timeline has none.
        NvsTimelineCaption caption = m_timeline.getFirstCaption();
        while (caption != null) {
            m_timeline.removeCaption(caption);
            caption = m_timeline.getFirstCaption();
        }
    }

    public NvsTimelineCaption initCaptionstyleInfo(CaptionstyleInfo info) {
        if (m_timeline == null) {
            return null;
        }

        if (info == null) {
            return null;
        }
        NvsTimelineCaption nvsTimelineCaption = m_timeline.addCaption(info.getText(), info.getStartTime(), info.getEndTime(), null);

        if (nvsTimelineCaption != null) {
            // The out point is set explicitly, so the caption ends at getEndTime whatever length
            // addCaption used.
            nvsTimelineCaption.changeOutPoint(info.getEndTime());
            String captionStyleId = info.getCaptionStyleId();
            //样式id为null，采用自定义样式
            if (captionStyleId != null) {
                // The style package is applied before the individual settings below, so those
                // settings take precedence over it.
                nvsTimelineCaption.applyCaptionStyle(captionStyleId);
            }

            nvsTimelineCaption.setFontByFilePath(info.getFontFilePath());
            nvsTimelineCaption.setFontSize(info.getFontSize());
            nvsTimelineCaption.setTextColor(info.getTextColor());
            nvsTimelineCaption.setTextAlignment(info.getEditTextState());
            nvsTimelineCaption.setDrawOutline(info.isHaveStroke());
            nvsTimelineCaption.setOutlineWidth(info.getTextStorkeWidth());
            nvsTimelineCaption.setOutlineColor(info.getOutlineColor());
            nvsTimelineCaption.setCaptionTranslation(info.getmCaptionTranslation());
            nvsTimelineCaption.setBold(info.isBold());
            nvsTimelineCaption.setItalic(info.isItalic());
            nvsTimelineCaption.setDrawShadow(info.isDrawShadow());
            // A scale of zero or below leaves the default scale unchanged.
            if (info.getScale() > 0) {
                nvsTimelineCaption.setScaleX(info.getScale());
                nvsTimelineCaption.setScaleY(info.getScale());
            }
            //361表示未设置旋转角度
            if (info.getRotation() != 361.0F) {
                nvsTimelineCaption.setRotationZ(info.getRotation());
            }
            if (info.isDrawShadow()) {

                // Shadows always use a fixed offset of 3,3 and the colour parsed in the
                // constructor.
                nvsTimelineCaption.setShadowOffset(new PointF(3, 3));
                nvsTimelineCaption.setShadowColor(shadowColor);
            }

        }

        return nvsTimelineCaption;

    }

    /**
     * 添加视频转场效果，默认
     */
    public void  initVideoTransition(EditData editData){

        // The method needs clips already on the video track and returns early when the track or
        // the media list is missing.
        if (m_videoTrack == null){
            return;
        }
        List<MSMediaInfo> medias = editData.getMsMediaInfoList();
        if (medias == null || medias.isEmpty()){
            return;
        }

        //复制一份集合，目的是为了添加片头和片尾，不会影响原数据
        List<MSMediaInfo> infoList = new ArrayList<>();
        // Only the list is copied. The MSMediaInfo items are shared, so the transitions set on
        // them also change the caller's data.
        infoList.addAll(medias);
        // This count includes any theme title or trailer clips, so track indexes line up with
        // infoList after those are inserted.
        int clipCount = m_videoTrack.getClipCount();

        boolean checkChangeThransition = editData.isNeedCheckChangeThransition();
        ThemeInfo themeInfo = editData.getThemeInfo();
        // When the check flag is set, each item gets a transition: the saved one at the same
        // index, or else the theme or default transition. The flag is then cleared, so later calls
        // reuse what was stored.
        if (checkChangeThransition)
        {
            List<VideoTransitionInfo> videoTransitionInfoList = editData.getVideoTransitionList();

            boolean isAddTitle = false;

            MSMediaInfo titleInfo = getThemeTitles();
            if (titleInfo != null)
            {
                infoList.add(0,titleInfo);
                isAddTitle = true;
            }

            MSMediaInfo trailerInfo = getThemeTrailer();
            if (trailerInfo != null)
            {
                infoList.add(trailerInfo);
            }


            // The last item gets no transition, since transitions sit between neighbours. With a
            // title and three media items, indexes 0–2 are filled, and index 0 is title→first
            // item.
            for (int i = 0; i < infoList.size() - 1; i++)
            {

               MSMediaInfo mediaInfo = infoList.get(i);

               if (videoTransitionInfoList != null && !videoTransitionInfoList.isEmpty() && i < videoTransitionInfoList.size()){
                   mediaInfo.setVideoTransitionInfo(videoTransitionInfoList.get(i));
               }else {
                   if (themeInfo != null){//区分是主题的默认效果还是无主题：默认的淡化
                       mediaInfo.setVideoTransitionInfo(VideoTransitionInfo.createThemeThransition());
                   }else {
                       mediaInfo.setVideoTransitionInfo(VideoTransitionInfo.createDefaultThransition());
                   }
               }
            }
            if (isAddTitle) {
                // The title's transition is kept separately on editData, because the title is not
                // part of the saved media list.
                editData.setThemeVideoTransition(infoList.get(0).getVideoTransitionInfo());
            }
            editData.setNeedCheckChangeThransition(false);
        }
        else
        {
            // Without the check, only the title's transition is rebuilt, from the stored theme
            // transition or a new theme one. Media items keep the transition they already carry.
            MSMediaInfo titleInfo = getThemeTitles();
            if (titleInfo != null) {

                VideoTransitionInfo themeVideoTransition = editData.getThemeVideoTransition();
                if (themeVideoTransition == null){
                    themeVideoTransition = VideoTransitionInfo.createThemeThransition();
                }
                titleInfo.setVideoTransitionInfo(themeVideoTransition);
                infoList.add(0,titleInfo);
            }
        }

        // Each gap i sits between clip i and clip i+1. Type 2 is a package id, type 3 sets
        // nothing, and any other type is a built-in name.
        for (int i = 0; i < clipCount -1;i++){

            m_videoTrack.getClipByIndex(i);
            if (i < infoList.size()){
                MSMediaInfo mediaInfo = infoList.get(i);
                VideoTransitionInfo transitionInfo = mediaInfo.getVideoTransitionInfo();
                if (transitionInfo.getType() == 2){
                    m_videoTrack.setPackagedTransition(i, transitionInfo.getId());
                }else if (transitionInfo.getType() != 3){
                    m_videoTrack.setBuiltinTransition(i, transitionInfo.getId());
                }
            }
        }

    }

    //获取主题自带的片头，如果有
    public  MSMediaInfo getThemeTitles(){
       try {
           int index = 0;
           // The first clip counts as a title when its theme role is 1. A missing clip or track
           // ends in the catch, and null is returned.
           NvsVideoClip clip = m_videoTrack.getClipByIndex(index);
           if (clip.getRoleInTheme() == 1) {
               MSMediaInfo mediaInfo = new MSMediaInfo();
               // Duration is stored as the out point divided by 1000. Video type 0 maps to file
               // type 1, and any other type maps to 0.
               mediaInfo.setDuration(clip.getOutPoint() / 1000);
               mediaInfo.setFilePath(clip.getFilePath());
               mediaInfo.setFileType(clip.getVideoType() == 0 ? 1 : 0);
               return mediaInfo;
           }
       }catch (Exception e){
           e.printStackTrace();
       }

        return  null;
    }


    //获取主题自带的片尾，如果有
    public  MSMediaInfo getThemeTrailer(){
        MSMediaInfo mediaInfo = null;
        try {
            // The last clip counts as a trailer when its theme role is 2, and its duration is its
            // own span divided by 1000.
            int index = m_videoTrack.getClipCount() - 1;
            NvsVideoClip clip = m_videoTrack.getClipByIndex(index);
            if (clip.getRoleInTheme() == 2) {
                 mediaInfo = new MSMediaInfo();
                mediaInfo.setDuration((clip.getOutPoint() - clip.getInPoint()) / 1000);
                mediaInfo.setFilePath(clip.getFilePath());
                mediaInfo.setFileType(clip.getVideoType() == 0 ? 1 : 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return  mediaInfo;
    }
//初始化贴纸信息
    public void initSticky(EditData mEditData) {
        // All existing stickers are removed first, re-reading the first sticker after each
        // removal, and then the stickers are rebuilt from the edit data.
        if (m_timeline == null){
            return;
        }
        //清除旧的贴纸
        NvsTimelineAnimatedSticker timelineAnimatedSticker = m_timeline.getFirstAnimatedSticker();
        while (timelineAnimatedSticker != null)
        {
            m_timeline.removeAnimatedSticker(timelineAnimatedSticker);
            timelineAnimatedSticker = m_timeline.getFirstAnimatedSticker();
        }

        List<StickyInfo> stickyInfos = mEditData.getStickyStyleInfos();
        if (stickyInfos == null || stickyInfos.size() <= 0){
            return;
        }
        List<StickyInfo> deleteSticykList = new ArrayList<>();
        for (int i = 0; i < stickyInfos.size();i++){

            StickyInfo stickyInfo = stickyInfos.get(i);
            NvsTimelineAnimatedSticker sticker;
            if (stickyInfo.isCustom())
            {
                String filePath = stickyInfo.getStickyPath();
                // Custom stickers with a missing file are collected and removed from the edit data
                // after the loop. Removing them inside the indexed loop would shift the positions
                // still to be visited.
                if (!new File(filePath).exists()){
                    deleteSticykList.add(stickyInfo);
                    continue;
                }
                sticker = addCustomAnimatedSticker(
                        stickyInfo.getSticky_id(),
                        filePath,
                        stickyInfo.getStartTime(),
                        stickyInfo.getDurtion());
            }
            else
            {
                sticker = addAnimatedSticker(
                        stickyInfo.getSticky_id(),
                        stickyInfo.getStartTime(),
                        stickyInfo.getDurtion());
            }
            // A sticker the SDK refused is skipped but stays in the edit data.
            if (sticker == null){
                continue;
            }
            boolean hasAudio = sticker.hasAudio();
            if (hasAudio)
            {
                //设置动图贴纸的音量
                int music = stickyInfo.getMusicState();
                // Only stickers that carry audio are touched: music state 1 plays at full gain,
                // and any other value mutes it.
                if (music == 1)
                {
                    sticker.setVolumeGain(1.0f, 1.0f);
                }
                else
                {
                    sticker.setVolumeGain(0,0);
                }
            }
            sticker.setTranslation(stickyInfo.getTranslation());
            sticker.setScale(stickyInfo.getScale());

            sticker.setHorizontalFlip(stickyInfo.isFlip());
            sticker.setRotationZ(stickyInfo.getRotation());
        }

        if (deleteSticykList.size() > 0 ){
            stickyInfos.removeAll(deleteSticykList);
        }


    }

    //添加自定义贴纸
    public NvsTimelineAnimatedSticker addCustomAnimatedSticker(String stcikyId,String  path,long start, long durtion)
    {
        // The id and file path are attached to the sticker only when the add succeeds.
        NvsTimelineAnimatedSticker sticker = m_timeline.addCustomAnimatedSticker(start, durtion, stcikyId, path);
        if (sticker == null){
            return null;
        }
        sticker.setAttachment(STICK_ID, stcikyId);
        sticker.setAttachment(STICK_PATH, path);
        return sticker;
    }
//添加非自定义贴纸
    public NvsTimelineAnimatedSticker addAnimatedSticker(String stcikyId, long start, long durtion)
    {
        // Built-in stickers are looked up by package id alone and get no attachments.
        return m_timeline.addAnimatedSticker(start, durtion, stcikyId);
    }

    public void addAudio(EditData editData) {
        // The dubbing track is emptied first, so each call replaces all dubbing clips. A null list
        // leaves it empty.
        if (m_dubbing_audioTrack == null) {
            return;
        }
        m_dubbing_audioTrack.removeAllClips();
        List<AduioInfo> dubbingAudios = editData.getDubbingAudioList();
        if (dubbingAudios == null) {
            return;
        }
        for (int i = 0; i < dubbingAudios.size(); i++) {
            AduioInfo audinfo = dubbingAudios.get(i);
            NvsAudioClip clip = addNvsAudioClip(audinfo);
            //设置音量
            if (clip != null) {
                // Items that addNvsAudioClip rejects are skipped; the rest get their effect and
                // then their own left and right gain.
                clip.appendFx(audinfo.getAudioFx());
                clip.setVolumeGain(audinfo.getVolumeLeft(), audinfo.getVolumeRight());
            }
        }
    }

    public NvsAudioClip addNvsAudioClip(AduioInfo audioInfo) {
        // Returns null for a null info, an empty path, a file that does not exist, or a missing
        // dubbing track. Otherwise the clip is placed at getStartTime, trimmed to the in and out
        // points.
        if (audioInfo == null) {

            return null;
        }
        if (TextUtils.isEmpty(audioInfo.getFilePath())) {
            return null;
        }
        if (!new File(audioInfo.getFilePath()).exists()) {
            return null;
        }

        if (m_dubbing_audioTrack == null) {
            return null;
        }


        return m_dubbing_audioTrack.addClip(audioInfo.getFilePath(), audioInfo.getStartTime(),

                audioInfo.getInPoint(), audioInfo.getOutPoint());
    }
}
