/*
 * Extends PublicDataResp with itself as the type argument, so one class reads both the outer reply
 * and the folder payload inside it. The folder's entries come as FusionResourceDTO objects in
 * list, the team's quota in space and the draft folder's uuid in drafts; each field is null until
 * set.
 */
package com.ms.app.fusionmedia.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.fusion.FusionResourceDTO;

import java.util.List;

/**
 * One folder of the team's cloud media: its entries (list), the team's used and total space, and
 * the team's draft folder. The reply itself has this type, with the payload in data.
 */
public class FusionResourceResp extends PublicDataResp<FusionResourceResp> {

    /**
     * Null until set, so a reader must check it before iterating.
     */
    private List<FusionResourceDTO> list;

    private FusionSpace space;

    private FusionDraft drafts;

    public List<FusionResourceDTO> getList() {
        return list;
    }

    public void setList(List<FusionResourceDTO> list) {
        this.list = list;
    }

    public FusionSpace getSpace() {
        return space;
    }

    public void setSpace(FusionSpace space) {
        this.space = space;
    }

    public FusionDraft getDrafts() {
        return drafts;
    }

    public void setDrafts(FusionDraft drafts) {
        this.drafts = drafts;
    }

    public static class FusionDraft {
        /**
         * The draft folder's uuid, null until set.
         */
        private String uuid;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }

    public static class FusionSpace {
        /**
         * Both are longs and 0 until set; used over total gives the share taken, e.g. used 512 of
         * total 2048 is a quarter. No unit is fixed here.
         */
        private long total;
        private long used;

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public long getUsed() {
            return used;
        }

        public void setUsed(long used) {
            this.used = used;
        }
    }
}
