/*
 * Converts one timeline clip between the editor's MSMediaInfo and a flat transfer form, in both
 * directions. createDTO reads an MSMediaInfo into a new TransferMediaDTO. createOldMediaDTO builds
 * a fresh MSMediaInfo from a DTO and resolves its file path against a local directory. Clips fall
 * into two kinds. clipType 0 comes from a fileType 1 source, and its in and out points are derived
 * from start and end position fractions of a duration. clipType 1 is timed by imageTime against a
 * fixed base of 4. Show-area flags, rotation, the transition and the effect list are translated
 * through nested transfer types and helper calls in both directions.
 */
package library.mv.com.fusionmedia.draft;

import android.graphics.RectF;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import library.mv.com.mssdklibrary.domain.ImageShowAreaInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.VideoTransitionInfo;

public class TransferMediaDTO {
    private String filePath;

    /**
     * For clipType 0 this is startPosition * duration * 10, e.g. 0.2 * 5000 * 10 = 10000; for
     * clipType 1 createDTO always sets it to 0.
     */
    private long inPoint;

    /**
     * For clipType 0 this is endPosition * duration * 10; for clipType 1 it is imageTime *
     * 1,000,000, so an imageTime of 2.5 gives 2,500,000.
     */
    private long outPoint;

    /**
     * Set to 0 for a fileType 1 source and 1 for any other; createOldMediaDTO treats every value
     * other than 0 as the imageTime kind.
     */
    private int clipType;

    private long trimIn;

    private long trimOut;

    private float rotation;

    /**
     * Defaults to 1 for DTOs not filled by createDTO; for clipType 1 it encodes the image time as
     * 4 / imageTime, so imageTime 2 gives 2.0 and imageTime 8 gives 0.5.
     */
    private float speed = 1.0f;

    private float volume = 1.0f;

    private TransferTranstionDTO transitionFx;

    /**
     * Stays null unless the source had a non-empty effect list.
     */
    private List<TransferFxDTO> fxArray;

    /**
     * Encodes the two show-area flags: 2 = running and show-all, 0 = running only, 3 = show-all
     * only, 1 = neither; createOldMediaDTO decodes the same table.
     */
    private int imageDisplayStatus;

    /**
     * Set to 0 when show-all is on and 2 when running without show-all; with neither flag it keeps
     * its default 0.
     */
    private int imageMotionMode;

    /**
     * When show-all is on, startROI and endROI both hold the show-all rectangle.
     */
    private RectF startROI;

    private RectF endROI;

    /**
     * Holds duration * 1000 for clipType 0 and a fixed 4,000,000 for clipType 1, which matches the
     * 4000 duration createOldMediaDTO gives images after dividing by 1000.
     */
    private long videoOrigionLength;

    /**
     * Width divided by height in double arithmetic; a zero height yields infinity or NaN instead
     * of an exception.
     */
    private double origonW_H;

    private int width;

    private int height;

    private boolean isPlaceHolder;

    public boolean isPlaceHolder() {
        return isPlaceHolder;
    }

