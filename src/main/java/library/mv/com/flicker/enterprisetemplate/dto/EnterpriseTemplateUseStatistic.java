/*
 * Token-carrying request body for template download and use statistics, sending a list of material
 * ids together with a single asset id; asset_id is declared after its accessors.
 */
package library.mv.com.flicker.enterprisetemplate.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

import java.util.List;

/**
 * 模板下载和使用的统计
 */
public class EnterpriseTemplateUseStatistic extends PublicTokenReq {


    private List<String> material_ids;

    public List<String> getMaterial_ids() {
        return material_ids;
    }

    public void setMaterial_ids(List<String> material_ids) {
        this.material_ids = material_ids;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    private String asset_id;
}
