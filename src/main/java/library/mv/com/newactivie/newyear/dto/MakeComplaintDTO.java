/*
 * A serializable item that also describes its own download through IDownLoadDTO. The video URL is
 * the source, a shared download folder is the target, and an MD5 of the URL is the file name. Only
 * the video is fetched: every license method returns null or does nothing. localUrl stays null
 * until setLocalUrl stores the saved path.
 */
package library.mv.com.newactivie.newyear.dto;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.Utils.Md5Util;
import com.veltatix.baselibrary.core.download.DownLoadFile;

import java.io.Serializable;

import library.mv.com.newactivie.newyear.interfaces.IDownLoadDTO;

/**
 * One film opening of the new-year activity: a cover, a short video and its description. The
 * video is downloaded through NewDownloadManager before it is used as the first clip.
 */
public class MakeComplaintDTO implements Serializable, IDownLoadDTO {
    private String id;
    private String cover_url;
    private String video_url;
    private String description;
    private boolean isSelected;
    private String localUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    @Override
    public String getUniqueId() {
        // The fixed prefix is followed by the server id, so id 12 gives makecomplaint12.
        return "makecomplaint" + id;
    }

    @Override
    public String getDownLoadUrl() {
        return video_url;
    }

    @Override
    public String getSaveLocationPath() {
        // A folder shared by all downloads; items differ only by file name.
        return DownLoadFile.downFilePath;
    }

    /**
     * The same video_url always gives the same name, so a finished download is found again.
     */
    @Override
    public String getFileName() {
        // A null or empty URL returns null instead of a name.
        if (TextUtils.isEmpty(video_url)) {
            return null;
        }
        return Md5Util.getMD5Str(video_url) + ".mp4";
    }

    @Override
    public String getDownLoadFileMd5() {
        // No expected checksum is supplied for the video.
        return null;
    }

    @Override
    public boolean saveDownInfo() {
        return true;
    }

    @Override
    public boolean isShowErrMsg() {
        return true;
    }

    @Override
    public String getLicenseFileUrl() {
        return null;
    }

    @Override
    public String getLicense_file_md5() {
        return null;
    }

    @Override
    public String getLicenseLocationPath() {
        return null;
    }

    @Override
    public void setLicenseFilePath(String path) {
    }

    @Override
    public void setLocalUrl(String localUrl) {
        // Stores the saved file path that getLocalUrl later returns.
        this.localUrl = localUrl;
    }
}
