/*
 * A film count callback with only a success method and no failure method.
 */
package com.veltatix.user.view.dto;

public interface IGetFilmCountCallBack {
    void getUserFilmCount(int filmNum, int totalNum, int id);
}
