/*
 * Shows one poster tile and drives its download. bindData compares the item with its stored
 * database record and with the shared PostersListActivity.downLoadData map of running downloads,
 * and from these picks a numeric state for PosterStateView. A tap does one of three things: in
 * edit mode it toggles the item in MyPosterDownLoadActivity.selectData; when the poster is
 * downloaded it opens it through IPosterClick; otherwise it starts a background zip download after
 * network checks. DownLoadListener takes the result, checks the MD5, stores the item in the
 * database, clears the map entry and posts the item on EventBus, and each attached tile with that
 * id then rebinds.
 */
package library.mv.com.flicker.postersvideo.list.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.Md5Util;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.http.FileDownBgBaseTask;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.Interface.IDownView;
import com.veltatix.util.NetStateUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.lang.ref.WeakReference;

import library.mv.com.flicker.postersvideo.db.DBPostersFileHelper;
import library.mv.com.flicker.postersvideo.list.MyPosterDownLoadActivity;
import library.mv.com.flicker.postersvideo.list.PosterErrorEvent;
import library.mv.com.flicker.postersvideo.list.PostersController;
import library.mv.com.flicker.postersvideo.list.PostersListActivity;
import library.mv.com.flicker.postersvideo.list.dto.PosterDownLoadInfo;
import library.mv.com.flicker.postersvideo.list.dto.PosterItem;
import library.mv.com.flicker.postersvideo.list.interfaces.IPosterClick;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.utils.Utils;
import library.mv.com.statistical.StatisticalUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * poster Item view
 */
public class PosterItemView extends RelativeLayout {
    private View itemView;
    private ImageView poster_hot;
    private ImageView poster_new;
    private ImageView poster_company;
    /**
     * Carries two tags set in bindData: the item's position as its plain tag, and the item itself
     * under R.id.view_poster_state. Download callbacks compare these with their own position so
     * they skip a view that now shows another poster.
     */
    private PosterStateView view_poster_state;
    private TextView poster_download_tv;
    private CheckBox cb_poster_select;
    private ImageView iv_item_diary_icon;
    /**
     * Last item given to bindData. It stays null until the first bind; until then attaching skips
     * the rebind and taps do nothing.
     */
    private PosterItem item;
    private PostersController mPostersController;
    private String sortName;
    private Context mContext;
    /**
     * Read only inside bindData, so a change appears after the next bind.
     */
    private boolean isEdit;

    /**
     * Set only by the two-argument constructor; the other constructors leave it at 0.
     */
    private int viewsType;
    private IPosterClick mIPosterClick;

    public void setmIPosterClick(IPosterClick mIPosterClick) {
        this.mIPosterClick = mIPosterClick;
    }

    public PosterItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PosterItemView(Context context, int viewsType) {
        super(context);
        // Assigned before initView because initView passes it to the state view.
        this.viewsType = viewsType;
        initView(context);
    }

