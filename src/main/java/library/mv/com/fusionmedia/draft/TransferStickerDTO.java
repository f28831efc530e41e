/*
 * Copies a sticker's timing, transform and flags between the editor's StickyInfo and a flat
 * transfer DTO, in both directions. createDTO reads a StickyInfo. createOldStickyDTO builds a new
 * StickyInfo, marks it as not initialised, and resolves custom sticker paths against a local
 * directory. Unlike the media clip conversion, rotation and times are copied unchanged.
 */
package library.mv.com.fusionmedia.draft;

import android.graphics.PointF;

import library.mv.com.mssdklibrary.domain.editdata.StickyInfo;

public class TransferStickerDTO {
    private String stickyPath;
    private String sticky_id;
    private long startTime;
    private long endTime;
    private long durtion;
    private PointF translation;
    private float scale;
    private float rotation;
    private int musicState;
    /**
     * Starts at (0, 0), but setAnchor and createDTO overwrite it with whatever value they are
     * given, null included.
     */
    private PointF anchor = new PointF(0, 0);

    private boolean charge;
    /**
     * flip and custom default to false for DTOs not filled by createDTO.
     */
    private boolean flip = false;
    private boolean custom = false;

    public boolean isCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public long getDurtion() {
        return durtion;
    }

    public void setDurtion(long durtion) {
        this.durtion = durtion;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public int getMusicState() {
        return musicState;
    }

    public void setMusicState(int musicState) {
        this.musicState = musicState;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getStickyPath() {
        return stickyPath;
    }

    public void setStickyPath(String stickyPath) {
        this.stickyPath = stickyPath;
    }

    public String getSticky_id() {
        return sticky_id;
    }

    public void setSticky_id(String sticky_id) {
        this.sticky_id = sticky_id;
    }

    public PointF getTranslation() {
        return translation;
    }

    public void setTranslation(PointF translation) {
        this.translation = translation;
    }

    public PointF getAnchor() {
        return anchor;
    }

    public void setAnchor(PointF anchor) {
        this.anchor = anchor;
    }

    /**
     * stickyInfo must be non-null. Every field is copied as is except the sticker path, which is
     * copied only for non-custom stickers and otherwise stays null.
     */
    public static TransferStickerDTO createDTO(StickyInfo stickyInfo) {
        TransferStickerDTO transferStickerDTO = new TransferStickerDTO();

        transferStickerDTO.setCustom(stickyInfo.isCustom());
        transferStickerDTO.setDurtion(stickyInfo.getDurtion());
        transferStickerDTO.setEndTime(stickyInfo.getEndTime());
        transferStickerDTO.setFlip(stickyInfo.isFlip());
        transferStickerDTO.setMusicState(stickyInfo.getMusicState());
        transferStickerDTO.setRotation(stickyInfo.getRotation());
        transferStickerDTO.setScale(stickyInfo.getScale());
        transferStickerDTO.setStartTime(stickyInfo.getStartTime());
        transferStickerDTO.setCharge(stickyInfo.isCharge());
        // A custom sticker's path is left out here, so createOldStickyDTO reads a custom path only
        // if one was set on the DTO through setStickyPath.
        if(!stickyInfo.isCustom()) {
            transferStickerDTO.setStickyPath(stickyInfo.getStickyPath());
        }
        transferStickerDTO.setSticky_id(stickyInfo.getSticky_id());
        transferStickerDTO.setTranslation(stickyInfo.getTranslation());
        transferStickerDTO.setAnchor(stickyInfo.getAnchor());
        return transferStickerDTO;
    }

    /**
     * dto must be non-null. Each result starts with init set to false before the remaining fields
     * are copied.
     */
    public static StickyInfo createOldStickyDTO(TransferStickerDTO dto, String localPath) {
        StickyInfo stickyInfo = new StickyInfo();
        stickyInfo.setInit(false);
        stickyInfo.setCustom(dto.isCustom());
        stickyInfo.setDurtion(dto.getDurtion());
        stickyInfo.setEndTime(dto.getEndTime());
        stickyInfo.setFlip(dto.isFlip());
        stickyInfo.setMusicState(dto.getMusicState());
        stickyInfo.setRotation(dto.getRotation());
        stickyInfo.setScale(dto.getScale());
        stickyInfo.setCharge(dto.isCharge());
        stickyInfo.setStartTime(dto.getStartTime());
        // Custom is read from the value just copied, so this branch follows dto.isCustom(). Only
        // custom paths go through DraftTransferUtil.changedNameToLocal with localPath; other paths
        // are used verbatim.
        if(stickyInfo.isCustom()) {
            stickyInfo.setStickyPath(DraftTransferUtil.changedNameToLocal(dto.getStickyPath(), localPath));
        } else {
            stickyInfo.setStickyPath(dto.getStickyPath());
        }
        stickyInfo.setSticky_id(dto.getSticky_id());
        stickyInfo.setTranslation(dto.getTranslation());
        stickyInfo.setAnchor(dto.getAnchor());
        return stickyInfo;
    }

}
