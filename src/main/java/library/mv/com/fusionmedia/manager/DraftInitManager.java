/*
 * Makes every material that a saved edit draft uses ready on the device: the theme, transitions,
 * caption styles and fonts, video effects and animated stickers. initDraftInfo turns each material
 * not yet marked init into a task in penddingRunnables. execNextRunnable posts these tasks one at
 * a time to a single worker thread. Each task looks its material up locally, else asks the server
 * by id, downloads the package and license with MD5 checks and installs through the streaming SDK.
 * It then calls execNextRunnable or failExecNextRunnable to start the next task. When the queue is
 * empty, the result is reported and the edit data is written back into the draft record.
 */
package library.mv.com.fusionmedia.manager;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.Md5Util;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.user.UserInfo;
import com.veltatix.util.NetStateUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.fusionmedia.draft.TransferFxDTO;
import library.mv.com.mssdklibrary.controler.StickyPagerController;
import library.mv.com.mssdklibrary.controler.ZipUtil;
import library.mv.com.mssdklibrary.db.DBDraftHelper;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.db.DBStickyHelper;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.ThemeResp;
import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.StickyInfo;
import library.mv.com.mssdklibrary.domain.editdata.VideoTransitionInfo;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;
import library.mv.com.mssdklibrary.manager.MSMaterilManager;
import library.mv.com.mssdklibrary.utils.DraftChangedUtil;

/**
 * Callers set the callback, call initDraftInfo, and may later call setCanceled or release. One
 * instance holds one init run at a time, because draftInfo, editData, the queue and failCount are
 * fields that all tasks share.
 */
public class DraftInitManager {
    /**
     * Installer bound to the streaming context made in the constructor; every install method below
     * goes through it.
     */
    private MSMaterilManager materilManager;
    /**
     * Handler of the worker thread. Queued tasks and every install step are posted here, so SDK
     * installs run off the caller's thread.
     */
    private Handler threadHandler;
    private HandlerThread handlerThread;
    private IInitCallback initCallback;
    private DraftInfo draftInfo;
    /**
     * Set by setCanceled and read by whichever thread finishes a step. Once it is true,
     * execNextRunnable posts no more tasks and neither reports nor saves.
     */
    private volatile boolean isCancel = false;
    private EditData editData;
    /**
     * Queue of init tasks in the order they were added. A task leaves the queue only when it is
     * started, and the next task starts only after the current one signals, so one material at a
     * time is being resolved.
     */
    private List<Runnable> penddingRunnables = new ArrayList<>();
    /**
     * Counts steps that ended in failure. Any value above zero turns the final report into code 2
     * instead of 1 and keeps editData from being marked init.
     */
    private volatile int failCount = 0;

    public DraftInitManager() {
        // The context is created from the app context and the license file; the manager built on
        // it is the only path to the SDK installs used below.
        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.init(
                AppConfig.getInstance().getContext(),
                AppConfig.getInstance().getLicFile(), 1);
        materilManager = new MSMaterilManager(nvsStreamingContext);
    }

    public void setCanceled() {
        // Only stops further tasks. A download or install already running still completes, but its
        // call to execNextRunnable returns at once.
        isCancel = true;
    }

    /**
     * Queues the init tasks for the draft's materials and starts them.
     */
    public void initDraftInfo(DraftInfo draftInfo, EditData editData) {
        // Both objects are required, because tasks read and replace parts of editData and the
        // final save writes into draftInfo.
        if (draftInfo == null || editData == null) {
            throw new RuntimeException();
        }
        // With no connection, nothing is queued or stored and code 3 is reported, so the fields
        // from any previous run stay as they were.
        if (!NetStateUtil.hasNetWorkConnection(AppConfig.getInstance().getContext())) {
            if (initCallback != null) {
                // Code 3 is delivered synchronously, inside this call.
                initCallback.initCallback(3);
            }
            return;
        }
        this.draftInfo = draftInfo;
        this.editData = editData;
        // Clearing the flag lets an instance that was cancelled run again.
        isCancel = false;
        // The worker thread must exist before execNextRunnable posts to threadHandler.
        initHandler();
        // The queueing order sets the processing order: theme, theme transition, clip transitions,
        // captions, video effects, dubbing, then stickers.
        dealTheme(editData);
        dealThemeTransition(editData);
        dealMediaTransition(editData.getMsMediaInfoList());
        dealMediaCaption(editData);
        dealVideoFx(editData.getMsMediaInfoList());
        dealDubbing(editData.getDubbingAudioList());
        dealMediaSticky(editData);
        // Starts the first task. With nothing queued, this goes straight to the report and the
        // save.
        execNextRunnable();
    }

    /**
     * Adds one task for each effect not yet init across all clips; clips without an effect list
     * are skipped.
     */
    private void dealVideoFx(List<MSMediaInfo> msMediaInfoList) {
        if (msMediaInfoList == null) {
            return;
        }
        for (MSMediaInfo info : msMediaInfoList) {
            List<TransferFxDTO> videofxList = info.getVideoFxList();
            if (videofxList != null) {
                for (TransferFxDTO transferFxDTO : videofxList) {
                    if (!transferFxDTO.isInit()) {
                        penddingRunnables.add(new VideoFxRunnable(transferFxDTO));
                    }
                }
            }
        }
    }

    private void dealDubbing(List<AduioInfo> dubbingAudioList) {

    }

    /**
     * Null entries and stickers already init add no task.
     */
    private void dealMediaSticky(EditData editData) {
        if (editData == null) {
            return;
        }
        List<StickyInfo> stickys = editData.getStickyStyleInfos();
        if (stickys == null) {
            return;
        }
        for (StickyInfo stickyInfo : stickys) {
            if (stickyInfo != null && !stickyInfo.isInit()) {
                penddingRunnables.add(new StickyInitRunnable(stickyInfo));
            }
        }
    }

    /**
     * Each caption task resolves the caption style first and then its font.
     */
    private void dealMediaCaption(EditData editData) {
        if (editData == null) {
            return;
        }
        List<CaptionstyleInfo> captions = editData.getCaptionstyleInfos();
        if (captions == null) {
            return;
        }
        for (CaptionstyleInfo captionStyleInfo : captions) {
            if (captionStyleInfo != null && !captionStyleInfo.isInit()) {
                penddingRunnables.add(new CaptionInitRunnable(captionStyleInfo));
            }
        }
    }

