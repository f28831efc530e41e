/*
 * Hosts the clip-editing panel: a horizontal strip of the project's clips, plus a bottom tab bar
 * that swaps one tool panel into a content container. The tools are trim, split, speed, image
 * duration, color params and display area. The hosting context supplies the save/cancel callbacks,
 * the preview pieces and the right-hand panel, while the MSMaterilControl passed to
 * setMSMaterilControl plays and updates the selected child clip. Each edit works on a cached clone
 * of the selected item, writes it back into mediaSelectedList at position and re-selects it in the
 * adapter. Reordering, copying, deleting, adding and retiming clips recompute caption ranges in
 * mCaptionstyleInfosInit, and add, copy, delete and split also adjust the transition list. Submit
 * hands the clips and captions back.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.Md5Util;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.util.ImageUtils;
import com.veltatix.widget.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.fusionmedia.draft.TransferFxDTO;
import library.mv.com.mssdklibrary.AllShotActivity;
import library.mv.com.mssdklibrary.Interface.ICreateActivityCallBack;
import library.mv.com.mssdklibrary.Interface.ICurrentProgress;
import library.mv.com.mssdklibrary.ItemTouchHelper.MyItemTouchHelperCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.SelectMaterialAdapter;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.ImageShowAreaInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.VideoTransitionInfo;
import library.mv.com.mssdklibrary.manager.NvsContextManager;
import library.mv.com.mssdklibrary.ui.ImageCuttingView;
import library.mv.com.mssdklibrary.ui.ImageTimeLongProgressView;
import library.mv.com.mssdklibrary.ui.LiveWindow;
import library.mv.com.mssdklibrary.ui.ParamsProgressView;
import library.mv.com.mssdklibrary.ui.RectFoucsView;
import library.mv.com.mssdklibrary.ui.SpeedVideoProgressView;
import library.mv.com.mssdklibrary.ui.SpeedVideoView;
import library.mv.com.mssdklibrary.ui.VideoCuttingFrameView;
import library.mv.com.mssdklibrary.ui.VolumeProgressView;

/**
 * class: 剪辑主页面
 */
public class CuttingView extends LinearLayout implements View.OnClickListener, VideoCuttingFrameView.IViewCuttingCallBack, SpeedVideoProgressView.ISpeedVideoListener, ImageTimeLongProgressView.OnImageTimeLongListener, ImageTimeView.IImageTimeViewListener, ParamsProgressView.IParamsProgressListener, RectFoucsView.OnViewZoomListener, RectFoucsView.OnViewTransListener, LLImageCuttingView.OnLLImageCuttingViewListener, CutVideoLayout.ICutVideoListener, VolumeProgressView.VolumeProgressListener {


    private ImageView iv_cutting_submit;
    private ImageView iv_cutting_close;
    private TextView iv_edit_scene_copy;
    private TextView iv_edit_scene_delete;
    private TextView iv_edit_scene_xuanzhuan;
    /**
     * ll_cutting_all opens the clip picker and ll_cutting_cancle_preview leaves image preview;
     * both route through onClick.
     */
    private LinearLayout ll_cutting_all;
    private LinearLayout ll_cutting_cancle_preview;

    private LinearLayout ll_cutting_content;
    private RecyclerView rv_cutting_content;
    /**
     * Receives save on submit and cancel on confirmed exit; taken from the context when it
     * implements the interface, and replaced by setCuttingCallBack.
     */
    private CuttingView.CuttingCallBack mCuttingCallBack;
    private SelectMaterialAdapter adapter;
    /**
     * 底部的六个按钮
     */
    private LinearLayout ll_cutting_bottom_check;
    /**
     * Currently selected clip. Edits swap it for the cached clone from getCloneMsMediaInfo, so it
     * can be a different object from the one the list held before the edit; most edit paths then
     * store that clone back into mediaSelectedList at position.
     */
    private MSMediaInfo msMediaInfo;
    private TextView tv_cutting_edit;
    private TextView tv_cutting_cut;
    private TextView tv_cutting_sudu;
    private TextView tv_cutting_time;
    private TextView tv_cutting_params;
    private TextView tv_cutting_area;
    /**
     * Working transition list for setAddData: seeded from videoTransitionListInit only when empty,
     * and copied back there after the inserts.
     */
    List<VideoTransitionInfo> videoTransitionList;
    /**
     * Transition list that copy, delete, split and add edit; each of those builds a new list from
     * it and copies the result back into it.
     */
    List<VideoTransitionInfo> videoTransitionListInit;

    /**
     * Split panel, created on the first visit to the split tab and reused afterwards.
     */
    private CutVideoLayout cutVideoView;
    /**
     * Receives the playback position after trim and seek changes; taken from the context if it
     * implements ICurrentProgress, otherwise those reports are skipped.
     */
    private ICurrentProgress mICurrentProgress;
    private VolumeProgressView vpv_edit_volume;
    /**
     * Inflated without a parent in initView and attached to the host's right panel in setData.
     */
    private View volume_edit_layout;

    /**
     * 裁剪
     */
    private CuttingVideoView cvv_edit;
    /**
     * 速度
     */
    private SpeedVideoView speedVideoView;

    /**
     * 时长
     */
    private ImageTimeView imageTimeView;


    private ParamsView paramsView;
    /**
     * 显示区域
     */
    private ImageCuttingView mImageCuttingView;

    private LiveWindow liveWindow;
    private ICreateActivityCallBack mICreateActivityCallBack;
    /**
     * Gate for handleZoom and transF: set true on the area tab for videos and whenever getMaxZoom
     * computes a limit, and cleared by each tab switch, by submit and by confirmed exit.
     */
    private boolean isZoom;
    /**
     * Size of the clip fitted inside the timeline frame at scale 1, written by getMaxZoom or
     * setCurWH; handleZoom and transF multiply it by the scale to find how far the picture
     * overflows the frame.
     */
    private float currentWidth;
    private float currentHeight;
    /**
     * Upper bound for the scale in handleZoom, recomputed by getMaxZoom through
     * ThreadPoolExecutorManager.
     */
    private float maxZoom;
    /**
     * Player controller for the selected child clip. initData, the handler and nearly every edit
     * call it directly, so it must be supplied through setMSMaterilControl before setData.
     */
    private MSMaterilControl mMSMaterilControl;
    /**
     * Main-looper handler with two message kinds: what 0 starts child playback (queued by play
     * with a 500 ms delay), and any other what runs the deferred reorder that the drag listener
     * queues as what 1.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 0) {
                mMSMaterilControl.playChildView();
            } else {
                // position is taken from the adapter's current selection before captions are
                // shifted, so later edits use the index the selection has after the drag.
                position = adapter.getSelectId();
                moveItem(mfromPosition, mtoPosition);
                adapter.notifyDataSetChangesd();
            }
        }
    };

    private LinearLayout ll_ms_create_right;

    public CuttingView(Context context) {
        this(context, null);

    }

    public CuttingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Inflates and binds the views first, then picks up whichever callback interfaces the context
     * implements, and only then wires the click listeners. ICreateActivityCallBack also provides
     * the right panel and the preview window; tab switching, submit and exit call it directly, so
     * the host is expected to implement it.
     */
    public CuttingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        if (context instanceof CuttingView.CuttingCallBack) {
            mCuttingCallBack = (CuttingView.CuttingCallBack) context;
        }

        if (context instanceof ICreateActivityCallBack) {
            mICreateActivityCallBack = (ICreateActivityCallBack) context;
            ll_ms_create_right = mICreateActivityCallBack.getll_ms_create_right();
            liveWindow = mICreateActivityCallBack.getlw_ms_create_play();
        }


