/*
 * Carries no data; posting one makes MusicFromVideoFragment reload its list through onEvent.
 */
package library.mv.com.mssdklibrary.music.videomusic;

public class MusicFromVideoEvent {
    //是否为视频中提取出来的音乐需要重新刷新
}
