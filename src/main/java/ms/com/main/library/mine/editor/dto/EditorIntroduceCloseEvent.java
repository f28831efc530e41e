/*
 * Holds no fields or state, so an instance conveys only its type.
 */
package ms.com.main.library.mine.editor.dto;

public class EditorIntroduceCloseEvent
{
    public EditorIntroduceCloseEvent()
    {
    }


}
