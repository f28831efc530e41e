/*
 * Course index response: the shared PublicResp status fields plus the entry list.
 */
package com.veltatix.home.course.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

/**
 * 课程索引的列表实体类
 */
public class CourseListResp extends PublicResp{
    public List<CourseItem> list;   //列表数据
}
