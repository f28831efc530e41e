package com.faceunity.fulivedemo.callback;

import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;

/**
 * 音乐服务生命周期接口
 */

public interface IMusicServiceLife {

    /**
     * 设置音乐信息及音乐文件名称
     * @param musicInfo 音乐信息
     * @param musicName 音乐文件名称
     */
    void initMusicData(MusicInfo musicInfo, String musicName);

    /**
     * 注册音乐服务
     */
    void registerMusicService();

    /**
     * 注销音乐服务
     */
    void unRegisterMusicService();

    /**
     * 开始拍摄视频
     * @param filePath 视频路径
     */
    void startTakeVideo(String filePath);

    /**
     * 停止拍摄视频
     * @param filePath 视频路径
     * @param durTime 视频时长
     */
    void stopTakeVideo(String filePath, long durTime);

    /**
     * 视频清空
     * @param filePath 视频路径
     */
    void deleteVideo(String filePath);

    /**
     * 发布视频
     */
    void publishVideo();
}
