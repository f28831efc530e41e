/*
 * Binds PublicDataResp's payload to a list of NewTemplateDTO, the same shape as TempaleListResp.
 */
package library.mv.com.flicker.newtemplate.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class TemplateLoaclItem extends PublicDataResp<List<NewTemplateDTO>> {
}
