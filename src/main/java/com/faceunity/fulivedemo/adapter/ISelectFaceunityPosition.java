/*
 * Receives a chosen FaceunityInfo item, either when it is selected or when it is submitted.
 */
package com.faceunity.fulivedemo.adapter;

import com.faceunity.fulivedemo.domain.FaceunityInfo;

public interface ISelectFaceunityPosition {
    void selectFaceunity(FaceunityInfo   faceunityInfo);
    void submitFaceunity(FaceunityInfo faceunityInfo);
}
