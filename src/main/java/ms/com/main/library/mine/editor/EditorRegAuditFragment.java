/*
 * Fragment for the audit step of editor registration. It tells the user the application is being
 * reviewed. Its confirm button posts an EditorIntroduceCloseEvent on the default EventBus so that
 * subscribers can close the introduction screen, and then it finishes the host activity. The
 * callback passed to the setter is stored here but not called.
 */
package ms.com.main.library.mine.editor;

import android.view.View;
import android.widget.TextView;

import com.veltatix.baselibrary.core.view.BaseFragment;

import ms.com.main.library.R;
import ms.com.main.library.mine.editor.dto.EditorIntroduceCloseEvent;
import ms.com.main.library.mine.editor.interfaces.IEditorRegClickCallBack;

import org.greenrobot.eventbus.EventBus;

public class EditorRegAuditFragment extends BaseFragment  {

    private TextView tv_confirm;

    private IEditorRegClickCallBack mIEditorRegClickCallBack;

    public void setmIEditorRegClickCallBack(IEditorRegClickCallBack mIEditorRegClickCallBack) {
        this.mIEditorRegClickCallBack = mIEditorRegClickCallBack;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_editor_reg_audit;
    }

    @Override
    public void initView() {
        super.initView();
        tv_confirm = (TextView) mRootView.findViewById(R.id.tv_confirm);
    }

    @Override
    public void initListener() {
        super.initListener();
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before finish, so subscribers are told even though this
                // activity is ending. getActivity() is expected to be non-null here, since the
                // click can only arrive while the view is attached.
                EventBus.getDefault().post(new EditorIntroduceCloseEvent());
                getActivity().finish();
            }
        });
    }

}
