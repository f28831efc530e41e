/*
 * Record for one local material item: id, name, local path, category, category name, cover and
 * license URLs and a supported aspect ratio value. Two items count as equal when their ids match,
 * which is what list lookups such as contains and indexOf rely on when a list holds these records.
 */
package library.mv.com.mssdklibrary.domain;

public class LocalMateriInfo {
    private String id;
    private String name;
    /**
     * 本地资源的路径
     */
    private String localPath;
    /**
     * 素材的类型
     */
    private int category;
    /**
     * 素材分类的名字
     */
    private String categoryName;
    private String coverurl;
    private String licenseFileUrl;
    /**
     * Kept as a plain int; this class gives the value no meaning and does not check its range.
     */
    private int supportedAspectRatio;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getSupportedAspectRatio() {
        return supportedAspectRatio;
    }

    public void setSupportedAspectRatio(int supportedAspectRatio) {
        this.supportedAspectRatio = supportedAspectRatio;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    public int getCategory() {
        return category;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLicenseFileUrl() {
        return licenseFileUrl;
    }

    public void setLicenseFileUrl(String licenseFileUrl) {
        this.licenseFileUrl = licenseFileUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof LocalMateriInfo){
            //只要两个素材的id一样则认定为相同
            return ((LocalMateriInfo) obj).getId().equals(getId());
        }
        return super.equals(obj);
    }
}
