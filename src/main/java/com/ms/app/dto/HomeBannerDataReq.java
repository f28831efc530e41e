package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 社区页轮播图请求。
 */
public class HomeBannerDataReq extends PublicTokenReq {
}
