/*
 * Declares view callbacks as empty methods, so a controller typed on this class, such as
 * SiXinConversationController, can call any of them. Subclasses override only the callbacks they
 * use. Its own layout id is 0.
 */
package com.veltatix.message.sixin;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.veltatix.baselibrary.core.view.BaseFragmentActivity;

import java.util.List;

public class SiXinConversationBaseActivity extends BaseFragmentActivity {


    @Override
    public int initLayoutResouceId() {
        return 0;
    }


    public void setDatas(List<Conversation> datas){

    }

    public void selectAll(){

    }

    public void selectNone(){

    }

    public void showNoData(){

    }

    public void dataChanged(){

    }


    public void delSuccess(){

    }

    public void setDeleteEnabled(boolean enabled){

    }

    public void sendMessage(Message msg){

    }

    public void sendMessageFail(Message msg){

    }

    public void onSuccess(List<Message> data,boolean isClear){

    }


    public void receiveMessage(Message message){

    }


}
