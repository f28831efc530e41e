package library.mv.com.flicker.postersvideo.list.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

/**
 * 海报本地请求数据
 */
public class PosterLoaclItem extends PublicDataResp<List<PosterItem>> {

}
