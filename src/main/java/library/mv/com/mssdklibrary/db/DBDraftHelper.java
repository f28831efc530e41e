/*
 * Gives one shared entry point for draft storage and, on its first call, moves the draft database
 * from the app's private database directory into the SD data directory, then hands every draft
 * operation to SDDBDraftHelper. The move copies the file and retries once on failure; success
 * deletes the private copy, while failure deletes the SD copy and leaves the private one. On a
 * migration, the draft file folder and the draft image folder are then copied to their SD folders
 * on a pool thread. Callers must go through getInstance, because each draft method reads the SD
 * helper that getInstance sets.
 */
package library.mv.com.mssdklibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.util.MsCameraUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import library.mv.com.mssdklibrary.domain.DraftInfo;

/**
 * 数据库管理都是操作SD
 */

public class DBDraftHelper {

    /**
     * getInstance builds both database paths from the literal "draft.db" rather than from this
     * constant, so renaming the file means changing those literals.
     */
    private static final String DB_NAME = "draft.db";
    private static final String TABLE_COLUMNS = "ms_draft";
    private SQLiteDatabase db;
    private static final int DB_VERSION = 2;
    private static final String COLUMNS_ID = "_id";
    private static final String COLUMNS_DATA = "columns_data";
    private static final String COLUMNS_SIZE = "columns_size";
    private static final String COLUMNS_DURTION = "columns_durtion";
    private static final String COLUMNS_IMAGE = "columns_image";
    private static final String COLUMNS_IMAGE_PATH = "columns_image_path";
    private static final String COLUMNS_TIME = "columns_time";
    /**
     * Volatile, so a thread that reads a non-null instance also sees the sdInstance written before
     * it inside getInstance.
     */
    private volatile static DBDraftHelper instance;
    /**
     * Every public draft method delegates here; it stays null until getInstance has run.
     */
    private static SDDBDraftHelper sdInstance;

    /**
     * Keeps no state; the context is accepted but not stored.
     */
    private DBDraftHelper(Context context) {
    }


    public static DBDraftHelper getInstance() {
        if (instance == null) {
            synchronized (DBDraftHelper.class) {
                // A database left in the app's private database directory means this install still
                // needs migrating to the SD copy.
                File dbPathOne = AppConfig.getInstance().getContext().getDatabasePath("draft.db");
                if (dbPathOne != null && dbPathOne.exists()) {
                    // The SD path is the data directory string followed directly by the file name;
                    // no separator is added here.
                    String sdCardDbPath = MsCameraUtils.getSDData() + "draft.db";
                    File sd_data = new File(MsCameraUtils.getSDData());
                    // The directory must exist before createNewFile, which throws IOException when
                    // the parent folder is missing.
                    if (!sd_data.exists()) {
                        sd_data.mkdirs();
                    }
                    File dbfileTwo = new File(sdCardDbPath);
                    try {
                        if (!dbfileTwo.exists()) {
                            dbfileTwo.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The copy is attempted at most twice; the second attempt runs only when the
                    // first reports failure.
                    boolean hasData = FileUtil.copyFile(dbPathOne.getAbsolutePath(), sdCardDbPath);
                    if (!hasData) {
                        hasData = FileUtil.copyFile(dbPathOne.getAbsolutePath(), sdCardDbPath);
                    }
                    // Deleting the private database after a good copy means a later process start
                    // takes the else branch and skips the migration; after a failed copy the SD
                    // file is removed and the private database is kept.
                    if (!hasData) {
                        dbfileTwo.delete();
                    } else {
                        dbPathOne.delete();
                    }
                    // 异步存放到SD卡
                    ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                File sdDraftFilePath = new File(MsCameraUtils.getSdDraftFilePath());
                                // Destination folders are created before copying so the copy has a
                                // place to write into.
                                if (!sdDraftFilePath.exists()) {
                                    sdDraftFilePath.mkdirs();
                                }
                                File SDDraftImagePath = new File(MsCameraUtils.getSDDraftImagePath());
                                if (!SDDraftImagePath.exists()) {
                                    SDDraftImagePath.mkdirs();
                                }
                                FileUtil.copy(new File(MsCameraUtils.getDraftFilePath()), MsCameraUtils.getSdDraftFilePath());
                                FileUtil.copy(new File(MsCameraUtils.getDraftImagePath()), MsCameraUtils.getSDDraftImagePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // No private database was found, so this branch only makes sure the SD
                    // directory and an empty database file exist.
                    String sdCardDbPath = MsCameraUtils.getSDData() + "draft.db";
                    File sd_data = new File(MsCameraUtils.getSDData());
                    if (!sd_data.exists()) {
                        sd_data.mkdirs();
                    }
                    File dbfileTwo = new File(sdCardDbPath);
                    try {
                        if (!dbfileTwo.exists()) {
                            dbfileTwo.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Assigned after the migration so the SD helper opens the file just copied; every
                // method below reads it, so the instance is published only after it.
                sdInstance = SDDBDraftHelper.getInstance();
                instance = new DBDraftHelper(AppConfig.getInstance().getContext());
            }
        }
        return instance;
    }

    /**
     * 保存草稿
     */
    public synchronized long addDraft(DraftInfo draftInfo) {
        // Synchronized on this helper, like the other add and update methods, so two writes made
        // through this class never overlap; the returned value is whatever
        // SDDBDraftHelper.addDraft returns.
        return sdInstance.addDraft(draftInfo);
    }
    /**
     * 更新草稿
     */
    public synchronized int updateDraft(DraftInfo draftInfo) {
        return sdInstance.updateDraft(draftInfo);
    }
    /**
     * 仅更新草稿名称
     */
    public synchronized int updateDraftName(DraftInfo draftInfo) {
        return sdInstance.updateDraftName(draftInfo);
    }

    /**
     * 仅更新草稿文件
     */
    public synchronized int updateDraftData(DraftInfo draftInfo) {
        return sdInstance.updateDraftData(draftInfo);
    }

    /**
     * 删除草稿
     */
    public int deleteDraft(DraftInfo draftInfo) {
        // Unlike the add and update methods, this is not synchronized on this helper, so it can
        // run alongside them; any ordering between them is left to SDDBDraftHelper.
        return sdInstance.deleteDraft(draftInfo);
    }

    /**
     * 查询草稿
     */
    public List<DraftInfo> selectDraft() {
        // Same as deleteDraft: no lock is taken here, so a read can interleave with a write made
        // through this helper.
        return sdInstance.selectDraft();
    }


    public DraftInfo getDrafInfoById(long draftId) {
        return sdInstance.getDrafInfoById(draftId);
    }
}
