/*
 * Shows a confirmation dialog for sending a share to several contacts: a horizontal strip of the
 * contacts currently held in ShareToOtherAdapter.selectMap, a rounded preview image, and cancel
 * and send buttons whose click behaviour the caller supplies. Callers set the button listeners and
 * call initContactView after construction. initContactView copies the shared selection map each
 * time it runs, so it must be called again to show later changes.
 */
package com.veltatix.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.follow.list.model.FollowItem;
import com.veltatix.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareToDialog extends Dialog {

    private Context mContext;
    private RecyclerView contact_rv;
    private ImageView content;

    private TextView mLeftButton;
    private TextView mRightButton;
    private ShareContactAdapter mAdapter;

    public ShareToDialog(Context context) {
        this(context, true);
    }

    public ShareToDialog(Context context, boolean cancelable) {
        // The layout is set before init runs, because init looks up every view by id.
        super(context, R.style.public_dialog);
        setContentView(R.layout.view_shareto_dialog);
        // The application context feeds the adapter and the dp conversion, while the activity
        // context passed to init builds the layout manager.
        mContext = context.getApplicationContext();
        init(context);
        setCancelable(cancelable);
    }

    private void init(Context context) {
        // Outside touches never dismiss the dialog; setCancelable below only governs the back key.
        setCanceledOnTouchOutside(false);
        contact_rv = (RecyclerView)findViewById(R.id.contact_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        contact_rv.setLayoutManager(linearLayoutManager);
        content=(ImageView)findViewById(R.id.content);
        mLeftButton = (TextView) findViewById(com.veltatix.baselibrary.R.id.dialog_cancel);
        mRightButton = (TextView) findViewById(com.veltatix.baselibrary.R.id.dialog_ok);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling runs the same listener as tapping cancel. If no left-button listener
                // was set, the click adds nothing beyond the cancel itself.
                mLeftButton.performClick();
            }
        });
    }

    public void initContactView(String imageUrl){
        // The adapter is created on the first call and reused by later calls.
        if(mAdapter==null){
            mAdapter=new ShareContactAdapter(mContext);
            contact_rv.setAdapter(mAdapter);
        }
        List<FollowItem> follows=new ArrayList<>();
        // Contacts appear in the iteration order of the shared map.
        for (Map.Entry<String,FollowItem> entry:  ShareToOtherAdapter.selectMap.entrySet()) {
            FollowItem followItem=entry.getValue();
            follows.add(followItem);
        }
        mAdapter.setData(follows);
        // For example, three selected contacts give "发送(3)", while one or zero give the plain
        // label.
        if(follows.size()>1){
            mRightButton.setText("发送("+follows.size()+")");
        }else {
            mRightButton.setText("发送");
        }
        // The preview uses a 5 dp corner radius, converted to pixels for the current screen
        // density.
        MSImageLoader.displayRoundImage(imageUrl,content, DensityUtils.dp2px(mContext,5),R.drawable.err_ea_round_bg,R.drawable.err_ea_round_bg);
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

}
