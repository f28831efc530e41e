/*
 * Builds the material-center home page: MaterialCenterController fetches the sections, and its
 * success or failure callback fills the section views and stops the pull refresh. A music row
 * merges the server's audio list with up to nine downloaded tracks from DBMusicHelper, read only
 * when storage permission is granted. musicItemList keeps the last server audio list and
 * isPermission the permission state. notifyMusicView rebuilds the music row on fetch success and
 * failure, on both permission callbacks and on every onResume, so tracks downloaded on other
 * screens show on return.
 */
package com.ms.app.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.music.MusicMaterialActivity;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.ms.app.controller.MaterialCenterController;
import com.ms.app.dto.MaterialHomeDataResp;
import com.ms.app.dto.MaterialHomeFont;
import com.ms.app.dto.MaterialHomePoster;
import com.ms.app.dto.MaterialHomeTemplate;
import com.ms.app.interfaces.IMaterialHomeData;
import com.ms.app.view.HomeMusicItemView;
import com.ms.app.view.MaterialCentetItemOtherView;
import com.ms.app.view.MaterialCentetItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.enterprisetemplate.activity.EnterpriseAreaActivity;
import library.mv.com.mssdklibrary.music.db.DBMusicHelper;
import library.mv.com.mssdklibrary.music.dto.MusicItem;

import ms.refreshlibrary.XRefreshView;

public class MaterialCenterActivity extends BaseFragmentActivity implements View.OnClickListener,IMSPermissions, XRefreshView.XRefreshViewListener {

    private ImageView btn_material_back;
    private XRefreshView mMSPullToRefresh;
    private View material_null_view;
    private TextView tv_my_download;
    private RelativeLayout rl_material_go_member;
    private TextView tv_material_go_member;
    private ImageView iv_enterprise_template;

    private MaterialCentetItemView material_template;
    private MaterialCentetItemView material_videoposter;
    private MaterialCentetItemOtherView material_stickers;
    private MaterialCentetItemView material_theme;
    private MaterialCentetItemView material_font;
    private MaterialCentetItemView material_caption;
    private HomeMusicItemView material_music;
    private TextView music_more_tv;

    private List<MusicItem> musicItemList = new ArrayList<>();
    private MaterialCenterController mMaterialCenterController;
    private boolean isPermission;

    @Override
    public void initView() {
        super.initView();
        btn_material_back = (ImageView) findViewById(R.id.btn_material_back);
        mMSPullToRefresh = (XRefreshView) findViewById(R.id.material_scroll_refresh);
        tv_my_download = (TextView) findViewById(R.id.tv_my_download);
        material_template = (MaterialCentetItemView) findViewById(R.id.material_template);
        material_videoposter = (MaterialCentetItemView) findViewById(R.id.material_videoposter);
        material_stickers = (MaterialCentetItemOtherView) findViewById(R.id.material_stickers);
        material_theme = (MaterialCentetItemView) findViewById(R.id.material_theme);
        material_font = (MaterialCentetItemView) findViewById(R.id.material_font);
        material_caption = (MaterialCentetItemView) findViewById(R.id.material_caption);
        material_music = (HomeMusicItemView) findViewById(R.id.material_music);
        rl_material_go_member = (RelativeLayout) findViewById(R.id.rl_material_go_member);
        tv_material_go_member = (TextView) findViewById(R.id.tv_material_go_member);
        iv_enterprise_template = (ImageView) findViewById(R.id.iv_enterprise_template);
        music_more_tv = (TextView) findViewById(R.id.music_more_tv);

        material_null_view = findViewById(R.id.material_null_view);

        // Each section view gets its own type number before any data is bound.
        material_template.setViewType(1);
        material_videoposter.setViewType(2);
        material_theme.setViewType(3);
        material_font.setViewType(4);
        material_caption.setViewType(5);

        // Only pull-down refresh is used. Loading more is off and onLoadMore does nothing.
        mMSPullToRefresh.setAutoRefresh(false);
        mMSPullToRefresh.setPullLoadEnable(false);
        mMSPullToRefresh.setPinnedTime(600);
        mMSPullToRefresh.setAutoLoadMore(false);


        // Records a page-browse analytics event under this page's name each time the views are
        // built.
        AnalysysConfigUtils.browse_page("素材页面");
    }

