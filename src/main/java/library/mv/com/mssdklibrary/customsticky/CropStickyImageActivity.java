/*
 * Screen that shows a chosen image in a crop area and lets the user switch between the crop shapes
 * offered by the children of select_area. On the next button it crops the image and hands the
 * result path to CreateStickyActivity. The image path arrives as an intent extra read in
 * initParams. The bitmap is loaded only after layout, so the container's width is known and is
 * used for both dimensions. The activity stays registered on EventBus for its lifetime, so an
 * ActivityCloseEvent posted elsewhere finishes it.
 */
package library.mv.com.mssdklibrary.customsticky;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;

import library.mv.com.mssdklibrary.CreateStickyActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.event.ActivityCloseEvent;
import library.mv.com.mssdklibrary.ui.CutImageLayout;
import library.mv.com.mssdklibrary.ui.CutImageView;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义贴纸裁剪界面
 */
public class CropStickyImageActivity extends BaseAcivity implements View.OnClickListener {
    private TextView free, circle, square;
    private CommonTopTitle select_title;

    private CutImageView select_image;
    private CutImageLayout cil_crop_content;
    private ImageView iv_crop_top_back;

    private LinearLayout select_area;//挑选按钮
    private TextView tv_free, tv_circle, tv_square;
    private Button btn_crop_top_next, nextStep;
    /**
     * Index of the current crop option. It starts at 0, which matches the first child highlighted
     * in initListener.
     */
    private int selectId;

    private String imagePath;
    /**
     * Intent extra key shared by beginCrop and initParams.
     */
    public static final String ImagePath = "ImagePath";

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_cropsticky;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("UMActivity==onCreate");
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        select_image = (CutImageView) findViewById(R.id.select_image);
        cil_crop_content = (CutImageLayout) findViewById(R.id.cil_crop_content);

        iv_crop_top_back = (ImageView) findViewById(R.id.iv_crop_top_back);
        select_area = (LinearLayout) findViewById(R.id.select_area);
        tv_free = (TextView) findViewById(R.id.tv_free);
        tv_circle = (TextView) findViewById(R.id.tv_circle);
        tv_square = (TextView) findViewById(R.id.tv_square);
        btn_crop_top_next = (Button) findViewById(R.id.btn_crop_top_next);
    }

    @Override
    public void initListener() {
        // Each child's index is stored as its tag and later passed to setCropType, so the child
        // order in the layout decides which crop type each option selects.
        for (int i = 0; i < select_area.getChildCount(); i++) {
            View v = select_area.getChildAt(i);
            v.setTag(i);
            if (i == 0) {
                ((TextView) v).setTextColor(Color.WHITE);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (Integer) v.getTag();
                    if (selectId == tag) { //重复点击同一项时不处理
                        return;
                    }
                    onCropImage((TextView) v, tag);
                }
            });
        }

        btn_crop_top_next.setOnClickListener(this);
        iv_crop_top_back.setOnClickListener(this);
    }

    private void initTextColor() {
        for (int i = 0; i < select_area.getChildCount(); i++) {
            View v = select_area.getChildAt(i);
            ((TextView) v).setTextColor(getResources().getColor(R.color.c_8_ffffff));
        }
    }

    /**
     * Records the choice, dims every option, brightens the tapped one, then applies the crop type
     * to the image view.
     */
    private void onCropImage(TextView v, int tag) {
        selectId = tag;
        initTextColor();
        v.setTextColor(Color.WHITE);
        select_image.setCropType(tag);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Falls back to an empty string when the extra is absent.
        imagePath = bundle.getString(ImagePath, "");
    }

    @Override
    public void initData() {

        // Posting defers the load until the container has been laid out, when getWidth returns its
        // real size instead of 0. Passing the width twice gives a square target.
        cil_crop_content.post(new Runnable() {
            @Override
            public void run() {
                select_image.setBitmap(imagePath, cil_crop_content.getWidth(), cil_crop_content.getWidth());
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Starts this screen from any context, passing the image path under the ImagePath key.
     */
    public static void beginCrop(Context context, String imagePath) {
        Intent intent = new Intent();
        intent.setClass(context, CropStickyImageActivity.class);
        intent.putExtra(ImagePath, imagePath);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_crop_top_next) {
            // An empty result means the crop failed. A toast asks the user to retry, and the
            // screen stays open.
            String imagePath = select_image.cropGetImage();
            if (TextUtils.isEmpty(imagePath)) {
                ToastUtils.showShort("裁剪错误请重试");
            } else {
                //将图片传过去
                CreateStickyActivity.startCreateStickyActivity(imagePath);
            }
        } else if (v == iv_crop_top_back) {
            finish();
        }
    }

    /**
     * Delivered on the main thread, so another screen can close this one by posting the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivityCloseEvent event) {
        this.finish();
    }
}
