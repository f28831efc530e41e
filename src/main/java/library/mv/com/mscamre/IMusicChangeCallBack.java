/*
 * Callbacks for the close and change actions of the music dialog.
 */
package library.mv.com.mscamre;

public interface IMusicChangeCallBack {
    /**
     * 删除音乐时的回调
     */
    void closeMusic();

    /**
     * 更换音乐
     */
    void changeMusic();
}
