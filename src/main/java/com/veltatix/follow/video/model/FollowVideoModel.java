/*
 * Requests the followed-users video feed and a list of recommended users from the server, and
 * hands the parsed replies to the controller passed in at construction. Each request is a flat
 * string map whose "command" key picks the server operation, sent as a GET through MSHttpClient to
 * a path-level endpoint. Replies arrive through IUICallBack on the UI thread, so the controller
 * methods called from there may touch views directly. The controller reference is the only shared
 * state and stays fixed for the model's lifetime.
 */
package com.veltatix.follow.video.model;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.follow.video.FollowVideoController;

import java.util.HashMap;
import java.util.Map;

public class FollowVideoModel {
    private FollowVideoController controller;

    public FollowVideoModel(FollowVideoController controller) {
        this.controller = controller;
    }

    /**
     * Pages through the feed: startId and maxNum are sent as decimal strings, so startId 20 and
     * maxNum 10 go out as "20" and "10". On success the whole FollowVideoResp goes to
     * getFollowVideoSuccess. A failure, whatever its message or code, becomes a bare
     * getFollowVideoFail call.
     */
    public void getFollowVideo(String userId, String token, int startId, int maxNum) {
        Map<String, String> dto = new HashMap<>();
        dto.put("userId", userId);
        dto.put("token", token);
        dto.put("startId", String.valueOf(startId));
        dto.put("maxNum", String.valueOf(maxNum));
        dto.put("command", "getFollowFilmList");
        MSHttpClient.getHttp("/follow/", dto, FollowVideoResp.class, new IUICallBack<FollowVideoResp>() {
            @Override
            public void onSuccessUIThread(FollowVideoResp followVideoResp, int id) {
                controller.getFollowVideoSuccess(followVideoResp);
            }

            @Override
            public void onFailUIThread(String e, int code, int id) {
                controller.getFollowVideoFail();
            }
        });

    }

    /**
     * Uses the same GET flow against "/user/", sending only userId and the command, and passes a
     * successful reply to getRecommandUserSuccess.
     */
    public void getRecommendUsers(String userId) {
        Map<String, String> dto = new HashMap<>();
        dto.put("userId", userId);
        dto.put("command", "getRecommendUsers");
        MSHttpClient.getHttp("/user/", dto, RecommendUserResp.class, new IUICallBack<RecommendUserResp>() {
            @Override
            public void onSuccessUIThread(RecommendUserResp recommendUserResp, int id) {
                controller.getRecommandUserSuccess(recommendUserResp);
            }

            @Override
            public void onFailUIThread(String e, int code, int id) {

            }
        });
    }

    public class FollowModelDTO {
        private String userId;
        private String token;
        private String startId;
        private String maxNum;
        private String command;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getStartId() {
            return startId;
        }

        public void setStartId(String startId) {
            this.startId = startId;
        }

        public String getMaxNum() {
            return maxNum;
        }

        public void setMaxNum(String maxNum) {
            this.maxNum = maxNum;
        }

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }
    }
}
