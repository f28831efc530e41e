/*
 * Response whose payload carries the total page count and one page of InterestedUserItem. A caller
 * can compare the page it has loaded with page_count to know when none remain, and list stays null
 * if never set.
 */
package com.veltatix.home.follow.model.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import java.util.List;

/**
 * 感兴趣的用户列表，page_count 为总页数。
 */
public class InterestedUserResp extends PublicDataResp<InterestedUserResp.InterestedData> {

    public static class InterestedData {
        private int page_count;
        private List<InterestedUserItem> list;

        public int getPage_count() {
            return page_count;
        }

        public void setPage_count(int page_count) {
            this.page_count = page_count;
        }

        public List<InterestedUserItem> getList() {
            return list;
        }

        public void setList(List<InterestedUserItem> list) {
            this.list = list;
        }
    }
}
