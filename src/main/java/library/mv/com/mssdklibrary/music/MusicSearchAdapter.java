/*
 * Shows music search results as a vertical list of sections, each a title row followed by one row
 * that hosts its own nested RecyclerView. setMusicItemSearchs flattens the first search result
 * into placeholder MSMediaInfo rows whose file type doubles as the view type. onBind then turns
 * each content row into a nested adapter for picked sounds, online music, sound effects, local
 * files or audio taken from video. Taps inside the nested lists flow back out through
 * ClickMusicListener. Online and effect items not yet on the device are downloaded first, unzipped
 * on a pool thread, recorded in the material database and redrawn on the UI thread.
 */
package library.mv.com.mssdklibrary.music;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.download.callback.IFileDownBgBaseTask;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.LocalMusicAdapter;
import library.mv.com.mssdklibrary.controler.ZipUtil;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.music.dto.MusicItemSearch;
import library.mv.com.mssdklibrary.music.view.IMusicClickCallBack;

import okhttp3.Call;

/**
 * Rows are MSMediaInfo placeholders built by setMusicItemSearchs; only fileName and fileType are
 * set on them, and fileType is read back as the view type. The real section data stays in
 * musicItemSearch and is handed to a nested adapter when a content row binds.
 */
public class MusicSearchAdapter extends BaseRecyclerAdapter<MSMediaInfo> {

    private Context mContext;
    /**
     * Flattened rows, cleared and rebuilt by setMusicItemSearchs before being passed to
     * refreshList.
     */
    private List<MSMediaInfo> list = new ArrayList<>();
    /**
     * First search result; every content row reads its section data from here at bind time, and
     * binding returns early while it is null.
     */
    private MusicItemSearch musicItemSearch;
    /**
     * Current pick among picked and video-extracted sounds, shared by both sections; it holds at
     * most one item because each new pick clears it first.
     */
    private ArrayList<MusicItem> selectSet;
    private ArrayList<MusicItem> selectSetV;
    private ArrayList<MSMediaInfo> selectM;
    /**
     * -1 means no local selection; the value is handed to the local adapter each time the local
     * section binds.
     */
    private int selectId = -1;
    /**
     * Each section's toggle listener keeps its own flag of this name. It starts true to match the
     * collapsed state each section gets at bind time when it has enough items.
     */
    private boolean isOnlyThree = true;
    /**
     * Receives every selection change from the nested lists; each call site checks it for null, so
     * it may stay unset.
     */
    private ClickMusicListener clickMusicListener;

    public void setClickMusicListener(ClickMusicListener clickMusicListener) {
        this.clickMusicListener = clickMusicListener;
    }

    /**
     * One overload per item kind: ThemeInfo for online music and effects, MusicItem for picked and
     * video-extracted sounds, MSMediaInfo for local files.
     */
    public interface ClickMusicListener {
        public void select(ThemeInfo info, boolean isSelect);

        public void select(MusicItem info, boolean isSelect);

        public void select(MSMediaInfo info, boolean isSelect);
    }


    /**
     * The context is kept for inflating rows and for building the nested adapters on each bind.
     */
    public MusicSearchAdapter(Context context) {
        this.mContext = context;
        selectSet = new ArrayList<>();
        selectSetV = new ArrayList<>();
        selectM = new ArrayList<>();
    }

