/*
 * Mutable result of one draft check. Because success starts true, only a failing step has to call
 * setSuccess(false), and a result nobody touched reports success.
 */
package library.mv.com.fusionmedia.manager;

/**
 * Outcome of checking a downloaded draft: whether it was unpacked, parsed and stored, the new
 * draft's id, or the reason it failed.
 */
public class DraftResult {
    /** A check succeeds until one of its steps fails. */
    private boolean success = true;
    /**
     * Stays 0 unless a step stores an id.
     */
    private long draftId;
    private String errMsg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getDraftId() {
        return draftId;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
