/*
 * Holds a recovered auto-saved draft together with a flag that says whether any media file the
 * draft refers to was found missing or empty.
 */
package library.mv.com.mssdklibrary.controler.autosavedraf;

import library.mv.com.mssdklibrary.domain.DraftInfo;

public class AutoSaveDraf {
    private DraftInfo draftInfo;
    private boolean isLosed;

    public boolean isLosed() {
        return isLosed;
    }

    public void setLosed(boolean losed) {
        isLosed = losed;
    }

    public DraftInfo getDraftInfo() {
        return draftInfo;
    }

    public void setDraftInfo(DraftInfo draftInfo) {
        this.draftInfo = draftInfo;
    }
}
