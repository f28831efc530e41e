/*
 * Collects material files under unique short names. Each source path is registered once, renamed
 * with a counter if its file name is already taken, and its size is added to a running total. The
 * path-to-name map makes repeat calls return the first name without counting the file twice.
 */
package library.mv.com.fusionmedia.draft;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 相同名字需要修改名字,并在key改了下,value值在取值时拿到
 */
public class DraftMaterialInfo<T> {

    private long fileSizeTotal;
    private HashMap<String, T> mediaInfos = new HashMap<>();

    private HashMap<String, String> hasFilePaths = new HashMap<>();

    public long getFileSizeTotal() {
        return fileSizeTotal;
    }

    public HashMap<String, T> getMediaInfos() {
        return mediaInfos;
    }

    /**
     * Returns null for an empty key or a missing file, and neither case is cached. Example: a
     * second path ending in clip.mp4 becomes clip(1).mp4, and a third becomes clip(2).mp4, because
     * the loop strips the extension, reads the number in the last parentheses and adds one; a name
     * like a(x), with no number inside, becomes a(x)(1).
     */
    public String addFileInfo(String key, T media) {
        String name;
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (hasFilePaths.containsKey(key)) {
            return hasFilePaths.get(key);
        }

        File file = new File(key);
        if (file.exists()) {
            fileSizeTotal += file.length();
            name = file.getName();
            while (mediaInfos.containsKey(name)) {
                //重名了
                String suffix = "";
                if (name.contains(".")) {
                    String tn = name.substring(0, name.lastIndexOf("."));
                    suffix = name.substring(name.lastIndexOf("."), name.length());
                    name = tn;
                }
                if (name.endsWith(")")) {
                    String tn = name;
                    int lastI = tn.lastIndexOf("(");
                    if (lastI != -1) {
                        int lastCurrent = tn.lastIndexOf(")");
                        String subfix = name.substring(lastI + 1, lastCurrent);
                        try {
                            int num = Integer.parseInt(subfix);
                            name = name.substring(0, lastI + 1) + (num + 1) + ")" + suffix;
                        } catch (NumberFormatException e) {
                            name = name.substring(0, name.length()) + "(1)" + suffix;
                        }
                    } else {
                        name = name.substring(0, name.length()) + "(1)" + suffix;
                    }
                } else {
                    name = name.substring(0, name.length()) + "(1)" + suffix;
                }
            }

            mediaInfos.put(name, media);
            hasFilePaths.put(key, name);
            return name;
        }
        return null;
    }


}
