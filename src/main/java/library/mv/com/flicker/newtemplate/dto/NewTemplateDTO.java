/*
 * Describes one downloadable template or sticker item and lets the download flow handle it through
 * IDownLoadExDTO. Plain fields with getters and setters hold the catalogue data. The interface
 * overrides map those fields onto what the downloader asks for: zip_url and zip_md5 give the
 * archive and its checksum, getFileName gives the local name, getSaveLocationPath gives the
 * folder, and saveDownInfo records the item through DBTemplatesFileHelper. Several interface
 * getters read the same field, such as id, version and supported_aspect_ratio, so changing one
 * field changes every getter that reads it. toString renders the whole object as JSON with
 * fastjson.
 */
package library.mv.com.flicker.newtemplate.dto;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.Md5Util;
import com.veltatix.baselibrary.core.download.DownLoadFile;

import java.io.Serializable;
import java.util.ArrayList;

import library.mv.com.flicker.newtemplate.db.DBTemplatesFileHelper;
import library.mv.com.flicker.newtemplate.interfaces.IDownLoadExDTO;

public class NewTemplateDTO implements Serializable, IDownLoadExDTO, IDetailReq {

    /**
     * Static accessors for the two show_type codes declared just below: 1 for a template, 2 for a
     * sticker entry.
     */
    public static int getShowTypeTemple(){
        return SHOW_TYPE_TEMPLE;
    }
    public static int getShowTypeSticky(){
        return SHOW_TYPE_STICKY;
    }
    //是否是模版
    public static final int SHOW_TYPE_TEMPLE = 1;
    //是否是贴纸 用于贴纸列表显示
    public static final int SHOW_TYPE_STICKY = 2;
    /**
     * The setter stores the caller's list reference, not a copy, so later changes to that list are
     * seen through getParentList.
     */
    private ArrayList<NewTemplateDTO> parentList;
    private String id;
    private String name;
    private String author;
    private String thumbnailUrl;
    private String thumbnail2Url;
    private String squareThumbnailUrl;
    private String template_describe;
    private String shortDesc;
    private String img_url;
    private String square_pic_url;
    private String pic_url;
    private String gif_url;
    private String mp4_url;
    private String zip_url;
    private String zip_md5;
    private String materialLastUpdateTime;
    private int version;
    private int is_new;
    private int is_hot;
    private int download_total;
    private int apply_total;
    private int template_material_type;
    private int template_material_number;
    private float template_video_second;
    private String file_size;
    private int table_id;
    /**
     * Compared against SHOW_TYPE_TEMPLE (1) or SHOW_TYPE_STICKY (2); it defaults to 0, which
     * matches neither code until set.
     */
    private int show_type;
    private int supported_aspect_ratio;
//    资源下载使用的参数
    private int type;
    private int isdel;
    private String localUrl;//本地路径
//    资源下载使用的参数----------------------------
    private int loadMore = 1;
    private int position;
    /**
     * Read through isNull and written through setNull; it is a stored flag, not a check of whether
     * any field is null.
     */
    private boolean isNull;
    private String template_img_url;

    public ArrayList<NewTemplateDTO> getParentList() {
        return parentList;
    }

