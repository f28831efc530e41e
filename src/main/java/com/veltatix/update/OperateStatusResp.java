/*
 * Response model for the placement-status request, holding five OperateItem slots for home,
 * my-page and video placements behind plain getters and setters. Because it extends PublicDataResp
 * of itself, the inherited data field is another OperateStatusResp, and getOperateStatus hands
 * that inner object to its callback.
 */
package com.veltatix.update;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class OperateStatusResp extends PublicDataResp<OperateStatusResp> {

    private OperateItem homepage_pop_box;
    private OperateItem homepage_susp_box;
    private OperateItem mypage_susp_box;
    private OperateItem homepage_adv_box;
    private OperateItem main_video_susp_box;

    public OperateItem getMain_video_susp_box() {
        return main_video_susp_box;
    }

    public void setMain_video_susp_box(OperateItem main_video_susp_box) {
        this.main_video_susp_box = main_video_susp_box;
    }

    public OperateItem getHomepage_adv_box() {
        return homepage_adv_box;
    }

    public void setHomepage_adv_box(OperateItem homepage_adv_box) {
        this.homepage_adv_box = homepage_adv_box;
    }

    public OperateItem getHomepage_pop_box() {
        return homepage_pop_box;
    }

    public void setHomepage_pop_box(OperateItem homepage_pop_box) {
        this.homepage_pop_box = homepage_pop_box;
    }

    public OperateItem getHomepage_susp_box() {
        return homepage_susp_box;
    }

    public void setHomepage_susp_box(OperateItem homepage_susp_box) {
        this.homepage_susp_box = homepage_susp_box;
    }

    public OperateItem getMypage_susp_box() {
        return mypage_susp_box;
    }

    public void setMypage_susp_box(OperateItem mypage_susp_box) {
        this.mypage_susp_box = mypage_susp_box;
    }

    /**
     * Prints the five slots followed by the inherited response fields. data is printed through its
     * own toString, so the nested payload appears inside the outer one.
     */
    @Override
    public String toString() {
        return "OperateStatusResp{" +
                "homepage_pop_box=" + homepage_pop_box +
                ", homepage_susp_box=" + homepage_susp_box +
                ", mypage_susp_box=" + mypage_susp_box +
                ", homepage_adv_box=" + homepage_adv_box +
                ", main_video_susp_box=" + main_video_susp_box +
                ", error=" + error +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", errNo=" + errNo +
                ", errString='" + errString + '\'' +
                ", userDisabledExpireTime='" + userDisabledExpireTime + '\'' +
                '}';
    }
}
