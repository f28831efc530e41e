/*
 * A LinearLayout panel for editing several background music tracks laid over a video timeline,
 * which it keeps in sync with the shared MSMaterilControl playback engine and the EditData held by
 * EditDataManager. setData loads the saved tracks into the MutilMusicFrameProgressView timeline
 * and creates their engine clips, and submit or cancel later writes the edited tracks back or
 * restores the snapshot. The timeline reports selection (addStyle/delStyle), drag edges
 * (onTranslationListener), touch down/up and scroll position through the interfaces this class
 * implements, and the handlers answer by pausing, seeking or rebuilding engine clips. A volume
 * bar, inflated into the host activity's right-hand panel, and a fade checkbox act on whichever
 * single track is selected.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsVolume;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.Interface.ICreateActivityCallBack;
import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.SelectMusicActivity;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.ui.MutilMusicFrameProgressView;
import library.mv.com.mssdklibrary.ui.VolumeProgressView;

public class MultiMusicView extends LinearLayout implements View.OnClickListener, MutilMusicFrameProgressView.IStyleChange,
        MutilMusicFrameProgressView.IProgressCallBack, MutilMusicFrameProgressView.ITranslationListener,
        MutilMusicFrameProgressView.OnTimeFrameProgressListener, VolumeProgressView.VolumeProgressListener {


    private  MutilMusicFrameProgressView fpv_caption_pro;
    private  ImageView iv_caption_play;
    private  ImageView iv_edit_scene_shrink;
    private  ImageView iv_edit_scene_magnify;
    private  TextView tv_caption_time;
    private  ImageView iv_music_add;
    private  CheckBox cb_music_fade;
    private MSMaterilControl mMSMaterilControl;
    /**
     * Item last reported by OnTimeFrameProgressListener; edge drags and touch release clamp
     * against its start and end times.
     */
    private BaseStyleInfo selectCaptionInfo;
    /**
     * Cloned copies of the saved tracks made in setData; cancel puts this list back into EditData.
     */
    private List<AduioInfo> mutilMusic;
    /**
     * Clone of the saved single-track music taken in setData; cancel writes it back, even when it
     * is still null.
     */
    private MusicInfo sigleMusic;
    /**
     * True while exactly one track is selected, which turns the add button into a delete button.
     */
    private boolean isDel;
    /**
     * The selected track that the fade checkbox, the volume bar and delete act on; null when none
     * or several are selected.
     */
    private AduioInfo currentAduioInfo;
    private long len = 1000000;
    private VolumeProgressView vpv_music_progress;
    private View music_volume_layout;
    private ICreateActivityCallBack mICreateActivityCallBack;
    private LinearLayout ll_ms_create_right;


    public MultiMusicView(Context context) {
        this(context,null);
    }

    public MultiMusicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The host is fetched before initView because initView adds the volume layout to the host's
     * right-hand panel.
     */
    public MultiMusicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(context instanceof ICreateActivityCallBack){
            mICreateActivityCallBack = (ICreateActivityCallBack) context;
            ll_ms_create_right = mICreateActivityCallBack.getll_ms_create_right();
        }
        initView();
        initListener();
    }

    /**
     * Requires that initView has run; each saved track is cloned, given fresh engine clips and
     * placed on the timeline, and the playhead is then reset to 0.
     */
    public void setData() {
        EditData editData = EditDataManager.getInstance().getEditData();
        if(editData == null){
            return;
        }
        List<AduioInfo> mutilMusics = editData.getMutilMusics();
        if(mutilMusics != null && mutilMusics.size() > 0){
            mutilMusic = new ArrayList<>();
            for (int j = 0; j < mutilMusics.size(); j++) {
                AduioInfo aduioInfo = mutilMusics.get(j).clone();
                mutilMusic.add(aduioInfo);
            }
            for (int i = 0; i < mutilMusic.size(); i++) {
                AduioInfo aduioInfo = mutilMusic.get(i);
                // The engine returns the clips it made for this track; they are stored on the
                // track so that fade, volume and delete can reach them later.
                List<NvsAudioClip> nvsAudioClips = MSMaterilControl.getInstance().addMutilAudioClip(aduioInfo);
                aduioInfo.setNvsAudioClipList(nvsAudioClips);
                fpv_caption_pro.addCaptionstyleInfo(aduioInfo);
            }
        }
        // Reads EditData through the manager again; it is the same object already checked for null
        // above.
        MusicInfo singleMusic = EditDataManager.getInstance().getEditData().getSingleMusic();
        if(singleMusic != null){
            sigleMusic = singleMusic.clone();
        }
        MSMaterilControl.getInstance().setTimeLine(0);
    }

    private void initListener() {
        iv_caption_play.setOnClickListener(this);
        iv_edit_scene_shrink.setOnClickListener(this);
        iv_edit_scene_magnify.setOnClickListener(this);
        iv_music_add.setOnClickListener(this);
        fpv_caption_pro.setITranslationListener(this);
        // The checkbox tag holds the selected track's clip list, set in addStyle or delStyle; a
        // missing or empty tag means there is nothing to fade, so a toast is shown instead.
        cb_music_fade.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Object tag = cb_music_fade.getTag();
                if(tag == null){
                    ToastUtils.showShort("操作失败请重试");
                    return;
                }
                List<NvsAudioClip> list = (List<NvsAudioClip>) tag;
                if(list == null || list.size() == 0){
                    ToastUtils.showShort("操作失败请重试");
                    return;
                }
                if(currentAduioInfo != null){
                    currentAduioInfo.setFade(isChecked);
                    long startTime = currentAduioInfo.getInPoint();
                    // Fade length is half the track's in-to-out span, capped at 2,000,000: in 0
                    // and out 3,000,000 give 1,500,000, while out 10,000,000 gives 2,000,000.
                    long len = currentAduioInfo.getOutPoint() - startTime;
                    len = Math.min(len/2,2000000);
                    // Fade in goes on the first clip and fade out on the last, so a track split
                    // into several clips fades only at its outer ends.
                    NvsAudioClip nvsAudioClip = list.get(0);
                    NvsAudioClip nvsAudioClip1 = list.get(list.size() - 1);
                    if(isChecked){
                        nvsAudioClip.setFadeInDuration(len);
                        nvsAudioClip1.setFadeOutDuration(len);
                    }else {
                        nvsAudioClip.setFadeInDuration(0);
                        nvsAudioClip1.setFadeOutDuration(0);
                    }
                }
            }
        });
    }

    /**
     * Called with the engine's playback position; the label divides both values by 1000 before
     * formatting them, and the play icon is reset once the position reaches the end.
     */
    public void setCurrentPosition(long currentPosition, long duration){
        fpv_caption_pro.setCurrentPosition(currentPosition);
        tv_caption_time.setText(MSTimeUtils.generateTimeDot(currentPosition/1000)+"/"+MSTimeUtils.generateTime(duration/1000));
        if(currentPosition == duration){
            iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
        }
    }

    private void initView() {
        // Inflated with no parent so it can be placed in the host's right-hand panel rather than
        // inside this view.
        music_volume_layout = inflate(getContext(), R.layout.music_volume_layout, null);
        vpv_music_progress = (VolumeProgressView) music_volume_layout.findViewById(R.id.vpv_music_progress);
        vpv_music_progress.setVolumeProgressListener(this);

       View.inflate(getContext(), R.layout.view_multi_music,this);

        fpv_caption_pro = (MutilMusicFrameProgressView) findViewById(R.id.fpv_caption_pro);
        cb_music_fade = (CheckBox) findViewById(R.id.cb_music_fade);
        iv_caption_play = (ImageView) findViewById(R.id.iv_caption_play);
        iv_edit_scene_shrink = (ImageView) findViewById(R.id.iv_edit_scene_shrink);
        iv_edit_scene_magnify = (ImageView) findViewById(R.id.iv_edit_scene_magnify);
        tv_caption_time = (TextView) findViewById(R.id.tv_caption_time);
        iv_music_add = (ImageView) findViewById(R.id.iv_music_add);
        fpv_caption_pro.setIStyleChange(this);
        mMSMaterilControl = MSMaterilControl.getInstance();
        fpv_caption_pro.setMSMaterilControl(mMSMaterilControl);
        fpv_caption_pro.setIProgressCallBack(this);
        fpv_caption_pro.setOnTimeFrameProgressListener(this);
        // Fills the host panel; onDetachedFromWindow clears that panel again when this view leaves
        // the window.
        ll_ms_create_right.addView(music_volume_layout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes every child of the shared right-hand panel, not just the volume layout added by
        // this view.
        ll_ms_create_right.removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // One button with two roles, chosen by isDel: it opens music selection when nothing single
        // is selected, and deletes the selected track otherwise.
        if (v == iv_music_add) {
            if(!isDel){
                if(mMSMaterilControl.isPlay()){
                    iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
                    mMSMaterilControl.pause();
                }
                String musicRes = null;
                // A shared draft that has a cloud resource path points music selection at that
                // draft's bgm folder; otherwise musicRes stays null.
                if(MSCreateActivity.mDraftInfo != null && MSCreateActivity.mDraftInfo.isShare() && !TextUtils.isEmpty(MSCreateActivity.mDraftInfo.getCloudResPath())){
                    musicRes = MSCreateActivity.mDraftInfo.getCloudResPath()+ "draft"+ File.separator+ "bgm";
                }
                SelectMusicActivity.startActivity(getContext(),false,musicRes);
            }else {
                if(currentAduioInfo != null){
                    // The track is taken off the timeline, then each of its clips is removed from
                    // the engine by its index, and delStyle finally updates the selection state.
                    fpv_caption_pro.removeCaptionstyleInfo(currentAduioInfo);
                    List<NvsAudioClip> nvsAudioClipList = currentAduioInfo.getNvsAudioClipList();
                    if(nvsAudioClipList != null){
                        for (int i = 0; i < nvsAudioClipList.size(); i++) {
                            NvsAudioClip remove = nvsAudioClipList.get(i);
                            if(remove != null){
                                MSMaterilControl.getInstance().removeMutilAudioClip(remove.getIndex());
                            }
                        }
                    }
                    isDel = false;
                    iv_music_add.setImageResource(R.mipmap.edit_music_add);
                    delStyle(currentAduioInfo);
                }
            }
        } else if (v == iv_caption_play) { //播放键
            if (mMSMaterilControl.isPlay()) {
                iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
                mMSMaterilControl.pause();
                iv_music_add.setVisibility(VISIBLE);
                if(currentAduioInfo != null){
                    cb_music_fade.setVisibility(VISIBLE);
                }
            } else {
                // Starting waits 100 before the icon swaps, timeline scrolling is suspended and
                // the engine is started; the add and fade controls are hidden while playing.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_caption_play.setImageResource(R.mipmap.edit_preview_pasue);
                        fpv_caption_pro.suspendScroll();
                        mMSMaterilControl.start();
                        iv_music_add.setVisibility(GONE);
                        cb_music_fade.setVisibility(GONE);
                    }
                }, 100);
            }
        } else if (v == iv_edit_scene_shrink) {  //缩小
            // Zoom moves in steps of 0.1 and is clamped to the range 0.1 to 1.0: a degree of 0.15
            // shrinks to 0.05 and is raised back to 0.1.
            float degree = fpv_caption_pro.getDegree();
            float realDegree = degree - 0.1f;
            if(realDegree < 0.1f){
                realDegree = 0.1f;
            }
            fpv_caption_pro.setDegree(realDegree);
        } else if (v == iv_edit_scene_magnify) {
            float degree = fpv_caption_pro.getDegree();
            float realDegree = degree + 0.1f;
            if(realDegree > 1.00f){
                realDegree = 1.00f;
            }
            fpv_caption_pro.setDegree(realDegree);
        }
    }

    /**
     * Discards the session's edits: it clears the live EditData track list and installs the
     * snapshot taken in setData. If setData found no tracks the snapshot is null and the list is
     * simply left empty.
     */
    public void cancel() {
        EditData editData = EditDataManager.getInstance().getEditData();
        if(editData == null){
            return;
        }
        List<AduioInfo> mutilMusics = editData.getMutilMusics();
        if(mutilMusics != null){
            mutilMusics.clear();
        }
        if(mutilMusic != null){
            editData.setMutilMusics(mutilMusic);
        }
        editData.setSingleMusic(sigleMusic);
    }

    /**
     * Rebuilds the EditData track list from the timeline's items; a null timeline list stores null
     * instead. The list is cleared in place when it already exists, so any other holder of that
     * list sees the new contents.
     */
    public void submit() {
        EditData editData = EditDataManager.getInstance().getEditData();
        if(editData == null){
            return;
        }
        ArrayList<BaseStyleInfo> listInfo = fpv_caption_pro.getListInfo();
        if(listInfo == null){
            editData.setMutilMusics(null);
            return;
        }
        List<AduioInfo> mutilMusics = editData.getMutilMusics();
        if(mutilMusics == null){
            mutilMusics = new ArrayList<>();
            editData.setMutilMusics(mutilMusics);
        }
        mutilMusics.clear();
        for (int i = 0; i < listInfo.size(); i++) {
            // The cast assumes each timeline item is an AduioInfo, which holds as long as only
            // this class adds items.
            AduioInfo aduioInfo = (AduioInfo) listInfo.get(i);
            if(aduioInfo != null){
                    List<NvsAudioClip> nvsAudioClipList = aduioInfo.getNvsAudioClipList();
                    if(nvsAudioClipList != null && nvsAudioClipList.size() > 0){
                        NvsAudioClip nvsAudioClip = nvsAudioClipList.get(0);
                        if(nvsAudioClip != null){
                            // Volume and fade are read back from the first engine clip; a fade-in
                            // longer than 1000 counts as faded, so the 0 set by unchecking reads
                            // as off.
                            NvsVolume volumeGain = nvsAudioClip.getVolumeGain();
                            if (volumeGain != null) {
                                aduioInfo.setVolumeRight(volumeGain.rightVolume);
                                aduioInfo.setVolumeLeft(volumeGain.leftVolume);
                                aduioInfo.setFade(nvsAudioClip.getFadeInDuration() > 1000);
                            }
                        }
                    }
                    mutilMusics.add(aduioInfo);
            }
        }
    }

    /**
     * Entry point for a track picked by the user; it is placed at the current playhead and trimmed
     * to fit before any clips are created.
     */
    public void addMusic(final AduioInfo aduioInfo) {
        EditData editData = EditDataManager.getInstance().getEditData();
        if(editData == null){
            ToastUtils.showShort("添加音乐失败请重新操作");
            return;
        }
        // Several tracks and single-track music do not coexist: adding a track empties the main
        // audio track and clears the single music from EditData.
        if(editData.getSingleMusic() != null){
            NvsAudioTrack audioTrack = MSMaterilControl.getInstance().getM_audioTrack();
            if(audioTrack != null){
                audioTrack.removeAllClips();
            }
            EditDataManager.getInstance().getEditData().setSingleMusic(null);
        }
        aduioInfo.setStartTime(MSMaterilControl.getInstance().getCurrentTime());
        // End time is start plus the trimmed length. Example: playhead 5,000,000 with in 0 and out
        // 8,000,000 gives end 13,000,000; with a duration of 10,000,000 the end becomes 9,999,990
        // and the out point 4,999,990.
        aduioInfo.setEndTime(aduioInfo.getStartTime() + (aduioInfo.getOutPoint() - aduioInfo.getInPoint()));
        if(aduioInfo.getEndTime() > MSMaterilControl.getInstance().getDuration()){
            aduioInfo.setEndTime(MSMaterilControl.getInstance().getDuration() - 10);
            aduioInfo.setOutPoint(aduioInfo.getInPoint() + aduioInfo.getEndTime() - aduioInfo.getStartTime());
        }
        // A distance of -1 means no later track blocks this one; otherwise the track is cut to end
        // where that space ends, e.g. a distance of 3,000,000 from start 5,000,000 gives end
        // 8,000,000 and out point in plus 3,000,000.
        long nearestDistance = fpv_caption_pro.getNearestDistance(aduioInfo.getStartTime());
        if(nearestDistance != -1){
            if(aduioInfo.getEndTime() > aduioInfo.getStartTime() + nearestDistance){
                aduioInfo.setEndTime(aduioInfo.getStartTime() + nearestDistance);
                aduioInfo.setOutPoint(aduioInfo.getInPoint() + nearestDistance);
            }
        }
        aduioInfo.setFade(true);
        // Clips must exist before the track joins the timeline; true means creation failed, the
        // toast has been shown and the track is dropped.
        boolean b = setAduioClip(aduioInfo);
        if(b){
            return;
        }
        fpv_caption_pro.addCaptionstyleInfo(aduioInfo);
        // After a 100 delay the play-complete flag is cleared, playback starts and the new track
        // is selected, with the controls switched to their playing state.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                MSMaterilControl.getInstance().setPlayComplete(false);
                MSMaterilControl.getInstance().start();
                fpv_caption_pro.setSelectCaptionInfo(aduioInfo);
                iv_music_add.setVisibility(GONE);
                cb_music_fade.setVisibility(GONE);
                iv_caption_play.setImageResource(R.mipmap.edit_preview_pasue);
            }
        },100);
    }

    /**
     * Creates the engine clips for a track and stores them on it; it returns true on failure, so
     * callers stop on true.
     */
    private boolean setAduioClip(AduioInfo aduioInfo) {
        if(aduioInfo == null){
            ToastUtils.showShort("操作失败请重新操作");
            return true;
        }
        List<NvsAudioClip> nvsAudioClips = MSMaterilControl.getInstance().addMutilAudioClip(aduioInfo);
        if(nvsAudioClips == null){
            ToastUtils.showShort("音乐添加失败,请重新添加");
            return true;
        }
        cb_music_fade.setVisibility(VISIBLE);
        aduioInfo.setNvsAudioClipList(nvsAudioClips);
        return false;
    }

    /**
     * Tracks the timeline currently reports as selected; the single-item controls are shown only
     * while it holds exactly one entry.
     */
    List<AduioInfo> list = new ArrayList<>();
    @Override
    public void addStyle(BaseStyleInfo styleInfo) {
        // Duplicates are ignored. Reaching exactly one entry makes that track current, turns the
        // add button into delete and loads the fade and volume state; reaching more hides the
        // panel and the checkbox.
        if(list.contains(styleInfo)){
            return;
        }
        list.add((AduioInfo) styleInfo);
        if(list.size() == 1){
                currentAduioInfo = (AduioInfo) styleInfo;
                fpv_caption_pro.setSelectCaptionInfo(currentAduioInfo);
                iv_music_add.setImageResource(R.mipmap.dub_del);
                isDel = true;
                ll_ms_create_right.setVisibility(VISIBLE);
            // The fade checkbox stays hidden during playback and is shown again when playback
            // pauses.
            cb_music_fade.setVisibility(!mMSMaterilControl.isPlay() ? VISIBLE : GONE);
            List<NvsAudioClip> nvsAudioClipList = currentAduioInfo.getNvsAudioClipList();
            cb_music_fade.setTag(nvsAudioClipList);
            cb_music_fade.setChecked(((AduioInfo) styleInfo).isFade());
            if(nvsAudioClipList != null && nvsAudioClipList.size() > 0){
                NvsAudioClip nvsAudioClip = nvsAudioClipList.get(0);
                if(nvsAudioClip != null){
                    NvsVolume volumeGain = nvsAudioClip.getVolumeGain();
                    if(volumeGain != null){
                        // The volume bar shows gain times 100 divided by 4, so a gain of 1 reads
                        // 25 and a gain of 4 reads 100.
                        vpv_music_progress.setProgress(volumeGain.leftVolume * 100 / 4);
                    }
                }
            }
        }else {
            ll_ms_create_right.setVisibility(GONE);
            cb_music_fade.setVisibility(GONE);
        }

    }

    @Override
    public void delStyle(BaseStyleInfo currentAduioInfo) {
            if(!list.contains(currentAduioInfo)){
                return;
            }
            list.remove(currentAduioInfo);
            if(list.size() == 1){
                this.currentAduioInfo = list.get(0);
                fpv_caption_pro.setSelectCaptionInfo(this.currentAduioInfo);
                ll_ms_create_right.setVisibility(VISIBLE);
                cb_music_fade.setVisibility(VISIBLE);
                List<NvsAudioClip> nvsAudioClipList = this.currentAduioInfo.getNvsAudioClipList();
                cb_music_fade.setTag(nvsAudioClipList);
                cb_music_fade.setChecked(this.currentAduioInfo.isFade());
                if(nvsAudioClipList != null && nvsAudioClipList.size() > 0){
                    NvsAudioClip nvsAudioClip = nvsAudioClipList.get(0);
                    if(nvsAudioClip != null){
                        NvsVolume volumeGain = nvsAudioClip.getVolumeGain();
                        if(volumeGain != null){
                            vpv_music_progress.setProgress(volumeGain.leftVolume * 100 / 4);
                        }
                    }
                }
            }else if(list.size() == 0){
                this.currentAduioInfo = null;
                fpv_caption_pro.setSelectCaptionInfo(this.currentAduioInfo);
                iv_music_add.setImageResource(R.mipmap.edit_music_add);
                isDel = false;
                ll_ms_create_right.setVisibility(GONE);
                cb_music_fade.setVisibility(GONE);
            }else {
                ll_ms_create_right.setVisibility(GONE);
                cb_music_fade.setVisibility(GONE);
            }
    }

    @Override
    public void callBack(long currentPos) {
        mMSMaterilControl.setTimeLine(currentPos);
        tv_caption_time.setText(MSTimeUtils.generateTimeDot(currentPos/1000)+"/"+MSTimeUtils.generateTime(mMSMaterilControl.getDuration()/1000));
        iv_music_add.setVisibility(VISIBLE);
    }

    @Override
    public void pause() {
        iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
        mMSMaterilControl.pause();
        iv_music_add.setVisibility(VISIBLE);
    }

    @Override
    public void onTranslationListener(boolean isleft, BaseStyleInfo baseStyleInfo) {
        AduioInfo selectCaptionInfo = (AduioInfo) this.selectCaptionInfo;
        if(selectCaptionInfo == null){
            return;
        }
        if (isleft) {
            if (selectCaptionInfo.getStartTime() < 0) {
                selectCaptionInfo.setStartTime(0);
            }
            long leftNearestDistance = fpv_caption_pro.getLeftNearestDistance(selectCaptionInfo.getEndTime());
            if(leftNearestDistance != -1){
                // Example of the left limit: end 6,000,000 with a left distance of 2,000,000 means
                // the start may not be before 4,000,000.
                if(selectCaptionInfo.getStartTime() < selectCaptionInfo.getEndTime() - leftNearestDistance){
                    selectCaptionInfo.setStartTime(selectCaptionInfo.getEndTime() - leftNearestDistance);
                }
            }
        } else {
            if (selectCaptionInfo.getEndTime() > MSMaterilControl.getInstance().getDuration()) {
                selectCaptionInfo.setEndTime(MSMaterilControl.getInstance().getDuration());
            }
            long nearestDistance = fpv_caption_pro.getNearestDistance(selectCaptionInfo.getStartTime());
            if(nearestDistance != -1){
                if(selectCaptionInfo.getEndTime() > selectCaptionInfo.getStartTime() + nearestDistance){
                    selectCaptionInfo.setEndTime(selectCaptionInfo.getStartTime() + nearestDistance);
                }
            }
        }
        List<NvsAudioClip> nvsAudioClipList = selectCaptionInfo.getNvsAudioClipList();
        if(nvsAudioClipList == null){
            return;
        }
        // Old clips are removed from the engine first and new ones are then made from the changed
        // times; re-adding without removing would leave both sets playing.
        for (int i = 0; i < nvsAudioClipList.size(); i++) {
            NvsAudioClip remove = nvsAudioClipList.get(i);
            if(remove != null){
                MSMaterilControl.getInstance().removeMutilAudioClip(remove.getIndex());
            }
        }
        setAduioClip(selectCaptionInfo);
        fpv_caption_pro.postInvalidate();
    }

    @Override
    public void onUp() {
        // Touch events from the timeline are handed to the main-thread handler: code 0 for
        // release, 1 for press.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onDown() {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void OnTimeFrameProgressListener(BaseStyleInfo baseStyleInfo) {
        this.selectCaptionInfo = baseStyleInfo;
    }

    /**
     * Empties the timeline's own item list in place and redraws it.
     */
    public void clearMusic() {
        fpv_caption_pro.getListInfo().clear();
        fpv_caption_pro.postInvalidate();
    }

    /**
     * Bound to the main looper so that messages from the timeline's touch callbacks update views
     * on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if(selectCaptionInfo == null){
                        return;
                    }
                    long currentTime = mMSMaterilControl.getCurrentTime();
                    // On release the playhead is pulled just inside the selected track: with start
                    // 2,000,000 and end 5,000,000, a time of 1,000,000 becomes 2,000,010 and
                    // 6,000,000 becomes 4,999,990.
                    if(currentTime < selectCaptionInfo.getStartTime()){
                        currentTime = selectCaptionInfo.getStartTime() + 10 ;
                    }else if(currentTime > selectCaptionInfo.getEndTime()) {
                        currentTime = selectCaptionInfo.getEndTime() - 10;
                    }
                    fpv_caption_pro.setCurrentPosition(currentTime);
                    MSMaterilControl.getInstance().setTimeLine(currentTime);
                    iv_music_add.setVisibility(VISIBLE);
                    iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
                    break;
                case 1:
                    // Pressing the timeline pauses playback only if it is running, then restores
                    // the paused-state controls.
                    if(!mMSMaterilControl.isPlay()) {
                        return;
                    }
                    mMSMaterilControl.pause();
                    iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
                    iv_music_add.setVisibility(VISIBLE);
                    if(currentAduioInfo != null){
                        cb_music_fade.setVisibility(VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCurrentProgress(float progress) {
        if(currentAduioInfo != null){
            List<NvsAudioClip> nvsAudioClipList = currentAduioInfo.getNvsAudioClipList();
            currentAduioInfo.setVolumeRight(progress);
            currentAduioInfo.setVolumeLeft(progress);
            if(nvsAudioClipList != null){
                for (int i = 0; i < nvsAudioClipList.size(); i++) {
                    NvsAudioClip nvsAudioClip = nvsAudioClipList.get(i);
                    if(nvsAudioClip != null){
                        nvsAudioClip.setVolumeGain(progress,progress);
                    }
                }
            }
        }
    }
}
