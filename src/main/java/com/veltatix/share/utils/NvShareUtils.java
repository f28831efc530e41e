package com.veltatix.share.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers of the share clients. The image of a Weibo share waits in gImgBuffer (encoded bytes of
 * imageWidth x imageHeight) until the share screen reads it.
 */
public class NvShareUtils {
    private static final String TAG = "NvShareUtils";

    public static byte[] gImgBuffer;
    public static int imageWidth;
    public static int imageHeight;

    public static boolean isStrNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Returns null when the file holds no picture; a missing file throws.
     */
    public static Bitmap decodeFile(String filePath) throws IOException {
        InputStream input = new FileInputStream(filePath);
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
    }

    /**
     * Reads the page at url as UTF-8 text; blocks, so call it off the main thread. Gives "" when
     * the request fails.
     */
    public static String getHtmlByteArray(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            input.close();
            return new String(output.toByteArray(), "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + e.getMessage());
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
