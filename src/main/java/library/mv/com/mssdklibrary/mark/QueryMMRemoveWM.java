package library.mv.com.mssdklibrary.mark;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.io.Serializable;

public class QueryMMRemoveWM extends PublicResp implements Serializable {
    /**
     * Read as an int, not a boolean; callers compare the value themselves.
     */
    public int have_enough_coins;
}
