/*
 * Plain record for one activity in an ActivityResp list: identity, texts, time range, counts,
 * flags, display URL and recommended videos.
 */
package com.veltatix.home.activity.model;

import java.util.List;

public class ActivityItem {

	public String id;

	public String name;

	public String desc;

	public String startTime;

	public String endTime;

	public int VideoCount;

	public int category;

	public String displayUrl;

	public String sanActivityId;

	public int flag;
	public List<RecommendVideo> recommendVideoList;

}
