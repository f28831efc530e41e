/*
 * Holds four string lists of share page text: company names, introduction copy, tag lines and
 * promotional links. The lists are public fields and also sit behind getters and setters. Setters
 * keep the passed list itself, so later changes the caller makes to that list show through.
 */
package com.veltatix.share.model;

import java.util.ArrayList;

public class ExclusiveShareListBean {

    public ArrayList<String> companyName;
    public ArrayList<String> introduceCopy;
    public ArrayList<String> tagLine;
    public ArrayList<String> promotionalLink;

    public ArrayList<String> getCompanyName() {
        return companyName;
    }

    public void setCompanyName(ArrayList<String> companyName) {
        this.companyName = companyName;
    }

    public ArrayList<String> getIntroduceCopy() {
        return introduceCopy;
    }

    public void setIntroduceCopy(ArrayList<String> introduceCopy) {
        this.introduceCopy = introduceCopy;
    }

    public ArrayList<String> getTagLine() {
        return tagLine;
    }

    public void setTagLine(ArrayList<String> tagLine) {
        this.tagLine = tagLine;
    }

    public ArrayList<String> getPromotionalLink() {
        return promotionalLink;
    }

    public void setPromotionalLink(ArrayList<String> promotionalLink) {
        this.promotionalLink = promotionalLink;
    }

    @Override
    public String toString() {
        // Uses ArrayList's own formatting, so a list holding A and B prints as companyName=[A, B];
        // an unset list prints as null.
        return "ExclusiveShareListBean{" +
                "companyName=" + companyName +
                ", introduceCopy=" + introduceCopy +
                ", tagLine=" + tagLine +
                ", promotionalLink=" + promotionalLink +
                '}';
    }
}
