/*
 * Holds one media file, such as a video or picture, as a data object for picking and editing. It
 * carries file metadata, selection state, trim range, speed, colour, transform and audio settings,
 * and effect and transition data. Instances move between Android components through writeToParcel
 * and the Parcel constructor, which must handle the same fields in the same order. Fields outside
 * that pair fall back to their initial values after a round trip. clone copies every reference as
 * shared except the transition-effect list, and getVideofxId fills its cached id lazily from that
 * list.
 */
package library.mv.com.mssdklibrary.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.fusionmedia.draft.TransferFxDTO;
import library.mv.com.mssdklibrary.domain.editdata.VideoTransitionInfo;

/**
 * Cloneable backs clone below. Parcelable works through CREATOR, which also rebuilds the nested
 * list entries.
 */
public class MSMediaInfo implements Cloneable , Parcelable {


    /**
     * Not written to the Parcel, so a parcelled copy reads it back as 0.
     */
    private long db_id;


    public long getDb_id() {
        return db_id;
    }

    public void setDb_id(long db_id) {
        this.db_id = db_id;
    }

    public boolean isPlaceHolder() {
        return isPlaceHolder;
    }

    public void setPlaceHolder(boolean placeHolder) {
        isPlaceHolder = placeHolder;
    }

    /********************是占位媒体还是用户添加的媒体*/
    private boolean isPlaceHolder = false;

    /**********************裁剪开始位置*/
    private  float startPosition = 0f;

    /**********************裁剪结束位置*/
    private  float endPosition = 100f;

    /**********************速度*/
    private  float speed = 1f;

    /************************图片时间,单位秒*/
    private float imageTime = 4;

    /************************调速前的图片时间, 用于恢复, 单位秒*/
    private  float oldImageTime = 0f;

    /**
     * 亮度
     */
    private float Brightness = 1;

    /**
     * 饱和度
     */
    private float Saturation = 1;

    /**
     * 对比度
     */
    private float Contrast = 1;

    /**
     * 缩放
     */
    private float zoom = 1;
    /**
     * 2D变换
     */
    private  int transform2D = -1;

    /**
     * 移动在x轴大小
     */
    private float transX = 0;

    /**
     * 移动在y轴大小
     */
    private float transY = 0;

    private int ColorProperty_Id = -1;


    /**
    * 音量大小(左声道)
    */
    private float volumeLeft = 1f;

    /**
     * 音量大小(右声道)
     */
    private float volumeRight = 1f;


    /**
     * Not parcelled; a copy rebuilt from a Parcel has 0 here.
     */
    private long addTime;


    private long _id;

    private String filePath;

    private long fileSize;

    private String fileName;

    private long fileTime;

    private String mime_type;

    private String bucket_display_name;

    private int fileType;

    private String fileTimeStr;

    /**
     * Child items of the same type. They are written with writeTypedList and read back through
     * CREATOR, so a null list stays null after a round trip.
     */
    private List<MSMediaInfo> list;

    private String coverUrl;
    /**
     * 是否选中
     */
    private boolean isSelect = false;
    /**
     * 显示选中的人数
     */
    private int num = 0;

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * Written in full by writeParcelable, so the reading side gets its own separate copy rather
     * than the instance held elsewhere.
     */
    private MSMediaInfo parentInfo;

    private int positon = 0;

    private String pinyinName;

    /**
     * 分辨率
     */
    private String resolution;
    private long duration;
    private int width;
    private int height;


    /**
     * Source that getVideofxId searches, and the only reference clone copies deeply. It is not
     * parcelled, so it is null after a round trip.
     */
    private List<TransferFxDTO> videoFxList;//视频转场

    public float getTransXValue() {
        return transXValue;
    }

    public void setTransXValue(float transXValue) {
        this.transXValue = transXValue;
    }

    public float getTransYValue() {
        return transYValue;
    }

    public void setTransYValue(float transYValue) {
        this.transYValue = transYValue;
    }

