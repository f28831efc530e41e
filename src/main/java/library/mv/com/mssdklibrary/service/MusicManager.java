/*
 * Plays music items through one shared MediaPlayer and reports each change to the IPlayView passed
 * in with the item. playMusic compares the item with the current one: an equal item toggles
 * between playing and paused, and a different one stops the old view and starts fresh playback.
 * Items in SUCCESS state are prepared synchronously from their local path. Other items stream from
 * the file URL via prepareAsync, with isInit set while that preparation is pending. The state
 * field is shared with the player callbacks, so a pause or play asked for before preparation ends
 * is only recorded here and then applied in onPrepared.
 */
package library.mv.com.mssdklibrary.service;

import android.media.MediaPlayer;

import com.veltatix.baselibrary.core.Utils.ToastUtils;

import library.mv.com.mssdklibrary.music.dto.MusicItem;

/**
 * 音乐播放管理类
 */
public class MusicManager {

    /**
     * InitState is set when new music starts loading; StartState and PauseState decide whether a
     * toggle resumes or pauses the existing player.
     */
    public static final int InitState=0;
    public static final int StartState=2;
    public static final int PauseState=3;

    /**
     * Applied to the player only when an item is prepared, so changing it affects the next item
     * loaded, not the one already playing.
     */
    private boolean isLooping=false;
    /**
     * True from prepareAsync until onPrepared; while it is set, the play and pause paths only
     * record the wanted state instead of touching the player.
     */
    private boolean isInit=false;
    private boolean isNetMediaPlayer;

    public boolean isLooping() {
        return isLooping;
    }

    public void setLooping(boolean looping) {
        isLooping = looping;
    }

    private int state;
    /**
     * Eagerly created single instance returned by getInsance, so all callers share one player.
     */
    private static MusicManager mInstance = new MusicManager();
    private MediaPlayer mediaPlayer;
    private MusicItem currentMusicItem;
    private IPlayView curPlayView;

    /*
    播放
     */
    public void playMusic(IPlayView playView, MusicItem musicItem) {
        // An equal item (by equals) toggles play and pause; any other item, or having no current
        // item, replaces playback.
        if(currentMusicItem!=null){
            if(currentMusicItem.equals(musicItem)){
                palySameMusic(playView,musicItem);
            }else {
                playNewMusic(playView,musicItem);
            }
        }else {
            playNewMusic(playView,musicItem);
        }
    }

    /*
    播放新音乐
     */
    private void playNewMusic(IPlayView playView, MusicItem musicItem) {
        try {
            // Stopping can throw if the player is in a bad state; the player is then dropped, so
            // initMediaPlayer makes a new one.
            if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            mediaPlayer = null;
        }
        if(currentMusicItem!=null){
            currentMusicItem.setPlaying(false);
        }

        // The previous view is told to stop before the new view becomes curPlayView, so the old
        // view can reset its display.
        if(curPlayView!=null){
            curPlayView.stopMusic();
        }

        curPlayView=playView;
        currentMusicItem=musicItem;
        currentMusicItem.setPlaying(true);
        // The view is told it plays before loading finishes; an unsupported or failing source
        // later reverts this through noSupport.
        playView.OnPlay();
        playMediaPlayer(true,musicItem);
    }

    /*
    播放相同音频
     */
    private void palySameMusic(IPlayView playView, MusicItem musicItem) {
       currentMusicItem=musicItem;
       curPlayView=playView;
        // The item's playing flag decides the direction: true means pause, false means resume.
        if(currentMusicItem.isPlaying()){
            currentMusicItem.setPlaying(false);
            playView.onPause();
            pauseMediaPlayer(false,musicItem);
        }else {
            currentMusicItem.setPlaying(true);
            playView.OnPlay();
            playMediaPlayer(false,musicItem);
        }
    }

    private void playMediaPlayer(boolean isNewMusic,MusicItem musicItem){
        // New music always rebuilds the data source; with state reset to InitState, a later toggle
        // cannot resume in place until preparation sets StartState.
        if(isNewMusic){
            this.state=InitState;
            initMediaPlayer(musicItem);
        }else {
            if(mediaPlayer!=null){
                // While streaming is still preparing, recording StartState is enough, because
                // onPrepared starts the player unless state is PauseState.
                if(isInit){
                    this.state=StartState;
                    return;
                }
                // Only a paused player resumes in place; any other state, for example InitState
                // after a failed load, prepares the item again.
                if(state==PauseState){
                    try {
                        mediaPlayer.start();
                        this.state=StartState;
                    }catch (Exception e){
                        if(currentMusicItem!=null){
                            mediaPlayer=null;
                           initMediaPlayer(currentMusicItem);
                        }
                    }
                }else {
                    initMediaPlayer(musicItem);
                }
            }else {
                initMediaPlayer(musicItem);
            }
        }
    }

