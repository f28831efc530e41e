/*
 * Extends ILoadMoreData with an overload taking any object instead of a group id.
 */
package com.veltatix.interfaces;

public interface ILoadMoreNewData extends ILoadMoreData {
  void loadModeData(String action,Object object);
}
