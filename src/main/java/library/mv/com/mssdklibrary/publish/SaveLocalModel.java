/*
 * Makes two HTTP requests through MSHttpClient. loadData fetches the local-save status as a
 * SaveLocalResp and forwards both success and failure to the handlers this model inherits from
 * WeakRefModel. statisticsAudio reports one music use with a token request, and its reply is
 * discarded.
 */
package library.mv.com.mssdklibrary.publish;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.model.WeakRefModel;

import library.mv.com.mssdklibrary.publish.dto.SaveLocalMusicCountReq;

public class SaveLocalModel extends WeakRefModel<IUICallBack<SaveLocalResp>> {


    public SaveLocalModel() {
    }

    /**
     * load data
     */
    public void loadData(){
        // No request parameters are sent; the result and any error code are forwarded unchanged.
        MSHttpClient.getHttp("/user/?command=getClientWorkLocallySaveStatusNew",null, SaveLocalResp.class, new IUICallBack<SaveLocalResp>() {
            @Override
            public void onSuccessUIThread(SaveLocalResp saveLocalResp, int dataType) {
                SaveLocalModel.this.onSuccessUIThread(saveLocalResp, dataType);
            }

            @Override
            public void onFailUIThread(String message, int errorCode, int dataType) {
                SaveLocalModel.this.onFailUIThread(message, errorCode, dataType);
            }
        });
    }

    /**
     * 音乐局部保存数量统计接口
     *
     * @param audioId 音乐id
     */
    public void statisticsAudio(String audioId) {
        // A null id sends nothing.
        if (audioId == null) {
            return;
        }
        SaveLocalMusicCountReq saveLocalMusicCountReq = new SaveLocalMusicCountReq();
        saveLocalMusicCountReq.setAudio_id(audioId);
        // Sent to the AppConfig.BASEURLNEW host; both handlers are empty, so failures pass
        // silently.
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/audio/locallyUseStatistic", saveLocalMusicCountReq, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp resp, int dataType) {

            }

            @Override
            public void onFailUIThread(String msg, int code, int dataType) {

            }
        });

    }
}