    private void pauseMediaPlayer(boolean isNewMusic, MusicItem musicItem){
        if(isNewMusic){
            initMediaPlayer(musicItem);
        }else {
            if(mediaPlayer!=null){
                // During preparation, recording PauseState makes onPrepared pause instead of
                // start.
                if(isInit){
                    this.state=PauseState;
                    return;
                }
                // Pause is only issued from StartState; in any other state the call leaves the
                // player as it is.
                if(this.state==StartState) {
                    mediaPlayer.pause();
                    this.state=PauseState;
                }
            }
            else {
                initMediaPlayer(musicItem);
            }
        }
    }
    private void initMediaPlayer(MusicItem musicItem) {
        // SUCCESS selects the local file path; every other music state streams from file_url.
        if(musicItem.getMusicState()==MusicItem.SUCCESS){
            intLocalMusicMediaPlayer(musicItem);
        }else {
            intNetMusicMediaPlayer(musicItem);
        }
    }

    /*
    网络音乐播放
     */
    private void intNetMusicMediaPlayer(final MusicItem musicItem) {
        isNetMediaPlayer=true;
        initMediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(musicItem.getFile_url());
            mediaPlayer.setLooping(isLooping);
            mediaPlayer.prepareAsync();
            // prepareAsync returns at once, so isInit marks the pending preparation until
            // onPrepared clears it.
            isInit=true;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // A player that is already playing when preparation ends is left alone.
                    if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
                        return;
                    }
                    if(mediaPlayer!=null){
                        // A zero duration is treated as an unsupported format: the user sees a
                        // toast and the view gets noSupport instead of playback.
                        if( mediaPlayer.getDuration()==0){
                            mediaPlayer.stop();
                            ToastUtils.showShort("暂不支持此格式，请尽量转码MP3格式");
                            if (currentMusicItem != null) {
                                currentMusicItem.setPlaying(false);
                            }
                            curPlayView.noSupport();
                            return;
                        }
                        isInit=false;
                        // A pause requested during preparation is applied here instead of
                        // starting.
                        if(state==PauseState){
                            mediaPlayer.pause();
                        }else {
                            mediaPlayer.start();
                            // 2 is the value of StartState.
                            state=2;
                            //开始播放
                            if (currentMusicItem != null) {
                                currentMusicItem.setPlaying(true);
                            }
                            curPlayView.OnPlay();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Failures in reset, setDataSource or prepareAsync mark the item stopped and report
            // noSupport to the current view.
            e.printStackTrace();
            if (currentMusicItem != null) {
                currentMusicItem.setPlaying(false);
            }
            curPlayView.noSupport();
        }
    }

    /*
    本地音乐播放
     */
    private void intLocalMusicMediaPlayer(MusicItem musicItem) {
        isNetMediaPlayer=false;
        initMediaPlayer();
        // Local files never take the pending-preparation path, so any earlier pending flag is
        // cleared.
        isInit=false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(musicItem.getMusicLocalUrl());
            mediaPlayer.setLooping(isLooping);
            // prepare blocks until the local file is ready, so the duration check and start can
            // follow directly without a listener.
            mediaPlayer.prepare();
            if( mediaPlayer.getDuration()==0){
                mediaPlayer.stop();
                ToastUtils.showShort("暂不支持此格式，请尽量转码MP3格式");
                if (currentMusicItem != null) {
                    currentMusicItem.setPlaying(false);
                }
                curPlayView.noSupport();
                return;
            }
            mediaPlayer.start();
            if (currentMusicItem != null) {
                currentMusicItem.setPlaying(true);
            }
            curPlayView.OnPlay();
            state=StartState;
        } catch (Exception e) {
            e.printStackTrace();
            if (currentMusicItem != null) {
                currentMusicItem.setPlaying(false);
            }
            curPlayView.noSupport();
        }
    }

    private void initMediaPlayer() {
        // The player and its listeners are created once and reused across items; each init method
        // calls reset before setting a new data source.
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        // a released player cannot be reused; a new one is created on next play
                        mediaPlayer = null;
                    }
                    if (currentMusicItem != null) {
                        currentMusicItem.setPlaying(false);
                    }
                    curPlayView.onPlayError();
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the player is rewound and paused and the item is marked not
                    // playing, so a later call with the same item takes the play branch.
                    mediaPlayer.seekTo(0);
                    mediaPlayer.pause();
                    state=StartState;
                    if (currentMusicItem != null) {
                        currentMusicItem.setPlaying(false);
                    }
                    curPlayView.onPlayComplete();
                }
            });
        }
    }

    public static MusicManager getInsance() {
        return mInstance;
    }

    /**
     * Clears the current item and view, so the next playMusic call treats any item as new; errors
     * while stopping are ignored so the player is still nulled.
     */
    public void releaseMusic() {

        if(currentMusicItem!=null){
            currentMusicItem.setPlaying(false);
            currentMusicItem=null;
        }
        if(curPlayView!=null){
            curPlayView.stopMusic();
            curPlayView=null;
        }
        if(mediaPlayer!=null){
            try {
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }

                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {

            }
            mediaPlayer=null;
        }
    }

}
