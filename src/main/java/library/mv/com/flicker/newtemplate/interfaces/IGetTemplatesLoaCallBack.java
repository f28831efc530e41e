/*
 * Same callback shape as IGetTemplatesCallBack, but success returns flat NewTemplateDTO items
 * instead of categories.
 */
package library.mv.com.flicker.newtemplate.interfaces;

import java.util.List;

import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;

public interface IGetTemplatesLoaCallBack {
    /**
     * 获取网络成功 返回列表的数据
     * @param templates
     * @param type
     */
    void getTempsSuccess(List<NewTemplateDTO> templates, int type);

    /**
     * 获取数据失败
     */
    void getTempsdFail(String msg,int type,int operaType);
}
