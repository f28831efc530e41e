/*
 * Base RecyclerView adapter that shows a list of ThemeInfo materials and binds each item's
 * download button to a download. Subclasses bind rows through onMSBindViewHolder and call
 * setDownView for each row. setDownView first checks whether the material is built in or already
 * recorded in the database. It then installs a click handler that opens, pauses, gates (network,
 * login, membership, mobile-data confirmation) or starts a download. downLoad registers one
 * DownLoadListener per material id in map; the listener checks MD5s, chains the optional license
 * file download, stores the result in the database and posts a ThemeInfoDownState event. ThemeInfo
 * and IDownView share the state codes 0 (idle, paused or failed), 3 (downloading) and 2
 * (downloaded).
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.Md5Util;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.ui.Interface.IDownView;
import com.veltatix.user.UserInfo;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.Interface.IClickThemeInfo;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;
import library.mv.com.mssdklibrary.theme.ThemeInfoDownState;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;
import library.mv.com.statistical.StatisticalUtils;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseMaterialAdapter<M extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String materilPath;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = TYPE_HEADER + 1;
    public static final int TYPE_FOOTER = TYPE_HEADER + 12;
    /**
     * Backing data, without header or footer; it is public so the listener can read it directly
     * when it maps a finished download back to its row.
     */
    public List<ThemeInfo> list;
    private CommonDialogNew commonDialog;
    private CommonDialogNew commonDialogMember;
    private CommonDialogNew commonDialogMemberMaterial;
    private DownLoadListener downLoadListener;
    private Context context;
    /**
     * Maps a material id to the listener of its latest download. setDownView reuses that
     * listener's DownLoadState so a rebound row pauses the same in-flight download, and the
     * listener looks itself up here to chain the license file download.
     */
    Map<String, DownLoadListener> map = new HashMap<>();
    private RecyclerView.Adapter childAdapter;
    public View mHeaderView;
    public View mFooterView;

    private IClickThemeInfo mIClickThemeInfo;

    public List<ThemeInfo> getList() {
        return list;
    }

    public void setmIClickThemeInfo(IClickThemeInfo mIClickThemeInfo) {
        this.mIClickThemeInfo = mIClickThemeInfo;
    }

    /**
     * Starts with an empty list and an empty listener map; context is only assigned while
     * materilPath is null.
     */
    public BaseMaterialAdapter(Context mcontext) {
        if (materilPath == null) {
            this.context = mcontext;
        }
        list = new ArrayList<>();
        map.clear();
    }

    public List<ThemeInfo> getThemeList() {
        return list;
    }

    /**
     * 设置数据
     *
     * @param mList
     */
    public void setData(List<ThemeInfo> mList) {
        // Replaces the contents in place rather than swapping the reference, so callers holding
        // getList() see the new data; a null argument just empties the list.
        list.clear();
        if (mList != null) {
            list.addAll(mList);
        }
        notifyDataSetChanged();
    }

    //加载更多
    public void addData(List<ThemeInfo> mList) {
        // Appends a page of items; null appends nothing but still triggers a full refresh.
        if (mList != null) {
            list.addAll(mList);
        }
        notifyDataSetChanged();

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so subclasses bind through onMSBindViewHolder; the cast to M is unchecked, so
        // every holder created must be of the subclass's holder type.
        onMSBindViewHolder((M) holder, position);

    }

    /**
     * 购买会员
     */
    private void buyMember() {
        // Built once on first use and then reused, tied to whichever activity was running when it
        // was created.
        if (commonDialogMember == null) {
            commonDialogMember = new CommonDialogNew(PublicActivityLifeCycleCallback.isRunningActivity(),
                    "您不是企业会员，当前素材不能使用，请前去开通", "开通企业会员", true);
            commonDialogMember.setLeftMsg("取消");
            commonDialogMember.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialogMember.dismiss();
                }
            });
            commonDialogMember.setRightMsg("开通");
            commonDialogMember.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoMemberUtils.startEpVipActivity(PublicActivityLifeCycleCallback.isRunningActivity(), GoMemberUtils.BaseMaterialAdapter);
                    commonDialogMember.dismiss();
                }
            });
        }
        commonDialogMember.show();

    }

    /**
     * 购买会员素材
     */
    private void buyMemberMaterial() {
        // Created lazily once and reused, like the company-member dialog, but its button opens the
        // regular membership page instead.
        if (commonDialogMemberMaterial == null) {
            commonDialogMemberMaterial = new CommonDialogNew(PublicActivityLifeCycleCallback.isRunningActivity(),
                    "该素材为会员专属，开通会员后即可免费使用全部会员素材，立即开通会员", "温馨提示", true);
            commonDialogMemberMaterial.setLeftMsg("取消");
            commonDialogMemberMaterial.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialogMemberMaterial.dismiss();
                }
            });
            commonDialogMemberMaterial.setRightMsg("去开通");
            commonDialogMemberMaterial.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoMemberUtils.startVipActivity(PublicActivityLifeCycleCallback.isRunningActivity(), GoMemberUtils.Material_Font_List);
                    commonDialogMemberMaterial.dismiss();
                }
            });
        }
        commonDialogMemberMaterial.show();

    }

    private void confirmDownLoad(final DownLoadState downLoadState, final IDownView mDownView, final ThemeInfo mThemeInfo, final int position) {
        // Built anew on every call, unlike the membership dialogs, because the right button
        // captures this item's download arguments; the message shows the package size formatted by
        // MSUtils.
        commonDialog = new CommonDialogNew(PublicActivityLifeCycleCallback.isRunningActivity(),
                "下载需要耗费" + MSUtils.getFileSize(mThemeInfo.getPackageSize()) + "流量，建议在WIFI环境下载哦~", "确认下载", true);
        commonDialog.setLeftMsg("取消");
        commonDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setRightMsg("继续下载");
        commonDialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                // Dismiss first, then start the same download a Wi-Fi click would have started.
                downLoad(downLoadState, mDownView, mThemeInfo, position);

            }
        });
        commonDialog.show();

    }

    /**
     * @param mDownView             控件（设置回调等）
     * @param position              点击图片的这个位置（防止Item被回收而清空）
     * @param mThemeInfo            用于存储在数据库中，之后判断是否已经下载（之存储在本地）和文件路径和license文件路径的存储
     */
    protected void setDownView(final IDownView mDownView, final int position, final ThemeInfo mThemeInfo) {
        // Built-in materials take priority over everything else: they are marked downloaded (state
        // 2) and get no tag or click listener here.
        String localPath = MSLocalMaterilManager.getInstance().getLocalPath(mThemeInfo.getId());
        if (!TextUtils.isEmpty(localPath)) {
            mThemeInfo.setFilePath(localPath);//给FilePath进行赋值
            String licenseFileUrl = MSLocalMaterilManager.getInstance().getLicenseFileUrl(mThemeInfo.getId());//给license文件赋值
            mThemeInfo.setLicenseFilePath(licenseFileUrl);
            mThemeInfo.setCategory(MSLocalMaterilManager.getInstance().getCategory(mThemeInfo.getId()));
            mThemeInfo.setSupportedAspectRatio(MSLocalMaterilManager.getInstance().getSupportedAspectRatio(mThemeInfo.getId()));
            mThemeInfo.setHave(true);
            mThemeInfo.setLocal(true);//是本地的内置的素材
            mDownView.setState(2);//成功下载状态
            mThemeInfo.setState(2);//成功下载状态
            return;//是内置的
        }
        Boolean have = mThemeInfo.getHave();
        // The tag records the bound position; listener callbacks compare it with their own
        // position so a recycled view now showing another item is not updated.
        mDownView.setTag(position);//设置标示
        // have is null until a download has succeeded for this item, so the database is consulted
        // on each bind until then.
        if (have == null) {
            //首次检测本地是否有资源
            ThemeInfo dbThemeInfo = DBMaterialFileHelper.getInstance().isHaveMaterialByID(mThemeInfo.getId());
            if (mThemeInfo.isRmtMaterial()) {
                // Materials flagged isRmtMaterial use the user-scoped lookup, which replaces the
                // id-only result.
                dbThemeInfo = DBMaterialFileHelper.getInstance().isHaveMaterialByIDAndUser(mThemeInfo.getId());
            }
            if (dbThemeInfo != null) {
                mThemeInfo.setFilePath(dbThemeInfo.getFilePath());//给FilePath进行赋值
                mThemeInfo.setLicenseFilePath(dbThemeInfo.getLicenseFilePath());//给license文件赋值
                mThemeInfo.setCategory(mThemeInfo.getCategory());
                mThemeInfo.setSupportedAspectRatio(mThemeInfo.getSupportedAspectRatio());
                // Only the local have is set here, not the item's own flag, so the next bind
                // repeats this database lookup.
                have = true;
            }
        }


        // A found record forces state 2; otherwise the item's own state is kept, for example 3 if
        // its download is still running while the row is rebound.
        mDownView.setState(have != null && have ? 2 : mThemeInfo.getState());
        mThemeInfo.setState(have != null && have ? 2 : mThemeInfo.getState());

        // Reusing the DownLoadState of the listener already registered for this id keeps pause
        // requests pointing at the running download; a fresh state is used otherwise.
        final DownLoadState downLoadState = map.get(mThemeInfo.getId()) != null ? map.get(mThemeInfo.getId()).downLoadState : new DownLoadState();

        mDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtils.i("onClick==mDownView.getState()==" + mDownView.getState());
                // Already downloaded: the click selects the material through the callback instead
                // of downloading.
                if (mDownView.getState() == 2) {
                    if (mIClickThemeInfo != null)
                        mIClickThemeInfo.clickItemView(mThemeInfo);//抽象的点击itemView方法
                    return;
                }

                if (mDownView.isRunning()) {//点击了暂停
                    // Pausing only sets the shared flag; row and item go back to state 0, so the
                    // next click resumes through the else branch.
                    downLoadState.setPause(true);
                    mDownView.setState(0);
                    mThemeInfo.setState(0);

                } else {//继续下载，如果曾经暂停过的话

                    // Network, membership and mobile-data checks only run when a click callback is
                    // set; without one the download starts directly.
                    if (mIClickThemeInfo != null) {
                        if (!NetStateUtil.hasNetWorkConnection(AppConfig.getInstance().getContext())){//无网络提示
                            ToastUtil.showToast("请检查网络...");
                            return;
                        }
                        // Category 3 needs a logged-in company member; if checkAndLogin returns
                        // false the click ends without downloading, and this path skips the
                        // mobile-data confirmation.
                        if(mThemeInfo.getCategory() == 3){
                            if (UserInfo.getUser().checkAndLogin(PublicActivityLifeCycleCallback.isRunningActivity())) {
                                if (!UserInfo.getUser().getUserInfo().isCompanyMember()) {//判断是否开通了会员
                                    buyMember();//弹出购买会员的dialog
                                    return;
                                } else {
                                    downLoad(downLoadState, mDownView, mThemeInfo, position);//直接下载
                                }
                            }
                        }else {
                            // Other categories download at once on Wi-Fi and ask for confirmation
                            // on any other connection.
                            if (NetStateUtil.hasWifiConnection(AppConfig.getInstance().getContext())) {
                                downLoad(downLoadState, mDownView, mThemeInfo, position);//直接下载
                            } else {
                                confirmDownLoad(downLoadState, mDownView, mThemeInfo, position);
                            }
                        }

                    } else {
                        downLoad(downLoadState, mDownView, mThemeInfo, position);//直接下载
                    }


                }
            }
        });

    }

    private void downLoad(DownLoadState downLoadState, IDownView mDownView, ThemeInfo mThemeInfo, int position) {
        // Clears the pause flag, marks row and item as downloading (3), and registers a new
        // listener under the item id, replacing any previous one, before passing the package URL
        // and bound position to DownLoadFile.
        downLoadState.setPause(false);//设置下载状态为false
        mDownView.setState(3);//下载中
        mThemeInfo.setState(3);//下载中
        if (mThemeInfo.isRmtMaterial()) {
            downLoadState.setRepeatDownLoad(true);
        }
        //这个是下载状态的回调，下载成功存储在数据库中
        downLoadListener = new DownLoadListener(this, mDownView, downLoadState, position, mThemeInfo);//回调
        map.put(mThemeInfo.getId(), downLoadListener);
        DownLoadFile.getInstance().downLoadFile(mThemeInfo.getPackageUrl(), downLoadListener, downLoadState, position);
    }

    @Override
    public int getItemCount() {
        // Header and footer each add one slot, for example a header, a footer and 10 items give
        // 12.
        return (mHeaderView == null ? 0 : 1) + (mFooterView == null ? 0 : 1) + list.size();
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // Notifies the last slot, which is the footer once it is set.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * 添加Header。并刷新UI
     *
     * @param view
     */
    public void setHeaderView(View view) {
        // The NoUpdate and New variants only set the field and leave notifying the adapter to the
        // caller.
        mHeaderView = view;
        notifyDataSetChanged();
    }

    /**
     * 删除Header。刷新UI
     */
    public void delHeaderView() {
        mHeaderView = null;
        notifyDataSetChanged();
    }

    /**
     * 添加Header。不刷新UI
     *
     * @param view
     */
    public void setHeaderViewNoUpdate(View view) {
        mHeaderView = view;
    }

    /**
     * 删除Header。不刷新UI
     */
    public void delHeaderViewNoUpdate() {
        mHeaderView = null;
    }


    /**
     * 添加Header。不刷新UI
     *
     * @param view
     */
    public void setHeaderViewNew(View view) {
        mHeaderView = view;
    }


    public View getHeaderView() {
        return mHeaderView;
    }


    protected abstract void onMSBindViewHolder(M holder, int position);


    /**
     * Download callback for one material. Weak references let the adapter and row view be
     * collected while a download is still in flight. The same instance handles the package first
     * and then the license file.
     */
    static class DownLoadListener implements DownLoadFile.IDownLoadListener {
        WeakReference<BaseMaterialAdapter> wrfBaseMaterialAdapter;
        WeakReference<IDownView> wrfIDownView;
        int position;
        DownLoadState downLoadState;
        ThemeInfo mThemeInfo;

        public DownLoadListener(BaseMaterialAdapter mBaseMaterialAdapter, IDownView mIDownView, DownLoadState downLoadState, int position, ThemeInfo rThemeInfo) {
            this.wrfBaseMaterialAdapter = new WeakReference(mBaseMaterialAdapter);//采用弱引用
            this.wrfIDownView = new WeakReference(mIDownView);
            this.position = position;
            this.downLoadState = downLoadState;
            this.mThemeInfo = rThemeInfo;
        }

        @Override
        public void success(FileInfo rFileInfo, int spisition) {
            BaseMaterialAdapter mBaseMaterialAdapter = wrfBaseMaterialAdapter.get();
            IDownView mIDownView = wrfIDownView.get();
            // With the adapter gone or its list empty, only the captured item is updated; no view
            // is passed on, so the outcome reaches the UI only through the posted event.
            if (mBaseMaterialAdapter == null || mBaseMaterialAdapter.list.isEmpty()) {
                // The link address tells the package apart from the license file.
                if (rFileInfo.getLinkAddress().equals(mThemeInfo.getPackageUrl())) {
                    mThemeInfo.setFilePath(rFileInfo.getDownFilePath());
                    if (!matchesMd5(rFileInfo.getDownFilePath(), mThemeInfo.getPackage_md5())) {
                        ToastUtils.showShort("文件校验失败");
                        downLoadFail(null, mThemeInfo, spisition);
                        return;
                    }
                    // Success is reported here only when there is no license file to follow.
                    if (TextUtils.isEmpty(mThemeInfo.getLicenseFileUrl())) {
                        downLoadSuccess(spisition, mThemeInfo, null);
                    }
                } else {
                    mThemeInfo.setLicenseFilePath(rFileInfo.getDownFilePath());
                    if (!matchesMd5(rFileInfo.getDownFilePath(), mThemeInfo.getLicense_file_md5())) {
                        ToastUtils.showShort("文件校验失败!");
                        downLoadFail(null, mThemeInfo, spisition);
                        return;
                    }
                    downLoadSuccess(spisition, mThemeInfo, null);
                }
                return;
            }

            List list = mBaseMaterialAdapter.list;
            Map map = mBaseMaterialAdapter.map;
            // Maps the callback position to a list index: size is list.size() plus one when a
            // header exists or the first item has type 1, 3 or 6, and allSize minus size is
            // subtracted. For example, header, footer and 10 items give allSize 12 and size 11, so
            // position 5 becomes index 4; with no footer, allSize is 11 and the index equals the
            // position.
            int allSize = mBaseMaterialAdapter.getItemCount();//总数据个数
            int size = list.size();
            ThemeInfo themeInfo = (ThemeInfo) list.get(0);
            LogUtils.i("success====size==" + size);
            if (mBaseMaterialAdapter.getHeaderView() != null || themeInfo != null && (themeInfo.getType() == 1
                    || themeInfo.getType() == 3 || themeInfo.getType() == 6)) {
                size = size + 1;
            }

            int positionNew = spisition - (allSize - size);//点击item的位置
            LogUtils.i("success22====size==" + size + "==positions==" + positionNew);
            // An index past the end, as when the list has shrunk meanwhile, drops the callback
            // without updating anything.
            if (list.size() < positionNew + 1) return;
            ThemeInfo tempThemeInfo = (ThemeInfo) list.get(positionNew);//找寻item的位置
            // If the row at that index now holds another material, the item captured at download
            // start is updated instead.
            if (!TextUtils.equals(tempThemeInfo.getId(), mThemeInfo.getId())) {
                tempThemeInfo = mThemeInfo;
            }

            if (rFileInfo.getLinkAddress().equals(tempThemeInfo.getPackageUrl())) {//是否是主文件的link
                String filePath = rFileInfo.getDownFilePath();
                tempThemeInfo.setFilePath(filePath);
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        String md5 = Md5Util.getMD5File(file);
                        String packageMd5 = tempThemeInfo.getPackage_md5();
                        // Fails when the file's MD5 can't be computed or differs from a non-empty
                        // expected value; an empty expected MD5, an empty path or a missing file
                        // all pass.
                        if (TextUtils.isEmpty(md5) || (!TextUtils.isEmpty(packageMd5) && !md5.equals(packageMd5))) {
                            ToastUtils.showShort("文件校验失败");
                            downLoadFail(mIDownView, tempThemeInfo, spisition);
                            return;
                        }
                    }
                }
                if (TextUtils.isEmpty(tempThemeInfo.getLicenseFileUrl())) {
                    downLoadSuccess(spisition, tempThemeInfo, mIDownView);
                } else {
                    // The license download reuses this id's listener from map and the same
                    // DownLoadState, so a pause still applies and its success arrives in the else
                    // branch below.
                    DownLoadFile.getInstance().downLoadFile(tempThemeInfo.getLicenseFileUrl(), (DownLoadFile.IDownLoadListener) map.get(tempThemeInfo.getId()), downLoadState, spisition);
                }
            } else {
                // License file branch: any link other than the package URL is stored as the
                // license path and checked against the license MD5.
                String filePath = rFileInfo.getDownFilePath();
                tempThemeInfo.setLicenseFilePath(filePath);
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        String md5 = Md5Util.getMD5File(file);
                        String licenseFileMd5 = tempThemeInfo.getLicense_file_md5();
                        if (TextUtils.isEmpty(md5) || (!TextUtils.isEmpty(licenseFileMd5) && !md5.equals(licenseFileMd5))) {
                            ToastUtils.showShort("文件校验失败!");
                            downLoadFail(mIDownView, tempThemeInfo, spisition);
                            return;
                        }
                    }
                }
                downLoadSuccess(spisition, tempThemeInfo, mIDownView);
            }

        }

        /**
         * Same rule as the inline checks: true for an empty path, a missing file or an empty
         * expected MD5; false when the computed MD5 is empty or differs.
         */
        private static boolean matchesMd5(String filePath, String expectedMd5) {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    String md5 = Md5Util.getMD5File(file);
                    return !(TextUtils.isEmpty(md5) || (!TextUtils.isEmpty(expectedMd5) && !md5.equals(expectedMd5)));
                }
            }
            return true;
        }

        /**
         * 下载失败
         */
        private void downLoadFail(IDownView mIDownView, ThemeInfo tempThemeInfo, int spisition) {
            // The view is reset only if it still shows the position this download was started
            // from; the cast assumes setDownView set an Integer tag.
            if (mIDownView != null && ((Integer) mIDownView.getTag()) == spisition) {
                mIDownView.setState(0);
            }
            tempThemeInfo.setState(0);//设置状态
            ThemeInfoDownState themeInfoDownState = new ThemeInfoDownState();
            themeInfoDownState.setThemeInfo(tempThemeInfo);
            themeInfoDownState.setSuccess(false);//发出一个状态，刷新themeinfo数据
            // The event carries success false so subscribers can refresh the item.
            EventBus.getDefault().post(themeInfoDownState);

        }

        private void downLoadSuccess(int spisition, ThemeInfo tempThemeInfo, IDownView mIDownView) {
            tempThemeInfo.setState(2);//设置状态
            // The value returned by insertMaterial must be positive for the download to count as
            // stored; otherwise it is reported as a failure and the item is reset to state 0.
            long time = DBMaterialFileHelper.getInstance().insertMaterial(tempThemeInfo);
            if (time > 0) {//存下来
                tempThemeInfo.setHave(true);//已经存在本地
                ThemeInfoDownState themeInfoDownState = new ThemeInfoDownState();
                themeInfoDownState.setThemeInfo(tempThemeInfo);
                themeInfoDownState.setSuccess(true);
                EventBus.getDefault().post(themeInfoDownState);//发出一个状态，刷新themeinfo数据
                ToastUtils.showShort("下载成功");
                if (mIDownView != null && ((Integer) mIDownView.getTag()) == spisition) {
                    mIDownView.setState(2);
                }
                // Only type 4 items are also sent to StatisticalUtils.
                if (tempThemeInfo.getType() == 4) {
                    //上传统计
                    StatisticalUtils.materialDownload(tempThemeInfo.getId(), 1);
                }
                // 数据埋点 收集数据
                Map<String, Object> map = new HashMap<>();
                // download_type is filled for types 1 to 6; any other type sends the event with an
                // empty map.
                if (tempThemeInfo.getType() == 6) {
                    map.put(AnalysysConfigUtils.download_type, "字体");
                } else if (tempThemeInfo.getType() == 1) {
                    map.put(AnalysysConfigUtils.download_type, "主题");
                } else if (tempThemeInfo.getType() == 2) {
                    map.put(AnalysysConfigUtils.download_type, "滤镜");
                } else if (tempThemeInfo.getType() == 4) {
                    map.put(AnalysysConfigUtils.download_type, "贴纸");
                } else if (tempThemeInfo.getType() == 3) {
                    map.put(AnalysysConfigUtils.download_type, "字幕");
                } else if (tempThemeInfo.getType() == 5) {
                    map.put(AnalysysConfigUtils.download_type, "转场");
                }
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.download, map);
            } else {
                ToastUtils.showShort("下载失败");
                downLoadFail(mIDownView, tempThemeInfo, spisition);
            }

        }

        @Override
        public void fail(String message, int spisition) {
            IDownView mIDownView = wrfIDownView.get();
            // State and event are reset first; the message toast is shown only for a view still
            // bound to this position that doesn't suppress failure messages.
            downLoadFail(mIDownView, mThemeInfo, spisition);
            if (mIDownView != null && ((Integer) mIDownView.getTag()) == spisition) {//某个item是否改变了
                if (!mIDownView.isNotShowFailMsg()) {
                    ToastUtils.showShort(message);
                }
            }
        }

        @Override
        public void progress(long currLength, long maxLength, int spisition) {
            IDownView mIDownView = wrfIDownView.get();
            // Progress is forwarded only to a view still bound to the download's position.
            if (mIDownView != null && ((Integer) mIDownView.getTag()) == spisition) {//某个item是否改变了
                long v = currLength * 100 / maxLength;
                Log.i("zjd", "current:" + currLength + " ,maxLength:" + maxLength);
                mIDownView.progress(currLength, maxLength);
            }
        }

        @Override
        public void start(int spisition) {

        }

        @Override
        public void stop(int spisition) {

        }

    }

}
