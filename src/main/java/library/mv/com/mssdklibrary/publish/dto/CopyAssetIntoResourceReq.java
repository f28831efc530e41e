/*
 * Request built on PublicTokenReq that carries two private strings, an in-progress upload's task
 * token and an asset id. Each is read and written only through a plain getter and setter, with no
 * checks, so null or empty values pass through unchanged.
 */
package library.mv.com.mssdklibrary.publish.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class CopyAssetIntoResourceReq extends PublicTokenReq {
   private String  task_token ;  //String  用户上传中的token
   private String  asset_id ;  //String  用户上传中的asset_id

    public String getTask_token() {
        return task_token;
    }

    public void setTask_token(String task_token) {
        this.task_token = task_token;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }
}
