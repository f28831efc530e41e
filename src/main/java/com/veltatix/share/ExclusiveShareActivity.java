/*
 * Lets the user enter a company name, introduction, tagline and promotional link for a video, then
 * preview them on a web page or share them to WeChat. A share click first saves the three text
 * fields into history lists, persisted as JSON in shared preferences under
 * KEY_EXCLUSIVE_SHARE_LIST, then creates the share on the server. On success it stores the
 * returned page URL, fetches the cover image from cache or by download, and hands page URL, texts
 * and thumbnail to the WeChat client. The WeChat result comes back through the IShareResult
 * callbacks registered with WXEntryActivity. Both scene and sharePageUrl must be set before
 * shareResult runs, since it reads them after the asynchronous steps.
 */
package com.veltatix.share;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.soltevio.video360.wxapi.WXEntryActivity;
import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.share.model.ExclusiveShareCreateResp;
import com.veltatix.share.model.ExclusiveShareListBean;
import com.veltatix.share.model.ExclusiveShareModel;
import com.veltatix.share.tencent.wechat.NvTencentWechatClient;
import com.veltatix.share.utils.NvShareUtils;
import com.veltatix.share.view.IShareResult;
import com.veltatix.share.view.ShareContants;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.PhoneValidUtil;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.MSWebPageActivity;

import java.io.IOException;
import java.util.ArrayList;

public class ExclusiveShareActivity extends BaseAcivity implements View.OnClickListener, IShareResult, DownLoadFile.IDownLoadListener {

    /**
     * Its right button is relabelled as the preview button in initData and handled in onClick.
     */
    private CommonTopTitle mTopTitle;

    private AutoCompleteTextView mEtCompany;
    private AutoCompleteTextView mEtIntroduceCopy;
    private AutoCompleteTextView mEtTagline;
    private EditText mEtPromotionalLink;
    private Button mBtnShareFriend;
    private Button mBtnShareFriendCircle;
    private ImageView mIvCompanyClear;
    private ImageView mIvIntroduceCopyClear;
    private ImageView mIvTaglineClear;
    private TextView mTvErrorHint;
    /**
     * Tapping this root layout hides the soft keyboard (see onClick).
     */
    private LinearLayout root_view;

    /**
     * Intent extras: videoUserName is the fallback company name, videoDesc the fallback
     * introduction, and videoId goes to the server call and the preview URL.
     */
    private String videoUserName;
    private String videoDesc;
    private String videoId;
    //分享页面网址
    private String sharePageUrl;
    //封面图片
    private String imageUrl;
    //公司名称历史记录
    private ExclusiveShareListBean shareListBean = new ExclusiveShareListBean();
    /**
     * History lists, newest first, capped by filterData; promotionalLinkList holds what is typed
     * in mEtTagline, not mEtPromotionalLink.
     */
    private ArrayList<String> companyList = new ArrayList<>();
    private ArrayList<String> introduceCopyList = new ArrayList<>();
    private ArrayList<String> promotionalLinkList = new ArrayList<>();
    /**
     * Each adapter is handed the new list through repleceAllItem after every save.
     */
    private AutoCompleteAdapter companyListAdapter;
    private AutoCompleteAdapter introduceCopyListAdapter;
    private AutoCompleteAdapter promotionalLinkListAdapter;

    /**
     * Set by the share button just before shareToWx and read later by shareResult, once the server
     * call and image fetch have finished.
     */
    private int scene;
    private NvTencentWechatClient wclient;//微信客户端

    /**
     * Upper bound on entries kept in each history list.
     */
    private static final int maxMatch = 3;
    private boolean isDescEmpty;

