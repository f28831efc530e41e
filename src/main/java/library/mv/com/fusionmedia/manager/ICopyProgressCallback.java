/*
 * Callback that receives copy progress as one int value.
 */
package library.mv.com.fusionmedia.manager;

public interface ICopyProgressCallback {
    void copyProgress(int progress);
}
