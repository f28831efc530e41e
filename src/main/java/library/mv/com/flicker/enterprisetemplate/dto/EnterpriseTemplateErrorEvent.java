/*
 * Carries only the template's id, which stays null until setId is called.
 */
package library.mv.com.flicker.enterprisetemplate.dto;

/**
 * Posted when a downloaded enterprise template can't be parsed; id names the template.
 */
public class EnterpriseTemplateErrorEvent {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
