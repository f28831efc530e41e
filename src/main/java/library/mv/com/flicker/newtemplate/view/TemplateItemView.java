/*
 * Binds one NewTemplateDTO to a card and chooses the download state from the server copy and the
 * local database record. bindData sets the tags, texts and image, the state, the edit checkbox and
 * the click listeners. In edit mode ClickListener toggles the template in the shared
 * TemlatesDownLoadFragment.selectData map; otherwise it passes the list from bindDatas and the
 * sort name to the ITemplateClick. While attached, a matching PosterErrorEvent deletes the local
 * record and rebinds the card. setIsEdit, setSortName and bindDatas must be called before the bind
 * or click that depends on them.
 */
package library.mv.com.flicker.newtemplate.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DisplayMetricsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.newtemplate.db.DBTemplatesFileHelper;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.newtemplate.interfaces.ITemplateClick;
import library.mv.com.flicker.postersvideo.list.PosterErrorEvent;
import library.mv.com.flicker.postersvideo.list.PostersController;
import library.mv.com.flicker.postersvideo.list.views.PosterStateView;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.material.fragment.TemlatesDownLoadFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One template card. It shows a title, a cover, a VIP mark, a download-state view and, in edit
 * mode, a selection checkbox. It listens on EventBus only while attached.
 */
public class TemplateItemView extends RelativeLayout {
    /**
     * View.inflate with this as the root attaches the layout and returns the root, so this field
     * refers to the card itself.
     */
    private View itemView;
    /**
     * 模板item的标题
     */
    private TextView item_template_tv;

    /**
     * 选中取消模板的按钮
     */
    private CheckBox cb_poster_select;

    /**
     * vip的标识图
     */
    private ImageView iv_vip_icon;

    /**
     * poster的状态View
     */
    private PosterStateView view_poster_state;

    /**
     * poster的New标识
     */
    private ImageView poster_new;

    /**
     * poster的Hot标识
     */
    private ImageView poster_hot;

    /**
     * 模板的图片展示图
     */
    private ImageView iv_item_diary_icon;

    private Context mContext;

    /**
     * true代表处于可编辑的状态
     */
    private boolean isEdit;

    /**
     * Last bound template. It is null until the first bindData, and the click and event handlers
     * read it.
     */
    private NewTemplateDTO item;

    /**
     * May stay null; every use below checks it before calling.
     */
    private ITemplateClick mIPosterClick;

    /**
     * item的类型，传给状态View
     */
    private int viewsType;

    /**
     * poster管理类
     */
    private PostersController mPostersController;

    public void setmITempalteClick(ITemplateClick iPosterClick) {
        mIPosterClick = iPosterClick;
    }

    public TemplateItemView(Context context, int type) {
        super(context);
        // This is set before initView, because initView passes it to the state view. The other
        // constructors leave it at 0.
        viewsType = type;
        initView(context);
    }

