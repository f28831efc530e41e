/*
 * Holds the create page's background activity from the server reply: status, type, image, hint and
 * title at the top level, with the jump target nested two levels down under param and then value.
 * Every getter returns its field as stored and every setter overwrites it, with no checks or
 * defaults beyond Java's own. Resp ties the shared reply wrapper PublicDataResp to this type so
 * the reply can be read in one step.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * 创作页背景活动配置（/v1/activity/getCreateBanner）。
 */
public class MainActivityBackground {
    /**
     * Stays 0 when never set, so a missing status reads the same as 0.
     */
    private int status;
    private int type;
    private String img_url;
    private String hint;
    private String title;
    /**
     * Null until set; the jump target is reached through getParam().getValue(), so both levels
     * need a null check before use.
     */
    private Param param;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }


    /**
     * 服务器返回的跳转参数。
     */
    public static class Param {
        /**
         * Null unless set; Param only wraps this one value.
         */
        private ParamValue value;

        public ParamValue getValue() {
            return value;
        }

        public void setValue(ParamValue value) {
            this.value = value;
        }
    }

    /**
     * 跳转参数的取值：链接、模板、主题、分类或活动。
     */
    public static class ParamValue {
        /**
         * The six strings are independent and all start as null; nothing here says which of them a
         * given type fills.
         */
        private String linkUrl;
        private String templateId;
        private String themeId;
        private String categoryId;
        private String activityId;
        private String activityName;

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getTemplateId() {
            return templateId;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public String getThemeId() {
            return themeId;
        }

        public void setThemeId(String themeId) {
            this.themeId = themeId;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }
    }

    /**
     * Has no members of its own; it only fixes MainActivityBackground as the payload type of
     * PublicDataResp.
     */
    public static class Resp extends PublicDataResp<MainActivityBackground> {
    }
}
