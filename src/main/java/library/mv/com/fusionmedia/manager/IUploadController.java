/*
 * Contract that FusionMediaUploadController implements: add, restart, pause and cancel one or all
 * upload tasks, and read back the merged task lists.
 */
package library.mv.com.fusionmedia.manager;

import java.util.List;

import library.mv.com.fusionmedia.FusionUploadDTO;

public interface IUploadController {
    void addUploadTask(FusionUploadDTO dto);

    void reStartUploadTask(FusionUploadDTO dto);
    void reStartUploadTaskList(List<FusionUploadDTO> uploadList);

    void reStartAllUploadTask();
    void pauseUploadTask(FusionUploadDTO dto);

    void pauseAllUploadTask();
    void pauseAllInitUploadTask();

    void cancelUploadTask(FusionUploadDTO dto);


    List<FusionUploadDTO> getUpdateMediaInfos(boolean start, List<FusionUploadDTO> dtos);

    List<FusionUploadDTO> getExecCountList();

}