    /**
     * Built from XML, viewsType stays 0, so the state view gets type 0 and a newer server version
     * shows as state 2 rather than 40.
     */
    public TemplateItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TemplateItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        itemView = View.inflate(context, R.layout.item_template_info, this);
        item_template_tv = itemView.findViewById(R.id.item_template_tv);
        cb_poster_select = itemView.findViewById(R.id.cb_poster_select);
        iv_vip_icon = itemView.findViewById(R.id.iv_vip_icon);
        view_poster_state = itemView.findViewById(R.id.view_poster_state);
        poster_new = itemView.findViewById(R.id.poster_new);
        poster_hot = itemView.findViewById(R.id.poster_hot);
        iv_item_diary_icon = itemView.findViewById(R.id.iv_item_diary_icon);
        view_poster_state.setViewType(viewsType);
        mPostersController = new PostersController(null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Two cards per row with 39dp of total horizontal spacing, at a 168:298 aspect. For
        // example, a 1080px screen with 39dp = 117px gives width (1080-117)/2 = 481 and height
        // 481*298/168 = 853. Multiplying before dividing keeps the integer precision.
        int width = (DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 39))/2;
        int height = width * 298 /168;
        params.width = width;
        params.height = height;
        params.setMargins(0,0,0, DensityUtils.dp2px(mContext,9));
        // One params object is shared, so the cover and the state view always have the same size
        // and the same 9dp bottom margin.
        iv_item_diary_icon.setLayoutParams(params);
        view_poster_state.setLayoutParams(params);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means only cards on screen receive
        // events.
        EventBus.getDefault().register(this);
        if(item != null) {
            // Rebinding on attach re-reads the local template record, so the state reflects any
            // change made while the card was detached.
            bindData(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void bindData(NewTemplateDTO item) {
        this.item = item;
        // ClickListener reads the bound item back from this tag, so the tag must be set before any
        // click can happen.
        itemView.setTag(item);
        item_template_tv.setText(item.getName());
        // The state view carries the position as its plain tag and the DTO under its own id key,
        // so the two tags do not overwrite each other.
        view_poster_state.setTag(item.getPosition());
        view_poster_state.setTag(R.id.view_poster_state, item);
        // Only type 2 hides the VIP mark; every other type shows it.
        if (item.getType() == 2) {
            iv_vip_icon.setVisibility(View.GONE);
        } else {
            iv_vip_icon.setVisibility(View.VISIBLE);
        }
        // A local record means the template was downloaded before. The server's isdel flag is
        // copied into it, and the state is chosen from that flag, the local file and the versions.
        NewTemplateDTO materialByID = DBTemplatesFileHelper.getInstance().isHaveMaterialByID(item.getId() + "");
        if (null != materialByID) {
            // A server isdel of 1 takes priority: the card shows state 5 whatever the local file
            // or the versions are.
            if (item.getIsdel() == 1) {
                view_poster_state.setState(5);
                // The local flag is written only when it differs, so an unchanged template causes
                // no database write on each bind.
                if (materialByID.getIsdel() != 1) {
                    DBTemplatesFileHelper.getInstance().updateDelStatus(item.getId(), 1);
                }
                ClickListener clickListener = new ClickListener(view_poster_state);
                itemView.setOnClickListener(clickListener);
            } else {
                if (materialByID.getIsdel() != 0) {
                    DBTemplatesFileHelper.getInstance().updateDelStatus(item.getId(), 0);
                }
                String url = materialByID.getLocalUrl();
                boolean fileEffectiveUrl = !TextUtils.isEmpty(url);
                // A null url becomes an empty path, because new File(null) would throw; the empty
                // path then fails exists().
                File file = new File(url == null ? "" : url);
                // 本地文件不存在时视为无效
                fileEffectiveUrl = (!file.exists() || !file.isFile()) ? false : fileEffectiveUrl;
                // A missing, empty or non-file path gives state 6 without looking at the versions.
                if (!fileEffectiveUrl) {
                    view_poster_state.setState(6);
                } else {
                    // Example: server version 3 against local 3 gives state 2 and the local path;
                    // server 4 against local 3 gives 40 for view type 1 and 2 otherwise. A server
                    // version lower than the local one sets no state, so the view keeps its
                    // previous state.
                    if (item.getVersion() == materialByID.getVersion()) {
                        view_poster_state.setState(2);
                        // Equal versions reuse the local path, so the click handler receives a
                        // usable local file.
                        item.setLocalUrl(materialByID.getLocalUrl());
                    } else if (item.getVersion() > materialByID.getVersion()) {
                        // A newer server version shows state 40 only for view type 1; other types
                        // treat it as downloaded.
                        if(viewsType == 1) {
                            view_poster_state.setState(40);
                        }else {
                            view_poster_state.setState(2);
                        }
                    }
                }
            }
        } else {
            // Without a local record the state is also 2.
            view_poster_state.setState(2);
        }
        //显示Icon图片
        MSImageLoader.displayRoundImageCenter(item.getTemplate_img_url(), iv_item_diary_icon,
                DensityUtils.dp2px(getContext(), 4), R.mipmap.nowifi_icon, R.drawable.err_ea_round_bg_f2);


        //编辑模板是否选中
        if (isEdit) {
            // selectData is shared across all cards and keyed by the id as a string.
            if (TemlatesDownLoadFragment.selectData.containsKey(item.getId())) {
                cb_poster_select.setChecked(true);
            } else {
                cb_poster_select.setChecked(false);
            }
            cb_poster_select.setVisibility(VISIBLE);
        } else {
            // Leaving edit mode clears the tick as well as hiding the box, so a recycled card
            // never shows a stale selection.
            cb_poster_select.setChecked(false);
            cb_poster_select.setVisibility(GONE);
        }

        // Toggles membership in the shared selection and notifies the host. The checkbox updates
        // its own checked state, so no rebind is needed here.
        cb_poster_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap removes the entry, so the map holds each template at most once.
                if (TemlatesDownLoadFragment.selectData.containsKey(item.getId())) {
                    TemlatesDownLoadFragment.selectData.remove(item.getId());
                } else {
                    TemlatesDownLoadFragment.selectData.put(item.getId() + "", item);
                }
                if (mIPosterClick != null) {
                    mIPosterClick.tempChecked();
                }
            }
        });

