/*
 * Single entry point for cloud-disk transfers. It builds one OkHttpClient and one single-thread
 * executor and hands both to an upload controller and a download controller, so queued state
 * changes from both sides run one at a time in submission order. Most public methods just forward
 * to those controllers. It also pauses transfers on logout, on network loss, and on non-type-1
 * networks, and getFusionMediaId supplies the team id that scopes the download database.
 */
package library.mv.com.fusionmedia.manager;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.http.dns.OkHttpDns;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LogoutEvent;
import com.veltatix.util.NetStateChangeManager;
import com.veltatix.util.ToastUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import library.mv.com.fusionmedia.FusionMediaNetTransferManager;
import library.mv.com.fusionmedia.FusionUploadDTO;
import library.mv.com.fusionmedia.downlaod.FusionDownloadDTO;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe: 传输管理器
 */

public class FusionMediaTransferManager implements NetStateChangeManager.NetStateChangeObserver{

    private int mCurrentNetType = 0;

    private OkHttpClient client;

    /**
     * Shared by both controllers and exposed through getExecutor.
     */
    private ExecutorService executor;

    private IUploadController uploadController;

    private FusionMediaDownloadController downloadController;

    public ExecutorService getExecutor(){
        return executor;
    }

    private FusionMediaTransferManager(){
        // Uses 20-second connect and read timeouts; the pool keeps at most 5 idle connections,
        // each for 1 second.
        client = new OkHttpClient.Builder()
                .dns(OkHttpDns.getInstance(AppConfig.getInstance().getContext()))
                .connectTimeout(20,TimeUnit.SECONDS)
                .readTimeout(20,TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS))
                .build();

        // With a single thread, upload and download bookkeeping never run concurrently with each
        // other.
        executor = Executors.newSingleThreadExecutor();

        uploadController = new FusionMediaUploadController(client,executor);

        downloadController = new FusionMediaDownloadController(client,executor);

        // Registered once, in the constructor; the holder class builds only one instance.
        NetStateChangeManager.getInstance().registerObserver(this);
        EventBus.getDefault().register(this);
    }

    public void init(){
        // Startup reset: transfers left over from a previous run are paused rather than resumed,
        // then draft files are cleared.
        pauseAllInitUploadTask();
        pauseAllInitDownloadTask();
        DraftManager.clearFilesInitApp();
    }

    private static class FusionMediaTransferSingleManager{
        /**
         * Built on the first getmInstance call; JVM class initialization makes that creation
         * happen once even under concurrent calls.
         */
        private static FusionMediaTransferManager INSTANCE = new FusionMediaTransferManager();
    }

    public static FusionMediaTransferManager getmInstance(){
        return FusionMediaTransferSingleManager.INSTANCE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event){
        pauseAllInitUploadTask();
        pauseAllDownloadTask();
    }



    public void addUploadTask(FusionUploadDTO uploadDTO){
        uploadController.addUploadTask(uploadDTO);
    }


    public void pauseUploadTask(FusionUploadDTO uploadDTO){
        uploadController.pauseUploadTask(uploadDTO);
    }

    public void pauseAllUploadTask(){
        uploadController.pauseAllUploadTask();
    }

    public void pauseAllInitUploadTask(){
        uploadController.pauseAllInitUploadTask();
    }

    public void reStartUploadTask(FusionUploadDTO uploadDTO){
        uploadController.reStartUploadTask(uploadDTO);
    }

    public void reStartAllUploadTask(){
        uploadController.reStartAllUploadTask();
    }

    public void cancelUploadTask(FusionUploadDTO uploadDTO){
        uploadController.cancelUploadTask(uploadDTO);
    }


    public List<FusionUploadDTO> getUpdateMediaInfos(boolean isUpload,List<FusionUploadDTO> lis){
        return uploadController.getUpdateMediaInfos(isUpload,lis);
    }


    /**
     * Returns at once; merging and scheduling happen on the shared executor.
     */
    public void addDownloadTask(List<FusionDownloadDTO> downloadDTOS){
        downloadController.addDownloadTask(downloadDTOS);
    }

    public void pauseDownloadTask(FusionDownloadDTO downloadDTO){
        downloadController.pauseDownloadTask(downloadDTO);
    }

    public void pauseAllDownloadTask(){
        downloadController.pauseAllDownloadTask();
    }

    public void pauseAllInitDownloadTask(){
        downloadController.pauseAllInitDownloadTask();
    }

    public void reStartDownloadTask(FusionDownloadDTO downloadDTO){
        downloadController.reStartDownloadTask(downloadDTO);
    }

    public void reStartAllDownloadTask(){
        downloadController.reStartAllDownloadTask();
    }

    public void cancelDownloadTask(FusionDownloadDTO downloadDTO){
        downloadController.cancelDownloadTask(downloadDTO);
    }

    public List<FusionDownloadDTO> getDownLoadMediaInfos(){
        // Synchronous database read on the caller's thread.
        return downloadController.getDownLoadMediaInfos();
    }

    public List<FusionUploadDTO> getUpdateMediaInfos(boolean isUpload) {
        // Convenience overload that supplies the currently selected upload items.
        return getUpdateMediaInfos(isUpload,FusionMediaNetTransferManager.getmInstance().getSelectedUploadMSInfos());
    }

    public String getFusionMediaId(){
        // Read on every call, so it follows the logged-in user; the download controller uses it to
        // scope its database queries.
        return UserInfo.getUser().getUserInfo().rmt_team_id;
    }

    List<FusionUploadDTO> uploaddList;
    List<FusionDownloadDTO> downloaddList;
    @Override
    public void onNetDisconnected() {
        // With no team or no login, nothing is paused and no toast is shown.
        if(TextUtils.isEmpty(UserInfo.getUser().getUserInfo().rmt_team_id) || !UserInfo.getUser().isLogin())
            return;
        boolean isPause = false;

        // Both lists are queried synchronously on the notifying thread, and a non-empty list from
        // either side turns on the toast.
        List<FusionUploadDTO> uploadList = uploadController.getExecCountList();
        if(uploadList!= null && uploadList.size() > 0){
            isPause = true;
        }

        List<FusionDownloadDTO> downloadList = downloadController.getExecCountList();
        if(downloadList!=null && downloadList.size() > 0)
            isPause = true;
        if(isPause){
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast("因网络环境变化，已为您暂停全部云盘传输任务");
                }
            });
        }
        // Pausing happens whether or not the toast was shown.
        downloadController.pauseAllDownloadTask();
        uploadController.pauseAllUploadTask();
    }

    @Override
    public void onNetConnected(int networkType) {
        // Any network type other than 1 pauses all transfers unless getAllow4GTransferState
        // returns Transfer_Net_Set_ALLOW. Nothing here restarts transfers on reconnect.
        if(networkType != 1 && !TextUtils.isEmpty(UserInfo.getUser().getUserInfo().rmt_team_id)&& UserInfo.getUser().isLogin()){
            int allow4GTransferState = FusionMediaNetTransferManager.getmInstance().getAllow4GTransferState();
            if(allow4GTransferState != FusionMediaNetTransferManager.Transfer_Net_Set_ALLOW) {
                downloadController.pauseAllDownloadTask();
                uploadController.pauseAllUploadTask();
            }
        }
        // Recorded on every callback, including the ones that do not pause.
        mCurrentNetType = networkType;
    }
}
