/*
 * Carries the outcome and the project id of one video job; isSuccess is a public field written by
 * setSuccess and read directly, since it has no getter.
 */
package com.veltatix.event;

/**
 * A push saying that the server finished making a video of a project, or failed to.
 */
public class VideoGenerateEvent {
    public boolean isSuccess;
    private String projectId;

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
