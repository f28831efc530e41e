/*
 * One course index entry: numeric id, thumbnail URL and name.
 */
package com.veltatix.home.course.model;

/**
 * 课程索引的实体类
 */
public class CourseItem {
    public int id;
    public String thumbnailUrl;
    public String name;
}
