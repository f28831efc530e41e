/*
 * Converts a draft in both directions between the Android editor's model (EditData plus DraftInfo)
 * and a transfer form used for iOS-style drafts. createTransferDTO copies the settings and maps
 * ratio values through the android-to-ios helper. It turns each caption, sticker, audio and media
 * entry into its Transfer DTO and registers the referenced files with the passed
 * DraftMaterialInfos, rewriting a DTO path whenever packaging returns one. createEditData reverses
 * this for a draft unpacked under a document directory: it rebuilds EditData, serializes it to
 * JSON and wraps it in a new DraftInfo.
 */
package library.mv.com.fusionmedia.draft;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.meicam.sdk.NvsColor;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.StickyInfo;
import library.mv.com.mssdklibrary.utils.DraftChangedUtil;

/**
 * Plain bean in which a null list means "no entries": createTransferDTO leaves a list null rather
 * than empty when the source has none, and createEditData skips null and empty lists alike.
 */
public class TransferDraftDTO {
    private String workID;//草稿id
    private long saveData;//草稿创建的时间戳
    private String workName;//草稿的名称
    private long duration;//草稿视频时长
    private boolean isOriginalSoundHighlight = false;//原声是否高亮，默认为false
    /**
     * Filled through androidChangeIosRatio, so an Android video flag of 4 is stored here as 1.
     */
    private int selectRatio;//当前编辑草稿的比例，按ios规则处理
    /**
     * Set only when the theme id is found in the material database, otherwise it stays 0;
     * createEditData never reads it back.
     */
    private int aspectType;//主题支持的比例类型

    private float videoVolume = 1.0f;//原声音量
    private float bgmVolume = 1.0f;//音乐音量
    private float dubVolume = 1.0f;//配音音量

    private List<TransferCaptionDTO> captionArray;//所有字幕效果
    private List<TransferStickerDTO> stickerArray;//所有贴纸

    private TransferAudioDTO singleMusic;//音乐
    /**
     * Extra music clips; when packaging returns a path, each file path is swapped for that path
     * under the bgm label.
     */
    private List<TransferAudioDTO> mutilMusics;
    /**
     * Dubbing clips, packaged through the dubbing bucket with the dub label instead of the music
     * bucket.
     */
    private List<TransferAudioDTO> dubAudioClipArray;

    private List<TransferMediaDTO> videoClipArray;//视频素材

    private TransferTranstionDTO themeTrsanstion;//主题转场效果

    /**
     * createTransferDTO never sets this field; createEditData uses it only as a fallback when
     * themeTrsanstion is null.
     */
    private TransferTranstionDTO transitionFx;//片段转场效果

    private String audioId;//音频id
    private String audioName;//音频名称

    private boolean isCloudDraft;//是否是云端草稿

    private int versonCode = 2;//草稿版本号


    /**
     * Set only when the edit data has a theme; on import it becomes a ThemeInfo that carries just
     * this id, with init set to false.
     */
    private String themeID;

    public int getVersonCode() {
        return versonCode;
    }

    public void setVersonCode(int versonCode) {
        this.versonCode = versonCode;
    }

    public int getAspectType() {
        return aspectType;
    }

    public void setAspectType(int aspectType) {
        this.aspectType = aspectType;
    }

    public String getWorkID() {
        return workID;
    }

