/*
 * Shows a material management screen with a banner pager at the top and seven category entries,
 * each of which opens its own activity. initView builds the title bar, sizes the banner area and
 * attaches an empty adapter. initData then asks BannerControl for banner data, and the result
 * comes back through success or fail from the IMaterialView callback. onClick dispatches on view
 * identity, so every view registered with this listener must be one of the fields it compares
 * against.
 */
package library.mv.com.mssdklibrary;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.widget.AlphaImageView;

import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.adapter.MaterialBannerAdapter;
import library.mv.com.mssdklibrary.controler.BannerControl;
import library.mv.com.mssdklibrary.domain.BannerResp;

public class MaterialActivity extends BaseAcivity implements View.OnClickListener,IMaterialView<BannerResp> {

    private AlphaImageView back;
    private CommonTopTitle msT_title;
    private ViewPager vp_material;
    private RelativeLayout rl_material;
    private LinearLayout ll_material_theme;
    private LinearLayout ll_material_videofx;
    private LinearLayout ll_material_animatedsticker;
    private LinearLayout ll_material_captionstyle;
    private LinearLayout ll_material_videotransition;
    private LinearLayout ll_material_font;
    private LinearLayout ll_material_sound;
    /**
     * Shared by initView, which attaches it empty to the pager, and by success, which hands it the
     * banner list.
     */
    private MaterialBannerAdapter adapter;


    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_material;
    }

    @Override
    public void initView() {
        msT_title = (CommonTopTitle) findViewById(R.id.msT_title);
        msT_title.setTitle(getString(R.string.material_manage));
        msT_title.getTv_top_title().setTextColor(0xff8c8c8c);
        msT_title.getTitleShadow().setVisibility(View.GONE);
        msT_title.setBackgroundColor(0xff000000);
        back = msT_title.getBackButton();
        back.setImageResource(R.drawable.title_back_white);
        back.setOnClickListener(this);

        vp_material = (ViewPager) findViewById(R.id.vp_material);
        rl_material = (RelativeLayout) findViewById(R.id.rl_material);
        ll_material_theme = (LinearLayout) findViewById(R.id.ll_material_theme);
        ll_material_videofx = (LinearLayout) findViewById(R.id.ll_material_videofx);
        ll_material_animatedsticker= (LinearLayout) findViewById(R.id.ll_material_animatedsticker);
        ll_material_captionstyle= (LinearLayout) findViewById(R.id.ll_material_captionstyle);
        ll_material_videotransition= (LinearLayout) findViewById(R.id.ll_material_videotransition);
        ll_material_font= (LinearLayout) findViewById(R.id.ll_material_font);
        ll_material_sound = (LinearLayout) findViewById(R.id.ll_material_sound);

        // Banner height keeps a 1080:608 ratio to screen width. A 1080-pixel-wide display gives
        // 608, and a 720-pixel one gives 720*608/1080 = 405 after integer division; multiplying
        // first keeps the truncation to a single step.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = width*608/1080;
        // These are LinearLayout params, which assumes rl_material sits directly inside a
        // LinearLayout.
        LinearLayout.LayoutParams linearParams  =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height);
        rl_material.setLayoutParams(linearParams);
        adapter = new MaterialBannerAdapter(this);
        vp_material.setAdapter(adapter);

    }

    public void initListener() {
        ll_material_theme.setOnClickListener(this);
        ll_material_videofx.setOnClickListener(this);
        ll_material_animatedsticker.setOnClickListener(this);
        ll_material_captionstyle.setOnClickListener(this);
        ll_material_videotransition.setOnClickListener(this);
        ll_material_font.setOnClickListener(this);
        ll_material_sound.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Views are matched by reference rather than by id, so each branch fires only for the
        // exact instances found in initView.
        if(v==ll_material_theme){
            startActivity(new Intent(MaterialActivity.this,ThemeActivity.class));
        }else if(v==ll_material_videofx){
            startActivity(new Intent(MaterialActivity.this,VideofxActivity.class));
        }else if(v==ll_material_animatedsticker){
            startActivity(new Intent(MaterialActivity.this,AnimatedstickersActivity.class));
        }else if(v==ll_material_captionstyle){
            startActivity(new Intent(MaterialActivity.this,CaptionstyleNewActivity.class));
        }else if(v==ll_material_videotransition){
            startActivity(new Intent(MaterialActivity.this,VideotransitionActivity.class));
        }else if(v==ll_material_font){
            startActivity(new Intent(MaterialActivity.this,FontNewActivity.class));
        }else if(v==ll_material_sound){
            // The music screen is loaded by class name through reflection, so this module needs no
            // compile-time link to it. If the class is absent at runtime, the exception is printed
            // and the tap does nothing.
            Intent in = new Intent();
            Class<?> clazz = null;
            try {
                clazz = Class.forName("com.veltatix.music.MusicMaterialActivity");
                in.setClass(MaterialActivity.this, clazz);
                startActivity(in);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }else if(v== back){
            finish();
        }
    }


    @Override
    public void initData() {

        // This activity is passed as the view that receives the result. The request is made with
        // an empty first argument and request code 0, and its outcome is delivered to success or
        // fail.
        BannerControl control = new BannerControl(this);
        control.getNetData("",BannerResp.class,0);
    }


    @Override
    public void success(BannerResp data, int requestCode) {
        // Only errNo 0 replaces the adapter's data; any other value leaves the current banners as
        // they are.
        if(data.errNo == 0){
            adapter.setData(data.getList());
        }

    }

    @Override
    public void fail(String msg, int requestCode) {

    }

}
