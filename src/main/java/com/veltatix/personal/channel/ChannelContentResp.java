/*
 * Holds the payload of the channel home request, which is three lists: expert users, ranked videos
 * and hot videos. Each list is filled through its setter and read through its matching getter.
 */
package com.veltatix.personal.channel;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

/**
 * ChannelController passes response.data of this type to getChannelContentSuccess only when errNo
 * is 0 and data is non-null.
 */
public class ChannelContentResp extends PublicDataResp<ChannelContentResp> {
    private List<ExpertUser> expert_list;
    private List<RankVideo> rank_list;
    private List<VideoItem> hot_list;

    public List<ExpertUser> getExpert_list() {
        return expert_list;
    }

    public void setExpert_list(List<ExpertUser> expert_list) {
        this.expert_list = expert_list;
    }

    public List<RankVideo> getRank_list() {
        return rank_list;
    }

    public void setRank_list(List<RankVideo> rank_list) {
        this.rank_list = rank_list;
    }

    public List<VideoItem> getHot_list() {
        return hot_list;
    }

    public void setHot_list(List<VideoItem> hot_list) {
        this.hot_list = hot_list;
    }
}