    public static final String KEY_EXCLUSIVE_SHARE_LIST = "KEY_EXCLUSIVE_SHARE_LIST";
    //展开公司历史记录列表标志
    private boolean showDropListFlag;
    /**
     * Ends in "?" so preview can append its query parameters directly.
     */
    private String pageUrl = AppConfig.getInstance().getm_meisheappUrl_https() + "/companyShare/preview.html?";

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_exclusive_share;
    }

    @Override
    public void initView() {
        mTopTitle = (CommonTopTitle) findViewById(R.id.activity_title);
        mEtCompany = (AutoCompleteTextView) findViewById(R.id.et_company);
        mEtIntroduceCopy = (AutoCompleteTextView) findViewById(R.id.et_introduce_copy);
        mEtTagline = (AutoCompleteTextView) findViewById(R.id.et_tagline);
        mEtPromotionalLink = (EditText) findViewById(R.id.et_promotional_link);
        mBtnShareFriend = (Button) findViewById(R.id.btn_share_wx_friend);
        mBtnShareFriendCircle = (Button) findViewById(R.id.btn_share_wx_friend_circle);
        mIvCompanyClear = (ImageView) findViewById(R.id.iv_company_clear);
        mIvIntroduceCopyClear = (ImageView) findViewById(R.id.iv_introduce_copy_clear);
        mIvTaglineClear = (ImageView) findViewById(R.id.iv_tagline_clear);
        mBtnShareFriendCircle = (Button) findViewById(R.id.btn_share_wx_friend_circle);
        mTvErrorHint = (TextView) findViewById(R.id.tv_error_hint);
        root_view = (LinearLayout)findViewById(R.id.root_view);
    }

    /**
     * Each time the window regains focus the company history drop-down reopens, until a share or
     * preview click sets showDropListFlag; from then on, returning from WeChat or the preview page
     * leaves it closed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus && !showDropListFlag){
            mEtCompany.showDropDown();
        }
    }

    /**
     * When the isEmptyDesc extra is true, videoDesc is replaced by the page title text so the
     * share never falls back to an empty description.
     */
    @Override
    public void initData() {
        videoUserName = getIntent().getStringExtra("videoUserName");
        videoId = getIntent().getStringExtra("videoId");
        videoDesc = getIntent().getStringExtra("videoDesc");
        imageUrl = getIntent().getStringExtra("shareImageUrl");
        isDescEmpty = getIntent().getBooleanExtra("isEmptyDesc",false);
        if(isDescEmpty){
            videoDesc = "专属分享";
        }
        // Appends the user name to whatever hint the layout already gives.
        mEtCompany.setHint(mEtCompany.getHint() + videoUserName);
        mTopTitle.setTitle("专属分享");
        mTopTitle.getRightButton().setVisibility(View.VISIBLE);
        mTopTitle.getRightButton().setText("预览");

        String companyListString = SharePreferencesUtil.getInstance().getString(KEY_EXCLUSIVE_SHARE_LIST);
        // Only non-empty stored lists replace the initial empty lists, so a missing or empty entry
        // keeps a fresh list that filterData can grow; the adapters are built in both branches.
        if (!TextUtils.isEmpty(companyListString)) {
            shareListBean = JSON.parseObject(companyListString, ExclusiveShareListBean.class);
            if (shareListBean.getCompanyName() != null && !shareListBean.getCompanyName().isEmpty()) {
                companyList = shareListBean.getCompanyName();
            }
            if (shareListBean.getIntroduceCopy() != null && !shareListBean.getIntroduceCopy().isEmpty()) {
                introduceCopyList = shareListBean.getIntroduceCopy();
            }
            if (shareListBean.getPromotionalLink() != null && !shareListBean.getPromotionalLink().isEmpty()) {
                promotionalLinkList = shareListBean.getPromotionalLink();
            }
            companyListAdapter = new AutoCompleteAdapter(this, companyList);
            mEtCompany.setAdapter(companyListAdapter);
            introduceCopyListAdapter = new AutoCompleteAdapter(this, introduceCopyList);
            mEtIntroduceCopy.setAdapter(introduceCopyListAdapter);
            promotionalLinkListAdapter = new AutoCompleteAdapter(this, promotionalLinkList);
            mEtTagline.setAdapter(promotionalLinkListAdapter);
        } else {
            companyListAdapter = new AutoCompleteAdapter(this, companyList);
            mEtCompany.setAdapter(companyListAdapter);
            introduceCopyListAdapter = new AutoCompleteAdapter(this, introduceCopyList);
            mEtIntroduceCopy.setAdapter(introduceCopyListAdapter);
            promotionalLinkListAdapter = new AutoCompleteAdapter(this, promotionalLinkList);
            mEtTagline.setAdapter(promotionalLinkListAdapter);
        }

        //打开默认输入法
        showKeyboard(mEtCompany);
        requestFocus(mEtCompany);
        // Created here because shareToWx and shareResult use it without a null check.
        wclient = new NvTencentWechatClient(ExclusiveShareActivity.this);
    }

    /**
     * One textWatcher serves all three auto-complete fields, and each change recomputes all three
     * clear icons.
     */
    @Override
    public void initListener() {
        mTopTitle.getBackButton().setOnClickListener(this);
        mTopTitle.getRightButton().setOnClickListener(this);
        mBtnShareFriend.setOnClickListener(this);
        mBtnShareFriendCircle.setOnClickListener(this);
        mEtCompany.setOnClickListener(this);
        mEtIntroduceCopy.setOnClickListener(this);
        mEtTagline.setOnClickListener(this);
        mIvCompanyClear.setOnClickListener(this);
        mIvIntroduceCopyClear.setOnClickListener(this);
        mIvTaglineClear.setOnClickListener(this);
        root_view.setOnClickListener(this);
        mEtCompany.addTextChangedListener(textWatcher);
        mEtIntroduceCopy.addTextChangedListener(textWatcher);
        mEtTagline.addTextChangedListener(textWatcher);
        //监听微信分享结果
        WXEntryActivity.setiShareResult(this);

        //获取焦点时弹出历史记录下拉列表，失去焦点时隐藏清除按钮
        mEtCompany.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On gaining focus the clear icon shows only if the trimmed text is non-empty, but
                // the history drop-down opens even for an empty field; losing focus always hides
                // the icon.
                if(b){
                    String companyString = mEtCompany.getText().toString().trim();
                    if(!TextUtils.isEmpty(companyString)){
                        mIvCompanyClear.setVisibility(View.VISIBLE);
                    }
                    mEtCompany.showDropDown();
                }else{
                    mIvCompanyClear.setVisibility(View.GONE);
                }
            }
        });
        // Same focus rule as the company field, for the introduction field.
        mEtIntroduceCopy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    String introduceString = mEtIntroduceCopy.getText().toString().trim();
                    if(!TextUtils.isEmpty(introduceString)){
                        mIvIntroduceCopyClear.setVisibility(View.VISIBLE);
                    }
                    mEtIntroduceCopy.showDropDown();
                }else{
                    mIvIntroduceCopyClear.setVisibility(View.GONE);
                }
            }
        });
        // Same focus rule again, for the tagline field.
        mEtTagline.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    String taglineString = mEtTagline.getText().toString().trim();
                    if(!TextUtils.isEmpty(taglineString)){
                        mIvTaglineClear.setVisibility(View.VISIBLE);
                    }
                    mEtTagline.showDropDown();
                }else{
                    mIvTaglineClear.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Every branch is a separate if, not else-if, so a view is checked against all of them; each
     * id matches only one branch.
     */
    @Override
    public void onClick(View view) {
        if(view == root_view){
            hideKeyboard(view);
        }
        //微信好友
        if (view.getId() == R.id.btn_share_wx_friend) {
            // Saving comes first, so the entered text reaches history even if shareToWx then stops
            // because WeChat is missing or there is no network.
            saveShareData();
            // scene must be set before shareToWx, because shareResult reads it only after the
            // asynchronous server call and download.
            scene = ShareContants.wx_scene;
            shareToWx();
            showDropListFlag = true;
        }

        //朋友圈
        if (view.getId() == R.id.btn_share_wx_friend_circle) {
            saveShareData();
            scene = ShareContants.wxf_scene;
            shareToWx();
            showDropListFlag = true;
        }

        if(view.getId() == R.id.et_company){
            mEtCompany.showDropDown();
        }
        if(view.getId() == R.id.et_introduce_copy){
            mEtIntroduceCopy.showDropDown();
        }
        if(view.getId() == R.id.et_tagline){
            mEtTagline.showDropDown();
        }

        // Clearing the text triggers textWatcher, which hides this clear icon because the field is
        // now empty.
        if(view.getId() == R.id.iv_company_clear){
            mEtCompany.setText("");
        }
        if(view.getId() == R.id.iv_introduce_copy_clear){
            mEtIntroduceCopy.setText("");
        }
        if(view.getId() == R.id.iv_tagline_clear){
            mEtTagline.setText("");
        }

        if (view == mTopTitle.getBackButton()) {
            hideKeyboard(mEtCompany);
            finish();
        }
        // Setting the flag before leaving stops onWindowFocusChanged from reopening the company
        // drop-down on return.
        if (view == mTopTitle.getRightButton()) {
            showDropListFlag = true;
            hideKeyboard(view);
            preview();
        }
    }

    /**
     * For each field, the clear icon is visible only when the trimmed text is non-empty and that
     * field has focus; typing only spaces leaves the trimmed text empty, so the icon stays hidden.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String companyString = mEtCompany.getText().toString().trim();
            String introduceString = mEtIntroduceCopy.getText().toString().trim();
            String taglineString = mEtTagline.getText().toString().trim();
            if(TextUtils.isEmpty(companyString)){
                mIvCompanyClear.setVisibility(View.GONE);
            }else{
                if(mEtCompany.hasFocus()){
                    mIvCompanyClear.setVisibility(View.VISIBLE);
                }else{
                    mIvCompanyClear.setVisibility(View.GONE);
                }
            }

            if(TextUtils.isEmpty(introduceString)){
                mIvIntroduceCopyClear.setVisibility(View.GONE);
            }else{
                if(mEtIntroduceCopy.hasFocus()){
                    mIvIntroduceCopyClear.setVisibility(View.VISIBLE);
                }else{
                    mIvIntroduceCopyClear.setVisibility(View.GONE);
                }
            }

            if(TextUtils.isEmpty(taglineString)){
                mIvTaglineClear.setVisibility(View.GONE);
            }else{
                if(mEtTagline.hasFocus()){
                    mIvTaglineClear.setVisibility(View.VISIBLE);
                }else{
                    mIvTaglineClear.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Returns false and shows the error hint when the link is non-empty and PhoneValidUtil.isUrl
     * rejects it; an empty link returns true.
     */
    private boolean isLinkError() {
        String linkString = mEtPromotionalLink.getText().toString().trim();
        if (!TextUtils.isEmpty(linkString) && !PhoneValidUtil.isUrl(linkString)) {
            mTvErrorHint.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private String linkAddHttp(String s){
        if(!TextUtils.isEmpty(s) && PhoneValidUtil.isDefultUrl(s)){
            return "http://"+s;
        }
        return s;
    }

    /**
     * Only non-empty trimmed fields update their history list, bean and adapter, but the whole
     * bean is written back to shared preferences on every call.
     */
    private void saveShareData() {
        String companyName = mEtCompany.getText().toString().trim();
        String introduceCopy = mEtIntroduceCopy.getText().toString().trim();
        String tagline = mEtTagline.getText().toString().trim();
        String promotionalLink = mEtPromotionalLink.getText().toString().trim();

        if (!TextUtils.isEmpty(companyName)) {
            filterData(companyName, companyList);
            shareListBean.setCompanyName(companyList);
            companyListAdapter.repleceAllItem(companyList);
        }
        if (!TextUtils.isEmpty(introduceCopy)) {
            filterData(introduceCopy, introduceCopyList);
            shareListBean.setIntroduceCopy(introduceCopyList);
            introduceCopyListAdapter.repleceAllItem(introduceCopyList);
        }
        if (!TextUtils.isEmpty(tagline)) {
            filterData(tagline, promotionalLinkList);
            shareListBean.setPromotionalLink(promotionalLinkList);
            promotionalLinkListAdapter.repleceAllItem(promotionalLinkList);
        }
        SharePreferencesUtil.getInstance().putString(KEY_EXCLUSIVE_SHARE_LIST, JSONObject.toJSONString(shareListBean));
    }

    /**
     * Removes the earlier copy of data, drops the last entry if the list is full, then puts data
     * first; a null list is left alone. With ["A","B","C"], adding "D" gives ["D","A","B"], and
     * adding "B" gives ["B","A","C"]. The size test is an equality, so the cap holds only while a
     * list never grows past maxMatch, which holds as long as lists change only through this
     * method.
     */
    private void filterData(String data, ArrayList<String> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(data)) {
                    list.remove(i);
                }
            }
            if (list.size() == maxMatch) {
                list.remove(maxMatch - 1);
            }
            list.add(0, data);
        }
    }


    /**
     * Stops with a toast when WeChat is not installed or there is no network, before any server
     * call.
     */
    private void shareToWx() {
        if (!wclient.IsWXappSupport()) {
            ToastUtil.showToast("请安装微信");
            return;
        }

        if (!NetStateUtil.hasNetWorkConnection(this)) {
            ToastUtils.showShort("请检查您的网络");
            return;
        }

        // An empty trimmed company name or introduction falls back to the intent's user name or
        // description.
        String mCompanyName = TextUtils.isEmpty(mEtCompany.getText().toString().trim())?videoUserName:mEtCompany.getText().toString().trim();
        String mDesc = TextUtils.isEmpty(mEtIntroduceCopy.getText().toString().trim())?videoDesc:mEtIntroduceCopy.getText().toString().trim();
        String content = mEtTagline.getText().toString().trim();
        String link = mEtPromotionalLink.getText().toString().trim();
        String url;

        // An empty link is sent as an empty string; otherwise it may gain the http prefix from
        // linkAddHttp.
        if(TextUtils.isEmpty(link)){
            url = "";
        }else{
            url = linkAddHttp(link);
        }
        // videoId must be a decimal integer string, as Integer.parseInt requires.
        ExclusiveShareModel.createExclusiveShare(Integer.parseInt(videoId), mCompanyName, mDesc, content, url, new IUICallBack<ExclusiveShareCreateResp>() {
            @Override
            public void onSuccessUIThread(ExclusiveShareCreateResp resp, int flag) {
                // Stored before the image fetch because shareResult reads sharePageUrl, whether
                // the image comes from cache or download.
                sharePageUrl = resp.data.getPage_url();
                downLoadImage(imageUrl, ExclusiveShareActivity.this);
            }

            @Override
            public void onFailUIThread(String message, int requestFlag, int failCode) {
                // Only fail code 13 produces a toast; any other failure ends the flow with no
                // message.
                if (failCode == 13) {
                    ToastUtil.showToast("登录失效，请重新登录");
                }
            }
        });

    }

    /**
     * A cached file is shared at once on this call; otherwise the download reports back through
     * this activity's success or fail callback, and both of them end in shareResult.
     */
    private void downLoadImage(String imageUrl, DownLoadFile.IDownLoadListener downloadListener) {
        if (DownLoadFile.getInstance().isHaveFile(imageUrl)) {
            dissmissLoaddingDialog(2);
            shareResult(DownLoadFile.getInstance().getFileDownPath(imageUrl));
        } else {
            DownLoadFile.getInstance().downLoadFile(imageUrl, downloadListener);
        }
    }

    /**
     * Recomputes name and description with the same fallbacks as shareToWx. An empty path or an
     * undecodable file leaves bitmap null and thumbData an empty array; an IOException while
     * building the thumbnail is logged and the share still goes ahead.
     */
    private void shareResult(String filePath) {
        String mCompanyName = TextUtils.isEmpty(mEtCompany.getText().toString().trim())?videoUserName:mEtCompany.getText().toString().trim();
        String mDesc = TextUtils.isEmpty(mEtIntroduceCopy.getText().toString().trim())?videoDesc:mEtIntroduceCopy.getText().toString().trim();
        Bitmap bitmap = null;
        byte[] thumbData = new byte[0];
        try {
            if (!TextUtils.isEmpty(filePath)) {
                bitmap = NvShareUtils.decodeFile(filePath);
                if (bitmap != null) {
                    thumbData = NvTencentWechatClient.bmpToByteArray(bitmap, true, true);
                }
            }
        } catch (IOException iException) {
            iException.printStackTrace();
        }

        wclient.Share(mDesc, mCompanyName, sharePageUrl, scene, thumbData, false, bitmap, filePath);
    }

    /**
     * Builds the preview URL from the current field text without the user name or description
     * fallbacks that sharing uses; with id 12 and only company "abc" filled, the query ends
     * "id=12&enterpriseName=abc&introduceText=&spreadText=&spreadUrl=".
     */
    private void preview() {
        String companyName = mEtCompany.getText().toString().trim();
        if(TextUtils.isEmpty(companyName)){
            companyName = "";
        }
        String introduceCopy = mEtIntroduceCopy.getText().toString().trim();
        if(TextUtils.isEmpty(introduceCopy)){
            introduceCopy = "";
        }
        String tagline = mEtTagline.getText().toString().trim();
        if(TextUtils.isEmpty(tagline)){
            tagline = "";
        }
        String promotionalLink = mEtPromotionalLink.getText().toString().trim();
        if(!TextUtils.isEmpty(promotionalLink)){
            promotionalLink = linkAddHttp(promotionalLink);
        }else {
            promotionalLink = "";
        }
        MSWebPageActivity.actionStart(this,
                pageUrl + "id=" + videoId + "&enterpriseName=" + companyName
                        + "&introduceText=" + introduceCopy
                        + "&spreadText=" + tagline
                        + "&spreadUrl=" + promotionalLink);
    }

    /**
     * WeChat reported a successful share, so the page closes.
     */
    @Override
    public void success() {
        finish();
    }

    @Override
    public void fail() {
        ToastUtil.showToast("分享失败");
    }

    @Override
    public void cancel() {
        ToastUtil.showToast("取消分享");
    }

    /**
     * Gives the view focus, then forces the soft keyboard visible.
     */
    public void showKeyboard(View view) {
        view.setFocusable(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(R.id.et_company, InputMethodManager.SHOW_FORCED);// 显示输入法

    }

    /**
     * Hides the keyboard only while the input method manager reports itself active, using the
     * given view's window token.
     */
    @Override
    public void hideKeyboard(View view) {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void start(int taskId) {

    }

    @Override
    public void stop(int taskId) {

    }

    /**
     * Shares with the freshly downloaded cover file as thumbnail.
     */
    @Override
    public void success(FileInfo fileInfo, int tag) {
        shareResult(fileInfo.getDownFilePath());
    }

    @Override
    public void progress(long totalLength, long currentLength, int taskFlag) {

    }

    /**
     * A failed download still shares, just without a thumbnail, because shareResult treats an
     * empty path as no image.
     */
    @Override
    public void fail(String msg, int taskFlag) {
        shareResult("");
    }

    /**
     * Enabling focus in touch mode lets requestFocus succeed on a touch device, so the company
     * field starts focused.
     */
    private void requestFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
}
