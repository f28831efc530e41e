/*
 * Shows a menu of buttons that open the camera, media list and material activities. initView looks
 * up the five views, and initListener attaches this fragment to each of them, relying on initView
 * having run first. onClick then dispatches on the view id, and only the first three ids start an
 * activity.
 */
package library.mv.com.mssdklibrary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.veltatix.baselibrary.core.view.BaseFragment;

import library.mv.com.mssdklibrary.MSCamreActivity;
import library.mv.com.mssdklibrary.MaterialActivity;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;

public class MsCreateFragment extends BaseFragment implements View.OnClickListener{
    private Button btn_ms_create_start_mv,btn_ms_create_mv,btn_ms_create_sucai,btn_ms_create_work;
    private View btn_ms_create_send;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_ms_create;
    }

    @Override
    public void initData() {
        // Called only to obtain the MSLocalMaterilManager singleton before base initialisation;
        // the returned instance is not kept.
        MSLocalMaterilManager.getInstance();
        super.initData();
    }

    @Override
    public void initView() {
        btn_ms_create_start_mv = (Button) mRootView.findViewById(R.id.btn_ms_create_start_mv);
        btn_ms_create_mv = (Button) mRootView.findViewById(R.id.btn_ms_create_mv);
        btn_ms_create_sucai = (Button) mRootView.findViewById(R.id.btn_ms_create_sucai);
        btn_ms_create_work = (Button) mRootView.findViewById(R.id.btn_ms_create_work);
        // The send control is looked up as a plain View, unlike the four Buttons.
        btn_ms_create_send = (View) mRootView.findViewById(R.id.btn_ms_create_send);
    }

    @Override
    public void initListener() {
        // Every view found in initView, the send view included, is wired to this fragment's
        // onClick.
        btn_ms_create_start_mv.setOnClickListener(this);
        btn_ms_create_mv.setOnClickListener(this);
        btn_ms_create_sucai.setOnClickListener(this);
        btn_ms_create_work.setOnClickListener(this);
        btn_ms_create_send.setOnClickListener(this);
    }

    /**
     * Each branch starts its activity from the host activity with an explicit Intent and no
     * extras, so the target screen receives no data from here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ms_create_start_mv) {
            //拍摄界面
            Intent intent = new Intent(getActivity(), MSCamreActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.btn_ms_create_mv) {
            //视频列表界面
            Intent intent = new Intent(getActivity(), MediaActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.btn_ms_create_sucai) {
            //素材列表界面
            Intent intent = new Intent(getActivity(), MaterialActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.btn_ms_create_work) {

        } else if (v.getId() == R.id.btn_ms_create_send) {

        }
    }


    private static final int REQUEST_IMAGE = 100;



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
