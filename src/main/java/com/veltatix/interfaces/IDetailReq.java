/*
 * Supplies the asset id by which a list item is passed to the video detail screen.
 */
package com.veltatix.interfaces;

public interface IDetailReq {
    String getAssetId();
}
