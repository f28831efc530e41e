/*
 * Search main header payload: interested users, activity banners, recommended activities, default
 * hot keywords and channels, each in its own serializable DTO. Only ActivityBannerDTO is a static
 * nested class; the others are inner classes tied to an enclosing response instance.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.home.follow.model.dto.InterestedUserItem;

import java.io.Serializable;
import java.util.List;

public class SearchMainHeaderResp extends PublicDataResp<SearchMainHeaderResp> implements Serializable {
    public InterestedDTO interested;
    public List<ActivityBannerDTO> activity_banner_list;
    public List<RecommendDTO> activity_recommend_list;
    public List<HotSearchDefaultKeywordList> hot_search_default_keyword_list;
    public List<ChannelDTO> channel_list;

    public static class ActivityBannerDTO implements Serializable {
        public String thumbnail_banner_url;
        public int activity_id;
        public String banner_pic_color;
        public int is_warm_up_activity;
        public String warm_up_url;
    }

    public class InterestedDTO implements Serializable {
        /**
         * Users come from the follow module's InterestedUserItem type.
         */
        public List<InterestedUserItem> list;
    }

    public class RecommendDTO implements Serializable {
        public String activity_name;
        public String activity_id;
        public String image_url;
        public String warm_up_url;
        /**
         * Same warm-up flag and URL pair that the banner DTO carries.
         */
        public int is_warm_up_activity;
    }

    public class HotSearchDefaultKeywordList implements Serializable {
        public String keyword;
    }

    public class ChannelDTO implements Serializable {
        public int id;
        public String name;
        public String thumbnail_file_url;
    }
}
