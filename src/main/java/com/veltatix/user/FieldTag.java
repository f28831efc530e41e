package com.veltatix.user;

import java.io.Serializable;
import java.util.List;

/**
 * A field tag; a group tag holds its tags in list.
 */
public class FieldTag implements Serializable {
    private int id;
    private String name;
    private List<FieldTag> list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FieldTag> getList() {
        return list;
    }

    public void setList(List<FieldTag> list) {
        this.list = list;
    }
}