        // Set last, so it replaces any listener left by an earlier bind of this card, including
        // the one set in the isdel branch.
        itemView.setOnClickListener(new ClickListener(view_poster_state));
    }


    /**
     * isEdit, templateDTOS and sortName are read at click time, not at bind time, so calling
     * setIsEdit, bindDatas or setSortName after a bind still changes what a click does.
     */
    class ClickListener implements OnClickListener {
        PosterStateView mDownView;

        public ClickListener(PosterStateView downview) {
            mDownView = downview;
        }

        @Override
        public void onClick(View v) {
            // Clicks before the first bind are ignored.
            if (item == null) {
                return;
            }
            // The tag holds the item from the latest bindData.
            NewTemplateDTO dto = (NewTemplateDTO) v.getTag();
            //编辑模板状态  点击选中横幅
            if (isEdit) {
                if (TemlatesDownLoadFragment.selectData.containsKey(dto.getId())) {
                    TemlatesDownLoadFragment.selectData.remove(dto.getId());
                } else {
                    TemlatesDownLoadFragment.selectData.put(dto.getId() + "", dto);
                }
                if (mIPosterClick != null) {
                    mIPosterClick.tempChecked();
                }
                //刷新item的选中样式
                bindData(dto);
            } else {
                if (mIPosterClick != null) {
                    // Only entries whose isdel is 0 are passed on. bindDatas must have been called
                    // before a click outside edit mode.
                    List<NewTemplateDTO> tempDatas = new ArrayList<>();
                    // Example: entries with isdel 0, 1, 0, 0 give a list of three. The clicked dto
                    // is passed as it is, even when its own isdel is 1.
                    for (NewTemplateDTO info : templateDTOS) {
                        if (info.getIsdel() == 0) {
                            tempDatas.add(info);
                        }
                    }
                    mIPosterClick.tempClick(tempDatas, dto, sortName);
                }
            }
        }
    }

    /**
     * Set by bindDatas and scanned on each click outside edit mode; the reference is kept, not a
     * copy.
     */
    private List<NewTemplateDTO> templateDTOS;

    /**
     * This takes effect on the next bindData.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * Passed unchanged to tempClick; stays null unless setSortName was called.
     */
    private String sortName;


    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void bindDatas(List<NewTemplateDTO> dtos) {
        templateDTOS = dtos;
    }

    /**
     * eventbus过来的失败事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PosterErrorEvent error) {
        // Expects bindData to have run, since item is read directly. Deleting the local record and
        // rebinding drops the card back to state 2.
        if (error.getId().equals(item.getId())) {
            // The subscription uses ThreadMode.MAIN, so this database delete and the rebind both
            // run on the UI thread.
            DBTemplatesFileHelper.getInstance().deleteMaterial(item);
            //刷新状态
            bindData(item);
        }
    }

}
