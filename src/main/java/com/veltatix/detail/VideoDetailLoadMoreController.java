/*
 * Loads the next page of videos for the video detail screen from whichever list the user opened it
 * from. loadMore builds a data source for the stored source code and registers this controller as
 * its callback. It passes the stored cursor and request parameters to that source. Each success
 * callback converts the returned items into IDetailReq entries and writes the cursor for the
 * following page back into the shared VideoDetailLoadMoreModel. While the screen is still valid,
 * it then hands the batch to the activity's OnSuccessLoadMore. Failure callbacks do nothing, so a
 * failed page leaves the cursor unchanged.
 */
package com.veltatix.detail;

import android.util.Log;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.channel.dto.ChannelHottestItem;
import com.veltatix.channel.dto.ChannelHottestResp;
import com.veltatix.channel.dto.ChannelLastestResp;
import com.veltatix.channel.dto.IHotDataCallBack;
import com.veltatix.channel.dto.ILastestDataCallBack;
import com.veltatix.channel.model.ChannelLastModel;
import com.veltatix.channel.model.ChannelModel;
import com.veltatix.comment.CommentItem;
import com.veltatix.detail.dto.DataStatistiScsDto;
import com.veltatix.home.activity.interfaces.IGetHottestActivityResult;
import com.veltatix.home.activity.interfaces.IGetLastestActivityResult;
import com.veltatix.home.activity.model.ActivityDetailModel;
import com.veltatix.home.course.courseitem.CourseItemModel;
import com.veltatix.home.course.courseitem.interfaces.ICourseController;
import com.veltatix.home.follow.interfaces.IFollowContoller;
import com.veltatix.home.follow.model.FollowModel;
import com.veltatix.home.follow.model.dto.FollowVideoItemNew;
import com.veltatix.home.hot.HotDataResp;
import com.veltatix.home.hot.HotViewItem;
import com.veltatix.home.hot.interfaces.IHotController;
import com.veltatix.home.hot.model.HotActivityResp;
import com.veltatix.home.hot.model.HotModel;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.home.hot.model.HotVideoResp;
import com.veltatix.interfaces.ILoadMoreData;
import com.veltatix.interfaces.ILoadMoreNewData;
import com.veltatix.personal.UserChannelController;
import com.veltatix.personal.channel.ChannelContentResp;
import com.veltatix.personal.channel.ChannelController;
import com.veltatix.personal.channel.ChannelRankVideoItem;
import com.veltatix.personal.channel.IChannelCallBck;
import com.veltatix.personal.channel.IUserChannelTopView;
import com.veltatix.personal.channel.UserChannelTopItem;
import com.veltatix.personal.channel.VideoItem;
import com.veltatix.search.model.HomeMainModel;
import com.veltatix.search.model.HomeMoreDetial;
import com.veltatix.search.model.HomeRecommendMoreDTO;
import com.veltatix.search.model.HomeRecommendMoreRes;
import com.veltatix.search.model.IHomeHotVideoCallBack;
import com.veltatix.search.model.ISearchHotVideoCallBack;
import com.veltatix.search.model.ISearchVideoCallBack;
import com.veltatix.search.model.SearchMainHotResp;
import com.veltatix.search.model.SearchMainModel;
import com.veltatix.search.model.SearchModel;
import com.veltatix.search.model.SearchVideoResp;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.user.view.dto.IGetFilmListCallBack;
import com.veltatix.vlog.IVlogVideoCallBack;
import com.veltatix.vlog.VlogDto;
import com.veltatix.vlog.VlogListResp;
import com.veltatix.vlog.VlogLoadMoreModel;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import library.mv.com.mssdklibrary.channel.model.ChannelItemNew;

