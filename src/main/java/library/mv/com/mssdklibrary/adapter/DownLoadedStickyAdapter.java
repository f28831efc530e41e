/*
 * Shows a list of sticker items, each with a cover image, a VIP badge and a download state view,
 * and tracks one selected item. Binding works out whether an item is already available, checking
 * the local material manager first and then the material database, and sets the state view to
 * match. Clicking the state view opens the item, pauses a running download, or starts one after
 * network, company-membership and mobile-data checks. downLoad registers a DownLoadListener per
 * item id and passes the item position to DownLoadFile as the type. That listener verifies MD5
 * hashes, fetches any license file next, stores the result in the database and posts a
 * ThemeInfoDownState on EventBus.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.Md5Util;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.image.MSImageLoader;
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

import library.mv.com.flicker.postersvideo.list.views.StickyPosterStateView;
import library.mv.com.mssdklibrary.Interface.IClickThemeInfo;
import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;
import library.mv.com.mssdklibrary.theme.ThemeInfoDownState;
import library.mv.com.mssdklibrary.widget.VipNotifyDialog;
import library.mv.com.statistical.StatisticalUtils;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class DownLoadedStickyAdapter extends RecyclerView.Adapter<DownLoadedStickyAdapter.StickyHolder> {
    /**
     * Pixel size of 80dp, computed once in the constructor. Every holder uses it as the side of
     * its square cover and selection overlay.
     */
    int width;
    private LayoutInflater inflater;
    /**
     * Replaced wholesale by setShowDatas. DownLoadListener.success reads it through the adapter to
     * map a finished download back to its row.
     */
    public List<ThemeInfo> showDatas;
    private Context mContext;
    private IClickThemeInfo mIClickThemeInfo;
    /**
     * -1 means nothing is selected, so no row draws the border until the first selection.
     */
    private int selectPosition = -1;
    public ISelectPosition selectCallback;
    private CommonDialogNew commonDialogMember;
    private CommonDialogNew commonDialogMemberMaterial;
    /**
     * Holds the latest mobile-data confirmation dialog so its own button listeners can dismiss it.
     * Each confirmDownLoad call overwrites it.
     */
    private CommonDialogNew commonDialog;

    public DownLoadedStickyAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        showDatas = new ArrayList<>();
        width = DensityUtils.dp2px(mContext, 80.0F);
    }

    /**
     * Keeps the caller's list reference rather than a copy and rebinds every row. selectPosition
     * is not reset, so the border stays on whatever item now sits at that index.
     */
    public void setShowDatas(List<ThemeInfo> showDatas) {
        this.showDatas = showDatas;
        notifyDataSetChanged();
    }

    @Override
    public DownLoadedStickyAdapter.StickyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownLoadedStickyAdapter.StickyHolder(inflater.inflate(R.layout.item_downloadsticky_layout, parent, false), width);
    }

    @Override
    public void onBindViewHolder(final DownLoadedStickyAdapter.StickyHolder holder, final int position) {
        // position indexes showDatas directly, so the list must not change size between a notify
        // and the bind it triggers.
        final ThemeInfo info = showDatas.get(position);
        // Holders are recycled, so rows that are not selected must clear a border left by an
        // earlier bind.
        if (position == selectPosition) {
            holder.sticky_image_select.setBackgroundResource(R.drawable.download_sticky_border);
        } else {
            holder.sticky_image_select.setBackground(null);
        }
        holder.iv_exclusive_icon.setVisibility(info.isVip() ? View.VISIBLE : View.GONE);
        MSImageLoader.displayImage(info.getCoverUrl(), holder.sticky_image);
        // The position is stored under the R.id.sticky_image key so the single shared
        // selectListener can find which item was clicked.
        holder.itemView.setTag(R.id.sticky_image,position);
        holder.itemView.setOnClickListener(selectListener);
        setDownView(holder.dv_item_videofx_download, position, info);
    }

    @Override
    public int getItemCount() {
        // Equals showDatas.size(). DownLoadListener.success relies on this when it turns a
        // download type back into a list index.
        return showDatas.size();
    }


    /**
     * Caches the child views of one row. The state view's tag is set to the row position during
     * binding and is compared with download callbacks later.
     */
    public static class StickyHolder extends RecyclerView.ViewHolder {

        View itemView;
        StickyPosterStateView dv_item_videofx_download;
        ImageView sticky_image;
        ImageView iv_exclusive_icon;
        ImageView sticky_image_select;
        private int width;

        public StickyHolder(View itemView, int width) {
            super(itemView);
            this.itemView = itemView;
            this.dv_item_videofx_download = (StickyPosterStateView) itemView.findViewById(R.id.dv_item_videofx_download);
            this.dv_item_videofx_download.setViewType(0);
            this.sticky_image = (ImageView) itemView.findViewById(R.id.sticky_image);
            this.iv_exclusive_icon = (ImageView) itemView.findViewById(R.id.iv_exclusive_icon);
            this.sticky_image_select = (ImageView) itemView.findViewById(R.id.sticky_image_select);
            // One LayoutParams object is shared by the cover and the overlay, so both become width
            // by width squares. At density 2, 80dp gives 160 by 160 px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            this.sticky_image.setLayoutParams(layoutParams);
            this.sticky_image_select.setLayoutParams(layoutParams);
        }
    }

    /**
     * Records the index, tells selectCallback when one is set, and rebinds every row so the old
     * border is cleared and the new one drawn.
     */
    public void selectInfo(ThemeInfo info, int changePosition) {
        selectPosition = changePosition;
        if (selectCallback != null) {
            selectCallback.selectTheme(info);
        }
        notifyDataSetChanged();
    }

    /**
     * A VIP item opens a notice first, but only while the static MSCreateActivity.hasVipShowNotify
     * flag is unset and the user has no membership. Either dialog button sets the flag, so later
     * VIP clicks in any adapter select directly. Closing the dialog without a button leaves the
     * selection unchanged.
     */
    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = (int) v.getTag(R.id.sticky_image);
            final ThemeInfo info = showDatas.get(position);
            LogUtils.i("onClick==ThemeInfo==" + info.getHave());
            if (info.isVip() && !MSCreateActivity.hasVipShowNotify && !UserInfo.getUser().isHasMember()) {
                VipNotifyDialog notifyDialog = new VipNotifyDialog(mContext);
                notifyDialog.setMemberListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MSCreateActivity.hasVipShowNotify = true;
                        selectInfo(info, position);
                    }
                });

                notifyDialog.setUseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MSCreateActivity.hasVipShowNotify = true;
                        selectInfo(info, position);
                    }
                });

                notifyDialog.show();
            } else {
                selectInfo(info, position);
            }
        }
    };
    public void setSelectCallback(ISelectPosition selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * Last listener started for each item id. setDownView reuses its DownLoadState, so a rebound
     * row can still pause a download started earlier. success looks the listener up again to chain
     * the license download. A new download of the same id replaces the entry.
     */
    Map<String, DownLoadListener> map = new HashMap<>();

    // Download states: 0 = not started, 2 = finished, 3 = running
    protected void setDownView(final IDownView mDownView, int position, final ThemeInfo info) {

        // A path from the local material manager takes precedence: the item is filled from it and
        // shown as finished with a listener that opens it, returning before the click listener
        // below is set.
        String filePath = MSLocalMaterilManager.getInstance().getLocalPath(info.getId());
        if (!TextUtils.isEmpty(filePath)) {
            info.setFilePath(filePath);
            info.setLicenseFilePath(MSLocalMaterilManager.getInstance().getLicenseFileUrl(info.getId()));
            info.setCategory(MSLocalMaterilManager.getInstance().getCategory(info.getId()));
            info.setSupportedAspectRatio(MSLocalMaterilManager.getInstance().getSupportedAspectRatio(info.getId()));
            info.setHave(true);
            info.setLocal(true);
            mDownView.setState(2);
            info.setState(2);
            mDownView.setTag(position);
            mDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIClickThemeInfo != null) {
                        mIClickThemeInfo.clickItemView(info);
                    }
                }
            });
            return;
        }
        // A null have means availability is unknown and triggers a database lookup. false skips
        // the lookup. A database hit does not store have back into info, so the lookup repeats on
        // later binds.
        Boolean have = info.getHave();
        mDownView.setTag(position);
        if (have == null) {
            // For remote materials, the lookup by id and user replaces the plain lookup by id.
            ThemeInfo themeInfo = DBMaterialFileHelper.getInstance().isHaveMaterialByID(info.getId());
            if (info.isRmtMaterial()) {
                themeInfo = DBMaterialFileHelper.getInstance().isHaveMaterialByIDAndUser(info.getId());
            }
            if (themeInfo != null) {
                have = true;
                info.setFilePath(themeInfo.getFilePath());
                info.setLicenseFilePath(themeInfo.getLicenseFilePath());
                info.setCategory(info.getCategory());
                info.setSupportedAspectRatio(info.getSupportedAspectRatio());
            }
        }
        // If the item is known to be present it shows state 2. Otherwise the item's stored state
        // is kept, so a running download (3) still shows as running after its row is rebound.
        // Example: have is null, no database row exists, and info state is 3, so the view shows 3.
        mDownView.setState(have == null || !have ? info.getState() : 2);
        info.setState(have == null || !have ? info.getState() : 2);
        // One state object per item, reused from its last download when there is one and shared
        // by this click listener and the downloads it starts.
        // Pausing therefore sets the flag on the running download's state.
        DownLoadListener lastListener = map.get(info.getId());
        final DownLoadState downLoadState = lastListener != null ? lastListener.downLoadState : new DownLoadState();
        mDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("onClick==22mDownView.getState()==" + mDownView.getState());
                // A finished item is opened through mIClickThemeInfo and is not downloaded again.
                if (mDownView.getState() == 2) {
                    if (mIClickThemeInfo != null) {
                        mIClickThemeInfo.clickItemView(info);
                    }
                } else {
                    // Pausing sets the flag on the shared state and shows state 0. A later click
                    // restarts through downLoad, which clears the flag.
                    if (mDownView.isRunning()) {
                        downLoadState.setPause(true);
                        mDownView.setState(0);
                        info.setState(0);
                    } else {
                        if (mIClickThemeInfo != null) {
                            // The network, login and data checks run only when mIClickThemeInfo is
                            // set. Without it, the else branch below starts the download directly.
                            if (!NetStateUtil.hasNetWorkConnection(AppConfig.getInstance().getContext())) {
                                ToastUtil.showToast("请检查网络...");
                                return;
                            }
                            if (info.getCategory() == 3) {  //公司素材
                                // checkAndLogin gets the current activity. If it returns false
                                // nothing starts, and a logged-in user who is not a company member
                                // returns without any message.
                                if (UserInfo.getUser().checkAndLogin(PublicActivityLifeCycleCallback.isRunningActivity())) {
                                    if (!UserInfo.getUser().getUserInfo().isCompanyMember()) {
                                        return;
                                    }
                                    downLoad(downLoadState, mDownView, info, position);
                                }
                            } else {
                                // On Wi-Fi the download starts at once. On any other connection
                                // the user confirms first.
                                if (NetStateUtil.hasWifiConnection(AppConfig.getInstance().getContext())) {
                                    downLoad(downLoadState, mDownView, info, position);
                                } else {
                                    confirmDownLoad(downLoadState, mDownView, info, position);
                                }
                            }
                        } else {
                            downLoad(downLoadState, mDownView, info, position);
                        }
                    }
                }
            }
        });

    }

    /**
     * Builds the dialog on the running activity and shows the package size as formatted by
     * MSUtils.getFileSize. Cancel only dismisses, leaving the view and item state unchanged.
     * Continue dismisses and then calls downLoad.
     */
    private void confirmDownLoad(final DownLoadState downLoadState, final IDownView mDownView, final ThemeInfo mThemeInfo, final int position) {
        commonDialog = new CommonDialogNew(PublicActivityLifeCycleCallback.isRunningActivity(), "下载需要耗费" + MSUtils.getFileSize(mThemeInfo.getPackageSize()) + "流量，建议在WIFI环境下载哦~", "确认下载", true);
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
                downLoad(downLoadState, mDownView, mThemeInfo, position);
            }
        });
        commonDialog.show();
    }

    /**
     * Clears the pause flag so a state object reused from a paused download can run again. The
     * view and item are marked running before the request goes out. The position is passed as the
     * type, and every callback compares it with the view's tag.
     */
    private void downLoad(DownLoadState downLoadState, IDownView mDownView, ThemeInfo mThemeInfo, int position) {

        downLoadState.setPause(false);
        mDownView.setState(3);
        mThemeInfo.setState(3);
        if (mThemeInfo.isRmtMaterial()) {
            downLoadState.setRepeatDownLoad(true);
        }
        // The new listener replaces any earlier one for this id, so success later finds this one
        // when it chains the license file.
        DownLoadListener downLoadListener = new DownLoadListener(DownLoadedStickyAdapter.this, mDownView, downLoadState, position, mThemeInfo);
        map.put(mThemeInfo.getId(), downLoadListener);
        DownLoadFile.getInstance().downLoadFile(mThemeInfo.getPackageUrl(), downLoadListener, downLoadState, position);
    }

    /**
     * Static and holding weak references, so a pending download keeps neither the adapter nor the
     * row view alive. mThemeInfo is held strongly, so a result can still be recorded after the
     * adapter is gone.
     */
    static class DownLoadListener implements DownLoadFile.IDownLoadListener {
        WeakReference<DownLoadedStickyAdapter> wrfBaseMaterialAdapter;
        WeakReference<IDownView> wrfIDownView;
        int position;
        DownLoadState downLoadState;
        ThemeInfo mThemeInfo;

        public DownLoadListener(DownLoadedStickyAdapter baseMaterialAdapter, IDownView mDownView, DownLoadState downLoadState, int position, ThemeInfo mThemeInfo) {
            wrfBaseMaterialAdapter = new WeakReference<DownLoadedStickyAdapter>(baseMaterialAdapter);
            wrfIDownView = new WeakReference<IDownView>(mDownView);
            this.position = position;
            this.downLoadState = downLoadState;
            this.mThemeInfo = mThemeInfo;
        }

        /**
         * Nothing happens on start, because downLoad already set the running state before the
         * request.
         */
        @Override
        public void start(int type) {

        }

        @Override
        public void progress(long progress, long maxLength, int type) {
            IDownView downView = wrfIDownView.get();
            // The row view may have been recycled for another item. Its tag holds the last bound
            // position, so progress is drawn only while that tag still equals this download's
            // type.
            if (downView != null && (Integer) downView.getTag() == type) {
                long percent = progress * 100 / maxLength;
                Log.i("zjd", "current:" + progress + " ,maxLength:" + maxLength);
                downView.progress(progress, maxLength);
            }
        }

        @Override
        public void success(FileInfo fileInfo, int type) {
            LogUtils.i("success====type==" + type + "==fileInfo==" + fileInfo);
            IDownView downView = wrfIDownView.get();
            DownLoadedStickyAdapter adapter = wrfBaseMaterialAdapter.get();
            // With the adapter gone, a package file records its path and finishes at once when no
            // license URL exists. Any other link is taken as the license file. No view is updated
            // in either case.
            if (adapter == null || adapter.showDatas == null) {
                if (fileInfo.getLinkAddress().equals(mThemeInfo.getPackageUrl())) {
                    mThemeInfo.setFilePath(fileInfo.getDownFilePath());
                    if (TextUtils.isEmpty(mThemeInfo.getLicenseFileUrl())) {
                        downLoadSuccess(type, mThemeInfo, null);
                    }
                } else {
                    mThemeInfo.setLicenseFilePath(fileInfo.getDownFilePath());
                    downLoadSuccess(type, mThemeInfo, null);
                }
                return;
            }
            List<ThemeInfo> list = adapter.showDatas;
            Map<String, DownLoadListener> map = adapter.map;
            int itemCount = adapter.getItemCount();
            int size = list.size();
            LogUtils.i("success11====size==" + size);
            // The download was started with the item's adapter position as its type, so this maps
            // it back to a list index. The item count equals the list size, so positions equals
            // type: type 2 in a 5-item list gives 2, whatever the type of the first item.
            int positions = type - (itemCount - size);
            LogUtils.i("success22====positions==" + positions + "==size==" + size);
            // If the list has shrunk below the index, the result is dropped and nothing is saved
            // to the database.
            if (size < positions + 1) {
                return;
            }
            ThemeInfo info = list.get(positions);
            // The row at that index may now hold another item, so the listener's own ThemeInfo is
            // used in that case.
            if (!TextUtils.equals(info.getId(), mThemeInfo.getId())) {
                info = mThemeInfo;
            }
            if (fileInfo.getLinkAddress().equals(info.getPackageUrl())) {  //下载的是素材包文件
                String downFilePath = fileInfo.getDownFilePath();
                info.setFilePath(downFilePath);
                // The hash is checked only when the path is non-empty and the file exists. It
                // fails on an empty computed hash, or on a mismatch with a non-empty expected
                // hash. An empty expected hash accepts any file.
                if (!TextUtils.isEmpty(downFilePath)) {
                    File file = new File(downFilePath);
                    if (file.exists()) {
                        String md5File = Md5Util.getMD5File(file);
                        String package_md5 = info.getPackage_md5();
                        if (TextUtils.isEmpty(md5File) || (!TextUtils.isEmpty(package_md5) && !md5File.equals(package_md5))) {
                            ToastUtils.showShort("文件校验失败");
                            downLoadFail(downView, info, type);
                            return;
                        }
                    }
                }
                if (!TextUtils.isEmpty(info.getLicenseFileUrl())) {  //授权文件地址不为空，继续下载授权文件
                    // Reuses the same listener, state and type, so the license result comes back
                    // into success. Its link differs from the package URL, so it takes the else
                    // branch.
                    DownLoadFile.getInstance().downLoadFile(info.getLicenseFileUrl(), map.get(info.getId()), downLoadState, type);
                    return;
                }
            } else {
                String downFilePath = fileInfo.getDownFilePath();
                info.setLicenseFilePath(downFilePath);
                if (!TextUtils.isEmpty(downFilePath)) {
                    File file = new File(downFilePath);
                    if (file.exists()) {
                        String md5File = Md5Util.getMD5File(file);
                        String license_file_md5 = info.getLicense_file_md5();
                        if (TextUtils.isEmpty(md5File) || (!TextUtils.isEmpty(license_file_md5) && !md5File.equals(license_file_md5))) {
                            ToastUtils.showShort("文件校验失败!");
                            downLoadFail(downView, info, type);
                            return;
                        }
                    }
                }
            }

            // Reached after a package with no license URL, or after the license file has passed
            // its check.
            downLoadSuccess(type, info, downView);
        }

        /**
         * The view is reset only if it is still bound to this position, but the item's state is
         * always set to 0. Subscribers get a failure event.
         */
        private void downLoadFail(IDownView downView, ThemeInfo info, int type) {
            if (downView != null && (Integer) downView.getTag() == type) {
                downView.setState(0);
            }
            info.setState(0);
            ThemeInfoDownState themeInfoDownState = new ThemeInfoDownState();
            themeInfoDownState.setThemeInfo(info);
            themeInfoDownState.setSuccess(false);
            EventBus.getDefault().post(themeInfoDownState);
        }

        /**
         * State 2 is set before the insert. An insert result of 0 or less counts as failure, and
         * downLoadFail then resets the state to 0.
         */
        private void downLoadSuccess(int type, ThemeInfo info, IDownView downView) {
            info.setState(2);
            long insertResult = DBMaterialFileHelper.getInstance().insertMaterial(info);
            if (insertResult > 0) {
                info.setHave(true);
                ThemeInfoDownState themeInfoDownState = new ThemeInfoDownState();
                themeInfoDownState.setThemeInfo(info);
                themeInfoDownState.setSuccess(true);
                EventBus.getDefault().post(themeInfoDownState);
                ToastUtils.showShort("下载成功");
                if (downView != null && (Integer) downView.getTag() == type) {
                    downView.setState(2);
                }
                // Type 4 items are also counted through StatisticalUtils. Analytics below labels
                // types 1 to 6, and any other type sends the event with an empty map.
                if (info.getType() == 4) {
                    StatisticalUtils.materialDownload(info.getId(), 1);
                }
                Map<String, Object> data = new HashMap<>();
                if (info.getType() == 6) {
                    data.put(AnalysysConfigUtils.download_type, "字体");
                } else if (info.getType() == 1) {
                    data.put(AnalysysConfigUtils.download_type, "主题");
                } else if (info.getType() == 2) {
                    data.put(AnalysysConfigUtils.download_type, "滤镜");
                } else if (info.getType() == 4) {
                    data.put(AnalysysConfigUtils.download_type, "贴纸");
                } else if (info.getType() == 3) {
                    data.put(AnalysysConfigUtils.download_type, "字幕");
                } else if (info.getType() == 5) {
                    data.put(AnalysysConfigUtils.download_type, "转场");
                }
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.download, data);
            } else {
                ToastUtils.showShort("下载失败");
                downLoadFail(downView, info, type);
            }
        }

        /**
         * The failure is always recorded through downLoadFail. The describe text is shown only
         * while the view is still on this position and allows fail messages.
         */
        @Override
        public void fail(String describe, int type) {
            IDownView downView = wrfIDownView.get();
            downLoadFail(downView, mThemeInfo, type);
            if (downView != null && (Integer) downView.getTag() == type) {
                if (!downView.isNotShowFailMsg()) {
                    ToastUtils.showShort(describe);
                }
            }
        }

        /**
         * Stopping needs no action here, because the click handler has already set state 0 when it
         * paused.
         */
        @Override
        public void stop(int type) {

        }
    }
}
