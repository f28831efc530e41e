/*
 * Callback that receives a progress value, as a long, on each report.
 */
package library.mv.com.mssdklibrary.Interface;

public interface ICurrentProgress {
    void onCurrentProgress(long progress);
}
