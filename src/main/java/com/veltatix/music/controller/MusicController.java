/*
 * Fetches an audio's details, sends a praise for an audio, and fetches the recommended audio list,
 * each through MSHttpClient. Every request reports to its own callback, set through the matching
 * setter, and a null callback drops the result. Detail and recommend results are also dropped once
 * isValid() is false. A successful detail is kept in mItem for getItem.
 */
package com.veltatix.music.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.baselibrary.core.network.ActionConstants;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.music.dto.MaterialAudioResp;
import com.veltatix.music.interfaces.IAudioPraiseCallBack;
import com.veltatix.music.interfaces.IGetAudioCallBack;
import com.veltatix.music.interfaces.IGetAudioRecommendCallBack;

import library.mv.com.mssdklibrary.music.dto.GetAudioDetailReq;
import library.mv.com.mssdklibrary.music.dto.MusicItem;

/**
 * 音乐页的数据：音乐详情、给音乐点赞、推荐音乐。
 */
public class MusicController extends BaseController<IView> {
    private IGetAudioCallBack mIGetAudioCallBack;
    private IAudioPraiseCallBack mIAudioPraiseCallBack;
    private IGetAudioRecommendCallBack iGetAudioRecommendCallBack;
    /**
     * 最近一次取到的音乐详情。
     */
    private MusicItem mItem;

    public MusicController(IView view) {
        super(view);
    }

    public void setmIGetAudioCallBack(IGetAudioCallBack mIGetAudioCallBack) {
        this.mIGetAudioCallBack = mIGetAudioCallBack;
    }

    public void setmIAudioPraiseCallBack(IAudioPraiseCallBack mIAudioPraiseCallBack) {
        this.mIAudioPraiseCallBack = mIAudioPraiseCallBack;
    }

    public void setiGetAudioRecommendCallBack(IGetAudioRecommendCallBack iGetAudioRecommendCallBack) {
        this.iGetAudioRecommendCallBack = iGetAudioRecommendCallBack;
    }

    /**
     * Null until a detail request succeeds. Each later success replaces it, and a failure keeps
     * the last value.
     */
    public MusicItem getItem() {
        return mItem;
    }

    public void getAudioDetail(final String audioId) {
        GetAudioDetailReq req = new GetAudioDetailReq();
        req.setAudio_id(audioId);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, ActionConstants.AUDIO_INDEX, req, MusicItem.class, new IUICallBack<MusicItem>() {
            @Override
            public void onSuccessUIThread(MusicItem result, int type) {
                if (!isValid() || mIGetAudioCallBack == null) {
                    return;
                }
                if (result != null && result.errNo == 0 && result.data != null) {
                    mItem = result.data;
                    mIGetAudioCallBack.getAudioSuccess(result.data);
                } else {
                    // The error passed on is -1 when the response is null, otherwise the server's
                    // errNo. A response with errNo 5 arrives as 5, and one with errNo 0 but null
                    // data arrives as 0.
                    mIGetAudioCallBack.getAudioFail(audioId, result == null ? -1 : result.errNo);
                }
            }

            @Override
            public void onFailUIThread(String msg, int type, int errCode) {
                if (isValid() && mIGetAudioCallBack != null) {
                    // Network failures pass the HTTP layer's error code together with the same
                    // audio id.
                    mIGetAudioCallBack.getAudioFail(audioId, errCode);
                }
            }
        });
    }

    public void praiseVideo(String audioId) {
        GetAudioDetailReq req = new GetAudioDetailReq();
        req.setAudio_id(audioId);
        // Posts to a fixed path rather than an ActionConstants entry. Unlike the other two
        // requests, neither callback checks isValid(), so only a null callback stops delivery.
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/audio/praise", req, AudioPraiseResp.class, new IUICallBack<AudioPraiseResp>() {
            @Override
            public void onSuccessUIThread(AudioPraiseResp result, int type) {
                if (mIAudioPraiseCallBack == null) {
                    return;
                }
                // Success needs errNo 0 and non-null data. The praise count is read only then; any
                // failure reports false with 0.
                boolean success = result != null && result.errNo == 0 && result.data != null;
                mIAudioPraiseCallBack.praiseSuccess(success, success ? result.data.getPraise_count() : 0);
            }

            @Override
            public void onFailUIThread(String msg, int type, int errCode) {
                if (mIAudioPraiseCallBack != null) {
                    mIAudioPraiseCallBack.praiseSuccess(false, 0);
                }
            }
        });
    }

    public void getAudioRecommend() {
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, ActionConstants.MATERIALCENTER_MATERIALAUDIO, new PublicTokenReq(), MaterialAudioResp.class, new IUICallBack<MaterialAudioResp>() {
            @Override
            public void onSuccessUIThread(MaterialAudioResp result, int type) {
                if (!isValid() || iGetAudioRecommendCallBack == null) {
                    return;
                }
                // Here errNo 0 alone counts as success, so data is passed on even when it is null.
                if (result != null && result.errNo == 0) {
                    iGetAudioRecommendCallBack.getAudioSuccess(result.data);
                } else {
                    // A null response is reported as an empty message with -3.
                    iGetAudioRecommendCallBack.getAudioFail(result == null ? "" : result.errString, result == null ? -3 : result.errNo);
                }
            }

            @Override
            public void onFailUIThread(String msg, int type, int errCode) {
                if (isValid() && iGetAudioRecommendCallBack != null) {
                    iGetAudioRecommendCallBack.getAudioFail(msg, errCode);
                }
            }
        });
    }

    /**
     * 点赞的返回，data 中为点赞后的点赞数。
     */
    public static class AudioPraiseResp extends PublicDataResp<AudioPraiseResp> {
        /**
         * Read through result.data, whose type is this same class, so the count sits in the
         * payload object.
         */
        private int praise_count;

        public int getPraise_count() {
            return praise_count;
        }

        public void setPraise_count(int praise_count) {
            this.praise_count = praise_count;
        }
    }
}
