/*
 * Result of opening a red packet: a prompt type, a sub type, and a title and content to show. It
 * extends PublicDataResp typed with itself and is Serializable, so the whole result can be passed
 * on as one object.
 */
package com.veltatix.home.redpaper;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import java.io.Serializable;

/**
 * 拆红包的结果；prompt_type 为 0 时红包功能未开启。
 */
public class RedPaperOpenResp extends PublicDataResp<RedPaperOpenResp> implements Serializable {
    private int prompt_type;
    /**
     * Both int fields read 0 until set, which the class comment treats as the feature being off.
     */
    private int sub_prompt_type;
    private String title;
    private String content;

    public int getPrompt_type() {
        return prompt_type;
    }

    public void setPrompt_type(int prompt_type) {
        this.prompt_type = prompt_type;
    }

    public int getSub_prompt_type() {
        return sub_prompt_type;
    }

    public void setSub_prompt_type(int sub_prompt_type) {
        this.sub_prompt_type = sub_prompt_type;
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
}
