/*
 * Single-method callback that hands an int position to its implementer.
 */
package com.veltatix.util;

public interface IGetRecyclerPosition {
    void getRecyclerPosition(int pos);
}
