/*
 * Lets the user pick a target folder and a file name for an upload, then hands both back to the
 * calling activity with result code 102. The header has a cancel row, which returns null extras
 * and finishes, and an "upload all" row backed by allResDTO. Tapping that row or any list item
 * stores the choice in currentResDTO and opens a single name dialog. On confirm the dialog reads
 * that field, checks the name, appends ".mp4" and finishes.
 */
package com.ms.app.fusionmedia.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.fusion.FusionResourceDTO;
import com.ms.app.fusionmedia.adapter.FusionSelectUploadAdapter;
import com.ms.app.fusionmedia.view.CreateUploadNameDialog;

import library.mv.com.fusionmedia.FormatUtils;

public class FusionSelectUploadFragment extends BaseFusionFragment implements BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<FusionResourceDTO> {


    private FusionSelectUploadAdapter mMainAdapter;
    private View headView;
    private LinearLayout cancel_ll;
    private RelativeLayout upload_all_rl;
    private CreateUploadNameDialog createUploadNameDialog;
    private FusionResourceDTO currentResDTO;
    /**
     * Item behind the "upload all" header row; initData sets its uuid and name to empty strings,
     * and those are the values returned as the folder.
     */
    private FusionResourceDTO allResDTO = new FusionResourceDTO() {
    };

    @Override
    protected BaseRecyclerHeaderAndFooterAdapter getAdapter() {
        if (mMainAdapter == null) {
            mMainAdapter = new FusionSelectUploadAdapter(getActivity(), this);
            headView = View.inflate(getActivity(), R.layout.view_fusion_upload_headview, null);
            cancel_ll = headView.findViewById(R.id.cancel_ll);
            upload_all_rl = headView.findViewById(R.id.upload_all_rl);
            // The fragment itself listens to both header rows; onClick tells them apart by
            // identity and passes every other view to the base class.
            cancel_ll.setOnClickListener(this);
            upload_all_rl.setOnClickListener(this);
            mMainAdapter.setHeaderView(headView);
        }

        return mMainAdapter;
    }

    @Override
    public void onClick(View v) {
        if (v == cancel_ll) {
            // Cancel still sets result 102, with folderId, folderName and fusionfileName all null.
            setResult(null, null, null);
            getActivity().finish();
        } else if (v == upload_all_rl) {
            currentResDTO = allResDTO;
            showDialog();
        } else {
            super.onClick(v);
        }
    }


    private void setResult(String folderId, String folderName, String upName) {
        Intent intent = new Intent();
        intent.putExtra("folderId", folderId);
        intent.putExtra("folderName", folderName);
        intent.putExtra("fusionfileName", upName);
        getActivity().setResult(102, intent);
    }


    @Override
    public void initData() {
        allResDTO.setUuid("");
        allResDTO.setName("");
        // The select-upload flag is set on the controller before the base class loads data.
        mainController.setSelectUpload(true);
        super.initData();
    }

    @Override
    public void onItemClick(int pos, final FusionResourceDTO data) {

        currentResDTO = data;

        showDialog();

    }

    private void showDialog() {
        // The dialog is built once; its confirm listener reads currentResDTO when clicked, so it
        // serves both the header row and list items.
        if (createUploadNameDialog == null) {
            createUploadNameDialog = new CreateUploadNameDialog(getContext(), true);
            createUploadNameDialog.setMessage("");
            createUploadNameDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createUploadNameDialog.dismiss();
                }
            });
            createUploadNameDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fileName = createUploadNameDialog.getMessage();
                    // An empty name and a name rejected by checkFloderName each show a toast and
                    // keep the dialog open. Example: "trip" passes and returns "trip.mp4".
                    if (!TextUtils.isEmpty(fileName)) {
                        if (FormatUtils.checkFloderName(fileName)) {
                            setResult(currentResDTO.getUuid(), currentResDTO.getName(), fileName + ".mp4");
                            getActivity().finish();
                        } else {
                            ToastUtils.showShort("不可包括非法字符");
                        }


                    } else {
                        ToastUtils.showShort("文件名不能为空");
                    }
                }
            });
        }
        createUploadNameDialog.show();
    }


    @Override
    protected boolean isShowNullAdapter() {
        return true;
    }
}
