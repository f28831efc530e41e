/*
 * PosterItemView calls posterClick when a downloaded poster is tapped, and posterChecked after
 * each edit-mode selection toggle.
 */
package library.mv.com.flicker.postersvideo.list.interfaces;

import library.mv.com.flicker.postersvideo.list.dto.PosterItem;

/**
 * Poster点击的回调
 */
public interface IPosterClick {
    void posterClick(PosterItem item, String sortName);

    void posterMoreClick();

    void posterChecked();

}
