/*
 * Signals a cut in progress, then its key, start, duration and cut flag.
 */
package library.mv.com.flicker.Interface;

public interface OnVideoCutChangeListener {

    public void cutVideoChanging();

    public void cutVideoChanged(int keyId, long startTime, long duration, boolean hasCut);

}
