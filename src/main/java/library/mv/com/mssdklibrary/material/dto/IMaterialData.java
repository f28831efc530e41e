/*
 * Callbacks the controller invokes with label and template-list results; each success has a
 * matching failure taking a message, request code and error number.
 */
package library.mv.com.mssdklibrary.material.dto;

import com.veltatix.baselibrary.core.view.IView;

import java.util.List;

import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;

public interface IMaterialData extends IView {

    void getMaterialLabelSuccess(List<MaterialLabelItem> labelItems);

    void getMaterialLabelFail(String msg, int requestCode, int errNo);

    void getMaterialTempsSuccess(List<NewTemplateDTO> itemList, int requestCode, int labelId);

    void getMaterialTempsFail(String msg, int requestCode, int errNo);
}
