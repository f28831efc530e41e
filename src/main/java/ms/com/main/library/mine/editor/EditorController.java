/*
 * Feeds the editor list and the application page. Paging, application info, verification codes and
 * audit status go to EditorModel. Field-of-expertise tags and ID photo uploads go to
 * ModifyUserInfoModel. Callbacks are passed through to the model that will call them, so they must
 * be set before the matching request. The page number lives in EditorModel, and this class only
 * moves it forward or back to 1.
 */
package ms.com.main.library.mine.editor;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.user.FieldTag;
import com.veltatix.user.UserInfo;
import com.veltatix.user.userinfo.IGetUserTagListCallBack;
import com.veltatix.user.userinfo.ModifyUserInfoModel;
import com.veltatix.user.userinfo.progress.ProgressListener;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.mine.editor.dto.EditorSubmitReq;
import ms.com.main.library.mine.editor.dto.UpdateEditorInfoReq;
import ms.com.main.library.mine.editor.interfaces.IGetEditorInfoBack;
import ms.com.main.library.mine.editor.interfaces.IGetEdtorCallBack;
import ms.com.main.library.mine.editor.interfaces.IGetVerficodeBack;
import ms.com.main.library.mine.editor.interfaces.ISetAuditStatusBack;
import ms.com.main.library.mine.editor.interfaces.ISubEditorInfoBack;
import ms.com.main.library.mine.editor.interfaces.IUpdateEditorInfoBack;

/**
 * 剪辑师列表与报名页的控制器：列表、报名信息、验证码与审核状态交给 EditorModel，
 * 擅长领域标签与证件照上传交给 ModifyUserInfoModel。
 */
public class EditorController extends BaseController {
    private EditorModel mModel;
    private ModifyUserInfoModel mUserInfoModel;
    /**
     * 服务端返回的擅长领域分组
     */
    private List<FieldTag> tagsData;

    public EditorController(IView view) {
        super(view);
        mModel = new EditorModel();
        mUserInfoModel = new ModifyUserInfoModel();
    }

    public void setEdtorCallBack(IGetEdtorCallBack callBack) {
        mModel.setEdtorCallBack(callBack);
    }

    public void setmISubEditorInfoBack(ISubEditorInfoBack callBack) {
        mModel.setmISubEditorInfoBack(callBack);
    }

    public void setmIUpdateEditorInfoBack(IUpdateEditorInfoBack callBack) {
        mModel.setmIUpdateEditorInfoBack(callBack);
    }

    public void setmIGetEditorInfoBack(IGetEditorInfoBack callBack) {
        mModel.setmIGetEditorInfoBack(callBack);
    }

    public void setmIGetVerficodeBack(IGetVerficodeBack callBack) {
        mModel.setmIGetVerficodeBack(callBack);
    }

    public void setmISetAuditStatusBack(ISetAuditStatusBack callBack) {
        mModel.setmISetAuditStatusBack(callBack);
    }

    public void setTagListCallBack(IGetUserTagListCallBack callBack) {
        mUserInfoModel.setTagListCallBack(callBack);
    }

    /**
     * 第一页，请求类型 2（刷新）
     */
    public void reFreshEdtors() {
        mModel.setPage(1);
        // Both list calls ask for 20 items; the second argument tells the callback whether to
        // replace the list or add to it.
        mModel.getEdtors(20, 2);
    }

    /**
     * 下一页，请求类型 3（加载更多）
     */
    public void loadMoreEdtors() {
        // The page number is raised before the request. If the request fails, the number stays
        // raised.
        mModel.setPage(mModel.getPage() + 1);
        mModel.getEdtors(20, 3);
    }

    public boolean isLastPage() {
        // Example: on page 3 of 3, 4 > 3 gives true; on page 2 of 3 it gives false. If page_count
        // is still 0, page 1 already counts as the last.
        return mModel.getPage() + 1 > mModel.getPage_count();
    }

    public void getEditorInfo() {
        mModel.getEditorInfo();
    }

    public void submitEditorInfo(EditorSubmitReq req) {
        mModel.submitEditorInfo(req);
    }

    public void upDateEditorInfo(UpdateEditorInfoReq req) {
        mModel.upDateEditorInfo(req);
    }

    public void getVerficode(String phone) {
        // The second argument is always 0 for this page.
        mModel.getVerficode(phone, 0);
    }

    public void setAuditStatus() {
        mModel.setAuditStatus();
    }

    public void getTags() {
        mUserInfoModel.queryUserTagList();
    }

    public void setTagsData(List<FieldTag> tagsData) {
        this.tagsData = tagsData;
    }

    public List<FieldTag> getTagsData() {
        return tagsData;
    }

    /**
     * 已选标签：逗号分隔的 id，如 "3,7,12"
     */
    public void setTagList(String tagIds) {
        // Example: "3, ,7" becomes tags 3 and 7, because blank parts are skipped after trimming. A
        // part that is not an integer throws NumberFormatException, and then the model's list is
        // left unchanged.
        List<FieldTag> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(tagIds)) {
            for (String id : tagIds.split(",")) {
                if (TextUtils.isEmpty(id.trim())) {
                    continue;
                }
                // Each tag carries only its id, with no name or group.
                FieldTag tag = new FieldTag();
                tag.setId(Integer.parseInt(id.trim()));
                tags.add(tag);
            }
        }
        // A null or empty string sets an empty list, which clears any earlier selection.
        mUserInfoModel.setTagList(tags);
    }

    public List<FieldTag> getTagLists() {
        return mUserInfoModel.getTagLists();
    }

    /**
     * 上传证件照，upLoadType 为证件照的面
     */
    public void uploadImage(String path, ModifyUserInfoModel.UploadPhotoCallback callback, int upLoadType,
                            ProgressListener progressListener) {
        // The listener is set before the upload starts, so this upload reports through it.
        mUserInfoModel.setUiProgressRequestListener(progressListener);
        // The current user's id and token are read when the upload is made, not stored here.
        mUserInfoModel.uploadImage(path, UserInfo.getUser().getUserId(), UserInfo.getUser().getUserToken(),
                callback, upLoadType);
    }
}
