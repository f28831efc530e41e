/*
 * Response that wraps one list of HomeBannerItem banners and extends PublicDataResp with its own
 * type as the parameter; the list stays null until setList is called.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class HomeBannerDataResp extends PublicDataResp<HomeBannerDataResp> {

    private List<HomeBannerItem> list;

    public List<HomeBannerItem> getList() {
        return list;
    }

    public void setList(List<HomeBannerItem> list) {
        this.list = list;
    }
}
