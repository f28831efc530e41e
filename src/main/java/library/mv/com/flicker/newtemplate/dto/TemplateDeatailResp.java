/*
 * Binds PublicDataResp's payload to a single NewTemplateDTO.
 */
package library.mv.com.flicker.newtemplate.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class TemplateDeatailResp extends PublicDataResp<NewTemplateDTO> {
}