    public void setPlaceHolder(boolean placeHolder) {
        isPlaceHolder = placeHolder;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public int getClipType() {
        return clipType;
    }

    public void setClipType(int clipType) {
        this.clipType = clipType;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public TransferTranstionDTO getTransitionFx() {
        return transitionFx;
    }

    public void setTransitionFx(TransferTranstionDTO transitionFx) {
        this.transitionFx = transitionFx;
    }

    public List<TransferFxDTO> getFxArray() {
        return fxArray;
    }

    public void setFxArray(List<TransferFxDTO> fxArray) {
        this.fxArray = fxArray;
    }

    public int getImageDisplayStatus() {
        return imageDisplayStatus;
    }

    public void setImageDisplayStatus(int imageDisplayStatus) {
        this.imageDisplayStatus = imageDisplayStatus;
    }

    public int getImageMotionMode() {
        return imageMotionMode;
    }

    public void setImageMotionMode(int imageMotionMode) {
        this.imageMotionMode = imageMotionMode;
    }

    public RectF getStartROI() {
        return startROI;
    }

    public void setStartROI(RectF startROI) {
        this.startROI = startROI;
    }

    public RectF getEndROI() {
        return endROI;
    }

    public void setEndROI(RectF endROI) {
        this.endROI = endROI;
    }

    public long getVideoOrigionLength() {
        return videoOrigionLength;
    }

    public void setVideoOrigionLength(long videoOrigionLength) {
        this.videoOrigionLength = videoOrigionLength;
    }

    public double getOrigonW_H() {
        return origonW_H;
    }

    public void setOrigonW_H(double origonW_H) {
        this.origonW_H = origonW_H;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * msMediaInfo must be non-null because it is dereferenced at once. The nested area info,
     * transition and effect list are optional and are skipped when absent, which leaves the
     * matching DTO fields null or zero.
     */
    public static TransferMediaDTO createDTO(MSMediaInfo msMediaInfo) {
        TransferMediaDTO dto = new TransferMediaDTO();
        dto.setPlaceHolder(msMediaInfo.isPlaceHolder());
        if (msMediaInfo.getFileType() == 1) {
            // The long cast truncates. startPosition 0.2 with duration 5000 gives 10000, and
            // createOldMediaDTO turns that back into 10000 / 10 / 5000 = 0.2.
            dto.setInPoint((long) (msMediaInfo.getStartPosition() * msMediaInfo.getDuration() * 10));
            dto.setOutPoint((long) (msMediaInfo.getEndPosition() * msMediaInfo.getDuration() * 10));
            dto.setSpeed(msMediaInfo.getSpeed());
            dto.setClipType(0);
            dto.setVideoOrigionLength(msMediaInfo.getDuration() * 1000);
        } else {
            dto.setInPoint(0);
            dto.setOutPoint((long) (msMediaInfo.getImageTime() * 1000 * 1000));
            // Speed carries the image time relative to a base of 4, e.g. imageTime 2 gives 2.0;
            // createOldMediaDTO inverts it with 4 / speed.
            dto.setSpeed(4.0f / msMediaInfo.getImageTime());
            dto.setClipType(1);
            dto.setVideoOrigionLength(4 * 1000 * 1000);
        }
        // Rotation goes out through TransferDraftDTO.androidChangeIosRotation here and comes back
        // through iosChangeAndroidRotation in createOldMediaDTO.
        dto.setRotation(TransferDraftDTO.androidChangeIosRotation(msMediaInfo.getRotation()));
        // Only the left channel volume is stored; createOldMediaDTO writes it to both channels.
        dto.setVolume(msMediaInfo.getVolumeLeft());
        ImageShowAreaInfo imageShowAreaInfo = msMediaInfo.getmImageShowAreaInfo();
        if (imageShowAreaInfo != null) {
            // Show-all takes precedence over running for the motion mode.
            if (imageShowAreaInfo.isShowAll()) {
                dto.setImageMotionMode(0);
            } else if (imageShowAreaInfo.isRunning()) {
                dto.setImageMotionMode(2);
            }
            if (imageShowAreaInfo.isRunning() && imageShowAreaInfo.isShowAll()) {
                dto.setImageDisplayStatus(2);
            } else if (imageShowAreaInfo.isRunning() && !imageShowAreaInfo.isShowAll()) {
                dto.setImageDisplayStatus(0);
            } else if (!imageShowAreaInfo.isRunning() && imageShowAreaInfo.isShowAll()) {
                dto.setImageDisplayStatus(3);
            } else {
                dto.setImageDisplayStatus(1);
            }
            // With show-all on, both ROIs take the show-all rectangle, which createOldMediaDTO
            // reads back from startROI.
            dto.setStartROI(imageShowAreaInfo.isShowAll() ? imageShowAreaInfo.getAllRectF() : imageShowAreaInfo.getStartRectF());
            dto.setEndROI(imageShowAreaInfo.isShowAll() ? imageShowAreaInfo.getAllRectF() : imageShowAreaInfo.getEndRectF());
        }
        dto.setWidth(msMediaInfo.getWidth());
        dto.setHeight(msMediaInfo.getHeight());
        dto.setOrigonW_H(msMediaInfo.getWidth() * 1.0 / (msMediaInfo.getHeight() * 1.0));
        VideoTransitionInfo videoTransitionInfo = msMediaInfo.getVideoTransitionInfo();
        if (videoTransitionInfo != null) {
            TransferTranstionDTO transitionDTO = TransferTranstionDTO.createTransferDTO(videoTransitionInfo);
            if (transitionDTO != null) {
                dto.setTransitionFx(transitionDTO);
            }
        }
        List<TransferFxDTO> fxArray = msMediaInfo.getVideoFxList();
        if (fxArray != null && fxArray.size() > 0) {
            // The DTO gets a new list built from each item's clone() result rather than the source
            // list itself; a null or empty source leaves fxArray null.
            List<TransferFxDTO> dtoFxArray = new ArrayList<>();
            for (TransferFxDTO fxItem : fxArray) {
                dtoFxArray.add(fxItem.clone());
            }
            dto.setFxArray(dtoFxArray);
        }
        return dto;
    }

    /**
     * Builds a new MSMediaInfo from dto, which must be non-null, and passes the file path through
     * DraftTransferUtil.changedNameToLocal together with localPath. The transition and effect list
     * are rebuilt only when present.
     */
    public static MSMediaInfo createOldMediaDTO(TransferMediaDTO dto, String localPath) {
        MSMediaInfo mediaInfo = new MSMediaInfo();
        mediaInfo.setPlaceHolder(dto.isPlaceHolder);
        mediaInfo.setFilePath(DraftTransferUtil.changedNameToLocal(dto.getFilePath(), localPath));
        if (dto.getClipType() == 0) {
            mediaInfo.setFileType(1);
            // Integer division undoes createDTO's * 1000, e.g. 5,000,000 becomes 5000. The
            // positions below divide by this duration, so it must be set first, and a zero
            // duration makes those float divisions give infinity or NaN.
            mediaInfo.setDuration(dto.getVideoOrigionLength() / 1000);
            mediaInfo.setStartPosition((dto.getInPoint() * 1.0f / 10) / (1.0f * mediaInfo.getDuration()));
            mediaInfo.setEndPosition((dto.getOutPoint() * 1.0f / 10) / (1.0f * mediaInfo.getDuration()));
            mediaInfo.setSpeed(dto.getSpeed());
        } else {
            mediaInfo.setFileType(0);
            // Uses a fixed base of 4000, the counterpart of the 4,000,000 videoOrigionLength that
            // createDTO stores for this kind.
            mediaInfo.setDuration(4 * 1000);

            float imageTime;
            try {
                float speed = dto.getSpeed();
                // Locale.US fixes '.' as the separator so Float.valueOf can parse the text. The
                // "0.0" pattern rounds to one decimal, so speed 1.3333334 gives 2.9999998,
                // formatted as "3.0", which restores imageTime 3.0.
                DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
                imageTime = Float.valueOf(decimalFormat.format(4.0f / speed));
            } catch (Exception e) {
                imageTime = 4.0f;
            }

            mediaInfo.setImageTime(imageTime);
            // A fresh area object is filled from imageDisplayStatus using the inverse of
            // createDTO's table; any status other than 0, 2 or 3 means neither flag is set.
            ImageShowAreaInfo imageShowAreaInfo = new ImageShowAreaInfo();
            //是否滚动
            if (dto.getImageDisplayStatus() == 2) {
                imageShowAreaInfo.setRunning(true);
                imageShowAreaInfo.setShowAll(true);
            } else if (dto.getImageDisplayStatus() == 0) {
                imageShowAreaInfo.setRunning(true);
                imageShowAreaInfo.setShowAll(false);
            } else if (dto.getImageDisplayStatus() == 3) {
                imageShowAreaInfo.setRunning(false);
                imageShowAreaInfo.setShowAll(true);
            } else {
                imageShowAreaInfo.setRunning(false);
                imageShowAreaInfo.setShowAll(false);
            }

            if (imageShowAreaInfo.isShowAll()) {
                // createDTO stored the show-all rectangle in startROI, so startROI seeds allRectF
                // as well as the start rectangle; without show-all, allRectF is not set here.
                imageShowAreaInfo.setAllRectF(dto.getStartROI());
                imageShowAreaInfo.setStartRectF(dto.getStartROI());
                imageShowAreaInfo.setEndRectF(dto.getEndROI());
            } else {
                imageShowAreaInfo.setStartRectF(dto.getStartROI());
                imageShowAreaInfo.setEndRectF(dto.getEndROI());
            }
            mediaInfo.setmImageShowAreaInfo(imageShowAreaInfo);
        }
        mediaInfo.setRotation(TransferDraftDTO.iosChangeAndroidRotation(dto.getRotation()));
        // The single stored volume is applied to both channels.
        mediaInfo.setVolumeLeft(dto.getVolume());
        mediaInfo.setVolumeRight(dto.getVolume());
        mediaInfo.setWidth(dto.getWidth());
        mediaInfo.setHeight(dto.getHeight());
        TransferTranstionDTO transitionFx = dto.getTransitionFx();
        if (transitionFx != null) {
            VideoTransitionInfo transitionInfo = TransferTranstionDTO.createOldTransferDTO(transitionFx);
            mediaInfo.setVideoTransitionInfo(transitionInfo);
        }
        List<TransferFxDTO> fxArray = dto.getFxArray();
        if (fxArray != null && !fxArray.isEmpty()) {
            List<TransferFxDTO> videoFxList = new ArrayList<>();
            for (TransferFxDTO fxItem : fxArray) {
                TransferFxDTO fxDTO = fxItem.clone();
                // Effect items of type 3 get init set to false; other types keep whatever clone()
                // returned.
                if (fxDTO.getFxType() == 3) {
                    fxDTO.setInit(false);
                }
                videoFxList.add(fxDTO);
            }
            mediaInfo.setVideoFxList(videoFxList);
        }
        return mediaInfo;
    }
}
