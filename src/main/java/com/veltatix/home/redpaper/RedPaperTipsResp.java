/*
 * Prompt returned by the red packet tips query. The prompt type chooses which dialog, if any, to
 * show, and the title, content, remark and description strings fill it. The strings stay null
 * until set.
 */
package com.veltatix.home.redpaper;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import java.io.Serializable;

/**
 * 红包提示；prompt_type 为 0 时没有提示，1 到 6 为各种红包弹窗。
 */
public class RedPaperTipsResp extends PublicDataResp<RedPaperTipsResp> implements Serializable {
    /**
     * An int that stays 0 until set, and 0 is the no-prompt case.
     */
    private int prompt_type;
    private String title;
    private String content;
    private String remark;
    private String desc;

    public int getPrompt_type() {
        return prompt_type;
    }

    public void setPrompt_type(int prompt_type) {
        this.prompt_type = prompt_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
