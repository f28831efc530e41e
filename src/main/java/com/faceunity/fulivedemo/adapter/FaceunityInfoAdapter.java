/*
 * Concrete face-effect grid built on the download-aware base adapter. Position 0 is a "none" cell,
 * and every other position binds `list.get(position)`, so list entry 0 sits behind the none cell
 * and is never shown. `selectId` marks the highlighted position, with -1 meaning nothing is
 * chosen, in which case the none cell is highlighted. A click updates the selection, calls the
 * callback and posts a `FaceunityEvent` carrying this adapter. Any other instance that receives
 * the event clears its own selection.
 */
package com.faceunity.fulivedemo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.faceunity.fulivedemo.R;
import com.faceunity.fulivedemo.domain.FaceunityInfo;
import com.faceunity.fulivedemo.event.FaceunityEvent;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.DownView.ThemeDownView;

import library.mv.com.mssdklibrary.ui.ThemeSelectView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceunityInfoAdapter extends BaseFaceunityAdapter {
    /**
     * Each cell is a square one fifth of the window width: 1080 pixels give 216 by 216.
     */
    private final LinearLayout.LayoutParams params;
    private Context context;
    private int selectId = -1;
    private ISelectFaceunityPosition selectCallback;

    public FaceunityInfoAdapter(Context ctx) {
        super(ctx);
        this.context = ctx;
        int windowsWidth = MSUtils.getWindowsWidth();
        params = new LinearLayout.LayoutParams(windowsWidth / 5, windowsWidth / 5);
    }

    @Override
    protected void onMSBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FaceunityViewHolder) {
            FaceunityViewHolder mThemeCreateViewHolder = (FaceunityViewHolder) holder;
            // The click handler reads `tags` to know which position it stands for. It is refreshed
            // on every bind because holders are recycled.
            mThemeCreateViewHolder.tags = position;

            final FaceunityInfo mThemeInfo = (FaceunityInfo) list.get(position);
            MSImageLoader.displayRoundImage(mThemeInfo.getCover_url(), mThemeCreateViewHolder.iv_faceunity_icon);
            setDownView(mThemeCreateViewHolder.tdv_faceunity_down, position, mThemeInfo);


            mThemeCreateViewHolder.tsv_faceunity_select.setVisibility(selectId == position ? View.VISIBLE : View.GONE);
        } else if (holder instanceof NoFaceunityViewHolder) {
            NoFaceunityViewHolder mThemeCreateViewHolder = (NoFaceunityViewHolder) holder;
            mThemeCreateViewHolder.iv_faceunity_icon.setImageResource(R.mipmap.shoot_effect_none);

            // The none cell is highlighted both when selected and when nothing is selected.
            mThemeCreateViewHolder.tsv_faceunity_select.setVisibility(selectId == position || selectId == -1 ? View.VISIBLE : View.GONE);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout. Only type 1 gets the holder without a download
        // view.
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_faceunity, parent, false);
                view.setLayoutParams(params);
                return new NoFaceunityViewHolder(view);
            }
            default: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_faceunity, parent, false);
                view.setLayoutParams(params);
                return new FaceunityViewHolder(view);
            }
        }
    }

    public void setSelectCallback(ISelectFaceunityPosition selectCallback) {
        this.selectCallback = selectCallback;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is type 1.
        switch (position) {
            case 0:
                return 1;

            default:
                return 0;
        }
    }

    /**
     * No refresh happens here, so the caller must notify the adapter for the change to show.
     */
    public void setSelectId(int id) {

        this.selectId = id;
    }

    public void setSelect(int position) {
        this.selectId = position;
        notifyDataSetChanged();

    }


    class FaceunityViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_faceunity_icon;
        ThemeDownView tdv_faceunity_down;
        int tags;
        ThemeSelectView tsv_faceunity_select;

        public FaceunityViewHolder(View itemView) {
            super(itemView);
            iv_faceunity_icon = ((ImageView) itemView.findViewById(R.id.iv_faceunity_icon));
            tsv_faceunity_select = ((ThemeSelectView) itemView.findViewById(R.id.tsv_faceunity_select));
            tdv_faceunity_down = ((ThemeDownView) itemView.findViewById(R.id.tdv_faceunity_down));
            iv_faceunity_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    setSelect(tags);
                    // Without a callback, the selection changes but no event is posted.
                    if (selectCallback != null) {
                        FaceunityInfo o = (FaceunityInfo) list.get(tags);
                        selectCallback.selectFaceunity(o);
                        FaceunityEvent faceunityEvent = new FaceunityEvent();
                        // The sender is attached so that receivers can skip their own event.
                        faceunityEvent.setObj(FaceunityInfoAdapter.this);
                        EventBus.getDefault().post(faceunityEvent);

                    }
                }
            });


        }
    }

    class NoFaceunityViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_faceunity_icon;
        ThemeSelectView tsv_faceunity_select;
        int tags;

        public NoFaceunityViewHolder(View itemView) {
            super(itemView);
            iv_faceunity_icon = (ImageView) itemView.findViewById(R.id.iv_faceunity_icon);
            tsv_faceunity_select = ((ThemeSelectView) itemView.findViewById(R.id.tsv_faceunity_select));
            iv_faceunity_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The none cell selects position 0 and reports a null through
                    // `submitFaceunity` rather than `selectFaceunity`.
                    setSelect(0);
                    if (selectCallback != null) {
                        selectCallback.submitFaceunity(null);
                        FaceunityEvent faceunityEvent = new FaceunityEvent();
                        faceunityEvent.setObj(FaceunityInfoAdapter.this);
                        EventBus.getDefault().post(faceunityEvent);

                    }
                }
            });

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FaceunityEvent event) {
        Object obj = event.getObj();
        // Receivers other than the sender reset to -1, which makes their none cell show as
        // selected.
        if (this != obj) {
            selectId = -1;
            notifyDataSetChanged();
        }
    }


}
