/*
 * Callback for a timeline compile, reporting finish, progress or failure with the edit data and
 * draft involved.
 */
package library.mv.com.createvideo;

import com.meicam.sdk.NvsTimeline;

import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;

public interface CompileCallback {
    void onCompileFinished(EditData editData, DraftInfo draftInfo, NvsTimeline timeline);

    /**
     * pross carries the progress value.
     */
    void onCompileProgress(EditData editData, DraftInfo draftInfo, NvsTimeline timeline,int pross);

    void onCompileFailed(EditData editData, DraftInfo draftInfo, NvsTimeline timeline);
}
