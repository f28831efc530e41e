/*
 * Picks a MIME type string for a media item. The item's own MIME type is returned when it is one
 * of eleven fixed image, audio and video types. Otherwise the lowercased file path is matched
 * against nine extension suffixes, and null comes back when nothing matches.
 */
package library.mv.com.fusionmedia;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public class FormatMediaUtils {


    public static String setFileType(MSMediaInfo msMediaInfo) {
        Set<String> mimetypes = new HashSet<>();
        mimetypes.add("image/gif");
        mimetypes.add("image/jpeg");
        mimetypes.add("image/png");
        mimetypes.add("audio/mpeg");
        mimetypes.add("audio/x-aac");
        mimetypes.add("audio/x-flac");
        mimetypes.add("audio/mp4a-latm");
        mimetypes.add("audio/mp3");
        mimetypes.add("video/mp4");
        mimetypes.add("video/x-ms-wmv");
        mimetypes.add("video/mpeg");
        String mmtype = msMediaInfo.getMime_type();
        if (mmtype != null && mimetypes.contains(mmtype)) {
            return mmtype;
        }
        Map<String, String> mi = new HashMap<>();
        Set<String> fns = new HashSet<>();
        String fn = "mp4";
        fns.add(fn);
        mi.put(fn, "video/mp4");

        fn = "wmv";
        fns.add(fn);
        mi.put(fn, "video/x-ms-wmv");

        fn = "mpg";
        fns.add(fn);
        // The "mpg" suffix maps to the audio type "audio/mpeg", not to "video/mpeg".
        mi.put(fn, "audio/mpeg");

        fn = "mp3";
        fns.add(fn);
        mi.put(fn, "audio/mp3");

        fn = "flac";
        fns.add(fn);
        mi.put(fn, "audio/x-flac");

        fn = "aac";
        fns.add(fn);
        mi.put(fn, "audio/x-aac");

        fn = "m4a";
        fns.add(fn);
        mi.put(fn, "audio/mp4a-latm");

        fn = "jpg";
        fns.add(fn);
        mi.put(fn, "image/jpeg");

        fn = "png";
        fns.add(fn);
        mi.put(fn, "image/png");

        // getFilePath must not return null here, or toLowerCase throws NullPointerException.
        String fp = msMediaInfo.getFilePath();
        // Suffixes are matched without a dot, so "clip.MP4" and "clipmp4" both give "video/mp4".
        // No suffix ends another, so the HashSet's unspecified order does not change the result.
        for (String s : fns) {
            if (fp.toLowerCase().endsWith(s)) {
                return mi.get(s);
            }
        }
        return null;
    }

}
