package library.mv.com.mscamre;

import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;

/**
 * Hooks that tie background music playback to segmented recording: binding, music setup, segment
 * start and stop, deletion and export.
 */
public interface IMusicServiceLife {

    /**
     * 注册音乐服务
     */
    void registerMusicService();

    /**
     * 解注册音乐服务
     * */
    void unRegisterMusicService();

    /**
     * 保存信息为了和录像进行匹配
     * @param musicInfo
     */
    void initMusicData(MusicInfo musicInfo, String SDCardmusicFilePath);

    /**
     * 开始录像了
     * @param videoPath
     */
    void startTakeVideo(String videoPath);

    /**
     * 停止录像了
     * @param videoPath
     */
    void stopTakeVideo(String videoPath, long duration);

    /**
     * 删除当前录像
     * @param videoPath
     */
    void deleteVideo(String videoPath);

    /**
     * 导出了视频
     */
    void publishVideo();


}
