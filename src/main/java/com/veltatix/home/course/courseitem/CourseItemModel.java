/*
 * Fetches pages of tutorial videos over HTTP and turns the response items into HotVideoItem
 * objects for the list. A cursor (mStartId) and the tutorial type are sent with each request.
 * After every non-empty success the cursor moves to the response's lastVideoId, so successive
 * load-more calls walk forward through the list. Results and failures are reported to the
 * ICourseController that built this model.
 */
package com.veltatix.home.course.courseitem;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.home.course.courseitem.dto.CourseItemDto;
import com.veltatix.home.course.courseitem.dto.CourseItemResDto;
import com.veltatix.home.course.courseitem.interfaces.ICourseController;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.interfaces.ILoadMoreData;
import com.veltatix.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseItemModel implements ILoadMoreData {
    private ICourseController controller;
    /**
     * Paging cursor: an empty string asks for the first page. It is replaced only by a successful
     * non-empty response, so a failed load-more retries the same position.
     */
    private String mStartId = "";
    private int tutorialType;


    public CourseItemModel(ICourseController controller) {
        this.controller = controller;
    }


    public void setmStartId(String mStartId) {
        this.mStartId = mStartId;
    }


    public String getmStartId() {
        return mStartId;
    }

    public void setTutorialType(int tutorialType) {
        this.tutorialType = tutorialType;
    }


    /**
     * 获取教程视频列表
     *
     * @param requestNum 请求个数
     * @param hasMore    是否为加载更多
     */
    public void getCourseItemList(final int requestNum, final boolean hasMore) {
        String url = "/tutorial/";
        // Type 2 marks a first or refresh load and 3 a load-more. It goes to getHttp with the
        // callback, and the Activity branches on the resultType it gets back.
        int type = 2;
        if (hasMore) {
            type = 3;
        }
        Map<String,String> map = new HashMap<>();
        map.put("newClient", "1");
        map.put("count", String.valueOf(requestNum));
        map.put("startId", mStartId);
        map.put("tutorialType", String.valueOf(tutorialType));
        map.put("command", "getTutorialVideos");
        MSHttpClient.getHttp(url,map,CourseItemResDto.class, new IUICallBack<CourseItemResDto>() {
            @Override
            public void onSuccessUIThread(CourseItemResDto result, int resultType) {
                // A reply counts as data only with errNo 0 and at least one video. Anything else,
                // such as an empty last page, is reported with errno -2 and a default "no more
                // data" message when the server gave none.
                if (result.errNo == 0 && result.videoList != null && result.videoList.size() > 0) {
                    setmStartId(result.lastVideoId);
                    List<HotVideoItem> list = changeItemToHotVideoItem(result.videoList);
                    controller.onCourseSucceess(list, resultType);
                } else {
                    if (TextUtils.isEmpty(result.errString)) {
                        result.errString = "没有更多数据";
                    }
                    controller.onCourseFail(result.errString, resultType, -2);
                }
            }

            @Override
            public void onFailUIThread(String errString, int resultType, int errorcode) {
                // Transport failures pass the client's own error code through unchanged; the
                // Activity treats -1 as no network.
                controller.onCourseFail(errString,resultType,errorcode);
            }
        },type);
    }

    /**
     * Count fields arrive as strings. A non-numeric or missing value becomes 0: viewSum "abc"
     * gives 0, while "12" gives 12.
     */
    private List<HotVideoItem> changeItemToHotVideoItem(List<CourseItemDto> list){
        List<HotVideoItem> items = new ArrayList<>();
        for (CourseItemDto courseItemDto : list) {
            HotVideoItem item = new HotVideoItem();
            item.assetFlag = Integer.parseInt(NumberUtils.isNumeric(courseItemDto.assetFlag) ? courseItemDto.assetFlag : "0");
            item.assetId = courseItemDto.assetId;
            item.commentSum = Integer.parseInt(NumberUtils.isNumeric(courseItemDto.commentSum) ? courseItemDto.commentSum : "0");
            item.displayDesc = courseItemDto.displayDesc;
            item.photoUrl = courseItemDto.photoUrl;
            item.praiseSum = Integer.parseInt(NumberUtils.isNumeric(courseItemDto.praiseSum) ? courseItemDto.praiseSum : "0");
            item.thumbUrl = courseItemDto.thumbUrl;
            item.userFlag = Integer.parseInt(NumberUtils.isNumeric(courseItemDto.userFlag) ? courseItemDto.userFlag : "0");
            item.userId = courseItemDto.userId;
            item.userName = courseItemDto.userName;
            item.viewSum = Integer.parseInt(NumberUtils.isNumeric(courseItemDto.viewSum) ? courseItemDto.viewSum : "0");
            item.is_member = courseItemDto.is_member;
            item.is_company_member = courseItemDto.is_company_member;
            items.add(item);
        }
        return items;
    }

    @Override
    public void loadModeData(String startId, String endId) {
        if (!TextUtils.isEmpty(startId)) {
            setmStartId(startId);
        }
        getCourseItemList(20, true);
    }




    /**
     * Builds a new list holding the same HotVideoItem objects typed as IDetailReq. The input list
     * is not changed, and empty input gives an empty list.
     */
    public List<IDetailReq> changeToString(List<HotVideoItem> today){
        List<IDetailReq> list = new ArrayList<>();
        for (HotVideoItem todayItem : today) {
            list.add(todayItem);
        }
        return list;
    }
}
