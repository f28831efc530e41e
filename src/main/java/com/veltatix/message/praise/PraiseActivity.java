/*
 * Plain list screen for praise messages: it supplies a PraiseModel that calls back into this
 * activity and a PraiseAdapter for the rows. After the base setup it sets the title to the praise
 * string.
 */
package com.veltatix.message.praise;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.message.praise.model.PraiseModel;
import com.veltatix.message.praise.model.PraiseMsgResp;
import com.veltatix.widget.MSListActivity;

public class PraiseActivity extends MSListActivity<PraiseMsgResp> {
    @Override
    public PraiseModel getModel() {
        PraiseModel model = new PraiseModel();
        model.setCallBackRef(this);
        return model;
    }

    @Override
    public void initData() {
        super.initData();
        getTitleText().setText(R.string.praise);
    }

    @Override
    public MSBaseAdapter getAdapter() {
        return new PraiseAdapter(this);
    }
}
