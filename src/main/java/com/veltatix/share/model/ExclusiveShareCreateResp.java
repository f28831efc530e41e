/*
 * Result of the create-share-page call: the new page's id and URL, which
 * ExclusiveShareModel.createExclusiveShare hands to the caller's callback.
 */
package com.veltatix.share.model;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class ExclusiveShareCreateResp extends PublicDataResp<ExclusiveShareCreateResp> {
    private int page_id;
    private String page_url;

    public void setPage_id(int page_id) {
        this.page_id = page_id;
    }

    public int getPage_id() {
        return page_id;
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }

    public String getPage_url() {
        return page_url;
    }

    @Override
    public String toString() {
        // Example: page 12 with URL u prints ExclusiveShareCreateResp{page_id=12, page_url='u'}.
        return "ExclusiveShareCreateResp{" +
                "page_id=" + page_id +
                ", page_url='" + page_url + '\'' +
                '}';
    }
}
