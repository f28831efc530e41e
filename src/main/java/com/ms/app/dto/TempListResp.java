/*
 * Response type whose PublicDataResp data payload is a list of NewTemplateDTO objects.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;

public class TempListResp extends PublicDataResp<List<NewTemplateDTO>> {

}
