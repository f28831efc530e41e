/*
 * Builds and sends one Weibo multi-message share, then reports the outcome through a static
 * IShareResult. onCreate creates and registers the share API, reads the text from
 * KEY_SHARE_CONTENT and calls Share(). Share() takes the image from the static NvShareUtils fields
 * set by NvSinaWeiboClient.Share and clears them once used. The Weibo client's reply reaches
 * onNewIntent and goes to handleWeiboResponse, which calls onResponse. onResponse maps the error
 * code to the callback and finishes the activity.
 */
package com.veltatix.share.sina.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.veltatix.share.utils.NvShareUtils;
import com.veltatix.share.view.IShareResult;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;

import java.nio.ByteBuffer;

public class SinaWeiboShareActivity extends Activity implements IWeiboHandler.Response {

    private static final String TAG = "NvSinaWeiboClie";
    public static final String KEY_SHARE_CONTENT = "key_share_content";
    public static final String KEY_SHARE_IMG_BUFFER = "key_share_img_buffer";

    private String mShareContent = null;
    private byte[] mImgBuffer = null;
    private Bitmap bitmap;

    /**
     * 微博分享接口实例
     */
    private IWeiboShareAPI mWeiboShareAPI = null;

    /**
     * Static, so it outlives any single share. Set it before starting the activity; it stays in
     * place for later shares until replaced.
     */
    private static IShareResult iShareResult;

    public static void setiShareResult(IShareResult iShareResult1) {
        iShareResult = iShareResult1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 创建微博 SDK 接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_SHARE_APP_KEY");

        // 获取微博客户端支持的 SDK 版本
        int supportApiLevel = mWeiboShareAPI.getWeiboAppSupportAPI();
        Log.d(TAG, "api num: " + supportApiLevel);

        // 注册第三方应用到微博客户端中
        mWeiboShareAPI.registerApp();

        // When the activity is recreated, the current intent also goes to handleWeiboResponse, so
        // a result carried by it still reaches onResponse.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }

        mShareContent = getIntent().getStringExtra(KEY_SHARE_CONTENT);

        Share();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        // 接收微博客户端返回的分享结果，结果回调到 onResponse
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    // 接收微博客户端返回的分享结果
    // @see {@link IWeiboShareAPI#handleWeiboResponse}
    @Override
    public void onResponse(BaseResponse baseResp) {
        // A null response, or an error code other than the three handled, finishes without calling
        // the callback.
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case WBConstants.ErrorCode.ERR_OK:
                    Log.d(TAG, "WBConstants.ErrorCode.ERR_OK");
                    if (iShareResult != null) {
                        iShareResult.success();
                    }
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:
                    Log.d(TAG, "WBConstants.ErrorCode.ERR_CANCEL");
                    if (iShareResult != null) {
                        iShareResult.cancel();
                    }
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    Log.d(TAG, "WBConstants.ErrorCode.ERR_FAIL");
                    if (iShareResult != null) {
                        iShareResult.fail();
                    }
                    break;
                default:
                    break;
            }
        }
        finish();
    }

    /**
     * Returns -2 and finishes at once when nothing can be shared. Otherwise it returns 0 once the
     * request is handed to the SDK, and the real outcome arrives later in onResponse.
     */
    public int Share() {
        // 分享图片与文字至少有一个不能为空
        if (NvShareUtils.isStrNullOrEmpty(mShareContent)
                && (NvShareUtils.gImgBuffer == null || NvShareUtils.gImgBuffer.length == 0
                || NvShareUtils.imageWidth == 0 || NvShareUtils.imageHeight == 0)) {
            // This check is stricter than NvSinaWeiboClient.Share, because an image also needs
            // nonzero width and height. Empty text with a 2048-byte buffer but width 0 therefore
            // ends here.
            Log.d(TAG, "######## Nothing to share!!!!!!!!");
            finish();
            return -2;
        }

        // 初始化微博对象
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // 设置分享文字内容
        if (!NvShareUtils.isStrNullOrEmpty(mShareContent)) {
            TextObject textObject = new TextObject();
            textObject.text = mShareContent;
            weiboMessage.textObject = textObject;
        }

        // 设置图片
        if (NvShareUtils.gImgBuffer != null && NvShareUtils.gImgBuffer.length > 0
                && NvShareUtils.imageWidth > 0 && NvShareUtils.imageHeight > 0) {
            // The image is attached only when buffer, width and height are all positive; text and
            // image can be sent together.
            ImageObject imageObject = new ImageObject();

            ByteBuffer imgBuf = ByteBuffer.wrap(NvShareUtils.gImgBuffer);
            if (imgBuf != null && imgBuf.array() != null && imgBuf.array().length != 0) {
                // The whole buffer must be an encoded image that BitmapFactory can decode; raw
                // pixels or corrupt data give null.
                bitmap = BitmapFactory.decodeByteArray(imgBuf.array(), 0, imgBuf.array().length);
            } else {
                bitmap = null;
            }

            // A null bitmap is only logged; the ImageObject is still attached with it.
            if (bitmap == null) {
                Log.d(TAG, "######## share bitmap is null");
            }
            imageObject.setImageObject(bitmap);
            weiboMessage.imageObject = imageObject;
            // Clearing the shared fields keeps a later text-only share from resending this image.
            NvShareUtils.imageWidth = 0;
            NvShareUtils.imageHeight = 0;
            NvShareUtils.gImgBuffer = null;
        }

        // 构建请求完整的微博消息
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();

        // 用时间戳标识本次请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // Uses the same key, redirect URL and scope as AuthorizeActivity, so any authorization run
        // by sendRequest matches the earlier settings.
        AuthInfo authInfo = new AuthInfo(
                this,
                NvSinaWeiboClient.APP_KEY,
                NvSinaWeiboClient.REDIRECT_URL,
                AuthorizeActivity.SCOPE);
        Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(getApplicationContext());
        // Falls back to an empty token string when none is stored.
        String stoken = "";
        if (token != null) {
            stoken = token.getToken();
        }
        mWeiboShareAPI.sendRequest(this, request, authInfo, stoken, new WeiboAuthListener() {

            @Override
            public void onComplete(Bundle bundle) {
                // A token returned by this flow replaces the stored one, so later
                // NvSinaWeiboClient calls read it.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);

                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
            }

            @Override
            public void onWeiboException(WeiboException e) {
            }

            @Override
            public void onCancel() {
            }

        });

        return 0;
    }

}