    @Override
    public void initListener() {
        super.initListener();
        btn_material_back.setOnClickListener(this);
        tv_my_download.setOnClickListener(this);
        iv_enterprise_template.setOnClickListener(this);
        rl_material_go_member.setOnClickListener(this);
        music_more_tv.setOnClickListener(this);
        material_music.setOnClickListener(this);

        mMSPullToRefresh.setXRefreshViewListener(this);
        mMSPullToRefresh.setMoveFootWhenDisablePullLoadMore(false);
    }

    @Override
    public BaseController initController() {
        mMaterialCenterController = new MaterialCenterController(this);
        return mMaterialCenterController;
    }

    @Override
    public void initData() {
        // The initial permission result is stored at once. callBackSuccess and callBackFail update
        // it later, once the request gets an answer.
        isPermission = isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);

        mMaterialCenterController.getMaterialHomeData();
    }

    @Override
    public void onClick(View view) {
        if (view == btn_material_back) {//返回
            finish();
        } else if (view == tv_my_download) {//我的下载
            startActivity(new Intent(this, MaterialCenterManagerActivity.class));
            clickAnalysys("我的素材","");
        } else if (view == rl_material_go_member) {//成为会员
            // The member, enterprise and music branches check the network before launching, and on
            // failure they only toast and return.
            if (!NetStateUtil.hasNetWorkConnection(this)) {
                ToastUtil.showToast("哎呀，网络不太好");
                return;
            }
            MemberUtils.startVipActivity(this, MemberUtils.MaterialCenterActivity);
            clickAnalysys("成为会员","");
        } else if (view == iv_enterprise_template) {//企业模板
            if (!NetStateUtil.hasNetWorkConnection(this)) {
                ToastUtil.showToast("哎呀，网络不太好");
                return;
            }
            EnterpriseAreaActivity.startActivity(this, 0);
            clickAnalysys("企业模板","");
        } else if (view == music_more_tv||view==material_music) {//音乐更多
            if (!NetStateUtil.hasNetWorkConnection(this)) {
                ToastUtil.showToast("哎呀，网络不太好");
                return;
            }
            startActivity(new Intent(this, MusicMaterialActivity.class));

            // A tap on the music row sends a module-click event, while the "more" label sends a
            // button-click event through clickAnalysys.
            if (view==material_music){
                Map<String,Object> params = new HashMap<>();
                params.put(AnalysysConfigUtils.model_name,"拾音模块");
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.model_click,params);
            }else {
                clickAnalysys("更多","拾音模块");
            }
        }
    }

    /**
     * Sends a button-click analytics event tagged with this page's name. Buttons outside a module
     * pass an empty module name.
     */
    private void clickAnalysys(String btnName,String model_name) {
        Map<String,Object> params = new HashMap<>();
        params.put(AnalysysConfigUtils.page_name,"素材页面");
        params.put(AnalysysConfigUtils.btn_name,btnName);
        params.put(AnalysysConfigUtils.model_name,model_name);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click,params);
    }

    /**
     * The music row is still rebuilt on failure, so local downloads can show even when the fetch
     * fails. An error code of -1 or the no-network message gets a fixed retry toast.
     */
    public void getMaterialHomeDataFail(String msg, int refreshType, int errorCode) {
        mMSPullToRefresh.stopRefresh();
        notifyMusicView();

        if (-1 == errorCode || (!TextUtils.isEmpty(msg) && msg.equals("无网络"))) {
            ToastUtil.showToast("网络异常，轻触重试");
        } else {
            ToastUtil.showToast(TextUtils.isEmpty(msg) ? "请求失败" : msg);
        }
    }

    public void getMaterialHomeDataSuccess(MaterialHomeDataResp data, int refreshType) {
        mMSPullToRefresh.stopRefresh();
        //模板
        List<MaterialHomeTemplate> templateList = data.getTemplate();
        // Each typed DTO list is copied into a List of IMaterialHomeData because setData takes
        // that element type, and Java generics don't let a List of a subtype stand in for it.
        List<IMaterialHomeData> template = new ArrayList<>();
        template.addAll(templateList);
        material_template.setData(template);
        //海报
        List<MaterialHomePoster> posterList = data.getPoster();
        List<IMaterialHomeData> poster = new ArrayList<>();
        poster.addAll(posterList);
        material_videoposter.setData(poster);
        List<MaterialHomeFont> stickerList = data.getSticker();
        material_stickers.setData(stickerList);
        //主题
        List<MaterialHomeFont> themeList = data.getTheme();
        List<IMaterialHomeData> theme = new ArrayList<>();
        theme.addAll(themeList);
        material_theme.setData(theme);
        //字体
        List<MaterialHomeFont> fontList = data.getFont();
        List<IMaterialHomeData> font = new ArrayList<>();
        font.addAll(fontList);
        material_font.setData(font);
        //花字
        List<MaterialHomeFont> captionList = data.getCaption();
        List<IMaterialHomeData> caption = new ArrayList<>();
        caption.addAll(captionList);
        material_caption.setData(caption);
        List<MusicItem> audio = data.getAudio();
        // A null audio list leaves the previous server music in place instead of clearing it.
        if (null != audio) {
            musicItemList.clear();
            musicItemList.addAll(audio);
        }

        notifyMusicView();
    }

    //存储权限回调
    @Override
    public void callBackSuccess(int requestCode) {
        isPermission = true;
        notifyMusicView();
    }

    @Override
    public void callBackFail(int requestCode) {
        isPermission = false;
        notifyMusicView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        notifyMusicView();
    }

    /**
     * With downloads [B, D] and server music [A, B, C], B is dropped from the server copy, A and C
     * are swapped for their stored records where one exists, and the row shows [A, C, B, D]. With
     * no server music, only the downloads show. With no downloads, the server list is shown,
     * synced with the database when permission is granted.
     */
    private void notifyMusicView() {
        List<MusicItem> showMusicItemList = new ArrayList<>();
        List<MusicItem> downSuccessMusicItemList = null;
        // Without storage permission the database is not queried, so only server music can show.
        if (isPermission) {
            downSuccessMusicItemList = DBMusicHelper.getInstance().getDownSuccessMusicLimit(9);
        }
        if (null != downSuccessMusicItemList && 0 != downSuccessMusicItemList.size()) {
            if (0 == musicItemList.size()) {
                showMusicItemList.addAll(downSuccessMusicItemList);
                showMusicView(showMusicItemList);
                return;
            }
            List<MusicItem> list = new ArrayList<>();
            list.addAll(musicItemList);
            // Removal walks backward so that removing an item doesn't shift the indices still to
            // be checked. Matching uses MusicItem's equals through contains.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (downSuccessMusicItemList.contains(list.get(i))) {
                    list.remove(i);
                }
            }
            if (isPermission) {
                syncMusicState(showMusicItemList, list);
            } else {
                showMusicItemList.addAll(list);
            }
            showMusicItemList.addAll(downSuccessMusicItemList);
            showMusicView(showMusicItemList);
        } else {
            if (isPermission) {
                syncMusicState(showMusicItemList, musicItemList);
            } else {
                showMusicItemList.addAll(musicItemList);
            }
            showMusicView(showMusicItemList);
        }
    }

    /**
     * For each server item, the database record with the same audio id is used if one exists, so
     * the row shows the locally stored entry; otherwise the server item is kept. List order is
     * preserved.
     */
    private void syncMusicState(List<MusicItem> showMusicItemList, List<MusicItem> list) {
        for (MusicItem musicItem : list) {
            MusicItem item = DBMusicHelper.getInstance().isHaveMusicByID(musicItem.getAudio_id());
            if (item != null) {
                showMusicItemList.add(item);
            } else {
                showMusicItemList.add(musicItem);
            }
        }
    }

    /**
     * An empty list swaps the music row for the empty view, so the two are never visible together.
     */
    private void showMusicView(List<MusicItem> showMusicItemList) {
        if (showMusicItemList.size() == 0) {
            material_null_view.setVisibility(View.VISIBLE);
            material_music.setVisibility(View.GONE);
        } else {
            material_null_view.setVisibility(View.GONE);
            material_music.setVisibility(View.VISIBLE);
            material_music.bindData(showMusicItemList);
        }
    }


    /**
     * A pull refresh refetches the whole home page, and stopRefresh runs in both result callbacks.
     */
    @Override
    public void onRefresh(boolean isPullRefresh) {
        mMaterialCenterController.getMaterialHomeData();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {

    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_materialcenter_new;
    }
}
