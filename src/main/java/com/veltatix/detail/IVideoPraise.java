/*
 * Reports a praise result for a page position and asset, including the new praise count when it
 * succeeds.
 */
package com.veltatix.detail;

public interface IVideoPraise {
    void praiseSuccess(int position,String assetId, int praiseCount);

    void praiseFail(int position,String assetId);
}
