/*
 * Acts both as a stored record and as its own download job. The fields take the server's
 * snake_case names, and the IDownLoadExDTO overrides translate them for the downloader:
 * package_url and package_md5 for the package, license_file_url for the license,
 * DownLoadFile.downFilePath as the folder for both, and getUniqueId as the job key. Numeric text
 * fields go through parseInt, which turns bad input into 0. saveDownInfo inserts the object as it
 * stands, so any local paths have to be set on it before that call.
 */
package library.mv.com.flicker.enterprisetemplate.dto;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.download.DownLoadFile;

import java.io.Serializable;

import library.mv.com.flicker.enterprisetemplate.db.DBEnterpriseTemplateFileHelper;
import library.mv.com.flicker.newtemplate.interfaces.IDownLoadExDTO;

/**
 * 企业模板: one item of the enterprise template list (/v2/material/list), also stored in
 * DBEnterpriseTemplateFileHelper. It is its own download descriptor: the package and its license
 * file are fetched by NewDownloadManager and the row is saved once both are done.
 */
public class EnterpriseTemplateDTO implements Serializable, IDownLoadExDTO {
    /**
     * Also the suffix of getUniqueId, so two objects with the same id share one download key.
     */
    private String id;
    private String name;
    private int category;
    private String desc;
    private String tags;
    /**
     * Kept as text; getTemplateVersion and getVersions both parse it, giving 0 when it is empty or
     * not an int.
     */
    private String version;
    private String min_sdk_version;
    /**
     * Kept as text; getSupportedRatio parses it the same way, e.g. "2" gives 2 and "" gives 0.
     */
    private String supported_aspect_ratio;
    private String cover_url;
    private String package_url;
    private String package_size;
    private String package_md5;
    private String license_file_url;
    private String license_file_md5;
    private String demo_video_thumbnail_url;
    private String demo_video_url;
    private String author;
    private int template_material_number;
    private int template_material_type;
    private float template_video_second;
    private int isdel;
    private String localUrl;
    private boolean isnewtemplate;
    private String licenseFilePath;//授权文件本地路径

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMin_sdk_version() {
        return min_sdk_version;
    }

    public void setMin_sdk_version(String min_sdk_version) {
        this.min_sdk_version = min_sdk_version;
    }

    public String getSupported_aspect_ratio() {
        return supported_aspect_ratio;
    }

    public void setSupported_aspect_ratio(String supported_aspect_ratio) {
        this.supported_aspect_ratio = supported_aspect_ratio;
    }

    @Override
    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getPackage_url() {
        return package_url;
    }

    public void setPackage_url(String package_url) {
        this.package_url = package_url;
    }

    public String getPackage_size() {
        return package_size;
    }

    public void setPackage_size(String package_size) {
        this.package_size = package_size;
    }

    public String getPackage_md5() {
        return package_md5;
    }

    public void setPackage_md5(String package_md5) {
        this.package_md5 = package_md5;
    }

    public String getLicense_file_url() {
        return license_file_url;
    }

    public void setLicense_file_url(String license_file_url) {
        this.license_file_url = license_file_url;
    }

    @Override
    public String getLicense_file_md5() {
        return license_file_md5;
    }

    public void setLicense_file_md5(String license_file_md5) {
        this.license_file_md5 = license_file_md5;
    }

    public String getDemo_video_thumbnail_url() {
        return demo_video_thumbnail_url;
    }

    public void setDemo_video_thumbnail_url(String demo_video_thumbnail_url) {
        this.demo_video_thumbnail_url = demo_video_thumbnail_url;
    }

    @Override
    public String getDemo_video_url() {
        return demo_video_url;
    }

    public void setDemo_video_url(String demo_video_url) {
        this.demo_video_url = demo_video_url;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public int getTemplate_material_number() {
        return template_material_number;
    }

    public void setTemplate_material_number(int template_material_number) {
        this.template_material_number = template_material_number;
    }

    @Override
    public int getTemplate_material_type() {
        return template_material_type;
    }

    public void setTemplate_material_type(int template_material_type) {
        this.template_material_type = template_material_type;
    }

    @Override
    public float getTemplate_video_second() {
        return template_video_second;
    }

    public void setTemplate_video_second(float template_video_second) {
        this.template_video_second = template_video_second;
    }

    public int getIsdel() {
        return isdel;
    }

    public void setIsdel(int isdel) {
        this.isdel = isdel;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    @Override
    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public boolean isnewtemplate() {
        return isnewtemplate;
    }

    public void setIsnewtemplate(boolean isnewtemplate) {
        this.isnewtemplate = isnewtemplate;
    }

    /**
     * 企业模板的类型固定为1, 用于和普通模板区分
     */
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getTemplateName() {
        // Same value as getName; no separate field backs it.
        return name;
    }

    @Override
    public int getSupportedRatio() {
        return parseInt(supported_aspect_ratio);
    }

    @Override
    public int getTemplateVersion() {
        return parseInt(version);
    }

    @Override
    public int getVersions() {
        // Identical to getTemplateVersion, since both parse version.
        return parseInt(version);
    }

    /**
     * Never throws: null or empty gives 0 through TextUtils.isEmpty, surrounding spaces are
     * trimmed, and text that is not a whole int is caught and gives 0. Examples: " 12 " gives 12,
     * "1.2" gives 0, and "3000000000", past the int range, gives 0.
     */
    private static int parseInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getUniqueId() {
        // Plain concatenation: id 42 gives enterprisetemplate42, and a null id gives
        // enterprisetemplatenull.
        return "enterprisetemplate" + id;
    }

    @Override
    public String getDownLoadUrl() {
        return package_url;
    }

    @Override
    public String getSaveLocationPath() {
        // Same folder as getLicenseLocationPath, so the package and the license report one shared
        // location.
        return DownLoadFile.downFilePath;
    }

    @Override
    public String getFileName() {
        // Returns null, so no file name is chosen in this class.
        return null;
    }

    @Override
    public String getDownLoadFileMd5() {
        // The package's checksum; the license has its own, returned by getLicense_file_md5.
        return package_md5;
    }

    @Override
    public boolean saveDownInfo() {
        // Only a result above 0 from insertMaterial counts as saved; 0 or a negative result gives
        // false.
        return DBEnterpriseTemplateFileHelper.getInstance().insertMaterial(this) > 0;
    }

    @Override
    public boolean isShowErrMsg() {
        return false;
    }

    @Override
    public String getLicenseFileUrl() {
        return license_file_url;
    }

    @Override
    public String getLicenseLocationPath() {
        return DownLoadFile.downFilePath;
    }

    @Override
    public void setLicenseFilePath(String path) {
        this.licenseFilePath = path;
    }
}
