package com.veltatix.user;

import java.io.Serializable;

/**
 * One place of the city picker; child_level 0 marks a place with no lower level.
 */
public class CityInfo implements Serializable {
    private long id;
    private String name;
    private int child_level;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChild_level() {
        return child_level;
    }

    public void setChild_level(int child_level) {
        this.child_level = child_level;
    }
}
