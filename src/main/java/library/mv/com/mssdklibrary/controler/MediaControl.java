/*
 * Scans the device media store for images, videos or audio, using a new background thread for each
 * request. It keeps only rows whose file still exists on disk and posts the finished list to the
 * attached view's success callback on the main thread. Image and video rows are merged and sorted
 * newest first, then optionally grouped by day. Audio can be limited to music and sorted by
 * pinyin. One volatile stop flag is shared by every worker: stop() ends cursor loops early and
 * suppresses delivery, and each new load clears it. The public grouping helpers reshape an already
 * loaded list into date-titled grid rows or per-folder entries.
 */
package library.mv.com.mssdklibrary.controler;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSPinYinUtil;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.view.BaseController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

/**
 * 本地媒体：从媒体库读取图片、视频、音频，在后台线程扫描，结果在主线程交给页面；
 * 并把结果整理成按日期分组、按文件夹分组的列表。fileType：0 图片，1 视频，-1 日期标题
 */
public class MediaControl<T extends IMaterialView> extends BaseController<T> {
    /**
     * File type codes stored on each item; the title code marks synthetic date header rows created
     * by getGridList, never rows read from the media store.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_TITLE = -1;

    /**
     * Bound to the main looper so success callbacks run on the UI thread, whichever worker thread
     * finished the scan.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is written from the caller's thread and read by worker threads and
     * main-thread callbacks; while true, cursor reading and delivery stop.
     */
    private volatile boolean stopped;

    public MediaControl(T view) {
        super(view);
    }

    /**
     * 图片和视频
     */
    public void getMediaData(T view) {
        // The range 0 to 1 scans both images and videos, and the result is reported with request
        // type 0.
        load(view, TYPE_IMAGE, TYPE_VIDEO, 0);
    }

    /**
     * Same scan and same request type as getMediaData(view).
     */
    public void getMediaDataNew(T view) {
        load(view, TYPE_IMAGE, TYPE_VIDEO, 0);
    }

    /**
     * 只取一种：0 图片，1 视频
     */
    public void getMediaDataByTypeAsync(T view, int type) {
        // The type is used as both range ends, so 0 scans images only and 1 scans videos only; any
        // other value scans nothing and delivers an empty list. The type is echoed back as the
        // request type.
        load(view, type, type, type);
    }

    /**
     * 只取一种，按日期分组：每天一条（日期在 fileTimeStr），当天的媒体在其 list 中
     */
    public void getMediaData(T view, int type) {
        // Delivers day entries rather than items, built by getDayList from the newest-first list.
        load(view, type, type, type, true);
    }

    /**
     * 本地音乐
     */
    public void getAduioData(Context context) {
        // Restricts the scan to rows flagged as music and keeps media store order.
        loadAudio(context, true, false);
    }

    /**
     * 本地音乐，按拼音排好序
     */
    public void getAduioDataNew(Context context) {
        loadAudio(context, true, true);
    }

    /**
     * 媒体库中的全部音频
     */
    public void getMediaAduioData(Context context) {
        // No selection is passed, so every audio row with an existing file is returned.
        loadAudio(context, false, false);
    }

    public void stop() {
        // Takes effect at the next cursor row or delivery check; a load started afterwards resets
        // the flag and runs normally.
        stopped = true;
    }

    private void load(final T view, final int fromType, final int toType, final int requestType) {
        load(view, fromType, toType, requestType, false);
    }

