/*
 * The paged response for the newer film list: a list of GetUserFilmListRespItemNew, resource URLs,
 * a share URL and video totals.
 */
package com.veltatix.user.view.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.io.Serializable;
import java.util.List;

public class GetUserFilmListRespNew extends PublicDataResp<GetUserFilmListRespNew> implements Serializable {
    /**
     * Reference fields stay null until their setter is called, so callers should check before they
     * iterate.
     */
    private List<GetUserFilmListRespItemNew> list;
    private List<String> resource_url;

    private String share_url;//分享连接获取视频地址 固定视频地址（用来自定义分享内容）
    /**
     * The int totals read 0 when unset.
     */
    private int videos_count;//视频总数
    private int videos_expired_count;//当前有效视频总数
    /**
     * No comment gives this counter its meaning, so take it only from the server contract.
     */
    private int videos_expire_count;

    public List<GetUserFilmListRespItemNew> getList() {
        return list;
    }

    public void setList(List<GetUserFilmListRespItemNew> list) {
        this.list = list;
    }

    public List<String> getResource_url() {
        return resource_url;
    }

    public void setResource_url(List<String> resource_url) {
        this.resource_url = resource_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getVideos_count() {
        return videos_count;
    }

    public void setVideos_count(int videos_count) {
        this.videos_count = videos_count;
    }

    public int getVideos_expired_count() {
        return videos_expired_count;
    }

    public void setVideos_expired_count(int videos_expired_count) {
        this.videos_expired_count = videos_expired_count;
    }

    public int getVideos_expire_count() {
        return videos_expire_count;
    }

    public void setVideos_expire_count(int videos_expire_count) {
        this.videos_expire_count = videos_expire_count;
    }
}
