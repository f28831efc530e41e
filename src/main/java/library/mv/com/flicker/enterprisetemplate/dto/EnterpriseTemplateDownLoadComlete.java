/*
 * Token-carrying request body that reports one template material id, named as a download-complete
 * notice.
 */
package library.mv.com.flicker.enterprisetemplate.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class EnterpriseTemplateDownLoadComlete extends PublicTokenReq {
    private String material_id;

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }
}
