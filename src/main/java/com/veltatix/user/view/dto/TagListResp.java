/*
 * A PublicDataResp carrying a list of FieldTag; getList returns null until setList is called.
 */
package com.veltatix.user.view.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.user.FieldTag;

import java.util.List;

public class TagListResp extends PublicDataResp<TagListResp> {

    private List<FieldTag> list;

    public List<FieldTag> getList() {
        return list;
    }

    public void setList(List<FieldTag> list) {
        this.list = list;
    }
}
