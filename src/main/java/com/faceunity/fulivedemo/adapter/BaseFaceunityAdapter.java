/*
 * Base RecyclerView adapter for a list of `FaceunityInfo` items that can be downloaded.
 * `setDownView` asks the local database whether an item's package is already stored and sets the
 * download view's state to match. A click either starts a `DownLoadFile` download or pauses it,
 * and a `DownLoadListener` is attached to each started download. The listener maps each callback
 * back to a list item by position, saves the file path to the database, and updates the view only
 * if it still shows that position. Subclasses bind rows in `onMSBindViewHolder`.
 */
package com.faceunity.fulivedemo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.faceunity.fulivedemo.db.DBFaceunityFileHelper;
import com.faceunity.fulivedemo.domain.FaceunityInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.ui.Interface.IDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFaceunityAdapter<M extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-private so subclasses can read items directly by adapter position.
     */
    List<FaceunityInfo> list;
    private Context context;
    private RecyclerView.Adapter childAdapter;
    /**
     * Listeners keyed by the position a download was started for. A second start at the same
     * position replaces the earlier entry.
     */
    private Map<Integer, DownLoadListener> map = new HashMap<>();
    /**
     * Holds the listener created by the most recent click on any row.
     */
    private DownLoadListener downLoadListener;

    public BaseFaceunityAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
        map.clear();
    }


    public List<FaceunityInfo> getThemeList() {
        return list;
    }

    /**
     * Replaces the contents rather than adopting the caller's list. A null argument just empties
     * the list.
     */
    public void setData(List<FaceunityInfo> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the list. A null argument adds nothing but still triggers a full refresh.
     */
    public void addData(List<FaceunityInfo> list) {
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast to M is unchecked. Subclasses receive whatever holder their
        // `onCreateViewHolder` built.
        onMSBindViewHolder((M) holder, position);
    }


    /**
     * States used here are 0 (not stored), 2 (stored) and 3 (set when a download starts). The view
     * is tagged with its position so later callbacks can tell whether a recycled view still shows
     * this item.
     */
    protected void setDownView(final IDownView mDownView, final int position, final FaceunityInfo info) {
        Boolean infoHave = info.getHave();
        mDownView.setTag(position);
        // The database is consulted only when the item's have-flag is unknown. A stored record
        // supplies the file path, and the local true affects only this bind.
        if (infoHave == null) {
            FaceunityInfo materialByID = DBFaceunityFileHelper.getInstance().isHaveMaterialByID(info.getPackage_url());
            if (materialByID != null) {
                //已存在
                info.setFilePath(materialByID.getFilePath());
                infoHave = true;
            }
        }
        // A null or false flag shows state 0.
        mDownView.setState(infoHave != null && infoHave ? 2 : 0);

        // One pause flag is shared by all clicks on this binding, so a pause and a later restart
        // act on the same state object.
        final DownLoadState downLoadState = new DownLoadState();
        mDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // A stored item ignores clicks.
                if (mDownView.getState() == 2) {
                    return;
                }
                if (!mDownView.isRunning()) {
                    downLoadState.setPause(false);
                    mDownView.setState(3);
                    downLoadListener = new DownLoadListener(mDownView, downLoadState, position);
                    map.put((Integer) mDownView.getTag(), downLoadListener);
                    // The position is passed as the id that comes back to the listener as
                    // `positions` or `threadID`.
                    DownLoadFile.getInstance().downLoadFile(info.getPackage_url(), downLoadListener, downLoadState,position);
                } else {
                    downLoadState.setPause(true);
                    mDownView.setState(0);
                }


            }

        });
    }


    class DownLoadListener implements DownLoadFile.IDownLoadListener {

        IDownView mDownView;

        int position;
        DownLoadState downLoadState;

        public DownLoadListener(IDownView mDownView, DownLoadState downLoadState, int position) {
            this.mDownView = mDownView;
            this.position = position;
            this.downLoadState = downLoadState;
        }

        @Override
        public void start(int msg) {

        }

        @Override
        public void success(FileInfo fileInfo, int positions) {

            // The offset absorbs any rows beyond the list. For example, 10 items over a list of 9
            // give offset 1, so position 5 maps to index 4. With this class's `getItemCount` the
            // offset is 0.
            int itemCount = getItemCount();
            int listSize = list.size();
            int offset = itemCount - listSize;
            int index = positions - offset;
            if (listSize >= index + 1) {
                FaceunityInfo mThemeInfo = list.get(index);
                // The URL check skips the update if the list now holds a different item at that
                // index.
                if (fileInfo.getLinkAddress().equals(mThemeInfo.getPackage_url())) {
                    mThemeInfo.setFilePath(fileInfo.getDownFilePath());
                    downLoadSuccess(positions, mThemeInfo);
                }
            }

        }

        /**
         * A positive row id counts as success. The view changes only if it is still tagged with
         * this position, while the item's have-flag is set regardless.
         */
        private void downLoadSuccess(int positions, FaceunityInfo mThemeInfo) {
            //下载成功
            long rowId = DBFaceunityFileHelper.getInstance().insertMaterial(mThemeInfo);
            //成功后存入本地数据库
            if (rowId > 0) {
                ToastUtils.showShort("下载成功");
                int tagPosition = (int) mDownView.getTag();
                if (tagPosition == positions) {
                    mDownView.setState(2);
                }
                mThemeInfo.setHave(true);
            }
            //失败
            else {
                ToastUtils.showShort("下载失败");
                int tagPosition = (int) mDownView.getTag();

                if (tagPosition == positions) {
                    mDownView.setState(0);
                }
            }
        }

        @Override
        public void fail(String msgErrror, int threadID) {
            // Failure only shows a toast when the view still shows this position. The view's state
            // is left as it was.
            int tagPosition = (int) mDownView.getTag();
            if (tagPosition == threadID) {
                ToastUtils.showShort(msgErrror);
            }
        }

        @Override
        public void progress(long current, long maxLength, int threadID) {
            // A recycled view tagged with another position ignores progress from this download.
            int tagPosition = (int) mDownView.getTag();

            if (tagPosition == threadID) {
                int progressInt = (int) (current * 100 / maxLength);
                Log.i("download", "current:" + current + " ,maxLength:" + maxLength);
                mDownView.progress(current, maxLength);
                //回调：接收tag,让DownView选择是否需要显示当前进度
            }
        }

        @Override
        public void stop(int msg) {
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list.
        return list == null ? 0 : list.size();
    }

    protected abstract void onMSBindViewHolder(M holder, int position);

}
