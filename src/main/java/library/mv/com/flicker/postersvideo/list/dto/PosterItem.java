/*
 * Holds one poster's server fields plus its view-side download status, passed between the list UI,
 * the local poster database and the download callbacks. PosterItemView reads version, isdel,
 * ishot, isnew and the image URLs to choose what to show. As downloads progress it writes state,
 * lastState, localUrl and download_total.
 */
package library.mv.com.flicker.postersvideo.list.dto;

/**
 * Poster Item相关数据
 */
public class PosterItem {
	//海报名称
	private String name;
	//分类id
	private String label_id;
	//当前在view中显示的位置
	private int position;
	//海报大小
	private String file_size;
	//海报id 唯一标识id
	private String id;
	//zip文件md5值
	private String zip_md5;
	//下载地址
	private String zip_url;
	//gif地址
	private String gif_url;
	//地址
	private String pic_url;
	//上次的状态
	private int lastState = -1;
	//状态
	private int state;
	//是否加载更多
	private int loadMore = 1;
	//使用人数
	private int apply_total;
	//下载次数
	private int download_total;
	//是否hot
	private boolean ishot;
	//是否new
	private boolean isnew;
	//版本号
	private int version;
	//海报类型
	private int type;
	//是否删除
	private int isdel;
	//本地地址
	private String localUrl;

	public String getZip_md5() {
		return zip_md5;
	}

	public void setZip_md5(String zip_md5) {
		this.zip_md5 = zip_md5;
	}

	/**
	 * lastState starts at -1. PosterItemView sets it to 4 when a download starts from state 4; the
	 * callbacks then restore state 4 rather than 0 on failure and skip the download statistics on
	 * success.
	 */
	public int getLastState() {
		return lastState;
	}

	public void setLastState(int lastState) {
		this.lastState = lastState;
	}

	/**
	 * PosterItemView shows state 5 when isdel is 1 on a poster with a local record, whatever the
	 * versions are.
	 */
	public int getIsdel() {
		return isdel;
	}

	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}

	public int getLoadMore() {
		return loadMore;
	}

	public void setLoadMore(int loadMore) {
		this.loadMore = loadMore;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Mirrors the numeric state that the download code last gave the poster's state view, for
	 * example 3 while a download runs and 2 after the database insert.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getLabel_id() {
		return label_id;
	}

	public void setLabel_id(String label_id) {
		this.label_id = label_id;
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getZip_url() {
		return zip_url;
	}

	public void setZip_url(String zip_url) {
		this.zip_url = zip_url;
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

	/**
	 * Compared with the stored record's version: equal versions give state 2, and a higher server
	 * version marks the local copy for update.
	 */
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

	/**
	 * The success callback adds 1 here for first downloads, and views showing the same id copy the
	 * value when the item is posted.
	 */
	public int getDownload_total() {
		return download_total;
	}

	public void setDownload_total(int download_total) {
		this.download_total = download_total;
	}

	public boolean isnew() {
		return isnew;
	}

	public void setIsnew(boolean isnew) {
		this.isnew = isnew;
	}

	/**
	 * When ishot and isnew are both true, the view shows only the hot badge.
	 */
	public boolean ishot() {
		return ishot;
	}

	public void setIshot(boolean ishot) {
		this.ishot = ishot;
	}
}
