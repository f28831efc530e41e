/*
 * Keeps background music in step with a video recorded in segments, using the bound MusicService.
 * registerMusicService binds the service, and onServiceConnected caches it, makes it loop and
 * subscribes this class to its callbacks. stopTakeVideo reads its player, so the service must be
 * connected first. Each stopped segment is stored with the music position at which it ended, and
 * startTakeVideo uses the last stored position to choose between starting the music afresh and
 * resuming it.
 */
package com.faceunity.fulivedemo.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.faceunity.fulivedemo.callback.IMusicServiceLife;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.service.MusicService;

/**
 * 音频拍摄
 */
public class MusicTakeManager implements IMusicServiceLife, ServiceConnection, MusicService.ISeekBarCallBack {

    private MusicInfo musicInfo;
    private MusicService musicService;
    private Activity activity;
    /**
     * Recorded segments in order; fileDur holds the music player position at stop, in
     * milliseconds, not the segment's own length.
     */
    private List<VideoInfo> videoInfos = new ArrayList<>();
    private String curRecordUrl;
    /**
     * Set by deleteVideo so the next start seeks the music back to the last remaining segment's
     * position before resuming.
     */
    private boolean isDelete = false;

    public MusicTakeManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置音乐信息及音乐文件名称
     *
     * @param musicInfo 音乐信息
     * @param musicName 音乐文件名称
     */
    @Override
    public void initMusicData(MusicInfo musicInfo, String musicName) {
        this.musicInfo = musicInfo;
        if (musicInfo != null) {
            musicInfo.setFileName(musicName);
        }
    }

    /**
     * 注册音乐服务
     */
    @Override
    public void registerMusicService() {
        activity.bindService(new Intent(activity, MusicService.class), this, Context.BIND_AUTO_CREATE);
    }


    /**
     * 注销音乐服务
     */
    @Override
    public void unRegisterMusicService() {
        activity.unbindService(this);
        MusicService.pausePlayer(activity);
        MusicService.stopMusicService(activity);
        musicService = null;
    }

    /**
     * 开始拍摄视频
     *
     * @param filePath 视频路径
     */
    @Override
    public void startTakeVideo(String filePath) {
        if (musicInfo != null) {
            curRecordUrl = filePath;
            long videoDurTotal = getVideoPos();
            // No segments yet: in and out points are held in milliseconds and divided by 1000 for
            // the player, e.g. 12500 becomes 12; with neither set, initPlayer is used instead.
            if (videoDurTotal == 0) {
                if (musicInfo.getInPoint() > 0 || musicInfo.getOutPoint() > 0) {
                    MusicService.startPlayer(activity, (int) (musicInfo.getInPoint() / 1000), (int) (musicInfo.getOutPoint() / 1000), musicInfo.getFilePath());
                } else {
                    MusicService.initPlayer(activity, musicInfo.getFilePath());
                }
            } else {
                // After a delete, e.g. segments ending at 4000 and 9000 with the second removed,
                // the music seeks to 4000 before playing.
                if (isDelete) {
                    MusicService.seekToPlayer(activity, (int) videoDurTotal);
                    isDelete = false;
                }
                MusicService.startPlayer(activity);
            }
        }
    }


    /**
     * 停止拍摄视频
     *
     * @param filePath 视频路径
     * @param durTime  视频时长
     */
    @Override
    public void stopTakeVideo(String filePath, long durTime) {
        if (musicInfo != null) {
            MusicService.pausePlayer(activity);
            // Only the segment started by startTakeVideo is recorded; a stop for any other path
            // pauses the music but adds no entry.
            if (filePath.equals(curRecordUrl)) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setFilePath(filePath);
                int currentPosition = musicService.getMediaPlayer().getCurrentPosition();
                videoInfo.setFileDur((long) (currentPosition));
                videoInfos.add(videoInfo);
            }
        }
    }

    /**
     * 视频清空
     *
     * @param filePath 视频路径
     */
    @Override
    public void deleteVideo(String filePath) {
        isDelete = true;
        int size = videoInfos.size();
        // Walks backwards so removing an entry does not shift the ones still to be checked; every
        // entry with the path is removed.
        for (int i = size - 1; i >= 0; i--) {
            VideoInfo videoInfo = videoInfos.get(i);
            if (filePath.equals(videoInfo.getFilePath())) {
                videoInfos.remove(i);
            }
        }
    }

    /**
     * 发布视频
     */
    @Override
    public void publishVideo() {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MusicService.Binder binder = (MusicService.Binder) service;
        this.musicService = binder.getService();
        musicService.setISeekBarCallBack(this);
        musicService.setLooping(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }


    @Override
    public void onBindingDied(ComponentName name) {

    }

    private long getVideoPos() {
        return videoInfos.size() > 0 ? videoInfos.get(videoInfos.size() - 1).getFileDur() : 0;
    }

    @Override
    public void setMax(int duration) {
        // Fills the out point with the full track only when neither point was set; duration 30
        // becomes 30000, the millisecond scale startTakeVideo divides by 1000.
        if (musicInfo != null && musicInfo.getInPoint() == 0 && musicInfo.getOutPoint() == 0) {
            musicInfo.setInPoint(0);
            musicInfo.setOutPoint(duration * 1000L);
        }
    }

    @Override
    public void progress(int current, int duration) {

    }

    @Override
    public void shear(int start, int end) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void setState(boolean isPlay) {

    }

    @Override
    public void noSupport() {

    }

    public class VideoInfo {
        private String filePath;
        private long fileDur;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public long getFileDur() {
            return fileDur;
        }

        public void setFileDur(long fileDur) {
            this.fileDur = fileDur;
        }
    }

    /**
     * True once at least one segment has been stopped with music set; deleting every segment makes
     * it false again.
     */
    public boolean isHasBgMusic() {
        return videoInfos.size() > 0;
    }

    public MusicInfo getBgMusic() {
        return musicInfo;
    }
}
