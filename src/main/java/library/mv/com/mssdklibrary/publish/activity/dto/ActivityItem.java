/*
 * Server record for one activity, filled directly into public fields. ActivityModel sets type to 1
 * on activities from the in-progress group so the list can tell them apart from finished ones,
 * which keep whatever type they arrived with.
 */
package library.mv.com.mssdklibrary.publish.activity.dto;

public class ActivityItem
{
    public int type;
    public String id;
    public String name;
    public String desc;
    public String startTime;
    public String photoImgUrl;
    public String displayImgUrl;
    public String bannerImageUrl;
    public String endTime;
    public String displayUrl;
    public int flag;
    public int category;
    public int displayPosInHotpage;
    public String hotpageImage9v16Url;
    public String hotpageImage3v4Url;
    public String customActivityUrl;
    public String warmUpUrl;
}
