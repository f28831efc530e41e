/*
 * Callback for reacting when the user picks one enterprise template.
 */
package library.mv.com.flicker.enterprisetemplate.interfaces;

import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;

public interface IEnterpriseTemplateClick {

    void clickEnterpriseTemplate(EnterpriseTemplateDTO enterpriseTemplateDTO);
}