    public PosterItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化view
     *
     * @param context
     */
    private void initView(Context context) {
        mContext = context;
        // With this view as root, inflate attaches the layout and returns this view. itemView and
        // this are therefore the same object, and the tag set in bindData is this view's own tag.
        itemView = View.inflate(context, R.layout.item_haibao_info, this);
        poster_download_tv = (TextView) itemView.findViewById(R.id.poster_download_tv);
        cb_poster_select = (CheckBox) itemView.findViewById(R.id.cb_poster_select);
        poster_company = (ImageView) itemView.findViewById(R.id.poster_company);
        view_poster_state = (PosterStateView) itemView.findViewById(R.id.view_poster_state);
        poster_new = (ImageView) itemView.findViewById(R.id.poster_new);
        poster_hot = (ImageView) itemView.findViewById(R.id.poster_hot);
        iv_item_diary_icon = (ImageView) itemView.findViewById(R.id.iv_item_diary_icon);
        view_poster_state.setViewType(viewsType);
        mPostersController = new PostersController(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach registers and each detach unregisters, so the view gets poster events only
        // while it is attached.
        EventBus.getDefault().register(this);
        // Rebinding on attach picks up database or download-map changes made while the view was
        // detached.
        if (item != null) {
            bindData(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置绑定数据
     *
     * @param data
     */
    public void bindData(final PosterItem data) {
        this.item = data;
        itemView.setTag(data);
        //热门标签 和最新标签
        if (data.ishot()) {
            // The hot badge wins: when both flags are set, only the hot badge is shown.
            poster_hot.setVisibility(View.VISIBLE);
            poster_new.setVisibility(View.GONE);
        } else if (data.isnew()) {
            poster_hot.setVisibility(View.GONE);
            poster_new.setVisibility(View.VISIBLE);
        } else {
            poster_hot.setVisibility(View.GONE);
            poster_new.setVisibility(View.GONE);
        }

        // Type 1 shows the poster_company badge.
        poster_company.setVisibility(data.getType() == 1 ? VISIBLE : GONE);
        poster_download_tv.setText(Utils.getStringFromNumCapital(data.getDownload_total()) + "人下载");
        view_poster_state.setTag(data.getPosition());
        view_poster_state.setTag(R.id.view_poster_state, data);
        // A stored record means the poster was downloaded before. Null leads to the branch that
        // checks only running downloads.
        PosterItem posterItem = DBPostersFileHelper.getInstance().isHaveMaterialByID(data.getId());
        if (posterItem != null) {
            // A deleted flag of 1 gives state 5 before the file or the version is checked.
            if (data.getIsdel() == 1) {
                view_poster_state.setState(5);
            } else {
                String local_url = posterItem.getLocalUrl();
                // The local file counts only if the stored path is non-empty and names an existing
                // regular file; otherwise po becomes false and state 6 is shown.
                boolean po = !TextUtils.isEmpty(local_url);
                File file = po ? new File(local_url) : null;
                if (file != null && file.exists() && file.isFile()) {
                } else {
                    po = false;
                }
                if (!po) {
                    view_poster_state.setState(6);
                } else {
                    // With a valid file, equal versions give state 2 and copy the stored path into
                    // data. A newer server version leads to the download-map check, and an older
                    // server version sets no state here.
                    if (data.getVersion() == posterItem.getVersion()) {
                        view_poster_state.setState(2);
                        data.setLocalUrl(posterItem.getLocalUrl());
                    } else if (data.getVersion() > posterItem.getVersion()) {
                        // If there is no running download for the newer version, the view shows
                        // state 4; a running one is taken over below.
                        PosterDownLoadInfo downLoadInfo = PostersListActivity.downLoadData.get(data.getId());
                        if (downLoadInfo == null) {
                            view_poster_state.setState(4);
                        } else {
                            PosterItem itemInfo = downLoadInfo.getPosterItem();
                            if (itemInfo != null) {
                                FileDownBgBaseTask task = downLoadInfo.getTask();
                                DownLoadState downLoadState = new DownLoadState();
                                // A task found in the map gets a listener bound to this view only
                                // when it has none, so an existing listener keeps receiving its
                                // callbacks.
                                if (task.getmListener() == null) {
                                    DownLoadListener listener = new DownLoadListener(view_poster_state, downLoadState, data, mPostersController);
                                    if (task != null) {
                                        task.setmListener(listener);
                                    }
                                }
                                // A task still fetching an older version than data is cancelled:
                                // its HTTP call is stopped, it is failed with an empty message,
                                // and the view falls back to state 0. Otherwise the download is
                                // current and state 3 is shown. For example, a task started for
                                // version 2 while the list now reports version 3 is dropped.
                                if (itemInfo.getVersion() < data.getVersion()) {
                                    if (task != null) {
                                        Call call = task.getCall();
                                        if (call != null) {
                                            call.cancel();
                                        }
                                        task.fail(task.getFileInfo(), "");
                                        view_poster_state.setState(0);
                                    }
                                } else {
                                    view_poster_state.setState(3);
                                }
                            } else {
                                // A map entry without a poster item counts as no download.
                                view_poster_state.setState(4);
                            }
                        }
                    }
                }
            }
        } else {
            // Without a stored record the same download-map checks run, but when no download is
            // running the view shows state 0 rather than 4.
            PosterDownLoadInfo downLoadInfo = PostersListActivity.downLoadData.get(data.getId());
            if (downLoadInfo == null) {
                view_poster_state.setState(0);
            } else {
                PosterItem itemInfo = downLoadInfo.getPosterItem();
                if (itemInfo != null) {
                    FileDownBgBaseTask task = downLoadInfo.getTask();
                    DownLoadState downLoadState = new DownLoadState();
                    if (task.getmListener() == null) {
                        DownLoadListener listener = new DownLoadListener(view_poster_state, downLoadState, data, mPostersController);
                        if (task != null) {
                            task.setmListener(listener);
                        }
                    }
                    if (itemInfo.getVersion() < data.getVersion()) {
                        if (task != null) {
                            Call call = task.getCall();
                            if (call != null) {
                                call.cancel();
                            }
                            task.fail(task.getFileInfo(), "");
                            view_poster_state.setState(0);
                        }
                    } else {
                        view_poster_state.setState(3);
                    }
                } else {
                    view_poster_state.setState(0);
                }
            }

        }
        // The animated image is preferred. Off Wi-Fi it is used only when already cached;
        // otherwise the still picture URL is loaded.
        String imageUrl = data.getGif_url();
        if (!NetStateUtil.hasWifiConnection(mContext)) {
            if (!MSImageLoader.loadCacheImage(mContext, imageUrl)) {
                imageUrl = data.getPic_url();
            }
        }
        // Corners are rounded by 4 dp and the view's own layout params give the target size, so
        // the view must have layout params before bindData runs.
        MSImageLoader.displayRoundImageCenterGif(imageUrl, iv_item_diary_icon,
                DensityUtils.dp2px(getContext(), 4.0F), R.mipmap.nowifi_icon, R.drawable.err_ea_round_bg_f2, getLayoutParams().width, getLayoutParams().height);
        // In edit mode the checkbox shows whether the id is in the shared selection map; outside
        // edit mode it is hidden and unchecked.
        if (isEdit) {
            if (MyPosterDownLoadActivity.selectData.containsKey(data.getId())) {
                cb_poster_select.setChecked(true);
            } else {
                cb_poster_select.setChecked(false);
            }
            cb_poster_select.setVisibility(VISIBLE);
        } else {
            cb_poster_select.setChecked(false);
            cb_poster_select.setVisibility(GONE);
        }
        // A new listener capturing this data is set on each bind. A tap toggles the id in the
        // shared selection map and notifies the click callback.
        cb_poster_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyPosterDownLoadActivity.selectData.containsKey(data.getId())) {
                    MyPosterDownLoadActivity.selectData.remove(data.getId());
                } else {
                    MyPosterDownLoadActivity.selectData.put(data.getId(), data);
                }
                if (mIPosterClick != null) {
                    mIPosterClick.posterChecked();
                }
            }
        });
        // A new ClickListener is attached on each bind, and it reads the item back from this
        // view's tag.
        itemView.setOnClickListener(new ClickListener(view_poster_state));
    }

