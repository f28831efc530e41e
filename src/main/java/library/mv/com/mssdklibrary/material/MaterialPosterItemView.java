/*
 * Renders one poster tile in a two-column grid and drives that poster's download. bindData
 * compares the server item with its local database record and with the static in-progress map
 * PostersListActivity.downLoadData, then picks a numeric state for the PosterStateView. Clicks
 * read that state back to either open the poster or start a download. A download runs through
 * DownLoadFile with a DownLoadListener that verifies the file's MD5, stores it in the database,
 * clears the map entry and posts the item on EventBus. Every attached tile receives those posts
 * and rebinds when the id matches, so tiles showing the same poster stay in step; in edit mode,
 * clicks toggle membership in the static PostersDownLoadFragment.selectData map instead.
 */
package library.mv.com.mssdklibrary.material;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.Md5Util;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.http.FileDownBgBaseTask;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import library.mv.com.flicker.postersvideo.db.DBPostersFileHelper;
import library.mv.com.flicker.postersvideo.list.PosterErrorEvent;
import library.mv.com.flicker.postersvideo.list.PostersController;
import library.mv.com.flicker.postersvideo.list.PostersListActivity;
import library.mv.com.flicker.postersvideo.list.dto.PosterDownLoadInfo;
import library.mv.com.flicker.postersvideo.list.dto.PosterItem;
import library.mv.com.flicker.postersvideo.list.interfaces.IPosterClick;
import library.mv.com.flicker.postersvideo.list.views.PosterStateView;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.material.fragment.PostersDownLoadFragment;
import library.mv.com.statistical.StatisticalUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inflates material_poster_item_view into itself. isEdit, label_id and sortName should be set
 * before bindData, because bindData reads the first two and the click listener reads all three at
 * click time.
 */
public class MaterialPosterItemView extends RelativeLayout {
    private View itemView;
    private ImageView iv_vip_icon;
    private CheckBox cb_poster_select;
    private ImageView iv_item_diary_icon;
    private ImageView iv_enterprise_icon;
    private TextView item_template_tv;
    /**
     * The last bound poster, null until bindData runs; the attach hook, both event handlers and
     * the tile click do nothing while it is null.
     */
    private PosterItem item;
    private Context mContext;
    private PosterStateView view_poster_state;
    /**
     * Edit mode shows the checkbox and makes tile clicks toggle selection instead of opening or
     * downloading; a change only shows after the next bindData.
     */
    private boolean isEdit;
    /**
     * Starts at -1, so the hot and new badges stay hidden unless setLabelID(0) is called before
     * binding.
     */
    private int label_id = -1;
    /**
     * Created once per view with a null argument and handed to every DownLoadListener this view
     * creates.
     */
    private PostersController mPostersController;
    private IPosterClick mIPosterClick;
    //标签名称，点击海报时一并传出
    private String sortName;
    /**
     * Only the constructor taking an int sets this; the XML constructors leave it 0, and initView
     * passes that 0 to the state view.
     */
    private int viewsType;
    private ImageView poster_new;
    private ImageView poster_hot;

    public MaterialPosterItemView(Context context, int viewsType) {
        super(context);
        // Assigned before initView because initView forwards it to view_poster_state.setViewType.
        this.viewsType = viewsType;
        initView(context);
    }

    public MaterialPosterItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MaterialPosterItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Because the layout is attached to this view, inflate returns this view itself, so
        // itemView and this are the same object and share one tag.
        itemView = View.inflate(context, R.layout.material_poster_item_view, this);
        iv_vip_icon = itemView.findViewById(R.id.iv_vip_icon);
        cb_poster_select = itemView.findViewById(R.id.cb_poster_select);
        iv_enterprise_icon = itemView.findViewById(R.id.iv_enterprise_icon);
        item_template_tv = itemView.findViewById(R.id.item_template_tv);
        view_poster_state = itemView.findViewById(R.id.view_poster_state);
        poster_new = itemView.findViewById(R.id.poster_new);
        poster_hot = itemView.findViewById(R.id.poster_hot);
        iv_item_diary_icon = itemView.findViewById(R.id.iv_item_diary_icon);
        view_poster_state.setViewType(viewsType);
        mPostersController = new PostersController(null);

