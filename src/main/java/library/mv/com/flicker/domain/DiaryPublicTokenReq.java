package library.mv.com.flicker.domain;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class DiaryPublicTokenReq extends PublicTokenReq {

    /**
     * start_date	起始日期	Date 	true	YYYY-MM-DD 格式
     * end_date	结束日期	Date	true	YYYY-MM-DD 格式
     */

    public String start_date;
    /**
     * Both bounds are required and use YYYY-MM-DD strings.
     */
    public String end_date;

}
