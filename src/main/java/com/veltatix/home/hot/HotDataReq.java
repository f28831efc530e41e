/*
 * Request body for a paged query of hot content. It adds paging, a data type and two int flags to
 * the shared token request. Paging defaults to page 1 with 20 items per page, and both flags
 * default to 0.
 */
package com.veltatix.home.hot;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class HotDataReq extends PublicTokenReq {
    private int page = 1;//请求分页参数
    private int page_size = 20; //请求分页参数
    private int data_type;
    /**
     * Sent as an int flag, not a boolean; 0 unless setIsContainWarmUpActivity changes it.
     */
    private int isContainWarmUpActivity=0;
    private int show_activity =0;
    public HotDataReq() {
        super();
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getIsContainWarmUpActivity() {
        return isContainWarmUpActivity;
    }

    public void setIsContainWarmUpActivity(int isContainWarmUpActivity) {
        this.isContainWarmUpActivity = isContainWarmUpActivity;
    }

    public int getShow_activity() {
        return show_activity;
    }

    public void setShow_activity(int show_activity) {
        this.show_activity = show_activity;
    }
}
