/*
 * Single shared holder for the current EditData. getInstance creates the manager lazily with
 * double-checked locking on a volatile field. initData replaces the held project, and clear drops
 * it, so getEditData returns null until initData runs again.
 */
package library.mv.com.mssdklibrary.domain.editdata;

public class EditDataManager {
    private EditData mEditData;
    private volatile static EditDataManager mEditDataManager;
    private EditDataManager() {
    }
    public static EditDataManager getInstance() {
        if (mEditDataManager == null) {
            synchronized (EditDataManager.class) {
                if (mEditDataManager == null) {
                    mEditDataManager = new EditDataManager();
                }
            }
        }
        return mEditDataManager;
    }

    public void initData(EditData editData) {
        this.mEditData = editData;
    }

    public EditData getEditData() {
        return mEditData;
    }

    public void clear() {
        this.mEditData = null;
    }
}