    private void load(final T view, final int fromType, final int toType, final int requestType, final boolean byDay) {
        // Cleared before the thread starts so that an earlier stop does not cancel this request.
        stopped = false;
        // The view itself is the context when it is one; otherwise the context from AppConfig is
        // used for the content resolver.
        final Context context = view instanceof Context ? (Context) view
                : AppConfig.getInstance().getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MSMediaInfo> list = new ArrayList<>();
                // Inclusive range test: fromType 0 and toType 1 query both tables, while 1 to 1
                // queries only videos.
                if (fromType <= TYPE_IMAGE && TYPE_IMAGE <= toType) {
                    list.addAll(query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TYPE_IMAGE));
                }
                if (fromType <= TYPE_VIDEO && TYPE_VIDEO <= toType) {
                    list.addAll(query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, TYPE_VIDEO));
                }
                // Sorting after the merge interleaves images and videos by date, and the grouping
                // by adjacent day depends on that order.
                sortByTime(list);
                deliver(byDay ? getDayList(list) : list, requestType);
            }
        }).start();
    }

    private void loadAudio(final Context context, final boolean musicOnly, final boolean sortByPinyin) {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MSMediaInfo> list = new ArrayList<>();
                // IS_MUSIC is nonzero for music tracks, so when musicOnly is set other audio rows
                // are excluded.
                String selection = musicOnly ? MediaStore.Audio.Media.IS_MUSIC + " != 0" : null;
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.SIZE,
                                    MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.MIME_TYPE,
                                    MediaStore.Audio.Media.DURATION}, selection, null, null);
                    // Columns are read by position, so the indexes below must match the projection
                    // order.
                    while (cursor != null && cursor.moveToNext() && !stopped) {
                        String path = cursor.getString(1);
                        // Rows whose DATA path is empty or whose file no longer exists are skipped
                        // without notice.
                        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                            continue;
                        }
                        MSMediaInfo info = new MSMediaInfo();
                        info.set_id(cursor.getLong(0));
                        info.setFilePath(path);
                        info.setFileName(cursor.getString(2));
                        info.setFileSize(cursor.getLong(3));
                        info.setFileTime(cursor.getLong(4));
                        info.setMime_type(cursor.getString(5));
                        info.setDuration(cursor.getLong(6));
                        if (sortByPinyin) {
                            // Uppercased so the later comparison does not depend on letter case.
                            info.setPinyinName(MSPinYinUtil.getStringPinYin(info.getFileName()).toUpperCase());
                        }
                        list.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (sortByPinyin) {
                    // Compares the pinyin names, which are set on every item only in this mode.
                    Collections.sort(list, new Comparator<MSMediaInfo>() {
                        @Override
                        public int compare(MSMediaInfo o1, MSMediaInfo o2) {
                            return o1.getPinyinName().compareTo(o2.getPinyinName());
                        }
                    });
                }
                // Audio results always report request type 0.
                deliver(list, 0);
            }
        }).start();
    }

    private void deliver(final List<MSMediaInfo> list, final int requestType) {
        // Checked here on the worker thread to avoid posting at all, and again on the main thread
        // because stop may run after the post but before the callback.
        if (stopped) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // getView can return null once the page has detached, and the result is then
                // dropped.
                T view = getView();
                if (view != null && !stopped) {
                    view.success(list, requestType);
                }
            }
        });
    }

    private List<MSMediaInfo> query(Context context, Uri uri, int fileType) {
        List<MSMediaInfo> list = new ArrayList<>();
        // Both projections share indexes 0 to 8; only the video projection adds duration at index
        // 9.
        String[] columns = fileType == TYPE_VIDEO
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, columns, null, null, null);
            while (cursor != null && cursor.moveToNext() && !stopped) {
                String path = cursor.getString(1);
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                MSMediaInfo info = new MSMediaInfo();
                info.set_id(cursor.getLong(0));
                info.setFilePath(path);
                info.setFileName(cursor.getString(2));
                info.setFileSize(cursor.getLong(3));
                // DATE_ADDED is in seconds since the epoch, the same unit getMSMediaInfo derives
                // from lastModified.
                info.setFileTime(cursor.getLong(4));
                info.setMime_type(cursor.getString(5));
                info.setBucket_display_name(cursor.getString(6));
                info.setWidth(cursor.getInt(7));
                info.setHeight(cursor.getInt(8));
                info.setFileType(fileType);
                if (fileType == TYPE_VIDEO) {
                    info.setDuration(cursor.getLong(9));
                } else {
                    // Images have no duration column, so it is derived from the item's image time
                    // times 1000 and truncated: an image time of 2.5 gives 2500.
                    info.setDuration((long) (info.getImageTime() * 1000));
                }
                // This day string drives grouping: items that share it fall into the same day
                // group.
                info.setFileTimeStr(MSTimeUtils.changeTimeStr(info.getFileTime()));
                list.add(info);
            }
        } catch (Exception e) {
            // Any failure returns the items read so far instead of throwing.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private static void sortByTime(List<MSMediaInfo> list) {
        Collections.sort(list, new Comparator<MSMediaInfo>() {
            @Override
            public int compare(MSMediaInfo o1, MSMediaInfo o2) {
                // Reversed arguments put the newest first; Long.compare avoids the overflow that
                // subtracting and casting to int could cause.
                return Long.compare(o2.getFileTime(), o1.getFileTime());
            }
        });
    }

    /**
     * 按日期分组：每组前面一条日期标题（fileType -1，num 为组内未选中数）
     */
    public List<MSMediaInfo> getGridList(List<MSMediaInfo> list) {
        // Groups only adjacent items, so the input must be ordered by time. For days A, A, B the
        // result is title A, a1, a2, title B, b1. If a1 is selected, title A ends with num 1. Each
        // item is also given its title as parent, so the input items are modified.
        List<MSMediaInfo> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        MSMediaInfo title = null;
        for (MSMediaInfo info : list) {
            if (title == null || !TextUtils.equals(title.getFileTimeStr(), info.getFileTimeStr())) {
                title = new MSMediaInfo();
                title.setFileType(TYPE_TITLE);
                title.setFileTimeStr(info.getFileTimeStr());
                title.setFileTime(info.getFileTime());
                result.add(title);
            }
            info.setParentInfo(title);
            if (!info.isSelect()) {
                title.setNum(title.getNum() + 1);
            }
            result.add(info);
        }
        return result;
    }

    private static List<MSMediaInfo> getDayList(List<MSMediaInfo> list) {
        // Same adjacency rule as getGridList, but it nests items in each day's list instead of
        // interleaving title rows and sets no parent links. Each day takes its time from the
        // first, newest, item.
        List<MSMediaInfo> days = new ArrayList<>();
        MSMediaInfo day = null;
        for (MSMediaInfo info : list) {
            if (day == null || !TextUtils.equals(day.getFileTimeStr(), info.getFileTimeStr())) {
                day = new MSMediaInfo();
                day.setFileTimeStr(info.getFileTimeStr());
                day.setFileTime(info.getFileTime());
                day.setList(new ArrayList<MSMediaInfo>());
                days.add(day);
            }
            day.getList().add(info);
        }
        return days;
    }

    /**
     * 只取一种（0 图片，1 视频），按日期分组
     */
    public List<MSMediaInfo> getGridSonList(List<MSMediaInfo> list, int fileType) {
        // Filters by file type before grouping, so titles count only items of that type; a null
        // list yields an empty result.
        List<MSMediaInfo> son = new ArrayList<>();
        if (list != null) {
            for (MSMediaInfo info : list) {
                if (info.getFileType() == fileType) {
                    son.add(info);
                }
            }
        }
        return getGridList(son);
    }

    /**
     * 按文件夹分组：每个文件夹一条，list 为其中的媒体，文件路径为第一张的路径（做封面）
     */
    public List<MSMediaInfo> getLinearList(List<MSMediaInfo> list) {
        // Insertion-ordered, so folders appear in the order their first item is met.
        Map<String, MSMediaInfo> folders = new LinkedHashMap<>();
        if (list != null) {
            for (MSMediaInfo info : list) {
                String name = info.getBucket_display_name();
                // Falls back to the parent directory name when the bucket name is missing, and to
                // the empty name when the path has no parent. Folders with equal names merge even
                // if their paths differ.
                if (TextUtils.isEmpty(name)) {
                    File parent = new File(info.getFilePath()).getParentFile();
                    name = parent == null ? "" : parent.getName();
                }
                MSMediaInfo folder = folders.get(name);
                if (folder == null) {
                    folder = new MSMediaInfo();
                    folder.setFileName(name);
                    // The first item met supplies the cover path and the type; with newest-first
                    // input that is the newest item.
                    folder.setFilePath(info.getFilePath());
                    folder.setFileType(info.getFileType());
                    folder.setList(new ArrayList<MSMediaInfo>());
                    folders.put(name, folder);
                }
                folder.getList().add(info);
            }
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * 由文件路径得到视频信息；文件不存在时返回 null
     */
    public static MSMediaInfo getMSMediaInfo(Context context, String filePath) {
        // Builds a video item straight from the file rather than from the media store; the mime
        // type is fixed, and duration and dimensions come from getDurationInfo.
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        MSMediaInfo info = new MSMediaInfo();
        info.setFilePath(file.getAbsolutePath());
        info.setFileName(file.getName());
        info.setFileSize(file.length());
        // Milliseconds are divided by 1000 to match the DATE_ADDED seconds: 12345678 ms becomes
        // 12345.
        info.setFileTime(file.lastModified() / 1000);
        info.setFileTimeStr(MSTimeUtils.changeTimeStr(info.getFileTime()));
        info.setFileType(TYPE_VIDEO);
        info.setMime_type("video/mp4");
        getDurationInfo(info);
        return info;
    }

    /**
     * 由文件路径得到图片信息；文件不存在时返回 null
     */
    public static MSMediaInfo getImgaeMSMediaInfo(Context context, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        MSMediaInfo info = new MSMediaInfo();
        info.setFilePath(file.getAbsolutePath());
        info.setFileName(file.getName());
        info.setFileSize(file.length());
        info.setFileTime(file.lastModified() / 1000);
        info.setFileTimeStr(MSTimeUtils.changeTimeStr(info.getFileTime()));
        info.setFileType(TYPE_IMAGE);
        info.setMime_type("image/jpeg");
        // Duration is derived the same way as for scanned images, before the bounds are read.
        info.setDuration((long) (info.getImageTime() * 1000));
        setImageParamsByAndroidMedia(info);
        return info;
    }

    /**
     * 读出视频的时长（毫秒）和宽高
     */
    public static void getDurationInfo(MSMediaInfo info) {
        // Duration is overwritten only when present, and width and height only when both are
        // present, so earlier values survive missing metadata.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(info.getFilePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (!TextUtils.isEmpty(duration)) {
                info.setDuration(Long.parseLong(duration));
            }
            if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                // Rotation 90 or 270 swaps the stored dimensions: a 1920 by 1080 stream rotated 90
                // is recorded as width 1080 and height 1920.
                boolean turned = "90".equals(rotation) || "270".equals(rotation);
                info.setWidth(Integer.parseInt(turned ? height : width));
                info.setHeight(Integer.parseInt(turned ? width : height));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release has its own guard so that a failure there does not escape the method.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读出图片的宽高
     */
    public static void setImageParamsByAndroidMedia(MSMediaInfo info) {
        // Videos are routed to the metadata reader, since bitmap decoding cannot read them.
        if (info.getFileType() == TYPE_VIDEO) {
            getDurationInfo(info);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(info.getFilePath(), options);
        // When the file cannot be decoded, outWidth stays non-positive and the item's dimensions
        // are left unchanged.
        if (options.outWidth > 0 && options.outHeight > 0) {
            info.setWidth(options.outWidth);
            info.setHeight(options.outHeight);
        }
    }
}
