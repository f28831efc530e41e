/*
 * Fetches activity data over MSHttpClient in three ways: an enterable-activity list reported
 * through the inherited weak-reference callback, a detail lookup reported to a caller-given
 * callback, and a paged list reported to an IActivityCallBack. For paging, lastIndex is the next
 * page to request and also picks the load type sent with it. Set the IActivityCallBack before
 * calling getActivities, or results are dropped. Each success moves lastIndex forward by one, and
 * setLastIndex(1) starts over from a refresh.
 */
package library.mv.com.mssdklibrary.publish.activity.dto;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityModel extends WeakRefModel<IUICallBack<ActivityResp>>
{

    /**
     * Load types passed as the request tag and echoed back to the callbacks; 2 means the first
     * page, and 3 means a following page.
     */
    public static final int REFRESH = 2;//刷新
    public static final int LOADMORE = 3;//加载更多
    /**
     * Next page number, starting at 1; getActivities raises it only after a response with errNo 0
     * and non-null data.
     */
    private int lastIndex = 1;
    private IActivityCallBack mIActivityCallBack;


    /**
     * Results go to the onSuccessUIThread and onFailUIThread inherited from WeakRefModel, so
     * whoever registered an IUICallBack<ActivityResp> receives them.
     */
    public void getData()
    {
        String url = "/activity//?count=20&command=getEnterableActivityList";
        MSHttpClient.getHttp(url, null, ActivityResp.class, new IUICallBack<ActivityResp>()
        {
            @Override
            public void onSuccessUIThread(ActivityResp resp, int tag)
            {
                ActivityModel.this.onSuccessUIThread(resp, tag);
            }

            @Override
            public void onFailUIThread(String errorMsg, int errNo, int tag)
            {
                ActivityModel.this.onFailUIThread(errorMsg, errNo, tag);
            }
        });
    }

    /**
     * A transport success whose body has a non-zero errNo is turned into a failure with the
     * server's errString and tag -2. Nothing is reported if callBack is null.
     */
    public void getActivityDetail(String msId, final IUICallBack<ActivityDetailResp> callBack)
    {
        Map<String, String> maps = new HashMap<>();
        maps.put("id", msId);
        maps.put("command", "getDetailInfo");
        MSHttpClient.getHttp("/activity/", maps, ActivityDetailResp.class, new IUICallBack<ActivityDetailResp>()
        {
            @Override
            public void onSuccessUIThread(ActivityDetailResp resp, int errNo)
            {
                if (callBack != null)
                {
                    if (resp.errNo == 0)
                    {
                        callBack.onSuccessUIThread(resp, errNo);
                    }
                    else
                    {
                        callBack.onFailUIThread(resp.errString, errNo, -2);
                    }
                }
            }

            @Override
            public void onFailUIThread(String errorMsg, int errNo, int tag)
            {
                if (callBack != null)
                {
                    callBack.onFailUIThread(errorMsg, errNo, tag);
                }
            }
        });
    }

    public void setLastIndex(int lastIndex)
    {
        this.lastIndex = lastIndex;
    }

    public void setmIActivityCallBack(IActivityCallBack mIActivityCallBack)
    {
        this.mIActivityCallBack = mIActivityCallBack;
    }

    /**
     * Requests page lastIndex from /v2/activity/list with a token. The first page returns
     * in-progress activities, marked type 1, followed by finished ones. Later pages return
     * finished activities only, since the in-progress group is read only on a refresh.
     */
    public void getActivities()
    {
        ActivitiesListReq activitiesListReq = new ActivitiesListReq();
        activitiesListReq.setPage(lastIndex);
        String url = AppConfig.BASEURLNEW;
        IUICallBack<ActivitiesListResp> activitiesListRespIUICallBack = new IUICallBack<ActivitiesListResp>()
        {
            @Override
            public void onSuccessUIThread(ActivitiesListResp activitiesListResp, int loadType)
            {
                List<ActivityItem> itemList;
                if (activitiesListResp.errNo == 0 && activitiesListResp.data != null)
                {
                    itemList = new ArrayList<>();
                    ActivitiesArrayItem temp;
                    // loadType is the refreshType tag from the request. Example: with lastIndex 1
                    // the tag is 2, so both groups are merged; after that success lastIndex is 2,
                    // and the next call sends tag 3, which reads only the finished group.
                    if (loadType == 2)
                    {
                        temp = activitiesListResp.data.getInprogress();
                        if (temp != null && temp.getList() != null && temp.getList().size() > 0)
                        {
                            // 进行中的活动标记为类型 1
                            for (ActivityItem activityItem : temp.getList())
                            {
                                activityItem.type = 1;
                            }
                            itemList.addAll(temp.getList());
                        }
                        temp = activitiesListResp.data.getFinished();
                        if (temp != null && temp.getList() != null && temp.getList().size() > 0)
                        {
                            itemList.addAll(temp.getList());
                        }
                    }
                    else
                    {
                        temp = activitiesListResp.data.getFinished();
                        if (temp != null && temp.getList() != null && temp.getList().size() > 0)
                        {
                            itemList.addAll(temp.getList());
                        }
                    }
                    // itemList can be empty when both groups are missing; it is still delivered,
                    // and the page still advances.
                    if (mIActivityCallBack != null)
                    {
                        mIActivityCallBack.getActivitySuccess(itemList, loadType);
                    }
                    lastIndex++;
                }
                else
                {
                    // A server-side error leaves lastIndex unchanged, so the next call retries the
                    // same page.
                    if (mIActivityCallBack != null)
                    {
                        mIActivityCallBack.getActivityFail(activitiesListResp.errString, loadType, activitiesListResp.errNo);

                    }
                }
            }

            @Override
            public void onFailUIThread(String errorMsg, int loadType, int errNo)
            {
                if (mIActivityCallBack != null)
                {
                    mIActivityCallBack.getActivityFail(errorMsg, loadType, errNo);
                }
            }
        };

        int refreshType = (lastIndex == 1 ? REFRESH : LOADMORE);
        MSHttpClient.getHttpWithToken(url, "/v2/activity/list", activitiesListReq, ActivitiesListResp.class, activitiesListRespIUICallBack, refreshType);
    }
}
