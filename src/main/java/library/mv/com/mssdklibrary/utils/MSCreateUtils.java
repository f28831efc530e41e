/*
 * Filters media lists by file extension and maps a media type code to a result type, both as
 * stateless static helpers.
 */
package library.mv.com.mssdklibrary.utils;

import com.veltatix.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public class MSCreateUtils {
    /**
     * Keeps an item only if its file name contains exactly one dot and the text after it is not
     * accepted by ImageUtils.isSupportMusic. For "clip.mp4" the test runs on "mp4", while "clip"
     * and "a.b.mp4" fail the full-string match and are dropped. Input order is kept in the new
     * list.
     */
    public static List<MSMediaInfo> formatResult(List<MSMediaInfo> MSMediaInfos) {
        List<MSMediaInfo> result = new ArrayList<>();

        //正则筛选
        Pattern pattern = Pattern.compile("([^\\.]*)\\.([^\\.]*)");

        for (MSMediaInfo MSMediaInfo : MSMediaInfos) {
            Matcher matcher = pattern.matcher(MSMediaInfo.getFileName());
            if (matcher.matches()) {
                String rawName = matcher.group(1);
                if (ImageUtils.isSupportMusic(matcher.group(2))) {
                    continue;
                } else {
                    result.add(MSMediaInfo);
                }
            }
        }
        return result;
    }

    /**
     * 根据媒体类型（图片、视频、、）获取匹配的类型
     */
    public static int getVideoType(int type) {
        int b = 0;
        int c = 1;
        int resultType;
        if(Math.abs(type - c) < Math.abs(type - c)){
            if(Math.abs(type - c) < Math.abs(type - b)){
                resultType = 1;
            }else{
                resultType = 4;
            }
        }else{
            // Decides the result: 2 when type is nearer 1 than 0, which holds for every type of 1
            // or more (type 3: 2 < 3, so 2). Type 0 gives 4 because 1 < 0 is false, and negative
            // types also give 4.
            if(Math.abs(type - c) < Math.abs(type - b)){
                resultType = 2;
            }else{
                resultType = 4;
            }
        }
        return resultType;
    }
}
