/*
 * Activity that shows a single MessageFragment inside the message_frame container of its layout.
 * initView logs, runs the base setup, and then attaches the fragment.
 */
package ms.com.main.library.mine.mine;

import android.support.v4.app.FragmentTransaction;

import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.message.MessageFragment;

import ms.com.main.library.R;
import ms.refreshlibrary.utils.LogUtils;

public class MessageActivity extends BaseFragmentActivity {
    private MessageFragment mFragment;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_message;
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        initFragment();
    }


    private void initFragment() {
        // After the activity is recreated, the fragment manager already holds the earlier fragment
        // in message_frame. Reusing it here keeps a second copy from being stacked on top.
        if (getSupportFragmentManager().findFragmentById(R.id.message_frame) instanceof MessageFragment) {
            mFragment = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.message_frame);
            return;
        }
        mFragment = new MessageFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.message_frame, mFragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved. In that
        // case the add may be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
