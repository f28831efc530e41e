/*
 * Payload for the label request; the controller reads list from response.data and treats a null or
 * empty list as a failure.
 */
package library.mv.com.mssdklibrary.material.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class MaterialLabelResp extends PublicDataResp<MaterialLabelResp> {
    private List<MaterialLabelItem> list;

    public List<MaterialLabelItem> getList() {
        return list;
    }

    public void setList(List<MaterialLabelItem> list) {
        this.list = list;
    }
}
