/*
 * Callback contract for a multi-step editor registration flow, which receives the editor info for
 * each step, the modify flag and a code on step two.
 */
package ms.com.main.library.mine.editor.interfaces;

import ms.com.main.library.mine.editor.dto.GetEditorInfoResp;

public interface IEditorRegClickCallBack {
    void stepOneNextClick(GetEditorInfoResp info, boolean modify);

    void stepTwoNextClick(GetEditorInfoResp info, boolean modify, String code);

    void stepTwoPerClick(GetEditorInfoResp info, boolean modify);

    void editorPay(GetEditorInfoResp info);

    void editorAudit();
}
