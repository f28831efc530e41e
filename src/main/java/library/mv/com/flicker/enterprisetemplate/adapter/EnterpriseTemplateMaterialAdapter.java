/*
 * Lists the materials of an enterprise template as thumbnails. Type 3 items show an add icon;
 * other items show a frame image, type 2 items also show a one-based position number, and a
 * selection marker follows isSelected. A thumbnail comes from the DTO's cached bitmap, or else is
 * grabbed from the middle of the matching NvsVideoClip in the caller-supplied media-to-clip map,
 * using the streaming context and timeline held by PostersMaterilControl, and is then cached on
 * the DTO. Taps on a card go to the ITemplateMaterialClick listener with the view, position and
 * DTO.
 */
package library.mv.com.flicker.enterprisetemplate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsVideoClip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.enterprisetemplate.dto.TemplateMaterialDTO;
import library.mv.com.flicker.enterprisetemplate.interfaces.ITemplateMaterialClick;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

/**
 * 企业模板的素材适配器。
 */
public class EnterpriseTemplateMaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ITemplateMaterialClick itemClick ;

    private PostersMaterilControl mPostersMaterilControl;

    private Context mContext ;

    private LayoutInflater mLayoutInflater ;

    /**
     * Held by reference from the caller, not copied. Lookups rely on MSMediaInfo equality, so a
     * media info with no entry yields no grabbed frame.
     */
    private Map<MSMediaInfo, NvsVideoClip> clipHashMap;

    private NvsRational mNvsRational;

    private Bitmap defaultImage;
    private List<TemplateMaterialDTO> list ;

    private Handler tHandler;

    public EnterpriseTemplateMaterialAdapter(Context context, PostersMaterilControl PostersMaterilControl,Map<MSMediaInfo, NvsVideoClip> timeLineMediaInfoListHashMap){
        mContext = context ;
        mLayoutInflater = LayoutInflater.from(context);
        mPostersMaterilControl = PostersMaterilControl;
        clipHashMap = timeLineMediaInfoListHashMap;
        // The 1/1 rational passed to every timeline frame grab.
        mNvsRational = new NvsRational(1, 1);
        list = new ArrayList<TemplateMaterialDTO>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalHolder(mLayoutInflater.inflate(R.layout.adapter_enterprisetemplate_matrial_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof NormalHolder){
            NormalHolder normalHolder = (NormalHolder) holder;
            TemplateMaterialDTO dto = list.get(position);
            // Stores the bound DTO as the image view's tag so it can be read back from the view.
            normalHolder.matrial_iv.setTag(dto);
            // 如果是添加item
            if(dto.getType() == 3){
                normalHolder.matrial_iv.setVisibility(View.GONE);
                normalHolder.add_iv.setVisibility(View.VISIBLE);
                normalHolder.position_tv.setVisibility(View.GONE);
                normalHolder.selected_v.setVisibility(View.GONE);
            }else {
                normalHolder.add_iv.setVisibility(View.GONE);
                normalHolder.matrial_iv.setVisibility(View.VISIBLE);
                if(dto.getType() == 2){
                    normalHolder.position_tv.setVisibility(View.VISIBLE);
                    // getPositon is zero-based, so position 0 is shown as 1.
                    normalHolder.position_tv.setText((dto.getPositon()+1) + "");
                }else {
                    normalHolder.position_tv.setVisibility(View.GONE);
                }
                if(dto.isSelected()){
                    normalHolder.selected_v.setVisibility(View.VISIBLE);
                }else {
                    normalHolder.selected_v.setVisibility(View.GONE);
                }

                Bitmap bitmap = getTimeLineBitmap(dto);
                if (bitmap != null) {
                    normalHolder.matrial_iv.setImageBitmap(bitmap);
                } else {
                    // Without a frame the default image is shown. If setDefaultImage was
                    // never called, this sets a null bitmap.
                    normalHolder.matrial_iv.setImageBitmap(defaultImage);
                }
            }
            // The listener is replaced on each bind and captures this bind's position and dto.
            // Nothing happens when no listener has been set.
            normalHolder.material_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClick != null){
                        itemClick.onTemplateMaterialClick(v, position,dto);
                    }
                }
            });
        }
    }

    private Bitmap getTimeLineBitmap(TemplateMaterialDTO dto) {
        // A cached bitmap skips the grab, so each material is grabbed only once. If the grab
        // returns null, null is cached and the next bind tries again.
        Bitmap bitmap = dto.getBitmap();
        if(bitmap!=null){
            return bitmap;
        }
        // Any exception from the lookup or the grab is swallowed. The method then returns whatever
        // bitmap was obtained, null if the grab did not complete, and the caller falls back to
        // defaultImage.
        try {
            MSMediaInfo msMediaInfo = dto.getMediaInfo();
            NvsVideoClip clip = clipHashMap.get(msMediaInfo);
            if(clip != null) {
                // 取片段中间帧作为缩略图
                long inPoint = clip.getInPoint();
                long outPoint = clip.getOutPoint();
                // Midpoint of the clip on the timeline. Example: in 2000000 and out 6000000 give
                // 2000000 + 4000000/2 = 4000000.
                long thisFrame = inPoint + (outPoint - inPoint) / 2;
                bitmap =  mPostersMaterilControl.getM_streamingContext().grabImageFromTimeline(mPostersMaterilControl.getM_timeline(), thisFrame,mNvsRational);
                dto.setBitmap(bitmap);
            }
        }catch (Exception e){

        }
        return bitmap;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Null is ignored. Otherwise the contents are replaced by a copy of the given elements and the
     * whole list is rebound.
     */
    public void setList(List<TemplateMaterialDTO> data){
        if(data!=null){
            list.clear();
            list.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setOnTemplateMaterialClick(ITemplateMaterialClick click){
        itemClick = click ;
    }

    /**
     * Fallback frame for items whose thumbnail cannot be obtained. It only reaches rows bound
     * after this call, since no refresh is triggered here.
     */
    public void setDefaultImage(Bitmap map){
        defaultImage = map ;
    }


    public void onDestory(){

    }


    /**
     * Holder for every row; the add icon and the frame image share the card and are toggled by
     * item type.
     */
    public class NormalHolder extends RecyclerView.ViewHolder {
        TextView position_tv ;
        ImageView add_iv ;
        ImageView matrial_iv ;
        RelativeLayout material_rl ;
        View itemView ;
        View selected_v ;
        public NormalHolder(View itemView) {
            super(itemView);
            this.itemView = itemView ;
            position_tv = itemView.findViewById(R.id.position_tv) ;
            add_iv = itemView.findViewById(R.id.add_iv) ;
            matrial_iv = itemView.findViewById(R.id.matrial_iv) ;
            material_rl = itemView.findViewById(R.id.material_rl) ;
            selected_v = itemView.findViewById(R.id.selected_v);
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

}
