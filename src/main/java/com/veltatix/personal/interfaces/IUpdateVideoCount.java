/*
 * Single-method callback that hands one integer count to its implementer.
 */
package com.veltatix.personal.interfaces;

public interface IUpdateVideoCount {
    void updateVideoCount(int count);
}
