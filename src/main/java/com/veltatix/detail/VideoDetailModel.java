/*
 * Wraps the video-detail network calls for one screen and reports outcomes to a
 * VideoDetailController from MSHttpClient's UI-thread callbacks. getVideoDetail must run before
 * collectVideo, because it is the only method that stores assetId, and collectVideo does nothing
 * while that field is empty. reportVideo and touchAsset take their own assetId, and the static
 * getShareAssetInfo needs no instance. collectVideo and touchAsset both read the
 * "VideoDetailFromWhere" preference to choose the from_type sent to the server. An expired login
 * on the favorite call posts an ExitEvent and logs the user out.
 */
package com.veltatix.detail;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.detail.dto.CollectVideoDTO;
import com.veltatix.detail.dto.DataStatistiScsDto;
import com.veltatix.detail.dto.GetShareAssetInfo;
import com.veltatix.detail.dto.GetShareAssetInfoResp;
import com.veltatix.detail.dto.VideoDetailResDTO;
import com.veltatix.umengpush.JGPush;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginModel;
import com.veltatix.util.SharePreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：获取视频详细信息
 */
public class VideoDetailModel {

    private VideoDetailController controller;
    /**
     * Holds only what callers pass to setResult. getVideoDetail hands its response to the
     * controller and never writes this field, so getmResult returns null until someone sets it.
     */
    private VideoDetailResDTO mResult;

    /**
     * Remembered from the last getVideoDetail call and read by collectVideo and getAssetId.
     */
    private String assetId;

    public VideoDetailModel(VideoDetailController controller) {
        this.controller = controller;
    }

    public void getVideoDetail(final String assetId) {
        this.assetId = assetId;
        Map<String, String> params = new HashMap<>();
        params.put("assetId", assetId);
        params.put("userId", UserInfo.getUser().getUserId());
        params.put("needCh", "1");
        params.put("lang", "zh_CN");
        MSHttpClient.getHttp("/assetinfo/?command=queryAssetInfo", params, VideoDetailResDTO.class, new IUICallBack<VideoDetailResDTO>() {
            @Override
            public void onSuccessUIThread(VideoDetailResDTO result, int type) {
                // A reply that arrives but carries a nonzero errNo goes to onFail with the
                // server's errString and the fixed code 200. Transport failures instead pass the
                // client's own ResponseByCode.
                if (result.errNo == 0) {
                    controller.onSucceess(result);
                } else {
                    controller.onFail(result.errString, type, 200);
                }
            }

            @Override
            public void onFailUIThread(String error, int type, int ResponseByCode) {
                controller.onFail(error, type, ResponseByCode);
            }
        }, 1, 1);
    }

    /**
     * 点击收藏
     */
    public void collectVideo() {
        // Without a prior getVideoDetail the id is null or empty, so no request is sent and the
        // controller gets no callback at all.
        if (!TextUtils.isEmpty(assetId)) {
            CollectVideoDTO collectVideoDTO = new CollectVideoDTO();
            collectVideoDTO.setToken(UserInfo.getUser().getUserToken());
            collectVideoDTO.setUserId(UserInfo.getUser().getUserId());
            collectVideoDTO.setAssetId(assetId);
            // Preference value 1 maps to from_type 1. Any other stored value, including the
            // default 0 when unset, maps to 0.
            if (SharePreferencesUtil.getInstance().getInt("VideoDetailFromWhere", 0) == 1) {
                collectVideoDTO.setFrom_type(1);
            } else {
                collectVideoDTO.setFrom_type(0);
            }
            MSHttpClient.postHttp("/favorite/?command=addFavoriteVideo", collectVideoDTO, PublicResp.class, new IUICallBack<PublicResp>() {
                @Override
                public void onSuccessUIThread(PublicResp result, int type) {
                    if (result.errNo == 0) {
                        controller.colloctSuccess();
                    } else {
                        controller.colloctFail(result.errString);
                    }
                }

                @Override
                public void onFailUIThread(String error, int type, int ResponseByCode) {
                    String errorString = error;
                    // ResponseByCode 5 is treated as an expired token: an ExitEvent is posted, the
                    // local login is cleared, and the controller receives a fixed re-login message
                    // instead of the raw error.
                    if (ResponseByCode == 5) {
                        // Token invalid
                        EventBus.getDefault().post(new ExitEvent());
                        new LoginModel().logout();
                        errorString = "登录失效，请重新登录";
                    }
                    controller.colloctFail(errorString);
                }
            });
        }
    }

    public void setResult(VideoDetailResDTO mResult) {
        this.mResult = mResult;
    }

    public VideoDetailResDTO getmResult() {
        return mResult;
    }

    public String getAssetId() {
        return assetId;
    }

    public void reportVideo(final String assetId) {
        Map<String, String> params = new HashMap();
        params.put("assetId", assetId);
        params.put("reporterId", UserInfo.getUser().getUserId());
        params.put("reason", "");
        MSHttpClient.postHttp("/assetinfo/?command=reportAsset", params, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp publicResp, int type) {
                // A toast is shown whether the report succeeds or fails. The controller's dialog
                // is dismissed on both this path and the transport-failure path, so it closes on
                // every outcome.
                if (publicResp.errNo == 0) {
                    ToastUtils.showShort("举报成功");
                } else {
                    ToastUtils.showShort("举报失败");
                }
                controller.dismissDialog();
            }

            @Override
            public void onFailUIThread(String error, int type, int ResponseByCode) {
                ToastUtils.showShort("举报失败");
                controller.dismissDialog();
            }
        });
    }

    //视频点击统计
    public void touchAsset(final String assetId, final int browseReason, final DataStatistiScsDto dataStatistiScsDto) {
        Map<String, String> params = new HashMap();
        params.put("assetId", assetId);
        params.put("userId", UserInfo.getUser().getUserId());
        params.put("browseReason", browseReason + "");
        // Unlike collectVideo, this maps two preference values: 1 sends from_type "1" and 15 sends
        // "2". Any other value leaves from_type out of the request entirely.
        int from = SharePreferencesUtil.getInstance().getInt("VideoDetailFromWhere", 0);
        if (from == 1) {
            params.put("from_type", "1");
        } else if (from == 15) {
            params.put("from_type", "2");
        }
        params.put("deviceId", JGPush.getInstance().getPushId(AppConfig.getInstance().getContext()));
        // With no statistics DTO the channel is sent as "0". Otherwise channelID is turned into
        // text, so 7 becomes "7".
        if (dataStatistiScsDto != null) {
            params.put("channelId", dataStatistiScsDto.getChannelID() + "");
        } else {
            params.put("channelId", "0");
        }

        // Fire-and-forget: both callbacks are empty, so neither success nor failure reaches the
        // controller.
        MSHttpClient.postHttp("/assetinfo/?command=touchAsset", params, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp result, int type) {
            }

            @Override
            public void onFailUIThread(String error, int type, int ResponseByCode) {
            }
        });
    }

    /*
     * 获取分享链接等
     */
    public static void getShareAssetInfo(String assetId, IUICallBack<GetShareAssetInfoResp> back) {
        // Uses the BASEURLNEW host and the token-carrying GET variant, not the default host used
        // by the other calls. The caller's callback receives the response directly.
        GetShareAssetInfo getShareAssetInfo = new GetShareAssetInfo();
        getShareAssetInfo.setAsset_id(assetId);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/activity/share/asset/info", getShareAssetInfo, GetShareAssetInfoResp.class, back);
    }
}
