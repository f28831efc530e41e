/*
 * Holds one audio track's edit state: trim points, start offset, length, per-channel volume, fade
 * flag and effect key. It also holds runtime handles to the SDK clip and effect objects, which are
 * kept out of fastjson output so only the plain values are saved. Identity comes from an id that
 * setFilePath rebuilds each time, checked together with the base start time in equals.
 */
package library.mv.com.mssdklibrary.domain.editdata;

import com.alibaba.fastjson.annotation.JSONField;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioFx;

import java.util.List;

public class AduioInfo extends BaseStyleInfo {
    private long inPoint;//开始位置
    private long outPoint;//结束裁剪位置
    public String audioFx;//音频特效的key
    private long id;
    /**
     * Left and right volumes both start at 1 and are stored apart; nothing here keeps them equal
     * or bounds them.
     */
    private float volumeLeft = 1;
    private float volumeRight = 1;

    private long durtion;
    /**
     * Fade is on by default and isInit starts true; only their setters change these flags.
     */
    private boolean isFade =true ;
    private boolean isInit = true;
    /**
     * 音频片段开始位置
     */
    private long startOffset;

    public long getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * 音频原始时长
     */
    private long audioOrigionLength;

    public long getAudioOrigionLength() {
        return audioOrigionLength;
    }

    public void setAudioOrigionLength(long audioOrigionLength) {
        this.audioOrigionLength = audioOrigionLength;
    }

    /**
     * fastjson leaves these SDK handles out of JSON output, so on an object read back from JSON
     * they stay null until set again.
     */
    @JSONField(serialize = false)
    private NvsAudioFx nvsAudioFx;
    @JSONField(serialize = false)
    private NvsAudioClip nvsAudioClip;
    @JSONField(serialize = false)
    private List<NvsAudioClip> nvsAudioClipList;

    public List<NvsAudioClip> getNvsAudioClipList() {
        return nvsAudioClipList;
    }

    public boolean isFade() {
        return isFade;
    }

    public void setFade(boolean fade) {
        isFade = fade;
    }

    public float getVolumeLeft() {
        return volumeLeft;
    }

    public void setVolumeLeft(float volumeLeft) {
        this.volumeLeft = volumeLeft;
    }

    public float getVolumeRight() {
        return volumeRight;
    }

    public void setVolumeRight(float volumeRight) {
        this.volumeRight = volumeRight;
    }

    public long getDurtion() {
        return durtion;
    }

    public void setDurtion(long durtion) {
        this.durtion = durtion;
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

    public String getAudioFx() {
        return audioFx;
    }

    public void setAudioFx(String audioFx) {
        this.audioFx = audioFx;
    }

    public long getId() {
        return id;
    }

    public NvsAudioFx getNvsAudioFx() {
        return nvsAudioFx;
    }

    public void setNvsAudioFx(NvsAudioFx nvsAudioFx) {
        this.nvsAudioFx = nvsAudioFx;
    }

    /**
     * The single clip and the clip list are separate fields; setting one does not update the
     * other.
     */
    @Deprecated
    public NvsAudioClip getNvsAudioClip() {
        return nvsAudioClip;
    }

    public void setNvsAudioClip(NvsAudioClip nvsAudioClip) {
        this.nvsAudioClip = nvsAudioClip;
    }

    public void setNvsAudioClipList(List<NvsAudioClip> nvsAudioClipList) {
        this.nvsAudioClipList = nvsAudioClipList;
    }

    @Override
    public AduioInfo clone() {
        AduioInfo o = null;
        try {
            // Gives back whatever super.clone yields, cast to this type; a
            // CloneNotSupportedException is swallowed and null is returned, so callers must check
            // for null.
            o = (AduioInfo) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    private String filePath;//音频路径
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        // Each call replaces the id with a value built from the current clock. Two objects given
        // paths in the same millisecond share an id and compare equal when their start times also
        // match.
        this.id = System.currentTimeMillis()+Math.round(System.currentTimeMillis());
        this.filePath = filePath;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof AduioInfo){
            AduioInfo other = (AduioInfo)obj;
            // Two audio infos are equal when both the id and the base start time match; any other
            // type falls back to the superclass comparison.
            return other.getId() == this.id && other.getStartTime() == getStartTime();
        }else{
            return super.equals(obj);
        }
    }

    public static final long FadeDuration = 2000000;

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }
}
