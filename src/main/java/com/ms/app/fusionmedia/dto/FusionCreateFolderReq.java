/*
 * Request body for creating a folder: a name, a team id and a folder uuid on top of whatever
 * PublicTokenReq carries. FusionMediaOperaController always sets folder_uuid to an empty string.
 */
package com.ms.app.fusionmedia.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class FusionCreateFolderReq  extends PublicTokenReq {
    private String folder_name;
    private String team_id;
    private String folder_uuid;


    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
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
}
