package com.veltatix.update;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * The same class serves as both the response wrapper and its own data payload.
 */
public class VersionUpdateResp extends PublicDataResp<VersionUpdateResp> {
    private int version_code;
    private String version;
    private String explain;
    private String package_url;
    private String package_md5;
    private boolean one_show;
    private boolean two_show;

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getPackage_url() {
        return package_url;
    }

    public void setPackage_url(String package_url) {
        this.package_url = package_url;
    }

    public String getPackage_md5() {
        return package_md5;
    }

    public void setPackage_md5(String package_md5) {
        this.package_md5 = package_md5;
    }

    public boolean isOne_show() {
        return one_show;
    }

    public void setOne_show(boolean one_show) {
        this.one_show = one_show;
    }

    public boolean isTwo_show() {
        return two_show;
    }

    public void setTwo_show(boolean two_show) {
        this.two_show = two_show;
    }
}
