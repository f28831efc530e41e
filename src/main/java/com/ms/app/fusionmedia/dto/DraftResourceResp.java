/*
 * Response model for the drafts list request. It extends PublicDataResp parameterised with itself,
 * and carries the draft resources as a list plus optional space usage and drafts folder details.
 * Only some nested fields have accessors.
 */
package com.ms.app.fusionmedia.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.fusion.FusionResourceDTO;

import java.util.List;

public class DraftResourceResp extends PublicDataResp<DraftResourceResp> {

    /**
     * Storage usage for the team, held both as raw numbers and as preformatted strings.
     */
    private FusionSpace space;

    /**
     * Draft resources in the order the server returns them. The draft controller requests
     * update_time descending.
     */
    private List<FusionResourceDTO> list;

    private FusionDraft drafts;
    public List<FusionResourceDTO> getList() {
        return list;
    }

    public void setList(List<FusionResourceDTO> list) {
        this.list = list;
    }



    public FusionDraft getDrafts() {
        return drafts;
    }

    public void setDrafts(FusionDraft drafts) {
        this.drafts = drafts;
    }

    public FusionSpace getSpace() {
        return space;
    }

    public void setSpace(FusionSpace space) {
        this.space = space;
    }

    /**
     * Drafts folder details. Only uuid has accessors here, so the time, name and user fields
     * cannot be read through this class.
     */
    public static  class FusionDraft {
        private long create_time;
        private long   server_time;
        private String name;
        private String uuid;
        private String user_name;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }

    /**
     * total and used are raw longs, while all_space and used_space are separate strings, so the
     * two forms are not derived from each other in this class.
     */
    public static  class  FusionSpace{
        private long total;
        private long used;
        private String all_space;
        private String used_space;
        /**
         * Count of days reported for draft expiry. It defaults to 0 when absent.
         */
        private int drafts_expire_day;

        public long getTotal() {
            return total;
        }

        public long getUsed() {
            return used;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public void setUsed(long used) {
            this.used = used;
        }

        public String getAll_space() {
            return all_space;
        }

        public void setAll_space(String all_space) {
            this.all_space = all_space;
        }

        public String getUsed_space() {
            return used_space;
        }

        public void setUsed_space(String used_space) {
            this.used_space = used_space;
        }

        public int getDrafts_expire_day() {
            return drafts_expire_day;
        }

        public void setDrafts_expire_day(int drafts_expire_day) {
            this.drafts_expire_day = drafts_expire_day;
        }
    }

}
