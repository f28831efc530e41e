/*
 * One class serves both as the reply envelope and as each entry. The outer object's data holds the
 * list of categories, and each category carries its name and its templates in the two fields
 * below.
 */
package library.mv.com.flicker.newtemplate.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import java.util.List;

/**
 * One template category of the template list (/v1/hottemplate/hottemplatelist): its name and its
 * templates. The reply itself has this type, with the categories in data.
 */
public class TemplateCategoryItem extends PublicDataResp<List<TemplateCategoryItem>> {
    private String sort_name;
    /**
     * Holds null when the reply has no such field, because nothing here substitutes an empty list,
     * so readers must check before iterating.
     */
    private List<NewTemplateDTO> sort_templatelst;

    public String getSort_name() {
        return sort_name;
    }

    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }

    public List<NewTemplateDTO> getSort_templatelst() {
        return sort_templatelst;
    }

    public void setSort_templatelst(List<NewTemplateDTO> sort_templatelst) {
        this.sort_templatelst = sort_templatelst;
    }
}
