/*
 * Single-method callback taking one boolean; PublishUtils passes true before generating a video.
 */
package library.mv.com.mssdklibrary.publish.utils;

public interface SetAutoSaveCallback {

    public void setAutoSaveCallback(boolean callback);
}