    /**
     * A task carries its clip, so that the resolved transition can be set back on that clip.
     */
    private void dealMediaTransition(List<MSMediaInfo> localMedias) {
        if (localMedias == null) {
            return;
        }
        for (MSMediaInfo msMediaInfo : localMedias) {
            VideoTransitionInfo videoTransitionInfo = msMediaInfo.getVideoTransitionInfo();
            if (videoTransitionInfo != null && !videoTransitionInfo.isInit()) {
                penddingRunnables.add(new VideoTransitionRunnable(msMediaInfo, videoTransitionInfo));
            }
        }
    }

    /**
     * A null clip marks this as the theme transition, which VideoTransitionRunnable writes back to
     * editData instead of to a clip.
     */
    private void dealThemeTransition(EditData editData) {
        VideoTransitionInfo themeVideoTransition = editData.getThemeVideoTransition();
        if (themeVideoTransition != null && !themeVideoTransition.isInit()) {
            penddingRunnables.add(new VideoTransitionRunnable(null, themeVideoTransition));
        }
    }

    /**
     * editData is not null-checked here, because initDraftInfo has already rejected null.
     */
    private void dealTheme(EditData editData) {
        ThemeInfo themeInfo = editData.getThemeInfo();
        if (themeInfo != null && !themeInfo.isInit()) {
            penddingRunnables.add(new ThemeInitRunnable(themeInfo));
        }
    }

