/*
 * Carries a public task_token string, with getter and setter, on top of whatever PublicTokenReq
 * holds.
 */
package library.mv.com.fusionmedia.upload;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class FusionCancelUploadReq extends PublicTokenReq {
    public String task_token;
    public String getTask_token() {
        return task_token;
    }
    public void setTask_token(String task_token) {
        this.task_token = task_token;
    }
}
