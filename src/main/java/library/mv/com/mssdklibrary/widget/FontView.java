/*
 * Horizontal font picker for captions, built on a RecyclerView whose first two rows are headers:
 * position 0 opens FontNewActivity and position 1 means no font, so data item i sits at position i
 * + 2. The data list is built off the main thread from local fonts, an asset JSON file and
 * downloaded materials, then finished on the main thread, with recommended fonts from the network
 * appended. Font picks and the bold, italic and shadow check boxes are reported to an IFontStyle
 * listener. A selection path can be given at any time and is applied once loading has finished.
 * EventBus events received while the view is attached trigger reloads.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.user.BuyMemberSuccessEvent;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LogoutEvent;
import com.veltatix.widget.CommonDialogNew;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.FontNewActivity;
import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.CaptionStyleCreateAdapter;
import library.mv.com.mssdklibrary.controler.StickyPagerController;
import library.mv.com.mssdklibrary.controler.autosavedraf.RecommendMaterialModel;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.RecommendMaterialResp;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.event.RefreshEvent;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;
import library.mv.com.mssdklibrary.widget.Interface.ICaptionAll;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description:
 * 字体view
 */
public class FontView extends LinearLayout implements CompoundButton.OnCheckedChangeListener, ICaptionAll {

    private RecyclerView rv;
    private CaptionStyleCreateAdapter adapter;
    /**
     * Font entries shown after the two headers, where index i maps to adapter position i + 2; each
     * local load replaces the whole list.
     */
    private List<ThemeInfo> data;
    /**
     * After addRecommendData, this holds exactly the recommended entries that were appended to
     * data, so data.removeAll(recommendList) can take them out again before a refresh.
     */
    private List<ThemeInfo> recommendList;
    private ThemeInfo info;
    /**
     * Adapter position of the highlighted row: -1 until first set, and 1 for the no-font header.
     */
    private int selectId = -1;
    /**
     * Last path passed to setSelectFontPath, kept so a later data load can apply it.
     */
    private String selectFontPath;
    private IFontStyle mICaptionStyle;
    private LinearLayoutManager layoutManager;
    private CheckBox text_bold;
    private CheckBox text_italic;
    private CheckBox text_shadow;
    private CheckBox cb_caption_font_all;
    /**
     * Posts worker-thread results to the main thread, where data and the adapter are changed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only when the main local-load path finishes; until then setSelectFontPath just stores
     * the path.
     */
    private boolean isLoadDataed;
    private CommonDialogNew commonDialogMember = null;
    public FontView(Context context) {
        this(context, null);
    }

