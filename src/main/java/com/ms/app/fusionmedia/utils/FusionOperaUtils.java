/*
 * Sends rename and delete requests for the team's cloud media and reports each outcome through
 * EventBus. Both static methods build a token request with the team id read from
 * FusionMediaTransferManager, post it to the new base URL, and pass an OperaCallBack that
 * remembers the operation type, the folder and the entry. Whichever callback fires, success or
 * failure, builds one FusionOperaEvent and posts it. The only instance state is the timestamp
 * isCanOpera keeps for taps on that instance.
 */
package com.ms.app.fusionmedia.utils;

import com.ms.app.fusionmedia.event.FusionOperaEvent;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.fusion.FusionResourceDTO;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;

/**
 * Operations on the team's cloud media. Rename and delete go to the server and their result comes
 * back as a FusionOperaEvent (type 0 rename, 1 delete) on the main thread. An instance also
 * throttles taps on the transfer lists: isCanOpera allows one operation a second.
 */
public class FusionOperaUtils {
    /**
     * Minimum gap in milliseconds between two allowed operations.
     */
    private static final long MIN_INTERVAL = 1000;
    private long lastOperaTime;

    /**
     * Measures from the last allowed call, not the last attempt, since a refused call leaves
     * lastOperaTime unchanged. With calls at 0, 400 and 1000 ms after the first, the first and
     * third pass (1000 is not below 1000) and the second is refused. The very first call always
     * passes because lastOperaTime starts at 0.
     */
    public boolean isCanOpera() {
        long now = System.currentTimeMillis();
        if (now - lastOperaTime < MIN_INTERVAL) {
            return false;
        }
        lastOperaTime = now;
        return true;
    }

    /**
     * 删除文件夹和文件
     *
     * @param currentDir  所在的文件夹
     * @param folderUuids 要删除的文件夹
     * @param fileUuids   要删除的文件
     */
    public static void deleteFusion(String currentDir, List<String> folderUuids, List<String> fileUuids) {
        DeleteReq req = new DeleteReq();
        // The team id is read at send time, so the request goes to whichever team the transfer
        // manager holds at that moment.
        req.team_id = FusionMediaTransferManager.getmInstance().getFusionMediaId();
        req.folder_uuid = currentDir;
        // Folders and files go in separate lists, passed as given with no check for null or empty.
        req.folder_uuids = folderUuids;
        req.file_uuids = fileUuids;
        // The event of a delete carries the folder it ran in.
        FusionResourceDTO folder = new FusionResourceDTO();
        folder.setUuid(currentDir);
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/rmt/resource/delete", req, PublicDataResp.class,
                new OperaCallBack(1, currentDir, folder));
    }

    /**
     * 重命名文件夹或文件
     */
    public static void renameFusion(FusionResourceDTO data, String newName, String currentFolder) {
        RenameReq req = new RenameReq();
        req.team_id = FusionMediaTransferManager.getmInstance().getFusionMediaId();
        // uuid and type come from the entry itself, so the same call renames a folder or a file;
        // newName is sent as given, without trimming.
        req.uuid = data.getUuid();
        req.type = data.getType();
        req.name = newName;
        // The callback keeps data, the same entry object, which still carries its old name, so the
        // event's uploadDto is that unchanged object.
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/rmt/resource/rename", req, PublicDataResp.class,
                new OperaCallBack(0, currentFolder, data));
    }

    private static class OperaCallBack implements IUICallBack<PublicDataResp> {
        private final int type;
        private final String folderId;
        private final FusionResourceDTO data;

        OperaCallBack(int type, String folderId, FusionResourceDTO data) {
            this.type = type;
            this.folderId = folderId;
            this.data = data;
        }

        @Override
        public void onSuccessUIThread(PublicDataResp result, int resposeType) {
            // A reply arriving is not enough: errNo must be 0, otherwise the server's errString
            // becomes the event's errMsg.
            if (result.errNo == 0) {
                post(true, null);
            } else {
                post(false, result.errString);
            }
        }

        @Override
        public void onFailUIThread(String msg, int errNo, int resposeType) {
            // Transport failures post the same event type with success false, so subscribers
            // handle one event for every outcome.
            post(false, msg);
        }

        private void post(boolean success, String errMsg) {
            FusionOperaEvent event = new FusionOperaEvent();
            event.setType(type);
            event.setSuccess(success);
            event.setErrMsg(errMsg);
            event.setFolderId(folderId);
            event.setUploadDto(data);
            // Posted from the UI-thread callback, so subscribers running on the posting thread run
            // on the main thread.
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Public snake-case fields; the whole object is handed to the HTTP client as the request.
     */
    public static class DeleteReq extends PublicTokenReq {
        public String team_id;
        public String folder_uuid;
        public List<String> folder_uuids;
        public List<String> file_uuids;
    }

    public static class RenameReq extends PublicTokenReq {
        public String team_id;
        public String uuid;
        public int type;
        public String name;
    }
}
