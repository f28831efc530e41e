/*
 * Binds PublicDataResp's payload to a list of NewTemplateDTO items.
 */
package library.mv.com.flicker.newtemplate.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class TempaleListResp extends PublicDataResp<List<NewTemplateDTO>> {
}
