/*
 * Asks the system media scanner to rescan one file path. Each constructor opens a
 * MediaScannerConnection at once. When it connects, onMediaScannerConnected scans the file, and
 * onScanCompleted closes the connection, so each instance handles a single scan.
 */
package library.mv.com.mssdklibrary.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * 描述：刷新媒体库
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection mMs;
    private File mFile;
    //判断类型以视频为主
    private int videoFlag = -1;

    /**
     * 构造方法
     *
     * @param context:上下文
     * @param filePath:媒体路径
     */
    public SingleMediaScanner(Context context, String filePath) {
        mFile = new File(filePath);
        // The application context keeps the connection from holding on to a short-lived context
        // such as an Activity.
        mMs = new MediaScannerConnection(context.getApplicationContext(), this);
        mMs.connect();
    }

    /**
     * 构造方法
     *
     * @param context:上下文
     * @param filePath:媒体路径
     * @param type:判断类型以视频为主
     */
    public SingleMediaScanner(Context context, String filePath, int type) {
        mFile = new File(filePath);
        mMs = new MediaScannerConnection(context.getApplicationContext(), this);
        videoFlag = type;
        mMs.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        mMs.scanFile(mFile.getAbsolutePath(), null);

    }

    @Override
    public void onScanCompleted(String s, Uri uri) {
        mMs.disconnect();
        Log.i("TAG", "Finished scanning " + s);
    }
}
