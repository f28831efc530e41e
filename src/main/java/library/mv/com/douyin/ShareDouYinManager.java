/*
 * Keeps hidden drafts: the current edit data is serialized to JSON, written to a file in the
 * hidden-draft directory, and recorded through DraftVideoDbHelper along with the exported video
 * paths and a task id. Later calls fill in the asset id by task id, update the watermarked or
 * plain video path by asset id, and look up the current user's record. The has-file checks tell
 * whether a path in a record still points to a usable file.
 */
package library.mv.com.douyin;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.user.UserInfo;
import com.veltatix.util.MsCameraUtils;

import java.io.File;
import java.util.UUID;

import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.utils.DraftChangedUtil;

public class ShareDouYinManager {
    public static void saveHideDraft(String usrId,String tempData,String tempfilePath,String tempWaterPath,String temptaskId){
        // The file name joins a random UUID, an underscore and the current time in milliseconds.
        File file  =   FileUtil.getFileFromBytes(tempData, MsCameraUtils.getSdHideDraftFilePath(),UUID.randomUUID().toString()+"_"+System.currentTimeMillis());
        // A row is inserted only when the current user id is not empty and the file was written;
        // otherwise a written file stays on disk with no row. The stored user id is the usrId
        // argument, and no asset id is set here.
        if(!TextUtils.isEmpty(UserInfo.getUser().getUserId())){
            if(file!=null&&file.exists()){
                HideDraftDTO dto = new HideDraftDTO();
                dto.setUserId(usrId);
                dto.setDraftPath(file.getAbsolutePath());
                dto.setTaskId(temptaskId);
                dto.setFilePath(tempfilePath);
                dto.setFileWaterPath(tempWaterPath);
                DraftVideoDbHelper.getInstance().inserts(dto);
            }
        }
    }

    public static void updateHideDraft(String task_id,String asset_id){
        DraftVideoDbHelper.getInstance().updateByTaskId(task_id,asset_id);
    }

    //更新非水印路径
    public static void updateNoWaterByAssetId(String localPath,String assetId){
        DraftVideoDbHelper.getInstance().updateNoWaterByAssetId(localPath,assetId);
    }
    //更新水印路径
    public static void updateWaterByAssetId(String localPath,String assetId){
        DraftVideoDbHelper.getInstance().updateWaterByAssetId(localPath,assetId);
    }
    public static void saveHideDraftSync(String tempfilePath,String tempWaterPath,String temptaskId){
        // The user id and the EditData reference are taken on the calling thread; the JSON is
        // built later on a pool thread, so changes made to that EditData before the task runs are
        // saved too.
        final String  usrId = UserInfo.getUser().getUserId();
        final EditData editData = EditDataManager.getInstance().getEditData();
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                String tempData = MSJsonUtils.toJson(DraftChangedUtil.saveEditDataSetVersion(editData));
                saveHideDraft(usrId, tempData, tempfilePath, tempWaterPath, temptaskId);
            }
        });
    }

    public static HideDraftDTO getDraftInfoByAssetId(String assetId){
        return  DraftVideoDbHelper.getInstance().selectData(UserInfo.getUser().getUserId(),assetId);
    }

    public static boolean hasNoWaterFile(HideDraftDTO dto){
        if(dto== null){
            return false;
        }
        return hasFile(dto.getFilePath());
    }

    public static boolean hasWaterFile(HideDraftDTO dto){
        if(dto== null){
            return false;
        }
        return hasFile(dto.getFileWaterPath());
    }

    public static boolean hasDraftFile(HideDraftDTO dto){
        if(dto== null){
            return false;
        }
        return hasFile(dto.getDraftPath());
    }

    private static boolean hasFile(String path){
        if(TextUtils.isEmpty(path)){
            return false;
        }
        File file  =new File(path);
        if(file.exists()) {
            // A file of 20 bytes or less counts as missing and is deleted: a 15-byte file returns
            // false and is removed, while a 21-byte file returns true.
            if(file.length() > 20){
                return true;
            }else{
                file.delete();
            }
        }
        return false;
    }
}