        if (context instanceof ICurrentProgress) {
            mICurrentProgress = (ICurrentProgress) context;
        }
        initListener();
    }

    /**
     * Wires the header buttons to onClick and gives every child of the bottom bar its own
     * listener. Bottom-bar children are cast to TextView and matched against string resources by
     * their trimmed text, so the tab labels in the layout must equal those resources exactly.
     */
    private void initListener() {
        iv_cutting_close.setOnClickListener(this);
        iv_cutting_submit.setOnClickListener(this);
        iv_edit_scene_copy.setOnClickListener(this);
        iv_edit_scene_delete.setOnClickListener(this);
        ll_cutting_cancle_preview.setOnClickListener(this);
        iv_edit_scene_xuanzhuan.setOnClickListener(this);
        ll_cutting_all.setOnClickListener(this);

        for (int i = 0; i < ll_cutting_bottom_check.getChildCount(); i++) {
            ll_cutting_bottom_check.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No tab opens until a clip is selected; a short toast is shown instead.
                    if (msMediaInfo == null) {
                        ToastUtils.showShort("请先选择需要操作的片段");
                        return;
                    }

                    TextView tv = ((TextView) v);
                    // Clicking the tab that is already active is ignored, so its panel is not
                    // rebuilt and its state is kept.
                    if (tv.getText().toString().trim().equals(selectText)) {
                        return;
                    }

                    // Opening the split tab on a video requires the trimmed range, scaled by
                    // speed, to exceed 2,000,000. Example: duration 6000, speed 1, start 0 and end
                    // 30 give 30*6000*10 - 0 = 1,800,000, so the dialog shows and the active tab
                    // stays as it was.
                    if (msMediaInfo.getFileType() == 1 && getResources().getString(R.string.cutting_cut).equals(tv.getText().toString().trim())) {
                        // The speed-adjusted duration is truncated to a whole number by the long
                        // cast before it is multiplied by the percentages.
                        float duration = (long) ((float) msMediaInfo.getDuration() / msMediaInfo.getSpeed());
                        if (((long) (msMediaInfo.getEndPosition() * duration * 10) - (long) (duration * msMediaInfo.getStartPosition() * 10) <= 1000000 * 2)) {
                            // The dialog is built once and kept in the dialog field, which the
                            // strip's click handler shares.
                            if (dialog == null) {
                                dialog = new CommonDialog(getContext(), getContext().getString(R.string.cut_min_time), getContext().getString(R.string.ms_cut_tigs), true);
                                dialog.hideLeftButton();
                                dialog.hideClose();

                                dialog.setRightButtonOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                            dialog.show();
                            return;
                        }
                    }


                    // All tabs are dimmed and the clicked one is whitened; setSelectTextView then
                    // recolors them again by comparing text.
                    initTextColor();
                    ((TextView) v).setTextColor(Color.WHITE);

                    setSelectTextView(((TextView) v).getText().toString().trim());
                }
            });

        }
    }

    /**
     * Dims every bottom-bar tab to the inactive color; callers highlight the active one
     * afterwards.
     */
    private void initTextColor() {
        for (int i = 0; i < ll_cutting_bottom_check.getChildCount(); i++) {
            ((TextView) ll_cutting_bottom_check.getChildAt(i)).setTextColor(getResources().getColor(R.color.c_4dFFFFFF));
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        // The volume layout is inflated with no parent so it can be attached to the host's right
        // panel later in setData; its slider reports to onCurrentProgress.
        volume_edit_layout = View.inflate(getContext(), R.layout.volume_edit_layout, null);
        vpv_edit_volume = volume_edit_layout.findViewById(R.id.vpv_edit_volume);
        vpv_edit_volume.setVolumeProgressListener(this);
        // The main layout is inflated into this LinearLayout itself, so the findViewById calls
        // below search its children.
        View.inflate(getContext(), R.layout.view_cutting, this);

        iv_edit_scene_copy = findViewById(R.id.iv_edit_scene_copy);
        iv_edit_scene_delete = findViewById(R.id.iv_edit_scene_delete);
        iv_cutting_submit = findViewById(R.id.iv_cutting_submit);
        iv_cutting_close = findViewById(R.id.iv_cutting_close);
        iv_edit_scene_xuanzhuan = findViewById(R.id.iv_edit_scene_xuanzhuan);

        ll_cutting_all = findViewById(R.id.ll_cutting_all);
        ll_cutting_cancle_preview = findViewById(R.id.ll_cutting_cancle_preview);

        ll_cutting_content = findViewById(R.id.ll_cutting_content);


        ll_cutting_bottom_check = findViewById(R.id.ll_cutting_bottom_check);
        rv_cutting_content = findViewById(R.id.rv_cutting_content);
        adapter = new SelectMaterialAdapter(getContext());


        tv_cutting_edit = findViewById(R.id.tv_cutting_edit);
        tv_cutting_cut = findViewById(R.id.tv_cutting_cut);
        tv_cutting_sudu = findViewById(R.id.tv_cutting_sudu);
        tv_cutting_time = findViewById(R.id.tv_cutting_time);
        tv_cutting_params = findViewById(R.id.tv_cutting_params);
        tv_cutting_area = findViewById(R.id.tv_cutting_area);
        // The strip scrolls horizontally; the ItemTouchHelper attached further down lets its items
        // be dragged to reorder.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_cutting_content.setLayoutManager(layoutManager);
        rv_cutting_content.setAdapter(adapter);
        // All lists and the clone cache are created here, before any callback can run, so later
        // code reads them without null checks.
        mediaSelectedList = new ArrayList<MSMediaInfo>();
        videoTransitionList = new ArrayList<>();
        mCaptionstyleInfos = new ArrayList<>();
        mCaptionstyleInfosInit = new ArrayList<>();
        mCaptionstyleInfosAdd = new ArrayList<>();
        videoTransitionListInit = new ArrayList<>();
        mediaSelectedMap = new HashMap<>();
        // Drag callbacks arrive once per step. The start index is captured only when no capture
        // happened in the previous 2000 ms, while the target is overwritten on each step, and each
        // step replaces any pending what-1 message with a new one 1500 ms out. Example: dragging
        // from 1 through 2 to 3 within a second records from 1 and to 3, and one caption shift
        // runs 1500 ms after the last step.
        adapter.setOnItemMoveListener(new SelectMaterialAdapter.onItemMoveListener() {
            @Override
            public void onItemMoveListener(int fromPosition, int toPosition) {
                if (time == 0 || System.currentTimeMillis() - time > 2000) {

                    time = System.currentTimeMillis();
                    mfromPosition = fromPosition;
                }

                mtoPosition = toPosition;
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1500);
            }
        });
        // Selecting a clip in the strip. An index beyond mediaSelectedList returns false and
        // leaves msMediaInfo as it was.
        adapter.setOnItemClickListener(new SelectMaterialAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClickListener(View v, int pos) {


                if (mediaSelectedList == null || mediaSelectedList.size() <= pos) {
                    return false;
                }

                MSMediaInfo item = mediaSelectedList.get(pos);

                // While the split tab is open, a video whose range is too short cannot be
                // selected. Unlike the tab check, this one uses the raw duration without dividing
                // by speed: start 0, end 30 and duration 6000 give 1,800,000, at most 2,000,000,
                // so the dialog shows and false is returned.
                if (item.getFileType() == 1 && getResources().getString(R.string.cutting_cut).equals(selectText)) {
                    float duration = item.getDuration();
                    if (((long) (item.getEndPosition() * duration * 10) - (long) (duration * item.getStartPosition() * 10) <= 1000000 * 2)) {
                        if (dialog == null) {
                            dialog = new CommonDialog(getContext(), getContext().getString(R.string.cut_min_time), getContext().getString(R.string.ms_cut_tigs), true);
                            dialog.hideLeftButton();
                            dialog.hideClose();

                            dialog.setRightButtonOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                        dialog.show();
                        return false;
                    }
                }


                // The selection changes only after the checks pass; initData then loads the clip
                // into the player and picks its tab.
                msMediaInfo = mediaSelectedList.get(pos);

                initData(pos);
                return true;
            }
        });

        // Shared by every panel added here and by the volume layout.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Drag reordering comes from MyItemTouchHelperCallBack together with the adapter's move
        // listener registered above.
        ItemTouchHelper.Callback callBack = new MyItemTouchHelperCallBack();
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callBack);
        mItemTouchHelper.attachToRecyclerView(rv_cutting_content);
        windowsWidth = MSUtils.getWindowsWidth();

        anchor = new float[2];
    }

    private LinearLayout.LayoutParams params;

    private int windowsWidth;

    /**
     * Millisecond timestamp of the last captured drag start; 0 means none yet. The drag listener
     * reads it to group moves into one gesture.
     */
    long time = 0;

    /**
     * Start and target indexes of the pending drag, consumed through moveItem when the what-1
     * handler message runs.
     */
    int mfromPosition;
    int mtoPosition;

    /**
     * Shifts caption time ranges after a clip moved from fromPosition to toPosition, taking every
     * length from the adapter's pre-move list. An image contributes imageTime*1,000,000 and a
     * video duration*1000/speed, so an image of 3 and a video of duration 6000 at speed 2 both
     * count 3,000,000. Captions are rebuilt from mCaptionstyleInfosInit into mCaptionstyleInfos
     * and copied back, so the output becomes the next edit's input.
     */
    private void moveItem(int fromPosition, int toPosition) {

        // Any index outside the pre-move list stops the method before any caption is touched.
        if (adapter == null || adapter.getMediaSelectedListOld() == null || adapter.getMediaSelectedListOld().size() <= toPosition || adapter.getMediaSelectedListOld().size() <= fromPosition) {
            return;
        }
        // curentTime is the length of the moved clip, in the same units as caption start and end
        // times.
        long curentTime = 0;
        MSMediaInfo msMediaInfo = adapter.getMediaSelectedListOld().get(fromPosition);
        if (msMediaInfo.getFileType() == 0) {
            curentTime += msMediaInfo.getImageTime() * 1000.0F * 1000.0F;
        } else if (msMediaInfo.getFileType() == 1) {
            curentTime += msMediaInfo.getDuration() * 1000L / msMediaInfo.getSpeed();
        }
        if (mCaptionstyleInfosInit != null) {
            mCaptionstyleInfos.clear();
            // Each caption is cloned, so entries of mCaptionstyleInfosInit are read but never
            // modified; only the clone is adjusted and possibly kept.
            for (int m = 0; m < mCaptionstyleInfosInit.size(); m++) {
                CaptionstyleInfo captionstyleInfoInit = mCaptionstyleInfosInit.get(m);
                CaptionstyleInfo captionstyleInfo = captionstyleInfoInit.clone();

                // modelTime is where the moved clip ended before the move: the summed lengths of
                // clips 0 through fromPosition. It is recomputed for every caption, although it
                // does not depend on the caption.
                long modelTime = 0;
                for (int i = 0; i < fromPosition + 1; i++) {
                    MSMediaInfo model = adapter.getMediaSelectedListOld().get(i);
                    if (model.getFileType() == 0) {
                        modelTime += model.getImageTime() * 1000.0F * 1000.0F;
                    } else if (model.getFileType() == 1) {
                        modelTime += model.getDuration() * 1000L / model.getSpeed();
                    } else {
                        continue;
                    }
                }

                // toTime is the end of the clip at toPosition and toModelTime its start, both in
                // pre-move order; their difference is that clip's length.
                long toTime = 0;
                for (int i = 0; i < toPosition + 1; i++) {
                    MSMediaInfo model = adapter.getMediaSelectedListOld().get(i);
                    if (model.getFileType() == 0) {
                        toTime += model.getImageTime() * 1000.0F * 1000.0F;
                    } else if (model.getFileType() == 1) {
                        toTime += model.getDuration() * 1000L / model.getSpeed();
                    }
                }


                long toModelTime = 0;
                for (int i = 0; i < toPosition; i++) {
                    MSMediaInfo model = adapter.getMediaSelectedListOld().get(i);
                    if (model.getFileType() == 0) {
                        toModelTime += model.getImageTime() * 1000.0F * 1000.0F;
                    } else if (model.getFileType() == 1) {
                        toModelTime += model.getDuration() * 1000L / model.getSpeed();
                    }
                }


                boolean isDel = false;
                if (fromPosition < toPosition) {

                    for (int i = fromPosition; i < toPosition; i++) {
                        MSMediaInfo model = adapter.getMediaSelectedListOld().get(i);
                        if (model.getFileType() == 0) {
                            model.getImageTime();
                        } else if (model.getFileType() == 1) {
                            model.getDuration();
                            model.getSpeed();
                        }
                    }
                } else {
                    for (int i = toPosition; i < fromPosition; i++) {
                        MSMediaInfo model = adapter.getMediaSelectedListOld().get(i);
                        if (model.getFileType() == 0) {
                            model.getImageTime();
                        } else if (model.getFileType() == 1) {
                            model.getDuration();
                            model.getSpeed();
                        }

                    }
                }

                // Captions that start before the moved clip's old end. Since modelTime -
                // curentTime is the clip's old start, the next test separates captions starting at
                // or before that start from those starting inside the clip.
                if (captionstyleInfoInit.getStartTime() < modelTime) {
                    if (captionstyleInfoInit.getStartTime() <= modelTime - curentTime) {
                        // A caption running past the moved clip's old end is shifted later by the
                        // clip length and its end is pinned to modelTime; when modelTime is 0 or
                        // less, its end is reduced by modelTime instead.
                        if (captionstyleInfoInit.getEndTime() > modelTime) {
                            captionstyleInfo.setStartTime(captionstyleInfoInit.getStartTime() + curentTime);
                            if (modelTime <= 0) {
                                captionstyleInfo.setEndTime(captionstyleInfoInit.getEndTime() - modelTime);
                            } else {
                                captionstyleInfo.setEndTime(modelTime);
                            }

                        } else if (captionstyleInfoInit.getEndTime() > modelTime - curentTime) {
                            // The caption ends inside the moved clip. Moving forward keeps the
                            // start and cuts the end to the clip's old start; moving backward
                            // shifts the start by the clip length and ends the caption at
                            // modelTime.
                            if (fromPosition < toPosition) {
                                captionstyleInfo.setStartTime(captionstyleInfoInit.getStartTime());
                                captionstyleInfo.setEndTime(modelTime - curentTime);
                            } else {
                                captionstyleInfo.setStartTime(captionstyleInfoInit.getStartTime() + curentTime);
                                captionstyleInfo.setEndTime(modelTime);
                            }

                        } else if (captionstyleInfoInit.getStartTime() < toTime - curentTime) {
                            // The caption ends before the moved clip starts but begins before
                            // toTime - curentTime. Whether it is stretched to start at toTime,
                            // kept as it is or shifted by the clip length depends on toTime
                            // compared with its start and with its end plus the clip length.
                            if (captionstyleInfoInit.getStartTime() < toTime) {
                                if (toTime < captionstyleInfoInit.getEndTime() + curentTime) {
                                    captionstyleInfo.setStartTime(toTime);
                                    captionstyleInfo.setEndTime(captionstyleInfoInit.getEndTime() + curentTime);
                                } else {
                                    captionstyleInfo.setStartTime(captionstyleInfoInit.getStartTime());
                                    captionstyleInfo.setEndTime(captionstyleInfoInit.getEndTime());
                                }
                            } else {
                                captionstyleInfo.setStartTime(captionstyleInfoInit.getStartTime() + curentTime);
                                captionstyleInfo.setEndTime(captionstyleInfoInit.getEndTime() + curentTime);
                            }

                        } else {
                            // Remaining captions in this group are shifted by the length of the
                            // clip at toPosition.
                            captionstyleInfo.setStartTime(captionstyleInfoInit.getStartTime() + toTime - toModelTime);
                            captionstyleInfo.setEndTime(captionstyleInfoInit.getEndTime() + toTime - toModelTime);

                        }
                    } else if (captionstyleInfoInit.getStartTime() > modelTime - curentTime) {
                        // A caption that starts after the moved clip's old start and ends before
                        // its old end is marked for removal.
                        if (captionstyleInfoInit.getEndTime() < modelTime) {
                            isDel = true;
                        } else {
                            // A caption starting inside the clip and reaching past its old end is
                            // clamped. Moving forward, it begins at the old start and its end
                            // moves back by the clip length; moving backward, it begins at the old
                            // end and keeps its end.
                            if (fromPosition < toPosition) {
                                captionstyleInfo.setStartTime(modelTime - curentTime);
                                captionstyleInfo.setEndTime(captionstyleInfoInit.getEndTime() - curentTime);
                            } else {
                                captionstyleInfo.setStartTime(modelTime);
                                captionstyleInfo.setEndTime(captionstyleInfoInit.getEndTime());
                            }
                        }
                    }
                } else {
                    // Captions starting at or after the moved clip's old end: those ending by
                    // toTime shift earlier by the clip length. Longer ones start at toTime when
                    // moving forward and stay unchanged when moving backward.
                    if (captionstyleInfoInit.getEndTime() <= toTime) {
                        captionstyleInfo.setStartTime(captionstyleInfo.getStartTime() - curentTime);
                        captionstyleInfo.setEndTime(captionstyleInfo.getEndTime() - curentTime);

                    } else {
                        if (fromPosition < toPosition) {
                            captionstyleInfo.setStartTime(toTime);
                            captionstyleInfo.setEndTime(captionstyleInfo.getEndTime());
                        } else {
                            captionstyleInfo.setStartTime(captionstyleInfo.getStartTime());
                            captionstyleInfo.setEndTime(captionstyleInfo.getEndTime());

                        }

                    }

                }


                // Only captions longer than 500,000 that were not marked for removal survive;
                // shorter pieces left over from clamping are dropped.
                if (captionstyleInfo.getEndTime() - captionstyleInfo.getStartTime() > 500000 && !isDel) {

                    mCaptionstyleInfos.add(captionstyleInfo);
                }
            }
        }
        // The rebuilt list replaces the contents of the source list, keeping the same list object
        // that submit later hands to EditData.
        mCaptionstyleInfosInit.clear();
        mCaptionstyleInfosInit.addAll(mCaptionstyleInfos);

    }

    /**
     * mCaptionstyleInfosInit holds the current caption ranges; each caption-shifting edit fills
     * mCaptionstyleInfos as scratch output and then copies it back into mCaptionstyleInfosInit.
     */
    private List<CaptionstyleInfo> mCaptionstyleInfos;
    private List<CaptionstyleInfo> mCaptionstyleInfosInit;
    private List<CaptionstyleInfo> mCaptionstyleInfosAdd;

    /**
     * Loads the clip already stored in msMediaInfo as index positionSelect; a negative index
     * becomes 0. A blank path or a missing file returns before the player or panels change. The
     * tab choice reads isSelectVideo from the previous selection, because setSelectTextView runs
     * before initBottomView updates the flag. An image keeps the open tab only if the previous
     * clip was also an image, a video only if the previous was also a video; otherwise the type's
     * default tab opens.
     */
    private void initData(int positionSelect) {
        position = positionSelect < 0 ? 0 : positionSelect;
        String filePath = msMediaInfo.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        //初始化控制类
        mMSMaterilControl.initChildPlayer(msMediaInfo);


        // fileType 0 defaults to the time tab and fileType 1 to the edit tab; any other type
        // leaves the tab bar and panel unchanged.
        if (msMediaInfo.getFileType() == 0) {
            setSelectTextView(!TextUtils.isEmpty(selectText) && isSelectVideo ? selectText : getResources().getString(R.string.cutting_time));
            initBottomView(true);
        } else if (msMediaInfo.getFileType() == 1) {
            setSelectTextView(!TextUtils.isEmpty(selectText) && !isSelectVideo ? selectText : getResources().getString(R.string.cutting_edit));
            initBottomView(false);
        }

        // Trim percentages become player times: percent times duration times 10, divided by speed.
        // Example: start 20, duration 6000 and speed 2 give 20*6000*10/2 = 600,000.
        long startPosition = (long) (msMediaInfo.getStartPosition() * msMediaInfo.getDuration() * 10 / msMediaInfo.getSpeed());
        mMSMaterilControl.setPlayTime(startPosition, (long) (msMediaInfo.getEndPosition() * msMediaInfo.getDuration() * 10 / msMediaInfo.getSpeed()));
        // On the split tab the player receives the range but is neither seeked nor started.
        if (!getResources().getString(R.string.cutting_cut).equals(selectText)) {
            mMSMaterilControl.setTimeLine(startPosition);
            mMSMaterilControl.playChildView();
        }


    }


    /**
     * Hides the image-cropping overlay and unregisters the touch listener set in
     * setRfv_create_foucs. The focus view is dereferenced directly here, so it must have been set
     * before the view detaches.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ll_iamge_cutting != null) {
            ll_iamge_cutting.setVisibility(View.INVISIBLE);
        }
        rfv_create_foucs.setOnViewTouchListener(null);

    }

    /**
     * @param selectTextStr 当前选中的标签
     */
    private void setSelectTextView(String selectTextStr) {

        // Makes selectTextStr the active tab and rebuilds the content panel for it. Each call
        // first resets shared state: it hides the image overlay, turns zoom off, shows the host's
        // bottom bar, cancels the focus view and hides the host volume view. Each branch then
        // re-enables what its panel needs. msMediaInfo is read before the branches without a
        // check, so a selection must exist.
        iv_edit_scene_xuanzhuan.setVisibility(VISIBLE);
        this.selectText = selectTextStr;

        // The image overlay is fetched from the host once and then cached in ll_iamge_cutting.
        if (ll_iamge_cutting == null) {
            ll_iamge_cutting = mICreateActivityCallBack.getImageCuttingView();
        }
        ll_iamge_cutting.setVisibility(View.INVISIBLE);
        isZoom = false;
        for (int i = 0; i < ll_cutting_bottom_check.getChildCount(); i++) {
            TextView textV = (TextView) ll_cutting_bottom_check.getChildAt(i);

            textV.setTextColor(getResources().getColor(textV.getText().toString().trim().equals(selectTextStr.trim()) ? R.color.white : R.color.c_4dFFFFFF));
        }

        // The previous panel is removed before a new one is added, so at most one tool panel shows
        // at a time.
        ll_cutting_content.removeAllViews();
        mICreateActivityCallBack.getvideo_bottom_rl().setVisibility(VISIBLE);

        // For videos, the stored rotation and speed are pushed to the controller before its
        // timeline is refreshed.
        if (msMediaInfo.getFileType() == 1) {
            mMSMaterilControl.setExtraVideoRotation(msMediaInfo.getRotation());
            mMSMaterilControl.setVideoSpeed(msMediaInfo.getSpeed());
            mMSMaterilControl.setTimeLine();
        }
        if (rfv_create_foucs != null) {
            rfv_create_foucs.setCancle(true);
        }
        mICreateActivityCallBack.setVolumeView(false);
        if (msMediaInfo.getFileType() == 1) {
            // The slider shows the left-channel volume scaled by 100/4; a stored volume of 2 shows
            // as 50.
            vpv_edit_volume.setProgress(msMediaInfo.getVolumeLeft() * 100 / 4);
        }
        iv_edit_scene_xuanzhuan.setVisibility(VISIBLE);
        // Edit tab: the trim panel is reused across clips, re-initialized with the clip's range
        // and speed, and shown together with the host volume view.
        if (getResources().getString(R.string.cutting_edit).equals(selectTextStr)) {
            if (cvv_edit == null) {
                cvv_edit = new CuttingVideoView(getContext());
                cvv_edit.setIViewCuttingCallBack(this);
            }
            mICreateActivityCallBack.setVolumeView(true);
            ll_cutting_content.addView(cvv_edit, params);
            if (msMediaInfo != null) {
                // An end percent of 0 is passed as 100, so a clip that was never trimmed edits
                // over its full length.
                cvv_edit.setMSMaterilControl(msMediaInfo.getStartPosition(), msMediaInfo.getEndPosition() == 0 ? 100 : msMediaInfo.getEndPosition(), msMediaInfo.getSpeed());
                cvv_edit.initData();
                // The summary is |end - start| / speed / 1000, formatted by MSTimeUtils. Example:
                // start 0, end 50, duration 6000 and speed 1 give 3,000,000, so 3000 is formatted.
                long startTime = (long) (msMediaInfo.getStartPosition() * msMediaInfo.getDuration() * 10);
                long endTime = (long) (msMediaInfo.getEndPosition() * msMediaInfo.getDuration() * 10);

                cvv_edit.setSumTime(MSTimeUtils.generateTimeDot((long) ((float) Math.abs(startTime - endTime) / msMediaInfo.getSpeed() / 1000)));
            }
        } else if (getResources().getString(R.string.cutting_cut).equals(selectTextStr)) {
            // Split tab: the split panel is created once and receives the clip's start and end
            // percentages, with an end of 0 passed as 100.
            if (cutVideoView == null) {
                cutVideoView = new CutVideoLayout(getContext());
                cutVideoView.setICutVideoListener(this);
            }

            // The split tab hides the host's bottom bar; every other tab shows it again through
            // the reset above.
            mICreateActivityCallBack.getvideo_bottom_rl().setVisibility(GONE);
            ll_cutting_content.addView(cutVideoView, params);

            if (msMediaInfo != null) {
                cutVideoView.initData(msMediaInfo.getStartPosition(), msMediaInfo.getEndPosition() == 0 ? 100 : msMediaInfo.getEndPosition());
            }
        } else if (getResources().getString(R.string.cutting_sudu).equals(selectTextStr)) {
            if (msMediaInfo == null) {
                return;
            }
            // Speed exists only for videos; for an image this tab leaves the content panel empty.
            if (msMediaInfo.getFileType() == 1) {
                if (speedVideoView == null) {
                    speedVideoView = new SpeedVideoView(getContext());
                    speedVideoView.setISpeedVideoListener(this);

                }
                mICreateActivityCallBack.setVolumeView(true);
                speedVideoView.setSpeed(msMediaInfo.getSpeed());
                long startTime = (long) (msMediaInfo.getStartPosition() * msMediaInfo.getDuration() * 10);
                long endTime = (long) (msMediaInfo.getEndPosition() * msMediaInfo.getDuration() * 10);

                // The speed panel receives the trimmed length / 1000 without dividing by speed,
                // together with the current speed.
                speedVideoView.setTime(Math.abs(startTime - endTime) / 1000);
                ll_cutting_content.addView(speedVideoView, params);
            }
        } else if (getResources().getString(R.string.cutting_time).equals(selectTextStr)) {
            if (msMediaInfo == null) {
                return;
            }
            if (imageTimeView == null) {
                imageTimeView = new ImageTimeView(getContext());
                imageTimeView.setOnImageTimeLongListener(this);

            }
            // The duration panel gets the image's current display time as both its initial value
            // and its shown value.
            imageTimeView.initTime(msMediaInfo.getImageTime());
            imageTimeView.setTime(msMediaInfo.getImageTime());
            ll_cutting_content.addView(imageTimeView, params);
        } else if (getResources().getString(R.string.cutting_params).equals(selectTextStr)) {
            if (msMediaInfo == null) {
                return;
            }

            if (msMediaInfo.getFileType() == 1) {
                mICreateActivityCallBack.setVolumeView(true);
            }
            if (paramsView == null) {
                paramsView = new ParamsView(getContext());
                paramsView.setIParamsProgressListener(this);

            }
            ll_cutting_content.addView(paramsView, params);

            // The values are applied after the panel has been laid out. The first effect of type 1
            // supplies brightness, saturation and contrast; without one, all three default to 1.0.
            paramsView.post(new Runnable() {
                @Override
                public void run() {
                    List<TransferFxDTO> videoFxList = msMediaInfo.getVideoFxList();
                    TransferFxDTO colorFxDTO = null;
                    if (videoFxList != null && !videoFxList.isEmpty()) {
                        for (TransferFxDTO fxDTO : videoFxList) {
                            if (fxDTO.getFxType() == 1) {
                                colorFxDTO = fxDTO;
                                break;
                            }
                        }
                    }

                    float brightness = 1.0f, saturation = 1.0f, contrast = 1.0f;
                    if (colorFxDTO != null) {
                        brightness = colorFxDTO.getBrightness();
                        saturation = colorFxDTO.getSaturation();
                        contrast = colorFxDTO.getContrast();
                    }
                    paramsView.setParams(brightness, saturation, contrast);
                }
            });

        } else if (getResources().getString(R.string.cutting_area).equals(selectTextStr)) {
            if (msMediaInfo == null) {
                return;
            }
            // The focus view's gestures are turned on only here; every other tab switch cancels
            // them.
            if (rfv_create_foucs != null) {
                rfv_create_foucs.setCancle(false);
            }
            if (msMediaInfo.getFileType() == 1) {
                // Video area: the display-area layout is inflated once, maxZoom is recomputed
                // through ThreadPoolExecutorManager, and isZoom lets handleZoom and transF act.
                if (view_display_area == null) {
                    view_display_area = View.inflate(getContext(), R.layout.view_display_area, null);

                }


                mICreateActivityCallBack.setVolumeView(true);

                ll_cutting_content.addView(view_display_area, params);

                ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                    @Override
                    public void run() {
                        maxZoom = getMaxZoom();
                    }
                });
                isZoom = true;

            } else if (msMediaInfo.getFileType() == 0) {

                // Image area: the overlay's first child is expected to be the ImageCuttingView. It
                // receives the file and videoFlag, rotation is hidden, and the LLImageCuttingView
                // wrapper is built once and fed the clip's stored show-area info.
                ll_iamge_cutting.setVisibility(View.VISIBLE);
                mImageCuttingView = (ImageCuttingView) ll_iamge_cutting.getChildAt(0);
                mImageCuttingView.setData(msMediaInfo.getFilePath(), videoFlag);

                iv_edit_scene_xuanzhuan.setVisibility(GONE);
                if (ll_imageCuttingView == null) {

                    ll_imageCuttingView = new LLImageCuttingView(getContext());
                    ll_imageCuttingView.setImageCuttingView(mImageCuttingView);
                    ll_imageCuttingView.setOnLLImageCuttingViewListener(this);
                }


                ll_imageCuttingView.setData(msMediaInfo.getmImageShowAreaInfo());
                ll_cutting_content.addView(ll_imageCuttingView, params);
            }

        }

    }

    /**
     * Called with true for fileType 0 clips and false for fileType 1. True shows the time tab and
     * hides edit, split and speed; false does the reverse. Params is always shown, the area tab is
     * not touched, and the flag is kept in isSelectVideo for the next initData.
     */
    private void initBottomView(boolean isVideo) {
        this.isSelectVideo = isVideo;
        ll_cutting_bottom_check.setVisibility(VISIBLE);
        tv_cutting_edit.setVisibility(isVideo ? GONE : VISIBLE);
        tv_cutting_cut.setVisibility(isVideo ? GONE : VISIBLE);
        tv_cutting_sudu.setVisibility(isVideo ? GONE : VISIBLE);

        tv_cutting_time.setVisibility(isVideo ? VISIBLE : GONE);
        tv_cutting_params.setVisibility(VISIBLE);

    }


    /**
     * Index of msMediaInfo in mediaSelectedList; edits write their clone back at this index.
     */
    private int position;
    /**
     * Working clip order shown in the strip and handed to save on submit.
     */
    private ArrayList<MSMediaInfo> mediaSelectedList;
    private boolean isSelectVideo;
    /**
     * Trimmed label of the active tab. Null or empty means no tab, which makes initData open the
     * type's default tab.
     */
    private String selectText;
    private View view_display_area;


    /**
     * Loads the clip list and captions from EditDataManager, selects the first clip, and attaches
     * the volume layout to the host's right panel. Captions are appended to mCaptionstyleInfosInit
     * without clearing it first. A missing EditData or an empty clip list only shows a toast.
     */
    public void setData() {

        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            ToastUtils.showShort("素材已损坏请重新导入");
            return;
        }
        List<MSMediaInfo> mediaInfos = editData.getMsMediaInfoList();


        if (mediaInfos != null && mediaInfos.size() > 0) {
            // The strip's list is replaced wholesale and the first clip becomes the selection.
            mediaSelectedList.clear();
            mediaSelectedList.addAll(mediaInfos);
            msMediaInfo = mediaSelectedList.get(0);
            adapter.setSelectId(1, msMediaInfo);

            adapter.setData(mediaSelectedList);
            initData(0);

            if (ll_ms_create_right != null) {
                // Posting to the right panel defers the attach until that view's queued work has
                // run.
                ll_ms_create_right.post(new Runnable() {
                    @Override
                    public void run() {
                        ll_ms_create_right.addView(volume_edit_layout, params);
                    }
                });
            }

            List<CaptionstyleInfo> captionstyleInfos = editData.getCaptionstyleInfos();
            if (captionstyleInfos != null) {
                mCaptionstyleInfosInit.addAll(captionstyleInfos);
            }


        } else {
            ToastUtils.showShort("素材已损坏请重新导入");
        }
    }

    /**
     * Inserts new clips at adapter.getAddIndex() and keeps their given order by inserting clones
     * back to front at the same index: for [A, B] at index 2, B goes in first and A then lands
     * before it. Each clone gets a millisecond timestamp as its id. currentTime collects the total
     * inserted length used to shift captions, and one new transition is added per clip.
     */
    public void setAddData(List<MSMediaInfo> addVideoModelList) {

        int selectId = adapter.getAddIndex();
        long currentTime = 0;
        for (int i = addVideoModelList.size() - 1; i >= 0; i--) {
            MSMediaInfo model = addVideoModelList.get(i);
            // The clone, not the caller's object, is what goes into the strip's list.
            MSMediaInfo copyMSMediaInfo = model.clone();
            copyMSMediaInfo.set_id(System.currentTimeMillis());
            if (model.getFileType() == 0) {
                currentTime += model.getImageTime() * 1000.0F * 1000.0F;

            } else if (model.getFileType() == 1) {
                currentTime += model.getDuration() * 1000L / model.getSpeed();

            }
            mediaSelectedList.add(selectId, copyMSMediaInfo);
        }

        // Edit data must be present here; its theme decides the type of every new or reset
        // transition: 3 when a theme is set, otherwise 1 with the id cleared.
        EditData editData = EditDataManager.getInstance().getEditData();
        List<VideoTransitionInfo> videoTransitionInfos = new ArrayList<>();
        videoTransitionInfos.addAll(videoTransitionListInit);

        ThemeInfo themeInfo = editData.getThemeInfo();
        if (videoTransitionInfos.size() > 0) {
            try {
                // videoTransitionList is seeded from the saved list only when it is empty.
                if (videoTransitionList.size() == 0) {
                    videoTransitionList.addAll(videoTransitionInfos);
                }
                // The transition just before the insertion point is replaced by a fresh copy reset
                // to the theme type, with id and cover cleared when no theme is set.
                if (videoTransitionList != null && selectId > 0 && selectId - 1 <= videoTransitionList.size() - 1) {
                    VideoTransitionInfo videoTransitionInfo1 = videoTransitionList.get(selectId - 1);
                    VideoTransitionInfo copy = setNewData(videoTransitionInfo1);

                    if (copy != null) {
                        if (themeInfo != null) {
                            copy.setType(3);
                        } else {
                            copy.setType(1);
                            copy.setId(null);
                            copy.setCoverUrl("");
                        }
                    }

                    videoTransitionList.remove(selectId - 1);
                    videoTransitionList.add(selectId - 1, copy);

                }

                // New entries go at selectId, selectId + 1 and so on, one per added clip.
                for (int i = 0; i < addVideoModelList.size(); i++) {
                    if (videoTransitionList != null) {
                        VideoTransitionInfo videoTransitionInfo = new VideoTransitionInfo();
                        if (themeInfo != null) {
                            videoTransitionInfo.setType(3);
                        } else {
                            videoTransitionInfo.setType(1);
                            videoTransitionInfo.setId(null);
                        }
                        // selectId is clamped to the list size so the insert index stays valid
                        // when there are fewer transitions than clips.
                        if (selectId > videoTransitionList.size()) {
                            selectId = videoTransitionList.size();
                        }
                        videoTransitionList.add(selectId + i, videoTransitionInfo);
                    }
                }
                videoTransitionListInit.clear();
                videoTransitionListInit.addAll(videoTransitionList);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }


        if (mCaptionstyleInfosInit != null) {
            mCaptionstyleInfos.clear();
            for (int i = 0; i < mCaptionstyleInfosInit.size(); i++) {
                CaptionstyleInfo captionstyleInfo = mCaptionstyleInfosInit.get(i);
                CaptionstyleInfo captionstyleInfoClone = captionstyleInfo.clone();

                // modelTime is the time at the insertion point: the summed lengths of the clips
                // before selectId, which are the same clips that came before the insert.
                long modelTime = 0;
                for (int k = 0; k < selectId; k++) {
                    MSMediaInfo model = mediaSelectedList.get(k);
                    if (model.getFileType() == 0) {
                        modelTime += model.getImageTime() * 1000.0F * 1000.0F;
                    } else if (model.getFileType() == 1) {
                        modelTime += model.getDuration() * 1000L / model.getSpeed();
                    }
                }

                // A caption crossing the insertion point moves to start after the new clips, and
                // its end shifts by their total length. A caption wholly before the point is kept,
                // and one starting at or after it shifts by currentTime. Example: inserting
                // 2,000,000 at 6,000,000 turns a caption at 5,000,000-7,000,000 into
                // 8,000,000-9,000,000.
                if (captionstyleInfo.getStartTime() < modelTime) {

                    if (captionstyleInfo.getEndTime() > modelTime) {
                        captionstyleInfoClone.setStartTime(modelTime + currentTime);
                        captionstyleInfoClone.setEndTime(captionstyleInfoClone.getEndTime() + currentTime);
                    }
                } else {
                    captionstyleInfoClone.setStartTime(captionstyleInfoClone.getStartTime() + currentTime);
                    captionstyleInfoClone.setEndTime(captionstyleInfoClone.getEndTime() + currentTime);
                }
                if (captionstyleInfoClone.getEndTime() - captionstyleInfoClone.getStartTime() > 500000) {

                    mCaptionstyleInfos.add(captionstyleInfoClone);
                }

            }

        }
        mCaptionstyleInfosInit.clear();
        mCaptionstyleInfosInit.addAll(mCaptionstyleInfos);
        adapter.setData(mediaSelectedList);

        // The adapter's selection decides which clip is loaded after the insert.
        initData(adapter.getSelectId());
    }


    /**
     * Must be called before setData or any selection, since those paths use the controller right
     * away.
     */
    public void setMSMaterilControl(MSMaterilControl mMSMaterilControl) {
        this.mMSMaterilControl = mMSMaterilControl;
    }


    /**
     * Shared dialog for a too-short trim range, built by the first blocked tab click or selection.
     */
    private CommonDialog dialog;

    /**
     * Dispatches header buttons by view identity.
     */
    @Override
    public void onClick(View v) {
        if (v == iv_cutting_submit) {//确定
            // Submit writes the captions to EditData and passes the clip list to save. The host
            // bottom bar is shown only when a callback is set. The image overlay is then hidden,
            // and the clone cache is cleared so that later edits clone again.
            isZoom = false;
            EditData editData = EditDataManager.getInstance().getEditData();
            if (editData != null) {
                editData.setCaptionstyleInfos(mCaptionstyleInfosInit);
            }

            if (mCuttingCallBack != null) {

                mICreateActivityCallBack.getvideo_bottom_rl().setVisibility(VISIBLE);
                mCuttingCallBack.save(mediaSelectedList);
            }

            if (ll_iamge_cutting != null) {
                ll_iamge_cutting.setVisibility(View.GONE);
            }

            mediaSelectedMap.clear();
            mMSMaterilControl.clearTime();

        } else if (v == iv_cutting_close) {//退出
            closeEdit();

        } else if (v == iv_edit_scene_copy) {//复制
            if (msMediaInfo == null) {
                ToastUtils.showShort("请先选择需要复制的片段");
                return;
            }
            String filePath = msMediaInfo.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                ToastUtils.showShort("素材已删除");
                return;
            }

            // Copy duplicates the clip at position right after itself with a new id. Its
            // transition is duplicated alongside, and captions after the clip's end are pushed
            // back by the clip's length.
            mMSMaterilControl.pause();
            MSMediaInfo copyMSMediaInfo = msMediaInfo.clone();
            copyMSMediaInfo.set_id(System.currentTimeMillis());

            try {
                List<VideoTransitionInfo> videoTransitionInfos = new ArrayList<>();
                videoTransitionInfos.addAll(videoTransitionListInit);
                // The transition at position is cloned into position + 1; when the list is not
                // longer than position, it is left unchanged.
                if (videoTransitionInfos.size() > position) {
                    VideoTransitionInfo videoTransitionInfo = videoTransitionInfos.get(position);
                    videoTransitionInfos.add(position + 1, videoTransitionInfo.clone());
                }

                videoTransitionListInit.clear();
                videoTransitionListInit.addAll(videoTransitionInfos);

            } catch (Exception e) {
                e.printStackTrace();

            }

            long currentTime = 0;
            MSMediaInfo model = mediaSelectedList.get(position);
            if (model.getFileType() == 0) {
                currentTime += model.getImageTime() * 1000.0F * 1000.0F;

            } else if (model.getFileType() == 1) {
                currentTime += model.getDuration() * 1000L / model.getSpeed();

            }

            if (mCaptionstyleInfosInit != null) {
                mCaptionstyleInfos.clear();
                for (int i = 0; i < mCaptionstyleInfosInit.size(); i++) {
                    CaptionstyleInfo captionstyleInfo = mCaptionstyleInfosInit.get(i);
                    CaptionstyleInfo captionstyleInfoClone = captionstyleInfo.clone();

                    long modelTime = 0;
                    // modelTime is the copied clip's end. A caption crossing it starts after the
                    // copy, with its end shifted; one after it shifts by the clip length. Example:
                    // for a clip at 0-3,000,000, a caption at 2,000,000-4,000,000 becomes
                    // 6,000,000-7,000,000.
                    for (int k = 0; k < position + 1; k++) {
                        MSMediaInfo model1 = mediaSelectedList.get(k);
                        if (model1.getFileType() == 0) {
                            modelTime += model1.getImageTime() * 1000.0F * 1000.0F;
                        } else if (model1.getFileType() == 1) {
                            modelTime += model1.getDuration() * 1000L / model1.getSpeed();
                        } else {
                            continue;
                        }
                    }

                    if (captionstyleInfo.getStartTime() < modelTime) {

                        if (captionstyleInfo.getEndTime() > modelTime) {
                            captionstyleInfoClone.setStartTime(modelTime + currentTime);
                            captionstyleInfoClone.setEndTime(captionstyleInfoClone.getEndTime() + currentTime);
                        }
                    } else {
                        captionstyleInfoClone.setStartTime(captionstyleInfoClone.getStartTime() + currentTime);
                        captionstyleInfoClone.setEndTime(captionstyleInfoClone.getEndTime() + currentTime);
                    }
                    if (captionstyleInfoClone.getEndTime() - captionstyleInfoClone.getStartTime() > 500000) {

                        mCaptionstyleInfos.add(captionstyleInfoClone);
                    }

                }

            }
            mCaptionstyleInfosInit.clear();
            mCaptionstyleInfosInit.addAll(mCaptionstyleInfos);

            // The copy is inserted only after the captions were recomputed against the original
            // list; selection and player stay on the original clip.
            mediaSelectedList.add(position + 1, copyMSMediaInfo);
            adapter.setData(mediaSelectedList);


        } else if (v == iv_edit_scene_delete) {//删除
            if (msMediaInfo == null) {
                ToastUtils.showShort("请先选择需要删除的片段");
                return;
            }
            // Delete refuses to remove the last remaining clip and shows a toast instead.
            if (mediaSelectedList.size() > 1) {
                mMSMaterilControl.pause();
                ll_cutting_content.removeAllViews();
                try {
                    List<VideoTransitionInfo> videoTransitionInfos = new ArrayList<>();
                    videoTransitionInfos.addAll(videoTransitionListInit);
                    if (videoTransitionInfos.size() > position) {
                        // The transition at position is dropped along with the clip.
                        videoTransitionInfos.remove(position);
                    }
                    videoTransitionListInit.clear();
                    videoTransitionListInit.addAll(videoTransitionInfos);

                } catch (Exception e) {
                    e.printStackTrace();

                }


                // If position no longer indexes a clip, the method stops after the transition
                // removal.
                if (position >= mediaSelectedList.size()) {
                    return;
                }
                long currentTime = 0;
                MSMediaInfo model_ = mediaSelectedList.get(position);
                if (model_.getFileType() == 0) {
                    currentTime += model_.getImageTime() * 1000.0F * 1000.0F;

                } else if (model_.getFileType() == 1) {
                    currentTime += model_.getDuration() * 1000L / model_.getSpeed();

                }
                if (mCaptionstyleInfosInit != null) {
                    mCaptionstyleInfos.clear();
                    for (int i = 0; i < mCaptionstyleInfosInit.size(); i++) {
                        CaptionstyleInfo captionstyleInfo = mCaptionstyleInfosInit.get(i);
                        CaptionstyleInfo captionstyleInfoClone = captionstyleInfo.clone();
                        // modelTime is the deleted clip's end and modelTime - currentTime its
                        // start. Captions starting before the clip that reach into it now end at
                        // its start. Captions starting inside it move to its start and lose its
                        // length, and later ones shift earlier. Example: with clips of 3,000,000,
                        // deleting index 1 turns a caption at 4,000,000-8,000,000 into
                        // 3,000,000-5,000,000.
                        long modelTime = 0;
                        for (int k = 0; k < position + 1; k++) {
                            MSMediaInfo model = mediaSelectedList.get(k);
                            if (model.getFileType() == 0) {
                                modelTime += model.getImageTime() * 1000.0F * 1000.0F;
                            } else if (model.getFileType() == 1) {
                                modelTime += model.getDuration() * 1000L / model.getSpeed();
                            } else {
                                continue;
                            }
                        }

                        if (captionstyleInfo.getStartTime() < modelTime) {

                            if (captionstyleInfo.getStartTime() < modelTime - currentTime) {
                                if (captionstyleInfo.getEndTime() > modelTime) {
                                    captionstyleInfoClone.setStartTime(captionstyleInfo.getStartTime());
                                    captionstyleInfoClone.setEndTime(modelTime - currentTime);


                                } else if (captionstyleInfo.getEndTime() > modelTime - currentTime) {
                                    captionstyleInfoClone.setStartTime(captionstyleInfo.getStartTime());
                                    captionstyleInfoClone.setEndTime(modelTime - currentTime);


                                } else {
                                    captionstyleInfoClone.setStartTime(captionstyleInfo.getStartTime());
                                    captionstyleInfoClone.setEndTime(captionstyleInfo.getEndTime());

                                }
                            } else if (captionstyleInfo.getStartTime() >= modelTime - currentTime) {
                                captionstyleInfoClone.setStartTime(modelTime - currentTime);
                                captionstyleInfoClone.setEndTime(captionstyleInfo.getEndTime() - currentTime);


                            }
                        } else {
                            captionstyleInfoClone.setStartTime(captionstyleInfoClone.getStartTime() - currentTime);
                            captionstyleInfoClone.setEndTime(captionstyleInfoClone.getEndTime() - currentTime);

                        }

                        if (captionstyleInfoClone.getEndTime() - captionstyleInfoClone.getStartTime() > 500000) {

                            mCaptionstyleInfos.add(captionstyleInfoClone);
                        }

                    }

                }
                mCaptionstyleInfosInit.clear();
                mCaptionstyleInfosInit.addAll(mCaptionstyleInfos);
                // After removal the first clip is selected, and clearing selectText makes initData
                // open its default tab.
                mediaSelectedList.remove(position);
                msMediaInfo = mediaSelectedList.get(0);
                adapter.setSelectId(1, msMediaInfo);
                adapter.setData(mediaSelectedList);
                selectText = null;
                initData(0);
            } else {
                ToastUtils.showShort("只剩一个素材");
            }


        } else if (v == iv_edit_scene_xuanzhuan) {//旋转
            if (msMediaInfo == null) {
                ToastUtils.showShort("请先选择需要旋转的片段");
                return;
            }
            String filePath = msMediaInfo.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                ToastUtils.showShort("素材已删除");
                return;
            }
            mMSMaterilControl.pause();
            // Rotation is read back from the controller, and -1 aborts. Each press subtracts 90,
            // and -360 wraps to 0, cycling through 0, -90, -180, -270 and back to 0.
            float date = mMSMaterilControl.getExtraVideoRotation();
            if (date == -1.0f) {
                return;
            }
            date = date - 90;
            if (date == -360) {
                date = 0;
            }
            // The rotated clone replaces both the list entry and the selection; then the
            // controller applies the angle and refreshes the timeline.
            MSMediaInfo copyMSMediaInfo = getCloneMsMediaInfo();
            copyMSMediaInfo.setRotation(date);
            mediaSelectedList.set(position, copyMSMediaInfo);
            msMediaInfo = copyMSMediaInfo;
            adapter.setSelectId(copyMSMediaInfo);
            mMSMaterilControl.setExtraVideoRotation(date);
            mMSMaterilControl.setTimeLine();


            // For videos maxZoom is recomputed, since getMaxZoom swaps width and height for 90 and
            // 270 degrees.
            if (copyMSMediaInfo != null && copyMSMediaInfo.getFileType() == 1) {
                ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                    @Override
                    public void run() {
                        maxZoom = getMaxZoom();
                    }
                });
            }


        } else if (v == ll_cutting_cancle_preview) {//退出预览
            // Leaving image preview applies only once the image area panel exists; the button
            // label returns to the preview text and rotation stays hidden.
            if (ll_imageCuttingView != null) {
                ll_imageCuttingView.settv_image_cutting_play(getContext().getResources().getString(R.string.cutting_preview));
                iv_edit_scene_xuanzhuan.setVisibility(GONE);
                OnCancelPreview();
            }
        } else if (v == ll_cutting_all) {//添加素材
            // Opens the all-shots screen with the current clip list.
            AllShotActivity.startAllShotActivity(getContext(), 0, mediaSelectedList);
        }

    }

    /**
     * Asks for confirmation before leaving; a new dialog is built on each call. Only the right
     * button acts: it reports cancel and turns zoom off. It also calls clearTime on the controller
     * and hides the image overlay. Nothing is written to EditData.
     */
    public void closeEdit() {
        CommonDialog dialog = new CommonDialog(getContext(), "是否退出编辑", "云美摄小贴士", true);
        dialog.setLeftMsg("否");
        dialog.setRightMsg("是");
        dialog.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCuttingCallBack != null) {
                    mICreateActivityCallBack.getvideo_bottom_rl().setVisibility(VISIBLE);
                    mCuttingCallBack.cancel();
                }
                isZoom = false;
                mMSMaterilControl.clearTime();

                if (ll_iamge_cutting != null) {
                    ll_iamge_cutting.setVisibility(View.GONE);
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Replaces any callback picked up from the context in the constructor.
     */
    public void setCuttingCallBack(CuttingView.CuttingCallBack cuttingCallBack) {
        mCuttingCallBack = cuttingCallBack;
    }

    /**
     * Clone cache keyed by the MD5 of file path plus id; see getCloneMsMediaInfo. Cleared on
     * submit.
     */
    private Map<String, MSMediaInfo> mediaSelectedMap;

    /**
     * setStartPosition
     *
     * @param startPosition
     * @param endPosition
     */
    @Override
    public void onPressage(float startPosition, float endPosition) {
        // A trim handle moved in the edit panel. The clone gets the new percentages and replaces
        // the list entry when position is in range. The summary uses the same formula as
        // setSelectTextView. cvv_edit must exist, which holds once the edit tab is open. Unlike
        // onMSPressage, the player range is left alone.
        if (msMediaInfo != null) {
            MSMediaInfo clone = getCloneMsMediaInfo();
            clone.setStartPosition(startPosition);
            clone.setEndPosition(endPosition);
            if (position <= mediaSelectedList.size() - 1) {
                mediaSelectedList.set(position, clone);
                adapter.setSelectId(clone);

            }
            long duration = (long) (startPosition * 10 * clone.getDuration());
            long endPostionL = (long) (endPosition * 10 * clone.getDuration());
            cvv_edit.setSumTime(MSTimeUtils.generateTimeDot((long) ((float) (endPostionL - duration) / clone.getSpeed() / 1000)));

            msMediaInfo = clone;
        }

    }

    /**
     * 时间线处理
     *
     * @param startPosition 开始百分比
     * @param endPosition   结束百分比
     * @param isCurrent     是否定位到开始位置
     */
    @Override
    public void onMSPressage(float startPosition, float endPosition, boolean isCurrent) {
        // Trim release: the clone takes the new percentages, the player range becomes start and
        // end divided by speed, and playback seeks to the start when isCurrent is set, else to the
        // end.
        if (msMediaInfo != null) {
            MSMediaInfo clone = getCloneMsMediaInfo();
            clone.setStartPosition(startPosition);
            clone.setEndPosition(endPosition);
            if (position <= mediaSelectedList.size() - 1) {
                mediaSelectedList.set(position, clone);
                adapter.setSelectId(clone);

            }
            // Example: start 10, end 60, duration 6000 and speed 2 give 600,000 and 3,600,000, so
            // the play range is 300,000 to 1,800,000.
            float speedC = clone.getSpeed();
            long duration = (long) (startPosition * clone.getDuration() * 10);
            long endPostionL = (long) (endPosition * clone.getDuration() * 10);
            cvv_edit.setSumTime(MSTimeUtils.generateTimeDot((long) ((endPostionL - duration) / speedC / 1000)));

            //刷新时间
            mMSMaterilControl.setPlayTime((long) (duration / speedC), (long) (endPostionL / speedC));
            if (mICurrentProgress != null) {
                mICurrentProgress.onCurrentProgress(isCurrent ? (long) (duration / speedC) : (long) (endPostionL / speedC));
            }
            mMSMaterilControl.setTimeLine(isCurrent ? (long) (duration / speedC) : (long) (endPostionL / speedC));

        }

    }

    /**
     * seek处理
     *
     * @param persent
     * @param isStart
     */
    @Override
    public void onCurrentPressage(float persent, boolean isStart) {
        // Live seek while a handle is dragged: playback pauses. The summary spans the dragged
        // percent and the opposite stored handle, which is the end when isStart, else the start.
        // The player and the progress listener then move to the dragged point divided by speed.
        if (msMediaInfo == null) {
            return;
        }
        mMSMaterilControl.pause();

        long duration = (long) (persent * msMediaInfo.getDuration() * 10);
        float itemPersent = isStart ? msMediaInfo.getEndPosition() : msMediaInfo.getStartPosition();

        long endPostionL = (long) (itemPersent * msMediaInfo.getDuration() * 10);
        cvv_edit.setSumTime(MSTimeUtils.generateTimeDot((long) ((float) Math.abs(endPostionL - duration) / msMediaInfo.getSpeed() / 1000)));

        float speedC = msMediaInfo.getSpeed();
        if (mICurrentProgress != null) {
            mICurrentProgress.onCurrentProgress((long) (duration / speedC));
        }
        mMSMaterilControl.setTimeLine((long) (duration / speedC));


    }

    /**
     * Returns the working copy of the selected clip, creating it on first use: the clip is cloned
     * and cached under MD5(file path + id), and msMediaInfo is switched to the clone. Later edits
     * to the same clip reuse and mutate that single object until submit clears the cache. With no
     * selection, null is returned.
     */
    private MSMediaInfo getCloneMsMediaInfo() {
        if (msMediaInfo == null) {
            return null;
        }
        MSMediaInfo clone = mediaSelectedMap.get(Md5Util.getMD5Str(msMediaInfo.getFilePath() + msMediaInfo.get_id()));

        if (clone == null) {

            clone = msMediaInfo.clone();
            mediaSelectedMap.put(Md5Util.getMD5Str(clone.getFilePath() + msMediaInfo.get_id()), clone);
        }

        msMediaInfo = clone;

        return clone;
    }


    /**
     * Host hooks: save receives the final clip list on submit, and cancel runs when exit is
     * confirmed.
     */
    public interface CuttingCallBack {
        public void save(ArrayList<MSMediaInfo> mediaSelectedList);

        public void cancel();
    }

    /**
     * 倍速回调
     *
     * @param speed
     */
    @Override
    public void onSpeedVideoListener(float speed) {

        // Applies a new speed to the selected video. For a video, currentTime becomes new length
        // minus old length: duration 6000 going from speed 1 to 2 gives 3,000,000 - 6,000,000 =
        // -3,000,000. modelTime is the clip's end at the old speed.
        MSMediaInfo cloneMsMediaInfo = getCloneMsMediaInfo();
        long currentTime = 0;
        MSMediaInfo model_ = mediaSelectedList.get(position);
        if (model_.getFileType() == 0) {
            currentTime += (long) ((time - model_.getImageTime()) * 1000.0F * 1000.0F);

        } else if (model_.getFileType() == 1) {
            currentTime -= (model_.getDuration() * 1000L / model_.getSpeed() - model_.getDuration() * 1000L / speed);

        }
        if (mCaptionstyleInfosInit != null) {
            mCaptionstyleInfos.clear();
            for (int i = 0; i < mCaptionstyleInfosInit.size(); i++) {
                CaptionstyleInfo captionstyleInfo = mCaptionstyleInfosInit.get(i);
                CaptionstyleInfo captionstyleInfoClone = captionstyleInfo.clone();
                long modelTime = 0;
                for (int k = 0; k < position + 1; k++) {
                    MSMediaInfo model = mediaSelectedList.get(k);
                    if (model.getFileType() == 0) {
                        modelTime += model.getImageTime() * 1000.0F * 1000.0F;
                    } else if (model.getFileType() == 1) {
                        modelTime += model.getDuration() * 1000L / model.getSpeed();
                    } else {
                        continue;
                    }
                }

                // Shorter clip: a caption crossing the old end by at least 500 moves to start at
                // the new end and shifts by currentTime. Other captions starting inside and ending
                // past the new end are cut at it, and captions after the old end shift earlier.
                if (currentTime < 0) {
                    if (captionstyleInfo.getStartTime() < modelTime) {

                        if (captionstyleInfo.getEndTime() > modelTime && Math.abs(captionstyleInfo.getEndTime() - modelTime) >= 500) {
                            if (captionstyleInfo.getEndTime() > modelTime) {
                                captionstyleInfoClone.setStartTime(modelTime + currentTime);
                                captionstyleInfoClone.setEndTime(captionstyleInfoClone.getEndTime() + currentTime);

                            }

                        } else {
                            if (captionstyleInfo.getEndTime() > modelTime + currentTime) {
                                captionstyleInfoClone.setStartTime(captionstyleInfo.getStartTime());
                                captionstyleInfoClone.setEndTime(modelTime + currentTime);
                            }

                        }
                    } else {
                        captionstyleInfoClone.setStartTime(captionstyleInfoClone.getStartTime() + currentTime);
                        captionstyleInfoClone.setEndTime(captionstyleInfoClone.getEndTime() + currentTime);
                    }
                } else {
                    // Longer clip: captions starting inside that end past modelTime + currentTime
                    // are cut there, and later captions shift later by currentTime.
                    if (captionstyleInfo.getStartTime() < modelTime) {

                        if (captionstyleInfo.getEndTime() > modelTime + currentTime) {
                            captionstyleInfoClone.setStartTime(captionstyleInfo.getStartTime());
                            captionstyleInfoClone.setEndTime(modelTime + currentTime);
                        }
                    } else {
                        captionstyleInfoClone.setStartTime(captionstyleInfoClone.getStartTime() + currentTime);
                        captionstyleInfoClone.setEndTime(captionstyleInfoClone.getEndTime() + currentTime);
                    }


                }
                if (captionstyleInfoClone.getEndTime() - captionstyleInfoClone.getStartTime() > 500000) {

                    mCaptionstyleInfos.add(captionstyleInfoClone);
                }
            }
        }
        mCaptionstyleInfosInit.clear();
        mCaptionstyleInfosInit.addAll(mCaptionstyleInfos);

        // The clone takes the speed only after the captions were computed from the old length. The
        // player is rebuilt with the range divided by the new speed, seeked to its start, and
        // played after the 500 ms debounce.
        if (cloneMsMediaInfo != null) {
            cloneMsMediaInfo.setSpeed(speed);
            mediaSelectedList.set(position, cloneMsMediaInfo);
            mMSMaterilControl.initChildPlayer(cloneMsMediaInfo);
            mMSMaterilControl.setPlayTime((long) (cloneMsMediaInfo.getStartPosition() * cloneMsMediaInfo.getDuration() * 10 / speed),
                    (long) (cloneMsMediaInfo.getEndPosition() * cloneMsMediaInfo.getDuration() * 10 / speed));
            mMSMaterilControl.setTimeLine((long) (cloneMsMediaInfo.getStartPosition() * cloneMsMediaInfo.getDuration() * 10 / speed));
            play();


        }

        adapter.setSelectId(position, cloneMsMediaInfo);
        adapter.setData(mediaSelectedList);

    }

    /**
     * 倍速开始拖动停止播放
     */
    @Override
    public void onSpeedViewMove() {
        // Stops playback when the speed control starts moving; onSpeedVideoListener restarts it
        // through play.
        if (mMSMaterilControl.isPlay()) {
            mMSMaterilControl.pause();
        }
    }

    /**
     * 时长回调
     *
     * @param time
     */
    @Override
    public void OnImageTimeLongListener(float time) {
        // New display time for the selected image. setLongTimeItem runs before setImageTime
        // because it compares the clone's old time with the new one; the player then restarts from
        // 0.
        imageTimeView.setTime(time);
        MSMediaInfo cloneMsMediaInfo = getCloneMsMediaInfo();
        setLongTimeItem(cloneMsMediaInfo, time, position);

        if (cloneMsMediaInfo != null) {
            cloneMsMediaInfo.setImageTime(time);
            mediaSelectedList.set(position, cloneMsMediaInfo);
            mMSMaterilControl.initChildPlayer(cloneMsMediaInfo);
            mMSMaterilControl.setTimeLine(0);
            play();

            msMediaInfo = cloneMsMediaInfo;
            adapter.setSelectId(cloneMsMediaInfo);

        }
    }

    /**
     * Shifts captions for a time change of the clip at m1. For an image, currentTime is (time -
     * old time) * 1,000,000, so 3 to 5 gives 2,000,000; modelTime is the clip's end under its old
     * time. The result is written back only inside the null check on mCaptionstyleInfosInit.
     */
    private void setLongTimeItem(MSMediaInfo cloneMsMediaInfo, float time, int m1) {
        long currentTime = 0;
        MSMediaInfo model_ = mediaSelectedList.get(m1);
        if (model_.getFileType() == 0) {
            currentTime += (long) ((time - model_.getImageTime()) * 1000.0F * 1000.0F);

        } else if (model_.getFileType() == 1) {
            currentTime += model_.getDuration() * 1000L / model_.getSpeed();

        }
        if (mCaptionstyleInfosInit != null) {
            mCaptionstyleInfos.clear();
            for (int i = 0; i < mCaptionstyleInfosInit.size(); i++) {
                CaptionstyleInfo captionstyleInfo = mCaptionstyleInfosInit.get(i);
                CaptionstyleInfo captionstyleInfoClone = captionstyleInfo.clone();
                long modelTime = 0;
                for (int k = 0; k < m1 + 1; k++) {
                    MSMediaInfo model = mediaSelectedList.get(k);
                    if (model.getFileType() == 0) {
                        modelTime += model.getImageTime() * 1000.0F * 1000.0F;
                    } else if (model.getFileType() == 1) {
                        modelTime += model.getDuration() * 1000L / model.getSpeed();
                    } else {
                        continue;
                    }
                }

                // Growing: a caption crossing the old end starts at the new end and its end
                // shifts, and later captions shift later. Example: clip end 3,000,000 and
                // +2,000,000 turn 2,000,000-4,000,000 into 5,000,000-6,000,000. Shrinking cuts
                // captions at the new end and moves later ones earlier.
                if (cloneMsMediaInfo.getImageTime() < time) {
                    if (captionstyleInfo.getStartTime() < modelTime) {

                        if (captionstyleInfo.getEndTime() > modelTime) {
                            captionstyleInfoClone.setStartTime(modelTime + currentTime);
                            captionstyleInfoClone.setEndTime(captionstyleInfoClone.getEndTime() + currentTime);
                        }
                    } else {
                        captionstyleInfoClone.setStartTime(captionstyleInfoClone.getStartTime() + currentTime);
                        captionstyleInfoClone.setEndTime(captionstyleInfoClone.getEndTime() + currentTime);
                    }

                } else {
                    if (captionstyleInfo.getStartTime() < modelTime) {

                        if (captionstyleInfo.getEndTime() > modelTime + currentTime) {
                            captionstyleInfoClone.setStartTime(captionstyleInfo.getStartTime());
                            captionstyleInfoClone.setEndTime(modelTime + currentTime);
                        }
                    } else {
                        captionstyleInfoClone.setStartTime(captionstyleInfoClone.getStartTime() + currentTime);
                        captionstyleInfoClone.setEndTime(captionstyleInfoClone.getEndTime() + currentTime);
                    }


                }
                if (captionstyleInfoClone.getEndTime() - captionstyleInfoClone.getStartTime() > 500000) {

                    mCaptionstyleInfos.add(captionstyleInfoClone);
                }

            }
            mCaptionstyleInfosInit.clear();
            mCaptionstyleInfosInit.addAll(mCaptionstyleInfos);


        }

    }

    /**
     * 时长
     *
     * @param isAll
     */
    @Override
    public void onImageTimeViewListener(boolean isAll) {
        // Apply-to-all toggle for image durations. With isAll, each clip saves its time in
        // oldImageTime and takes the selected image's time. Without it, each clip goes back to its
        // saved time when one exists, where 0 means none. These updates change list entries in
        // place, not through the clone cache. The panel and player refresh only when undoing
        // changed the selected clip's time.
        float imageTime = msMediaInfo.getImageTime();

        for (int i = 0; i < mediaSelectedList.size(); i++) {
            MSMediaInfo cloneMsMediaInfo = mediaSelectedList.get(i);


            // Example: with isAll and a selected time of 5, an image at 3 triggers setLongTimeItem
            // with 5 for its index and keeps 3 in oldImageTime for a later undo.
            float targetTime = isAll ? imageTime : (cloneMsMediaInfo.getOldImageTime() != 0 ? cloneMsMediaInfo.getOldImageTime() : cloneMsMediaInfo.getImageTime());
            if (cloneMsMediaInfo.getFileType() == 0 && targetTime != cloneMsMediaInfo.getImageTime()) {
                setLongTimeItem(cloneMsMediaInfo, targetTime, i);
            }

            if (isAll) {
                cloneMsMediaInfo.setOldImageTime(cloneMsMediaInfo.getImageTime());
                cloneMsMediaInfo.setImageTime(msMediaInfo.getImageTime());
            } else {
                if (cloneMsMediaInfo.getOldImageTime() != 0) {
                    cloneMsMediaInfo.setImageTime(cloneMsMediaInfo.getOldImageTime());
                }
            }
        }

        if (!isAll) {
            float time1 = msMediaInfo.getImageTime();
            if (imageTime != time1) {
                imageTimeView.setTime(time1);
                imageTimeView.initTime(time1);
                mMSMaterilControl.initChildPlayer(msMediaInfo);
                play();
            }

        }
    }

    /**
     * 参数
     *
     * @param progress
     * @param type
     */
    @Override
    public void onParamsProgressListener(float progress, int type) {
        // Updates the selected clip's color effect. The first effect of type 1 is found, and the
        // list or the effect is created if missing. The field chosen by type is then set; any
        // other type value changes nothing but still pushes the effect to the controller.
        MSMediaInfo cloneMsMediaInfo = getCloneMsMediaInfo();
        if (cloneMsMediaInfo != null) {
            List<TransferFxDTO> videoFxList = cloneMsMediaInfo.getVideoFxList();
            TransferFxDTO colorFxDTO = null;
            if (videoFxList != null) {
                for (TransferFxDTO fxDTO : videoFxList) {
                    if (fxDTO.getFxType() == 1) {
                        colorFxDTO = fxDTO;
                        break;
                    }
                }
            } else {
                videoFxList = new ArrayList<>();
                cloneMsMediaInfo.setVideoFxList(videoFxList);
            }
            if (colorFxDTO == null) {
                colorFxDTO = TransferFxDTO.createColorFx();
                videoFxList.add(colorFxDTO);
            }

            // 0 亮度，1 饱和度，2 对比度
            switch (type) {

                case 0:
                    colorFxDTO.setBrightness(progress);
                    break;
                case 1:
                    colorFxDTO.setSaturation(progress);

                    break;
                case 2:
                    colorFxDTO.setContrast(progress);

                    break;
            }

            // The clone becomes the selection before the controller applies the effect.
            msMediaInfo = cloneMsMediaInfo;

            mediaSelectedList.set(position, cloneMsMediaInfo);
            mMSMaterilControl.setParams(msMediaInfo, colorFxDTO);
            adapter.setSelectId(cloneMsMediaInfo);
        }
    }


    private LLImageCuttingView ll_imageCuttingView;
    private LinearLayout ll_iamge_cutting;

    /**
     * Passed to ImageCuttingView.setData when the image area tab opens.
     */
    private int videoFlag;

    public void setVideoFlag(int videoFlag) {
        this.videoFlag = videoFlag;
    }

    /**
     * 图片编辑需要
     */
    @Override
    public void OnLLImageCuttingViewSelect() {
        // Copies the crop area from the image cutting view into the selected clip's clone, so
        // later edits and save carry it.
        ImageShowAreaInfo imageInfo = mImageCuttingView.getmImageShowAreaInfo();
        MSMediaInfo cloneMsMediaInfo = getCloneMsMediaInfo();
        if (cloneMsMediaInfo != null) {
            cloneMsMediaInfo.setmImageShowAreaInfo(imageInfo);
            mediaSelectedList.set(position, cloneMsMediaInfo);
            msMediaInfo = cloneMsMediaInfo;
            adapter.setSelectId(cloneMsMediaInfo);

        }

    }

    /**
     * Preview hides the crop overlay, reloads the clip as currently edited and plays it, and shows
     * the cancel-preview button.
     */
    @Override
    public void OnPreview() {
        ll_iamge_cutting.setVisibility(View.GONE);
        mMSMaterilControl.initChildPlayer(msMediaInfo);
        mMSMaterilControl.playChildView();
        ll_cutting_cancle_preview.setVisibility(VISIBLE);
    }

    /**
     * Reverses OnPreview: the overlay returns, the cancel button hides, and playback pauses.
     */
    @Override
    public void OnCancelPreview() {
        ll_iamge_cutting.setVisibility(View.VISIBLE);
        ll_cutting_cancle_preview.setVisibility(View.GONE);
        mMSMaterilControl.pause();

    }

    /**
     * Resets the tab bar and panel to the default tab for the selected clip's type; here
     * initBottomView runs before setSelectTextView.
     */
    public void reInitData() {
        if (msMediaInfo == null) {
            return;
        }
        if (msMediaInfo.getFileType() == 0) {
            initBottomView(true);
            setSelectTextView(getResources().getString(R.string.cutting_time));

        } else if (msMediaInfo.getFileType() == 1) {
            initBottomView(false);
            setSelectTextView(getResources().getString(R.string.cutting_edit));

        }
    }


    /**
     * 裁剪
     */
    @Override
    public void onCutTime(float currentTime) {
        // Splits the selected clip at percent currentTime. The first half keeps the id, with its
        // end set there. The second is a clone with a new id that starts there and is inserted
        // after it. Example: 0-100 cut at 40 gives 0-40 and 40-100. The first half becomes the
        // cached working copy and stays selected on the edit tab; captions are not changed here.
        MSMediaInfo msMediaInfoPre = msMediaInfo.clone();
        msMediaInfoPre.setEndPosition(currentTime);
        mediaSelectedList.set(position, msMediaInfoPre);
        //添加剪辑开始的素材
        MSMediaInfo msMediaInfoNext = msMediaInfo.clone();
        // The new timestamp id gives the second half a cache key different from the first half's.
        msMediaInfoNext.set_id(System.currentTimeMillis());
        msMediaInfoNext.setStartPosition(currentTime);
        mediaSelectedList.add(position + 1, msMediaInfoNext);
        adapter.setData(mediaSelectedList);

        setCutData(position);

        msMediaInfo = msMediaInfoPre;
        // Registering the first half in the cache makes the next edit reuse it instead of cloning
        // again.
        mediaSelectedMap.put(Md5Util.getMD5Str(msMediaInfoPre.getFilePath() + msMediaInfoPre.get_id()), msMediaInfoPre);
        adapter.setSelectId(msMediaInfo);
        setSelectTextView(getResources().getString(R.string.cutting_edit));
        initBottomView(false);

    }

    /**
     * Adds one transition for a split at postionC. The entry there is replaced with a fresh copy
     * reset to the theme type, then a new entry is inserted at postionC, which pushes the copy to
     * postionC + 1. An empty list changes nothing, and a failure is printed and leaves the list as
     * it was.
     */
    private void setCutData(int postionC) {
        try {
            EditData editData = EditDataManager.getInstance().getEditData();
            List<VideoTransitionInfo> videoTransitionInfos = new ArrayList<>();
            videoTransitionInfos.addAll(videoTransitionListInit);

            ThemeInfo themeInfo = editData.getThemeInfo();
            if (videoTransitionInfos.size() > 0) {


                if (postionC >= 0 && postionC <= videoTransitionInfos.size() - 1) {
                    VideoTransitionInfo videoTransitionInfo1 = videoTransitionInfos.get(postionC);

                    VideoTransitionInfo copy = setNewData(videoTransitionInfo1);

                    if (copy != null) {
                        if (themeInfo != null) {
                            copy.setType(3);
                        } else {
                            copy.setType(1);
                            copy.setId(null);
                            copy.setCoverUrl("");
                        }
                    }

                    videoTransitionInfos.remove(postionC);
                    videoTransitionInfos.add(postionC, copy);
                }

                // The loop runs once, inserting a single transition for the single new clip.
                for (int j = 0; j < 1; j++) {

                    VideoTransitionInfo videoTransitionInfo = new VideoTransitionInfo();
                    if (themeInfo != null) {
                        videoTransitionInfo.setType(3);
                    } else {
                        videoTransitionInfo.setType(1);
                        videoTransitionInfo.setId(null);
                    }
                    videoTransitionInfos.add(postionC + j, videoTransitionInfo);
                }
                videoTransitionListInit.clear();
                videoTransitionListInit.addAll(videoTransitionInfos);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns a new transition carrying only the cover, file path, id, supported aspect ratio and
     * type of the given one; its other fields keep their defaults.
     */
    @NonNull
    private VideoTransitionInfo setNewData(VideoTransitionInfo videoTransitionInfo1) {
        VideoTransitionInfo copy = new VideoTransitionInfo();
        copy.setCoverUrl(videoTransitionInfo1.getCoverUrl());
        copy.setFilepath(videoTransitionInfo1.getFilepath());
        copy.setId(videoTransitionInfo1.getId());
        copy.setSupportedAspectRatio(videoTransitionInfo1.getSupportedAspectRatio());
        copy.setType(videoTransitionInfo1.getType());
        return copy;
    }


    /**
     * Registers this view for the focus view's zoom and move gestures, starting cancelled until
     * the area tab enables them.
     */
    public void setRfv_create_foucs(RectFoucsView rfv_create_foucs) {
        this.rfv_create_foucs = rfv_create_foucs;
        rfv_create_foucs.setOnViewTouchListener(this);
        rfv_create_foucs.setCancle(true);

    }

    private RectFoucsView rfv_create_foucs;
    /**
     * Frame size used for pan limits, set to the timeline resolution by getMaxZoom.
     */
    private int videoViewWidth;
    private int videoViewHeight;
    private float[] anchor;


    /**
     * Volume slider callback; the value reaches the child player before the clip model is updated.
     */
    @Override
    public void onCurrentProgress(float progress) {
        // The volume is stored on both channels. This uses the cached clone and replaces both
        // the selection and the list entry.
        MSMaterilControl.getInstance().setChildVolume(progress);
        MSMediaInfo cloneMsMediaInfo = getCloneMsMediaInfo();
        cloneMsMediaInfo.setVolumeLeft(progress);
        cloneMsMediaInfo.setVolumeRight(progress);
        msMediaInfo = cloneMsMediaInfo;
        mediaSelectedList.set(position, cloneMsMediaInfo);
        adapter.setSelectId(cloneMsMediaInfo);


    }

    /**
     * 缩放
     *
     * @param zoom
     */
    @Override
    public void handleZoom(float zoom) {
        // Pinch zoom acts only on the area tab with a selection. zoom/10 is added to the current
        // scale, then clamped to at least 1 and at most maxZoom. Example: zoom 2 on a scale of 1.5
        // gives 1.7.
        if (!isZoom) {
            return;
        }
        if (msMediaInfo == null) {
            return;
        }

        float realProgress = (zoom * 1.0f / (float) (10));
        Log.i("CuttingZoom", "zoom:" + realProgress);
        MSMediaInfo cloneMsMediaInfo = getCloneMsMediaInfo();
        // The first effect of type 2 holds scale and translation; it is created, along with the
        // list, when missing.
        List<TransferFxDTO> videoFxList = cloneMsMediaInfo.getVideoFxList();
        TransferFxDTO transformFxDTO = null;
        if (videoFxList != null) {
            for (TransferFxDTO fxDTO : videoFxList) {
                if (fxDTO.getFxType() == 2) {
                    transformFxDTO = fxDTO;
                    break;
                }
            }
        } else {
            videoFxList = new ArrayList<>();
            cloneMsMediaInfo.setVideoFxList(videoFxList);
        }
        if (transformFxDTO == null) {
            transformFxDTO = TransferFxDTO.createTransformFx();
            videoFxList.add(transformFxDTO);
        }

        float currentZoom = realProgress + transformFxDTO.getScaleX();
        if (currentZoom < 1) {
            currentZoom = 1;
        }

        if (currentZoom > maxZoom) {
            currentZoom = maxZoom;
        }
        transformFxDTO.setScaleX(currentZoom);
        transformFxDTO.setScaleY(currentZoom);
        Log.i("CuttingZoom", "currentZoom:" + currentZoom);


        // When the controller returns -1, the method stops before the list and adapter are
        // updated, although the cached clone's effect already holds the new scale.
        if (mMSMaterilControl.getTransform2D(currentZoom) == -1) {
            return;
        }

        mediaSelectedList.set(position, cloneMsMediaInfo);
        msMediaInfo = cloneMsMediaInfo;
        adapter.setSelectId(cloneMsMediaInfo);

        mMSMaterilControl.setTimeLine();
        float width = currentWidth * currentZoom;
        float height = currentHeight * currentZoom;

        // At scale 1 the pan is reset. Otherwise, when the scaled width exceeds the frame, the
        // horizontal offset is limited to half the overflow, and an offset beyond it becomes
        // -allWidth. The vertical check runs only when the width does not overflow. Example:
        // fitted width 720 at scale 2 is 1440 against 1080, so allWidth is 180.
        if (currentZoom == 1) {
            transformFxDTO.setTransX(0);
            mMSMaterilControl.setTransform2DValue("Trans X", 0);
            transformFxDTO.setTransY(0);
            mMSMaterilControl.setTransform2DValue("Trans Y", 0);
        } else if (width > videoViewWidth) {
            float x = mMSMaterilControl.getTransform2DValue("Trans X");
            float allWidth = (width - videoViewWidth) / 2;
            if (Math.abs(x) > Math.abs(allWidth)) {
                x = -allWidth;
            }
            transformFxDTO.setTransX(x);
            mMSMaterilControl.setTransform2DValue("Trans X", x);
        } else if (height > videoViewHeight) {
            float y = mMSMaterilControl.getTransform2DValue("Trans Y");
            float allHeight = (height - videoViewHeight) / 2;
            if (Math.abs(y) > Math.abs(allHeight)) {
                y = -allHeight;
            }
            transformFxDTO.setTransY(y);
            mMSMaterilControl.setTransform2DValue("Trans Y", y);
        }
        mMSMaterilControl.setTimeLine();


    }

    @Override
    public void transF(float x, float y) {
        // Drag pan on the area tab. Each axis that overflows the frame has its offset accumulated
        // and clamped to plus or minus half the overflow; x adds the drag and y subtracts it.
        // Example: an overflow of 360 gives limits of 180, so an offset of 170 plus a drag of 20
        // stops at 180.
        if (!isZoom) {
            return;
        }
        if (msMediaInfo == null) {
            return;
        }


        MSMediaInfo cloneMsMediaInfo = getCloneMsMediaInfo();

        List<TransferFxDTO> videoFxList = cloneMsMediaInfo.getVideoFxList();
        TransferFxDTO transformFxDTO = null;
        if (videoFxList != null) {
            for (TransferFxDTO fxDTO : videoFxList) {
                if (fxDTO.getFxType() == 2) {
                    transformFxDTO = fxDTO;
                    break;
                }
            }
        } else {
            videoFxList = new ArrayList<>();
            cloneMsMediaInfo.setVideoFxList(videoFxList);
        }
        if (transformFxDTO == null) {
            transformFxDTO = TransferFxDTO.createTransformFx();
            videoFxList.add(transformFxDTO);
        }

        float scaleX = transformFxDTO.getScaleX();
        float scaleY = transformFxDTO.getScaleX();

        float width = currentWidth * scaleX;
        float height = currentHeight * scaleY;

        if (width > videoViewWidth && height > videoViewHeight) {

            float x_ = mMSMaterilControl.getTransform2DValue("Trans X");
            x_ += x;
            float dx = (width - videoViewWidth) / 2;
            if (x_ > dx) {
                x_ = dx;
            } else if (x_ < -dx) {
                x_ = -dx;
            }
            transformFxDTO.setTransX(x_);
            mMSMaterilControl.setTransform2DValue("Trans X", x_);


            float y_ = mMSMaterilControl.getTransform2DValue("Trans Y");
            y_ -= y;
            float dy = (height - videoViewHeight) / 2;
            if (Math.abs(y_) > dy) {
                if (y_ > 0) {
                    y_ = dy;
                } else {
                    y_ = -dy;
                }
            }

            transformFxDTO.setTransY(y_);
            mMSMaterilControl.setTransform2DValue("Trans Y", y_);

        } else if (width > videoViewWidth) {
            float x_ = mMSMaterilControl.getTransform2DValue("Trans X");
            x_ += x;
            float dx = (width - videoViewWidth) / 2;
            if (x_ > dx) {
                x_ = dx;
            } else if (x_ < -dx) {
                x_ = -dx;
            }
            transformFxDTO.setTransX(x_);
            mMSMaterilControl.setTransform2DValue("Trans X", x_);
        } else if (height > videoViewHeight) {
            float y_ = mMSMaterilControl.getTransform2DValue("Trans Y");
            y_ -= y;
            float dy = (height - videoViewHeight) / 2;
            if (Math.abs(y_) > dy) {
                if (y_ > 0) {
                    y_ = dy;
                } else {
                    y_ = -dy;
                }
            }

            transformFxDTO.setTransY(y_);
            mMSMaterilControl.setTransform2DValue("Trans Y", y_);
        }
        // The clone is written back and the timeline refreshed even when neither axis overflowed.
        mediaSelectedList.set(position, cloneMsMediaInfo);
        msMediaInfo = cloneMsMediaInfo;
        adapter.setSelectId(cloneMsMediaInfo);
        mMSMaterilControl.setTimeLine();
    }

    /**
     * Timeline resolution captured by getMaxZoom and reused by setCurWH.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * Runs through ThreadPoolExecutorManager and returns 1 when the timeline resolution or the
     * clip path is unavailable. The clip size comes from the item, or from its first frame when
     * zero, and is swapped for 90 or 270 degrees. An aspect within 0.1 of the frame's returns 3.
     * Otherwise the clip is fitted inside the frame and the scale that makes it cover the frame is
     * returned.
     */
    private float getMaxZoom() {
        NvsVideoResolution videoRes = null;
        try {
            videoRes = MSMaterilControl.getInstance().getM_timeline().getVideoRes();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (videoRes == null) {
            return 1;
        }
        imageWidth = videoRes.imageWidth;
        imageHeight = videoRes.imageHeight;

        if (msMediaInfo == null || msMediaInfo.getFilePath() == null) {
            return 1;
        }
        float width = msMediaInfo.getWidth();
        float height = msMediaInfo.getHeight();

        float rotation = mMSMaterilControl.getExtraVideoRotation();
        // The frame bitmap is recycled as soon as its size has been read.
        if (width == 0 || height == 0) {
            Bitmap bitmap = ImageUtils.getFrameAtTime(msMediaInfo.getFilePath(), 0, 0);
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                bitmap.recycle();
            }
        }


        // Pan limits treat the full timeline resolution as the visible frame.
        videoViewWidth = imageWidth;
        videoViewHeight = imageHeight;

        // 旋转 90/270 度时宽高互换
        if (Math.abs(rotation) == 90 || Math.abs(rotation) == 270) {
            float temp = width;
            width = height;
            height = temp;
        }

        // By default the difference compares height/width ratios. videoFlag values 4, 5 and 16
        // compare width/height ratios instead, and value 2 compares width/height with 1.
        float diff = height * 1.0f / width - (imageHeight * 1.0f / imageWidth);
        if (NvsContextManager.getInstance().getVideoFlag() == 4 || NvsContextManager.getInstance().getVideoFlag() == 5 || NvsContextManager.getInstance().getVideoFlag() == 16) {
            diff = width * 1.0f / height - (imageWidth * 1.0f / imageHeight);
        } else if (NvsContextManager.getInstance().getVideoFlag() == 2) {
            diff = width * 1.0f / height - 1.0f;
        }


        // Near-equal aspects get a fixed limit of 3, and setCurWH supplies the fitted size.
        if (Math.abs(diff) <= 0.1 || imageHeight * width == imageWidth * height) {
            setCurWH(width, height);
            isZoom = true;
            return 3;
        }


        // Dividing by the larger ratio fits the clip inside the frame. Example: frame 1080x1920
        // and clip 1920x1080 give ratios 0.5625 and 1.778, a fitted 1080x607.5, and a cover scale
        // of max(1080/1080, 1920/607.5), about 3.16.
        float max = Math.max(height / imageHeight, width / imageWidth);
        float h = width / max;
        float w = height / max;
        currentWidth = h;
        currentHeight = w;

        float rect = imageWidth / h;
        float rect1 = imageHeight / w;
        float max1 = Math.max(rect, rect1);
        isZoom = true;
        return max1;
    }

    /**
     * Same fit as getMaxZoom without the cover scale. Example: a 1280x720 clip in a 1920x1080
     * frame has ratios 0.667 for both, so it fits at 1920x1080.
     */
    private void setCurWH(float width, float height) {
        float x = width / imageWidth;
        float y = height / imageHeight;
        float max = Math.max(y, x);
        float h = width / max;
        float w = height / max;
        currentWidth = h;
        currentHeight = w;
    }

    /**
     * Debounced start: each call cancels a pending what-0 message and queues a new one 500 ms out,
     * so rapid edits trigger a single playChildView.
     */
    private void play() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 500);
    }
}
