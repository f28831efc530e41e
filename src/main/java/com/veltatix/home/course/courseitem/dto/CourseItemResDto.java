/*
 * Response body for a course video page: the video list plus lastVideoId.
 */
package com.veltatix.home.course.courseitem.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

public class CourseItemResDto extends PublicResp {
    public String lastVideoId;
    public List<CourseItemDto> videoList;
}
