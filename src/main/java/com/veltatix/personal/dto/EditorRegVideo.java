/*
 * Plain bean pairing an integer asset id with a thumbnail URL, built empty and filled through
 * setters, or in one step through the two-argument constructor.
 */
package com.veltatix.personal.dto;

public class EditorRegVideo {
    private int asset_id;
    private String thumbnail_file_url;


    public int getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(int asset_id) {
        this.asset_id = asset_id;
    }

    public String getThumbnail_file_url() {
        return thumbnail_file_url;
    }

    public void setThumbnail_file_url(String thumbnail_file_url) {
        this.thumbnail_file_url = thumbnail_file_url;
    }

    public EditorRegVideo() {
    }

    public EditorRegVideo(int asset_id, String thumbnail_file_url) {
        this.asset_id = asset_id;
        this.thumbnail_file_url = thumbnail_file_url;
    }
}
