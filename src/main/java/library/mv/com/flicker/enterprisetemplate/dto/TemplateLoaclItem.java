/*
 * Response type whose data payload is a list of enterprise template entries.
 */
package library.mv.com.flicker.enterprisetemplate.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class TemplateLoaclItem extends PublicDataResp<List<EnterpriseTemplateDTO>> {

}
