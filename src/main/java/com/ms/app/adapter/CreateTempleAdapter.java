/*
 * Shows square thumbnails of templates and stickers, and opens the matching screen when one is
 * tapped. show_type picks both the image URL and the click target. For the image, 1 uses the
 * square picture and anything else the square thumbnail. For the click, 1 opens the template
 * preview with the item's parent list, 2 opens the animated sticker screen, and any other value
 * does nothing. Only the cover image is looked up in the holder, and only it receives the click
 * listener.
 */
package com.ms.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;

import java.util.ArrayList;

import library.mv.com.flicker.newtemplate.activity.TemplatePreShowListActivity;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.mssdklibrary.AnimatedstickerActivity;

import ms.refreshlibrary.utils.LogUtils;

public class CreateTempleAdapter extends BaseRecyclerAdapter<NewTemplateDTO> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private View mCreateView;
    private ArrayList mData;
    private static final int Type_Create = 0;

    public CreateTempleAdapter(Context context, View createView) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mCreateView = createView;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new MyHolder(mLayoutInflater.inflate(R.layout.item_new_temp, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int realPosition, final NewTemplateDTO data) {
        if (holder instanceof MyHolder) {
            MyHolder myViewHolder = (MyHolder) holder;
            if (data != null) {
                // The corner radius is 7dp, and the same rounded drawable is used for both
                // fallback images.
                MSImageLoader.displayRoundImageCenter(data.getShow_type() == 1 ? data.getSquare_pic_url() : data.getSquareThumbnailUrl(),
                        myViewHolder.item_template_iv, DensityUtils.dp2px(mContext, 7),
                        R.drawable.item_temple_round_bg, R.drawable.item_temple_round_bg);
                // A new listener is set on every bind, replacing the one from the holder's
                // previous item; it captures this bind's data and realPosition as finals.
                myViewHolder.item_template_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view != null) {
                            NewTemplateDTO templateDTO = data;
                            // Logs the position and the item's string form on every tap, before
                            // the null check.
                            LogUtils.i("onClick==RealPosition==" + realPosition + "==templateDTO==" + templateDTO);
                            if (templateDTO != null) {
                                // 1: 模板, 2: 贴纸
                                switch (templateDTO.getShow_type()) {
                                    case 1:
                                        LogUtils.i("onClick==RealPosition==SHOW_TYPE_TEMPLE");
                                        // Hands over both the clicked template and the parent list
                                        // taken from that same item.
                                        TemplatePreShowListActivity.startTemplatePreShowActivity(mContext, templateDTO, templateDTO.getParentList(), false,1);
                                        break;
                                    case 2:
                                        LogUtils.i("onClick==RealPosition==SHOW_TYPE_STICKY==templateDTO==" + templateDTO);
                                        // Only the id, the name, the second thumbnail URL and the
                                        // description reach the sticker screen, not the item
                                        // itself.
                                        AnimatedstickerActivity.startAnimatedstickerActivityStr(mContext, templateDTO.getId(),
                                                templateDTO.getName(), templateDTO.getThumbnail2Url(), templateDTO.getDesc());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView item_template_iv;
        private TextView item_template_tv;
        private ImageView temp_tag_iv;
        private TextView create_tag_tv;
        private ImageView vip_iv;
        private View text_null_v;

        /**
         * Only item_template_iv is looked up; the other view fields are never assigned here and
         * stay null.
         */
        public MyHolder(View view) {
            super(view);
            item_template_iv = (ImageView) view.findViewById(R.id.item_template_iv);
        }
    }
}
