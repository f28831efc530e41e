/*
 * Plain holder for a list of enterprise template entries; nothing here copies or validates the
 * list.
 */
package library.mv.com.flicker.enterprisetemplate.dto;

import java.util.List;

public class HomeEnterpriseTemplate {
    private List<EnterpriseTemplateDTO> templates;

    public List<EnterpriseTemplateDTO> getTemplates() {
        return templates;
    }

    public void setTemplates(List<EnterpriseTemplateDTO> templates) {
        this.templates = templates;
    }
}
