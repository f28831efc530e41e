/*
 * Sits between a VideoDetailView and two models: requests such as loading details, collecting,
 * reporting, exposure and praise go to VideoDetailModel or VideoPraiseModel, and results come back
 * through the success and failure methods here. Each callback reaches the view only when isValid()
 * returns true, and is dropped otherwise. It also holds a failure flag, an error message and a
 * dsfsContext string for outside code to set and read.
 */
package com.veltatix.detail;

import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.detail.dto.DataStatistiScsDto;
import com.veltatix.detail.dto.VideoDetailResDTO;
import com.veltatix.detail.view.VideoDetailView;

import ms.refreshlibrary.utils.LogUtils;

public class VideoDetailController extends BaseController<VideoDetailView>
        implements IVideoPraise {

    private VideoDetailModel model;
    private VideoPraiseModel praiseModel;
    private boolean dataFail;
    private String errorMsg;
    private String dsfsContext;

    public VideoDetailController(VideoDetailView iView) {
        super(iView);
        // Both models are built with this controller as their callback target.
        model = new VideoDetailModel(this);
        praiseModel = new VideoPraiseModel(this);
    }

    public void getVideoDetail(String assetId) {
        model.getVideoDetail(assetId);
    }

    /**
     * Results go to the view only while isValid() holds; the method name is spelled onSucceess, so
     * the models must call that name.
     */
    public void onSucceess(VideoDetailResDTO t) {
        if (isValid()) {
            getView().onSuccess(t);
        }
    }

    public void onFail(String msg, int errcode, int status) {
        if (isValid()) {
            getView().onFail(msg, errcode, status);
        }
    }

    public void collectVideo() {
        model.collectVideo();
    }

    public void colloctSuccess() {
        if (isValid()) {
            getView().colloctSuccess();
        }
    }

    public void colloctFail(String msg) {
        if (isValid()) {
            getView().colloctFail(msg);
        }
    }

    /**
     * 点赞接口
     *
     * @param optionId optionId
     */
    public void praiseOption(String optionId,boolean isOption) {
        // Only optionId is passed to the praise model; the result returns through praiseSuccess or
        // praiseFail.
        praiseModel.praiseVideo(optionId);
    }

    @Override
    public void praiseSuccess(int action, String title, int id) {
        if (isValid()) {
            getView().praiseSuccess(action, title, id);
        }
    }

    @Override
    public void praiseFail(int pos, String msg) {
        if (isValid()) {
            getView().praiseFail(pos, msg);
        }
    }


    /**
     * The result is stored in the model, and getmResult reads it back from there.
     */
    public void setResult(VideoDetailResDTO result) {
        model.setResult(result);
    }

    public VideoDetailResDTO getmResult() {
        return model.getmResult();
    }

    public String getAssetId() {
        return model.getAssetId();
    }

    //举报videoID
    public void reportVideo(String videoId){
        model.reportVideo(videoId);
    }
    public void dismissDialog() {
        if (isValid()) {
            getView().dismissDialog();
        }
    }
    /**
     * 视频详情曝光
     *
     * @param assetId
     * @param browseReason
     * @param dataStatistiScsDto
     */
    public void touchAsset(String assetId, int browseReason, DataStatistiScsDto dataStatistiScsDto) {
        // Logs every argument before delegating, so exposure calls can be traced.
        LogUtils.i("touchAsset==" + "assetId==" + assetId + "==browseReason==" + browseReason + "==dataStatistiScsDto==" + dataStatistiScsDto);
        model.touchAsset(assetId, browseReason, dataStatistiScsDto);
    }
    /**
     * Plain holders that are set and read from outside; no method in this class acts on their
     * values.
     */
    public void setDataFail(boolean dataFail) {
        this.dataFail = dataFail;
    }
    public void setErrorMsg(String msg) {
        this.errorMsg = msg;
    }
    public boolean getDataFail() {
        return dataFail;
    }
    public String getErrorMsg() {
        return errorMsg;
    }
    public void setDsfsContext(String dsfsContext) {
        this.dsfsContext = dsfsContext;
    }
    public String getDsfsContext() {
        return dsfsContext;
    }
}
