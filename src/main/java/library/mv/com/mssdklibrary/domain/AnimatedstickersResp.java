/*
 * Response type that adds a list of animated-sticker entries to its PublicResp base, with toString
 * printing only that list and not any base-class fields.
 */
package library.mv.com.mssdklibrary.domain;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

public class AnimatedstickersResp extends PublicResp {

    private List<AnimatedstickersInfo> list;

    public List<AnimatedstickersInfo> getList() {
        return list;
    }

    public void setList(List<AnimatedstickersInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "AnimatedstickersResp{" +
                "list=" + list +
                '}';
    }
}
