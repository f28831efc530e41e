/*
 * Shows enterprise templates in a RecyclerView as fixed-ratio cover cards, followed by one extra
 * "more" card while isEdit is false. Binding a card compares the server DTO with the locally
 * downloaded record from DBEnterpriseTemplateFileHelper to decide whether the state overlay shows
 * a deleted-file or offline label, an update marker, or nothing. In selection mode (isEditing) a
 * checkbox mirrors membership in the static EnterpriseTemplateFragment.selectData map. Taps in
 * that mode toggle the membership and then notify the IEnterpriseTemplateClick listener; outside
 * it, taps open a preview or show activity. setList replaces the contents and rebinds the whole
 * list.
 */
package library.mv.com.flicker.enterprisetemplate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DisplayMetricsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.enterprisetemplate.activity.EnterpriseTemplateShowActivity;
import library.mv.com.flicker.enterprisetemplate.db.DBEnterpriseTemplateFileHelper;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.flicker.enterprisetemplate.fragment.EnterpriseTemplateFragment;
import library.mv.com.flicker.enterprisetemplate.interfaces.IEnterpriseTemplateClick;
import library.mv.com.flicker.newtemplate.activity.TemplatePreShowListActivity;
import library.mv.com.mssdklibrary.R;

public class EnterpriseTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //普通模板
    private int type_normal = 0;

    //去更多界面
    private int type_more = 1 ;

    private Context mContext ;

    private LayoutInflater mLayoutInflater ;

    /**
     * Card width in pixels: the screen width less 30dp, computed once in the constructor and
     * applied by every NormalHolder.
     */
    private int mWidth ;

    private int mHeight ;

    /**
     * When true, the trailing more card is dropped from getItemCount and outdated downloads show
     * the update marker. It is separate from isEditing, which controls the selection checkboxes.
     */
    private boolean isEdit;

    /*
        true 是选择编辑状态
     */
    private boolean isEditing;

    /**
     * Backing list owned by the adapter. setList replaces its contents, and getList returns this
     * same instance, so outside changes to it are only displayed after a notify call.
     */
    private List<EnterpriseTemplateDTO> list ;

    private IEnterpriseTemplateClick mIEnterpriseTemplateClick;

    public EnterpriseTemplateAdapter(Context context){
        mContext = context ;

        mLayoutInflater = LayoutInflater.from(context);

        mWidth = DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext,30);

        // Height keeps a 345:216 ratio, and multiplying before dividing keeps integer precision.
        // Example: a 1080px screen at density 3 gives 1080-90=990 wide and 990*216/345=619 high.
        mHeight = mWidth * 216/345 ;

        list = new ArrayList<EnterpriseTemplateDTO>();
    }

    public void setmIEnterpriseTemplateClick(IEnterpriseTemplateClick clickListener){
        mIEnterpriseTemplateClick = clickListener ;
    }

    public void setEditing(boolean flag){
        isEditing = flag;
    }

    public void setIsEdit(boolean flag){
        isEdit = flag ;
    }

    public List<EnterpriseTemplateDTO> getList(){
        return list ;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == type_more){
            return new Holder(mLayoutInflater.inflate(R.layout.adapter_enterprisetemplate_more,parent,false));
        }

        return new NormalHolder(mLayoutInflater.inflate(R.layout.adapter_enterprisetemplate_normal,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof NormalHolder){
            NormalHolder normalHolder = (NormalHolder) holder;
            // Only normal holders reach here, so position is below list.size(); the more card sits
            // at list.size().
            EnterpriseTemplateDTO dto = list.get(position);
            normalHolder.enterprise_template_tv.setText(dto.getName());
            MSImageLoader.displayRoundImageCenter(dto.getCover_url(),normalHolder.enterprise_template_iv, DensityUtils.dp2px(mContext,4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
            // 判断本地是否有下载
            EnterpriseTemplateDTO templateDTO = DBEnterpriseTemplateFileHelper.getInstance().isHaveMaterialByID(dto.getId());
            // Starts true and is cleared only when a local record exists but its path is empty or
            // is not an existing regular file.
            boolean isLoaclHave = true;
            // 本地有记录
            if(templateDTO!=null) {
                // A server isdel of 1 takes the offline branch below, whatever the state of the
                // local file.
                if (dto.getIsdel() != 1) {
                    // 查看本地文件是否被删掉
                    String url = templateDTO.getLocalUrl();
                    if (TextUtils.isEmpty(url)) {
                        isLoaclHave = false;
                    } else {
                        File file = new File(url);
                        if (!file.exists() || !file.isFile()) {
                            isLoaclHave = false;
                        }
                    }

                    //文件被删除
                    if (!isLoaclHave) {
                        normalHolder.rl_state.setVisibility(View.VISIBLE);
                        normalHolder.tv_del.setVisibility(View.VISIBLE);
                        normalHolder.ll_update.setVisibility(View.GONE);
                        normalHolder.tv_del.setText("\u6587\u4ef6\u5df2\u5220\u9664");
                    } else {
                        // Versions are first compared as strings. If they differ, both must parse
                        // as integers, or parseInt throws NumberFormatException.
                        String id = dto.getVersion();
                        // 本地和服务器的版本相同
                        if (TextUtils.equals(id, templateDTO.getVersion())) {
                            normalHolder.rl_state.setVisibility(View.GONE);
                            normalHolder.tv_del.setVisibility(View.GONE);
                            normalHolder.ll_update.setVisibility(View.VISIBLE);
                            // Copies the local path onto the server DTO, so the activities opened
                            // on tap receive the downloaded file location with it.
                            dto.setLocalUrl(templateDTO.getLocalUrl());
                        } else { //服务器版本更高
                            // Example: server version 3 and local version 2 show the update marker
                            // only while isEdit is true; otherwise the overlay is hidden.
                            if (Integer.parseInt(dto.getVersion()) > Integer.parseInt(templateDTO.getVersion())) {
                                // 正常状态的数据
                                if (!isEdit) {
                                    normalHolder.rl_state.setVisibility(View.GONE);
                                } else { //可编辑状态的数据
                                    normalHolder.rl_state.setVisibility(View.VISIBLE);
                                    normalHolder.tv_del.setVisibility(View.GONE);
                                    normalHolder.ll_update.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    // 下线了
                } else {
                    normalHolder.rl_state.setVisibility(View.VISIBLE);
                    normalHolder.tv_del.setVisibility(View.VISIBLE);
                    normalHolder.ll_update.setVisibility(View.GONE);
                    normalHolder.tv_del.setText("\u5df2\u4e0b\u7ebf");
                    isLoaclHave = true;
                }
            } else {
                // 未下载过
                normalHolder.rl_state.setVisibility(View.GONE);
            }
            // 编辑状态
            if(isEditing){
                // 判断是否选中
                if(EnterpriseTemplateFragment.selectData.containsKey(dto.getId())){
                    normalHolder.cb_template_select.setChecked(true);
                }else {
                    normalHolder.cb_template_select.setChecked(false);
                }
                normalHolder.cb_template_select.setVisibility(View.VISIBLE);
            }else {
                // Cleared even when hidden, so a recycled holder never carries a stale check into
                // the next selection mode.
                normalHolder.cb_template_select.setChecked(false);
                normalHolder.cb_template_select.setVisibility(View.GONE);
            }

            // Effectively-final copy so the anonymous click listener can capture the value
            // computed above.
            boolean finalIsLoaclHave = isLoaclHave;
            // A new listener is attached on each bind. It replaces the recycled holder's previous
            // one and captures this bind's dto and position.
            normalHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 编辑状态切换选中，非编辑状态正常业务
                    if(isEditing){
                        // 判断是否选中
                        if(EnterpriseTemplateFragment.selectData.containsKey(dto.getId())){
                            // A second tap on the same id removes it. The map is keyed by template
                            // id, so repeated taps never create duplicate entries.
                            EnterpriseTemplateFragment.selectData.remove(dto.getId());
                        }else {
                            EnterpriseTemplateFragment.selectData.put(dto.getId(),dto);
                        }

                        if(mIEnterpriseTemplateClick!=null){
                            mIEnterpriseTemplateClick.clickEnterpriseTemplate(dto);
                        }
                    } else {
                        // New-style templates open the preview list only when not offline and the
                        // local file was found at bind time; otherwise the tap only triggers the
                        // refresh below.
                        if (dto.isnewtemplate()) {
                            if (dto.getIsdel() !=1) {
                                if (finalIsLoaclHave) {
                                    TemplatePreShowListActivity.startTemplatePreShowActivity(mContext, dto);
                                }
                            }
                        } else {
                            EnterpriseTemplateShowActivity.startAct(mContext, dto);
                        }
                    }
                    // 刷新状态
                    notifyItemChanged(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the more card unless isEdit is set. Example: 3 templates with isEdit
        // false give 4 items, with position 3 as the more card; with isEdit true they give 3.
        return list.size() + ( isEdit ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the only item, at position 0, is the more card. If isEdit is also
        // true, the count is 0 and nothing is shown.
        if(list.size() == 0){
            return type_more ;
        }

        if(position == list.size()){
            return type_more ;
        }
        return type_normal ;
    }

    public void setList(List<EnterpriseTemplateDTO> data){
        // A null argument is ignored and the current contents are kept; otherwise the elements are
        // copied into the adapter's own list.
        if(data!=null){
            list.clear();
            list.addAll(data);
            notifyDataSetChanged();
        }
    }


    /**
     * Holder for template cards; its constructor sizes the cover image and the state overlay to
     * mWidth by mHeight.
     */
    public class NormalHolder extends RecyclerView.ViewHolder {
        ImageView enterprise_template_iv ;
        TextView enterprise_template_tv ;
       CheckBox cb_template_select;
       RelativeLayout rl_state;
       LinearLayout ll_update;
       TextView tv_del;

       View itemView ;
        public NormalHolder(View itemView) {
            super(itemView);
            this.itemView = itemView ;
            enterprise_template_iv = itemView.findViewById(R.id.enterprise_template_iv) ;
            enterprise_template_tv = itemView.findViewById(R.id.enterprise_template_tv) ;
            cb_template_select = itemView.findViewById(R.id.cb_template_select);
            rl_state = itemView.findViewById(R.id.rl_state);
            ll_update = itemView.findViewById(R.id.ll_update);
            tv_del = itemView.findViewById(R.id.tv_del);

            // The cast assumes the cover image's parent in the layout is a RelativeLayout. The
            // same params object is given to rl_state, so the overlay covers exactly the cover
            // area.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)enterprise_template_iv.getLayoutParams() ;
            params.width = mWidth ;
            params.height = mHeight ;
            enterprise_template_iv.setLayoutParams(params);
            rl_state.setLayoutParams(params);

        }
    }

    /**
     * Holder for the trailing more card. onBindViewHolder binds nothing to it and sets no click
     * handling here.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

}