    //点击事件
    class ClickListener implements OnClickListener {
        PosterStateView mDownView;

        /**
         * Handles a tile tap according to edit mode and the current state of the given state view.
         */
        public ClickListener(PosterStateView downView) {
            mDownView = downView;
        }

        @Override
        public void onClick(View view) {
            // Nothing happens before the first bind.
            if (item == null) {
                return;
            }
            final PosterItem posterItem = (PosterItem) view.getTag();
            // In edit mode a tap toggles selection the same way the checkbox does, then rebinds to
            // refresh the checkbox.
            if (isEdit) {
                if (MyPosterDownLoadActivity.selectData.containsKey(posterItem.getId())) {
                    MyPosterDownLoadActivity.selectData.remove(posterItem.getId());
                } else {
                    MyPosterDownLoadActivity.selectData.put(posterItem.getId(), posterItem);
                }
                if (mIPosterClick != null) {
                    mIPosterClick.posterChecked();
                }
                bindData(posterItem);
            } else {
                // Only state 2 opens the poster, and only states 0 and 4 start a download. Taps in
                // any other state, such as 3 while downloading, are ignored.
                if (mDownView.getState() == 2) {
                    if (mIPosterClick != null) {
                        mIPosterClick.posterClick(posterItem, sortName);
                    }
                } else if (mDownView.getState() == 0
                        || mDownView.getState() == 4) {
                    // With no network only a toast is shown. On a non-Wi-Fi network the user must
                    // confirm a dialog that quotes file_size; on Wi-Fi the download starts at
                    // once.
                    if (!NetStateUtil.hasNetWorkConnection(mContext)) {
                        ToastUtils.showShort("请检查网络...");
                    } else if (!NetStateUtil.hasWifiConnection(mContext)) {
                        final CommonDialogNew dialog = new CommonDialogNew(
                                mContext, "下载需要耗费" + posterItem.getFile_size()
                                + "流量，建议在WIFI环境下载哦~",
                                "确认下载？", true);
                        dialog.setLeftMsg("取消");
                        dialog.setRightMsg("继续下载");
                        dialog.setLeftButtonOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setRightButtonOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The download starts before the dialog is dismissed; the left
                                // button only dismisses it.
                                downLoadPoster(posterItem);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        downLoadPoster(posterItem);
                    }
                }
            }
        }

