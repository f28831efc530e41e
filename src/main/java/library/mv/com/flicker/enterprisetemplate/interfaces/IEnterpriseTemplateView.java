/*
 * Contract the enterprise template screen implements to receive results: success or failure of a
 * remote template fetch and of a local template load, each tagged with the tab state it was
 * requested for.
 */
package library.mv.com.flicker.enterprisetemplate.interfaces;

import com.veltatix.baselibrary.core.view.IView;

import java.util.List;

import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDataResp;

public interface IEnterpriseTemplateView extends IView {


    void getEnterpriseTemplateSuccess(EnterpriseTemplateDataResp data, int tabState);

    void getEnterpriseTemplateFail(String msg, int code, int tabState);

    void getTemplatesLocalSuccess(List<EnterpriseTemplateDTO> data, int tabState);

    void getTemplatesLocaldFail(String msg, int code, int tabState);

}
