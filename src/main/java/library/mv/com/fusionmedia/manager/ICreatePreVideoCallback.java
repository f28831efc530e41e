/*
 * Callback for building a preview video; each method is keyed by customId and reports progress,
 * success with a CreateDraftSuccessDTO, failure with a message, cancellation, or a state change.
 */
package library.mv.com.fusionmedia.manager;

import library.mv.com.fusionmedia.draft.CreateDraftSuccessDTO;

public interface ICreatePreVideoCallback {
    void preVideoProgress(int customId, int progress);

    void preVideoSuccess(int customId, CreateDraftSuccessDTO successDTO);

    void preVideoFail(int customId, String errMsg);

    void preVideoCanceled(int customId);

    void changeState(int customId);
}
