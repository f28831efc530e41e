/*
 * Runs the first step of an editor registration form: the user picks one to three field tags from
 * up to three tag groups and fills three video slots, then the result is stored locally and passed
 * on. initData asks EditorController for the tag groups and, when editor_status is nonzero, for
 * previously filled info; it also restores any record already saved through EditorDbHelper. The
 * controller answers through onSuccess and getEdtorInfoSuccess. selectTags, regVideos and resp are
 * the shared state: tag clicks and slot actions change them, and the next-step click or saveData
 * writes them to the database. Videos come back from SelectVideoActivity through onActivityResult.
 */
package ms.com.main.library.mine.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.personal.dto.EditorRegVideo;
import com.veltatix.user.FieldTag;
import com.veltatix.user.userinfo.IGetUserTagListCallBack;
import com.veltatix.user.view.FlowLinearLayout;
import com.veltatix.user.view.dto.TagListResp;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.R;
import ms.com.main.library.mine.editor.db.EditorDbHelper;
import ms.com.main.library.mine.editor.dto.GetEditorInfoResp;
import ms.com.main.library.mine.editor.interfaces.IEditorRegClickCallBack;
import ms.com.main.library.mine.editor.interfaces.IGetEditorInfoBack;

public class EditorRegStepOneFragment extends BaseFragment implements View.OnClickListener, IGetUserTagListCallBack ,IGetEditorInfoBack {

    private EditorController mController;
    public static String IS_ENABLE = "is_enable";

    private FlowLinearLayout flowLinearLayout_1;
    private FlowLinearLayout flowLinearLayout_2;
    private FlowLinearLayout flowLinearLayout_3;

    private LinearLayout field_ll;
    private TextView tv_jl, xc, qt, error_editor_tags, error_editor_works, error_editor_works_1;
    private RelativeLayout video_add_1, video_add_2, video_add_3;
    private ImageView iv_image_del1, iv_image_del2, iv_image_del3, video_thumb1, video_thumb2, video_thumb3;
    private TextView tv_next_step;
    private FrameLayout video_add_fl1, video_add_fl2, video_add_fl3;
    private boolean isError;
    private boolean isEditor;
    /**
     * Nonzero means registration info was filled before, so initData also fetches it from the
     * server.
     */
    private int editor_status;
    /**
     * Cleared for error types 1 and 3, which blocks tag selection; the video slots are not guarded
     * by this flag.
     */
    private boolean isEnable = true;
    private int editor_err_type;
    /**
     * Current tag selection across all three groups; setFieldTagSelect keeps its size between one
     * and three while the user clicks.
     */
    private ArrayList<FieldTag> selectTags = new ArrayList<>();
    /**
     * The video last shown in each slot, kept so the slot's delete icon can remove that exact
     * entry from regVideos.
     */
    private EditorRegVideo regVideo1, regVideo2, regVideo3;

    /**
     * Child tags of groups one, two and three; a tag view's id is its index in the matching list.
     */
    private List<FieldTag> fieldTags, fieldTags1, fieldTags2;
    private IEditorRegClickCallBack mIEditorRegClickCallBack;

    public void setmIEditorRegClickCallBack(IEditorRegClickCallBack mIEditorRegClickCallBack) {
        this.mIEditorRegClickCallBack = mIEditorRegClickCallBack;
    }

