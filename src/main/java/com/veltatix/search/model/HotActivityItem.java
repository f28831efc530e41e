/*
 * One entry of the hot activity list. SearchHistoryModel also uses it as a section marker row with
 * only id and name set.
 */
package com.veltatix.search.model;

public class HotActivityItem {
    public String id;
    public String name;
    public String desc;
    public String bannerImageUrl;
    public String displayUrl;
    public String warmUpUrl;
    public String customActivityUrl;
    public String photoImgUrl;
    public int displayPosInHotpage;
    public String hotpageImage9v16Url;
    public String hotpageImage3v4Url;

    public int flag;
    public int category;
    public String startTime;
    public String endTime;
}
