/*
 * Contract for a bottom panel that reports its type and receives a PostersMaterilControl plus one
 * untyped value.
 */
package library.mv.com.flicker.newtemplate.interfaces;

import library.mv.com.mssdklibrary.controler.PostersMaterilControl;

public interface ITemplateBottomView {
    int getType();
    void bindData(PostersMaterilControl postersMaterilControl, Object value);
}
