/*
 * Holds the state that VideoDetailLoadMoreController shares between load-more requests. This state
 * is the paging cursor, the request parameters as a string or an object, the source code, and the
 * list of videos known so far. It also works out which entry the detail screen should open on,
 * from an explicit position or a matching asset id.
 */
package com.veltatix.detail;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.detail.dto.DataStatistiScsDto;
import com.veltatix.util.SharePreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoDetailLoadMoreModel {

    private String mReqId;
    private String mParam;
    private String mAssetId;
    /**
     * -1 means no explicit position was set, so getFristPosition falls back to matching by asset
     * id.
     */
    private int mPosition = -1;
    private VideoDetailLoadMoreController controller;
    private List<IDetailReq> videoIds = new ArrayList<>();

    private int mfromWhere;

    private Serializable reqObj;
    private DataStatistiScsDto statistiScsDto;

    public Serializable getReqObj() {
        return reqObj;
    }

    public VideoDetailLoadMoreModel() {
        // Starts as an empty string so older data sources receive a non-null parameter until
        // setParam replaces it.
        mParam = "";
    }

    public DataStatistiScsDto getStatistiScsDto() {
        return statistiScsDto;
    }

    public void setStatistiScsDto(DataStatistiScsDto statistiScsDto) {
        this.statistiScsDto = statistiScsDto;
    }

    public String getmReqId() {
        return mReqId;
    }

    /**
     * Appends to the existing list and ignores null.
     */
    public void setVideoIds(List<IDetailReq> videoIds) {
        if (videoIds != null) {
            this.videoIds.addAll(videoIds);
        }
    }

    public List<IDetailReq> getVideoIds() {
        return videoIds;
    }

    public void setAssetId(String assetId) {
        this.mAssetId = assetId;
    }

    /**
     * An explicit position wins. Otherwise the result is the index of the first entry whose asset
     * id equals mAssetId, and 0 when there is no match. For example, with ids [a, b, c] and asset
     * id "b", it returns 1.
     */
    public int getFristPosition() {
        if (mPosition != -1) {
            return mPosition;
        }
        if (!TextUtils.isEmpty(mAssetId) && videoIds != null && videoIds.size() > 0) {
            for (int i = 0; i < videoIds.size(); i++) {
                String assetId = videoIds.get(i).getAssetId();
                if (assetId != null && assetId.equals(mAssetId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setFromWhere(int fromWhere) {
        this.mfromWhere = fromWhere;
        // The source code is also written to shared preferences under "VideoDetailFromWhere", so
        // other code can read it outside this instance.
        SharePreferencesUtil.getInstance().putInt("VideoDetailFromWhere", mfromWhere);
    }

    public int getMfromWhere() {
        return mfromWhere;
    }


    public void setVideoReqId(String reqId) {
        this.mReqId = reqId;

    }

    public void setParam(String param) {
        this.mParam = param;
    }

    public String getmParam() {
        return mParam;
    }

    /**
     * Copies the items into a new list typed as IDetailReq, so a list of a specific item type can
     * be passed where List<IDetailReq> is expected.
     */
    public static List<IDetailReq> changeToString(List<? extends IDetailReq> videos) {
        List<IDetailReq> idBeensToString = new ArrayList<>();
        idBeensToString.addAll(videos);
        return idBeensToString;
    }

    public void setReqObject(Serializable param) {
        this.reqObj = param;
    }


}
