/*
 * Request body for creating a company share page. ExclusiveShareModel.createExclusiveShare fills
 * all five fields from its arguments and posts it with MSHttpClient.postHttpWithToken to the
 * create endpoint. Fields are stored unchanged; strings stay null and asset_id stays 0 unless set.
 */
package com.veltatix.share.model;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class ExclusiveShareCreateReq extends PublicTokenReq {
    private int asset_id;
    private String company_name;
    private String company_description;
    private String advertise_description;
    private String advertise_url;

    public void setAsset_id(int asset_id) {
        this.asset_id = asset_id;
    }

    public int getAsset_id() {
        return asset_id;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_description(String company_description) {
        this.company_description = company_description;
    }

    public String getCompany_description() {
        return company_description;
    }

    public void setAdvertise_description(String advertise_description) {
        this.advertise_description = advertise_description;
    }

    public String getAdvertise_description() {
        return advertise_description;
    }

    public void setAdvertise_url(String advertise_url) {
        this.advertise_url = advertise_url;
    }

    public String getAdvertise_url() {
        return advertise_url;
    }

    @Override
    public String toString() {
        // Prints only this class's five fields, with strings in single quotes: asset_id 7 and
        // company name Shop give ExclusiveShareCreateReq{asset_id=7, company_name='Shop', ...}. A
        // null string prints as 'null', and nothing from PublicTokenReq appears.
        return "ExclusiveShareCreateReq{" +
                "asset_id=" + asset_id +
                ", company_name='" + company_name + '\'' +
                ", company_description='" + company_description + '\'' +
                ", advertise_description='" + advertise_description + '\'' +
                ", advertise_url='" + advertise_url + '\'' +
                '}';
    }
}