    /**
     * Kept apart from transX and transY. Only these have setters in this class, and they are not
     * parcelled, so they reset to 0 when read from a Parcel.
     */
    private float transXValue=0f;

    private float transYValue=0f;

    public float getZoomValue() {
        return zoomValue;
    }

    public void setZoomValue(float zoomValue) {
        this.zoomValue = zoomValue;
    }

    /**
     * Starts at 1.0 and is independent of zoom. It is not parcelled, so a copy from a Parcel
     * returns to 1.0.
     */
    private float zoomValue=1.0f;



    /**
     * Not parcelled; null after a round trip.
     */
    private String mMaterialId ;//叠加效果id

    /***********************录制的文件是否倒放*/
    private  boolean isPlayInReverse = false;

    /**
     * 以下为视频编辑属性
     */

    private String videofx_Id;
    /**
     * Neither this nor the licence path has a setter in this class, and neither is parcelled.
     */
    private String videofxPath;
    private String videofxLicensePath;
    /**
     * 转场效果
     */
    private VideoTransitionInfo videoTransitionInfo = VideoTransitionInfo.createDefaultThransition();
    /**
     * 旋转角度
     */
    private float rotation;

    /**
     * 画中画位置数据
     */
    private ImageShowAreaInfo mImageShowAreaInfo;

    /** 是否可以选中 */
    private boolean isCanSelect = true;

    /**
     * 如果是素材包下载得到的素材此字段为1
     */
    private int isRmtMediaMaterial;


    public String getmMaterialId() {
        return mMaterialId;
    }

    public void setmMaterialId(String materialId) {
        this.mMaterialId = materialId;
    }

    public boolean isPlayInReverse() {
        return isPlayInReverse;
    }

