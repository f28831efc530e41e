/*
 * Connects screens with two models by registering itself in the constructor as GetUserInfoModel's
 * callback for film lists, film counts, follow state and pin-to-top results, and as
 * UserInfoModel's callback for user details. Each result is then passed on to the listener a
 * screen has set through the matching setter. Requests go straight to the models, and every
 * forwarding method checks its listener for null, so a result that arrives before a listener is
 * set is dropped. The raffle listener is handed to the model directly, and the delete listener is
 * stored here and given to the model only when a delete starts.
 */
package com.veltatix.personal;

import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.personal.dto.UserDetailResp;
import com.veltatix.personal.interfaces.IGetUserDetalCallBack;
import com.veltatix.user.userinfo.GetFollowStatusResp;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.user.view.dto.IApplyToHotStateCallBack;
import com.veltatix.user.view.dto.IDelVideoCallBack;
import com.veltatix.user.view.dto.IGetActivityRaffleCallBack;
import com.veltatix.user.view.dto.IGetFilmCountCallBack;
import com.veltatix.user.view.dto.IGetFilmListCallBack;
import com.veltatix.user.view.dto.IGetUserFollowStateCallBack;
import com.veltatix.user.view.dto.ISetVideoTopCallBack;

import java.util.List;

import ms.refreshlibrary.utils.LogUtils;

public class UserInfoController extends BaseController implements IGetFilmListCallBack,IGetUserDetalCallBack,IGetUserFollowStateCallBack,IGetFilmCountCallBack, ISetVideoTopCallBack {
    /**
     * Film lists, counts, follow state, pin-to-top, deletion and raffle status all go through this
     * model; userInfoModel handles only the user detail query.
     */
    private GetUserInfoModel mModel = new GetUserInfoModel();
    private UserInfoModel userInfoModel;
    private IGetUserDetalCallBack getUserDetalCallBack;
    private IGetUserFollowStateCallBack getUserFollowStateCallBack;
    private IGetFilmCountCallBack getFilmCountCallBack;
    private IGetFilmListCallBack listCallBack;
    private IDelVideoCallBack delVideo;
    private ISetVideoTopCallBack setVideoTopCallBack;
    private IApplyToHotStateCallBack applyToHotStateCallBack;
    /**
     * Item stored by setDelData for a screen to read back through getDelData; diaryDel takes its
     * item as an argument and does not use this field.
     */
    private GetUserFilmListRespItem data;

    public UserInfoController(IView iView) {
        super(iView);
        // The controller registers itself before any request can be made, so every result from
        // these models goes through the forwarding methods below.
        mModel.setListCallBack(this);
        mModel.setGetFilmCountCallBack(this);
        mModel.setFollowStateCallBack(this);
        mModel.setSetVideoTopCallBack(this);
        userInfoModel = new UserInfoModel();
        userInfoModel.setGetUserDetalCallBack(this);
    }

    public void setApplyToHotStateCallBack(IApplyToHotStateCallBack applyToHotStateCallBack) {
        this.applyToHotStateCallBack = applyToHotStateCallBack;
    }

    public void setDelVideo(IDelVideoCallBack delVideo){
        this.delVideo = delVideo;
    }

    public void setGetUserFollowStateCallBack(IGetUserFollowStateCallBack getUserFollowStateCallBack) {
        this.getUserFollowStateCallBack = getUserFollowStateCallBack;
    }

    public void setGetUserDetalCallBack(IGetUserDetalCallBack getUserDetalCallBack) {
        this.getUserDetalCallBack = getUserDetalCallBack;
    }

    public IGetFilmCountCallBack getGetFilmCountCallBack() {
        return getFilmCountCallBack;
    }

    public void setGetFilmCountCallBack(IGetFilmCountCallBack getFilmCountCallBack) {
        this.getFilmCountCallBack = getFilmCountCallBack;
    }

    public void setListCallBack(IGetFilmListCallBack listCallBack) {
        this.listCallBack = listCallBack;
    }



    public void getOtherUserFilmList(String user_id,int modelType){
        mModel.getOtherUserFilmList(user_id,modelType);
    }

    @Override
    public void getUserFilmList(List<GetUserFilmListRespItem> dataList,int modelType) {
        // The list and modelType are passed on unchanged, so the listener uses modelType to tell
        // which list the result belongs to.
        if (null != listCallBack){
            listCallBack.getUserFilmList(dataList,modelType);
        }
    }

