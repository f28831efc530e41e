/*
 * Shares a title, description, link and image through WeChat, QQ or Sina Weibo clients, picking
 * the client from the integer type of a ShareForCuttingCloudDto. Types 3 and 4 go straight to the
 * QQ client with the remote image URL. Types 1, 2 and 5 first need a local image file, taken from
 * the download cache or fetched through DownLoadFile. The text fields are stored on the instance
 * before any download so that shareResult can still use them when the download listener calls
 * back, and the share type travels as the download id to reach that callback. One instance is kept
 * in a static field and tied to the most recent Activity.
 */
package com.veltatix.fusion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.share.sina.weibo.NvSinaWeiboClient;
import com.veltatix.share.tencent.qq.NvTencentQQClient;
import com.veltatix.share.tencent.wechat.NvTencentWechatClient;
import com.veltatix.share.utils.NvShareUtils;
import com.veltatix.util.ToastUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ShareUtils {

    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImageLocalUrl;
    private final ShareViewDownLoadListener downListener;
    private Activity activity;
    private NvTencentQQClient client;
    private NvTencentWechatClient wclient;
    private NvSinaWeiboClient wbclient;
    /**
     * Holds the instance from the last getInstance call; it is replaced whenever a call passes a
     * different Activity.
     */
    private static ShareUtils shareUtils;

    public ShareUtils(Activity activity) {
        client = new NvTencentQQClient(activity);
        wclient = new NvTencentWechatClient(activity);
        wbclient = new NvSinaWeiboClient(activity);
        this.activity = activity;
        downListener = new ShareViewDownLoadListener(this);
    }

    /**
     * Later calls with the same activity return that same instance; a different activity gets a
     * new instance that replaces it.
     */
    public static ShareUtils getInstance(Activity activity) {
        // The outer check skips the lock when the activity already matches. The inner check
        // repeats it under the lock, so a thread that waited does not replace an instance another
        // thread just built for the same activity.
        if (shareUtils == null || shareUtils.activity != activity) {
            synchronized (ShareUtils.class) {
                if (shareUtils == null || shareUtils.activity != activity) {
                    shareUtils = new ShareUtils(activity);
                }
            }
        }

        return shareUtils;
    }

    public void goShare(ShareForCuttingCloudDto dto) {
        int shareType = dto.getType();
        // Any type other than 1 to 5 falls through both branches, and nothing happens.
        if (shareType == 1 || shareType == 2 || shareType == 5) {
            downLoadImage(shareType, dto, downListener);
        } else if (shareType == 3 || shareType == 4) {
            // The QQ path needs no local file and passes the image URL as it is; type 3 yields -1
            // and type 4 yields 1 for this argument.
            client.Share(dto.getTitle(), dto.getDesc(), dto.getLinkUrl(), dto.getImgUrl(), "示例应用", shareType == 3 ? -1 : 1, false, "");
        }
    }

    /**
     * 下载图片
     *
     * @param shareType         分享类型 1、2表示微信，3、4表示QQ，5表示新浪微博
     * @param shareForCloudBean 分享需要的封装的实体类
     * @param shareViewListener 分享监听，外部使用的是同一个
     */
    private void downLoadImage(int shareType, ShareForCuttingCloudDto shareForCloudBean, DownLoadFile.IDownLoadListener shareViewListener) {
        boolean isHaveFile = DownLoadFile.getInstance().isHaveFile(shareForCloudBean.getImgUrl());
        // These fields must be set before a possible download, because the asynchronous success
        // callback reaches shareResult without the dto.
        shareContent = shareForCloudBean.getDesc();
        shareTitle = shareForCloudBean.getTitle();
        shareUrl = shareForCloudBean.getLinkUrl();
        if (isHaveFile) {
            // shareImageLocalUrl is assigned only here, on a cache hit; it is later passed to the
            // WeChat share.
            shareImageLocalUrl = DownLoadFile.getInstance().getFileDownPath(shareForCloudBean.getImgUrl());
            shareResult(shareType, DownLoadFile.getInstance().getFileDownPath(shareForCloudBean.getImgUrl()));
        } else {
            // shareType is passed as the download id, and the listener hands it back as id so that
            // success picks the same branch; type 5, for example, returns as id 5.
            DownLoadFile.getInstance().downLoadFile(shareForCloudBean.getImgUrl(), shareViewListener, shareType);
        }
    }

    /**
     * 分享结果
     *
     * @param shareType    分享类型 1、2表示微信，3、4表示QQ，5表示新浪微博
     * @param bitmapFilePath 分享的图片地址
     */
    private void shareResult(int shareType, String bitmapFilePath) {
        // bytes starts empty so that a share still has a non-null array when decoding yields
        // nothing.
        Bitmap bitMap = null;
        byte[] bytes = new byte[0];
        switch (shareType) {
            case 1:
            case 2:
                try {
                    if (!TextUtils.isEmpty(bitmapFilePath)) {
                        bitMap = NvShareUtils.decodeFile(bitmapFilePath);
                        if (bitMap != null) {
                            bytes = wclient.bmpToByteArray(bitMap, true, true);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // If the path was empty, or decoding failed or threw, the app launcher icon
                // replaces the image so the WeChat share still goes ahead. Only if that also fails
                // does the user get a toast, and nothing is shared.
                if (bitMap == null) {
                    bitMap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                    if (bitMap == null) {
                        ToastUtil.showToast(activity, "图片下载失败！请检查网络后重试");
                        return;
                    }
                    bytes = wclient.bmpToByteArray(bitMap, true, true);
                }
                // Type 1 gives -2 and type 2 gives 2 for this argument.
                wclient.Share(shareTitle, shareContent, shareUrl, shareType == 1 ? -2 : 2, bytes, false, bitMap, shareImageLocalUrl);
                break;
            case 5:
                try {
                    // Unlike the WeChat branch, this one has no empty-path check and no fallback
                    // image.
                    bitMap = NvShareUtils.decodeFile(bitmapFilePath);
                    if (bitMap != null) {
                        bytes = wclient.bmpToByteArray(bitMap, true, false);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Authorize runs even when no bitmap was decoded. The share itself happens only
                // with a bitmap, whose width and height are sent along with the bytes.
                wbclient.Authorize();

                if (bitMap != null) {
                    // This local shareContent shadows the field and builds the Weibo text from the
                    // title and the link instead of the description.
                    String shareContent = shareTitle + "---点击播放>>" + shareUrl;
                    wbclient.Share(shareContent, bitMap.getWidth(), bitMap.getHeight(), bytes, bitMap);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A download failure shows a toast; the error text and id are not used.
     */
    private void fail(String e, int id) {
        ToastUtil.showToast("分享失败!");
    }

    private void success(FileInfo fileInfo, int shareType) {
        shareResult(shareType, fileInfo.getDownFilePath());
    }

    /**
     * Static nested class that holds ShareUtils only through a WeakReference, so a pending
     * download does not keep the instance alive; once it has been collected, results are dropped.
     */
    private static class ShareViewDownLoadListener implements DownLoadFile.IDownLoadListener {
        private WeakReference<ShareUtils> wfShareActivity;

        ShareViewDownLoadListener(ShareUtils shareUtils) {
            this.wfShareActivity = new WeakReference<>(shareUtils);
        }

        @Override
        public void success(FileInfo fileInfo, int id) {
            ShareUtils shareUtils = wfShareActivity.get();
            if (shareUtils != null) {
                shareUtils.success(fileInfo, id);
            }
        }

        @Override
        public void start(int id) {

        }

        @Override
        public void progress(long progress, long total, int id) {

        }

        @Override
        public void fail(String e, int id) {
            ShareUtils shareUtils = wfShareActivity.get();
            if (shareUtils != null) {
                shareUtils.fail(e, id);
            }
        }

        @Override
        public void stop(int id) {

        }
    }
}
