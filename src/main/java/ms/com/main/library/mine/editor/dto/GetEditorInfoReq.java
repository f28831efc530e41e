/*
 * Request body for fetching the editor sign-up details: whatever PublicTokenReq holds, plus one
 * int type field.
 */
package ms.com.main.library.mine.editor.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 请求当前用户已填的剪辑师报名信息。
 */
public class GetEditorInfoReq extends PublicTokenReq {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
