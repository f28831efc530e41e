/*
 * Response model whose data payload is itself, carrying the list of enterprise template entries in
 * its own list field.
 */
package library.mv.com.flicker.enterprisetemplate.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class EnterpriseTemplateDataResp extends PublicDataResp<EnterpriseTemplateDataResp> {

    List<EnterpriseTemplateDTO> list;

    public List<EnterpriseTemplateDTO> getList() {
        return list;
    }

    public void setList(List<EnterpriseTemplateDTO> list) {
        this.list = list;
    }


}
