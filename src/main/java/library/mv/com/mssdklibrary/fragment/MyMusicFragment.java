/*
 * Shows downloaded material entries from DBMaterialFileHelper as a three-column grid, lets the
 * user preview and trim one, and returns it to the host. loadData reads the entries for the value
 * 7 on a pool thread and marks each as owned. It then hands them to the adapter on the UI thread.
 * The adapter's select callback opens the bottom bar and loads the file into MusicService.
 * MusicService reports back through the ISeekBarCallBack methods, and the confirm button returns
 * the file, name and trimmed range.
 */
package library.mv.com.mssdklibrary.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseFragment;

import java.util.ArrayList;

import library.mv.com.mssdklibrary.Interface.IMusicClear;
import library.mv.com.mssdklibrary.Interface.ISelectMusicCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.music.MusicAdapter;
import library.mv.com.mssdklibrary.music.RecommendMaterialModel;
import library.mv.com.mssdklibrary.service.MusicService;
import library.mv.com.mssdklibrary.ui.PlayView;
import library.mv.com.mssdklibrary.ui.RangeProgressBar;

/**
 * Unlike the download list, it keeps its selection only in its own music field and posts nothing
 * on EventBus.
 */
@Deprecated
public class MyMusicFragment extends BaseFragment implements IMusicClear, MusicService.ISeekBarCallBack,
        View.OnClickListener, RangeProgressBar.OnProgressListener, MusicAdapter.ClickMusicListener {
    private RecyclerView rv_local_music_content;
    private View rl_local_music_bottom;
    private ImageView iv_local_music_icon;
    private MusicAdapter adapter;
    private PlayView pv_local_music_state;
    private TextView tv_adiuo_name;
    private TextView tv_adiuo_time;
    private Button btn_local_music;
    private RangeProgressBar rpb_adiuo_progress;
    private RecommendMaterialModel model;
    private ISelectMusicCallBack mISelectMusicCallBack;
    /**
     * Entry chosen through select; null until an entry is selected. The confirm button does
     * nothing while it is null.
     */
    private ThemeInfo music;

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setISelectMusicCallBack(ISelectMusicCallBack callBack) {
        mISelectMusicCallBack = callBack;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_local_music;
    }

    @Override
    public void initView() {
        super.initView();
        rv_local_music_content = (RecyclerView) mRootView.findViewById(R.id.rv_local_music_content);
        rl_local_music_bottom = mRootView.findViewById(R.id.rl_local_music_bottom);
        iv_local_music_icon = (ImageView) mRootView.findViewById(R.id.iv_local_music_icon);
        pv_local_music_state = (PlayView) mRootView.findViewById(R.id.pv_local_music_state);
        tv_adiuo_name = (TextView) mRootView.findViewById(R.id.tv_adiuo_name);
        tv_adiuo_time = (TextView) mRootView.findViewById(R.id.tv_adiuo_time);
        btn_local_music = (Button) mRootView.findViewById(R.id.btn_local_music);

        btn_local_music.setOnClickListener(this);
        rpb_adiuo_progress = (RangeProgressBar) mRootView.findViewById(R.id.rpb_adiuo_progress);
        rpb_adiuo_progress.setOnProgressListener(this);
        adapter = new MusicAdapter(getActivity());
        rv_local_music_content.setAdapter(adapter);
        // Three entries per row.
        rv_local_music_content.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter.setOnItemClickListener(this);
    }

    /**
     * Passes the list straight to the adapter. There is no empty-state view here, and a null list
     * is forwarded as is.
     */
    public void notifyData(ArrayList<ThemeInfo> datas) {
        if (adapter != null) {
            adapter.setItems(datas);
        }
    }

    @Override
    public void moveProgress(int left, int right) {
        String timeString = MSTimeUtils.generateTime(left)+ "/" + MSTimeUtils.generateTime(right);
        Log.e("timeString", timeString);
        tv_adiuo_time.setText(timeString);
    }

    @Override
    public void initData() {
        super.initData();
    }

    public void loadData() {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread because it reads the database. The results are marked and
                // then posted back to the UI thread.
                final ArrayList<ThemeInfo> themes = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(7);

                for (ThemeInfo themeInfo : themes) {
                    // Every returned entry is already downloaded, so each one is flagged as owned
                    // before display.
                    themeInfo.setHave(true);
                }
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyData(themes);
                    }
                });
            }
        });

    }

    @Override
    public void setMax(int max) {
        if (isPrepared()) {
            btn_local_music.setVisibility(View.VISIBLE);
            rpb_adiuo_progress.setTime(max);
        }
    }

    @Override
    public void progress(int currentPosition, int max) {
        if (isPrepared()) {
            rpb_adiuo_progress.setProgress(currentPosition);
        }
    }

    @Override
    public void shear(int startPosition, int endPosition) {
        if (isPrepared()) {
            tv_adiuo_time.setText(MSTimeUtils.generateTime(startPosition)  + "/"  + MSTimeUtils.generateTime(endPosition));
        }
    }

    @Override
    public void complete() {
        if(isPrepared()) {
            pv_local_music_state.setState(0);
        }
    }

    @Override
    public void setState(boolean state) {
        if (isPrepared()) {
            pv_local_music_state.setState(state ? 1 : 0);
        }
    }

    @Override
    public void noSupport() {
        if (isPrepared()) {
            btn_local_music.setVisibility(View.GONE);
        }
    }

    @Override
    public void start() {
        if (isPrepared()) {
            // Plays only between the range handles, whose positions are truncated to int.
            MusicService.startPlayer(getActivity(), (int) rpb_adiuo_progress.getLeftPostion(), (int) rpb_adiuo_progress.getRightPosition());
        }
    }

    @Override
    public void pause() {
        if (isPrepared()) {
            MusicService.pausePlayer(getActivity());
        }
    }

    @Override
    public void clear() {
        if (isPrepared()) {
            tv_adiuo_name.setText("Demo Studio");
            tv_adiuo_time.setText("00:00");
            pv_local_music_state.setState(1);
            // Clears the adapter's selection before redrawing, so no cell stays highlighted after
            // a reset.
            adapter.setSelectSetClear();
            adapter.notifyDataSetChanged();
            rl_local_music_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the adapter. True opens the bar, stores the entry and loads its file when the
     * fragment is attached. False hides the bar and pauses through pause(), which does nothing
     * before the views are ready.
     */
    @Override
    public void select(ThemeInfo music, boolean state) {
        if (state) {
            rl_local_music_bottom.setVisibility(View.VISIBLE);
            this.music = music;
            if (getActivity() != null) {
                MusicService.initPlayer(getActivity(), music.getFilePath());
            }
            tv_adiuo_name.setText(music.getName());
            MSImageLoader.displayCircleImage(this.music.getCoverUrl(),
                    iv_local_music_icon, R.mipmap.edit_music_cover, R.mipmap.edit_music_cover);
        } else {
            rl_local_music_bottom.setVisibility(View.GONE);
            pause();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_local_music_icon.setOnClickListener(this);
        btn_local_music.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_local_music_icon) {
            // State 1 is treated as playing and 0 as stopped; any other value does nothing.
            if (pv_local_music_state.getState() == 1) {
                MusicService.pausePlayer(getActivity());
            } else if (pv_local_music_state.getState() == 0) {
                MusicService.startPlayer(getActivity());
            }
        } else if (v == btn_local_music) {
            if (mISelectMusicCallBack != null && music != null) {
                String path = music.getFilePath();
                float leftProgress = rpb_adiuo_progress.getLeftFilePro();
                float rightProgress = rpb_adiuo_progress.getRightFilePro();
                String name = music.getName();
                // The loop keeps only the text after the last dot. For "track.v2.mp3", the parts
                // are track, v2 and mp3, so names ends as ".mp3" and the name becomes "track.v2".
                // A name with no dot leaves names empty and is kept whole.
                String[] s = name.split("\\.");
                // 取最后一段作为扩展名
                String names = "";
                for (int i = 1; i < s.length; i++) {
                    names = "." + s[i];
                }
                // replace removes every occurrence of the extension text, not just the final one.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(names) && name.endsWith(names)) {
                    name = name.replace(names, "");
                }
                // Sends an empty id; only the name, path, trimmed fractions and background flag
                // identify the choice.
                mISelectMusicCallBack.callBack("", name, path, leftProgress, rightProgress, NetworkMusicFragment.isSelectBackgound(getActivity()));
            }
        }
    }


}