    /**
     * init worker thread
     */
    private void initHandler() {
        // The thread is created once and reused by later runs of the same instance.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("draft_material_load");
            handlerThread.start();
            threadHandler = new Handler(handlerThread.getLooper());
        }
    }

    /**
     * release the taskpool handler
     */
    public void release() {
        // quitSafely stops the looper once messages already due have run; anything posted to the
        // handler after that is not run.
        if (handlerThread != null) {
            threadHandler.removeCallbacksAndMessages(0);
            handlerThread.quitSafely();
        }
    }

    /**
     * Must be set before initDraftInfo, because the no-network code, the final code and the draft
     * save are all skipped when it is null.
     */
    public void setInitCallback(IInitCallback initCallback) {
        this.initCallback = initCallback;
    }

    /**
     * Type 5 makes the license step of downloadTheme install a transition into info.
     */
    private void downloadVideoTransition(final ThemeInfo themeInfo, VideoTransitionInfo info) {
        downloadTheme(5, themeInfo, info);
    }

    /**
     * Type 2 routes the finished download to installFx.
     */
    private void downloadVideoFx(final ThemeInfo themeInfo, final TransferFxDTO transferFxDTO) {
        downloadTheme(2, themeInfo, transferFxDTO);
    }

    /**
     * Downloads the package and then the license of currentTheme. The package listener starts the
     * license request, which is why the license listener is built first. Both steps compare the
     * file's MD5 with the expected value. The step fails when the computed MD5 is empty, or when a
     * non-empty expected MD5 differs; an empty expected MD5 accepts any file. After the license,
     * themetype picks the installer (1 theme, 5 transition, 2 effect), and o is cast to the
     * matching target.
     */
    private void downloadTheme(final int themetype, final ThemeInfo currentTheme, final Object o) {
        DownLoadFile.IDownLoadListener licenseListener = new DownLoadFile.IDownLoadListener() {
            @Override
            public void start(int taskId) {

            }

            @Override
            public void progress(long currentSize, long totalSize, int taskId) {

            }

            @Override
            public void success(FileInfo fileData, int taskId) {
                // The check runs only when a path is given and the file exists; otherwise the step
                // goes on without any verification.
                String downFilePath = fileData.getDownFilePath();
                if (!TextUtils.isEmpty(downFilePath)) {
                    File file = new File(downFilePath);
                    if (file.exists()) {
                        String downMd5 = Md5Util.getMD5File(file);
                        String licenseFileMd5 = currentTheme.getLicense_file_md5();
                        // Example: an empty expected MD5 with a non-empty computed MD5 passes; an
                        // expected MD5 that differs from the computed one fails the task.
                        if (TextUtils.isEmpty(downMd5) || (!TextUtils.isEmpty(licenseFileMd5) && !downMd5.equals(licenseFileMd5))) {
                            failExecNextRunnable();
                            return;
                        }
                    }
                }

                // The material record is saved with both paths before the install, so later
                // lookups find it among the downloaded materials.
                currentTheme.setLicenseFilePath(fileData.getDownFilePath());
                DBMaterialFileHelper.getInstance().insertMaterial(currentTheme);
                // Callers pass only 1, 5 or 2, and each branch ends by advancing the queue from
                // the worker thread.
                if (themetype == 1) {
                    installTheme(currentTheme);
                } else if (themetype == 5) {
                    installTransion(currentTheme, ((VideoTransitionInfo) o));
                } else if (themetype == 2) {
                    installFx(currentTheme, ((TransferFxDTO) o));
                }

            }

            @Override
            public void fail(String error, int taskId) {
                // A failed license download ends the task as a failure and starts the next task.
                failExecNextRunnable();
            }

            @Override
            public void stop(int taskId) {
            }
        };
        DownLoadFile.IDownLoadListener packageListener = new DownLoadFile.IDownLoadListener() {
            @Override
            public void start(int taskId) {

            }

            @Override
            public void progress(long currentSize, long totalSize, int taskId) {

            }

            @Override
            public void success(FileInfo fileData, int taskId) {
                String downFilePath = fileData.getDownFilePath();
                if (!TextUtils.isEmpty(downFilePath)) {
                    File file = new File(downFilePath);
                    if (file.exists()) {
                        String downMd5 = Md5Util.getMD5File(file);
                        String packageMd5 = currentTheme.getPackage_md5();
                        if (TextUtils.isEmpty(downMd5) || (!TextUtils.isEmpty(packageMd5) && !downMd5.equals(packageMd5))) {
                            failExecNextRunnable();
                            return;
                        }
                    }
                }

                // The package path is kept on currentTheme before the license request, so the
                // install step can read both paths.
                currentTheme.setFilePath(fileData.getDownFilePath());
                DownLoadFile.getInstance().downLoadFile(currentTheme.getLicenseFileUrl(), licenseListener);
            }

            @Override
            public void fail(String error, int taskId) {
                failExecNextRunnable();
            }

            @Override
            public void stop(int taskId) {
            }
        };
        // Start of the chain. Each outcome ends in an install or in a failure call that advances
        // the queue.
        DownLoadFile.getInstance().downLoadFile(currentTheme.getPackageUrl(), packageListener);
    }

    /**
     * install videofx
     */
    private void installFx(final ThemeInfo currentTheme, final TransferFxDTO transferFxDTO) {
        // The install runs on the worker thread. On success the effect DTO is marked init and
        // given the installed package and license paths, then the queue advances.
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                Object object = materilManager.installVideofx(currentTheme.getFilePath(),
                        currentTheme.getLicenseFilePath());
                if (object.toString() != null) {
                    transferFxDTO.setInit(true);
                    transferFxDTO.setVideofxLicensePath(currentTheme.getLicenseFilePath());
                    transferFxDTO.setVideofxPath(currentTheme.getFilePath());
                    execNextRunnable();
                } else {
                    failExecNextRunnable();
                }
            }
        });
    }

    /**
     * install video transition
     */
    private void installTransion(final ThemeInfo currentTheme, final VideoTransitionInfo videoTransitionInfo) {
        // Marks the transition object that the task put on the clip or theme, and stores the
        // package path on it, so the saved draft refers to the installed file.
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                Object object = materilManager.installVideotransition(currentTheme.getFilePath(),
                        currentTheme.getLicenseFilePath());
                if (object.toString() != null) {
                    videoTransitionInfo.setInit(true);
                    videoTransitionInfo.setFilepath(currentTheme.getFilePath());
                    execNextRunnable();
                } else {
                    failExecNextRunnable();
                }
            }
        });
    }

    /**
     * Used both for themes already on disk and after downloadTheme. It marks the ThemeInfo that
     * ThemeInitRunnable set on editData.
     */
    private void installTheme(final ThemeInfo currentTheme) {
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                Object object = materilManager.installTheme(currentTheme.getFilePath(),
                        currentTheme.getLicenseFilePath());
                if (object.toString() != null) {
                    currentTheme.setInit(true);
                    execNextRunnable();
                } else {
                    failExecNextRunnable();
                }
            }
        });
    }

    /**
     * Every failed step goes through here, so the count is raised before the next task starts.
     */
    private void failExecNextRunnable() {
        failCount++;
        execNextRunnable();
    }

    /**
     * The central step of the queue, called after each task ends, from whichever thread finished
     * that step.
     */
    private void execNextRunnable() {
        if(isCancel){
            return;
        }
        if (penddingRunnables.size() > 0) {
            // Removing index 0 keeps tasks in the order they were added.
            Runnable runnable = penddingRunnables.remove(0);
            threadHandler.post(runnable);
        } else {
            if (initCallback != null) {
                // Example: three tasks with one download failure leave failCount at 1, so code 2
                // is reported and editData stays not init; the data is still saved.
                if (failCount > 0) {
                    initCallback.initCallback(2);
                } else {
                    initCallback.initCallback(1);
                    editData.setInit(true);
                }
                // The edit data is serialised after the callback, carrying the paths and init
                // flags the tasks wrote, and is stored in the draft record.
                String saveEditData = MSJsonUtils.toJson(DraftChangedUtil.saveEditDataSetVersion(editData));
                draftInfo.setData(saveEditData);
                DBDraftHelper.getInstance().updateDraftData(draftInfo);
            }
        }
    }

    /**
     * Bundled effects are searched before downloaded ones of type 2. The first id match wins, and
     * null means the task must ask the server.
     */
    private static ThemeInfo checkLocalVideoFx(String fxId) {
        List<ThemeInfo> themVideoFxs = StickyPagerController.changeLocalToTheme
                (MSLocalMaterilManager.getInstance().getData().getVideofxs());
        ThemeInfo info;
        if ((info = checkLocalItem(fxId, themVideoFxs)) != null) {
            return info;
        }

        List<ThemeInfo> downLoadedVideoFx = DBMaterialFileHelper.getInstance().getDownLoadedMaterials
                (2);
        if ((info = checkLocalItem(fxId, downLoadedVideoFx)) != null) {
            return info;
        }
        return null;
    }

    /**
     * The same search for transitions: the bundled list, then downloaded materials of type 5.
     */
    private static ThemeInfo checkLocalTransion(String transionId) {
        ThemeInfo info;
        List<ThemeInfo> themeTransions = StickyPagerController.changeLocalToTheme
                (MSLocalMaterilManager.getInstance().getData().getVideotransitions());
        if ((info = checkLocalItem(transionId, themeTransions)) != null) {
            return info;
        }
        List<ThemeInfo> downLoadedTransition = DBMaterialFileHelper.getInstance().getDownLoadedMaterials
                (5);
        if ((info = checkLocalItem(transionId, downLoadedTransition)) != null) {
            return info;
        }
        return null;
    }

    /**
     * The same search for themes: bundled themes, then downloaded materials of type 1.
     */
    private static ThemeInfo checkLocalTheme(String mThemeId) {
        ThemeInfo info;
        List<ThemeInfo> tThemes = StickyPagerController.changeLocalToTheme
                (MSLocalMaterilManager.getInstance().getData().getThemes());
        if ((info = checkLocalItem(mThemeId, tThemes)) != null) {
            return info;
        }
        List<ThemeInfo> downLoadedThemes = DBMaterialFileHelper.getInstance().getDownLoadedMaterials
                (1);
        if ((info = checkLocalItem(mThemeId, downLoadedThemes)) != null) {
            return info;
        }
        return null;
    }

    /**
     * Linear search by id. A null id or a null list gives null, and with duplicate ids the first
     * entry is returned.
     */
    private static ThemeInfo checkLocalItem(String id, List<ThemeInfo> list) {
        if (list != null) {
            for (ThemeInfo info : list) {
                if (id != null && id.equals(info.getId())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Extracts the font archive on the shared thread pool, not on the worker thread. It then
     * stores the font path on the caption style and marks the style init. An existing font.ttf is
     * reused. Paths starting with font/ are read from assets and extracted under external storage;
     * other paths are extracted next to the archive. The style is marked init even when no font
     * was found, in which case the path is null.
     */
    public void unzipFontStyle(final ThemeInfo mCaptionFont, final CaptionstyleInfo captionstyleInfo) {
        if (mCaptionFont == null) {
            return;
        }
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                File fontTtfZipFile = new File(mCaptionFont.getFilePath());
                String fontTtfPath = null;
                // Example: a file path of /a/b/f.zip gives the release folder /a/b/release/. The
                // font is looked for there, under the archive name from ZipUtil, then the font id,
                // then font.ttf.
                String releasePath = fontTtfZipFile.getParent() + "/release/";
                File fontTtfFile = new File(releasePath + ZipUtil.getFileName(mCaptionFont.getFilePath()) + "/" + mCaptionFont.getId() + "/font.ttf");
                //加载本地资源
                if (mCaptionFont.getFilePath().startsWith("font/")) {
                    // For an asset path such as font/f.zip the parent is font, so the release
                    // folder is the external storage root plus /font/release/ and the archive
                    // name.
                    String assetReleasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + (fontTtfZipFile.getParent() + "/release/");
                    releasePath = assetReleasePath + ZipUtil.getFileName(mCaptionFont.getFilePath());
                    fontTtfFile = new File(assetReleasePath + ZipUtil.getFileName(mCaptionFont.getFilePath()) + "/" + mCaptionFont.getId() + "/font.ttf");
                }
                // A previous extraction is reused, so the archive is not unpacked again.
                if (fontTtfFile.exists() && fontTtfFile.isFile()) {
                    fontTtfPath = fontTtfFile.getAbsolutePath();
                } else {
                    // Only .zip archives are extracted; any other path leaves the font path null.
                    if (mCaptionFont.getFilePath().endsWith(".zip")) {
                        try {
                            if (mCaptionFont.getFilePath().startsWith("font/")) {
                                ZipUtil.unZipAsset(mCaptionFont.getFilePath(), releasePath);
                            } else {
                                ZipUtil.unzip(mCaptionFont.getFilePath(), releasePath);
                            }
                            fontTtfPath = fontTtfFile.getAbsolutePath();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                captionstyleInfo.setFontFilePath(fontTtfPath);
                captionstyleInfo.setInit(true);
            }
        });
    }

    /**
     * Last step of a caption task. Every branch ends by advancing the queue, either directly or
     * through the download or lookup callbacks.
     */
    private void checkCaptionFont(final String fontid, final CaptionstyleInfo captionstyleInfo) {
        // A caption without a font finishes at once and counts as a success.
        if (TextUtils.isEmpty(fontid)) {
            captionstyleInfo.setInit(true);
            execNextRunnable();
            return;
        }
        ThemeInfo info = checkLocalCaptionFont(fontid);
        // A found font is first reset to not init, and set back to init only when its file is on
        // disk.
        if (info != null) {
            info.setInit(false);
            // A local font with a file path is extracted in the background, while the queue moves
            // on without waiting for it.
            if (info.getFilePath() != null) {
                info.setInit(true);
                unzipFontStyle(info, captionstyleInfo);
                execNextRunnable();
            } else {
                downloadCaptionFont(info, captionstyleInfo);
            }
        } else {
            // Not known locally: the server is asked for the material by id and the first result
            // is downloaded. An empty or failed answer fails the task.
            final Map<String, Object> params = new HashMap<>();
            String userId = UserInfo.getUser().getUserId();
            params.put("userId", userId);
            params.put("ids", fontid);
            MSHttpClient.getHttp("/materialinfonew/?command=getMaterialListByIds&lang=zh_CN", params, ThemeResp.class, new IUICallBack<ThemeResp>() {
                @Override
                public void onSuccessUIThread(ThemeResp localThemeResp, int tag) {
                    if (localThemeResp != null) {
                        if (localThemeResp.getList() != null && localThemeResp.getList().size() > 0) {
                            List<ThemeInfo> localThemeInfos = localThemeResp.getList();
                            // Only the first material in the answer is used.
                            ThemeInfo info = localThemeInfos.get(0);
                            info.setInit(false);
                            downloadCaptionFont(info, captionstyleInfo);
                        } else {
                            failExecNextRunnable();
                        }
                    } else {
                        failExecNextRunnable();
                    }
                }

                @Override
                public void onFailUIThread(String message, int requestCode, int tag) {
                    failExecNextRunnable();
                }
            });
        }
    }

    /**
     * Fonts have a single package download and no license. On success the record is saved as type
     * 6, extraction starts, and the queue advances without waiting for it.
     */
    private void downloadCaptionFont(final ThemeInfo currentCaptionFont, final CaptionstyleInfo captionstyleInfo) {
        DownLoadFile.IDownLoadListener packageListener = new DownLoadFile.IDownLoadListener() {
            @Override
            public void start(int taskId) {

            }

            @Override
            public void progress(long currentSize, long totalSize, int taskId) {

            }

            @Override
            public void success(FileInfo fileData, int taskId) {
                String downFilePath = fileData.getDownFilePath();
                if (!TextUtils.isEmpty(downFilePath)) {
                    File file = new File(downFilePath);
                    if (file.exists()) {
                        String downMd5 = Md5Util.getMD5File(file);
                        String packageMd5 = currentCaptionFont.getPackage_md5();
                        // The same MD5 rule as the other downloads: an empty computed MD5, or a
                        // mismatch with a non-empty expected value, fails the task.
                        if (TextUtils.isEmpty(downMd5) || (!TextUtils.isEmpty(packageMd5) && !downMd5.equals(packageMd5))) {
                            failExecNextRunnable();
                            return;
                        }
                    }
                }

                currentCaptionFont.setFilePath(fileData.getDownFilePath());
                currentCaptionFont.setType(6);
                DBMaterialFileHelper.getInstance().insertMaterial(currentCaptionFont);
                unzipFontStyle(currentCaptionFont, captionstyleInfo);
                execNextRunnable();
            }

            @Override
            public void fail(String error, int taskId) {
                failExecNextRunnable();
            }

            @Override
            public void stop(int taskId) {

            }
        };

        DownLoadFile.getInstance().downLoadFile(currentCaptionFont.getPackageUrl(), packageListener);
    }

    /**
     * First step of a caption task. Problems finding, licensing or installing the style fall back
     * to the font step, so the font can still load. A failed package download or an MD5 mismatch
     * ends the task as a failure.
     */
    private void checkCaptionStyle(final String captionStyleId, final CaptionstyleInfo captionstyleInfo) {
        if (TextUtils.isEmpty(captionStyleId)) {
            checkCaptionFont(captionstyleInfo.getFontId(), captionstyleInfo);
            return;
        }
        ThemeInfo info = checkLocalCaptionStyle(captionStyleId);
        // The found style is reset to not init; installCaption sets it back on success.
        if (info != null) {
            info.setInit(false);
            // A local style with a file path is installed as it is, without downloading a license.
            if (info.getFilePath() != null) {
                captionstyleInfo.setCaptionInfo(info);
                installCaption(captionstyleInfo);
            } else {
                downloadCaptionStyle(info, captionstyleInfo);
            }
        } else {
            final Map<String, Object> params = new HashMap<>();
            String userId = UserInfo.getUser().getUserId();
            params.put("userId", userId);
            params.put("ids", captionStyleId);
            // The same server lookup as for fonts, but any miss falls back to the font step
            // instead of failing.
            MSHttpClient.getHttp("/materialinfonew/?command=getMaterialListByIds&lang=zh_CN", params, ThemeResp.class, new IUICallBack<ThemeResp>() {
                @Override
                public void onSuccessUIThread(ThemeResp localThemeResp, int tag) {
                    if (localThemeResp != null) {
                        if (localThemeResp.getList() != null && localThemeResp.getList().size() > 0) {
                            List<ThemeInfo> localThemeInfos = localThemeResp.getList();
                            ThemeInfo info = localThemeInfos.get(0);
                            info.setInit(false);
                            downloadCaptionStyle(info, captionstyleInfo);
                        } else {
                            // No style on the server: the task continues with the font alone.
                            checkCaptionFont(captionstyleInfo.getFontId(), captionstyleInfo);
                        }
                    } else {
                        checkCaptionFont(captionstyleInfo.getFontId(), captionstyleInfo);
                    }
                }

                @Override
                public void onFailUIThread(String message, int requestCode, int tag) {
                    // A failed request also falls back to the font.
                    checkCaptionFont(captionstyleInfo.getFontId(), captionstyleInfo);
                }
            });
        }
    }

    /**
     * Package then license, as in downloadTheme. After the license, the style is saved as type 3
     * and set on the caption before the install.
     */
    private void downloadCaptionStyle(final ThemeInfo currentCaption, final CaptionstyleInfo captionstyleInfo) {
        DownLoadFile.IDownLoadListener licenseListener = new DownLoadFile.IDownLoadListener() {
            @Override
            public void start(int taskId) {

            }

            @Override
            public void progress(long currentSize, long totalSize, int taskId) {

            }

            @Override
            public void success(FileInfo fileData, int taskId) {
                String downFilePath = fileData.getDownFilePath();
                if (!TextUtils.isEmpty(downFilePath)) {
                    File file = new File(downFilePath);
                    if (file.exists()) {
                        String downMd5 = Md5Util.getMD5File(file);
                        String licenseFileMd5 = currentCaption.getLicense_file_md5();
                        if (TextUtils.isEmpty(downMd5) || (!TextUtils.isEmpty(licenseFileMd5) && !downMd5.equals(licenseFileMd5))) {
                            failExecNextRunnable();
                            return;
                        }
                    }
                }

                currentCaption.setLicenseFilePath(fileData.getDownFilePath());
                captionstyleInfo.setCaptionInfo(currentCaption);
                currentCaption.setType(3);
                DBMaterialFileHelper.getInstance().insertMaterial(currentCaption);
                installCaption(captionstyleInfo);
            }

            @Override
            public void fail(String error, int taskId) {
                // A failed license download does not count as a failure; the task goes on to the
                // font.
                checkCaptionFont(captionstyleInfo.getFontId(), captionstyleInfo);
            }

            @Override
            public void stop(int taskId) {
            }
        };
        DownLoadFile.IDownLoadListener packageListener = new DownLoadFile.IDownLoadListener() {
            @Override
            public void start(int taskId) {

            }

            @Override
            public void progress(long currentSize, long totalSize, int taskId) {

            }

            @Override
            public void success(FileInfo fileData, int taskId) {
                String downFilePath = fileData.getDownFilePath();
                if (!TextUtils.isEmpty(downFilePath)) {
                    File file = new File(downFilePath);
                    if (file.exists()) {
                        String downMd5 = Md5Util.getMD5File(file);
                        String packageMd5 = currentCaption.getPackage_md5();
                        if (TextUtils.isEmpty(downMd5) || (!TextUtils.isEmpty(packageMd5) && !downMd5.equals(packageMd5))) {
                            failExecNextRunnable();
                            return;
                        }
                    }
                }
                currentCaption.setFilePath(fileData.getDownFilePath());
                // The license request is made only after the package passed its check.
                DownLoadFile.getInstance().downLoadFile(currentCaption.getLicenseFileUrl(), licenseListener);
            }

            @Override
            public void fail(String error, int taskId) {
                failExecNextRunnable();
            }

            @Override
            public void stop(int taskId) {

            }
        };
        DownLoadFile.getInstance().downLoadFile(currentCaption.getPackageUrl(), packageListener);

    }

    /**
     * Bundled caption styles, then downloaded materials of type 3.
     */
    private static ThemeInfo checkLocalCaptionStyle(String captionStyleId) {
        ThemeInfo info;
        List<ThemeInfo> captionstyles = StickyPagerController.changeLocalToTheme
                (MSLocalMaterilManager.getInstance().getData().getCaptionstyles());
        if ((info = checkLocalItem(captionStyleId, captionstyles)) != null) {
            return info;
        }
        List<ThemeInfo> downLoadedCaptionStyles = DBMaterialFileHelper.getInstance().getDownLoadedMaterials
                (3);
        if ((info = checkLocalItem(captionStyleId, downLoadedCaptionStyles)) != null) {
            return info;
        }
        return null;
    }

    /**
     * Bundled fonts, then downloaded materials of type 6.
     */
    private static ThemeInfo checkLocalCaptionFont(String fontid) {
        ThemeInfo info;
        List<ThemeInfo> captionFonts = StickyPagerController.changeLocalToTheme
                (MSLocalMaterilManager.getInstance().getData().getFonts());
        if ((info = checkLocalItem(fontid, captionFonts)) != null) {
            return info;
        }
        List<ThemeInfo> downLoadedCaptions = DBMaterialFileHelper.getInstance().getDownLoadedMaterials
                (6);
        if ((info = checkLocalItem(fontid, downLoadedCaptions)) != null) {
            return info;
        }
        return null;
    }

    /**
     * Reads the style set by checkCaptionStyle or downloadCaptionStyle, so setCaptionInfo must run
     * before this.
     */
    private void installCaption(final CaptionstyleInfo captionstyleInfo) {
        final ThemeInfo currentCaption = captionstyleInfo.getCaptionInfo();
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                Object object = materilManager.installCaption(currentCaption.getFilePath(),
                        currentCaption.getLicenseFilePath());
                // Both outcomes continue with the font; only success marks the style init.
                if (object.toString() != null) {
                    currentCaption.setInit(true);
                    checkCaptionFont(captionstyleInfo.getFontId(), captionstyleInfo);
                } else {
                    checkCaptionFont(captionstyleInfo.getFontId(), captionstyleInfo);
                }
            }
        });
    }

    /**
     * The install result decides whether the sticker task succeeds or fails, and the task ends
     * here either way.
     */
    private void installSticky(final ThemeInfo currentSticky) {
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                Object object = materilManager.installAnimatedsticker(currentSticky.getFilePath(),
                        currentSticky.getLicenseFilePath());
                if (object.toString() != null) {
                    currentSticky.setInit(true);
                    execNextRunnable();
                } else {
                    failExecNextRunnable();
                }
            }
        });
    }

    /**
     * Custom stickers are searched in the bundled custom list and then in downloaded materials of
     * type 8, and a match is linked to the current draft. Other stickers use the bundled list and
     * then type 4. Returns null when nothing matches.
     */
    private ThemeInfo checkLocalSticky(StickyInfo stickyInfo) {
        String stickyId = stickyInfo.getSticky_id();
        if (stickyInfo.isCustom()) {
            ThemeInfo resultInfo;
            List<ThemeInfo> customAnimatedstickers = StickyPagerController.changeLocalToTheme
                    (MSLocalMaterilManager.getInstance().getData().getCustomanimatedstickers());
            if ((resultInfo = checkLocalItem(stickyId, customAnimatedstickers)) != null) {
                saveCustomDraft(stickyInfo, stickyId, resultInfo);
                return resultInfo;
            }
            List<ThemeInfo> downloadCustomAnimatedstickers = DBMaterialFileHelper.getInstance().getDownLoadedMaterials
                    (8);
            if ((resultInfo = checkLocalItem(stickyId, downloadCustomAnimatedstickers)) != null) {
                saveCustomDraft(stickyInfo, stickyId, resultInfo);
            }
            // Null here when neither source matched.
            return resultInfo;
        } else {
            ThemeInfo resultInfo;
            List<ThemeInfo> animatedstickers = StickyPagerController.changeLocalToTheme
                    (MSLocalMaterilManager.getInstance().getData().getAnimatedstickers());
            if ((resultInfo = checkLocalItem(stickyId, animatedstickers)) != null) {
                return resultInfo;
            }
            List<ThemeInfo> downLoadedStickers = DBMaterialFileHelper.getInstance().getDownLoadedMaterials
                    (4);
            resultInfo = checkLocalItem(stickyId, downLoadedStickers);
            return resultInfo;
        }
    }

    /**
     * Links a custom sticker to the draft only when it is absent from the custom sticker table and
     * no link for this id and draft exists yet, so repeated runs add no duplicates.
     */
    private void saveCustomDraft(StickyInfo stickyInfo, String stickyId, ThemeInfo localTheme) {
        localTheme.setCustom(true);
        List<ThemeInfo> allCustomList = DBStickyHelper.getInstance().getCustomSticky();
        ThemeInfo info = checkLocalItem(stickyId, allCustomList);
        if (info == null) {
            List<ThemeInfo> stickerByDraftId = DBStickyHelper.getInstance().
                    getCustomStickyByDraftId(stickyId, draftInfo.getId());

            if (stickerByDraftId == null || stickerByDraftId.size() == 0) {
                DBStickyHelper.getInstance().insertCustomDraftSticky(stickyId,
                        stickyInfo.getStickyPath(), draftInfo.getId());
            }
        }
    }

    /**
     * Package then license, under the MD5 rule of the other downloads; success on the license
     * saves the record and installs the sticker.
     */
    private void downloadSticky(final ThemeInfo currentSticky) {
        DownLoadFile.IDownLoadListener licenseListener = new DownLoadFile.IDownLoadListener() {
            @Override
            public void start(int taskId) {

            }

            @Override
            public void progress(long currentSize, long totalSize, int taskId) {

            }

            @Override
            public void success(FileInfo fileData, int taskId) {
                String downFilePath = fileData.getDownFilePath();
                if (!TextUtils.isEmpty(downFilePath)) {
                    File file = new File(downFilePath);
                    if (file.exists()) {
                        String downMd5 = Md5Util.getMD5File(file);
                        String licenseFileMd5 = currentSticky.getLicense_file_md5();
                        if (TextUtils.isEmpty(downMd5) || (!TextUtils.isEmpty(licenseFileMd5) && !downMd5.equals(licenseFileMd5))) {
                            failExecNextRunnable();
                            return;
                        }
                    }
                }

                currentSticky.setLicenseFilePath(fileData.getDownFilePath());
                // Custom stickers are saved as type 8 and linked to the draft with the cover URL,
                // which StickyInitRunnable sets to the sticker's path for custom stickers from the
                // server. Other stickers are saved as type 4.
                if (currentSticky.isCustom()) {
                    currentSticky.setType(8);
                    DBMaterialFileHelper.getInstance().insertMaterial(currentSticky);
                    DBStickyHelper.getInstance().insertCustomDraftSticky(currentSticky.getId(),
                            currentSticky.getCoverUrl(), draftInfo.getId());
                    installSticky(currentSticky);
                } else {
                    currentSticky.setType(4);
                    DBMaterialFileHelper.getInstance().insertMaterial(currentSticky);
                    installSticky(currentSticky);
                }
            }

            @Override
            public void fail(String error, int taskId) {
                failExecNextRunnable();
            }

            @Override
            public void stop(int taskId) {
            }
        };
        DownLoadFile.IDownLoadListener packageListener = new DownLoadFile.IDownLoadListener() {
            @Override
            public void start(int taskId) {

            }

            @Override
            public void progress(long currentSize, long totalSize, int taskId) {

            }

            @Override
            public void success(FileInfo fileData, int taskId) {
                String downFilePath = fileData.getDownFilePath();
                if (!TextUtils.isEmpty(downFilePath)) {
                    File file = new File(downFilePath);
                    if (file.exists()) {
                        String downMd5 = Md5Util.getMD5File(file);
                        String packageMd5 = currentSticky.getPackage_md5();
                        if (TextUtils.isEmpty(downMd5) || (!TextUtils.isEmpty(packageMd5) && !downMd5.equals(packageMd5))) {
                            failExecNextRunnable();
                            return;
                        }
                    }
                }
                currentSticky.setFilePath(fileData.getDownFilePath());
                DownLoadFile.getInstance().downLoadFile(currentSticky.getLicenseFileUrl(), licenseListener);
            }

            @Override
            public void fail(String error, int taskId) {
                failExecNextRunnable();
            }

            @Override
            public void stop(int taskId) {
            }
        };

        DownLoadFile.getInstance().downLoadFile(currentSticky.getPackageUrl(), packageListener);

    }

    /**
     * Task for the theme. The resolved ThemeInfo replaces the one in editData, so the saved draft
     * carries its paths and init state.
     */
    private class ThemeInitRunnable implements Runnable {
        private ThemeInfo themeInfo;

        private ThemeInitRunnable(ThemeInfo themeInfo) {
            this.themeInfo = themeInfo;
        }

        @Override
        public void run() {
            ThemeInfo info = checkLocalTheme(themeInfo.getId());
            if (info != null) {
                info.setInit(false);
                editData.setThemeInfo(info);
                // A theme on disk is installed directly; otherwise it is downloaded as type 1,
                // which installs it afterwards.
                if (info.getFilePath() != null) {
                    installTheme(info);
                } else {
                    info.setType(1);
                    downloadTheme(1, info, null);
                }
            } else {
                // Not found locally: the server is asked by id and the first result is used. An
                // empty or failed answer fails the task.
                final Map<String, Object> params = new HashMap<>();
                String userId = UserInfo.getUser().getUserId();
                params.put("userId", userId);
                params.put("ids", themeInfo.getId());
                MSHttpClient.getHttp("/materialinfonew/?command=getMaterialListByIds&lang=zh_CN", params, ThemeResp.class, new IUICallBack<ThemeResp>() {
                    @Override
                    public void onSuccessUIThread(ThemeResp localThemeResp, int tag) {
                        if (localThemeResp != null) {
                            if (localThemeResp.getList() != null && localThemeResp.getList().size() > 0) {
                                List<ThemeInfo> localThemeInfos = localThemeResp.getList();
                                ThemeInfo info = localThemeInfos.get(0);
                                info.setInit(false);
                                info.setType(1);
                                editData.setThemeInfo(info);
                                downloadTheme(1, info, null);
                            } else {
                                failExecNextRunnable();
                            }
                        } else {
                            failExecNextRunnable();
                        }
                    }

                    @Override
                    public void onFailUIThread(String message, int requestCode, int tag) {
                        failExecNextRunnable();
                    }
                });
            }
        }
    }

    /**
     * Task for one clip transition or, with a null clip, for the theme transition.
     */
    private class VideoTransitionRunnable implements Runnable {
        private VideoTransitionInfo videoTranstionInfo;
        private MSMediaInfo msMediaInfo;

        private VideoTransitionRunnable(MSMediaInfo msMediaInfo, VideoTransitionInfo info) {
            this.videoTranstionInfo = info;
            this.msMediaInfo = msMediaInfo;
        }

        @Override
        public void run() {
            final String transionId = videoTranstionInfo.getId();
            // No id means no transition, which counts as done.
            if (TextUtils.isEmpty(transionId)) {
                videoTranstionInfo.setInit(true);
                execNextRunnable();
                return;
            }

            ThemeInfo info = checkLocalTransion(transionId);
            // info is reset to not init, and set to init again only when its file is already on
            // disk.
            if (info != null) {
                info.setInit(false);

                // A new VideoTransitionInfo of type 2 replaces the old one on the clip or theme.
                // The install or download marks this new object init.
                final VideoTransitionInfo newVideoTransitionInfo = new VideoTransitionInfo();
                newVideoTransitionInfo.setId(info.getId());
                newVideoTransitionInfo.setFilepath(info.getFilePath());
                newVideoTransitionInfo.setType(2);
                newVideoTransitionInfo.setCoverUrl(info.getCoverUrl());
                // The file path copied from info decides between installing now and downloading
                // first.
                if (newVideoTransitionInfo.getFilepath() != null) {
                    info.setInit(true);
                    if (msMediaInfo != null) {
                        msMediaInfo.setVideoTransitionInfo(newVideoTransitionInfo);
                    } else {
                        editData.setThemeVideoTransition(newVideoTransitionInfo);
                    }
                    installTransion(info, newVideoTransitionInfo);
                } else {

                    if (msMediaInfo != null) {
                        msMediaInfo.setVideoTransitionInfo(newVideoTransitionInfo);
                    } else {
                        editData.setThemeVideoTransition(newVideoTransitionInfo);
                    }
                    info.setType(5);
                    downloadVideoTransition(info, newVideoTransitionInfo);
                }
            } else {
                // Server lookup as in the other tasks. The new transition object is attached
                // before the download, so it is in place when the install marks it.
                final Map<String, Object> params = new HashMap<>();
                String userId = UserInfo.getUser().getUserId();
                params.put("userId", userId);
                params.put("ids", transionId);
                MSHttpClient.getHttp("/materialinfonew/?command=getMaterialListByIds&lang=zh_CN", params, ThemeResp.class, new IUICallBack<ThemeResp>() {
                    @Override
                    public void onSuccessUIThread(ThemeResp localThemeResp, int tag) {
                        if (localThemeResp != null) {
                            if (localThemeResp.getList() != null && localThemeResp.getList().size() > 0) {
                                List<ThemeInfo> localThemeInfos = localThemeResp.getList();
                                ThemeInfo info = localThemeInfos.get(0);
                                info.setType(5);
                                VideoTransitionInfo newVideoTransitionInfo = new VideoTransitionInfo();
                                newVideoTransitionInfo.setId(info.getId());
                                newVideoTransitionInfo.setFilepath(info.getFilePath());
                                newVideoTransitionInfo.setCoverUrl(info.getCoverUrl());
                                newVideoTransitionInfo.setType(2);
                                newVideoTransitionInfo.setInit(false);
                                if (msMediaInfo != null) {
                                    msMediaInfo.setVideoTransitionInfo(newVideoTransitionInfo);
                                } else {
                                    editData.setThemeVideoTransition(newVideoTransitionInfo);
                                }

                                downloadVideoTransition(info, newVideoTransitionInfo);
                            } else {
                                failExecNextRunnable();
                            }
                        } else {
                            failExecNextRunnable();
                        }
                    }

                    @Override
                    public void onFailUIThread(String message, int requestCode, int tag) {
                        failExecNextRunnable();
                    }
                });
            }
        }
    }

    /**
     * Task for one video effect, looked up by its package id.
     */
    private class VideoFxRunnable implements Runnable {
        private TransferFxDTO transferFxDTO;

        private VideoFxRunnable(TransferFxDTO transferFxDTO) {
            this.transferFxDTO = transferFxDTO;
        }

        @Override
        public void run() {
            ThemeInfo info = checkLocalVideoFx(transferFxDTO.getFxPackageId());
            if (info != null) {
                info.setInit(false);
                // Paths are copied before the install. When info has no file path these are null
                // until installFx sets them after the download.
                transferFxDTO.setVideofxPath(info.getFilePath());
                transferFxDTO.setVideofxLicensePath(info.getLicenseFilePath());
                if (info.getFilePath() != null) {
                    installFx(info, transferFxDTO);
                } else {
                    info.setType(2);
                    downloadVideoFx(info, transferFxDTO);
                }
            } else {
                final Map<String, Object> params = new HashMap<>();
                String userId = UserInfo.getUser().getUserId();
                params.put("userId", userId);
                params.put("ids", transferFxDTO.getFxPackageId());
                // The server result is downloaded as type 2; any miss or failed request fails the
                // task.
                MSHttpClient.getHttp("/materialinfonew/?command=getMaterialListByIds&lang=zh_CN", params, ThemeResp.class, new IUICallBack<ThemeResp>() {
                    @Override
                    public void onSuccessUIThread(ThemeResp localThemeResp, int tag) {
                        if (localThemeResp != null) {
                            if (localThemeResp.getList() != null && localThemeResp.getList().size() > 0) {
                                List<ThemeInfo> localThemeInfos = localThemeResp.getList();
                                ThemeInfo info = localThemeInfos.get(0);
                                info.setType(2);
                                downloadVideoFx(info, transferFxDTO);
                            } else {
                                failExecNextRunnable();
                            }
                        } else {
                            failExecNextRunnable();
                        }
                    }

                    @Override
                    public void onFailUIThread(String message, int requestCode, int tag) {
                        failExecNextRunnable();
                    }
                });
            }
        }
    }

    /**
     * Task for one animated sticker. Custom and regular stickers differ only in their lookup
     * sources and in how the record is saved.
     */
    private class StickyInitRunnable implements Runnable {
        private StickyInfo stickyInfo;

        private StickyInitRunnable(StickyInfo stickyInfo) {
            this.stickyInfo = stickyInfo;
        }

        @Override
        public void run() {
            // The lookup may already link a custom sticker to the draft.
            ThemeInfo info = checkLocalSticky(stickyInfo);
            if (info != null) {
                info.setInit(false);
                if (info.getFilePath() != null) {
                    info.setInit(true);
                    // installSticky moves on to the next task when it is done
                    installSticky(info);
                } else {
                    downloadSticky(info);
                }
            } else {
                final Map<String, Object> params = new HashMap<>();
                String userId = UserInfo.getUser().getUserId();
                params.put("userId", userId);
                params.put("ids", stickyInfo.getSticky_id());
                // Server lookup for a sticker not known locally; any miss fails the task.
                MSHttpClient.getHttp("/materialinfonew/?command=getMaterialListByIds&lang=zh_CN", params, ThemeResp.class, new IUICallBack<ThemeResp>() {
                    @Override
                    public void onSuccessUIThread(ThemeResp localThemeResp, int tag) {
                        if (localThemeResp != null) {
                            if (localThemeResp.getList() != null && localThemeResp.getList().size() > 0) {
                                List<ThemeInfo> localThemeInfos = localThemeResp.getList();
                                ThemeInfo info = localThemeInfos.get(0);
                                info.setInit(false);
                                // The custom flag is copied, and for custom stickers so is the
                                // sticker path as the cover, so that downloadSticky saves and
                                // links the sticker correctly.
                                info.setCustom(stickyInfo.isCustom());
                                if (stickyInfo.isCustom()) {
                                    info.setCoverUrl(stickyInfo.getStickyPath());
                                }
                                downloadSticky(info);
                            } else {
                                failExecNextRunnable();
                            }
                        } else {
                            failExecNextRunnable();
                        }
                    }

                    @Override
                    public void onFailUIThread(String message, int requestCode, int tag) {
                        failExecNextRunnable();
                    }
                });
            }
        }
    }

    /**
     * Task for one caption: with no style id it goes straight to the font, otherwise the style
     * comes first and the font after.
     */
    private class CaptionInitRunnable implements Runnable {
        private CaptionstyleInfo captionstyleInfo;

        private CaptionInitRunnable(CaptionstyleInfo captionstyleInfo) {
            this.captionstyleInfo = captionstyleInfo;
        }

        @Override
        public void run() {
            final String captionStyleId = captionstyleInfo.getCaptionStyleId();
            if (TextUtils.isEmpty(captionStyleId)) {
                final String fontId = captionstyleInfo.getFontId();
                checkCaptionFont(fontId, captionstyleInfo);
                return;
            }
            checkCaptionStyle(captionStyleId, captionstyleInfo);
        }
    }

}
