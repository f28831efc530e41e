/*
 * Stores exactly the desc string and the list reference handed to its setters, with no copying and
 * no checks.
 */
package com.veltatix.user.userinfo;

import com.veltatix.user.FieldTag;

import java.util.ArrayList;

/**
 * Posted after the user's details changed, with the new description and field tags.
 */
public class ModifyUserInfoSuccessEvent {
    private String desc;
    private ArrayList<FieldTag> list;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setList(ArrayList<FieldTag> list) {
        this.list = list;
    }
}