    public FontView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The local load's posted runnable cannot run until this constructor returns on the main
     * thread, so recommendList already exists when that runnable reads it.
     */
    public FontView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEnableBold();
        initView();
        recommendList = new ArrayList<>();
        initData();
    }

    private void initData() {
        LogUtils.i("initData==");
        // Requests recommended materials of type 6, the same type used for downloaded fonts, and
        // merges them on the UI thread; a failed or empty reply leaves the list as it is, because
        // the failure handler does nothing.
        RecommendMaterialModel.getRecommendMaterialList(6, new IUICallBack<RecommendMaterialResp>() {
            @Override
            public void onSuccessUIThread(RecommendMaterialResp result, int type) {
                LogUtils.i("initData==onSuccessUIThread====type=="+type+"==result=="+result);
                if (result.errNo == 0 && result.data != null&& result.data.getList() != null && result.data.getList().size() != 0) {
                    List<ThemeInfo> list = result.data.getList();
                    for (ThemeInfo themeInfo : list) {
                        themeInfo.setType(6);
                    }
                    // The reply can arrive before the local load has set data, so an empty list is
                    // made here; the local load later replaces it and re-adds these items because
                    // recommendList is then non-empty.
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    // Removes the items appended last time before taking the new ones, so repeated
                    // refreshes do not stack duplicates.
                    data.removeAll(recommendList);
                    recommendList.clear();
                    recommendList.addAll(list);
                    addRecommendData();
                    adapter.setData(data);
                    // Re-applies the stored path, since newly appended items may match it; this
                    // does nothing until the local load has finished.
                    setSelectFontPath(selectFontPath);
                } else {
                    onFailUIThread(result.errString, type, result.errNo);
                }
            }

            @Override
            public void onFailUIThread(String errMsg, int type, int errCode) {

            }
        });

    }

    /**
     * Appends only those recommended fonts whose id is not already in data, and trims
     * recommendList down to the appended ones. Example: data ids [A, B] and recommended [B, C]
     * give listAdd [B], recommendList [C] and data [A, B, C].
     */
    private void addRecommendData() {
        List<ThemeInfo> listAdd = new ArrayList<>();
        for (ThemeInfo info : data) {
            for (ThemeInfo recommend : recommendList) {
                if (info.getId().equals(recommend.getId())) {
                    listAdd.add(recommend);
                    break;
                }
            }
        }
        recommendList.removeAll(listAdd);
        data.addAll(recommendList);
    }

    /**
     * Ids of fonts that may not be bolded; selectInfo checks a picked font against this list
     * through isContains.
     */
    private List<String> enableBold = null;

    private void initEnableBold() {
        enableBold = new ArrayList<>();
        enableBold.add("D55FCD30-E622-4DC3-9D3A-A7504142E5AD");
        enableBold.add("C207A874-1787-4580-A7DA-BC36276E5B6A");
        enableBold.add("B8BC4983-BD4E-4E98-B877-31BCF1544BC4");
        enableBold.add("3489D6D1-35EA-458A-903D-28F53A61D5AB");
    }

    /**
     * 该字体是否不允许加粗
     */
    private boolean isContains(String fontId) {
        // A null or empty id never blocks bold.
        if (TextUtils.isEmpty(fontId)) {
            return false;
        }
        return enableBold.contains(fontId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attach and detach, so refresh and account events are handled only
        // while the view is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void setSelect(ThemeInfo info) {
        // Stores the matching data index plus the two-header offset. If nothing matches,
        // selectId keeps its previous value.
        if (info != null){
            for (int i = 0; i < data.size(); i++) {
                ThemeInfo themeInfo = data.get(i);
                if (themeInfo.getId().equals(info.getId())){
                    selectId = 2 + i;
                    break;
                }
            }
        }else {
            // A null font selects the no-font header at position 1.
            selectId = 1;
        }
        adapter.setSelectId(selectId);
        adapter.notifyDataSetChanged();
        // Unlike setSelectFontPath, this also scrolls the chosen row into view.
        layoutManager.scrollToPosition(selectId);
    }

    private void initView() {
        inflate(getContext(), R.layout.view_caption_font, this);
        rv = findViewById(R.id.rv_font);
        text_bold = findViewById(R.id.text_bold);
        text_italic = findViewById(R.id.text_italic);
        text_shadow = findViewById(R.id.text_shadow);
        cb_caption_font_all = findViewById(R.id.cb_caption_font_all);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);

        // The two headers are added in this order, which fixes position 0 as the more entry and
        // position 1 as the no-font entry; both titles are hidden.
        View font_more = inflate(getContext(), R.layout.item_caption_create_more, null);
        TextView tv_theme_create_title = font_more.findViewById(R.id.tv_theme_create_title);

        View font_no = inflate(getContext(), R.layout.item_create_no_caption, null);
        TextView tv_theme_no_title = font_no.findViewById(R.id.tv_theme_no_title);

        tv_theme_create_title.setVisibility(View.GONE);
        tv_theme_no_title.setVisibility(GONE);

        adapter = new CaptionStyleCreateAdapter(getContext());
        adapter.setShowName(false);
        rv.setAdapter(adapter);
        adapter.addHeader(font_more);
        adapter.addHeader(font_no);
        adapter.setOnItemClickListener(new CaptionStyleCreateAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // Position 0 opens the font list screen with the isFromEidt extra and leaves the
                // selection unchanged.
                if (position == 0) {
                    //更多
                    Intent intent = new Intent(getContext(), FontNewActivity.class);
                    intent.putExtra("isFromEidt", true);
                    getContext().startActivity(intent);
                    return;
                }
                // Position 1 clears the font by sending null and re-enables bold, but only when a
                // listener is set; without a listener the click does nothing.
                if (position == 1) {
                    //无
                    if (mICaptionStyle != null) {
                        mICaptionStyle.onFontStyle(null);
                        text_bold.setEnabled(true);
                        if (adapter != null) {
                            adapter.setSelect(position);
                        }
                    }
                    return;
                }
                // Other positions map back to data index position - 2.
                if(mICaptionStyle != null && data != null && data.size() >= position - 2){
                    final ThemeInfo themeInfo = data.get(position - 2);
                    // The VIP notice appears only for a VIP font, only when the user has no
                    // membership, and only while the static hasVipShowNotify flag is unset; either
                    // dialog button applies the font and sets the flag, so later VIP picks skip
                    // the dialog.
                    if (themeInfo.isVip() && !MSCreateActivity.hasVipShowNotify && !UserInfo.getUser().isHasMember()) {
                        VipNotifyDialog dialog = new VipNotifyDialog(getContext());
                        dialog.setMemberListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectInfo(themeInfo,position);
                                MSCreateActivity.hasVipShowNotify = true;
                            }
                        });
                        dialog.setUseListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectInfo(themeInfo,position);
                                MSCreateActivity.hasVipShowNotify = true;
                            }
                        });
                        dialog.show();
                    }else {
                        selectInfo(themeInfo,position);
                    }
                }
            }


        });
        // The local list is read on a pool thread, and its result is posted back to the main
        // thread.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                parseLocalTheme(false);
            }
        });

        initListener();
    }
    /**
     * Highlights the row, reports the font, then applies the bold rule. For a font in enableBold
     * the bold box is unchecked, which reports onBold(false) through onCheckedChanged if the box
     * was checked, and it is then disabled with a toast. Any other font re-enables the box.
     */
    private void selectInfo(ThemeInfo themeInfo,int position){
        if (adapter != null) {
            adapter.setSelect(position);
        }
        mICaptionStyle.onFontStyle(themeInfo);
        if (isContains(themeInfo.getId())) {
            setBold(false);
            text_bold.setEnabled(false);
            ToastUtils.showShort("该字体不能加粗");
        }else {
            text_bold.setEnabled(true);
        }
    }

    private void buyMember() {
        if (commonDialogMember == null) {
            commonDialogMember = new CommonDialogNew(PublicActivityLifeCycleCallback.isRunningActivity(), "该素材为会员专属，开通会员后即可免费使用全部会员素材，立即开通会员",
                    "温馨提示", true);
            commonDialogMember.setLeftMsg("取消");
            commonDialogMember.setLeftButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialogMember.dismiss();
                }
            });
            commonDialogMember.setRightMsg("去开通");
            commonDialogMember.setRightButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoMemberUtils.startVipActivity(PublicActivityLifeCycleCallback.isRunningActivity(), GoMemberUtils.Material_Font);
                    commonDialogMember.dismiss();
                }
            });
        }
        commonDialogMember.show();
    }

    private void initListener() {
        text_bold.setOnCheckedChangeListener(this);
        text_italic.setOnCheckedChangeListener(this);
        text_shadow.setOnCheckedChangeListener(this);
    }

    /**
     * Builds the list in this order: local fonts, then fonts from config/font.json, then
     * downloaded fonts whose id is not already present, then recommended fonts that have already
     * been fetched (in the fallback only if addRecommend is true).
     */
    private void parseLocalTheme(final boolean addRecommend) {
        AssetManager assets = getContext().getAssets();
        try {
            // Only an IOException while opening or reading the asset leads to the fallback below.
            InputStream open = assets.open("config/font.json");
            String json = MSUtils.convertStreamToString(open);

            // An empty asset returns without posting anything, so data and the adapter keep their
            // earlier state and isLoadDataed stays as it was.
            if (json == null || json.isEmpty()) {
                return;
            }
            // Read on the worker thread. The list is assigned and changed in the posted runnable.
            final List<ThemeInfo> localFonts = StickyPagerController.changeLocalToTheme(MSLocalMaterilManager.getInstance().getData().getFonts());
            final List<ThemeInfo> themeInfos = MSJsonUtils.getArrayData(json, ThemeInfo.class);
            final ArrayList<ThemeInfo> downLoadedMaterials = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(6);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<ThemeInfo> list = new ArrayList<>();
                    data = localFonts;
                    data.addAll(themeInfos);
                    // Drops downloaded fonts whose id already appears among local and asset fonts.
                    // Example: data ids [A, B] and downloaded [B, D] put B into list, leave
                    // downloaded as [D], and give data [A, B, D].
                    for (ThemeInfo themeInfo1 : data) {
                        for (ThemeInfo themeInfo : downLoadedMaterials) {
                            if (themeInfo1.getId().equals(themeInfo.getId())) {
                                list.add(themeInfo);
                                break;
                            }
                        }
                    }
                    downLoadedMaterials.removeAll(list);
                    data.addAll(downLoadedMaterials);
                    // Recommendations are merged when the caller asks for them, or when an earlier
                    // network reply already filled recommendList, because data has just been
                    // replaced and lost them.
                    if (addRecommend || !recommendList.isEmpty()) {
                        addRecommendData();
                    }
                    adapter.setData(data);
                    // Loading is marked done before the stored path is re-applied, so
                    // setSelectFontPath can now match it.
                    isLoadDataed = true;
                    setSelectFontPath(selectFontPath);
                }
            });
        } catch (IOException e) {
            // The fallback shows only downloaded fonts. It neither sets isLoadDataed nor applies
            // the stored path, and it adds recommendations only when addRecommend is true.
            final ArrayList<ThemeInfo> downLoadedMaterials = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(6);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    data = downLoadedMaterials;
                    if (addRecommend) {
                        addRecommendData();
                    }
                    adapter.setData(data);
                }
            });
            e.printStackTrace();
        }
    }

    public void setIFontStyle(IFontStyle ICaptionStyle) {
        this.mICaptionStyle = ICaptionStyle;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean b) {
        // Each change is routed by comparing the sender with the three boxes, and dropped when no
        // listener is set. The setBold, setItalic and setShadow calls also arrive here whenever
        // they change a box's state.
        if (mICaptionStyle == null) {
            return;
        }
        if (button == text_bold) {
            mICaptionStyle.onBold(b);
        } else if (button == text_italic) {
            mICaptionStyle.onItalic(b);
        } else if (button == text_shadow) {
            mICaptionStyle.onShadow(b);
        }
    }

    public void setBold(boolean b) {
        text_bold.setChecked(b);
    }

    public void setItalic(boolean b) {
        text_italic.setChecked(b);
    }

    public void setShadow(boolean b) {
        text_shadow.setChecked(b);
    }


    @Override
    public boolean isSelectAll() {
        return cb_caption_font_all.isChecked();
    }

    @Override
    public void initCheck() {
        cb_caption_font_all.setChecked(false);
    }

    /**
     * The path is stored even before loading finishes, and each completed load re-applies it. The
     * first data entry whose non-empty id occurs anywhere in the path wins, giving position index
     * + 2; for example, a path containing the id of data[3] selects position 5. No match keeps the
     * previous selectId, an empty path selects position 1, and the list is not scrolled.
     */
    public void setSelectFontPath(String path) {
        this.selectFontPath = path;
        if (!isLoadDataed) {
            return;
        }
        if (!TextUtils.isEmpty(path)) {
            for (int i = 0; i < data.size(); i++) {
                ThemeInfo themeInfo = data.get(i);
                if (!TextUtils.isEmpty(themeInfo.getId())){
                    if (path.contains(themeInfo.getId())) {
                        selectId = 2 + i;
                        break;
                    }
                }
            }
        } else {
            selectId = 1;
        }
        adapter.setSelectId(selectId);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Type FONT reloads everything, including recommended fonts, off the main thread.
        if (event.type == FontNewActivity.FONT) {
            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                @Override
                public void run() {
                    parseLocalTheme(true);
                }
            });
        }
    }
    /**
     * Login, logout, exit and membership-purchase events all refetch the recommended list through
     * initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        initData();

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        initData();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent event) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyMemberSuccessEvent event) {
        initData();

    }
    /**
     * onFontStyle receives null when the no-font header is picked, and the three flag methods
     * receive each check box change, including programmatic ones.
     */
    public interface IFontStyle {
        void onFontStyle(ThemeInfo info);

        void onBold(boolean bold);

        void onItalic(boolean italic);

        void onShadow(boolean shadow);
    }
}
