/*
 * Upgrades saved editing drafts to data version 2. Version 0 drafts get their per-clip effect
 * settings rebuilt as an effect list and their dubbing audio lengths filled in. Version 1 drafts
 * get only the audio fix, and any other version is returned untouched. saveEditDataSetVersion
 * stamps version 2 on data being saved, so getNewDraftEditData leaves it unchanged.
 */
package library.mv.com.mssdklibrary.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.fusionmedia.draft.TransferFxDTO;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;

/**
 * 工程版本变迁进行兼容
 */

public class DraftChangedUtil {
    public static final int EDITDATA_ERSION = 2;

    public static EditData getNewDraftEditData(EditData editData){
        if (editData == null) return editData;
        if (editData.getVersonCode() == 0){
            List<MSMediaInfo> msMediaInfoList = editData.getMsMediaInfoList();
            if (msMediaInfoList != null && !msMediaInfoList.isEmpty()) {
                // The transition-check flag is raised only when the draft has clips.
                editData.setNeedCheckChangeThransition(true);
                for (MSMediaInfo info : msMediaInfoList) {
                    videoFxChange(info);
                }
            }
            List<AduioInfo> dubbingAudioList = editData.getDubbingAudioList();
            if (dubbingAudioList != null && !dubbingAudioList.isEmpty()) {
                for (AduioInfo info : dubbingAudioList) {
                    // Only entries with no recorded original length are changed. For example,
                    // start 1000000 and end 3000000 give an original length of 2000000 and a start
                    // offset of 500000.
                    if (info.getAudioOrigionLength() == 0){
                        info.setStartOffset(500000);
                        info.setAudioOrigionLength(info.getEndTime() - info.getStartTime());
                    }
                }
            }
            // Stamping the version makes the upgrade run once; a second call sees 2 and does
            // nothing.
            editData.setVersonCode(EDITDATA_ERSION);
        }else if (editData.getVersonCode() == 1){
            List<AduioInfo> dubbingAudioList = editData.getDubbingAudioList();
            if (dubbingAudioList != null && !dubbingAudioList.isEmpty()) {
                for (AduioInfo info : dubbingAudioList) {
                    if (info.getAudioOrigionLength() == 0){
                        info.setStartOffset(500000);
                        info.setAudioOrigionLength(info.getEndTime() - info.getStartTime());
                    }
                }
            }
            editData.setVersonCode(EDITDATA_ERSION);
        }
        return editData;
    }

    /**
     * 转换特技
     * @param msMediaInfo
     */
    private static void videoFxChange(MSMediaInfo msMediaInfo) {
        List<TransferFxDTO> list = new ArrayList<>();
        // A package effect entry is added only when the clip has an effect path, while the color
        // and transform entries are always added.
        if (!TextUtils.isEmpty(msMediaInfo.getVideofxPath())) {
            TransferFxDTO transferFxDTO = new TransferFxDTO();
            transferFxDTO.setVideofxPath(msMediaInfo.getVideofxPath());
            transferFxDTO.setFxType(3);
            transferFxDTO.setFxPackageId(msMediaInfo.getVideofx_Id());
            transferFxDTO.setBultinFxName("");
            transferFxDTO.setVideofxLicensePath(msMediaInfo.getVideofxLicensePath());
            list.add(transferFxDTO);
        }

        TransferFxDTO colorDto = TransferFxDTO.createColorFx();
        colorDto.setBrightness(msMediaInfo.getBrightness());
        colorDto.setContrast(msMediaInfo.getContrast());
        colorDto.setSaturation(msMediaInfo.getSaturation());
        list.add(colorDto);

        TransferFxDTO transform2D = new TransferFxDTO();
        transform2D.setFxType(2);
        transform2D.setBultinFxName("Transform 2D");
        // The single zoom value is used for both axes.
        transform2D.setScaleX(msMediaInfo.getZoom());
        transform2D.setScaleY(msMediaInfo.getZoom());
        transform2D.setTransX(msMediaInfo.getTransX());
        transform2D.setTransY(msMediaInfo.getTransY());
        list.add(transform2D);
        // Replaces any effect list the clip already had.
        msMediaInfo.setVideoFxList(list);
    }

    public static EditData saveEditDataSetVersion(EditData editData) {
        if (editData != null) {
            editData.setVersonCode(EDITDATA_ERSION);
        }
        return editData;
    }

}
