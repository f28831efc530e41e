/*
 * Response that holds a list of recommended ThemeInfo items on top of PublicDataResp, which is
 * parameterised with this same class.
 */
package library.mv.com.mssdklibrary.domain;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class RecommendMaterialResp extends PublicDataResp<RecommendMaterialResp> {

    List<ThemeInfo> list;

    public List<ThemeInfo> getList() {
        return list;
    }

    public void setList(List<ThemeInfo> list) {
        this.list = list;
    }

}