    @Override
    public void getUserFilmListFail(String msg, int modelType,int errCode) {
        if (null != listCallBack){
            listCallBack.getUserFilmListFail(msg,modelType,errCode);
        }
    }
    public void setGetActivityRaffleCallBack(IGetActivityRaffleCallBack iGetActivityRaffleCallBack){
        // The raffle listener goes to the model itself, so raffle results reach it without passing
        // through this controller.
        mModel.setGetActivityRaffleCallBack(iGetActivityRaffleCallBack);
    }
    public void getActivityRaffleStatus(String id){
        mModel.getActivityRaffleStatus(id);
    }
    public void getUserDetailInfo(String id){
        LogUtils.i("getUserDetailInfo=="+id);
        // Results come back through onSuccess or onFail below, which pass them to
        // getUserDetalCallBack.
        userInfoModel.queryUserInfo(id);
    }

    @Override
    public void onSuccess(UserDetailResp result, int requestCode) {
        // The UserDetailResp passed on here is the data part of the server reply, which
        // UserInfoModel takes out before calling.
        if (getUserDetalCallBack != null){
            getUserDetalCallBack.onSuccess(result,requestCode);
        }
    }

    @Override
    public void onFail(String msg, int requestCode,int errCode) {
        if (getUserDetalCallBack != null){
            getUserDetalCallBack.onFail(msg,requestCode,errCode);
        }
    }

    public void queryFollowStatus(String otherUserId){
        mModel.queryFollowStatus(otherUserId);
    }

    @Override
    public void getUserFollow(GetFollowStatusResp result, String msg, int requestCode) {
        if (getUserFollowStateCallBack != null){
            getUserFollowStateCallBack.getUserFollow(result,msg,requestCode);
        }
    }

    @Override
    public void getUserFollowFail(String msg, String type, int requestCode,int errCode) {
        if (getUserFollowStateCallBack != null){
            getUserFollowStateCallBack.getUserFollowFail(msg,type,requestCode,errCode);
        }
    }
    public GetUserInfoModel getModel() {
        return mModel;
    }

    public void diaryDel(GetUserFilmListRespItem item){
        // A null item does nothing; otherwise whatever delVideo holds at this moment, possibly
        // null, is given to the model before the delete, so setDelVideo should be called first.
        if (item != null){
            mModel.setDelVideo(delVideo);
            mModel.delAsset(item.getAssetId());
        }
    }
    public void setDelData(GetUserFilmListRespItem data) {
        this.data = data;
    }

    public GetUserFilmListRespItem getDelData() {
        return data;
    }

    /**
     * Both paging values come from the model and change as it loads film list pages.
     */
    public String getmStartId() {
        return mModel.getmStartId();
    }

    public String getmLastStartTime() {
        return mModel.getmLastStartTime();
    }

    @Override
    public void getUserFilmCount(int count,int multilVideoTotalCount, int modelType) {
        if (null != getFilmCountCallBack){
            getFilmCountCallBack.getUserFilmCount(count,multilVideoTotalCount,modelType);
        }
    }

    /**
     * This overload and the refresh overload below pass null as otherUserID.
     */
    public void loadMoreUserFilmList(int modelType){
        loadMoreUserFilmList(modelType,null);
    }
    public void refreshUserFilmList(int modelType){
        refreshUserFilmList(modelType,null);
    }

    public void refreshUserFilmList(int modelType,String otherUserID){
         // Refresh passes 2 to refreshUserFilmListNew, while load-more below passes 3 to
         // getUserFilmListNew, the same first-page and later-page codes the channel controller
         // uses.
         mModel.refreshUserFilmListNew(2, modelType,otherUserID);
    }

    public void loadMoreUserFilmList(int modelType,String otherUserID){
        mModel.getUserFilmListNew(3, modelType,otherUserID);
    }

    public ISetVideoTopCallBack getSetVideoTopCallBack() {
        return setVideoTopCallBack;
    }

    public void setSetVideoTopCallBack(ISetVideoTopCallBack setVideoTopCallBack) {
        this.setVideoTopCallBack = setVideoTopCallBack;
    }

    @Override
    public void setVideoTopSuccess(String msg) {
        if (null != setVideoTopCallBack){
            setVideoTopCallBack.setVideoTopSuccess(msg);
        }
    }

    @Override
    public void setVideoTopFail(String err,String assetId,int errCode) {
        if (null != setVideoTopCallBack){
            setVideoTopCallBack.setVideoTopFail(err,assetId,errCode);
        }
    }

    @Override
    public void cancelVideoTopSuccess(String msg) {
        if (null != setVideoTopCallBack){
            setVideoTopCallBack.cancelVideoTopSuccess(msg);
        }
    }

    @Override
    public void cancelVideoTopFail(String err,String assetId,int errCode) {
        if (null != setVideoTopCallBack){
            setVideoTopCallBack.cancelVideoTopFail(err,assetId,errCode);
        }
    }

}
