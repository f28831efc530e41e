/*
 * Payload for the template-list request; a non-empty list from response.data goes to the view and
 * advances the controller's page, while a null or empty list is reported as a failure.
 */
package library.mv.com.mssdklibrary.material.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;

public class MaterialTempListResp extends PublicDataResp<MaterialTempListResp> {
    private List<NewTemplateDTO> list;

    public List<NewTemplateDTO> getList() {
        return list;
    }

    public void setList(List<NewTemplateDTO> list) {
        this.list = list;
    }
}
