/*
 * Connects screens to ActivityDetailModel for an activity's detail page. It forwards requests and
 * field access to the model and relays the model's results to listeners set through its setters.
 * The constructor registers this controller as all six of the model's callbacks, so every result
 * passes through here. Detail, sub-activity, hottest and latest results reach a listener only if
 * one is set; otherwise they are dropped. Paging state such as the start id lives in the model, so
 * the reset and load-more calls for one list must go through the same controller.
 */
package com.veltatix.home.activity;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.home.activity.dto.SubActivityResp;
import com.veltatix.home.activity.interfaces.IGetActivityDetail;
import com.veltatix.home.activity.interfaces.IGetChallengeActivityResult;
import com.veltatix.home.activity.interfaces.IGetCommonActivityResult;
import com.veltatix.home.activity.interfaces.IGetHottestActivityResult;
import com.veltatix.home.activity.interfaces.IGetLastestActivityResult;
import com.veltatix.home.activity.interfaces.IGetSubActivityDetail;
import com.veltatix.home.activity.model.ActivityDetailModel;
import com.veltatix.home.hot.model.HotVideoItem;

import java.util.List;

import library.mv.com.mssdklibrary.publish.activity.dto.ActivityDetailResp;

public class ActivityDetailController extends BaseController implements IGetActivityDetail, IGetChallengeActivityResult, IGetSubActivityDetail, IGetLastestActivityResult, IGetCommonActivityResult, IGetHottestActivityResult {
    /**
     * Each controller has one model. The activity id, name, theme id, start id and the other
     * detail values are kept there, not in the controller.
     */
    private ActivityDetailModel model = new ActivityDetailModel();
    /**
     * Each listener is optional and stays null until its setter runs. Every relay below checks it
     * for null before calling it.
     */
    private IGetActivityDetail activityDetail;
    private IGetChallengeActivityResult challengeActivityResult;
    private IGetCommonActivityResult commonActivityResult;
    private IGetHottestActivityResult hottestActivityResult;
    private IGetLastestActivityResult lastestActivityResult;
    private IGetSubActivityDetail subActivityDetail;

    public void setActivityDetail(IGetActivityDetail activityDetail){
        this.activityDetail = activityDetail;
    }

    public void setCommonActivityResult(IGetCommonActivityResult commonActivityResult){
        this.commonActivityResult = commonActivityResult;
    }

    public void setChallengeActivityResult(IGetChallengeActivityResult challengeActivityResult){
        this.challengeActivityResult = challengeActivityResult;
    }

    public void setHottestActivityResult(IGetHottestActivityResult hottestActivityResult) {
        this.hottestActivityResult = hottestActivityResult;
    }

    public void setLastestActivityResult(IGetLastestActivityResult lastestActivityResult) {
        this.lastestActivityResult = lastestActivityResult;
    }

    public void setSubActivityDetail(IGetSubActivityDetail subActivityDetail) {
        this.subActivityDetail = subActivityDetail;
    }

    /**
     * These calls connect the model's callbacks to this controller, so the controller must exist
     * before the model reports anything.
     */
    public ActivityDetailController(IView view) {
        super(view);

        model.setActivityDetail(this);
        model.setChallengeActivityResult(this);
        model.setCommonActivityResult(this);
        model.setHottestActivityResult(this);
        model.setLastestActivityResult(this);
        model.setSubActivityDetail(this);
    }

    public void getActivityDetail() {
        model.getActivityDetail();
    }


    @Override
    public void getActivityDetailSuccess(ActivityDetailResp activityDetail) {
        if(this.activityDetail != null){
            this.activityDetail.getActivityDetailSuccess(activityDetail);
        }
    }

    @Override
    public void getActivityDetailFail(String description, int requestType, int resultCode) {
        if(activityDetail != null){
            activityDetail.getActivityDetailFail(description, requestType, resultCode);
        }
    }
    public void setActivityId(String id){
        model.setActivityId(id);
    }

    @Override
    public void getChallengeActivitySuccess(List<HotVideoItem> list, int requestType) {

    }

