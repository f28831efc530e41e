/*
 * Callback for ending a bottom-panel edit: cancel or submit, each with a type code and two untyped
 * values.
 */
package library.mv.com.flicker.newtemplate.interfaces;

public interface ITemplateBottomCallback {
    /**
     * value and value2 are plain Object, so implementers must cast them based on type.
     */
    void cancelEdit(int type, Object value, Object value2);
    void submitEdit(int type, Object value, Object value2);
}