    public void setWorkID(String workID) {
        this.workID = workID;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public long getSaveData() {
        return saveData;
    }

    public void setSaveData(long saveData) {
        this.saveData = saveData;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isOriginalSoundHighlight() {
        return isOriginalSoundHighlight;
    }

    public void setOriginalSoundHighlight(boolean originalSoundHighlight) {
        isOriginalSoundHighlight = originalSoundHighlight;
    }

    public int getSelectRatio() {
        return selectRatio;
    }

    public void setSelectRatio(int selectRatio) {
        this.selectRatio = selectRatio;
    }

    public float getVideoVolume() {
        return videoVolume;
    }

    public void setVideoVolume(float videoVolume) {
        this.videoVolume = videoVolume;
    }

    public float getBgmVolume() {
        return bgmVolume;
    }

    public void setBgmVolume(float bgmVolume) {
        this.bgmVolume = bgmVolume;
    }

    public float getDubVolume() {
        return dubVolume;
    }

    public void setDubVolume(float dubVolume) {
        this.dubVolume = dubVolume;
    }

    public List<TransferCaptionDTO> getCaptionArray() {
        return captionArray;
    }

    public void setCaptionArray(List<TransferCaptionDTO> captionArray) {
        this.captionArray = captionArray;
    }

    public List<TransferStickerDTO> getStickerArray() {
        return stickerArray;
    }

    public void setStickerArray(List<TransferStickerDTO> stickerArray) {
        this.stickerArray = stickerArray;
    }

    public TransferAudioDTO getSingleMusic() {
        return singleMusic;
    }

    public void setSingleMusic(TransferAudioDTO singleMusic) {
        this.singleMusic = singleMusic;
    }

    public List<TransferAudioDTO> getMutilMusics() {
        return mutilMusics;
    }

    public void setMutilMusics(List<TransferAudioDTO> mutilMusics) {
        this.mutilMusics = mutilMusics;
    }

    public List<TransferAudioDTO> getDubAudioClipArray() {
        return dubAudioClipArray;
    }

    public void setDubAudioClipArray(List<TransferAudioDTO> dubAudioClipArray) {
        this.dubAudioClipArray = dubAudioClipArray;
    }

    public List<TransferMediaDTO> getVideoClipArray() {
        return videoClipArray;
    }

    public void setVideoClipArray(List<TransferMediaDTO> videoClipArray) {
        this.videoClipArray = videoClipArray;
    }

    public TransferTranstionDTO getThemeTrsanstion() {
        return themeTrsanstion;
    }

    public void setThemeTrsanstion(TransferTranstionDTO themeTrsanstion) {
        this.themeTrsanstion = themeTrsanstion;
    }

    public TransferTranstionDTO getTransitionFx() {
        return transitionFx;
    }

    public void setTransitionFx(TransferTranstionDTO transitionFx) {
        this.transitionFx = transitionFx;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public boolean isCloudDraft() {
        return isCloudDraft;
    }

    public void setCloudDraft(boolean cloudDraft) {
        isCloudDraft = cloudDraft;
    }

    public String getThemeID() {
        return themeID;
    }

    public void setThemeID(String themeID) {
        this.themeID = themeID;
    }

    /**
     * Builds the transfer DTO and, as a side effect, fills materialInfos with the cover and the
     * media, music, dubbing and custom sticker files to package. File paths in the result point
     * into the package where packaging returned a path, and otherwise keep the value their
     * createDTO call gave them.
     */
    public static TransferDraftDTO createTransferDTO(EditData editData, DraftInfo draftInfo, DraftMaterialInfos materialInfos){
        TransferDraftDTO transferDraftDTO = new TransferDraftDTO();
        transferDraftDTO.setCloudDraft(true);
        // The work id joins the draft id and the creation time, e.g. id 42 created at 1000 gives
        // "42_1000".
        transferDraftDTO.setWorkID(draftInfo.getId()+"_"+draftInfo.getCreate_time());
        String draftName = draftInfo.getDrafName();
        if(TextUtils.isEmpty(draftName)){
            draftName = "未命名草稿_"+draftInfo.getId();
        }
        transferDraftDTO.setWorkName(draftName);
        transferDraftDTO.setSaveData(draftInfo.getCreate_time());
        transferDraftDTO.setDuration(draftInfo.getDurtion());
        // The flag is inverted here, and createEditData inverts it again, so the value survives a
        // round trip.
        transferDraftDTO.setOriginalSoundHighlight(!editData.isMSOriginal());
        transferDraftDTO.setSelectRatio(androidChangeIosRatio(editData.getVideoFlag()));
        transferDraftDTO.setVideoVolume(editData.getOriginal());
        transferDraftDTO.setBgmVolume(editData.getMusic());
        transferDraftDTO.setDubVolume(editData.getVoice());
        transferDraftDTO.setAudioId(editData.getAudioID());
        transferDraftDTO.setAudioName(editData.getFileName());
        // Runs whether or not a theme is set, and its result goes into themeTrsanstion in both
        // cases.
        TransferTranstionDTO transitionFx = TransferTranstionDTO.createTransferDTO(editData.getThemeVideoTransition());
        transferDraftDTO.setThemeTrsanstion(transitionFx);
        if(editData.getThemeInfo() != null){
            transferDraftDTO.setThemeID(editData.getThemeInfo().getId());
            //设置比例
            ThemeInfo themeInfo = DBMaterialFileHelper.getInstance().isHaveMaterialByID(editData.getThemeInfo().getId());
            // When the theme id is not in the local material database, aspectType keeps its
            // default of 0.
            if(themeInfo != null){
                transferDraftDTO.setAspectType(themeInfo.getSupportedAspectRatio());
            }
        }
        String coverPath = draftInfo.getImagePathInner();
        // The inner cover copy is used only if its path is set and the file exists on disk;
        // otherwise imagePath is used, and its existence is not checked.
        if(TextUtils.isEmpty(coverPath) || !new File(coverPath).exists()){
            coverPath = draftInfo.getImagePath();
        }
        // The cover is registered only when one of the two paths is non-empty; otherwise
        // materialInfos keeps whatever cover it had.
        if(!TextUtils.isEmpty(coverPath)){
            materialInfos.setCoverFilePath(coverPath);
        }
        //captionArray
        List<CaptionstyleInfo> captionstyleInfoList = editData.getCaptionstyleInfos();
        // A list is created only when the source has entries, so an empty caption list leaves
        // captionArray null. The same rule holds for every list below.
        if(captionstyleInfoList != null && !captionstyleInfoList.isEmpty()){
            List<TransferCaptionDTO> transferCaptionDTOList = new ArrayList<>();
            for (CaptionstyleInfo captionstyleInfo: captionstyleInfoList) {
                TransferCaptionDTO transferCaptionDTO = TransferCaptionDTO.createDTO(captionstyleInfo);
                transferCaptionDTOList.add(transferCaptionDTO);
            }
            transferDraftDTO.setCaptionArray(transferCaptionDTOList);
        }
        //stickerArray
        List<StickyInfo> stickyInfoList = editData.getStickyStyleInfos();
        if(stickyInfoList != null && !stickyInfoList.isEmpty()){
            List<TransferStickerDTO> transferStickerDTOList = new ArrayList<>();
            for (StickyInfo stickyInfo: stickyInfoList) {
                TransferStickerDTO transferStickerDTO = TransferStickerDTO.createDTO(stickyInfo);
                if(transferStickerDTO.isCustom()){//如果是自定义贴纸，就打包到zip中
                    // The sticker path is passed as both arguments to addFileInfo. If no package
                    // path comes back, the DTO keeps the path that createDTO set.
                    String packagePath = materialInfos.getStickyInfos().addFileInfo(stickyInfo.getStickyPath(),stickyInfo.getStickyPath());
                    if(!TextUtils.isEmpty(packagePath)){
                        packagePath = DraftTransferUtil.changedNameToTransfor(packagePath,"animateSticker");
                        transferStickerDTO.setStickyPath(packagePath);
                    }
                }
                transferStickerDTOList.add(transferStickerDTO);
            }
            transferDraftDTO.setStickerArray(transferStickerDTOList);
        }
        //singleMusic
        AduioInfo singleAudio = editData.getSingleMusic();
        TransferAudioDTO transferAudioDTO = TransferAudioDTO.createSingleMusicDTO(singleAudio);
        // When no DTO is produced, singleMusic stays null and no music file is registered for it.
        if(transferAudioDTO != null){
            transferDraftDTO.setSingleMusic(transferAudioDTO);
            // Goes into the same music bucket as the multi-music clips, and both use the bgm
            // label.
            String packagePath = materialInfos.getMusicInfos().addFileInfo(editData.getSingleMusic().getFilePath(),editData.getSingleMusic().getFilePath());
            if(!TextUtils.isEmpty(packagePath)){
                packagePath = DraftTransferUtil.changedNameToTransfor(packagePath,"bgm");
                transferAudioDTO.setFilePath(packagePath);
            }
        }
        //mutilMusics
        List<AduioInfo> multAudioList = editData.getMutilMusics();
        if(multAudioList != null && !multAudioList.isEmpty()){
            List<TransferAudioDTO> transferAudioDTOList = new ArrayList<>();
            for (AduioInfo aduioInfo:multAudioList) {
                TransferAudioDTO audioDTO = TransferAudioDTO.createDTO(aduioInfo);
                String packagePath = materialInfos.getMusicInfos().addFileInfo(aduioInfo.getFilePath(),aduioInfo.getFilePath());
                if(!TextUtils.isEmpty(packagePath)){
                    packagePath = DraftTransferUtil.changedNameToTransfor(packagePath,"bgm");
                    audioDTO.setFilePath(packagePath);
                }
                transferAudioDTOList.add(audioDTO);
            }
            transferDraftDTO.setMutilMusics(transferAudioDTOList);
        }
        //dubAudioClipArray
        List<AduioInfo> dubBaudaoList = editData.getDubbingAudioList();
        if(dubBaudaoList != null && !dubBaudaoList.isEmpty()){
            List<TransferAudioDTO> transferMusicList = new ArrayList<>();
            for (AduioInfo aduioInfo:dubBaudaoList) {
                TransferAudioDTO audioDTO = TransferAudioDTO.createDTO(aduioInfo);
                // Dubbing files go into their own bucket in materialInfos, with the dub label.
                String packagePath = materialInfos.getDubbingInfos().addFileInfo(aduioInfo.getFilePath(),aduioInfo.getFilePath());
                if(!TextUtils.isEmpty(packagePath)){
                    packagePath = DraftTransferUtil.changedNameToTransfor(packagePath,"dub");
                    audioDTO.setFilePath(packagePath);
                }
                transferMusicList.add(audioDTO);
            }
            transferDraftDTO.setDubAudioClipArray(transferMusicList);
        }
        //videoClipArray
        List<MSMediaInfo> msMediaInfoList = editData.getMsMediaInfoList();
        if(msMediaInfoList != null && !msMediaInfoList.isEmpty()){
            List<TransferMediaDTO> transferMediaDTOList = new ArrayList<>();
            for (MSMediaInfo msMediaInfo:msMediaInfoList) {
                TransferMediaDTO mediaDTO = TransferMediaDTO.createDTO(msMediaInfo);
                // Unlike the audio cases, the whole MSMediaInfo is passed as the second argument,
                // with its file path as the first.
                String packagePath = materialInfos.getMediaInfos().addFileInfo(msMediaInfo.getFilePath(),msMediaInfo);
                if(!TextUtils.isEmpty(packagePath)){
                    packagePath = DraftTransferUtil.changedNameToTransfor(packagePath,"material");
                    mediaDTO.setFilePath(packagePath);
                }
                transferMediaDTOList.add(mediaDTO);
            }
            transferDraftDTO.setVideoClipArray(transferMediaDTOList);
        }
        return transferDraftDTO;
    }

    /**
     * Rebuilds a DraftInfo from a transfer DTO whose files lie under documentPath. Relative names
     * are appended to documentPath with no separator, so it must end with one. workID, saveData,
     * aspectType and versonCode are not read back.
     */
    public static DraftInfo createEditData(TransferDraftDTO transferDraftDTO,String documentPath){
        DraftInfo draftInfo = new DraftInfo();
        draftInfo.setShare(transferDraftDTO.isCloudDraft());
        draftInfo.setDrafName(transferDraftDTO.getWorkName());
        // The imported draft gets the current time as its creation time, not saveData.
        draftInfo.setCreate_time(System.currentTimeMillis());
        draftInfo.setDurtion(transferDraftDTO.getDuration());
        // The cover is read from documentPath plus draft/cover.png, e.g. "docs/" gives
        // "docs/draft/cover.png", with 800 and 480 passed to ImageUtils.getimageNew.
        Bitmap bitmap = ImageUtils.getimageNew(documentPath+"draft"+File.separator+"cover.png",800,480);
        draftInfo.setBitmap(bitmap);

        EditData editData = new EditData();
        editData.setMSOriginal(!transferDraftDTO.isOriginalSoundHighlight());
        // The selected ratio goes back through iosChangeAndroidRatio, e.g. 3 becomes 8.
        int videoRatio = iosChangeAndroidRatio(transferDraftDTO.getSelectRatio());
        editData.setVideoFlag(videoRatio);
        editData.setOriginal(transferDraftDTO.getVideoVolume());
        editData.setMusic(transferDraftDTO.getBgmVolume());
        editData.setVoice(transferDraftDTO.getDubVolume());
        editData.setAudioID(transferDraftDTO.getAudioId());
        editData.setFileName(transferDraftDTO.getAudioName());
        editData.setInit(false);
        if(!TextUtils.isEmpty(transferDraftDTO.getThemeID())){
            ThemeInfo themeInfo = new ThemeInfo();
            themeInfo.setInit(false);
            themeInfo.setId(transferDraftDTO.getThemeID());
            editData.setThemeInfo(themeInfo);
        }
        // The theme transition wins. transitionFx is used only when it is absent, so at most one
        // of them reaches themeVideoTransition.
        if(transferDraftDTO.getThemeTrsanstion() != null){
            editData.setThemeVideoTransition(TransferTranstionDTO.createOldTransferDTO(transferDraftDTO.getThemeTrsanstion()));
        }else if(transferDraftDTO.getTransitionFx() != null){
            editData.setThemeVideoTransition(TransferTranstionDTO.createOldTransferDTO(transferDraftDTO.getTransitionFx()));
        }
        List<TransferCaptionDTO> transferCaptionList = transferDraftDTO.getCaptionArray();
        if(transferCaptionList != null && !transferCaptionList.isEmpty()){
            List<CaptionstyleInfo> captionstyleInfoList = new ArrayList<>();
            for (TransferCaptionDTO transferCaption:transferCaptionList) {
                CaptionstyleInfo captionstyleInfo = TransferCaptionDTO.createOldCaptionDTO(transferCaption,documentPath);
                captionstyleInfoList.add(captionstyleInfo);
            }
            editData.setCaptionstyleInfos(captionstyleInfoList);
        }
        List<TransferStickerDTO> transferStickerList = transferDraftDTO.getStickerArray();
        if(transferStickerList != null && !transferStickerList.isEmpty()){
            List<StickyInfo> stickyInfoList = new ArrayList<>();
            for (TransferStickerDTO transferSticker:transferStickerList) {
                StickyInfo stickyInfo = TransferStickerDTO.createOldStickyDTO(transferSticker,documentPath);
                stickyInfoList.add(stickyInfo);
            }
            editData.setStickyStyleInfos(stickyInfoList);
        }
        TransferAudioDTO transferAudioDTO = transferDraftDTO.getSingleMusic();
        if(transferAudioDTO != null){
            editData.setSingleMusic(TransferAudioDTO.createOldSingleMusicDTO(transferAudioDTO,documentPath));
        }
        List<TransferAudioDTO> multAudioList = transferDraftDTO.getMutilMusics();
        if(multAudioList != null && !multAudioList.isEmpty()){
            List<AduioInfo> audioInfoList = new ArrayList<>();
            for (TransferAudioDTO transferAudioDTO1:multAudioList) {
                AduioInfo aduioInfo = TransferAudioDTO.createOldAudioDTO(transferAudioDTO1,documentPath);
                audioInfoList.add(aduioInfo);
            }
            editData.setMutilMusics(audioInfoList);
        }
        List<TransferAudioDTO> dubaudioList = transferDraftDTO.getDubAudioClipArray();
        if(dubaudioList != null && !dubaudioList.isEmpty()){
            List<AduioInfo> audioInfoList = new ArrayList<>();
            for (TransferAudioDTO transferAudioDTO1:dubaudioList) {
                AduioInfo aduioInfo = TransferAudioDTO.createOldAudioDTO(transferAudioDTO1,documentPath);
                audioInfoList.add(aduioInfo);
            }
            editData.setDubbingAudioList(audioInfoList);
        }
        List<TransferMediaDTO> mediaList = transferDraftDTO.getVideoClipArray();
        if(mediaList != null && !mediaList.isEmpty()){
            List<MSMediaInfo> msMediaList = new ArrayList<>();
            for (TransferMediaDTO transferMediaDTO:mediaList) {
                MSMediaInfo msMediaInfo = TransferMediaDTO.createOldMediaDTO(transferMediaDTO,documentPath);
                msMediaList.add(msMediaInfo);
            }
            editData.setMsMediaInfoList(msMediaList);
        }
        // EditData passes through DraftChangedUtil.saveEditDataSetVersion before it is serialized,
        // and draftInfo stores the JSON string, not the object.
        String data = MSJsonUtils.toJson(DraftChangedUtil.saveEditDataSetVersion(editData));
        draftInfo.setData(data);
        // The count is 0 when the media list is null, which is the case when the transfer DTO
        // carried no clips and EditData's list was left unset.
        draftInfo.setMediaInfoSize(editData.getMsMediaInfoList() == null ? 0 :editData.getMsMediaInfoList().size());
        return  draftInfo;
    }



    /**
     * 将Android版中角度映射到ios版本角度
     */
    public static float androidChangeIosRotation(float androidTransform) {
        // Zero is tested first. Taking the absolute value lets 90 and -90 both map to 1, and
        // angles not listed, such as 45 or 360, fall to 0.
        if (androidTransform == 0) {
            return 0f;
        } else if (Math.abs(androidTransform) == 90) {
            return 1f;
        } else if (Math.abs(androidTransform) == 180) {
            return 2f;
        } else if (Math.abs(androidTransform) == 270) {
            return 3f;
        }
        return 0f;
    }

    /**
     * Indices map to negative angles. Android 90 goes out as 1 and comes back as -90, while -90
     * comes back unchanged; any unknown index gives 0.
     */
    public static float iosChangeAndroidRotation(float iosTransform) {
        if (iosTransform == 0f) {
            return 0f;
        } else if (iosTransform == 1f) {
            return -90f;
        } else if (iosTransform == 2f) {
            return -180f;
        } else if (iosTransform == 3f) {
            return -270f;
        }
        return 0f;
    }

    /**
     * Maps Android 1→0, 2→2, 4→1, 8→3 and 16→4. Any other value falls through to 0.
     */
    private static int androidChangeIosRatio(int androidRatio) {
        // An unmatched flag such as 3 keeps this 0, and iosChangeAndroidRatio turns that back into
        // 1.
        int ratio = 0;
        if (androidRatio == 1) {
            ratio = 0;
        } else if (androidRatio == 2) {
            ratio = 2;
        } else if (androidRatio == 4) {
            ratio = 1;
        } else if(androidRatio == 8){
            ratio = 3;
        }else if(androidRatio == 16){
            ratio = 4;
        }
        return ratio;
    }

    /**
     * The inverse of androidChangeIosRatio. iOS 0→1, 1→4, 2→2, 3→8, 4→16, and every other value
     * maps to 2. For example, Android 8 goes out as 3 and comes back as 8.
     */
    private static int iosChangeAndroidRatio(int iosRatio) {
        int ratio = 1;
        if (iosRatio == 0) {
            ratio = 1;
        } else if (iosRatio == 2) {
            ratio = 2;
        } else if (iosRatio == 1) {
            ratio = 4;
        } else if (iosRatio == 3) {
            ratio = 8;
        } else if (iosRatio == 4) {
            ratio = 16;
        }else {
            ratio = 2;
        }
        return ratio;
    }

    /**
     * Returns the same color instance, untouched; no per-platform conversion is applied.
     */
    public static NvsColor androidChangeIosaColor(NvsColor color){
        return color;
    }



}
