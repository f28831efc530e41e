/*
 * Receives a poster fetch result as a flat list of PosterItem, or a failure message and code, each
 * tagged with the request type.
 */
package library.mv.com.flicker.postersvideo.list.interfaces;

import java.util.List;

import library.mv.com.flicker.postersvideo.list.dto.PosterItem;

/**
 * get Posters callback
 */
public interface IGetPostersLoaCallBack {
    void getPostersSuccess(List<PosterItem> data, int type);

    void getPostersdFail(String msg, int code, int type);

}
