/*
 * Static helpers with no shared state. One opens the channel activity, found by class name at run
 * time, with id and name extras. One asks the server whether today has a video diary. One praises
 * a video, and on success marks the item praised and posts a VideoPraiseEvent on the default
 * EventBus.
 */
package com.ms.app.manager;

import android.content.Context;
import android.content.Intent;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.baselibrary.core.network.ActionConstants;
import com.veltatix.channel.model.IChannelItemViewDTO;
import com.veltatix.detail.IVideoPraise;
import com.veltatix.detail.VideoPraiseModel;
import com.ms.app.event.VideoPraiseEvent;

import org.greenrobot.eventbus.EventBus;

public class HomeInvokeManager {

    public static void  startChannelActivity(Context context, String id, String name){
        Class activity = null;
        try {
            // If the class can't be loaded, the exception is only printed, activity stays null and
            // nothing starts.
            activity = Class.forName("com.ms.app.activity.ChannelActivityNew");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(context, activity);
            intent.putExtra("ID", id);
            intent.putExtra("NAME", name);
            context.startActivity(intent);
        }
    }

    /**
     * Asks the server whether today already has a video diary. The reply goes to uiCallBack as
     * is: errNo 0 to onSuccessUIThread, any other errNo (400: today has one) to onFailUIThread.
     */
    public static void isHasViedoDiary(IUICallBack uiCallBack){
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, ActionConstants.USER_DIARY_HAS, new PublicTokenReq(), PublicDataResp.class, uiCallBack);
    }

    public static void pariseVideo(final IChannelItemViewDTO item, final String videoId){
        VideoPraiseModel model =new VideoPraiseModel(new IVideoPraise() {
            @Override
            public void praiseSuccess(int status, String id, int like_count) {
                // Only the local item changes here; the event carries the id returned by
                // praiseSuccess, not videoId.
                item.setHas_praised(true);
                VideoPraiseEvent event = new VideoPraiseEvent();
                event.setVideoId(id);
                EventBus.getDefault().post(event);
            }

            @Override
            public void praiseFail(int errorNo, String err) {

            }
        });
        model.praiseVideo(videoId);
    }
}
