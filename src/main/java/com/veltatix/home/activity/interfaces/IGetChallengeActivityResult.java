/*
 * Callback for a challenge video list: items and request type on success, or a message and two
 * codes.
 */
package com.veltatix.home.activity.interfaces;

import com.veltatix.home.hot.model.HotVideoItem;

import java.util.List;

public interface IGetChallengeActivityResult {
   void getChallengeActivitySuccess(List<HotVideoItem> list, int requestType);
   void getChallengeActivityFail(String message, int errNo, int errCode);
}
