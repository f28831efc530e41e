package com.veltatix.share.tencent.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.soltevio.video360.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veltatix.share.view.ShareContants;

import java.io.ByteArrayOutputStream;

/**
 * Sends shares and sign-in requests to WeChat. Results come back through WXEntryActivity.
 * Scenes: 2 is the moments timeline; -2, -3 and any other value go to a chat.
 */
public class NvTencentWechatClient {
    /**
     * WeChat rejects thumbnails above 32 KB, so thumbnails are scaled to this side.
     */
    private static final int THUMB_SIZE = 150;

    private IWXAPI api;

    public NvTencentWechatClient(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WXEntryActivity.APP_ID, true);
        api.registerApp(WXEntryActivity.APP_ID);
    }

    public boolean IsWXappSupport() {
        return api.isWXAppInstalled();
    }

    /**
     * Asks WeChat for a sign-in code; WXEntryActivity turns it into a ThirdLoginSuccessEvent.
     */
    public void GetUserInfo() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    /**
     * Shares a web page, or with isImage the image (imagePath, else bitmap). Returns whether
     * WeChat took the request.
     */
    public boolean Share(String title, String content, String url, int scene, byte[] thumbData,
                         boolean isImage, Bitmap bitmap, String imagePath) {
        WXMediaMessage msg;
        if (isImage) {
            WXImageObject imageObject;
            if (!TextUtils.isEmpty(imagePath)) {
                imageObject = new WXImageObject();
                imageObject.imagePath = imagePath;
            } else if (bitmap != null && !bitmap.isRecycled()) {
                imageObject = new WXImageObject(bitmap);
            } else {
                return false;
            }
            msg = new WXMediaMessage(imageObject);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
        }
        if (thumbData != null && thumbData.length > 0) {
            msg.thumbData = thumbData;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = (isImage ? "img" : "webpage") + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene == ShareContants.wxf_scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    /**
     * Compresses a bitmap to JPEG bytes. With isThumb the picture is first scaled to a thumbnail;
     * with needRecycle the given bitmap is recycled afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, boolean isThumb) {
        Bitmap source = bmp;
        if (isThumb && (bmp.getWidth() > THUMB_SIZE || bmp.getHeight() > THUMB_SIZE)) {
            float scale = (float) THUMB_SIZE / Math.max(bmp.getWidth(), bmp.getHeight());
            source = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                    Math.max(1, Math.round(bmp.getHeight() * scale)), true);
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, isThumb ? 85 : 100, output);
        if (source != bmp) {
            source.recycle();
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
