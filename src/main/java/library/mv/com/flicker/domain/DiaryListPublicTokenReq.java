package library.mv.com.flicker.domain;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class DiaryListPublicTokenReq extends PublicTokenReq {

    /**
     * diary_date	日记日期	Date	false	YYYY-MM-DD格式
     * page	请求的页码	 Int	false	默认从第一页开始
     * page_size	单页记录个数	Int	false	默认为20
     */

    public String diary_date;

    public int page;

    /**
     * 20 per page, the same as the server default noted above.
     */
    public int page_size = 20;
}