    public void setParentList(ArrayList<NewTemplateDTO> parentList) {
        this.parentList = parentList;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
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

    @Override
    public int getTemplate_material_type() {
        return template_material_type;
    }

    public void setTemplate_material_type(int template_material_type) {
        this.template_material_type = template_material_type;
    }

    public int getLoadMore() {
        return loadMore;
    }

    public void setLoadMore(int loadMore) {
        this.loadMore = loadMore;
    }

    public int getIsdel() {
        return isdel;
    }

    public void setIsdel(int isdel) {
        this.isdel = isdel;
    }


    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLocalUrl() {
        return localUrl;
    }


    /**
     * Prefixes the id with "newtemplate"; a null id still gives a string ("newtemplatenull"), so
     * items without an id would share one key.
     */
    @Override
    public String getUniqueId() {
        return  "newtemplate"+id;
    }

    /**
     * Reports success only when insertMaterial returns a positive value; zero or a negative result
     * is reported as false.
     */
    @Override
    public boolean saveDownInfo() {
        return DBTemplatesFileHelper.getInstance().insertMaterial(this) > 0;
    }

    /**
     * The archive to fetch is zip_url; getDownLoadFileMd5 below pairs it with zip_md5 as the
     * expected checksum.
     */
    @Override
    public String getDownLoadUrl() {
        return zip_url;
    }

    @Override
    public String getDownLoadFileMd5() {
        return zip_md5;
    }

    /**
     * Fixed at false, so the download flow gets no request to show error messages for this item.
     */
    @Override
    public boolean isShowErrMsg() {
        return false;
    }

    /**
     * Every instance returns the same static DownLoadFile.downFilePath, so all template archives
     * share one folder and are told apart only by getFileName.
     */
    @Override
    public String getSaveLocationPath() {
        return DownLoadFile.downFilePath;
    }

    /**
     * Templates carry no license file: the license URL, MD5 and location getters all return null.
     */
    @Override
    public String getLicenseFileUrl() {
        return null;
    }

    @Override
    public String getLicense_file_md5() {
        return null;
    }

    @Override
    public String getLicenseLocationPath() {
        return null;
    }


    /**
     * Called by the download flow with the saved file's path; getLocalUrl returns the same value
     * afterwards.
     */
    @Override
    public void setLocalUrl(String filePath) {
        this.localUrl = filePath;
    }

    @Override
    public void setLicenseFilePath(String path) {
    }

    @Override
    public String getFileName() {
        // A null or empty zip_url gives a null file name, so callers must handle a missing name.
        if (TextUtils.isEmpty(zip_url)) {
            return null;
        }
        // The suffix starts as ".zip" and is replaced only when the split yields more than one
        // piece.
        String hz = ".zip";
        String[] split_1 = zip_url.split(".");
        if (split_1 != null && split_1.length > 1) {
            hz = "." + split_1[split_1.length - 1];
        }
        // The name depends only on zip_url, not on id or version: Md5Util.getMD5Str(zip_url)
        // followed by the suffix held in hz.
        return Md5Util.getMD5Str(zip_url) + hz;
    }

//资源下载使用的参数----------------------------



    @Override
    public int getTemplate_material_number() {
        return template_material_number;
    }

    /**
     * Both getTemplateVersion and getVersions return the same version field that getVersion and
     * setVersion use.
     */
    @Override
    public int getTemplateVersion() {return version;}

    public void setTemplate_material_number(int template_material_number) {
        this.template_material_number = template_material_number;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public int getTable_id() {
        return table_id;
    }

    public void setTable_id(int table_id) {
        this.table_id = table_id;
    }

    public int getSupported_aspect_ratio() {
        return supported_aspect_ratio;
    }

    public void setSupported_aspect_ratio(int supported_aspect_ratio) {
        this.supported_aspect_ratio = supported_aspect_ratio;
    }

    @Override
    public float getTemplate_video_second() {
        return template_video_second;
    }

    @Override
    public String getTemplateName() {
        return name;
    }

    @Override
    public String getDemo_video_url() {
        return mp4_url;
    }

    /**
     * Reads img_url directly, so unlike getImg_url it does not fall back to pic_url and can return
     * null or empty.
     */
    @Override
    public String getCover_url() {
        return img_url;
    }

    /**
     * Same value as getSupported_aspect_ratio, exposed under the interface's name.
     */
    @Override
    public int getSupportedRatio() {
        return supported_aspect_ratio;
    }

    /**
     * Returns template_describe; setDesc writes the separate desc field and does not change this
     * result.
     */
    @Override
    public String getDesc() {
        return template_describe;
    }

    public void setTemplate_video_second(float template_video_second) {
        this.template_video_second = template_video_second;
    }

    public int getVersion() {
        return version;
    }


    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * getId and getAssetId both return id.
     */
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

    public String getImg_url() {
        // Fallback: if img_url is null or "" the result is pic_url, so img_url "" with pic_url
        // "p.jpg" returns "p.jpg".
        if (TextUtils.isEmpty(img_url)){
            return pic_url;
        }
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getMp4_url() {
        return mp4_url;
    }

    public void setMp4_url(String mp4_url) {
        this.mp4_url = mp4_url;
    }

    @Override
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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getVersions() {
        return version;
    }

    @Override
    public String getAssetId() {
        return id;
    }
    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean aNull) {
        isNull = aNull;
    }
    public String getSquare_pic_url() {
        return square_pic_url;
    }

    public void setSquare_pic_url(String square_pic_url) {
        this.square_pic_url = square_pic_url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnail2Url() {
        return thumbnail2Url;
    }

    public void setThumbnail2Url(String thumbnail2Url) {
        this.thumbnail2Url = thumbnail2Url;
    }

    public String getSquareThumbnailUrl() {
        return squareThumbnailUrl;
    }

    public void setSquareThumbnailUrl(String squareThumbnailUrl) {
        this.squareThumbnailUrl = squareThumbnailUrl;
    }

    public String getMaterialLastUpdateTime() {
        return materialLastUpdateTime;
    }

    public void setMaterialLastUpdateTime(String materialLastUpdateTime) {
        this.materialLastUpdateTime = materialLastUpdateTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }



    private String desc;

    /**
     * Serializes through fastjson, which reads the bean's getters, so derived values such as
     * getImg_url's fallback appear in the output.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }


}
