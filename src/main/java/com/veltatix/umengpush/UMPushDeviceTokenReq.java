package com.veltatix.umengpush;

import com.veltatix.baselibrary.core.httpmodel.PublicReq;

/**
 * 用户业务处理
 * 友盟推送协议实体
 *
 */
public class UMPushDeviceTokenReq extends PublicReq {

    /**
     * Fields userId : 用户Id
     * token ：用户Token
     * unicastPushId：设备id
     * unicastPushType：设备类型，1，IOS，2，Android
     */
    public String unicastPushId;
    /**
     * 2 means Android, following the field notes above; UmengPushDeviceTokenModel always sends 2.
     */
    public int unicastPushType;

    public UMPushDeviceTokenReq() {
        super();
    }
}
