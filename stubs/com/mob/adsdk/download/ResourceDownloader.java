// Stand-in for com.mob.adsdk.download.ResourceDownloader, part of the MobAD SDK: saves an ad
// resource into a cache folder and returns the file's path.
package com.mob.adsdk.download;

import android.content.Context;

import com.mob.tools.utils.Data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResourceDownloader {

    public static String download(Context context, String url, String cacheDir) throws Throwable {
        File file = new File(cacheDir, Data.MD5(url));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
        return file.getAbsolutePath();
    }
}
