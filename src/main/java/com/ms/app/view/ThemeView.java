/*
 * Shows themes in a horizontal RecyclerView and switches between that list and a no-data panel as
 * results arrive. The owner pushes results in through getThemeSuccess and getThemedFail, because
 * the view fetches nothing itself. Tapping a theme that has a demo video matches it against the
 * locally stored material record with the same id, then hands it to the theme download dialog. The
 * tutorial_2 link opens ThemeActivity, and the poster callbacks open the poster screens.
 */
package com.ms.app.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;

import java.util.List;

import library.mv.com.flicker.postersvideo.PostersVideoCreateActivity;
import library.mv.com.flicker.postersvideo.list.PostersListActivity;
import library.mv.com.flicker.postersvideo.list.dto.PosterItem;
import library.mv.com.flicker.postersvideo.list.interfaces.IPosterClick;
import library.mv.com.mssdklibrary.ThemeActivity;
import library.mv.com.mssdklibrary.adapter.ThemeViewAdapter;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.theme.ThemeDownLoadDialog;
import library.mv.com.mssdklibrary.ui.RecyclerSpace;

public class ThemeView extends LinearLayout implements View.OnClickListener, IPosterClick , IView , BaseRecyclerAdapter.OnItemClickListener {
    private View mRootView;
    private Context mContext;
    private RecyclerView rv_theme_content;
    private ImageView iv_no_network;
    private RelativeLayout rl_no_data;
    private ThemeViewAdapter themeViewAdapter;

    public ThemeView(Context context) {
        super(context);
        initView(context);
    }

    public ThemeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ThemeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * All three constructors call this. Inflating with attachToRoot true adds the layout to this
     * view and returns this view, so findViewById on this and on mRootView search the same tree.
     */
    private void initView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_theme, this, true);
        mRootView.findViewById(R.id.tutorial_2).setOnClickListener(this);
        rv_theme_content = (RecyclerView)findViewById(R.id.rv_theme_content);
        iv_no_network = (ImageView)findViewById(R.id.iv_no_network);
        rl_no_data = (RelativeLayout)findViewById(R.id.rl_no_data);
        // A tap on the no-data panel only hides the no-network icon. The panel itself stays
        // visible until a successful load hides it.
        rl_no_data.setOnClickListener(this);
        themeViewAdapter = new ThemeViewAdapter(mContext);
        themeViewAdapter.setOnItemClickListener(this);
        rv_theme_content.setAdapter(themeViewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        rv_theme_content.setLayoutManager(linearLayoutManager);
        // Puts a 10 dp transparent gap between cards, converted to pixels for the current screen
        // density.
        rv_theme_content.addItemDecoration(new RecyclerSpace(DensityUtils.dp2px(mContext, 10),
                android.R.color.transparent, false));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutorial_2) {
            Intent intent=new Intent(mContext, ThemeActivity.class);
            mContext.startActivity(intent);
        } else if (v == rl_no_data) {
            iv_no_network.setVisibility(View.GONE);
        }
    }

    /**
     * A null list only shows the no-network icon, and the list and panel keep their current
     * visibility. Any non-null list, even an empty one, hides the panel, shows the list and
     * replaces the adapter contents.
     */
    public void getThemeSuccess(List<ThemeInfo> themeInfos, int requestCode) {
        if (themeInfos == null) {
            iv_no_network.setVisibility(View.VISIBLE);
            return;
        }
        rl_no_data.setVisibility(GONE);
        rv_theme_content.setVisibility(View.VISIBLE);
        themeViewAdapter.refreshList(themeInfos);
    }

    public void getThemedFail(String reqUrl, int requestCode, int errorCode) {
        // The strip switches to the panel only when the adapter holds no items. If an earlier load
        // filled it with, say, five themes, those five stay on screen and nothing changes.
        if( themeViewAdapter == null ||  themeViewAdapter.getList() == null ||  themeViewAdapter.getList().size() == 0){
            rl_no_data.setVisibility(View.VISIBLE);
            iv_no_network.setVisibility(View.VISIBLE);
            rv_theme_content.setVisibility(GONE);
        }
    }

    @Override
    public void posterClick(PosterItem posterItem, String path) {
        // Opens the poster creation screen from the poster's own local url, type and id.
        PostersVideoCreateActivity.startActivity(mContext, posterItem.getLocalUrl(), null, null, posterItem.getType(), posterItem.getId());
    }

    @Override
    public void posterMoreClick() {
        PostersListActivity.startActivity(mContext, null, null);
    }

    @Override
    public void posterChecked() {

    }

    @Override
    public BaseController initController() {
        // Supplies no controller, and isValid reports false, so data reaches this view only
        // through the public result methods.
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void onItemClick(int position, Object object) {
        // Only ThemeInfo items with a non-empty demo video url react to a tap. Any other object,
        // or a theme without a demo, is ignored.
        if(object instanceof ThemeInfo){
            ThemeInfo dto = (ThemeInfo)object;
            if(!TextUtils.isEmpty(dto.getDemo_video_url())){
                // A non-null record means this theme's material is already stored locally. Its
                // file and license paths are copied onto the tapped item, and the item is marked
                // as present.
                ThemeInfo themeBeforeItem = DBMaterialFileHelper.getInstance().isHaveMaterialByID(dto.getId());
                if(themeBeforeItem!=null){//有就把当前下载路径设置一下
                    dto.setFilePath(themeBeforeItem.getFilePath());
                    dto.setLicenseFilePath(themeBeforeItem.getLicenseFilePath());
                    dto.setCategory(dto.getCategory());
                    dto.setSupportedAspectRatio(dto.getSupportedAspectRatio());
                    dto.setHave(true);
                }else {//没有设置一下
                    // With no stored record the paths are reset to empty strings, which also
                    // overwrites paths left on this same item by an earlier tap.
                    dto.setFilePath("");
                    dto.setLicenseFilePath("");
                    dto.setCategory(dto.getCategory());
                    dto.setSupportedAspectRatio(dto.getSupportedAspectRatio());
                    dto.setHave(false);
                }
                // Type 1 is set on every item before it reaches the download dialog, whichever
                // branch ran.
                dto.setType(1);
                ThemeDownLoadDialog.start(mContext, dto);
            }
        }
    }
}
