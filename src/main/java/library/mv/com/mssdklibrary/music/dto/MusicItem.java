/*
 * Model for one audio entry that pairs server fields (id, owner, name, duration, size, URLs,
 * download count, status) with client-side state: local path, download and data state, selection,
 * playback flag, download time and a current downloaded size. Several getters derive display
 * values instead of returning the raw field: byte sizes become megabyte strings, the local name
 * falls back to the server name, and the download date is stamped on first read. Equality is keyed
 * on audio_id when it is set, and the shared DownLoadPath is built once when the class loads.
 */
package library.mv.com.mssdklibrary.music.dto;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.util.DateFormat;

import java.io.File;
import java.text.DecimalFormat;

public class MusicItem extends PublicDataResp<MusicItem> implements Cloneable {
    private String audio_id;
    private String user_id;
    private String user_name;
    private String audio_name;
    private int audio_name_length;
    private int duration;
    private long file_size;
    private String audio_loacl_name;
    private String file_url;
    private String thumb_file_url;
    private int download_count;
    private int audio_status;
    private String musicLocalUrl;
    private int musicState;
    private int musicDataState;
    private boolean isSelect;
    private boolean isPlaying;
    private long downLoadDate;

    private long cur_file_size;
    private String dsfsContext;

    /**
     * Static and not final, so one value is shared by every item; the static block sets it at
     * class load to DownLoadFile.downFilePath followed by "msAudio" and the file separator, so a
     * file name can be appended directly. DownLoadFile.getInstance() is called before downFilePath
     * is read.
     */
    public static String DownLoadPath;
    static {
        //默认下载地址
        DownLoadFile.getInstance();
        DownLoadPath = DownLoadFile.downFilePath + "msAudio" + File.separator;
    }

    public String getDsfsContext() {
        return dsfsContext;
    }

    public void setDsfsContext(String dsfsContext) {
        this.dsfsContext = dsfsContext;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Prefers the real length of audio_name whenever it is non-empty; the stored audio_name_length
     * is returned only when the name is null or empty, so setting it has no visible effect once a
     * name exists.
     */
    public int getAudio_name_length() {
        if (!TextUtils.isEmpty(audio_name)) {
            return audio_name.length();
        } else {
            return audio_name_length;
        }
    }

    public void setAudio_name_length(int audio_name_length) {
        this.audio_name_length = audio_name_length;
    }

    /**
     * Converts bytes to megabytes with float division and formats with "#.#". For example,
     * 1,572,864 bytes gives 1.5 and "1.5M". Anything under 0.1 MB, such as 52,428 bytes (about
     * 0.05), returns "0M".
     */
    public String getCur_file_size() {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        double size = (float) cur_file_size / (float) 1024 / (float) 1024;
        if (size < 0.1) {
            return 0 + "M";
        }
        return decimalFormat.format(size) + "M";
    }

    public void setCur_file_size(long cur_file_size) {
        this.cur_file_size = cur_file_size;
    }

    public int getMusicDataState() {
        return musicDataState;
    }

    public void setMusicDataState(int musicDataState) {
        this.musicDataState = musicDataState;
    }

    /**
     * Returns audio_name when no local name has been set or it is empty, so callers always get a
     * displayable name if either field is filled.
     */
    public String getAudio_loacl_name() {
        if (TextUtils.isEmpty(audio_loacl_name)) {
            return audio_name;
        } else {
            return audio_loacl_name;
        }
    }

    public void setAudio_loacl_name(String audio_loacl_name) {
        this.audio_loacl_name = audio_loacl_name;
    }

    /**
     * This getter writes state: the first read with a date of 0 or less stores the current time,
     * and later reads return that same value until setDownLoadDate replaces it.
     */
    public long getDownLoadDate() {
        if (downLoadDate <= 0) {
            downLoadDate = System.currentTimeMillis();
        }
        return downLoadDate;
    }

    public void setDownLoadDate(long downLoadDate) {
        this.downLoadDate = downLoadDate;
    }

    public int getMusicState() {
        return musicState;
    }

    public void setMusicState(int musicState) {
        this.musicState = musicState;
    }

    public String getMusicLocalUrl() {
        return musicLocalUrl;
    }

    public void setMusicLocalUrl(String musicLocalUrl) {
        this.musicLocalUrl = musicLocalUrl;
    }

    public String getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(String audio_id) {
        this.audio_id = audio_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAudio_name() {
        return audio_name;
    }

    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Passes the raw duration to DateFormat.conversionTime and returns its text; getDuration still
     * returns the raw int.
     */
    public String getRealDuration() {
        return DateFormat.conversionTime(duration);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getFile_size() {
        return file_size;
    }

    /**
     * Unlike getCur_file_size, a zero size returns "-M", and a nonzero size under 0.1 MB is shown
     * as "0.1M" rather than "0M". For example, 2,621,440 bytes gives 2.5 and "2.5M".
     */
    public String getRealFile_size() {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        if (file_size == 0) {
            return "-M";
        }
        double size = (float) file_size / (float) 1024 / (float) 1024;
        if (size < 0.1) {
            return 0.1f + "M";
        }
        return decimalFormat.format(size) + "M";
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getThumb_file_url() {
        return thumb_file_url;
    }

    public void setThumb_file_url(String thumb_file_url) {
        this.thumb_file_url = thumb_file_url;
    }

    public int getDownload_count() {
        return download_count;
    }

    public void setDownload_count(int download_count) {
        this.download_count = download_count;
    }

    public int getAudio_status() {
        return audio_status;
    }

    public void setAudio_status(int audio_status) {
        this.audio_status = audio_status;
    }

    /**
     * Status constants are plain static ints, not final. UNFINISHED and Downloading both hold 2,
     * so a stored state of 2 matches either name, while SUCCESS is 1 and FAILED is 3.
     */
    public static int UNFINISHED = 2;
    public static int SUCCESS = 1;
    public static int Downloading = 2;
    public static int FAILED = 3;

    /**
     * Two items are equal when this item's audio_id is non-null and equals the other's; an other
     * item with a null id is then unequal. If this id is null or obj is not a MusicItem, the
     * superclass equals decides.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MusicItem) {
            MusicItem other = (MusicItem) obj;
            if (audio_id != null) {
                return audio_id.equals(other.getAudio_id());
            }
        }
        return super.equals(obj);
    }

    /**
     * Delegates to the superclass clone and relies on the Cloneable marker above to avoid
     * CloneNotSupportedException; the String and primitive fields are copied by value of
     * reference.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
