/*
 * Mutable holder for one saved draft, filled and read field by field. Its only derived value is
 * the unique id, which combines the row id with the creation time.
 */
package library.mv.com.mssdklibrary.domain;

import android.graphics.Bitmap;

/**
 * 草稿：数据库中的一行，data 为编辑数据的 JSON 或其文件路径
 */
public class DraftInfo {
    private int id;
    private String drafName;
    /**
     * May hold the edit data itself or a path to it, as the class comment says; the class does not
     * tell the two apart.
     */
    private String data;
    private String dataPath;
    private String dataPathInner;
    private String imagePath;
    private String imagePathInner;
    private String cloudResPath;
    private long create_time;
    private long durtion;
    private int mediaInfoSize;
    private boolean share;
    /**
     * Held in memory only; the class is not Serializable and never persists it.
     */
    private Bitmap bitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDrafName() {
        return drafName;
    }

    public void setDrafName(String drafName) {
        this.drafName = drafName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getDataPathInner() {
        return dataPathInner;
    }

    public void setDataPathInner(String dataPathInner) {
        this.dataPathInner = dataPathInner;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePathInner() {
        return imagePathInner;
    }

    public void setImagePathInner(String imagePathInner) {
        this.imagePathInner = imagePathInner;
    }

    public String getCloudResPath() {
        return cloudResPath;
    }

    public void setCloudResPath(String cloudResPath) {
        this.cloudResPath = cloudResPath;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getDurtion() {
        return durtion;
    }

    public void setDurtion(long durtion) {
        this.durtion = durtion;
    }

    public int getMediaInfoSize() {
        return mediaInfoSize;
    }

    public void setMediaInfoSize(int mediaInfoSize) {
        this.mediaInfoSize = mediaInfoSize;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 草稿的唯一标识，用于查找它的上传任务
     */
    public String getUniqueId() {
        // Joins the two values with an underscore: id 7 and create_time 1600 give "7_1600", so
        // drafts that differ in either value get different ids.
        return id + "_" + create_time;
    }
}
