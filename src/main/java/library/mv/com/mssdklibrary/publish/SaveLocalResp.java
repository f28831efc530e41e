package library.mv.com.mssdklibrary.publish;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

/**
 * status is false unless the response sets it.
 */
public class SaveLocalResp extends PublicResp {
    /**
     * 局部保存状态 true 开  false 关
     */
    public boolean status;
}