    public void setPlayInReverse(boolean playInReverse) {
        isPlayInReverse = playInReverse;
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

    public String getVideofx_Id() {
        return videofx_Id;
    }

    public String getVideofxPath() {
        return videofxPath;
    }

    public String getVideofxLicensePath() {
        return videofxLicensePath;
    }

    public VideoTransitionInfo getVideoTransitionInfo() {
        return videoTransitionInfo;
    }

    public void setVideoTransitionInfo(VideoTransitionInfo videoTransitionInfo) {
        this.videoTransitionInfo = videoTransitionInfo;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public ImageShowAreaInfo getmImageShowAreaInfo() {
        return mImageShowAreaInfo;
    }

    public void setmImageShowAreaInfo(ImageShowAreaInfo mImageShowAreaInfo) {
        this.mImageShowAreaInfo = mImageShowAreaInfo;
    }

    public float getTransX() {
        return transX;
    }

    public float getTransY() {
        return transY;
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

    public float getZoom() {
        return zoom;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public float getBrightness() {
        return Brightness;
    }

    public void setBrightness(float brightness) {
        Brightness = brightness;
    }

    public float getSaturation() {
        return Saturation;
    }

    public void setSaturation(float saturation) {
        Saturation = saturation;
    }

    public float getContrast() {
        return Contrast;
    }

    public void setContrast(float contrast) {
        Contrast = contrast;
    }

    public float getOldImageTime() {
        return oldImageTime;
    }

    public void setOldImageTime(float oldImageTime) {
        this.oldImageTime = oldImageTime;
    }

    public float getImageTime() {
        return imageTime;
    }

    public void setImageTime(float imageTime) {
        this.imageTime = imageTime;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public MSMediaInfo() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them; a change to one side must be
     * made to the other. Fields not read here keep their initializers, for example volumeLeft and
     * volumeRight 1, isCanSelect true, and videoTransitionInfo the default from
     * createDefaultThransition.
     */
    protected MSMediaInfo(Parcel in) {
        _id = in.readLong();
        filePath = in.readString();
        fileSize = in.readLong();
        fileName = in.readString();
        fileTime = in.readLong();
        mime_type = in.readString();
        bucket_display_name = in.readString();
        fileType = in.readInt();
        fileTimeStr = in.readString();
        // Pairs with writeTypedList, rebuilding each child through this class's own CREATOR.
        list = in.createTypedArrayList(CREATOR);
        isSelect = in.readByte() != 0;
        num = in.readInt();
        // The class loader lets the nested MSMediaInfo be found. A parentInfo written as null
        // reads back as null.
        parentInfo = in.readParcelable(MSMediaInfo.class.getClassLoader());
        positon = in.readInt();
        pinyinName = in.readString();
        resolution = in.readString();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        startPosition = in.readFloat();
        endPosition = in.readFloat();
        speed = in.readFloat();
        imageTime = in.readFloat();
        oldImageTime = in.readFloat();
        Brightness = in.readFloat();
        Saturation = in.readFloat();
        Contrast = in.readFloat();
        zoom = in.readFloat();
        transform2D = in.readInt();
        transX = in.readFloat();
        transY = in.readFloat();
        mImageShowAreaInfo = in.readParcelable(ImageShowAreaInfo.class.getClassLoader());
        rotation = in.readFloat();
        // Restores the cached field directly. It is whatever value writeToParcel found in the
        // field, not one derived by getVideofxId.
        videofxId = in.readString();
        isRmtMediaMaterial = in.readInt();
    }



    /**
     * Returns a copy whose videoFxList holds clones of each TransferFxDTO. The list itself,
     * parentInfo, videoTransitionInfo and mImageShowAreaInfo remain shared with the original.
     */
    @Override
    public MSMediaInfo clone() {
        MSMediaInfo mediaInfo = null;
        try {
            // Object.clone copies every field shallowly, so primitives are independent and object
            // references point to the same instances.
            mediaInfo = (MSMediaInfo) super.clone();
            // A null videoFxList stays null in the copy, and an empty one is shared, not replaced.
            if (videoFxList != null && !videoFxList.isEmpty()) {
                List<TransferFxDTO> newList = new ArrayList<>();
                for (int i = 0;i < videoFxList.size();i++) {
                    newList.add(videoFxList.get(i).clone());
                }
                mediaInfo.setVideoFxList(newList);
            }
            return mediaInfo;
        } catch (CloneNotSupportedException e) {
        }
        // Reached only if super.clone threw, in which case the result is null.
        return mediaInfo;
    }




    /**
     * Trim start, paired with getEndPosition. By default the range runs from 0 to 100.
     */
    public float getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(float startPosition) {
        this.startPosition = startPosition;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(float endPosition) {
        this.endPosition = endPosition;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileTime() {
        return fileTime;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public String getBucket_display_name() {
        return bucket_display_name;
    }

    public void setBucket_display_name(String bucket_display_name) {
        this.bucket_display_name = bucket_display_name;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileTimeStr() {
        return fileTimeStr;
    }

    public void setFileTimeStr(String fileTimeStr) {
        this.fileTimeStr = fileTimeStr;
    }

    public List<MSMediaInfo> getList() {
        return list;
    }

    public void setList(List<MSMediaInfo> list) {
        this.list = list;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public MSMediaInfo getParentInfo() {
        return parentInfo;
    }

    public void setParentInfo(MSMediaInfo parentInfo) {
        this.parentInfo = parentInfo;
    }

    public int getPositon() {
        return positon;
    }

    public void setPositon(int positon) {
        this.positon = positon;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
    public List<TransferFxDTO> getVideoFxList() {
        return videoFxList;
    }
    public void setVideoFxList(List<TransferFxDTO> videoFxList) {
        this.videoFxList = videoFxList;
    }



    /**
     * Returns 0, so no special objects such as file descriptors are reported in the parcelled
     * data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeString(fileName);
        dest.writeLong(fileTime);
        dest.writeString(mime_type);
        dest.writeString(bucket_display_name);
        dest.writeInt(fileType);
        dest.writeString(fileTimeStr);
        // Each child is flattened through its own writeToParcel, so nested lists and parents are
        // written recursively.
        dest.writeTypedList(list);
        // A Parcel has no boolean write here, so the flag goes out as byte 1 or 0 and is read back
        // as nonzero.
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeInt(num);
        dest.writeParcelable(parentInfo, flags);
        dest.writeInt(positon);
        dest.writeString(pinyinName);
        dest.writeString(resolution);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeFloat(startPosition);
        dest.writeFloat(endPosition);
        dest.writeFloat(speed);
        dest.writeFloat(imageTime);
        dest.writeFloat(oldImageTime);
        dest.writeFloat(Brightness);
        dest.writeFloat(Saturation);
        dest.writeFloat(Contrast);
        dest.writeFloat(zoom);
        dest.writeInt(transform2D);
        dest.writeFloat(transX);
        dest.writeFloat(transY);
        dest.writeParcelable(mImageShowAreaInfo, flags);
        dest.writeFloat(rotation);
        // Writes the raw field, not getVideofxId. An id not yet resolved from videoFxList is sent
        // as null, and the receiver has no videoFxList to resolve it from.
        dest.writeString(videofxId);
        dest.writeInt(isRmtMediaMaterial);
    }


    /**
     * Also used by the Parcel constructor to rebuild the nested list.
     */
    public static final Creator<MSMediaInfo> CREATOR = new Creator<MSMediaInfo>() {
        @Override
        public MSMediaInfo createFromParcel(Parcel in) {
            return new MSMediaInfo(in);
        }

        @Override
        public MSMediaInfo[] newArray(int size) {
            return new MSMediaInfo[size];
        }
    };

    /**
     * Cache filled either by setVideofxId or lazily by getVideofxId.
     */
    private  String videofxId;

    /**
     * While the cached id is null, scans videoFxList for the first entry whose fx type is 3 and
     * stores its package id. Once set, later changes to videoFxList do not alter the value
     * returned.
     */
    public String getVideofxId() {
        if (videofxId == null) {
            List<TransferFxDTO> fxList = getVideoFxList();
            if (fxList != null){
                for (TransferFxDTO fx : fxList) {
                    // Only the first match is taken; break stops the scan, so a second type-3
                    // entry is ignored.
                    if (fx.getFxType() == 3) {
                        videofxId = fx.getFxPackageId();
                        break;
                    }
                }
            }
        }
        // Stays null when nothing matches or the list is null. Because null triggers the scan,
        // each call searches again until a match appears.
        return videofxId;
    }

    /**
     * A non-null value skips the lookup in getVideofxId, and null switches the lazy lookup back
     * on.
     */
    public void setVideofxId(String videofxId) {
        this.videofxId = videofxId;
    }

    public boolean isCanSelect() {
        return isCanSelect;
    }

    public void setCanSelect(boolean canSelect) {
        isCanSelect = canSelect;
    }

    /**
     * Covers only six fields. For example, a file a.mp4 of type 1 gives "MsMediaInfo :
     * fileName=a.mp4 fileTime=… fileType =1 duration=… width=… height=…".
     */
    @Override
    public String toString() {
        return "MsMediaInfo : "+"fileName="+fileName
                +" fileTime="+fileTime
                +" fileType ="+fileType
                +" duration="+duration
                +" width="+width
                +" height="+height;
    }

    /**
     * True only for exactly 1; 0, 2 or any other stored value gives false.
     */
    public boolean isRmtMediaMaterial() {
        return isRmtMediaMaterial == 1;
    }

    /**
     * Takes the raw int, so callers store 1 to make isRmtMediaMaterial return true.
     */
    public void setRmtMediaMaterial(int rmtMediaMaterial) {
        isRmtMediaMaterial = rmtMediaMaterial;
    }

    public int getVideo_hevc_stuats() {
        return video_hevc_stuats;
    }

    public void setVideo_hevc_stuats(int video_hevc_stuats) {
        this.video_hevc_stuats = video_hevc_stuats;
    }

    private  int video_hevc_stuats = 0; //0-未检测过 2- hevc 1-264

    private  int mute; //0-声音正常 1-静音

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }
};
