/*
 * Plain holder for a user id and a relationship value; relationship stays 0, not followed, until
 * it is set.
 */
package com.veltatix.follow.event;

/**
 * 与某用户的关注关系变了：user_id 为该用户，relationship 为新的关系（0 未关注，1 已关注）。
 */
public class RelationshipEvent {
    private String user_id;
    private int relationship;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }
}
