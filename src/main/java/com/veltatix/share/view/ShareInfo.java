/*
 * Plain holder describing one share target: an id, package name, scene, icon, app name, list
 * position and title, all plain fields with no logic.
 */
package com.veltatix.share.view;

import java.io.Serializable;

/**
 * One share target: its label, icon attribute, app package and scene.
 */
public class ShareInfo implements Serializable {
    /**
     * Serializable with no serialVersionUID, so Java derives one from the class shape, and
     * changing the fields breaks reading instances serialized before.
     */
    private int id;
    private String packageName;
    private int scene;
    private int shareIcon;
    private String shareToAppName;
    private int position;
    private String shareTitle;

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(int shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareToAppName() {
        return shareToAppName;
    }

    public void setShareToAppName(String shareToAppName) {
        this.shareToAppName = shareToAppName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getShareTitle() {
        return shareTitle;
    }
}
