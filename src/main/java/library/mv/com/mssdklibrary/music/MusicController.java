/*
 * Tells the server that an audio item finished downloading, then broadcasts a MusicRefreshEvent on
 * the default EventBus so listeners can refresh that item. The request carries only the item's
 * audio id. On a clean reply the item takes the download count the server returns. On an error
 * code or a failed request it adds one to its own count instead. Either way the same MusicItem
 * object is changed in place and sent in the event.
 */
package library.mv.com.mssdklibrary.music;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;

import library.mv.com.mssdklibrary.music.dto.DownCompleteRes;
import library.mv.com.mssdklibrary.music.dto.GetAudioDetailReq;
import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.music.dto.MusicRefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class MusicController {

    public void downloadComplete(MusicItem itemResult) {

        GetAudioDetailReq req = new GetAudioDetailReq();
        req.setAudio_id(itemResult.getAudio_id());

        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/audio/downloadComplete", req, DownCompleteRes.class, new IUICallBack<DownCompleteRes>(){
            @Override
            public void onSuccessUIThread(DownCompleteRes downCompleteRes, int requestCode) {
                // A reply with a nonzero errNo goes to onFailUIThread, so server-side errors get
                // the same local fallback as transport failures.
                if(downCompleteRes.errNo != 0){
                    onFailUIThread(downCompleteRes.errString, requestCode, downCompleteRes.errNo);
                }else {
                    //发送通知更新
                    MusicRefreshEvent refreshEvent = new MusicRefreshEvent();
                    // The caller's MusicItem is changed in place, so any list holding it sees the
                    // server's count even before the event is handled.
                    itemResult.setDownload_count(downCompleteRes.data.getDownload_count());
                    refreshEvent.setSuccess(true);
                    refreshEvent.setItem(itemResult);
                    EventBus.getDefault().post(refreshEvent);
                }
            }

            @Override
            public void onFailUIThread(String error, int requestCode, int errNo) {
                //发送通知更新
                MusicRefreshEvent refreshEvent = new MusicRefreshEvent();
                // Fallback count: an item at 7 becomes 8. The event is still flagged as a success,
                // so listeners refresh just as on the success path.
                itemResult.setDownload_count(itemResult.getDownload_count() + 1);
                refreshEvent.setSuccess(true);
                refreshEvent.setItem(itemResult);
                EventBus.getDefault().post(refreshEvent);
            }
        });
    }
}
