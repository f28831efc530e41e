/*
 * Filters the share-target rows by user name for search, and asks the server whether the logged-in
 * user may message another user. filtrateUser caches the first list it receives through setItems,
 * then groups name matches by section, with the matching header in front of each non-empty group.
 * isMessageAllowed reports through the IMessageAllowed given to setMessageAllowed; with none set,
 * results are dropped.
 */
package com.veltatix.share;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.follow.list.model.FollowItem;
import com.veltatix.share.dto.IMessageAllowed;
import com.veltatix.share.dto.MessageAllowedReq;
import com.veltatix.share.dto.MessageAllowedResp;
import com.veltatix.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareToOtherController {
    /**
     * Copy of the rows returned by getItems; it is filled once and not replaced afterwards.
     */
    private List<FollowItem> items = new ArrayList<>();
    private IMessageAllowed iMessageAllowed;

    public void setMessageAllowed(IMessageAllowed iMessageAllowed) {
        this.iMessageAllowed = iMessageAllowed;
    }

    public List<FollowItem> getItems() {
        return items;
    }

    /**
     * Only a call made while the cache is still empty stores anything.
     */
    public void setItems(List<FollowItem> items1) {
        if (items.size() == 0){
            items.addAll(items1);
        }
    }


    /**
     * des:过滤出包含此关键字的数据
     * @param items1  原始的数据
     * @param etStr  过滤关键字
     * @return
     */
    public List<FollowItem> filtrateUser(List<FollowItem> items1,String etStr){
        // Matching is a case-insensitive substring test on userName, so "an" matches "Anna".
        // Matched rows go into the contact, recommend or follow (userType -1) group, and rows of
        // any other type are dropped. Rows without a matching name whose userTitle equals one of
        // the adapter's three header texts are kept as that section's header.
        setItems(items1);
        List<FollowItem> followItems = new ArrayList<>();
        List<FollowItem> listRe = new ArrayList<>();
        List<FollowItem> listCon = new ArrayList<>();
        List<FollowItem> listFo = new ArrayList<>();
        // Used as the header when no header row is found, so a group may start with an empty
        // FollowItem.
        FollowItem reItem = new FollowItem();
        FollowItem conItem = new FollowItem();
        FollowItem foItem = new FollowItem();
        if(items1==null){
            return followItems;
        }
        for(FollowItem item:items1){
            if(!TextUtils.isEmpty(item.userName)&&item.userName.toLowerCase().contains(etStr.toLowerCase())){
                if(item.userType==ShareToOtherAdapter.contactData){
                    listCon.add(item);
                }else if(item.userType==ShareToOtherAdapter.recommendData){
                    listRe.add(item);
                }else if(item.userType==-1){
                    listFo.add(item);
                }
            }else if(!TextUtils.isEmpty(item.userTitle)){
                if(item.userTitle.equals("最近联系人")){
                    conItem = item;
                }else if(item.userTitle.equals("我关注的人")){
                    foItem = item;
                }else if(item.userTitle.equals("推荐您感兴趣的人")){
                    reItem = item;
                }
            }
        }

        // The output order is contacts, follows, then recommends; a group with no matches is left
        // out together with its header.
        if(listCon.size()>0){
            listCon.add(0,conItem);
            followItems.addAll(listCon);
        }
        if(listFo.size()>0){
            listFo.add(0,foItem);
            followItems.addAll(listFo);
        }
        if(listRe.size()>0){
            listRe.add(0,reItem);
            followItems.addAll(listRe);
        }
        return followItems;
    }

    /**
     * Does nothing when no user is logged in.
     */
    public void isMessageAllowed(String queryUserId){
        final MessageAllowedReq messageAllowedReq = new MessageAllowedReq();
        if(!UserInfo.getUser().isLogin()){
            return;
        }
        messageAllowedReq.setUser_id(UserInfo.getUser().getUserId());
        messageAllowedReq.setQuery_user_id(queryUserId);
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/isMessageAllowed", messageAllowedReq, MessageAllowedResp.class, new IUICallBack<MessageAllowedResp>() {
            @Override
            public void onSuccessUIThread(MessageAllowedResp messageAllowedResp, int requestCode) {
                // A non-zero errNo is reported as a failure with the server's message and code;
                // success is reported only when data is present.
                if(messageAllowedResp.errNo!=0){
                    if(iMessageAllowed!=null){
                        iMessageAllowed.fail(messageAllowedResp.errString,requestCode,messageAllowedResp.errNo);
                    }
                }else{
                    if(messageAllowedResp!=null&&messageAllowedResp.data!=null){
                        if(iMessageAllowed!=null){
                            iMessageAllowed.success(messageAllowedResp.data);
                        }
                    }
                }
            }

            @Override
            public void onFailUIThread(String msg, int requestCode, int errCode) {
                if(iMessageAllowed!=null){
                    iMessageAllowed.fail(msg,requestCode,errCode);
                }
            }
        });
    }


}
