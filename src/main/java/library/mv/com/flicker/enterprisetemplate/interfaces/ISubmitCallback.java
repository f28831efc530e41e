/*
 * Single no-argument callback fired to signal a submit action.
 */
package library.mv.com.flicker.enterprisetemplate.interfaces;

public interface ISubmitCallback {
    void submit();
}
