/*
 * Default search page payload: thumbnail URLs for four entry tiles plus lists of weekly board
 * assets, activity banners, default hot keywords and channels, each modeled by an inner
 * serializable class. These inner classes are non-static, so every instance belongs to an
 * enclosing response.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.io.Serializable;
import java.util.List;

public class SearchDefaultResp extends PublicDataResp<SearchDefaultResp> implements Serializable {
    public String address_list_thumbnail_url;
    public String interest_user_thumbnail_url;
    public String film_editor_thumbnail_url;
    public String activity_square_thumbnail_url;
    public List<AssetWeekboardList> asset_weekboard_list;
    public List<ActivityBannerList> activity_banner_list;
    public List<HotSearchDefaultKeywordList> hot_search_default_keyword_list;
    public List<ChannelList> channel_list;

    public class ChannelList implements Serializable {
        public int id;
        public String name;
        public String thumbnail_file_url;
    }

    /**
     * Weekly board entry that can be opened as a detail request.
     */
    public class AssetWeekboardList implements IDetailReq, Serializable {
        public int asset_id;
        public String thumbnail_file_url;

        @Override
        public String getAssetId() {
            // The numeric id becomes text, e.g. 42 turns into "42", to fit IDetailReq's string
            // getter.
            return "" + asset_id;
        }
    }

    public class ActivityBannerList implements Serializable {
        public String thumbnail_banner_url;
        public int activity_id;
        public String banner_pic_color;
        public int is_warm_up_activity;
        public String warm_up_url;
    }

    public class HotSearchDefaultKeywordList implements Serializable {
        public String keyword;
    }
}
