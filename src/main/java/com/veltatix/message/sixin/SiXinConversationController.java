/*
 * Owns the conversations shown on the chat list screen and the set of selected row positions.
 * getData asks NvRCIMHelper for the IM conversation list and stores it on success. It then asks
 * GetUserInfoModel for each target's profile, and getUserInfoList copies name, photo and identity
 * data into the conversations before handing the list to the view. init must install the selection
 * callback, which updates the delete button, the select-all box and the list. Selected positions
 * are indices into conversations, so the view's rows must stay in the same order.
 */
package com.veltatix.message.sixin;

import android.text.TextUtils;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.follow.list.model.FollowItem;
import com.veltatix.im.model.NvRCIMHelper;
import com.veltatix.message.sixin.interfaces.GetConversationListCallback;
import com.veltatix.message.sixin.interfaces.RemoveConversationCallBack;
import com.veltatix.share.ShareToOtherAdapter;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.view.dto.IGetUserInfoList;
import com.veltatix.util.ToastUtil;
import com.veltatix.util.select.ISelectChangeCallBack;
import com.veltatix.util.select.SelectIntegerSet;

import java.util.ArrayList;
import java.util.List;

public class SiXinConversationController extends BaseController<SiXinConversationBaseActivity> implements IGetUserInfoList {
    /**
     * Holds indices into conversations, which stay meaningful only while that list keeps its order
     * and contents.
     */
    private SelectIntegerSet selectItems = new SelectIntegerSet();
    //列表展示的会话集合
    private List<Conversation> conversations = new ArrayList<>();

    /**
     * Its only use here is as the last argument of getUserInfoList.
     */
    private boolean isLoadMore = true;
    //是否第一次加载
    private boolean isFristLoad = true;

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public SiXinConversationController(SiXinConversationBaseActivity view) {
        super(view);
        // mModel is set by its field initializer before this constructor body runs, so it can be
        // given this controller as the receiver for profile results.
        mModel.setGetUserInfoList(this);
    }

    public void clear() {
        selectItems.clear();
    }

    public void toggle(int position) {
        selectItems.toggle(position);
    }

    public boolean contains(int position) {
        return selectItems.contains(position);
    }

    public void selectAllChange() {
        // Toggles between all and none. With 5 conversations and 2 selected it selects the range
        // from 0 to 5; with all 5 selected it clears.
        if (selectItems.size() == conversations.size()) {
            selectItems.clear();
        } else {
            selectItems.setSelectRange(0, conversations.size());
        }
    }

    public List<Conversation> getSelectItems(){
        // Builds a new list in the order SelectIntegerSet returns the indices.
        List<Conversation> items = new ArrayList<>();
        for (int i : selectItems.getDatas()) {
            items.add(conversations.get(i));
        }
        return items;
    }


    public void removeItems(List<Conversation> conversations){
        // Sends one remove request per conversation. Each success calls delSuccess on the view
        // while it is valid; each failure shows a toast.
        for (Conversation conversation: conversations){
            NvRCIMHelper.getInstance().RCIMRemoveConversation(conversation.getTargetId(), new RemoveConversationCallBack() {
                @Override
                public void onSuccess() {
                    if (isValid()) {
                        getView().delSuccess();
                    }
                }
                @Override
                public void onError() {
                    ToastUtil.showToast(AppConfig.getInstance().getContext(), "删除失败");
                }
            });
        }
    }


    public Conversation getItem(int position){
        return  conversations.get(position);
    }

    public void init(){
        // The selection callback is installed here, so selection changes update the view only
        // after init has run.
        selectItems.setCallBack(callBack);
        getData();
    }

    private ISelectChangeCallBack callBack = new ISelectChangeCallBack(){
        @Override
        public void change() {
            // Delete is enabled only while at least one row is selected.
            if (selectItems.size() > 0) {
                getView().setDeleteEnabled(true);
            } else
                getView().setDeleteEnabled(false);

            // The select-all box is ticked only when the selected count equals the list size. With
            // an empty list and nothing selected both are 0, so it is ticked.
            if (selectItems.size() == conversations.size()) {
                getView().selectAll();
            } else
                getView().selectNone();
            getView().dataChanged();
        }
    };

    /**
     * InstantMessage
     * 获取最近联系人
     */
    public void getData() {
        // The result arrives in getConversationListCallback.
        NvRCIMHelper.getInstance().RCIMGetConversationList(getConversationListCallback);

    }

    @Override
    public void releaseView() {
        super.releaseView();
    }


    private GetConversationListCallback getConversationListCallback = new GetConversationListCallback() {
        @Override
        public void onSuccess(List<Conversation> list) {
            if (isValid()){
                // A null or empty list means no data, and the stored conversations are left as
                // they were.
                if (list != null && list.size() > 0) {
                    List<String> userIds = new ArrayList<>();
                    //组装userId 对象集合
                    for (Conversation conversation : list) {
                        // Null entries are kept out of the id list but are still copied into
                        // conversations, which is why later loops check for null.
                        if (conversation != null) {
                            // Target ids go through getRealName, the same form getUserInfoList
                            // compares against.
                            String uid = NvRCIMHelper.getRealName(conversation.getTargetId());
                            userIds.add(uid);
                        }
                    }
                    conversations.clear();
                    conversations.addAll(list);
                    // setDatas follows only when the profiles return in getUserInfoList;
                    // getUserFail shows the empty state instead.
                    mModel.getUserInfoList(userIds, 0, isLoadMore);
                    isFristLoad = false;
                }else {
                    getView().showNoData();
                }
            }
        }

        @Override
        public void onError(int responseCode) {
            if (isValid()){
                getView().showNoData();
            }
        }
    };

