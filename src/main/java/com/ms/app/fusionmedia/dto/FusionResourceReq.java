/*
 * Query parameters shared by the resource and drafts list requests. include takes a
 * comma-separated list of kinds such as "space,folder,resource,drafts". Only the drafts list
 * request sets sort, to "update_time desc". Fields that are never set stay null.
 */
package com.ms.app.fusionmedia.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class FusionResourceReq extends PublicTokenReq {
    private String include;
    private String team_id;
    private String folder_uuid;
    private String sort;

    public String getInclude() {
        return include;
    }

    public void setInclude(String include) {
        this.include = include;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getFolder_uuid() {
        return folder_uuid;
    }

    public void setFolder_uuid(String folder_uuid) {
        this.folder_uuid = folder_uuid;
    }

    public String getSort() {
        return sort;
    }


    public void setSort(String sort) {
        this.sort = sort;
    }
}
