/*
 * Sits between a follow screen and its models: FollowModel for the followed-users video feed,
 * recommended and interested users and contact matches, VideoPraiseModel for likes and
 * GetPhoneModel for phone binding. The constructor registers this controller as feed and praise
 * listener, and it relays those results to outer listeners given through the setters, dropping
 * them while none is set. Page counters live in FollowModel: first-page calls reset them to 1 and
 * load-more calls advance them, 20 items per request. Interested-user and contact results go from
 * the model straight to the callbacks handed over by the setters.
 */
package com.veltatix.home.follow;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.detail.IVideoPraise;
import com.veltatix.detail.VideoPraiseModel;
import com.veltatix.home.follow.db.ContactDbHelper;
import com.veltatix.home.follow.interfaces.IContactCallBack;
import com.veltatix.home.follow.interfaces.IFollowContoller;
import com.veltatix.home.follow.interfaces.IInterestedCallBack;
import com.veltatix.home.follow.model.FollowModel;
import com.veltatix.home.follow.model.dto.ContactUserItem;
import com.veltatix.home.follow.model.dto.FollowVideoItemNew;
import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.veltatix.home.follow.model.dto.RecommendUserResp;
import com.veltatix.user.UserInfo;
import com.veltatix.user.phonebind.model.GetPhoneModel;
import com.veltatix.user.phonebind.model.GetPhoneResp;
import com.veltatix.util.SettingParamsUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowController extends BaseController implements IFollowContoller, IVideoPraise {
    private FollowModel model;
    private IFollowContoller iFollowContoller;
    private IVideoPraise iVideoPraise;
    private IInterestedCallBack interestedCallBack;
    private VideoPraiseModel praiseModel;
    private GetPhoneModel phoneModel;

    /**
     * Model listeners are wired here, before any request can be issued.
     */
    public FollowController(IView iView) {
        super(iView);
        model = new FollowModel();
        model.setiFollowContoller(this);
        praiseModel = new VideoPraiseModel(this);
        phoneModel = new GetPhoneModel();
    }

    public void setInterestedCallBack(IInterestedCallBack interestedCallBack) {
        this.interestedCallBack = interestedCallBack;
        // The model reports interested-user results straight to this callback.
        model.setInterestedCallBack(interestedCallBack);
    }

    public void setContactCallBack(IContactCallBack contactCallBack) {
        model.setContactCallBack(contactCallBack);
    }

    public void setiFollowContoller(IFollowContoller iFollowContoller) {
        this.iFollowContoller = iFollowContoller;
    }

    public void setiVideoPraise(IVideoPraise iVideoPraise) {
        this.iVideoPraise = iVideoPraise;
    }

    public String getStartId() {
        return model.getStartId();
    }

    public void getFirstPage() {
        model.setPage(1);
        // The flag passed is false for the first page and true for further pages.
        model.getFollowVideo(20, false);
    }

    public void loadMore() {
        // The page advances before the request is sent; the model steps it back if the request fails.
        model.setPage(model.getPage() + 1);
        model.getFollowVideo(20, true);

    }

    @Override
    public void getFollowVideoSuccess(List<FollowVideoItemNew> followVideoItemNewList, int reqEventCode) {
        // Results arriving before setiFollowContoller are dropped.
        if (iFollowContoller != null) {
            iFollowContoller.getFollowVideoSuccess(followVideoItemNewList, reqEventCode);
        }
    }

    @Override
    public void getFollowVideoFail(String errorString, int reqEventCode, int errNo) {
        if (iFollowContoller != null) {
            iFollowContoller.getFollowVideoFail(errorString, reqEventCode, errNo);
        }
    }

    public void getRecommandUser() {
        model.getRecommendUsers(UserInfo.getUser().getUserId());
    }

    @Override
    public void praiseSuccess(int pos, String postId, int errNo) {
        if (iVideoPraise != null) {
            iVideoPraise.praiseSuccess(pos, postId, errNo);
        }
    }

    @Override
    public void praiseFail(int pos, String errorString) {
        if (iVideoPraise != null) {
            iVideoPraise.praiseFail(pos, errorString);
        }
    }

    public void praiseOption(String id, boolean isPraise) {
        // The outcome comes back through praiseSuccess or praiseFail above.
        praiseModel.praiseVideo(id);
    }

    public List<IDetailReq> changeToString(List<FollowVideoItemNew> itemNewList) {
        return model.changeToString(itemNewList);
    }

    public void isPhoneBind(IUICallBack<GetPhoneResp> iuiCallBack) {
        // The lookup's result goes to iuiCallBack, which is attached to the model right after the
        // request starts.
        phoneModel.getPhone();
        phoneModel.setCallBackRef(iuiCallBack);
    }

    public boolean isLastPage() {
        // True once no later page exists: page 3 of 3 gives 4 > 3, true; page 2 of 3 gives 3 > 3,
        // false.
        return model.getPage() + 1 > model.getPageCount();
    }

    public void getInterestedUser() {
        model.setInterestedPage(1);
        // The second argument is 2 for this reset and 3 for load more.
        model.getRecommendUserNew(20, 2);
    }

    public void getRecommandUserSuccess(RecommendUserResp userResp) {

    }

    public void loadMoreInterestedUser() {
        model.setInterestedPage(model.getInterestedPage() + 1);
        model.getRecommendUserNew(20, 3);
    }

    public boolean isInterestedLastPage() {
        // Same last-page rule as isLastPage, applied to the interested-user counters.
        return model.getInterestedPage() + 1 > model.getInterestedPage_Count();
    }

    public void getContactUser(List<String> phoneNums) {
        // Numbers are stored on the model before the request, which itself takes only the argument
        // 0.
        model.setPhoneNum(phoneNums);
        model.getContactUser(0);
    }

    public List<InterestedUserItem> changeToInterestedUser(List<ContactUserItem> contactUserItemList) {
        // Maps contacts one to one in order, with relationship 0 and type 1; an empty list gives
        // an empty list and a null one throws NullPointerException.
        List<InterestedUserItem> interestedUserItemList = new ArrayList<>();
        for (ContactUserItem item : contactUserItemList) {
            InterestedUserItem interestedUserItem = new InterestedUserItem();
            interestedUserItem.setRelationship(0);
            interestedUserItem.setUser_id(item.getUser_id());
            interestedUserItem.setProfile_photo_url(item.getProfile_photo_url());
            interestedUserItem.setContact_name(item.getContact_name());
            interestedUserItem.setUser_name(item.getUser_name());
            interestedUserItem.setType(1);
            interestedUserItem.setIs_member(item.is_member());
            interestedUserItem.setIs_company_member(item.is_company_member());
            interestedUserItem.setIs_edtor(item.is_edtor());
            interestedUserItemList.add(interestedUserItem);
        }
        return interestedUserItemList;
    }

    public boolean isCanReq() {
        // Allows a contact request when a contact change is flagged, the local contact table is
        // empty, or more than 600000 ms (ten minutes) have passed since the stored refresh time;
        // refreshed 300000 ms ago with neither other condition gives false.
        long refreshTime = SettingParamsUtils.getInstance().getRefreshTime();
        long now = System.currentTimeMillis();
        long time = now - refreshTime;
        if (SettingParamsUtils.getInstance().isShowContactChange()
                || ContactDbHelper.getInstance().selectAll().size() == 0
                || time > 600000) {
            // The change flag is consumed here, so it allows one request; this method does not
            // update the refresh time itself.
            if (SettingParamsUtils.getInstance().isShowContactChange()) {
                SettingParamsUtils.getInstance().setShowContactChange(false);
            }
            return true;
        }
        return false;
    }
}
