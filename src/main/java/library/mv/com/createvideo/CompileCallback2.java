/*
 * Reports the end of a compile in one call, passing edit data, draft, timeline, a success flag, an
 * error id, dirIS and the compile time.
 */
package library.mv.com.createvideo;

import com.meicam.sdk.NvsTimeline;

import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;

public interface CompileCallback2 {
    void onCompileCompleted(EditData editData,
                                   DraftInfo draftInfo,
                                   NvsTimeline timeline,
                                   boolean isSucess,
                                   int errorid,
                                   int dirIS,
                                   long compileTime);
}
