package com.veltatix.baselibrary.core.Interface;

/**
 * 需要作为参数请求详情数据的项实现该接口
 *
 */
public interface IDetailReq {
    /**
     * 返回Id信息
     */
    String getAssetId();
}
