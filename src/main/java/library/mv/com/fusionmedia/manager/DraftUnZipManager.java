/*
 * Imports a downloaded draft package by unzipping it, reading the draft's config.dat JSON back
 * into a DraftInfo, storing that in the draft database, and posting a SaveDraftEvent. Each step
 * records success or an error message in a shared DraftResult, and checkDownloadDraft returns at
 * the first failure.
 */
package library.mv.com.fusionmedia.manager;

import android.text.TextUtils;
import android.util.Log;

import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;

import java.io.File;
import java.io.IOException;

import library.mv.com.fusionmedia.draft.TransferDraftDTO;
import library.mv.com.mssdklibrary.SaveDraftEvent;
import library.mv.com.mssdklibrary.controler.ZipUtil;
import library.mv.com.mssdklibrary.db.DBDraftHelper;
import library.mv.com.mssdklibrary.domain.DraftInfo;

import org.greenrobot.eventbus.EventBus;

public class DraftUnZipManager {
    /**
     * Returns a result whose draft id is set only when the database insert returns an id above
     * zero.
     */
    public static DraftResult checkDownloadDraft(String srcPath, String draftPath, String draftName) {
        DraftResult draftDownloadResult = new DraftResult();
        if (srcPath ==null || draftPath ==null) {
            draftDownloadResult.setSuccess(false);
            draftDownloadResult.setErrMsg("文件路径为null");
            return draftDownloadResult;
        }
        // The target folder is emptied first, so files from an earlier import cannot mix with the
        // new package.
        FileUtil.deleteDir(draftPath);
        unzipDraft(srcPath, draftPath, draftDownloadResult);
        if (!draftDownloadResult.isSuccess()) return draftDownloadResult;
        DraftInfo draftInfo = parseDraftFile(draftPath, draftDownloadResult);
        if (!draftDownloadResult.isSuccess()) return draftDownloadResult;
        Log.e("infodata",draftInfo.getData());
        // Strips ".mp4" from the name, so "trip.mp4" becomes "trip".
        if(!TextUtils.isEmpty(draftName)&&draftName.contains(".mp4")){
            draftName = draftName.replace(".mp4","");
        }
        draftInfo.setDrafName(draftName);
        long draftId = DBDraftHelper.getInstance().addDraft(draftInfo);
        if (draftId > 0) {
            draftDownloadResult.setDraftId(draftId);
            draftDownloadResult.setSuccess(true);
            EventBus.getDefault().post(new SaveDraftEvent());
        } else {
            draftDownloadResult.setSuccess(false);
            draftDownloadResult.setErrMsg("存入数据库失败");
        }
        return draftDownloadResult;

    }

    /**
     * Expects the archive to contain a top-level "draft" folder with config.dat, matching the
     * entry names that DraftZipManager writes. draftPath is joined without a separator, so it must
     * already end with one.
     */
    private static DraftInfo parseDraftFile(String draftPath, DraftResult draftDownloadResult) {
        String draftCacheFolderPath = draftPath + "draft" + File.separator;
        String draftJsonFilePath = draftCacheFolderPath + "config.dat";
        File draftJsonFile = new File(draftJsonFilePath);
        if (draftJsonFile.exists() && draftJsonFile.length() > 20) {
            String jsonFileData = FileUtil.readFileContent(draftJsonFile.getAbsolutePath());
            if (!TextUtils.isEmpty(jsonFileData)) {
                TransferDraftDTO transferDraftDTO = MSJsonUtils.getData(jsonFileData, TransferDraftDTO.class);
                // A null DraftInfo from createEditData is reported as a parse failure.
                DraftInfo draftInfo = TransferDraftDTO.createEditData(transferDraftDTO, draftPath);
                if (draftInfo != null) {
                    draftInfo.setCloudResPath(draftPath);
                    draftDownloadResult.setSuccess(true);
                    return draftInfo;
                } else {
                    draftDownloadResult.setSuccess(false);
                    draftDownloadResult.setErrMsg("解析失败");
                }
            } else {
                draftDownloadResult.setSuccess(false);
                draftDownloadResult.setErrMsg("草稿文件损坏");
            }
        } else {
            draftDownloadResult.setSuccess(false);
            draftDownloadResult.setErrMsg("草稿文件损坏");
        }
        return null;
    }

    /**
     * Only an IOException marks the result as failed, and in that case it also sets the error
     * message.
     */
    private static void unzipDraft(String srcPath, String draftPath, DraftResult draftDownloadResult) {
        try {
            ZipUtil.unZipFolder(srcPath, draftPath);
        } catch (IOException e) {
            e.printStackTrace();
            draftDownloadResult.setSuccess(false);
            draftDownloadResult.setErrMsg("解压缩失败");
        }
    }
}
