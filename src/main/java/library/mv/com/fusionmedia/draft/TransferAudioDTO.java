/*
 * Converts audio clip settings between the editor's AduioInfo and MusicInfo objects and a flat
 * transfer record, in both directions. Outbound builders copy timing, effect, fade and volume but
 * leave filePath unset, so the caller has to fill it with the stored material name. Inbound
 * builders rebuild the local path by prefixing that name with a base path. Stereo volume collapses
 * to one value on the way out and is written to both channels on the way in.
 */
package library.mv.com.fusionmedia.draft;

import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;

public class TransferAudioDTO {

    private String filePath;  //path路径
    private String audioFx;  //音效名称

    private long startTime;  //instart,在timeline的startTime
    private long endTime;  //outstart
    private long inPoint;  //素材的inPoint
    private long outPoint;
    private long audioOrigionLength;   //持续时间
    private long startOffset; //播放的位置

    private String musicId;
    private String musicName;

    /**
     * Defaults to full volume, so a record built without setVolume, as createSingleMusicDTO builds
     * it, carries 1.
     */
    private float volume = 1f;

    private boolean fade;

  public long getStartOffset() {
    return startOffset;
  }

  public void setStartOffset(long startOffset) {
    this.startOffset = startOffset;
  }

  public long getAudioOrigionLength() {
        return audioOrigionLength;
    }

    public void setAudioOrigionLength(long audioOrigionLength) {
        this.audioOrigionLength = audioOrigionLength;
    }

    public String getAudioFx() {
        return audioFx;
    }

    public void setAudioFx(String audioFx) {
        this.audioFx = audioFx;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isFade() {
        return fade;
    }

    public void setFade(boolean fade) {
        this.fade = fade;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public long getInPoint() {
        return inPoint;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Null-safe variant for a single music track that copies only the four timing values, so
     * effect, fade, volume, length and offset stay at their defaults.
     */
    public static TransferAudioDTO createSingleMusicDTO(AduioInfo info) {
        if (info == null) return null;
        TransferAudioDTO dto = new TransferAudioDTO();
        dto.setEndTime(info.getEndTime());
        dto.setInPoint(info.getInPoint());
        dto.setOutPoint(info.getOutPoint());
        dto.setStartTime(info.getStartTime());
        return dto;
    }

    /**
     * Unlike createSingleMusicDTO, this has no null check. Only the left channel volume is kept: a
     * clip at left 0.5 and right 0.8 is recorded as 0.5.
     */
    public static TransferAudioDTO createDTO(AduioInfo info) {
        TransferAudioDTO dto = new TransferAudioDTO();
        dto.setAudioFx(info.getAudioFx());
        dto.setEndTime(info.getEndTime());
        dto.setFade(info.isFade());
        dto.setInPoint(info.getInPoint());
        dto.setOutPoint(info.getOutPoint());
        dto.setStartTime(info.getStartTime());
        dto.setVolume(info.getVolumeLeft());

        dto.setAudioOrigionLength(info.getAudioOrigionLength());
      dto.setStartOffset(info.getStartOffset());
      return dto;
    }

    /**
     * Restores only the fields createSingleMusicDTO writes, plus the file path, which becomes
     * localBastPath followed by the stored name.
     */
    public static MusicInfo createOldSingleMusicDTO(TransferAudioDTO info, String localBastPath) {
        MusicInfo audio = new MusicInfo();
        audio.setEndTime(info.getEndTime());
        audio.setFilePath(DraftTransferUtil.changedNameToLocal(info.getFilePath(), localBastPath));
        audio.setInPoint(info.getInPoint());
        audio.setOutPoint(info.getOutPoint());
        audio.setStartTime(info.getStartTime());
        return audio;
    }

    /**
     * Mirror of createDTO. The single stored volume is written to both channels, so the 0.5
     * example comes back as 0.5 left and 0.5 right.
     */
    public static AduioInfo createOldAudioDTO(TransferAudioDTO info, String localBastPath) {
        AduioInfo audio = new AduioInfo();
        audio.setAudioFx((info.getAudioFx()));
        audio.setEndTime(info.getEndTime());
        audio.setFade((info.isFade()));
        audio.setFilePath(DraftTransferUtil.changedNameToLocal(info.getFilePath(), localBastPath));
        audio.setInPoint((info.getInPoint()));
        audio.setOutPoint((info.getOutPoint()));
        audio.setAudioOrigionLength((info.getAudioOrigionLength()));
        audio.setStartOffset((info.getStartOffset()));
      audio.setStartTime(
          (info.getStartTime()));
        audio.setVolumeLeft(info.getVolume());
        audio.setVolumeRight((info.getVolume()));
        return audio;
    }


}
