/*
 * Holds one recommended user's id, name, integer flag and profile photo URL in private fields.
 */
package com.veltatix.follow.video.model;

public class RecommendUserItem {
    private String userId;
    private String userName;
    private int userFlag;
    private String profilePhotoUrl;
}