    private GetUserInfoModel mModel = new GetUserInfoModel();


    @Override
    public void getUserInfoList(List<UserInfoResp> userInfos) {
        if (isValid()){
            // Each returned profile updates the first conversation whose real target id equals
            // userInfo.userId, and the inner loop then breaks, so a profile fills at most one
            // conversation.
            for (UserInfoResp userInfo :
                    userInfos) {
                for (Conversation conversation :
                        conversations) {
                    if (conversation != null) {
                        if (userInfo.userId.equals(NvRCIMHelper.getRealName(conversation.getTargetId()))) {
                            UserInfo userInfoRC = ((UserInfo) conversation.getTargetInfo());
                            if (userInfoRC != null) {
                                userInfoRC.setNickname(userInfo.userName);
                                userInfoRC.setUserExtras("profilePhotoUrl", userInfo.profilePhotoUrl);
                                // Packs four fields joined by "-": common, company and super
                                // member as 1 or 0, then cutter_status. A common and super member
                                // with status 2 gives "1-0-1-2", the layout that changeItems
                                // parses.
                                String ident_info = (userInfo.isCommonMember() ? "1" : "0") + "-" + (userInfo.isCompanyMember() ? "1" : "0") + "-" + (userInfo.isSuperMember() ? "1" : "0")
                                        + "-" + userInfo.cutter_status;
                                userInfoRC.setUserExtras("Identity_Information", ident_info);
                            }
                            // The whole profile is also stored as JSON in the conversation extra,
                            // the fallback read by the adapter, the activity and changeItems.
                            conversation.updateConversationExtra(MSJsonUtils.toJson(userInfo));
                            break;
                        }
                    }
                }
            }
            // The view receives this controller's own list instance.
            getView().setDatas(conversations);
        }
    }

    @Override
    public void getUserFail(String msg, int errorCode, int requestType) {
        if (isValid()){
            // A failed profile lookup ends in the empty state rather than in setDatas.
            getView().showNoData();
        }
    }


    /**
     * Turns conversations into FollowItem contacts and returns at most the first three.
     */
    public List<FollowItem> changeItems(List<Conversation> items) {
        List<FollowItem> datas = new ArrayList<>();
        UserInfo userInfo;
        for (Conversation conversation : items) {
            userInfo = ((UserInfo) conversation.getTargetInfo());
            String photoUrl = userInfo != null ? userInfo.getExtra("profilePhotoUrl") : null;
            String username = userInfo != null ? userInfo.getNickname() : null;
            String userId = userInfo != null ? NvRCIMHelper.getRealName(userInfo.getUserName()) : null;
            String ident_information = userInfo != null ? userInfo.getExtra("Identity_Information") : null;
            FollowItem item = new FollowItem();
            // Same fallback as the adapter: if the photo or name is missing, the photo, name and
            // id all come from the stored JSON.
            if ((TextUtils.isEmpty(photoUrl) || TextUtils.isEmpty(username)) && !TextUtils.isEmpty(conversation.getExtra())) {
                UserInfoResp userInfoResp = MSJsonUtils.getData(conversation.getExtra(), UserInfoResp.class);
                if (userInfoResp != null) {
                    photoUrl = userInfoResp.profilePhotoUrl;
                    username = userInfoResp.userName;
                    userId = userInfoResp.userId;
                }
            }
            item.userName = username;
            item.userId = userId;
            item.profilePhotoUrl = photoUrl;
            item.userType = ShareToOtherAdapter.contactData;
            // The packed identity string is used only when it splits into exactly four parts;
            // "1-0-1-2" sets member and super member, leaves company member false and sets status
            // 2.
            if (!TextUtils.isEmpty(ident_information)) {
                String[] splits = ident_information.split("-");
                if (splits != null && splits.length == 4) {
                    item.is_member = splits[0].equals("1");
                    item.is_company_member = splits[1].equals("1");
                    item.is_super_member = splits[2].equals("1");
                    if (!TextUtils.isEmpty(splits[3])) {
                        item.setCutter_status(Integer.parseInt(splits[3]));
                    }
                }
            } else {
                // Without the packed string, the flags are read from the JSON extra instead.
                if (!TextUtils.isEmpty(conversation.getExtra())) {
                    UserInfoResp userInfoResp = MSJsonUtils.getData(conversation.getExtra(), UserInfoResp.class);
                    if (userInfoResp != null) {
                        item.is_member = userInfoResp.isCommonMember();
                        item.is_company_member = userInfoResp.isCompanyMember();
                        item.is_super_member = userInfoResp.isSuperMember();
                        item.setCutter_status(userInfoResp.cutter_status);
                    }
                }
            }
            datas.add(item);
        }
        // Five contacts give a three-element subList view of the new list; two contacts are
        // returned as they are.
        if (datas.size() > 3) {
            return datas.subList(0, 3);
        }
        return datas;
    }

    public void removeConversations(List<Conversation> delConversation) {
        // Removal matches by equals; null or empty input leaves the list unchanged.
        if (conversations != null && conversations.size() > 0){
            if (delConversation != null && delConversation.size() >0){
                conversations.removeAll(delConversation);
            }
        }
    }
}
