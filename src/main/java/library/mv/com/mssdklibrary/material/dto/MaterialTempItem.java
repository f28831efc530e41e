/*
 * Holds one template's metadata as plain fields, each with a getter and setter that store or
 * return the value as given, with no checks, conversion or copying.
 */
package library.mv.com.mssdklibrary.material.dto;

public class MaterialTempItem {
    private String id;//模板id
    private String name;//模板名
    /**
     * Kept as a String, so callers must parse it before comparing or adding sizes.
     */
    private String file_size;//文件大小
    private String zip_url;//zip下载地址
    /**
     * Stored as given; nothing here checks it against the downloaded zip.
     */
    private String zip_md5;//zip的md5值
    private String gif_url;//预览gif
    private String pic_url;//静态预览图
    /**
     * The int fields default to 0 when never set, so a 0 type or version cannot be told apart from
     * a missing one.
     */
    private int type;//模板类型
    private int version;//版本
    /**
     * Counts are int, so they hold values up to 2147483647.
     */
    private int apply_total;//模板的使用量
    private int download_total;//模板的下载量
    /**
     * A flag held as an int rather than a boolean; how a value is read is left to callers, and an
     * unset field reads 0.
     */
    private int is_new;//模板是否是最新的
    private int is_hot;//模板是否是热门
    private String template_img_url;//模板图片url
    private String mp4_url;//mp4 url

    /**
     * Kept as one String; nothing here splits or parses it.
     */
    private String supported_aspect_ratio;//支持的画面比例
    /**
     * These five fields are Strings, including the material number and video seconds, so numeric
     * values come as text and read null until set.
     */
    private String author;
    private String template_describe;
    private String template_material_number;
    private String template_video_second;
    private String template_material_type;

    /**
     * Getters return the stored reference directly, so a caller sees exactly what was last set,
     * including null.
     */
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

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getZip_url() {
        return zip_url;
    }

    public void setZip_url(String zip_url) {
        this.zip_url = zip_url;
    }

    public String getZip_md5() {
        return zip_md5;
    }

    public void setZip_md5(String zip_md5) {
        this.zip_md5 = zip_md5;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getGif_url() {
        return gif_url;
    }

    public void setGif_url(String gif_url) {
        this.gif_url = gif_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getApply_total() {
        return apply_total;
    }

    public void setApply_total(int apply_total) {
        this.apply_total = apply_total;
    }

    public int getDownload_total() {
        return download_total;
    }

    public void setDownload_total(int download_total) {
        this.download_total = download_total;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public String getTemplate_img_url() {
        return template_img_url;
    }

    public void setTemplate_img_url(String template_img_url) {
        this.template_img_url = template_img_url;
    }

    public String getMp4_url() {
        return mp4_url;
    }

    public void setMp4_url(String mp4_url) {
        this.mp4_url = mp4_url;
    }

    public String getSupported_aspect_ratio() {
        return supported_aspect_ratio;
    }

    public void setSupported_aspect_ratio(String supported_aspect_ratio) {
        this.supported_aspect_ratio = supported_aspect_ratio;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTemplate_describe() {
        return template_describe;
    }

    public void setTemplate_describe(String template_describe) {
        this.template_describe = template_describe;
    }

    public String getTemplate_material_number() {
        return template_material_number;
    }

    public void setTemplate_material_number(String template_material_number) {
        this.template_material_number = template_material_number;
    }

    public String getTemplate_video_second() {
        return template_video_second;
    }

    public void setTemplate_video_second(String template_video_second) {
        this.template_video_second = template_video_second;
    }

    public String getTemplate_material_type() {
        return template_material_type;
    }

    public void setTemplate_material_type(String template_material_type) {
        this.template_material_type = template_material_type;
    }
}