    @Override
    public void getChallengeActivityFail(String description, int requestType, int resultCode) {

    }

    public List<IDetailReq> changeToString( List<HotVideoItem> mHotVideoItemList){
        return model.changeToString(mHotVideoItemList);
    }

    @Override
    public void getCommonActivitySuccess(List<HotVideoItem> list, int requestType) {

    }

    @Override
    public void getCommonActivityFail(String description, int requestType, int resultCode) {

    }




    public String getStartId(){
        return model.getmStartId();
    }

    /**
     * Resets the start id to "0" and requests type 2, a fresh first page. loadMoreHottest then
     * requests type 3 from whatever start id the model holds.
     */
    public void getActivityHottest() {
        model.setStartId("0");
        model.getActivityHottest(2);
    }

    public void loadMoreHottest() {
        model.getActivityHottest(3);
    }

    /**
     * Passes the request type on unchanged, so the listener can tell a first page (2) from a
     * further page (3).
     */
    @Override
    public void getHottestActivitySuccess(List<HotVideoItem> list, int httpRequestType) {
        if(hottestActivityResult != null){
            hottestActivityResult.getHottestActivitySuccess(list, httpRequestType);
        }
    }

    @Override
    public void getHottestActivityFail(String failedMessage, int requestType, int resultCode) {
        if(hottestActivityResult != null){
            hottestActivityResult.getHottestActivityFail(failedMessage, requestType, resultCode);
        }
    }

    /**
     * Uses the same reset as getActivityHottest for the latest list: start id "0" and type 2.
     * loadMoreLatest then requests type 3.
     */
    public void getActivityLastest() {
        model.setmStartId("0");
        model.getActivityLastest(2);
    }

    public void loadMoreLatest() {
        model.getActivityLastest(3);
    }

    /**
     * Like the hottest relay, this keeps the model's request type so the listener can choose
     * between replacing and appending.
     */
    @Override
    public void getLastestActivitySuccess(List<HotVideoItem> list, int httpRequestType) {
        if(lastestActivityResult != null){
            lastestActivityResult.getLastestActivitySuccess(list, httpRequestType);
        }
    }

    @Override
    public void getLastestActivityFail(String failedMessage, int requestType, int resultCode) {
        if(lastestActivityResult != null){
            lastestActivityResult.getLastestActivityFail(failedMessage, requestType, resultCode);
        }
    }


    public String getUrl(){
        return model.getUrl();
    }

    public void getParentActivityDetail() {
        model.getParentActivityDetail();
    }

    @Override
    public void getSubActivityDetailSuccess(SubActivityResp subActivityResp) {
        if(subActivityDetail != null){
            subActivityDetail.getSubActivityDetailSuccess(subActivityResp);
        }
    }

    @Override
    public void getSubActivityDetailFail(String description, int requestType, int resultCode) {
        if(subActivityDetail != null){
            subActivityDetail.getSubActivityDetailFail(description, requestType, resultCode);
        }
    }



    /**
     * The accessors from here on only pass through to the model. The controller keeps none of
     * these values itself, so they last only as long as its model.
     */
    public void setBannerImgUrl(String img){
        model.setBannerImgUrl(img);
    }

    public void  setDesc(String desc){
        model.setDesc(desc);
    }

    public String getBannerImgUrl(){
        return model.getmBannerIntentUrl();
    }

    public String getDesc(){
        return model.getmDesc();
    }

    public String getActivityID(){
        return model.getActivityId();
    }
    public String getActivityName(){
        return model.getActivityName();
    }
    public void setActivityName(String activityName){
        model.setActivityName(activityName);
    }

    public int getAttendMode(){
        return model.getmAttendMode();
    }


    public int getTemplet_id() {
        return model.getTemplet_id();
    }

    public int getRank_flag() {
        return model.getRank_flag();
    }


    public String getTheme_id() {
        return  model.getTheme_id();
    }

    public void setTheme_id(String theme_id) {
        model.setTheme_id(theme_id);
    }
}
