/*
 * Serializable sub-activity entry from the getChallengeVideoList reply, with name, description,
 * two RecommendVideo lists and one ChallengeVideo.
 */
package com.veltatix.home.activity.dto;

import com.veltatix.home.activity.model.RecommendVideo;

import java.io.Serializable;
import java.util.List;

public class SubActivityItem implements Serializable {
    public String id;
    public String name;
    public String desc;
    public List<RecommendVideo> recommendVideoList;
    public List<RecommendVideo> latestVideoList;
    public ChallengeVideo challenge_video_info;
}
