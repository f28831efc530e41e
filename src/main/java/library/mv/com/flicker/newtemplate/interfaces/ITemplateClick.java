/*
 * Click callbacks for template lists: choosing an item (with its list and a type string),
 * requesting more, and a checked event.
 */
package library.mv.com.flicker.newtemplate.interfaces;

import java.util.List;

import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;

public interface ITemplateClick {
    void tempClick(List<NewTemplateDTO> dtoList, NewTemplateDTO templateDTO, String type);
    void tempMoreClick();
    void tempChecked();
}
