/*
 * Callback for a template fetch: one method returns categories as TemplateCategoryItem with a type
 * code, the other reports a failure message with type and operaType.
 */
package library.mv.com.flicker.newtemplate.interfaces;

import java.util.List;

import library.mv.com.flicker.newtemplate.dto.TemplateCategoryItem;

public interface IGetTemplatesCallBack {
    /**
     * 获取网络成功 返回列表的数据
     * @param templates
     * @param type
     */
    void geTempsSuccess(List<TemplateCategoryItem> templates, int type);

    /**
     * 获取数据失败
     */
    void getTempsdFail(String msg,int type,int operaType);
}