    /**
     * Only the first element is used. A null or empty list, or a null first element, returns
     * before clearing, so the previous rows stay shown. Sections go in a fixed order: picked,
     * online, effects, local, from video. Each non-empty one adds a -1 title row and one content
     * row. Example: 2 picked items and 5 effects, nothing else, give four rows: title, -2, title,
     * -5.
     */
    public void setMusicItemSearchs(List<MusicItemSearch> list) {
        if (list != null && list.size() > 0) {
            musicItemSearch = list.get(0);
            if (musicItemSearch == null)
                return;
            this.list.clear();
            if (musicItemSearch.getMusicItems() != null && musicItemSearch.getMusicItems().size() > 0) {
                MSMediaInfo titleInfo = new MSMediaInfo();
                titleInfo.setFileName("我的拾音");
                titleInfo.setFileType(-1);
                this.list.add(titleInfo);
                MSMediaInfo musicInfo = new MSMediaInfo();
                musicInfo.setFileName("拾音列表");
                musicInfo.setFileType(-2);
                this.list.add(musicInfo);
            }

            if (musicItemSearch.getNetMusics() != null && musicItemSearch.getNetMusics().size() > 0) {
                MSMediaInfo titleInfo = new MSMediaInfo();
                titleInfo.setFileName("在线音乐");
                titleInfo.setFileType(-1);
                this.list.add(titleInfo);
                MSMediaInfo musicInfo = new MSMediaInfo();
                musicInfo.setFileName("在线音乐列表");
                musicInfo.setFileType(-4);
                this.list.add(musicInfo);
            }
            if (musicItemSearch.getNetEffectMusics() != null && musicItemSearch.getNetEffectMusics().size() > 0) {
                MSMediaInfo titleInfo = new MSMediaInfo();
                titleInfo.setFileName("音效");
                titleInfo.setFileType(-1);
                this.list.add(titleInfo);
                MSMediaInfo musicInfo = new MSMediaInfo();
                musicInfo.setFileName("音效列表");
                musicInfo.setFileType(-5);
                this.list.add(musicInfo);
            }

            // The local section adds no separate title row. Its heading is inserted as element 0
            // of the media list itself, a list held by musicItemSearch, so the local adapter draws
            // it among its own rows. Only a -3 content row goes into this.list.
            List<MSMediaInfo> musicInfos = musicItemSearch.getMsMediaInfos();
            if (musicInfos != null && musicInfos.size() > 0) {
                MSMediaInfo localItem = new MSMediaInfo();
                localItem.setFileName("本地音乐");
                localItem.setFileType(-1);
                musicInfos.add(0, localItem);
                musicItemSearch.setMsMediaInfos(musicInfos);
                MSMediaInfo localInfo = new MSMediaInfo();
                localInfo.setFileName("本地音乐列表");
                localInfo.setFileType(-3);
                this.list.add(localInfo);
            }

            if (musicItemSearch.getVideoMusicItems() != null && musicItemSearch.getVideoMusicItems().size() > 0) {
                MSMediaInfo titleInfo = new MSMediaInfo();
                titleInfo.setFileName("从视频抽取");
                titleInfo.setFileType(-1);
                this.list.add(titleInfo);
                MSMediaInfo musicInfo = new MSMediaInfo();
                musicInfo.setFileName("从视频抽取列表");
                musicInfo.setFileType(-6);
                this.list.add(musicInfo);
            }

            refreshList(this.list);
        }
    }

    /**
     * Only read when the local section binds, so a new value shows once that row is rebound.
     */
    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    /**
     * Empties the shared pick without notifying the listener or redrawing any nested list.
     */
    public void clearSelectSet() {
        selectSet.clear();
        selectSetV.clear();
    }