public class VideoDetailLoadMoreController extends BaseController<VideoDetailActivity>
        implements IFollowContoller, ISearchVideoCallBack, IHotController, ICourseController,
        IHotDataCallBack, ILastestDataCallBack, IGetHottestActivityResult, IGetLastestActivityResult
        , IGetFilmListCallBack, ISearchHotVideoCallBack,
        IHomeHotVideoCallBack, IVlogVideoCallBack, IChannelCallBck, IUserChannelTopView {
    /**
     * Shared state for paging: the cursor (request id), the string or object request parameters,
     * the source code, the known video list and statistics; data sources read it in loadMore and
     * callbacks write the next cursor into it.
     */
    private VideoDetailLoadMoreModel model = new VideoDetailLoadMoreModel();
    private CommentItem commentItem;
    /**
     * Data source created by the latest loadMore call; some callbacks cast it to read its page
     * counter, so they rely on it matching the current source code.
     */
    private ILoadMoreData loadMoreModel;

    public VideoDetailLoadMoreController(VideoDetailActivity view) {
        super(view);
    }

    /**
     * Appends to the model's list rather than replacing it, so calling this twice accumulates
     * entries.
     */
    public void setVideos(List<IDetailReq> loadMoreData) {
        model.setVideoIds(loadMoreData);
    }

    public CommentItem getCommentItem() {
        return commentItem;
    }

    @Override
    public void getFollowVideoSuccess(List<FollowVideoItemNew> list, int videoNum) {
        List<IDetailReq> dataList = new ArrayList<>();
        for (FollowVideoItemNew followVideoItem : list) {
            dataList.add(followVideoItem);
        }
        // The activity is only touched while isValid holds; otherwise the converted batch is
        // dropped.
        if (isValid()) {
            getView().OnSuccessLoadMore(dataList);
        }
    }

    @Override
    public void getFollowVideoFail(String errorMsg, int errorCode, int retryTimes) {

    }

    public void setAssetId(String assetId) {
        model.setAssetId(assetId);
    }

    public List<IDetailReq> getVideoIds() {
        return model.getVideoIds();
    }

    public int getFristPosition() {
        return model.getFristPosition();
    }

    public void setPosition(int postion) {
        model.setPosition(postion);
    }

    public int getMfromWhere() {
        return model.getMfromWhere();
    }

    /**
     * Does nothing when the source code has no matching case, because getModelByIndex then returns
     * null.
     */
    public void loadMore() {
        // A fresh data source is built on every call, so paging continuity comes from the cursor
        // stored in model, not from state kept inside the source between calls.
        loadMoreModel = getModelByIndex(model.getMfromWhere());
        if (loadMoreModel != null) {
            // Sources implementing ILoadMoreNewData receive the Serializable request object; older
            // ones receive the plain string parameter, which starts as an empty string.
            if (loadMoreModel instanceof ILoadMoreNewData) {
            ILoadMoreNewData newLoadModel = (ILoadMoreNewData) loadMoreModel;
            newLoadModel.loadModeData(model.getmReqId(), model.getReqObj());
        } else {
                Log.e("getViewData", loadMoreModel.toString() + "  " + model.getmReqId());
            loadMoreModel.loadModeData(model.getmReqId(), model.getmParam());
        }
        }
    }

    /**
     * Maps a source code to a new data source wired back to this controller; unknown codes return
     * null.
     */
    public ILoadMoreData getModelByIndex(int action) {
        ILoadMoreData loadModel = null;
        switch (action) {
            case VideoDetailActivity.HOME_HOT:
                loadModel = new HotModel(this);
                break;
            case VideoDetailActivity.HOME_FOLLOW:
                loadModel = new FollowModel();
                ((FollowModel) loadModel).setiFollowContoller(this);
                break;
            case VideoDetailActivity.HOME_COURSE:
                loadModel = new CourseItemModel(this);
                break;
            case VideoDetailActivity.HOME_SEARCH:
                loadModel = new SearchModel();
                ((SearchModel) loadModel).setSearchVideoCallBack(this);
                break;
            case VideoDetailActivity.CHANNEL_HOT:
                loadModel = new ChannelModel();
                ((ChannelModel) loadModel).setHotDataCallBack(this);
                break;
            case VideoDetailActivity.CHANNEL_LASTEST:
                loadModel = new ChannelLastModel();
                ((ChannelLastModel) loadModel).setLastestDataCallBack(this);
                break;
            case VideoDetailActivity.ACTIVITY_HOT:
                loadModel = new ActivityDetailModel();
                ((ActivityDetailModel) loadModel).setHottestActivityResult(this);
                break;
            case VideoDetailActivity.ACTIVITY_LASTEST:
                loadModel = new ActivityDetailModel();
                ((ActivityDetailModel) loadModel).setLastestActivityResult(this);
                break;
            case 11:
                //个人主页
                loadModel = new GetUserInfoModel();
                ((GetUserInfoModel) loadModel).setListCallBack(this);
                break;
            case VideoDetailActivity.SEARCH_MAIN:
                loadModel = new SearchMainModel();
                ((SearchMainModel) loadModel).setSearchVideoCallBack(this);
                break;
            case VideoDetailActivity.HOME_MAIN:
                loadModel = new HomeMainModel();
                ((HomeMainModel) loadModel).setSearchVideoCallBack(this);
                break;
            case VideoDetailActivity.VLOG_LIST:
                loadModel = new VlogLoadMoreModel();
                ((VlogLoadMoreModel) loadModel).setVlogVideoCallBack(this);
                break;
            // Both codes share ChannelController; which list comes back decides whether
            // getChannelVideoSuccess or getChannelVideoListSuccess fires.
            case VideoDetailActivity.CHANNEL_RECOMMEND:
            case VideoDetailActivity.CHANNEL_RANK_LIST:
                //专题列表
                loadModel = new ChannelController(this);
                break;
            case VideoDetailActivity.USER_CHANNEL_TOP:
                //专题列表
                loadModel = new UserChannelController(this);
                break;


        }
        return loadModel;
    }

    public void setFromWhere(int fromWhere) {
        model.setFromWhere(fromWhere);
    }

    @Override
    public BaseController initController() {
        return null;
    }

    @Override
    public void hotVideoSuccess(List<HotVideoItem> body, int action) {
    }

    @Override
    public void hotVideoSuccess(HotVideoResp resp, int action) {

    }

    @Override
    public void hotVideoFail(String err, int code, int action) {
    }

    @Override
    public void hotAcivitySuccess(HotActivityResp resp) {
    }

    @Override
    public void hotAcivityFail(String err, int code) {

    }

    public void setReqObject(Serializable param) {
        model.setReqObject(param);
    }

    @Override
    public void hotVideoSuccess(HotDataResp body, int action) {
        // A null body returns early, so the view gets no callback and the cursor stays as it was.
        if (body == null) {
            return;
        }
        List<IDetailReq> dataList = new ArrayList<>();
        List<HotViewItem> list = body.data;
        // If the data list is null, the view is still notified, but with an empty batch and no
        // cursor update.
        if (list != null) {
            for (HotViewItem viewItem : list) {
                dataList.add(viewItem);
            }
            // The next cursor is the HotModel's page number as a string, read only when the active
            // source really is a HotModel.
            if (loadMoreModel != null && loadMoreModel instanceof HotModel) {
                setVideoReqId(((HotModel) loadMoreModel).getPage() + "");
            }
        }
        if (isValid()) {
            getView().OnSuccessLoadMore(dataList);
        }
    }

    public void setVideoReqId(String reqId) {
        model.setVideoReqId(reqId);
    }

    @Override
    public void onCourseSucceess(List<HotVideoItem> resp, int action) {
        List<IDetailReq> dataList = new ArrayList<>();
        for (HotVideoItem viewItem : resp) {
            dataList.add(viewItem);
        }
        if (isValid()) {
            getView().OnSuccessLoadMore(dataList);
        }
    }

    @Override
    public void onCourseFail(String err, int code, int action) {
    }

    public void setParam(String param) {
        model.setParam(param);
    }

    @Override
    public void getHottestSuccess(ChannelHottestResp result, int action) {
        List<IDetailReq> dataList = new ArrayList<>();
        List<ChannelHottestItem> data = result.getHottest();
        // The cursor becomes the response's last index plus one, so the next request starts right
        // after this page.
        model.setVideoReqId((result.getLastIndex() + 1) + "");
        for (ChannelHottestItem hottestItem : data) {
            dataList.add(hottestItem);
        }
        if (isValid()) {
            getView().OnSuccessLoadMore(dataList);
        }
    }

    @Override
    public void getHottestFail(String err, int code, int action) {
    }

    @Override
    public void getLastestSuccess(ChannelLastestResp result, int action) {
        List<IDetailReq> dataList = new ArrayList<>();
        List<ChannelHottestItem> data = result.getChannelLatest();
        // The cursor becomes the asset id of the last item, and only when the list is non-empty,
        // so an empty page keeps the previous cursor.
        if (data != null && !data.isEmpty()) {
            model.setVideoReqId(data.get(data.size() - 1).getAssetId());
        }
        if (data != null) {
            for (ChannelHottestItem hottestItem : data) {
                dataList.add(hottestItem);
            }
        }
        if (isValid()) {
            getView().OnSuccessLoadMore(dataList);
        }
    }

    @Override
    public void getLastestFail(String err, int code, int action) {
    }

    @Override
    public void getHottestActivitySuccess(List<HotVideoItem> list, int actionType) {
        List<IDetailReq> dataList = new ArrayList<>();
        // The activity list pages by the asset id of the last returned item.
        model.setVideoReqId(list.get(list.size() - 1).assetId);
        for (HotVideoItem viewItem : list) {
            dataList.add(viewItem);
        }
        if (isValid()) {
            getView().OnSuccessLoadMore(dataList);
        }
    }

    @Override
	public void getHottestActivityFail(String err, int code, int action) {
    }

    @Override
    public void getLastestActivitySuccess(List<HotVideoItem> list, int actionType) {
        List<IDetailReq> dataList = new ArrayList<>();
        model.setVideoReqId(list.get(list.size() - 1).assetId);
        dataList.addAll(list);
        if (isValid()) {
            getView().OnSuccessLoadMore(dataList);
        }
    }

    @Override
	public void getLastestActivityFail(String err, int code, int action) {
    }

    @Override
    public void getUserFilmList(List<GetUserFilmListRespItem> list, int action) {
        List<IDetailReq> dataList = new ArrayList<>();
        // When the active source is GetUserInfoModel, the cursor is its last start time; otherwise
        // the asset id of the last item is used.
        if (loadMoreModel != null && loadMoreModel instanceof GetUserInfoModel) {
            model.setVideoReqId(((GetUserInfoModel) loadMoreModel).getmLastStartTime());
        } else {
            model.setVideoReqId(list.get(list.size() - 1).getAssetId());
        }
        dataList.addAll(list);
        if (isValid()) {
            getView().OnSuccessLoadMore(dataList);
        }
    }

    @Override
	public void getUserFilmListFail(String err, int code, int action) {
    }

    @Override
    public void getSVSuccess(SearchVideoResp body, int action) {
        // A missing body or list returns before notifying the view or changing the cursor.
        if (body == null) {
            return;
        }
        if (body.getList() == null) {
            return;
        }
        List<IDetailReq> dataList = new ArrayList<>();
        dataList.addAll(body.getList());
        if (isValid()) {
            getView().OnSuccessLoadMore(dataList);
        }
        // The next page number comes from the total of known videos at 20 per page. For example,
        // 45 videos give 45 / 20 = 2.25, formatted as "2.25", ceil 3.0, and the cursor "4.0". The
        // US symbols keep '.' as the decimal separator so parseDouble accepts the formatted text.
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        try {
            // The count is read after the view callback, from the model's list as it stands at
            // that moment.
            double key_size = model.getVideoIds().size();
            double v = key_size / (double) 20;
            double v2 = Double.parseDouble(df.format(v));
            double ceil = Math.ceil(v2);
            model.setVideoReqId(String.valueOf(ceil + 1));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getSVFail(String err, int code, int action) {
    }

    @Override
    public void getSHotSuccess(List<SearchMainHotResp> list, int action) {
        if (list == null) {
            return;
        }
        // An empty list returns early, so neither the view nor the cursor changes.
        if (list.size() == 0) {
            return;
        }
        List<IDetailReq> dataList = new ArrayList<>();
        dataList.addAll(list);
        if (isValid()) {
            getView().OnSuccessLoadMore(dataList);
        }
        // Same page arithmetic as in getSVSuccess: known videos divided by 20, rounded up, plus
        // one.
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        try {
            double key_size = model.getVideoIds().size();
            double v = key_size / (double) 20;
            double v2 = Double.parseDouble(df.format(v));
            double ceil = Math.ceil(v2);
            model.setVideoReqId(String.valueOf(ceil + 1));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getSHotFail(String err, int code, int action) {

    }

    @Override
    public void getHomeHotSuccess(HomeRecommendMoreRes body, int action) {
        if (body == null) {
            return;
        }
        if (body.getList() == null) {
            return;
        }
        if (body.getList().size() == 0) {
            return;
        }
        List<IDetailReq> dataList = new ArrayList<>();
        // Collects the asset ids already held so the ones the server returns again are skipped;
        // duplicates inside the new batch itself are not filtered.
        List<IDetailReq> videos = getVideoIds();
        HashSet<String> idSet = new HashSet<>();
        if (videos != null) {
            for (IDetailReq idBean : videos) {
                idSet.add(idBean.getAssetId());
            }
        }
        for (String s : body.getList()) {
            if (!idSet.contains(s)) {
                // The response carries only asset ids, so each new one is wrapped in a
                // HomeMoreDetial that holds just that id.
                HomeMoreDetial moreDetail = new HomeMoreDetial();
                moreDetail.setAssetId(s);
                dataList.add(moreDetail);
            }
        }
        // Copies the server's channel id, sorts and start time into the stored request object, so
        // the next loadMore sends them back as the continuation point.
        if (model.getReqObj() != null && model.getReqObj() instanceof HomeRecommendMoreDTO) {
            ((HomeRecommendMoreDTO) model.getReqObj()).setCh_id(body.getCh_id());
            ((HomeRecommendMoreDTO) model.getReqObj()).setSorts(body.getSorts());
            ((HomeRecommendMoreDTO) model.getReqObj()).setStart_time(body.getStart_time());
        }

        if (isValid()) {
            getView().OnSuccessLoadMore(dataList);
        }
    }

    @Override
    public void getHomeHotFail(String err, int code, int action) {
    }

    public void setCommentItem(CommentItem item) {
        this.commentItem = item;
    }

    @Override
    public void getVlogVideoSuccess(VlogListResp resp) {
        List<VlogDto> list = resp.getList();
        // The cursor is updated from last_idx even when the list is empty, but the view is only
        // notified for a non-empty list.
        model.setVideoReqId(resp.getLast_idx() + "");
        if (list != null && list.size() > 0) {
            List<IDetailReq> dataList = new ArrayList<>();
            dataList.addAll(list);
            if (isValid()) {
                getView().OnSuccessLoadMore(dataList);
            }
        }
    }

    @Override
    public void getVlogVideoFail(String err, int code) {

    }

    @Override
    public void getChannelSuccess(List<ChannelItemNew> result, int action) {

    }

    @Override
    public void getChannelFail(String err, int stateCode, int errorCode) {

    }

    @Override
    public void getChannelContentSuccess(ChannelContentResp result) {
    }

    @Override
    public void getChannelContentFail(String err, int stateCode, int errorCode) {

    }

    @Override
    public void getChannelVideoSuccess(List<VideoItem> list) {
        // Cursor comes from ChannelController's page; the cast assumes the active source is a
        // ChannelController.
        model.setVideoReqId(((ChannelController) loadMoreModel).getPage());
        if (list != null && list.size() > 0) {
            List<IDetailReq> dataList = new ArrayList<>();
            dataList.addAll(list);
            if (isValid()) {
                getView().OnSuccessLoadMore(dataList);
            }
        }
    }

    @Override
    public void getChannelVideoFail(String err, int stateCode, int errorCode) {

    }

    @Override
    public void getChannelVideoListSuccess(List<ChannelRankVideoItem> list, int action) {

        // Ranked lists use ChannelController's separate rank page counter as the cursor.
        model.setVideoReqId(((ChannelController) loadMoreModel).getPageRank());
        if (list != null && list.size() > 0) {
            List<IDetailReq> dataList = new ArrayList<>();
            dataList.addAll(list);
            if (isValid()) {
                getView().OnSuccessLoadMore(dataList);
            }
        }
    }

    @Override
    public void getChannelVideoListFail(String err, int stateCode, int errorCode) {

    }

    @Override
    public void getChannelTopListSuccess(List<UserChannelTopItem> list, int action) {

        // Cursor is UserChannelController's page number turned into a string.
        model.setVideoReqId(((UserChannelController) loadMoreModel).getPage() + "");
        if (list != null && list.size() > 0) {
            List<IDetailReq> dataList = new ArrayList<>();
            dataList.addAll(list);
            if (isValid()) {
                getView().OnSuccessLoadMore(dataList);
            }
        }
    }

    @Override
    public void getChannelTopListFail(String err, int stateCode, int errorCode) {

    }

    public void setStatistiScsDto(DataStatistiScsDto statistiScsDto) {
        model.setStatistiScsDto(statistiScsDto);
    }

    public DataStatistiScsDto getStatistiScsDto() {
        return model.getStatistiScsDto();
    }
}
