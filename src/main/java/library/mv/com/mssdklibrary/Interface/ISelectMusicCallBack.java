/*
 * Delivers a chosen track's path, name, duration, trim range and local flag.
 */
package library.mv.com.mssdklibrary.Interface;

public interface ISelectMusicCallBack {
    void callBack(String vDuration, String path, String name, float startTime, float endTime, boolean isLocal);
}
