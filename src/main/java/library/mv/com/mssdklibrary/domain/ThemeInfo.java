/*
 * Describes one downloadable material: its remote package and license, local install paths and
 * download state. It joins the download flow by implementing IDownLoadDTO, which supplies the
 * package URL, checksum and shared save directory. After a download, setLocalUrl records the local
 * path in filePath, and saveDownInfo inserts the record into the material database. clone makes
 * field-by-field copies, and these are independent because every field is a primitive or an
 * immutable object.
 */
package library.mv.com.mssdklibrary.domain;

import com.veltatix.baselibrary.core.download.DownLoadFile;

import java.io.Serializable;

import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.newactivie.newyear.interfaces.IDownLoadDTO;

/**
 * 素材（主题、滤镜、字幕样式、字体、贴纸、转场）实体类
 */
public class ThemeInfo implements Serializable, Cloneable, IDownLoadDTO {
    /**
     * Also returned unchanged as the download identity by getUniqueId.
     */
    private String id;
    private String name;
    private int type; //素材类型
    private int category;
    private String categoryName;
    private String coverUrl;
    private int image;
    private String desc;
    private String tags;
    private String packageUrl;
    private String package_md5;
    private long packageSize;
    private String file_size;
    private String licenseFileUrl;
    private String license_file_md5;
    private String filePath; //本地包路径
    private String licenseFilePath; //本地授权文件路径
    private String demo_video_url;
    private String demo_video_thumbnail_url;
    private String minAppVersion;
    private String minSdkVersion;
    private int version;
    private int supportedAspectRatio;
    private int themeType;
    private int stickyType;
    private int user_type;
    private int rmt_id;
    private boolean vip;
    private boolean exclusive;
    /**
     * Boxed, so it can be null as well as true or false; callers that unbox it must handle null.
     */
    private Boolean have; //是否已下载
    private int state; //0 未下载 2 已下载 3 下载中
    private boolean custom;
    private boolean local;
    private boolean install;
    private boolean themeTransition;
    private boolean isNull;
    /**
     * Starts true for every new instance, unlike the other flags, which default to false.
     */
    private boolean init = true;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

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

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getPackage_md5() {
        return package_md5;
    }

    public void setPackage_md5(String package_md5) {
        this.package_md5 = package_md5;
    }

    public long getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(long packageSize) {
        this.packageSize = packageSize;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getLicenseFileUrl() {
        return licenseFileUrl;
    }

    public void setLicenseFileUrl(String licenseFileUrl) {
        this.licenseFileUrl = licenseFileUrl;
    }

    public String getLicense_file_md5() {
        return license_file_md5;
    }

    public void setLicense_file_md5(String license_file_md5) {
        this.license_file_md5 = license_file_md5;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLicenseFilePath() {
        return licenseFilePath;
    }

    public void setLicenseFilePath(String licenseFilePath) {
        this.licenseFilePath = licenseFilePath;
    }

    public String getDemo_video_url() {
        return demo_video_url;
    }

    public void setDemo_video_url(String demo_video_url) {
        this.demo_video_url = demo_video_url;
    }

    public String getDemo_video_thumbnail_url() {
        return demo_video_thumbnail_url;
    }

    public void setDemo_video_thumbnail_url(String demo_video_thumbnail_url) {
        this.demo_video_thumbnail_url = demo_video_thumbnail_url;
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }

    public void setMinAppVersion(String minAppVersion) {
        this.minAppVersion = minAppVersion;
    }

    public String getMinSdkVersion() {
        return minSdkVersion;
    }

    public void setMinSdkVersion(String minSdkVersion) {
        this.minSdkVersion = minSdkVersion;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getSupportedAspectRatio() {
        return supportedAspectRatio;
    }

    public void setSupportedAspectRatio(int supportedAspectRatio) {
        this.supportedAspectRatio = supportedAspectRatio;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public int getStickyType() {
        return stickyType;
    }

    public void setStickyType(int stickyType) {
        this.stickyType = stickyType;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getRmt_id() {
        return rmt_id;
    }

    public void setRmt_id(int rmt_id) {
        this.rmt_id = rmt_id;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public Boolean getHave() {
        return have;
    }

    public void setHave(Boolean have) {
        this.have = have;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isInstall() {
        return install;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    public boolean isThemeTransition() {
        return themeTransition;
    }

    public void setThemeTransition(boolean themeTransition) {
        this.themeTransition = themeTransition;
    }

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    /**
     * 是否是用户自己的远程素材（按用户存储）
     */
    public boolean isRmtMaterial() {
        // Any positive rmt_id counts; zero, the default, and negative values mean not remote.
        return rmt_id > 0;
    }

    @Override
    public ThemeInfo clone() {
        // The class implements Cloneable, so the null branch is not reached.
        try {
            return (ThemeInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String getUniqueId() {
        // Returns the material id as is, so it is null until setId is called.
        return id;
    }

    @Override
    public String getDownLoadUrl() {
        // The download URL points to the package, not to the license file.
        return packageUrl;
    }

    @Override
    public String getSaveLocationPath() {
        // The package and the license both resolve to the same shared download directory.
        return DownLoadFile.downFilePath;
    }

    @Override
    public String getFileName() {
        // Always null; this object supplies no file name of its own.
        return null;
    }

    @Override
    public String getDownLoadFileMd5() {
        // Checksum of the package only; license_file_md5 is not returned here.
        return package_md5;
    }

    @Override
    public boolean saveDownInfo() {
        // Success means the insert returned a positive value; zero or a negative result counts as
        // failure.
        return DBMaterialFileHelper.getInstance().insertMaterial(this) > 0;
    }

    @Override
    public boolean isShowErrMsg() {
        // Always true for materials.
        return true;
    }

    @Override
    public String getLicenseLocationPath() {
        return DownLoadFile.downFilePath;
    }

    @Override
    public void setLocalUrl(String localUrl) {
        // Writes the downloaded location into filePath, the same field getFilePath reads as the
        // local package path.
        this.filePath = localUrl;
    }
}