    /**
     * The registration record read from or written to EditorDbHelper; null until one exists, which
     * decides insert versus update.
     */
    private GetEditorInfoResp resp;
    /**
     * The chosen videos, shared by the slot display, the delete icons, the next-step check and the
     * saved record.
     */
    private List<EditorRegVideo> regVideos;


    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_editor_reg_step_one;
    }

    @Override
    public void initView() {
        flowLinearLayout_1 = (FlowLinearLayout) mRootView.findViewById(R.id.field_fll_1);
        flowLinearLayout_2 = (FlowLinearLayout) mRootView.findViewById(R.id.field_fll_2);
        flowLinearLayout_3 = (FlowLinearLayout) mRootView.findViewById(R.id.field_fll_3);

        field_ll = (LinearLayout) mRootView.findViewById(R.id.field_ll);
        qt = (TextView) mRootView.findViewById(R.id.qt);
        xc = (TextView) mRootView.findViewById(R.id.xc);
        tv_jl = (TextView) mRootView.findViewById(R.id.tv_jl);
        error_editor_tags = (TextView) mRootView.findViewById(R.id.error_editor_tags);

        video_add_1 = (RelativeLayout) mRootView.findViewById(R.id.video_add_1);
        video_thumb1 = (ImageView) video_add_1.findViewById(R.id.video_thumb);
        video_add_fl1 = (FrameLayout) video_add_1.findViewById(R.id.video_add_fl);
        iv_image_del1 = (ImageView) video_add_1.findViewById(R.id.iv_image_del);

        video_add_2 = (RelativeLayout) mRootView.findViewById(R.id.video_add_2);
        video_thumb2 = (ImageView) video_add_2.findViewById(R.id.video_thumb);
        video_add_fl2 = (FrameLayout) video_add_2.findViewById(R.id.video_add_fl);
        iv_image_del2 = (ImageView) video_add_2.findViewById(R.id.iv_image_del);

        video_add_3 = (RelativeLayout) mRootView.findViewById(R.id.video_add_3);
        video_thumb3 = (ImageView) video_add_3.findViewById(R.id.video_thumb);
        video_add_fl3 = (FrameLayout) video_add_3.findViewById(R.id.video_add_fl);
        iv_image_del3 = (ImageView) video_add_3.findViewById(R.id.iv_image_del);

        tv_next_step = (TextView) mRootView.findViewById(R.id.tv_next_step);
        error_editor_works = (TextView) mRootView.findViewById(R.id.error_editor_works);
        error_editor_works_1 = (TextView) mRootView.findViewById(R.id.error_editor_works_1);
    }

    @Override
    public void initListener() {
        super.initListener();
        tv_next_step.setOnClickListener(this);
        video_add_fl1.setOnClickListener(this);
        video_add_fl2.setOnClickListener(this);
        video_add_fl3.setOnClickListener(this);
        iv_image_del1.setOnClickListener(this);
        iv_image_del2.setOnClickListener(this);
        iv_image_del3.setOnClickListener(this);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        editor_status = bundle.getInt(EditorRegisterActivity.EDITOR_STATUS, 0);
        // Defaults to 1 when absent, so a missing value also disables tag editing.
        editor_err_type = bundle.getInt(EditorRegisterActivity.EDITOR_ERR_TYPE, 1);
        if (editor_err_type == 1 || editor_err_type == 3) {
            isEnable = false;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // mController must already exist here, which relies on initController having run before
        // initData.
        mController.getTags();

        if (editor_status != 0) {
            //拉取已填报名信息
            mController.getEditorInfo();

        }
        if (!isEnable) {
            field_ll.setEnabled(false);
            field_ll.setClickable(false);
            flowLinearLayout_1.setEnabled(false);
            flowLinearLayout_2.setEnabled(false);
            flowLinearLayout_3.setEnabled(false);
            error_editor_works.setVisibility(View.VISIBLE);
        }
        // Type 3 makes the button read as a final submit, and the same type is reported to the
        // click callback.
        if (editor_err_type == 3) {
            tv_next_step.setText("提交");
        }
        // 先取出来数据库里的
        resp = EditorDbHelper.getInstance().selectData();
        if(resp != null){
            regVideos = resp.getAsset_list();
            mController.setTagList(resp.getTag_ids());
            setVideos(regVideos);
        }
    }

    /**
     * A null list leaves the slots untouched; otherwise all three slots are redrawn, so with two
     * videos slot three is cleared to the empty add state.
     */
    private void setVideos(List<EditorRegVideo> videos) {
        if(videos == null){
            return ;
        }
        for (int i = 0; i < 3; i++) {
            setVideoLayout(i, i < videos.size() ? videos.get(i) : null);
        }
    }

    /**
     * Indexes other than 0 to 2 are ignored, so only three slots exist.
     */
    private void setVideoLayout(int index, EditorRegVideo video) {
        switch (index) {
            case 0:
                regVideo1 = video;
                setVideo(video, video_add_1);
                break;
            case 1:
                regVideo2 = video;
                setVideo(video, video_add_2);
                break;
            case 2:
                regVideo3 = video;
                setVideo(video, video_add_3);
                break;
        }
    }

    /**
     * Looks up the child views inside the given slot, so one method serves all three slots.
     */
    private void setVideo(EditorRegVideo video, RelativeLayout videoLayout_1) {
        ImageView video_thumb = videoLayout_1.findViewById(R.id.video_thumb);
        FrameLayout video_add_fl = videoLayout_1.findViewById(R.id.video_add_fl);
        ImageView iv_image_del = videoLayout_1.findViewById(R.id.iv_image_del);
        String photo = video == null ? null : video.getThumbnail_file_url();
        // 如果视频封面为空则显示空
        if(TextUtils.isEmpty(photo)){
            video_add_fl.setVisibility(View.VISIBLE);
            video_thumb.setVisibility(View.GONE);
            iv_image_del.setVisibility(View.INVISIBLE);
        }else{
            video_add_fl.setVisibility(View.GONE);
            video_thumb.setVisibility(View.VISIBLE);
            iv_image_del.setVisibility(View.VISIBLE);
            BaseFragmentActivity context = (BaseFragmentActivity) getActivity();
            // 载入视频封面
            if (context != null && context.isValid() && !context.isDestroyed() && !context.isFinishing()) {
                MSImageLoader.displayRoundImageCenter(photo, video_thumb, DensityUtils.dp2px(context, 4.0F), R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);
            }
        }
    }

    @Override
    public BaseController initController() {
        // The controller reports tag and editor-info results back to this fragment through the two
        // callbacks set here.
        mController = new EditorController(this);
        mController.setTagListCallBack(this);
        mController.setmIGetEditorInfoBack(this);
        return mController;
    }


    @Override
    public void onClick(View view) {
        if (view == tv_next_step) {
            // Both checks run before returning, so a missing tag and too few videos can show their
            // errors together.
            isError = false;
            if (selectTags.size() <= 0) {
                error_editor_tags.setVisibility(View.VISIBLE);
                isError = true;
            }
            // The step needs at least three chosen videos; deleting from a slot lowers the count
            // and blocks this step again.
            if (regVideos == null || regVideos.size() < 3) {
                error_editor_works_1.setVisibility(View.VISIBLE);
                isError = true;
            }
            if (isError) {
                return;
            }
            // An existing record is updated in place; otherwise a new one is built and inserted,
            // and it becomes resp so later saves update it.
            if(resp != null){
                setdata();
                EditorDbHelper.getInstance().updateEditor(resp);
            }else{
                GetEditorInfoResp infoResp = new GetEditorInfoResp();
                ArrayList arrayList = new ArrayList<Integer>();
                for (int i = 0; i <  selectTags.size(); i++) {
                    arrayList.add(selectTags.get(i).getId());
                }
                // Strips the first and last characters of the serialized list, e.g. a JSON array
                // [3,7] is stored as 3,7.
                infoResp.setTag_ids(MSJsonUtils.toJson(arrayList).substring(1,MSJsonUtils.toJson(arrayList).length()-1));
                infoResp.setAsset_list(regVideos);
                resp = infoResp;

                EditorDbHelper.getInstance().inserts(infoResp);
            }
            if (mIEditorRegClickCallBack != null) {
                mIEditorRegClickCallBack.stepOneNextClick(resp, editor_err_type == 3);
            }
        } else if (view.getParent() == flowLinearLayout_1 && flowLinearLayout_1.findViewById(view.getId()) != null) {
            //第一组按钮
            if (!isEnable)
                return;
            error_editor_tags.setVisibility(View.INVISIBLE);
            setFieldTagSelect(view, flowLinearLayout_1, fieldTags);

        } else if (view.getParent() == flowLinearLayout_2 && flowLinearLayout_2.findViewById(view.getId()) != null) {
            //第二组按钮
            if (!isEnable)
                return;
            error_editor_tags.setVisibility(View.INVISIBLE);
            setFieldTagSelect(view, flowLinearLayout_2, fieldTags1);

        } else if (view.getParent() == flowLinearLayout_3 && flowLinearLayout_3.findViewById(view.getId()) != null) {
            //其它按钮
            if (!isEnable)
                return;
            error_editor_tags.setVisibility(View.INVISIBLE);
            setFieldTagSelect(view, flowLinearLayout_3, fieldTags2);

        } else if (view == video_add_fl1 || view == video_add_fl2 || view == video_add_fl3) {
            error_editor_works.setVisibility(View.INVISIBLE);
            error_editor_works_1.setVisibility(View.INVISIBLE);
            //跳转视频列表页面
            SelectVideoActivity.startActivity(getActivity(),regVideos);

        } else if (view == iv_image_del1) {
            //删除第一个视频
            error_editor_works.setVisibility(View.INVISIBLE);
            error_editor_works_1.setVisibility(View.INVISIBLE);
            video_add_fl1.setVisibility(View.VISIBLE);
            iv_image_del1.setVisibility(View.INVISIBLE);
            MSImageLoader.displayRoundImageCenter("", video_thumb1, DensityUtils.dp2px(getActivity(), 4.0F), R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);
            // Only the list entry is removed; the slot itself is reset by hand above rather than
            // through setVideos.
            regVideos.remove(regVideo1);
        } else if (view == iv_image_del2) {
            //删除第二个视频
            error_editor_works.setVisibility(View.INVISIBLE);
            error_editor_works_1.setVisibility(View.INVISIBLE);
            video_add_fl2.setVisibility(View.VISIBLE);
            iv_image_del2.setVisibility(View.INVISIBLE);
            MSImageLoader.displayRoundImageCenter("", video_thumb2, DensityUtils.dp2px(getActivity(), 4.0F), R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);
            regVideos.remove(regVideo2);
        } else if (view == iv_image_del3) {
            //删除第三个视频
            error_editor_works.setVisibility(View.INVISIBLE);
            error_editor_works_1.setVisibility(View.INVISIBLE);
            video_add_fl3.setVisibility(View.VISIBLE);
            iv_image_del3.setVisibility(View.INVISIBLE);
            MSImageLoader.displayRoundImageCenter("", video_thumb3, DensityUtils.dp2px(getActivity(), 4.0F), R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);
            regVideos.remove(regVideo3);
        }
    }

    /**
     * Copies the selected tag ids and the current videos into resp, which must be non-null.
     */
    private void setdata() {
        // 擅长领域
        ArrayList arrayList = new ArrayList<Integer>();
        for (int i = 0; i <  selectTags.size(); i++) {
            arrayList.add(selectTags.get(i).getId());
        }
        resp.setTag_ids(MSJsonUtils.toJson(arrayList).substring(1,MSJsonUtils.toJson(arrayList).length()-1));
        resp.setAsset_list(regVideos);
    }
    /**
     * 选择标签
     * @param v
     * @param flowLinearLayout
     * @param fieldTags
     */
    private void setFieldTagSelect(View v,FlowLinearLayout flowLinearLayout,List<FieldTag> fieldTags){
        if(fieldTags == null){
            return;
        }
        // The view id was set to the tag's index in setTags, so it picks the tag in this group's
        // list.
        FieldTag fieldTag = fieldTags.get(v.getId());
        if (v.isSelected()) {
            // Deselecting is refused when it would leave no tag, e.g. with one tag selected a
            // click on it only shows a toast.
            if (selectTags.size() <= 1) {
                ToastUtils.showShort("至少选中一项擅长领域");
                return;
            }
            selectTags.remove(fieldTag);
        } else {
            // Selecting is refused once three tags are chosen in total across all groups.
            if (selectTags.size() >= 3) {
                ToastUtils.showShort("最多选择三项擅长领域");
                return;
            }
            selectTags.add(fieldTag);
        }
        // Toggled only after the list change succeeds, so the view state and selectTags stay in
        // step.
        v.setSelected(!v.isSelected());
    }
    @Override
    public void onTagFail(String msg, int errCode, int errType) {

    }

    @Override
    public void onSuccess(TagListResp resp, int msgTag) {
        // With no tag data the whole tag area is hidden and the selection is left as it was.
        if (resp == null || resp.getList() == null) {
            field_ll.setVisibility(View.GONE);
            return;
        }
        field_ll.setVisibility(View.VISIBLE);
        // Cleared first because setTags adds every preselected tag again while rebuilding the
        // groups.
        selectTags.clear();
        for (int i = 0; i < resp.getList().size(); i++) {
            setTagLayout(i, resp.getList().get(i));
            // Hands the full group list to the controller so getEdtorInfoSuccess can rebuild the
            // groups later from getTagsData.
            mController.setTagsData(resp.getList());
        }
    }

    /**
     * Only groups 0 to 2 are shown; each fills its title, its child list field and its flow
     * layout.
     */
    private void setTagLayout(int index, FieldTag tagList1) {
        switch (index) {
            case 0:
                fieldTags = tagList1.getList();
                tv_jl.setText(tagList1.getName());
                setTags(flowLinearLayout_1, fieldTags);
                break;
            case 1:
                xc.setText(tagList1.getName());
                fieldTags1 = tagList1.getList();
                setTags(flowLinearLayout_2, fieldTags1);
                break;
            case 2:
                qt.setText(tagList1.getName());
                fieldTags2 = tagList1.getList();
                setTags(flowLinearLayout_3, fieldTags2);
                break;
        }
    }

    public void setTags(FlowLinearLayout fll,List<FieldTag> fieldTags) {
        if (fieldTags == null || fll == null || getActivity() == null) {
            return;
        }
        // Earlier tag views are removed, so calling this again rebuilds the group instead of
        // appending to it.
        fll.removeAllViews();
        for (int i = 0; i < fieldTags.size(); i++) {
            FieldTag fieldTag = fieldTags.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(com.soltevio.videoold360.R.layout.view_edtor_field_v, null);
            TextView textView = (TextView) view.findViewById(com.soltevio.videoold360.R.id.tag_label_item);
            textView.setText(fieldTag.getName());
            // The position becomes the view id, which onClick and setFieldTagSelect use to find
            // the tag again.
            view.setId(i);
             List<FieldTag> list = mController.getTagLists();
            // 如果是填过的就显示已选中
            if(list != null){
                for (int j = 0; j < list.size(); j++) {
                    // Tags whose id is in the controller's saved list start selected and go into
                    // selectTags.
                    if(fieldTag.getId() == list.get(j).getId()){
                        view.setSelected(true);
                        fll.setSelectId(i);
                        selectTags.add(fieldTag);
                    }
                }
            }
            // Clicks on tag views go to onClick, which sends them to setFieldTagSelect for their
            // group.
            view.setOnClickListener(this);
            fll.addView(view);
        }
        // Measures the layout with unspecified size limits right after adding the tag views.
        fll.measure(0,0);
    }


    @Override
    public void getEdtorInfoSuccess(GetEditorInfoResp infoResp) {
        // A null reply leaves the local record and screen unchanged.
        if (infoResp == null)
            return;
        resp = infoResp;
        // Server data replaces the local record, then the saved tag ids go to the controller
        // before the groups are rebuilt.
        EditorDbHelper.getInstance().updateEditor(resp);
        mController.setTagList(resp.getTag_ids());
        regVideos = resp.getAsset_list();
        setVideos(regVideos);

        List<FieldTag> list = mController.getTagsData();
        // If the tag groups have not arrived yet, only the videos are shown here.
        if(list == null){
            return ;
        }
        // Cleared because setTagLayout rebuilds every group and adds the preselected tags again.
        selectTags.clear();
        for (int i = 0; i < list.size(); i++) {
            setTagLayout(i,list.get(i));
        }
    }

    @Override
    public void getEdtorInfoFail(String msg, int errCode, int errType) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result from the video picker is handled; an empty string keeps the current
        // videos.
        if (resultCode == Activity.RESULT_OK && requestCode == SelectVideoActivity.REQCODE) {
            Bundle bundle = data.getExtras();
            String videoString = bundle.getString(SelectVideoActivity.REGVIDEOS);
            if (TextUtils.isEmpty(videoString)) {
                return;
            }
            // 取出来已选中的视频,并显示视频布局
            regVideos = MSJsonUtils.getArrayData(videoString,EditorRegVideo.class);
            setVideos(regVideos);

        }

    }

    /**
     * Stores the current tags and videos without the next-step checks; the database is read first
     * so an existing record is updated, not inserted twice.
     */
    public void saveData() {
        // 先取出来数据库里的
        resp = EditorDbHelper.getInstance().selectData();
        if(resp != null){
            setdata();
            EditorDbHelper.getInstance().updateEditor(resp);
        }
        else{
            resp = new GetEditorInfoResp();
            List<Integer> ls = new ArrayList<>();
            for (int i = 0; i < selectTags.size(); i++) {
                FieldTag fieldTag = selectTags.get(i);
                ls.add(fieldTag.getId());
            }
            resp.setAsset_list(regVideos);
            // Same id format as the next-step path: the serialized list with its first and last
            // characters removed.
            resp.setTag_ids(MSJsonUtils.toJson(ls).substring(1,MSJsonUtils.toJson(ls).length()-1));
            EditorDbHelper.getInstance().inserts(resp);
        }
    }
}
