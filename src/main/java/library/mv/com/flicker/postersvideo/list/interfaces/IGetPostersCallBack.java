/*
 * Receives a poster fetch result as a list of categories, or a failure message and code; both
 * calls echo the request type.
 */
package library.mv.com.flicker.postersvideo.list.interfaces;

import java.util.List;

import library.mv.com.flicker.postersvideo.list.dto.PosterCategoryItem;

/**
 * get Posters callback
 */
public interface IGetPostersCallBack {
    void getPostersSuccess(List<PosterCategoryItem> data, int type);

    void getPostersdFail(String msg, int code, int type);

}
