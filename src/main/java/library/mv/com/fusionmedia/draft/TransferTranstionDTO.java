/*
 * Carries a clip transition's id and type between VideoTransitionInfo and a transfer DTO, in both
 * directions.
 */
package library.mv.com.fusionmedia.draft;

import library.mv.com.mssdklibrary.domain.editdata.VideoTransitionInfo;

public class TransferTranstionDTO {

    private String transitionId;

    private int type;

    public String getTransitionId() {
        return transitionId;
    }

    public void setTransitionId(String transitionId) {
        this.transitionId = transitionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns null for a null input; otherwise copies the id and type.
     */
    public static TransferTranstionDTO createTransferDTO(VideoTransitionInfo transitionInfo) {
        if (transitionInfo == null) {
            return null;
        }
        TransferTranstionDTO transferTranstionDTO = new TransferTranstionDTO();
        transferTranstionDTO.setTransitionId(transitionInfo.getId());
        transferTranstionDTO.setType(transitionInfo.getType());
        return transferTranstionDTO;
    }

    /**
     * dto must be non-null because it is read without a check; createOldMediaDTO checks before
     * calling. Type 2 transitions get init set to false, and other types leave init untouched.
     */
    public static VideoTransitionInfo createOldTransferDTO(TransferTranstionDTO dto) {
        VideoTransitionInfo videoTransitionInfo = new VideoTransitionInfo();
        if(dto.getType() == 2) {
            videoTransitionInfo.setInit(false);
        }
        videoTransitionInfo.setId(dto.getTransitionId());
        videoTransitionInfo.setType(dto.getType());
        return videoTransitionInfo;
    }

}