        public void downLoadPoster(PosterItem posterItem) {
            // Starting from state 4 records lastState 4. Later, a failure then returns to 4, and a
            // success does not count the download again.
            if (mDownView.getState() == 4) {
                posterItem.setLastState(4);
            }
            DownLoadState downLoadState = new DownLoadState();
            DownLoadListener listener = new DownLoadListener(mDownView, downLoadState, posterItem, mPostersController);
            // The poster's position is passed as the task's position and returns in every
            // callback, where it is compared with the view's tag.
            FileDownBgBaseTask task = DownLoadFile.getInstance().downLoadFileBg(
                    posterItem.getZip_url(), listener, downLoadState, posterItem.getPosition());
            // State 3 is set right away and copied into the item.
            mDownView.setState(3);
            posterItem.setState(mDownView.getState());

            PosterDownLoadInfo posterDownLoadInfo = new PosterDownLoadInfo();
            posterDownLoadInfo.setPosterItem(posterItem);
            posterDownLoadInfo.setTask(task);
            // Putting the task in the shared map lets bindData on any view with this id find it. A
            // second download for the same id replaces the earlier entry.
            PostersListActivity.downLoadData.put(posterItem.getId(), posterDownLoadInfo);
            // Posting the item makes each attached view with this id rebind and show state 3.
            EventBus.getDefault().post(posterItem);
        }

    }

    /**
     * downLoad Listener
     */
    static class DownLoadListener implements DownLoadFile.IDownLoadListenerBg {
        /**
         * Holds the state view through a weak reference, so a running download does not keep a
         * detached view in memory. start, progress and stop do nothing.
         */
        WeakReference<PosterStateView> wrfIDownView;
        DownLoadState downLoadState;

        PosterItem mPosterItem;
        PostersController mPostersController;

        public DownLoadListener(PosterStateView IDownView, DownLoadState downLoadState, PosterItem poster, PostersController postersController) {
            wrfIDownView = new WeakReference<>(IDownView);
            this.downLoadState = downLoadState;
            this.mPosterItem = poster;
            this.mPostersController = postersController;
        }

        @Override
        public void start(int position) {
        }

        @Override
        public void progress(long cur, long total, int position) {
        }

        @Override
        public void stop(int position) {

        }

        @Override
        public void success(FileInfo fileInfo, int position) {
            PosterStateView iDownView = wrfIDownView.get();
            // Statistics and the +1 download count apply only when the download did not start from
            // state 4.
            if (mPosterItem.getLastState() != 4) {
                PostersController.setPosterStatistical(mPosterItem.getId(), 1);
                StatisticalUtils.materialDownload(mPosterItem.getId(), 3);
                mPosterItem.setDownload_total(mPosterItem.getDownload_total() + 1);
            }
            // localUrl is set before the checks, so even a rejected file leaves its path on the
            // item.
            String FilePath = fileInfo.getDownFilePath();
            mPosterItem.setLocalUrl(FilePath);
            // The MD5 check runs only if the path is non-empty and the file exists; otherwise the
            // item goes straight to the database insert.
            if (!TextUtils.isEmpty(FilePath)) {
                File file = new File(FilePath);
                if (file.exists()) {
                    String md5 = Md5Util.getMD5File(file);
                    // An empty or mismatched MD5 is reported as a failure; the map entry is
                    // removed before returning.
                    if (TextUtils.isEmpty(md5) || !md5.equals(mPosterItem.getZip_md5())) {
                        ToastUtils.showShort("下载失败");
                        setFailView(position, mPosterItem, iDownView);
                        PostersListActivity.downLoadData.remove(mPosterItem.getId());
                        return;
                    }
                }
            }
            // After the insert attempt the map entry is removed and the item is posted, so views
            // with this id rebind from the database.
            downLoadSuccess(position, mPosterItem, iDownView);
            PostersListActivity.downLoadData.remove(mPosterItem.getId());
            EventBus.getDefault().post(mPosterItem);
        }

