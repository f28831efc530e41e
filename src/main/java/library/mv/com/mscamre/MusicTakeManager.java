/*
 * Keeps background music in step with recording done in segments, using the bound MusicService.
 * Call order: registerMusicService binds the service; onServiceConnected keeps it and turns
 * looping on; initMusicData stores the track. After that, each startTakeVideo/stopTakeVideo pair
 * plays and then pauses the music. Each stop saves the player's position for that segment's path.
 * The last saved position tells the next start whether to begin fresh, with the trim points, or to
 * resume. After a delete, the next start seeks back to the last remaining segment's position.
 */
package library.mv.com.mscamre;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.service.MusicService;

public class MusicTakeManager implements IMusicServiceLife, ServiceConnection, MusicService.ISeekBarCallBack {
    private MusicService musicService;
    /**
     * 音乐的数据
     */
    private MusicInfo musicInfo;
    private Activity activity;


    public MusicTakeManager(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initMusicData(MusicInfo musicInfo, String SDCardmusicFilePath) {
        // A null musicInfo turns off every later start and stop call, since both of them check for
        // it.
        this.musicInfo = musicInfo;
        if (musicInfo != null){
            musicInfo.setFileName(SDCardmusicFilePath);
        }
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
     * 添进来的多段视频的记录
     */
    private List<VideoInfo> videoInfos = new ArrayList<>();

    /**
     * 服务的声明周期我们手动来管理
     */
    @Override
    public void registerMusicService() {
        // BIND_AUTO_CREATE creates the service if it is not already running; the service becomes
        // usable only once onServiceConnected has run.
        Intent startIntent = new Intent(activity, MusicService.class);
        activity.bindService(startIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unRegisterMusicService() {
        // Unbinds, then pauses and stops the service, and drops the reference so nothing later
        // uses the stale instance.
        activity.unbindService(this);
        MusicService.pausePlayer(activity);
        MusicService.stopMusicService(activity);  ///停止播放
        musicService = null;
    }

    private String curRecordUrl;

    @Override
    public void startTakeVideo(String recordUrl) {
        if (musicInfo != null) {
            curRecordUrl = recordUrl;
            // Zero means no segment with music has been saved yet, so this start is the first one.
            long videoPos = getVideoPos();

            if (videoPos == 0) {
                // Trim points appear to be stored in microseconds and are divided by 1000 for the
                // player, e.g. an in point of 2,000,000 becomes 2000.
                if (musicInfo.getInPoint() > 0 || musicInfo.getOutPoint() > 0) {
                    //播放本地裁剪
                    MusicService.startPlayer(activity, (int)(musicInfo.getInPoint()/1000), (int)(musicInfo.getOutPoint()/1000), musicInfo.getFilePath() );
                } else {
                    //播放原声
                    MusicService.initPlayer(activity, musicInfo.getFilePath());
                }
            } else {
                // After a delete the player is moved back to where the last remaining segment
                // ended, so the music matches the recording that is kept.
                if (isDelete) {  ///如果删除了当前的百分比的视频的话就把音乐调回去
                    MusicService.seekToPlayer(activity, (int) videoPos);
                    isDelete = false;   ///还原视频删除
                }
                //播放音乐服务
                MusicService.startPlayer(activity);
            }

        }
    }


    @Override
    public void stopTakeVideo(String recordUrl, long duration) {
        if (musicInfo != null) {
            MusicService.pausePlayer( activity);  //暂停播放
            // A position is saved only when the stop belongs to the recording that was last
            // started. This reads the player's position, so the service must already be connected.
            if (recordUrl.equals(curRecordUrl)) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setFilePath(recordUrl);
                // The saved value is the player's current position rather than the segment's own
                // length.
                videoInfo.setFileDur(musicService.getMediaPlayer().getCurrentPosition());
                videoInfos.add(videoInfo);
            }

        }
    }

    /**
     * Set by deleteVideo and cleared by the next startTakeVideo, after that call seeks.
     */
    private boolean isDelete = false;    //是不是被删除

    @Override
    public void deleteVideo(String videoPath) {
        isDelete = true;
        // Walks backwards so that removing an entry does not shift the indices still to be
        // checked; every entry with the same path is removed.
        for (int i = videoInfos.size() - 1; i >= 0; i--) {
            if (videoPath.equals(videoInfos.get(i).getFilePath())) {
                videoInfos.remove(i);
            }
        }
    }

    @Override
    public void shear(int start,int duration) {

    }

    @Override
    public void publishVideo() {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MusicService.Binder binder = (MusicService.Binder) service;
        musicService = binder.getService();
        // Looping lets playback wrap around if recording runs longer than the track.
        musicService.setISeekBarCallBack(this);
        musicService.setLooping(true);   //设置再播的
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onBindingDied(ComponentName name) {

    }

    /**
     * Returns the saved position of the newest segment, or 0 when no segment is saved.
     */
    private long getVideoPos() {
        if (videoInfos.size() > 0) {
            return videoInfos.get(videoInfos.size() - 1).getFileDur();
        }
        return 0;
    }

    @Override
    public void progress(int seek, int total) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void noSupport() {

    }
    /**
     * 为啥要回调player的时间给音乐那
     * 如果不添加本地视频的话
     * 录像的时候就已音乐为主了，
     * 音乐没有被裁剪的话我们就不去管音乐，如果被裁剪的话，音乐就有音乐起始点，和终点，音乐那边就要求维护一个音乐时间轴；
     * @param maxProgress
     */
    @Override
    public void setMax(int maxProgress) {
        // Applies only when the track has no trim; it then spans the whole track, e.g. a max of
        // 30000 sets the out point to 30,000,000.
        if (musicInfo != null&&musicInfo.getInPoint()==0&&musicInfo.getOutPoint()==0) {    //没有裁剪的点
            musicInfo.setInPoint(0);  //录制原声的是后的数据所以设置成0
            musicInfo.setOutPoint(maxProgress*1000L);  //转化成us
        }
    }

    @Override
    public void setState(boolean isPlaying) {

    }


    /**
     * True only after at least one segment was saved with music, not merely because a track was
     * set.
     */
    public boolean isHasBgMusic() {
        return videoInfos.size() > 0 ? true : false;
    }

    public MusicInfo getBgMusic() {
        return musicInfo;
    }


}
