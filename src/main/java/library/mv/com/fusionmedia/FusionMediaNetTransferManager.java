/*
 * One shared holder for transfer settings: the current mobile-data transfer choice, as one of
 * three int states, and a hand-off list of upload DTOs. setSelectedUploadMSInfos appends a batch.
 * getSelectedUploadMSInfos returns a copy and clears the list, so each batch is taken once.
 */
package library.mv.com.fusionmedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传
 */

public class FusionMediaNetTransferManager {
    private int allow4GTransferState = Transfer_Net_Set_Init;

    public static final int Transfer_Net_Set_Init = 0;
    public static final int Transfer_Net_Set_ALLOW = 1;
    public static final int Transfer_Net_Set_NOALLOW = 2;

    private List<FusionUploadDTO> selectedUploadMSInfos=new ArrayList<>();


    private FusionMediaNetTransferManager() {
    }

    public static FusionMediaNetTransferManager getmInstance() {
        return FusionMediaNetTransferManager.FusionMediaTransferSingleManager.INSTANCE;
    }

    public static class FusionMediaTransferSingleManager {
        /**
         * Created once, when getmInstance first loads this holder class.
         */
        private static FusionMediaNetTransferManager INSTANCE = new FusionMediaNetTransferManager();
    }


    public int getAllow4GTransferState() {
        return allow4GTransferState;
    }

    /**
     * No range check; any int is stored.
     */
    public void setAllow4GTransferState(int allow4GTransferState) {
        this.allow4GTransferState = allow4GTransferState;
    }

    public List<FusionUploadDTO> getSelectedUploadMSInfos() {
        List<FusionUploadDTO> copy = new ArrayList<>();
        copy.addAll(selectedUploadMSInfos);
        selectedUploadMSInfos.clear();
        return copy;
    }

    public void setSelectedUploadMSInfos(List<FusionUploadDTO> uploadDTOs) {
        this.selectedUploadMSInfos.addAll(uploadDTOs);
    }

}