        /**
         * 下载成功回调
         *
         * @param position
         * @param posterItem
         * @param iDownView
         */
        private void downLoadSuccess(int position, PosterItem posterItem, PosterStateView iDownView) {
            // A positive insert result counts as success and sets the item to state 2; any other
            // result takes the failure path.
            if (DBPostersFileHelper.getInstance().insertMaterial(posterItem) > 0) {
                ToastUtils.showShort("下载成功");
                posterItem.setState(2);
                // The view is updated only if it still exists and both its tags still match this
                // position; a view reused for another poster is left alone.
                if (iDownView == null) return;
                int position_IDown = (int) iDownView.getTag();
                PosterItem item = (PosterItem) iDownView.getTag(R.id.view_poster_state);
                if (position_IDown != position
                        || item == null || item.getPosition() != position) {
                    return;
                }
                iDownView.setState(2);
            } else {
                ToastUtils.showShort("下载失败");
                setFailView(position, posterItem, iDownView);
            }
        }

        private void setFailView(int position, PosterItem posterItem, PosterStateView iDownView) {
            // The item returns to state 4 only for updates; otherwise its state is left as it was.
            if (posterItem.getLastState() == 4) {
                posterItem.setState(4);
            }
            if (iDownView == null) return;
            int position_IDown = (int) iDownView.getTag();
            PosterItem item = (PosterItem) iDownView.getTag(R.id.view_poster_state);
            // If the view is still alive and its position tag matches, it shows 4 for an update
            // and 0 otherwise.
            if (position_IDown != position
                    || posterItem == null || posterItem.getPosition() != position) {
                return;
            }
            iDownView.setState(posterItem.getLastState() == 4 ? 4 : 0);
        }

        @Override
        public void fail(String msg, int position) {
            IDownView idv = wrfIDownView.get();
            // The item's state is reset and its map entry removed before any view check, so the
            // data is updated even when the view is gone or reused.
            mPosterItem.setState(mPosterItem.getLastState() == 4 ? 4 : 0);
            PostersListActivity.downLoadData.remove(mPosterItem.getId());
            EventBus.getDefault().post(mPosterItem);

            if (idv == null) return;
            // Only the plain position tag is checked here, and a toast appears only for a
            // non-empty message.
            if (((int) idv.getTag()) != position) return;
            idv.setState(mPosterItem.getLastState() == 4 ? 4 : 0);
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShort("下载失败");
            }
        }

        @Override
        public void fail(FileInfo info, String msg, int position) {
            IDownView idv = wrfIDownView.get();
            mPosterItem.setState(mPosterItem.getLastState() == 4 ? 4 : 0);
            // Deletes the partial cache file named by info; the other resets match the
            // two-argument fail method.
            if (info != null) {
                File file = new File(info.getCacheFilePath());
                if (file.exists()) {
                    file.delete();
                }
            }
            PostersListActivity.downLoadData.remove(mPosterItem.getId());
            EventBus.getDefault().post(mPosterItem);
            if (idv == null) return;
            if (((int) idv.getTag()) != position) return;
            idv.setState(mPosterItem.getLastState() == 4 ? 4 : 0);
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShort("下载失败");
            }
        }
    }

    /**
     * Takes effect on the next bindData.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }


    /**
     * Passed unchanged to posterClick when a downloaded poster is tapped.
     */
    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    /**
     * 监听postr 更新数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PosterItem event) {
        // Events for other ids are ignored. A matching event copies its download count into the
        // bound item and rebinds.
        if (event.getId().equals(item.getId())) {
            item.setDownload_total(event.getDownload_total());
            bindData(item);
        }
    }

    /**
     * 监听posterItem 显示错误
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PosterErrorEvent event) {
        // For a matching id the stored record is deleted, so the rebind takes the no-record branch
        // and shows 0 unless a download is running.
        if (event.getId().equals(item.getId())) {
            DBPostersFileHelper.getInstance().deleteMaterial(item);
            bindData(item);
        }
    }
}
