/*
 * Receives a key id with left and right positions on move and release, plus play.
 */
package library.mv.com.flicker.Interface;

public interface OnRangeChangeListener {

    void onKeyUp(int keyID, float left, float right, boolean allowSeek);

    void onKeyMove(int keyID, float left, float right, boolean allowSeek);

    void onKeyPlay(int keyID);

}
