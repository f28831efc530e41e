/*
 * Receives a poster fetch result as one PosterCategoryItemSimple, or a failure message and code,
 * each tagged with the request type.
 */
package library.mv.com.flicker.postersvideo.list.interfaces;

import library.mv.com.flicker.postersvideo.list.dto.PosterCategoryItemSimple;

/**
 * get Posters callback
 */
public interface IGetPostersSimCallBack {
    void getPostersSuccess(PosterCategoryItemSimple data, int type);

    void getPostersdFail(String msg, int code, int type);

}
