/*
 * A view (IView) that receives a fetched NewTemplateDTO detail with its operation type, or a
 * failure message with type and operaType.
 */
package library.mv.com.flicker.newtemplate.interfaces;

import com.veltatix.baselibrary.core.view.IView;

import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;

public interface ITemplateDetail extends IView {
    /**
     * 获取网络成功 返回详情数据
     * @param templateDTO
     * @param operatType
     */
    void getTempDetailSuccess(NewTemplateDTO templateDTO, int operatType);

    /**
     * 获取数据失败
     */
    void getTempDetailFail(String msg,int type,int operaType);
}
