/*
 * Request parameters for fetching posters: adds the poster type and an is_label flag, 0 or 1, that
 * says whether labels are returned, to the token-carrying base request.
 */
package library.mv.com.flicker.postersvideo.list.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

public class PosterListReq extends PublicTokenBaseReq {
	//海报类型
	private int type;
	/**
	 * 是否获取label 0否 1是
	 */
	private int is_label;

	public int getIs_label() {
		return is_label;
	}

	public void setIs_label(int is_label) {
		this.is_label = is_label;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
