/*
 * Shows two enterprise material cards in a horizontal RecyclerView that snaps one card at a time.
 * The list starts from EnterpriseResDTO.initCreateDTO() and is handed to
 * MaterialEnterpriseAdapter. ntofifyDataChanged later writes server image URLs into the first two
 * entries and asks the adapter to redraw.
 */
package com.ms.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.ms.app.adapter.MaterialEnterpriseAdapter;
import com.ms.app.dto.EnterpriseArea;
import com.ms.app.dto.EnterpriseResDTO;

import java.util.List;

public class MaterialEnterpriseView extends LinearLayout implements View.OnClickListener, IView {
    private Context mContext;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private MaterialEnterpriseAdapter mAdapter;
    /**
     * Entry 0 receives the enterprise template URL and entry 1 the video poster URL, so this list
     * needs at least two entries.
     */
    private List<EnterpriseResDTO.EnterpriseDTO> preList;

    public MaterialEnterpriseView(Context context) {
        super(context);
        initView(context);
    }

    public MaterialEnterpriseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MaterialEnterpriseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context context){
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_material_enterprise, this, true);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_music_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Both spacing values are converted from dp to pixels, so the gaps scale with screen
        // density.
        EnterpriseItemDecoration fxSpace = new EnterpriseItemDecoration(DensityUtils.dp2px(getContext(), 9), DensityUtils.dp2px(getContext(), 15));
        mRecyclerView.addItemDecoration(fxSpace);
        // The PagerSnapHelper makes a fling settle with one card snapped into place, as a pager
        // does.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        preList = EnterpriseResDTO.initCreateDTO();

        mAdapter = new MaterialEnterpriseAdapter(getContext(), preList);
        mRecyclerView.setAdapter(mAdapter);

    }
    /**
     * Only a non-null, non-empty list replaces a URL, and only its first element is used;
     * otherwise the card keeps its previous URL. For example, templates ["a","b"] with an empty
     * poster list set entry 0 to "a" and leave entry 1 unchanged.
     */
    public void ntofifyDataChanged(EnterpriseArea enterpriseArea){
        EnterpriseResDTO.EnterpriseDTO headDto = preList.get(0);
        EnterpriseResDTO.EnterpriseDTO footDto = preList.get(1);
        if (enterpriseArea.getEnterprise_template() != null && enterpriseArea.getEnterprise_template().size() > 0){
            headDto.setUrl(enterpriseArea.getEnterprise_template().get(0));
        }
        if (enterpriseArea.getVideo_poster() != null && enterpriseArea.getVideo_poster().size() > 0){
            footDto.setUrl(enterpriseArea.getVideo_poster().get(0));
        }
        // The whole data set is refreshed because either of the two positions may have changed.
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public BaseController initController() {
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
