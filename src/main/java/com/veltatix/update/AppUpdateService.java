/*
 * Downloads an APK in the background, shows its progress in a status-bar notification, checks the
 * file's MD5 against the expected hash and then launches the package installer. One shared
 * instance holds the context, the notification manager and the builder, and getInstance replaces
 * the context on every call. download builds the progress notification and registers a listener
 * with DownLoadFile. The listener's callbacks update, replace or cancel the same notification id
 * 1. On failure that notification is swapped for a tappable error notification that carries the
 * URL and hash to UpdateBroadcastReceiver.
 */
package com.veltatix.update;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.Md5Util;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.download.callback.IFileDownBgBaseTask;
import com.veltatix.util.ToastUtil;

import java.io.File;

/**
 * download apk
 */
public class AppUpdateService {
    private boolean flag = false;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * Shared by every caller of getInstance and overwritten by the most recent one; all
     * notification and install calls use whichever context was stored last.
     */
    Context context;
    private Notification notification;
    public static boolean isUpdate = false;

    private AppUpdateService() {
    }

    /**
     * Stores the given context in the single instance and returns it, so later callbacks of a
     * running download use the context of the last caller.
     */
    public static AppUpdateService getInstance(Context context) {
        return LazyHolder.getThis(context);
    }

    /**
     * Builds the in-progress notification at 0 percent on a 0 to 100 bar but does not post it; the
     * progress callback posts it. It must run before any progress callback, because that callback
     * reuses builder.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel(notificationManager);
        }

        builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setContentTitle("正在更新...")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        // Tapping does not remove it; it goes away only through cancel(1), which runs on failure
        // or after the installer activity starts.
        builder.setAutoCancel(false);
        builder.setContentText("下载进度:" + 0 + "%");
        builder.setProgress(100, 0, false);
        notification = builder.build();
    }

    /**
     * Replaces builder and notification with a failure notice. Tapping it sends a broadcast to
     * UpdateBroadcastReceiver carrying the URL and expected hash under the extras downLoadUrl and
     * downLoadMD5.
     */
    private void initErrNotification(final String downLoadUrl, String downLoadMd5) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel(notificationManager);
        }

        Intent intent = new Intent(context, UpdateBroadcastReceiver.class);
        intent.setAction("com.soltevio.video360.click");
        intent.putExtra("downLoadUrl", downLoadUrl);
        intent.putExtra("downLoadMD5", downLoadMd5);
        // Request code 1 with FLAG_CANCEL_CURRENT cancels any earlier pending intent of the same
        // kind, so the extras always match the latest failure.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setContentTitle("下载失败,请重新下载")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notification = builder.build();
    }

    /**
     * 唯一的渠道id，不能与其他渠道id重复.
     */
    protected static final String CHANNEL_ID = "yms_dorwloadapk_notification";

    /**
     * Reached only behind the API 26 checks in the init methods; on those versions the channel
     * must exist before a notification using CHANNEL_ID is posted.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(NotificationManager notificationManager) {
        // 渠道名称
        String channelName = "yms drowload apk default channel.";
        // Low importance together with the null sound below keeps the frequent progress reposts
        // silent.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, importance);
        //指示绕过免打扰模式
        boolean canBypassDnd = channel.canBypassDnd();
        //指示是否可以为此渠道显示通知闪烁
        boolean shouldShowLights = channel.shouldShowLights();
        //设置此渠道的通知闪烁是否应该启用
        channel.enableLights(true);
        //获取此渠道的音频属性
        AudioAttributes audioAttributes = channel.getAudioAttributes();
        //设置是否应该为此渠道禁用振动
        channel.enableVibration(false);
        //设置此渠道的通知灯颜色
        channel.setLightColor(Color.RED);
        //在锁屏中设置是否显示频道通知
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        //设置该渠道中的通知角标是否应该显示
        channel.setShowBadge(true);
        //设置通知是否可以绕过免打扰模式
        channel.setBypassDnd(true);
        channel.setSound(null, null);
        // Runs on every init; creating a channel whose id already exists updates that channel
        // instead of adding a second one.
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Removes notification id 1. notificationManager is set only by the init methods, so this
     * needs a prior download call.
     */
    public void cancel() {
        notificationManager.cancel(1);
    }

    /**
     * Both the URL and the hash are required; if either is empty the call does nothing, not even
     * build a notification.
     */
    public void download(final String downLoadUrl, final String downLoadMd5) {
        if (TextUtils.isEmpty(downLoadUrl) || TextUtils.isEmpty(downLoadMd5)) {
            return;
        }
        // Runs before the duplicate check, so repeating a call for a URL that is still downloading
        // rebuilds the builder that the running task's progress callback reuses.
        initNotification();

        // A task already registered under this URL means that download is in progress, so the call
        // returns instead of starting a second one.
        IFileDownBgBaseTask baseTask = DownLoadFile.downLoadMap.get(downLoadUrl);
        if (baseTask != null) {
            return;
        }
        DownLoadFile.getInstance().downLoadFileBgKey(downLoadUrl, new DownLoadFile.IDownLoadListenerBg() {
            @Override
            public void start(int requestCode) {
            }

            @Override
            public void success(FileInfo fileInfo, int requestCode) {
                String downFilePath = fileInfo.getDownFilePath();
                if (!TextUtils.isEmpty(downFilePath)) {
                    File apkFile = new File(downFilePath);
                    if (apkFile.exists()) {
                        String apkFileMD5 = Md5Util.getMD5File(apkFile);
                        // Rejects an empty computed hash or one that differs from the expected
                        // value, and the comparison is case-sensitive. downLoadMd5 is never empty
                        // here because download returned early otherwise, so the second clause
                        // amounts to a plain inequality.
                        if (TextUtils.isEmpty(apkFileMD5) || !TextUtils.isEmpty(downLoadMd5) && !apkFileMD5.equals(downLoadMd5)) {
                            ToastUtil.showToast("文件校验失败");
                            return;
                        }
                    }
                }
                installApk(downFilePath);
            }

            @Override
            public void fail(FileInfo downFileInfo, String msg, int requestCode) {
                // Both fail overloads drop the progress notification and post the error
                // notification under the same id 1, so only one of the two is ever shown.
                notificationManager.cancel(1);
                initErrNotification(downLoadUrl, downLoadMd5);
                notificationManager.notify(1, notification);
                ToastUtil.showToast(TextUtils.isEmpty(msg) ? "下载失败" : msg);
            }

            @Override
            public void stop(int requestCode) {

            }

            @Override
            public void fail(String appmsg, int requestCode) {
                notificationManager.cancel(1);
                initErrNotification(downLoadUrl, downLoadMd5);
                notificationManager.notify(1, notification);
                ToastUtil.showToast(TextUtils.isEmpty(appmsg) ? "下载失败" : appmsg);
            }

            @Override
            public void progress(long cur, long total, int requestCode) {
                // Multiplies before dividing, in long arithmetic, so small fractions are not lost:
                // cur 512 of total 2048 gives 51200 / 2048 = 25 percent.
                int progress = (int) (cur * 100 / total);
                builder.setProgress(100, progress, false);
                builder.setContentText("下载进度:" + (progress) + "%");
                notification = builder.build();
                // Reposting under id 1 updates the existing notification in place instead of
                // stacking new ones.
                notificationManager.notify(1, notification);
            }
        }, new DownLoadState(), 0);
    }


    /**
     * Opens the system installer for the downloaded file; the progress notification is cancelled
     * only if the activity starts.
     */
    private void installApk(String downFilePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 a file URI cannot be handed to another app, so a FileProvider content URI
        // with a temporary read grant is used. The authority string must match the provider
        // declared in the manifest.
        if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
            Uri apkUri =
                    FileProvider.getUriForFile(context, "com.soltevio.video360.fileprovider", new File(downFilePath));//在AndroidManifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(downFilePath)), "application/vnd.android.package-archive");
        }
        try {
            context.startActivity(intent);
            notificationManager.cancel(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getThis writes the context into INSTANCE and returns it; INSTANCE itself is created when
     * AppUpdateService is loaded.
     */
    private static class LazyHolder {
        public static AppUpdateService getThis(Context context) {
            INSTANCE.context = context;
            return INSTANCE;
        }
    }

    private static final AppUpdateService INSTANCE = new AppUpdateService();
}
