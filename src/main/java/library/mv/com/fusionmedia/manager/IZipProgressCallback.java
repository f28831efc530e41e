/*
 * Callback that receives zip progress as one int value.
 */
package library.mv.com.fusionmedia.manager;

public interface IZipProgressCallback {
    void zipProgress(int progress);
}