    public void clearSelectM() {
        selectM.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            View unEdit = LayoutInflater.from(mContext).inflate(R.layout.view_music_category_title, parent, false);
            return new TitleViewHolder(unEdit);
        } else if (viewType == -2 || viewType == -3 || viewType == -4 || viewType == -5 || viewType == -6) {
            View unEdit = LayoutInflater.from(mContext).inflate(R.layout.view_d_music_item, parent, false);
            return new MusicViewHolder(unEdit);
        }
        return null;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, MSMediaInfo object) {
        // Kept final so the anonymous listeners below can read it, as the -4/-5 branch does to
        // choose the download type.
        final int viewType = getMSItemViewType(position);
        if (viewType == -1) {
            if (holder instanceof TitleViewHolder) {
                ((TitleViewHolder) holder).tv_title.setText(object.getFileName());
            }
        } else if (viewType == -2) {
            if (holder instanceof MusicViewHolder) {
                final MusicViewHolder mHolder = (MusicViewHolder) holder;
                if (musicItemSearch == null)
                    return;
                final MusicMaterialAdapter adapter = new MusicMaterialAdapter(mContext);
                adapter.setShowMore(false);
                adapter.setBlack(true);
                adapter.setmIMusicClickCallBack(new IMusicClickCallBack() {
                    @Override
                    public void clickMoreMusic(MusicItem musicItem) {

                    }

                    // Tapping the picked item again removes it and reports false; tapping another
                    // item replaces the pick and reports true. The -6 section shares selectSet, so
                    // a pick there replaces one made here.
                    @Override
                    public void clickMusic(MusicItem item) {
                        if (selectSet.contains(item)) {
                            selectSet.remove(item);
                            if (clickMusicListener != null) {
                                clickMusicListener.select(item, false);
                            }
                        } else {
                            selectSet.clear();
                            selectSet.add(item);
                            if (clickMusicListener != null) {
                                clickMusicListener.select(item, true);
                            }
                        }
                    }

                    @Override
                    public void clickMusicImage(MusicItem item) {

                    }
                });
                final List<MusicItem> finalMusicItems = musicItemSearch.getMusicItems();
                // More than three items start collapsed with the toggle shown; three or fewer are
                // shown in full with the toggle hidden.
                if (finalMusicItems.size() > 3) {
                    adapter.setOnlyThree(true);
                    mHolder.tv_show.setVisibility(View.VISIBLE);
                } else {
                    adapter.setOnlyThree(false);
                    mHolder.tv_show.setVisibility(View.GONE);
                }
                mHolder.rv_music_content.setLayoutManager(new LinearLayoutManager(mContext));
                adapter.refreshList(finalMusicItems);
                mHolder.rv_music_content.setAdapter(adapter);
                // Each click flips the nested adapter between collapsed and full and swaps the
                // label and trailing icon. It then resubmits the same list so the nested view
                // redraws with the new limit.
                mHolder.tv_show.setOnClickListener(new View.OnClickListener() {
                    private boolean isOnlyThree = true;

                    @Override
                    public void onClick(View view) {
                        // Starts as the icon for the expanded state and is replaced only on the
                        // collapsing branch.
                        Drawable drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.search_music_pack_up);
                        if (isOnlyThree) {
                            adapter.setOnlyThree(false);
                            mHolder.tv_show.setText("全部收起");
                        } else {
                            adapter.setOnlyThree(true);
                            drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.search_music_an);
                            mHolder.tv_show.setText("全部展开");
                        }
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set from its minimum size here or the icon would not appear.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mHolder.tv_show.setCompoundDrawables(null, null, drawable, null);
                        // Flipped after the branch, so the branch always acts on the state from
                        // before this click.
                        isOnlyThree = !isOnlyThree;
                        adapter.refreshList(finalMusicItems);
                    }
                });
            }
        } else if (viewType == -3) {
            if (holder instanceof MusicViewHolder) {
                final MusicViewHolder mHolder = (MusicViewHolder) holder;
                // Hidden first so the toggle stays hidden when the bind returns early below.
                mHolder.tv_show.setVisibility(View.GONE);
                if (musicItemSearch == null)
                    return;
                final LocalMusicAdapter localMusicAdapter = new LocalMusicAdapter(mContext);
                if (selectId != -1) {
                    localMusicAdapter.setSelectId(0);
                }
                localMusicAdapter.setSelectId(selectId);
                // Stored in a field rather than a local, so the click listener reads whatever list
                // the latest local bind assigned. Element 0 is the heading inserted by
                // setMusicItemSearchs.
                getMediaInfos = musicItemSearch.getMsMediaInfos();
                localMusicAdapter.setOnItemClickListener(new LocalMusicAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (getMediaInfos == null || getMediaInfos.size() == 0) {
                            return;
                        }
                        // The position indexes getMediaInfos, heading included. Selection is
                        // reported as true whenever the local adapter's select id is not 0.
                        MSMediaInfo info = getMediaInfos.get(position);
                        if (clickMusicListener != null) {
                            clickMusicListener.select(info, localMusicAdapter.getSelectId() != 0);
                        }
                    }
                });
                mHolder.rv_music_content.setLayoutManager(new LinearLayoutManager(mContext));
                // The threshold is 4, not 3, because the list includes the heading. Four tracks
                // plus the heading make 5 rows and collapse; three tracks plus the heading make 4
                // and show in full.
                if (getMediaInfos.size() > 4) {
                    localMusicAdapter.setOnlyThree(true);
                    mHolder.tv_show.setVisibility(View.VISIBLE);
                } else {
                    localMusicAdapter.setOnlyThree(false);
                    mHolder.tv_show.setVisibility(View.GONE);
                }
                localMusicAdapter.setData(getMediaInfos);
                mHolder.rv_music_content.setAdapter(localMusicAdapter);
                mHolder.tv_show.setOnClickListener(new View.OnClickListener() {
                    private boolean isOnlyThree = true;
                    @Override
                    public void onClick(View view) {
                        Drawable drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.search_music_pack_up);
                        if (isOnlyThree) {
                            localMusicAdapter.setOnlyThree(false);
                            mHolder.tv_show.setText("全部收起");
                        } else {
                            localMusicAdapter.setOnlyThree(true);
                            drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.search_music_an);
                            mHolder.tv_show.setText("全部展开");
                        }
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mHolder.tv_show.setCompoundDrawables(null, null, drawable, null);
                        isOnlyThree = !isOnlyThree;
                        localMusicAdapter.setData(getMediaInfos);
                    }
                });
            }
        } else if (viewType == -4 || viewType == -5) {
            if (holder instanceof MusicViewHolder) {
                final MusicViewHolder mHolder = (MusicViewHolder) holder;
                if (musicItemSearch == null)
                    return;
                // Online music and effects share this adapter type, the same selection logic and
                // the same threshold of three.
                final MusicAdapterN adapter = new MusicAdapterN(mContext);
                mHolder.rv_music_content.setAdapter(adapter);
                mHolder.rv_music_content.setLayoutManager(new LinearLayoutManager(mContext));

                adapter.setOnItemClickListener(new MusicAdapterN.ClickMusicListener() {
                    @Override
                    public void select(ThemeInfo info, boolean isSelect) {

                        // The item is looked up in the material database by id; a missing record,
                        // or one without a file path, counts as not yet on the device.
                        ThemeInfo nowInfo = DBMaterialFileHelper.getInstance().isHaveMaterialByID(info.getId());
                        if (nowInfo == null || TextUtils.isEmpty(nowInfo.getFilePath())) {
                            if (isSelect) {
                                // Online music downloads with type 7 and effects with type 15; the
                                // type is stored on the item and also passed to the downloader.
                                downLoad(info, viewType == -4 ? 7 : 15, adapter);
                            } else {
                                // Deselecting an item that is still downloading cancels its HTTP
                                // call, drops its task from the shared download map, which is
                                // keyed by the item's file path, and sets the item's state to 3.
                                if (DownLoadFile.downLoadMap != null) {
                                    ConcurrentHashMap<Object, IFileDownBgBaseTask> map = DownLoadFile.downLoadMap;
                                    if (map != null && info.getFilePath() != null && map.containsKey(info.getFilePath())) {
                                        IFileDownBgBaseTask task = map.get(info.getFilePath());
                                        if (task != null) {

                                            Call call = task.getCall();
                                            if (call != null) {
                                                call.cancel();
                                            }
                                            map.remove(info.getFilePath());
                                        }
                                        info.setState(3);
                                    }
                                }
                            }
                            // Whether a download was started or cancelled, an item not yet on the
                            // device is reported as not selected. Selection is reported only once
                            // the file exists.
                            if (clickMusicListener != null) {
                                clickMusicListener.select(info, false);
                            }
                            // Redraws so the item's changed state shows.
                            adapter.notifyDataSetChanged();
                        } else {
                            // Items already on the device pass the tap straight through; only a
                            // deselection forces a redraw.
                            if (clickMusicListener != null) {
                                clickMusicListener.select(info, isSelect);
                            }
                            if (!isSelect) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

                List<ThemeInfo> finalMusicItems = musicItemSearch.getNetMusics();
                // -5 swaps in the effects list; -4 keeps the online music list.
                if (viewType == -5) {
                    finalMusicItems = musicItemSearch.getNetEffectMusics();
                }
                if (finalMusicItems.size() > 3) {
                    adapter.setOnlyThree(true);
                    mHolder.tv_show.setVisibility(View.VISIBLE);
                } else {
                    adapter.setOnlyThree(false);
                    mHolder.tv_show.setVisibility(View.GONE);
                }

                adapter.setItems(finalMusicItems);
                // Final copy so the toggle listener can resubmit the same list on each click.
                final List<ThemeInfo> themeInfos = finalMusicItems;
                mHolder.tv_show.setOnClickListener(new View.OnClickListener() {
                    private boolean isOnlyThree = true;
                    @Override
                    public void onClick(View view) {
                        Drawable drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.search_music_pack_up);
                        if (isOnlyThree) {
                            adapter.setOnlyThree(false);
                            mHolder.tv_show.setText("全部收起");
                        } else {
                            adapter.setOnlyThree(true);
                            drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.search_music_an);
                            mHolder.tv_show.setText("全部展开");
                        }
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mHolder.tv_show.setCompoundDrawables(null, null, drawable, null);
                        isOnlyThree = !isOnlyThree;
                        adapter.setItems(themeInfos);
                    }
                });
            }
        } else if (viewType == -6) {
            if (holder instanceof MusicViewHolder) {
                final MusicViewHolder mHolder = (MusicViewHolder) holder;
                if (musicItemSearch == null)
                    return;
                // Video-extracted sounds use a different adapter, flagged for items taken from
                // video. They share the picked-sound selection logic and selectSet.
                final MusicNewAdapter adapter = new MusicNewAdapter(mContext);
                adapter.setShowMore(false);
                adapter.setLocalFromVideo(true);
                adapter.setmIMusicClickCallBack(new IMusicClickCallBack() {
                    @Override
                    public void clickMoreMusic(MusicItem musicItem) {

                    }

                    @Override
                    public void clickMusic(MusicItem item) {
                        if (selectSet.contains(item)) {
                            selectSet.remove(item);
                            if (clickMusicListener != null) {
                                clickMusicListener.select(item, false);
                            }
                        } else {
                            selectSet.clear();
                            selectSet.add(item);
                            if (clickMusicListener != null) {
                                clickMusicListener.select(item, true);
                            }
                        }
                    }

                    @Override
                    public void clickMusicImage(MusicItem item) {

                    }
                });
                final List<MusicItem> finalMusicItems = musicItemSearch.getVideoMusicItems();
                if (finalMusicItems.size() > 3) {
                    adapter.setOnlyThree(true);
                    mHolder.tv_show.setVisibility(View.VISIBLE);
                } else {
                    adapter.setOnlyThree(false);
                    mHolder.tv_show.setVisibility(View.GONE);
                }
                mHolder.rv_music_content.setLayoutManager(new LinearLayoutManager(mContext));
                adapter.refreshList(finalMusicItems);
                mHolder.rv_music_content.setAdapter(adapter);
                mHolder.tv_show.setOnClickListener(new View.OnClickListener() {
                    private boolean isOnlyThree = true;

                    @Override
                    public void onClick(View view) {
                        Drawable drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.search_music_pack_up);
                        if (isOnlyThree) {
                            adapter.setOnlyThree(false);
                            mHolder.tv_show.setText("全部收起");
                        } else {
                            adapter.setOnlyThree(true);
                            drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.search_music_an);
                            mHolder.tv_show.setText("全部展开");
                        }
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mHolder.tv_show.setCompoundDrawables(null, null, drawable, null);
                        isOnlyThree = !isOnlyThree;
                        adapter.refreshList(finalMusicItems);
                    }
                });
            }
        }
    }

    @Override
    public int getMSItemViewType(int position) {
        if (position > getList().size()) {
            return -1;
        }
        return getList().get(position).getFileType();
    }



    /**
     * Assigned by the latest bind of the local row and read by that row's click listener at click
     * time.
     */
    List<MSMediaInfo> getMediaInfos = null;

    /**
     * Holds the section heading text for -1 rows.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }


    /**
     * Container row for every section: tv_show is the expand/collapse toggle and rv_music_content
     * the nested list.
     */
    class MusicViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_show;
        public RecyclerView rv_music_content;

        public MusicViewHolder(View itemView) {
            super(itemView);
            tv_show = (TextView) itemView.findViewById(R.id.tv_show);
            rv_music_content = (RecyclerView) itemView.findViewById(R.id.rv_music_content);
        }
    }



    /**
     * Sets the item to state 3 and records its download type, then starts a background download of
     * its package URL. The listener keeps the item and a weak link to the adapter to report the
     * result.
     */
    private void downLoad(final ThemeInfo item, final int type, final MusicAdapterN adapter) {
        //更新状态
        item.setState(3);
        item.setType(type);
        //下载内容
        DownLoadFile.getInstance().downLoadFileBg(item.getPackageUrl(), new MusicDownLoadListener(adapter, item), new DownLoadState(), item.getType());

    }

    /**
     * The weak reference lets a pending download finish without keeping the nested adapter alive.
     * If the adapter is gone, success still updates the item and the database, but nothing is
     * redrawn and failure leaves the state unchanged.
     */
    private static class MusicDownLoadListener implements DownLoadFile.IDownLoadListenerBg {
        private WeakReference<MusicAdapterN> myfragment;
        private ThemeInfo info;

        public MusicDownLoadListener(MusicAdapterN adapter, ThemeInfo info) {
            this.myfragment = new WeakReference<MusicAdapterN>(adapter);
            this.info = info;
        }

        /**
         * Extraction runs on the shared thread pool. On success it points the item at the
         * extracted audio, marks it present with state 2, stores it in the material database and
         * requests a redraw. An IOException leads to failed instead.
         */
        private void unzip(final String filePath, final String desPath) {
            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                @Override
                public void run() {
                    try {
                        ZipUtil.unzip(filePath, desPath);
                        // Built by plain concatenation, so desPath must end with a separator.
                        // Example: destination ".../release/" and id 42 give
                        // ".../release/42/42/42.m4a".
                        info.setFilePath(desPath + info.getId() + "/" + info.getId() + "/" + info.getId() + ".m4a");
                        info.setHave(true);
                        info.setState(2);
                        DBMaterialFileHelper.getInstance().insertMaterial(info);
                        success();
                    } catch (IOException e) {
                        e.printStackTrace();
                        failed();
                    }
                }
            });
        }

        @Override
        public void success(FileInfo fileInfo, int downType) {
            if (TextUtils.isEmpty(fileInfo.getDownFileDirectory())) {
                File file = new File(fileInfo.getDownFilePath());
                unzip(fileInfo.getDownFilePath(), file.getParent() + "/release/");
            } else {
                unzip(fileInfo.getDownFilePath(), fileInfo.getDownFileDirectory());
            }
        }

        @Override
        public void start(int downType) {
        }

        @Override
        public void stop(int downType) {
        }

        @Override
        public void fail(String error, int downType) {
            failed();
        }

        @Override
        public void fail(FileInfo fileInfo, String error, int downType) {
            failed();
        }

        /**
         * The state reset happens inside the posted task, so it runs on the UI thread together
         * with the redraw.
         */
        public void failed() {
            if (myfragment != null && myfragment.get() != null) {
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        info.setState(3);
                        myfragment.get().notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Posted to the UI thread because unzip calls it from a pool thread.
         */
        public void success() {
            if (myfragment != null && myfragment.get() != null) {
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        myfragment.get().notifyDataSetChanged();
                    }
                });
            }

        }

        @Override
        public void progress(long progress, long total, int downType) {
        }

    }

}