        LayoutParams posterLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Usable width is the screen minus 39dp. For example, 1080px at density 3 gives 1080 - 117
        // = 963, half is 481 by integer division, and the image height is 481 * 298 / 168 = 853
        // after truncation.
        int screenWidth = DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 39);
        //item宽是屏幕的一半
        int posterItemWidth = screenWidth / 2;
        //item图片宽是item的宽
        int posterItemIvWidth = posterItemWidth;
        //item图片高是168高度对应298，算出这里item图片高
        int posterItemIvHeight = posterItemIvWidth * 298 / 168;
        posterLp.width = posterItemIvWidth;
        posterLp.height = posterItemIvHeight;
        // The image and the state view receive the same LayoutParams instance, so both get the
        // same size and 9dp bottom margin.
        posterLp.setMargins(0,0,0,DensityUtils.dp2px(mContext, 9));
        iv_item_diary_icon.setLayoutParams(posterLp);
        view_poster_state.setLayoutParams(posterLp);

    }

    /**
     * Gets posterChecked after selection changes and posterClick for openable posters; it may stay
     * null, because every call site checks for null.
     */
    public void setmIPosterClick(IPosterClick mIPosterClick) {
        this.mIPosterClick = mIPosterClick;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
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
     * Called on first bind, on attach, on matching EventBus posts and after edit-mode clicks; each
     * call re-reads the database record and downLoadData for the item's id.
     */
    public void bindData(PosterItem item) {
        this.item = item;
        // The tile click listener reads the poster back from this tag, so the tag has to be set
        // before any click.
        itemView.setTag(item);
        // Badges appear only under label 0: position 0 gets the hot badge, position 1 the new
        // badge, and any other position neither.
        if (label_id == 0) {
            if (item.getPosition() == 0) {
                poster_hot.setVisibility(View.VISIBLE);
                poster_new.setVisibility(View.GONE);
            } else if (item.getPosition() == 1) {
                poster_hot.setVisibility(View.GONE);
                poster_new.setVisibility(View.VISIBLE);
            } else {
                poster_hot.setVisibility(View.GONE);
                poster_new.setVisibility(View.GONE);
            }
        } else {
            poster_hot.setVisibility(View.GONE);
            poster_new.setVisibility(View.GONE);
        }

        //类型1显示企业标识，类型3显示VIP标识
        if (item.getType() == 1) {
            iv_enterprise_icon.setVisibility(View.VISIBLE);
            iv_vip_icon.setVisibility(View.GONE);
        } else if (item.getType() == 3) {
            iv_enterprise_icon.setVisibility(View.GONE);
            iv_vip_icon.setVisibility(View.VISIBLE);
        } else {
            iv_enterprise_icon.setVisibility(View.GONE);
            iv_vip_icon.setVisibility(View.GONE);
        }
        item_template_tv.setText(item.getName());
        // These two tags let a DownLoadListener, which only holds the state view, check that the
        // view still shows the poster at the download's position before changing it.
        view_poster_state.setTag(item.getPosition());
        view_poster_state.setTag(R.id.view_poster_state, item);
        // A null result means the poster was never stored in the local database.
        PosterItem localMaterial = DBPostersFileHelper.getInstance().isHaveMaterialByID(item.getId());
        //看是否下载
        if (localMaterial != null) {
            // A server deletion flag of 1 shows state 5 and copies the flag into the local record;
            // clicks treat state 5 like a finished download.
            if (item.getIsdel() == 1) {
                view_poster_state.setState(5);
                if (localMaterial.getIsdel() != 1) {
                    DBPostersFileHelper.getInstance().updateDelStatus(item.getId(), 1);
                }
            } else {
                // Keeps the local deletion flag in sync when the server clears it.
                if (localMaterial.getIsdel() != 0) {
                    DBPostersFileHelper.getInstance().updateDelStatus(item.getId(), 0);
                }
                String localUrl = localMaterial.getLocalUrl();
                boolean hasLocalUrl = true;
                if (TextUtils.isEmpty(localUrl)) {
                    hasLocalUrl = false;
                }
                if (hasLocalUrl) {
                    File posterFile = new File(localUrl);
                    // A record whose path is missing or not a regular file shows state 6, which
                    // the click listener neither opens nor downloads.
                    if (!posterFile.exists() || !posterFile.isFile()) {
                        hasLocalUrl = false;
                    }
                }
                //如果本地地址为空或者是不存在
                if (!hasLocalUrl) {
                    view_poster_state.setState(6);
                } else {
                    // Same version with the file present gives state 2, the openable state; the
                    // stored path is copied onto the item so the click callback receives it.
                    if (item.getVersion() == localMaterial.getVersion()) {
                        view_poster_state.setState(2);
                        item.setLocalUrl(localMaterial.getLocalUrl());
                    } else if (item.getVersion() > localMaterial.getVersion()) {
                        PosterDownLoadInfo posterDownLoadInfo = PostersListActivity.downLoadData.get(item.getId());
                        if (posterDownLoadInfo == null) {
                            //如果没有下载，显示新版本
                            view_poster_state.setState(4);
                        } else {
                            PosterItem posterItem = posterDownLoadInfo.getPosterItem();
                            if (posterItem != null) {
                                // A tile rebound after being recreated can find a running task
                                // with no listener; attaching one bound to this state view lets
                                // the task's success or failure update it.
                                FileDownBgBaseTask task = posterDownLoadInfo.getTask();
                                DownLoadState downLoadState = new DownLoadState();
                                if (task.getmListener() == null) {
                                    DownLoadListener listener = new DownLoadListener(view_poster_state, downLoadState, item, mPostersController);
                                    if (task != null) task.setmListener(listener);
                                }
                                // A running download of an older version, for example 2 while the
                                // server now offers 3, is cancelled: the queued HTTP call is
                                // cancelled, task.fail is called with an empty message, and the
                                // view shows state 0.
                                if (posterItem.getVersion() < item.getVersion()) {
                                    //如果正在下载的版本小于当前版本，取消当前任务
                                    if (task != null) {
                                        Call call = task.getCall();
                                        if (call != null) { //取消队列中任务
                                            call.cancel();
                                        }
                                        task.fail(task.getFileInfo(), "");
                                        view_poster_state.setState(0);
                                    }
                                } else {
                                    //正在下载的版本不小于当前版本，显示下载中
                                    view_poster_state.setState(3);
                                }
                            } else {
                                //数据异常，显示新版本
                                view_poster_state.setState(4);
                            }
                        }
                    }
                }
            }
        } else {
            // A poster that was never stored shows state 0 unless downLoadData holds a download
            // for its id, which is then handled like the update branch above.
            PosterDownLoadInfo posterDownLoadInfo = PostersListActivity.downLoadData.get(item.getId());
            if (posterDownLoadInfo == null) {
                //如果没有下载,没有下载过，显示正常
                view_poster_state.setState(0);
            } else {
                PosterItem posterItem = posterDownLoadInfo.getPosterItem();
                if (posterItem != null) {
                    FileDownBgBaseTask task = posterDownLoadInfo.getTask();
                    DownLoadState downLoadState = new DownLoadState();
                    if (task.getmListener() == null) {
                        DownLoadListener listener = new DownLoadListener(view_poster_state, downLoadState, item, mPostersController);
                        if (task != null) task.setmListener(listener);
                    }
                    if (posterItem.getVersion() < item.getVersion()) {
                        //如果正在下载的版本小于当前版本，取消当前任务
                        if (task != null) {
                            Call call = task.getCall();
                            if (call != null) { //取消队列中任务
                                call.cancel();
                            }
                            task.fail(task.getFileInfo(), "");
                            view_poster_state.setState(0);
                        }
                    } else {
                        //正在下载的版本不小于当前版本，显示下载中
                        view_poster_state.setState(3);

                    }
                } else {
                    //数据异常，显示下载
                    view_poster_state.setState(0);
                }
            }
        }
        ImageView vImageView = iv_item_diary_icon;
        // Without Wi-Fi, the animated image is used only if MSImageLoader already has it cached;
        // otherwise the static pic_url is loaded.
        String gif_url = item.getGif_url();
        //如果是Wifi或者有缓存，显示动图
        if (!NetStateUtil.hasWifiConnection(mContext) && !MSImageLoader.loadCacheImage(mContext, gif_url)) {
            //显示静图
            gif_url = item.getPic_url();
        }
        //加载的不是gif ，也没事
        MSImageLoader.displayRoundImageCenterGif(gif_url, vImageView, DensityUtils.dp2px(getContext(), 4),
                R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);
        // The checked state comes from the static selectData map keyed by id, so selections
        // survive rebinding; outside edit mode the checkbox is unchecked and hidden.
        if (isEdit) {
            if (PostersDownLoadFragment.selectData.containsKey(item.getId())) {
                cb_poster_select.setChecked(true);
            } else {
                cb_poster_select.setChecked(false);
            }
            cb_poster_select.setVisibility(View.VISIBLE);
        } else {
            cb_poster_select.setChecked(false);
            cb_poster_select.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and reads the item field at click time. It toggles
        // the id in selectData and notifies posterChecked without rebinding, since the CheckBox
        // toggles its own check mark.
        cb_poster_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PostersDownLoadFragment.selectData.containsKey(item.getId())) {
                    PostersDownLoadFragment.selectData.remove(item.getId());
                } else {
                    PostersDownLoadFragment.selectData.put(item.getId(), item);
                }
                if (mIPosterClick != null) {
                    mIPosterClick.posterChecked();
                }
            }
        });

        // A new ClickListener is set on each bind; it reads the poster from itemView's tag when
        // clicked.
        itemView.setOnClickListener(new ClickListener(view_poster_state));
    }

    /**
     * Read by the next bindData and by clicks; calling it alone does not refresh the checkbox.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setLabelID(int id) {
        this.label_id = id;
    }

    /**
     * Receives the PosterItem posts from downLoadPoster and DownLoadListener on the main thread.
     * For the same id it copies only the download count, then rebinds so bindData picks the state
     * from the database and downLoadData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PosterItem materialItem) {
        if (item != null && materialItem.getId().equals(item.getId())) {
            item.setDownload_total(materialItem.getDownload_total());
            bindData(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PosterErrorEvent errorEvent) {
        if (this.item != null && errorEvent.getId().equals(this.item.getId())) {
            DBPostersFileHelper.getInstance().deleteMaterial(this.item);
            bindData(this.item);
        }
    }

    /**
     * Handles tile clicks; the current state of mDownView decides the action.
     */
    class ClickListener implements View.OnClickListener {

        PosterStateView mDownView;

        public ClickListener(PosterStateView downView) {
            this.mDownView = downView;
        }

        @Override
        public void onClick(View v) {
            if (item == null) {
                return;
            }
            // The poster comes from itemView's tag set in bindData, not from the item field.
            PosterItem posterItem = (PosterItem) v.getTag();
            // In edit mode a click toggles the selection, notifies posterChecked and rebinds so
            // the checkbox follows the map.
            if (isEdit) {
                if (PostersDownLoadFragment.selectData.containsKey(posterItem.getId())) {
                    PostersDownLoadFragment.selectData.remove(posterItem.getId());
                } else {
                    PostersDownLoadFragment.selectData.put(posterItem.getId(), posterItem);
                }
                if (mIPosterClick != null) {
                    mIPosterClick.posterChecked();
                }
                bindData(posterItem);
                return;
            }
            // States 2 and 5 open the poster through the callback together with sortName; states 3
            // and 6 match no branch and do nothing.
            if (mDownView.getState() == 2 || mDownView.getState() == 5) {
                //跳转
                if (mIPosterClick != null) {
                    mIPosterClick.posterClick(posterItem, sortName);
                }
                return;
            }
            // States 0 and 4 start a download. With no network a toast is shown; on Wi-Fi the
            // download starts at once; on mobile data a dialog first shows the file size, and only
            // its right button downloads.
            if (mDownView.getState() == 0 || mDownView.getState() == 4) {
                //检测网络
                boolean availableNetWork = NetStateUtil.hasNetWorkConnection(mContext);
                if (!availableNetWork) {
                    ToastUtils.showShort("请检查网络...");
                    return;
                }

                if (NetStateUtil.hasWifiConnection(mContext)) {
                    downLoadPoster(posterItem);
                } else {
                    final CommonDialogNew commonDialogNew = new CommonDialogNew(mContext, "下载需要耗费" + posterItem.getFile_size() + "流量，建议在WIFI环境下载哦~", "确认下载？", true);
                    commonDialogNew.setLeftMsg("取消");
                    commonDialogNew.setRightMsg("继续下载");
                    commonDialogNew.setLeftButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialogNew.dismiss();
                        }
                    });

                    commonDialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downLoadPoster(posterItem);
                            commonDialogNew.dismiss();
                        }
                    });

                    commonDialogNew.show();
                }
            }
        }

        /**
         * Records state 4 as lastState so completion is treated as an update, starts the
         * background download of zip_url, and marks both the view and the item as state 3. It then
         * stores the item and task in downLoadData under the id and posts the item, so other tiles
         * with that id rebind into state 3.
         */
        public void downLoadPoster(PosterItem posterItem) {
            if (mDownView.getState() == 4) {
                posterItem.setLastState(4);
            }
            DownLoadState downLoadState = new DownLoadState();
            DownLoadListener listener = new DownLoadListener(mDownView, downLoadState, posterItem, mPostersController);
            // The poster position is handed to the download, and the listener callbacks compare
            // their pos argument with the state view's position tag.
            FileDownBgBaseTask downTask = DownLoadFile.getInstance().downLoadFileBg(posterItem.getZip_url(), listener, downLoadState, posterItem.getPosition());
            //在UI层改相应数据
            mDownView.setState(3);
            posterItem.setState(mDownView.getState());
            //静态map集合，发送通知去更换数据
            PosterDownLoadInfo posterDownLoadInfo = new PosterDownLoadInfo();

            posterDownLoadInfo.setPosterItem(posterItem);
            posterDownLoadInfo.setTask(downTask);
            PostersListActivity.downLoadData.put(posterItem.getId(), posterDownLoadInfo);
            EventBus.getDefault().post(posterItem);
        }

    }

    /**
     * 下载的回调
     */
    static class DownLoadListener implements DownLoadFile.IDownLoadListenerBg {
        DownLoadState downLoadState;
        PosterItem mPosterItem;
        /**
         * The state view is held weakly, so a download that outlives its tile does not keep the
         * view alive; callbacks then find null and skip the UI part, while the strongly held item
         * still gets its data updates.
         */
        WeakReference<PosterStateView> wrfIDownView;
        PostersController mPostersController;

        public DownLoadListener(PosterStateView downView, DownLoadState downState, PosterItem item, PostersController controller) {
            this.wrfIDownView = new WeakReference<>(downView);
            this.downLoadState = downState;
            this.mPosterItem = item; //强引用
            this.mPostersController = controller;
        }

        @Override
        public void stop(int pos) {
        }

        @Override
        public void start(int pos) {
        }


        /**
         * Only first downloads are counted in the statistics and download_total; updates started
         * from state 4 are not. After that the path is stored and the file is verified before the
         * download is treated as done.
         */
        @Override
        public void success(FileInfo fileInfo, final int pos) {
            //改变UI
            PosterStateView downView = wrfIDownView.get();
            if (mPosterItem.getLastState() != 4) {
                PostersController.setPosterStatistical(mPosterItem.getId(), 1);
                StatisticalUtils.materialDownload(mPosterItem.getId(), 3);
                mPosterItem.setDownload_total(mPosterItem.getDownload_total() + 1);
            }
            String localFilePath = fileInfo.getDownFilePath();
            mPosterItem.setLocalUrl(localFilePath);

            if (TextUtils.isEmpty(localFilePath)) {
                downLoadSuccess(pos, mPosterItem, downView);
            } else {
                File downLoadFile = new File(localFilePath);
                //再次校验否文件完整
                if (downLoadFile.exists()) {
                    String newMD5 = Md5Util.getMD5File(downLoadFile);
                    if (!TextUtils.isEmpty(newMD5) && newMD5.equals(mPosterItem.getZip_md5())) {
                        downLoadSuccess(pos, mPosterItem, downView);
                    } else {
                        ToastUtils.showShort("下载失败");
                        setFailView(pos, mPosterItem, downView);
                        PostersListActivity.downLoadData.remove(mPosterItem.getId());
                        return;
                    }
                } else {
                    downLoadSuccess(pos, mPosterItem, downView);
                }
            }
            //数据处理，本次下载结束，应该移除老数据
            PostersListActivity.downLoadData.remove(mPosterItem.getId());
            EventBus.getDefault().post(mPosterItem);

        }

        /**
         * Counts as a success only if the database insert returns a positive id; otherwise it
         * takes the failure path.
         */
        private void downLoadSuccess(int pos, PosterItem item, PosterStateView downView) {
            long materialID = DBPostersFileHelper.getInstance().insertMaterial(item);
            if (materialID > 0) {

                ToastUtils.showShort("下载成功");
                //成功后处理数据
                item.setState(2);
                if (downView != null) {
                    // Updates the view only while both tags still refer to position pos, because
                    // bindData rewrites the tags whenever the view shows another poster.
                    int tagPosition = (int) downView.getTag();
                    PosterItem tagItem = (PosterItem) downView.getTag(R.id.view_poster_state);
                    if (tagPosition == pos && tagItem != null && tagItem.getPosition() == pos) {
                        downView.setState(2);
                    }
                }
                // Records a download analytics event tagged as a video poster.
                Map<String, Object> map = new HashMap<>();
                map.put(AnalysysConfigUtils.download_type, "视频海报");
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.download, map);
            } else {
                ToastUtils.showShort("下载失败");
                setFailView(pos, item, downView);
            }
        }

        /**
         * Restores state 4 on the item for an interrupted update. The view, if it still exists and
         * the item's position matches pos, returns to state 4 or 0 so the user can retry.
         */
        private void setFailView(int pos, PosterItem item, PosterStateView downView) {
            if (item.getLastState() == 4) {
                item.setState(4);
            }
            if (downView == null) {
                return;
            }
            int position = (int) downView.getTag();
            PosterItem item1 = (PosterItem) downView.getTag(R.id.view_poster_state);
            if (position == pos && item != null && item.getPosition() == pos) {
                downView.setState(item.getLastState() == 4 ? 4 : 0);
            }
        }

        @Override
        public void fail(FileInfo fileInfo, String msg, int pos) {
            int setState = mPosterItem.getLastState() == 4 ? 4 : 0;
            mPosterItem.setState(setState);
            if (fileInfo != null) {
                File file = new File(fileInfo.getCacheFilePath());
                if (file.exists()) {
                    file.delete();
                }
            }

            //数据处理，本次下载结束，应该移除老数据
            PostersListActivity.downLoadData.remove(mPosterItem.getId());
            EventBus.getDefault().post(mPosterItem);
            //改变UI
            PosterStateView downView = wrfIDownView.get();
            if (downView == null) {
                return;
            }
            int position = (int) downView.getTag();
            if (position == pos) {

                downView.setState(setState);
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShort("下载失败");
                }
            }
        }

        @Override
        public void fail(String msg, int pos) {
            int setState = mPosterItem.getLastState() == 4 ? 4 : 0;
            mPosterItem.setState(setState);
            //数据处理，本次下载结束，应该移除老数据
            PostersListActivity.downLoadData.remove(mPosterItem.getId());
            EventBus.getDefault().post(mPosterItem);
            //改变UI
            PosterStateView downView = wrfIDownView.get();
            if (downView == null) {
                return;
            }
            int position = (int) downView.getTag();
            if (position == pos) {
                downView.setState(setState);
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShort("下载失败");
                }
            }
        }

        @Override
        public void progress(long sum, long total, int pos) { }

    }
}
