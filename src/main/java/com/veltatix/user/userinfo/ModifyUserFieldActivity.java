/*
 * Builds a tag picker screen in code. onCreate seeds the selection from the cached user's tag list
 * and asks ModifyUserInfoModel for the tag groups. onSuccess draws one title and one
 * FlowLinearLayout of tag views per group, and onClick toggles tags while keeping one to three
 * chosen. Saving joins the chosen ids with commas into one ModifyUserInfoReqNew; when that
 * succeeds, the cached user gets a copy of the selection and the screen finishes with RESULT_OK.
 * The model reports tag lists through IGetUserTagListCallBack and the save through IUICallBack, so
 * both must be registered before the query runs.
 */
package com.veltatix.user.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.user.FieldTag;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.view.FlowLinearLayout;
import com.veltatix.user.view.dto.TagListResp;
import com.veltatix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets an editor choose the fields (from one to three tags) shown on the profile. The tag groups
 * come from the server; the caller reads the new tags from the cached user info when the result
 * is RESULT_OK.
 */
public class ModifyUserFieldActivity extends Activity implements View.OnClickListener,
        IGetUserTagListCallBack, IUICallBack<PublicDataResp> {
    /**
     * Request code passed to startActivityForResult; callers match it when the result comes back.
     */
    public static int Req = 0x10194;

    private LinearLayout groups;
    private TextView tv_save;
    private ModifyUserInfoModel modifyUserInfoModel;
    /**
     * The working selection, compared by id. It starts as a copy of the cached tags and is written
     * back to the cache only after the server accepts the save.
     */
    private final List<FieldTag> selectTags = new ArrayList<>();

    /**
     * The context must be an Activity, since it is cast to one to start this screen for a result.
     */
    public static void startActivity(Context activity) {
        Intent intent = new Intent(activity, ModifyUserFieldActivity.class);
        ((Activity) activity).startActivityForResult(intent, Req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tv_save = new TextView(this);
        tv_save.setText("保存");
        tv_save.setOnClickListener(this);
        root.addView(tv_save);
        ScrollView scrollView = new ScrollView(this);
        groups = new LinearLayout(this);
        groups.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(groups);
        root.addView(scrollView);
        setContentView(root);
        // Copies the cached tags instead of holding the cached list, so toggling here leaves the
        // cache unchanged until a save succeeds.
        List<FieldTag> current = UserInfo.getUser().getUserInfo().getTag_list();
        if (current != null) {
            selectTags.addAll(current);
        }
        modifyUserInfoModel = new ModifyUserInfoModel();
        modifyUserInfoModel.setCallBackRef(this);
        modifyUserInfoModel.setTagListCallBack(this);
        // Runs after both callbacks are set, so the answer has somewhere to go.
        modifyUserInfoModel.queryUserTagList();
    }

    @Override
    public void onSuccess(TagListResp resp, int requestType) {
        if (resp == null || resp.getList() == null) {
            return;
        }
        // Clears earlier groups so that a repeated answer replaces the old views instead of adding
        // to them.
        groups.removeAllViews();
        // 8 dp in pixels; at density 2.0 this is 16 px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (FieldTag group : resp.getList()) {
            TextView name = new TextView(this);
            name.setText(group.getName());
            groups.addView(name);
            FlowLinearLayout flow = new FlowLinearLayout(this);
            if (group.getList() != null) {
                for (FieldTag tag : group.getList()) {
                    TextView item = new TextView(this);
                    item.setPadding(padding, padding, padding, padding);
                    item.setText(tag.getName());
                    // The view keeps its FieldTag so onClick can tell which tag was tapped.
                    item.setTag(tag);
                    // Matched by id, not by object, because the cached tags and the server's tags
                    // are separate objects.
                    item.setSelected(isSelected(tag));
                    item.setOnClickListener(this);
                    flow.addView(item);
                }
            }
            groups.addView(flow);
        }
    }

    @Override
    public void onTagFail(String msg, int requestType, int errorCode) {
        // Falls back to a fixed message when the server sends none.
        ToastUtil.showToast(TextUtils.isEmpty(msg) ? "网络不太好" : msg);
    }

    private boolean isSelected(FieldTag tag) {
        for (FieldTag selected : selectTags) {
            if (selected.getId() == tag.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == tv_save) {
            save();
            return;
        }
        FieldTag tag = (FieldTag) v.getTag();
        // The view's selected state mirrors membership in selectTags, so it decides whether this
        // tap removes the tag or adds it.
        if (v.isSelected()) {
            // Refuses to drop the last tag, so at least one always stays selected.
            if (selectTags.size() <= 1) {
                ToastUtil.showToast("至少选中一项哦");
                return;
            }
            // Walks backwards so that removing an entry doesn't skip the one after it; every entry
            // with this id is removed, duplicates included.
            for (int i = selectTags.size() - 1; i >= 0; i--) {
                if (selectTags.get(i).getId() == tag.getId()) {
                    selectTags.remove(i);
                }
            }
            v.setSelected(false);
        } else {
            // Caps the selection at three; a fourth tap leaves that view unselected.
            if (selectTags.size() >= 3) {
                ToastUtil.showToast("最多选择三项哦");
                return;
            }
            selectTags.add(tag);
            v.setSelected(true);
        }
    }

    private void save() {
        // Taps already keep at least one tag, so this guard matters only when the cached list
        // began empty.
        if (selectTags.isEmpty()) {
            ToastUtil.showToast("至少选中一项哦");
            return;
        }
        // Joins the ids with commas; ids 4, 9 and 12 give "4,9,12".
        StringBuilder ids = new StringBuilder();
        for (FieldTag tag : selectTags) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(tag.getId());
        }
        ModifyUserInfoReqNew req = new ModifyUserInfoReqNew();
        req.setTag_ids(ids.toString());
        // update_field tells the request which of its fields carries the change.
        req.setUpdate_field("tag_ids");
        modifyUserInfoModel.modifyUserInfo(req);
    }

    @Override
    public void onSuccessUIThread(PublicDataResp resp, int reqType) {
        // The cached user gets a fresh list so later toggles can't reach it, and updateUserInfo
        // stores it before the caller sees RESULT_OK.
        UserInfoResp user = UserInfo.getUser().getUserInfo();
        user.setTag_list(new ArrayList<>(selectTags));
        UserInfo.getUser().updateUserInfo(user);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailUIThread(String msg, int reqType, int errorCode) {
        // The selection stays as it was, so the user can save again.
        ToastUtil.showToast("保存失败，请再次保存");
    }
}
