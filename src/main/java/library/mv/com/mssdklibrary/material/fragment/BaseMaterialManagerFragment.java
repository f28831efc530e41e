/*
 * Abstract contract for material-manager fragments: hooks the host calls to toggle edit mode,
 * query manage-button visibility, reload data and reset selection.
 */
package library.mv.com.mssdklibrary.material.fragment;

import com.veltatix.baselibrary.core.view.BaseFragment;

public abstract class BaseMaterialManagerFragment extends BaseFragment {
    /**
     * 点击管理
     */
    public abstract void clickManager(boolean isEdit);

    /**
     * 显示管理按钮
     */
    public abstract boolean showkManagerBtn();

    /**
     * 重新加载数据
     */
    public abstract void reloadData();
    /**
     * 清除之前选中的状态，取消编辑模式
     */
    public abstract void clearStatus();
}
