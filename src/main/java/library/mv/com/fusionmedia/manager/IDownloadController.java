/*
 * Contract for a download controller: add a list of FusionDownloadDTO tasks; restart, pause or
 * cancel one, several or all of them; and read back the task lists.
 */
package library.mv.com.fusionmedia.manager;

import java.util.List;

import library.mv.com.fusionmedia.downlaod.FusionDownloadDTO;

public interface IDownloadController {
    //添加下载任务的集合
    void addDownloadTask(List<FusionDownloadDTO> downlaodList);
    void reStartDownloadTask(FusionDownloadDTO dto);
    void reStartDownloadTaskList(List<FusionDownloadDTO> downlaodList);
    void reStartAllDownloadTask();
    void cancelDownloadTask(FusionDownloadDTO dto);
    void pauseDownloadTask(FusionDownloadDTO dto);

    void pauseAllDownloadTask();
    void pauseAllInitDownloadTask();
    //获取更新后的媒体库
    List<FusionDownloadDTO> getDownLoadMediaInfos();
    List<FusionDownloadDTO> getExecCountList();

}
