/*
 * Two-level holder: url sits on the outer object and the page's id inside a nested Params. Both
 * stay null until set, so reading getParams().getId() needs a null check on getParams() first.
 */
package com.veltatix.web.dto;

/**
 * A web page's request to open an app page (url names the page) with its params.
 */
public class GoPageDto {
    private String url;
    private Params params;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public static class Params {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
