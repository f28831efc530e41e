/*
 * Serializable record of a published video shown under an activity, with author, media URLs,
 * counts and flags. Its assetId doubles as the IDetailReq asset id, so a list of it can be widened
 * by ActivityDetailModel.changeToString.
 */
package com.veltatix.home.activity.model;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

public class RecommendVideo implements IDetailReq, Serializable {
	public String userId;

	public String userName;

	public String challengeVideo;

	public String displayDesc;

	public String photoUrl;

	public String publishDate;

	public String thumbUrl;

	public int userFlag;

	public String publishUrl;

	public String assetId;

	public int assetFlag;

	public String filmUrl;

	public int viewSum;

	public int praiseSum;

	public int commentSum;

	@Override
	public String getAssetId() {
		return assetId;
	}
}
