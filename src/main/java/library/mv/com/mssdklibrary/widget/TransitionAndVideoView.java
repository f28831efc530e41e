/*
 * Lets the user pick a transition for each gap between adjacent clips and previews it. setItems
 * builds the clip list, optionally framed by a theme title and trailer from MSMaterilControl, and
 * gives the adapter one VideoTransitionInfo per gap. Tapping a gap updates currentPosition and the
 * TransitionView highlight. Picking a transition writes it to that gap, installing package
 * transitions first. Previews go through setPlayer and showTranInfo. submit writes the choices
 * back to the clips, or, with select-all checked, applies one transition to every gap after
 * confirmation.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.Interface.IResultCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.TransitionAndVideoAdapter;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.VideoTransitionInfo;

public class TransitionAndVideoView extends LinearLayout implements MSMaterilControl.InstallTransitionCompleteLisenter {

    private RecyclerView recyclerView;


    private TransitionAndVideoAdapter videoAdapter;
    private TransitionView transitionView;


    private List<MSMediaInfo> items;

    /**
     * Holds items, plus the theme title at index 0 and the trailer at the end when these exist.
     * The entry at index i carries the transition into entry i+1, and submit writes back by the
     * same index.
     */
    private List<MSMediaInfo> curItems;

    /**
     * Set only when a title was prepended. submit then persists the transition at index 0 into the
     * edit data.
     */
    private boolean isHasThemeTitles;
    private int videoFlag;


    /**
     * The context becomes the result callback only if it implements IResultCallBack. Otherwise the
     * confirm path in submit reports nothing.
     */
    public TransitionAndVideoView(Context context, int videoFlag) {
        super(context);
        this.videoFlag = videoFlag;
        if (context instanceof IResultCallBack) {
            mIResultCallBack = (IResultCallBack) context;
        }
        initView();
    }

    public void setItems(List<MSMediaInfo> items) {
        this.items = items;
        curItems = new ArrayList<>();
        //判断是否有主题片头
        MSMediaInfo lastData = MSMaterilControl.getInstance().getThemeTitles();
        //是否需要添加主题片头素材和主题片尾素材
        if (lastData != null) {
            isHasThemeTitles = true;
            curItems.add(lastData);
            // The title reuses the theme transition saved in the edit data, or else a fresh theme
            // transition, so its gap always carries a value.
            VideoTransitionInfo videoTransitionInfo = EditDataManager.getInstance().getEditData().getThemeVideoTransition();
            if (videoTransitionInfo != null) {
                lastData.setVideoTransitionInfo(videoTransitionInfo);
            } else {
                lastData.setVideoTransitionInfo(VideoTransitionInfo.createThemeThransition());
            }
        }
        curItems.addAll(items);

        lastData = MSMaterilControl.getInstance().getThemeTrailer();
        if (lastData != null) {
            curItems.add(lastData);

        }
        if (videoAdapter != null) {
            videoAdapter.setItems(curItems);

        }

        List<VideoTransitionInfo> videoTransitions = new ArrayList<>();
        // Each adjacent pair gets one transition. A title, three clips and a trailer give five
        // entries and four transitions. The last entry's own transition is never read.
        for (int i = 0; i < curItems.size() - 1; i++) {
            videoTransitions.add(curItems.get(i).getVideoTransitionInfo());

        }

        selectThemeInfo = new ThemeInfo();

        // The first gap is previewed at once. showTranInfo acts only if currentPosition is still 0
        // when its delay runs out.
        VideoTransitionInfo transitionInfo = videoTransitions.get(0);
        showTranInfo(transitionInfo, 0);
        final ThemeInfo curTheme = new ThemeInfo();
        // Type 3 marks a theme transition, which is matched by its flag. Every other type is
        // matched by id, the same split that setPlayer uses.
        if (transitionInfo.getType() == 3) {
            curTheme.setThemeTransition(true);
        } else {
            curTheme.setId(transitionInfo.getId());
        }
        videoAdapter.setThemeList(videoTransitions);
        selectThemeInfo = videoAdapter.getPositionData(0);
        transitionView.post(new Runnable() {
            @Override
            public void run() {
                transitionView.setThemeInfo(curTheme);

            }
        });
    }

    public TransitionAndVideoView(Context context) {
        super(context);
        initView();
    }

    public TransitionAndVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TransitionAndVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private CheckBox cb_transition_video_all;
    private IResultCallBack mIResultCallBack;

    public void cancel() {


    }

    /**
     * With select-all checked, this only opens the confirmation dialog. Its apply button spreads
     * selectThemeInfo over every gap and reports through mIResultCallBack.
     */
    public void submit() {
        if (cb_transition_video_all.isChecked()) {
            if (dialogSubmit == null) {
                dialogSubmit = new CommonDialog(getContext(), "确定将这个转场应用到全部素材?", getResources().getString(R.string.ms_draft_title), true);
                dialogSubmit.setLeftMsg("取消");
                dialogSubmit.setRightMsg("应用");

                dialogSubmit.setLeftButtonOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cb_transition_video_all.setChecked(false);
                        dialogSubmit.dismiss();
                    }
                });
                dialogSubmit.setRightButtonOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoAdapter.transitionAll(selectThemeInfo);
                        videoAdapter.notifyDataSetChanged();
                        cb_transition_video_all.setChecked(false);
                        dialogSubmit.dismiss();

                        if (mIResultCallBack != null) {
                            mIResultCallBack.submitResult();
                        }
                    }
                });


            }
            dialogSubmit.show();

        } else {

            // The adapter's per-gap list is copied back by index, so index i of themeList must
            // line up with index i of curItems.
            List<VideoTransitionInfo> themeList = videoAdapter.getThemeList();
            if (themeList != null && !themeList.isEmpty()) {
                for (int i = 0; i < themeList.size(); i++) {
                    MSMediaInfo videoInfo = curItems.get(i);
                    videoInfo.setVideoTransitionInfo(themeList.get(i));
                }

                // The title transition is stored separately in the edit data, which is where
                // setItems reads it back the next time.
                if (isHasThemeTitles) {

                    EditDataManager.getInstance().getEditData().setThemeVideoTransition(curItems.get(0).getVideoTransitionInfo());

                }

            }


        }

    }

    public void initView() {
        setOrientation(VERTICAL);
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.transitionvideo_view, null);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.transition_list);

        cb_transition_video_all = (CheckBox) itemView.findViewById(R.id.cb_transition_video_all);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        videoAdapter = new TransitionAndVideoAdapter(getContext());
        recyclerView.setAdapter(videoAdapter);
        // Runs when a gap in the clip list is tapped.
        selectVideoCallback = new TransitionView.TransitionSelectCallback() {
            @Override
            public boolean selectTheme(ThemeInfo themeInfo) {
                //全选
                if (cb_transition_video_all.isChecked()) {
                    // The dialog is built only once, so the tapped theme is parked in a field for
                    // the cancel button to read.
                    temThemeInfo = themeInfo;
                    if (dialog == null) {
                        dialog = new CommonDialog(getContext(), "确定将这个转场应用到全部素材?", getResources().getString(R.string.ms_draft_title), true);
                        dialog.setLeftMsg("取消");
                        dialog.setRightMsg("应用");

                        dialog.setLeftButtonOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel still switches to the tapped clip and shows its
                                // theme.
                                currentThemeInfo = temThemeInfo;
                                currentPosition = videoAdapter.getSelectPosition();
                                transitionView.setThemeInfo(currentThemeInfo);
                                setPlayer(currentThemeInfo);
                                cb_transition_video_all.setChecked(false);
                                videoAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                        dialog.setRightButtonOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                currentThemeInfo = selectThemeInfo;
                                videoAdapter.transitionAll(currentThemeInfo);
                                currentPosition = videoAdapter.getSelectPosition();
                                setPlayer(currentThemeInfo);

                                cb_transition_video_all.setChecked(false);
                                videoAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });


                    }
                    dialog.show();
                    // Returns false while the select-all confirmation is open, and true when the
                    // tap is applied directly.
                    return false;

                } else {
                    currentThemeInfo = themeInfo;
                    currentPosition = videoAdapter.getSelectPosition();
                    transitionView.setThemeInfo(currentThemeInfo);


                    setPlayer(currentThemeInfo);
                    return true;

                }


            }
        };
        videoAdapter.setSelectCallback(selectVideoCallback);
        addView(itemView);
        transitionView = (TransitionView) findViewById(R.id.transition_view);
        transitionView.setVideoFlag(videoFlag);
        // Runs when a transition is picked in TransitionView. It writes the pick to the gap at
        // currentPosition at once, then previews it.
        selectTransitionCallbak = new TransitionView.TransitionSelectCallback() {
            @Override
            public boolean selectTheme(ThemeInfo themeInfo) {
                selectThemeInfo = themeInfo;
                videoAdapter.setSelectItem(currentPosition, themeInfo);


                if (themeInfo != null) {
                    // transitions that are not installed yet are installed before being previewed
                    if (!themeInfo.isInstall() && themeInfo.getType() != 1
                            && themeInfo.getType() != -1 && !themeInfo.isThemeTransition()) {
                        // Installation finishes in complete(), which receives the installed path
                        // and only then previews. Types 1 and -1 and theme transitions skip this
                        // step and preview directly.
                        MSMaterilControl.getInstance().installVideoTransition(themeInfo.getFilePath(), themeInfo.getLicenseFilePath(), TransitionAndVideoView.this, themeInfo);
                    } else {
                        setPlayer(themeInfo);

                    }
                } else {
                    setPlayer(themeInfo);

                }

                return true;
            }
        };

        transitionView.setSelectCallback(selectTransitionCallbak);
    }

    private CommonDialog dialogSubmit;

    private CommonDialog dialog;
    private ThemeInfo temThemeInfo;

    private TransitionView.TransitionSelectCallback selectVideoCallback;
    private TransitionView.TransitionSelectCallback selectTransitionCallbak;


    /**
     * Converts the pick into a VideoTransitionInfo for the gap at currentPosition. Type -1 becomes
     * 1, any other plain type becomes 2, and a theme transition becomes 3. A null pick sends a
     * VideoTransitionInfo whose fields are left unset.
     */
    private void setPlayer(final ThemeInfo themeInfo) {

        VideoTransitionInfo videoTransitionInfo = new VideoTransitionInfo();

        if (null != themeInfo && !themeInfo.isThemeTransition()) {

            videoTransitionInfo.setId(themeInfo.getId());

            videoTransitionInfo.setFilepath(themeInfo.getFilePath());

            videoTransitionInfo.setType(themeInfo.getType() == -1 ? 1 : 2);

        }else if(null != themeInfo && themeInfo.isThemeTransition()){

            videoTransitionInfo.setType(3);

        }

        showTranInfo(videoTransitionInfo, currentPosition);

    }


    /** 确定当前显示的
     * @param position*/
    private void showTranInfo( final VideoTransitionInfo transitionInfo, final int position) {

        // Waits 50 ms, and drops the preview if the user has moved to another gap in the meantime.
        // This way only the latest selection reaches the player.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (currentPosition == position) {

                    MSMaterilControl.getInstance().initChildTranPlayer(position, transitionInfo);

                }
            }
        }, 50);
    }

    /**
     * Index of the gap being edited. It starts at 0 and is changed only by selectVideoCallback and
     * its dialog buttons.
     */
    int currentPosition;

    private ThemeInfo currentThemeInfo;
    private ThemeInfo selectThemeInfo;

    @Override
    public void complete(String path, ThemeInfo themeInfo) {
        // The installed path becomes the id. Marking the item installed lets a later pick of the
        // same ThemeInfo object preview directly, without reinstalling.
        themeInfo.setId(path);
        themeInfo.setInstall(true);
        setPlayer(themeInfo);

    }


    /**
     * Tells callers whether submit will open the confirmation dialog instead of writing the
     * choices back.
     */
    public boolean isSelectAll() {
        return cb_transition_video_all.isChecked();
    }

}
