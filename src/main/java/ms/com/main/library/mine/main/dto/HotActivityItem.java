/*
 * Plain data holder: public mutable fields for one activity entry, with no methods or checks.
 */
package ms.com.main.library.mine.main.dto;

public class HotActivityItem {

	public String id;
	public String name;
	public String desc;
	public String hotpageImage3v4Url;
	public String hotpageImage9v16Url;
	public String displayUrl;
	/**
	 * Start and end times stay raw strings; nothing here parses them.
	 */
	public String startTime;
	public String endTime;
	public int category;
	public int flag;
	public int displayPosInHotpage;

	public String warmUpUrl;
}
