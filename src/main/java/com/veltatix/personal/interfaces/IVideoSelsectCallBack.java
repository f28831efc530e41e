/*
 * Single-method callback that hands a list of EditorRegVideo items to its implementer.
 */
package com.veltatix.personal.interfaces;

import com.veltatix.personal.dto.EditorRegVideo;

import java.util.List;

public interface IVideoSelsectCallBack {
    void videoClick(List<EditorRegVideo> editorRegVideos);
}
