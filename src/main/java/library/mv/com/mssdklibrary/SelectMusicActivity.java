/*
 * Music picker screen that shows five music sources as tabbed fragments in a ViewPager and returns
 * the chosen track to the calling activity through setResult. Fragments report a pick either
 * directly through callBack or by posting a MusicUseEvent on EventBus. Either way, the start and
 * end ratios are turned into positions using the bound MusicService player's duration. The service
 * is bound on every resume and unbound on every pause. Each connection, like each page change,
 * clears the current fragment and makes it the service's seek-bar callback, so only the visible
 * tab gets playback progress.
 */
package library.mv.com.mssdklibrary;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.TabFragmentAdapter;
import com.veltatix.baselibrary.core.view.TabFragmentAdapter.FragmentData;

import library.mv.com.mssdklibrary.Interface.IMusicClear;
import library.mv.com.mssdklibrary.Interface.INoDataCallBack;
import library.mv.com.mssdklibrary.Interface.ISelectMusicCallBack;
import library.mv.com.mssdklibrary.fragment.LocalMusicFragment;
import library.mv.com.mssdklibrary.fragment.MyDownLoadMusicFragment;
import library.mv.com.mssdklibrary.fragment.NetworkMusicFragmentN;
import library.mv.com.mssdklibrary.music.MusicSearchActivity;
import library.mv.com.mssdklibrary.music.dto.MusicDoubleEvent;
import library.mv.com.mssdklibrary.music.dto.MusicUseEvent;
import library.mv.com.mssdklibrary.music.videomusic.MusicFromVideoFragment;
import library.mv.com.mssdklibrary.music.view.MusicItemView;
import library.mv.com.mssdklibrary.service.MusicService;
import library.mv.com.mssdklibrary.widget.MusicTabView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择音乐页面
 */
public class SelectMusicActivity extends BaseFragmentActivity implements ServiceConnection, ISelectMusicCallBack,
        View.OnClickListener, INoDataCallBack, ViewPager.OnPageChangeListener {


    /**
     * Read from the SelectBackFlag extra in initParams; it is passed to the network fragments and
     * the search screen, and it picks the result code in onActivityResult.
     */
    public boolean selectBackground=false;
    public static String SelectBackFlag="SelectBackFlag";
    public static final int RESULTCODE=1;
    public static final int MUTILRESULTCODE=3;
    public static final int SELECT_REQ=1001;
    public static String ExtraMusicPath="extramusicpath";

    /**
     * Same as the three-argument form with no external music path.
     */
    public static void startActivity(Context context,boolean selectBackground){
        startActivity(context,selectBackground,null);
    }

    /**
     *
     * @param context
     * @param selectBackground
     * @param extraMusicPath  外部音乐路径
     */
    public static void startActivity(Context context,boolean selectBackground, String extraMusicPath){
        // The context is cast to Activity, so callers must pass an Activity or a
        // ClassCastException is thrown. The request code mirrors the later result code: true gives
        // 1 (RESULTCODE), false gives 3 (MUTILRESULTCODE).
        Intent intent=new Intent();
        intent.setClass(context,SelectMusicActivity.class);
        intent.putExtra(SelectBackFlag,selectBackground);//是否选择的背景音乐
        intent.putExtra(ExtraMusicPath,extraMusicPath);

        ((Activity)context).startActivityForResult(intent,selectBackground?RESULTCODE:MUTILRESULTCODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; it receives MusicUseEvent and
        // MusicDoubleEvent on the main thread.
        EventBus.getDefault().register(this);

    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_select_music;
    }

    private ImageView backBtn;
    private ImageView btn_top_title_search;
    /**
     * Set in onServiceConnected. It is null until the first connection and again after onDestroy,
     * and while it is null callBack returns nothing to the caller.
     */
    private MusicService musicService;
    public static final String FILEPATH="filePath";
    public static final String FILENAME="fileName";
    public static final String AUDIOID="audioID";
    public static final String STARTPOSITION="startPosition";
    public static final String ENDPOSITION="endPosition";
    private LocalMusicFragment localMusicFragment;
    private MyDownLoadMusicFragment downLoadMusicFragment;
    private NetworkMusicFragmentN musicEffectFragmentN;
    private NetworkMusicFragmentN networkFragment;
    private MusicFromVideoFragment musicFromVideoFragment;

    @Override
    public void initView() {
        backBtn = (ImageView) findViewById(R.id.btn_top_title_back);
        btn_top_title_search = (ImageView) findViewById(R.id.btn_top_title_search);
        backBtn.setOnClickListener(this);
        btn_top_title_search.setOnClickListener(this);

        tabLayout = (MusicTabView) findViewById(R.id.musictabview);
        vp_select_music_viewpager= (ViewPager) findViewById(R.id.vp_select_music_viewpager);

        // Receives extraMusicPath, which initParams reads from the launching intent.
        localMusicFragment=new LocalMusicFragment();
        localMusicFragment.setExtraMusicPath(extraMusicPath);
        localMusicFragment.setISelectMusicCallBack(this);

        downLoadMusicFragment=new MyDownLoadMusicFragment();
        downLoadMusicFragment.setISelectMusicCallBack(this);
        downLoadMusicFragment.setmINoDataCallBack(this);

        // Both network tabs use the same fragment class and differ only in the music_type argument
        // and their tab title.
        networkFragment =new NetworkMusicFragmentN();
        networkFragment.setISelectMusicCallBack(this);
        networkFragment.setSelectbackGound(selectBackground);
        Bundle b=new Bundle();
        b.putInt("music_type",7);
        networkFragment.setArguments(b);

        musicEffectFragmentN =new NetworkMusicFragmentN();
        musicEffectFragmentN.setISelectMusicCallBack(this);
        musicEffectFragmentN.setSelectbackGound(selectBackground);
        Bundle b1=new Bundle();
        b1.putInt("music_type",15);
        musicEffectFragmentN.setArguments(b1);


        musicFromVideoFragment =new MusicFromVideoFragment();
        musicFromVideoFragment.setISelectMusicCallBack(this);


        // Page order matters elsewhere: 0 downloads, 1 network, 2 effects, 3 local, 4 video.
        // MusicDoubleEvent types 0 to 4 follow the same order. Every page is cast to IMusicClear
        // when selected, so each must implement it.
        mAdapter = TabFragmentAdapter.creatFromData(new FragmentData[]{
                new FragmentData(AppConfig.getInstance().getResString(R.string.my_down_music),downLoadMusicFragment),
                new FragmentData(AppConfig.getInstance().getResString(R.string.network_music), networkFragment),
                new FragmentData(AppConfig.getInstance().getResString(R.string.network_music_effect), musicEffectFragmentN),
                new FragmentData(AppConfig.getInstance().getResString(R.string.local_music), localMusicFragment),
                new FragmentData(AppConfig.getInstance().getResString(R.string.video_music), musicFromVideoFragment),
        }, getSupportFragmentManager());

        vp_select_music_viewpager.setAdapter(mAdapter);
        // With five pages, up to three pages on either side stay attached, so switching tabs does
        // not recreate the fragments.
        vp_select_music_viewpager.setOffscreenPageLimit(3);
        tabLayout.setViewPaper(vp_select_music_viewpager);
        // curposition stays -1 until onPageSelected fires, and onServiceConnected treats -1 as the
        // downloads tab.
        tabLayout.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // BIND_AUTO_CREATE starts the service if needed. Because unbinding happens in onPause,
        // each resume triggers onServiceConnected again, which re-routes the seek-bar callback.
        bindService(new Intent(this, MusicService.class),  // 绑定服务
                this, Context.BIND_AUTO_CREATE);
        localMusicFragment.reloadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The musicService reference is kept after unbinding; only onDestroy sets it to null.
        unbindService(this);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // A missing extra gives false and null here.
        selectBackground=bundle.getBoolean(SelectBackFlag);
        extraMusicPath=bundle.getString(ExtraMusicPath);

    }

    @Override
    public void initListener() {
        vp_select_music_viewpager.addOnPageChangeListener(this);
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to MusicService.Binder, so this connection only works with that
        // service's local binder.
        musicService = ((MusicService.Binder) service).getService();
        if(curposition!=-1){
            Fragment fragment=mAdapter.getItem(curposition);
            ((IMusicClear)fragment).clear();
            if (fragment instanceof MusicService.ISeekBarCallBack) {
                if(musicService!=null){
                    musicService.setISeekBarCallBack((MusicService.ISeekBarCallBack) fragment);
                }

            }
        }else{
            // No page has been selected yet, so the first tab (downloads) is cleared and made the
            // seek-bar callback.
            downLoadMusicFragment.clear();
            musicService.setISeekBarCallBack(downLoadMusicFragment);
        }


    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public MusicService getMusicService(){
        return musicService;
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen stops the service itself, not just the binding, and resets the static
        // selection held by MusicItemView.
        MusicService.stopMusicService(this);
        musicService =null;
        MusicItemView.selectMusicCreate=null;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private String extraMusicPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the result code. A child started with SELECT_REQ that returns 1 or 3
        // has its data forwarded unchanged, and the picker closes. The code sent on is chosen by
        // this screen's selectBackground, not by the child's. RESULT_OK from that child only hands
        // the seek-bar callback to the network tab.
        switch(resultCode){
            case RESULTCODE:
            case MUTILRESULTCODE:
                if (requestCode == SELECT_REQ ) {
                    setResult(selectBackground?RESULTCODE:MUTILRESULTCODE,data);
                    finish();
                }
                break;

            case Activity.RESULT_OK:
                if (requestCode == SELECT_REQ) {
                    if(musicService!=null){
                        musicService.setISeekBarCallBack(networkFragment);
                    }
                }
                break;
        }

    }


    /**
     * 使用音乐库里面的回调
     * 1、 动作
     * 2、 位置区间计算
     * 3、 结束该音乐库
     *
     * @param audioID    当前音频ID
     * @param fileName   当前音频文件名称
     * @param filePath   当前音频文件路径
     * @param startRatio 开始位置百分比
     * @param endRatio   结束位置百分比
     * @param isSelectBackground2
     */
    @Override
    public void callBack(String audioID, String fileName, String filePath, float
            startRatio, float endRatio, boolean isSelectBackground2) {
        Intent intent = new Intent();
        intent.putExtra(FILEPATH, filePath);
        intent.putExtra(FILENAME, fileName);
        intent.putExtra(AUDIOID, audioID);
        if (musicService != null) {
            if( musicService.getMediaPlayer()!=null){
                // getDuration is in milliseconds, so the product times 1000 gives microseconds.
                // For example, 0.25 × 200000 ms = 50000, which becomes 50000000. The cast to long
                // happens before the multiply, so fractional milliseconds are dropped.
                long startPosition = (long) (startRatio * musicService.getMediaPlayer().getDuration()) * 1000;
                long endPosition = (long) (endRatio * musicService.getMediaPlayer().getDuration()) * 1000;
                intent.putExtra(STARTPOSITION, startPosition);
                intent.putExtra(ENDPOSITION, endPosition);
                intent.putExtra(SelectBackFlag, isSelectBackground2);
                // The result code follows the flag passed in by the fragment, not the
                // selectBackground field. If the service or its player is null, nothing is
                // returned and the screen stays open.
                setResult(isSelectBackground2?RESULTCODE:MUTILRESULTCODE, intent);
                finish();
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v==backBtn) {
            finish();
        }else if (v==btn_top_title_search) {
            // The static selection is cleared before the search screen opens.
            MusicItemView.selectMusicCreate=null;
            MusicSearchActivity.startActivity(this,selectBackground);

        }
    }


    /**
     * 拿到选中的音乐的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicUseEvent event) {
            // The event's start and end positions are passed on as the ratios that callBack
            // multiplies by the duration.
            callBack(event.getAudioID(),event.getFileName(),event.getFilePath(),event.getStartPosition(),event.getEndPosition()
            ,event.isSelectBackground());
    }

    /**
     * 重新加载对应页面的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicDoubleEvent event) {
        // Types 0 to 4 match the tab order in initView; any other type is ignored.
        switch (event.getType()){
            case 0://我的音乐
                if(downLoadMusicFragment!=null){
                    downLoadMusicFragment.initData();
                }
                break;
            case 1:
                if(networkFragment!=null){
                    networkFragment.initData();
                }
                break;
            case 2:
                if(musicEffectFragmentN!=null){
                    musicEffectFragmentN.initData();
                }
                break;
            case 3://本地音乐
                if(localMusicFragment!=null){
                    localMusicFragment.initData();
                }
                break;
            case 4://来自视频
                if(musicFromVideoFragment!=null){
                    musicFromVideoFragment.initData();
                }
                break;
            default:
                break;
        }
    }
    private TabFragmentAdapter mAdapter;
    private ViewPager vp_select_music_viewpager;
    private MusicTabView tabLayout;

    @Override
    public void noData(boolean isHaveData) {
    }

    /**
     * Holds the last selected page so that a later service connection can target the visible
     * fragment; -1 means no selection yet.
     */
    private int curposition=-1;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 2) {
            localMusicFragment.reloadData();
        }
        if (tabLayout != null) {
            if (position == 0) {
                tabLayout.scrollTo(2);
            } else if (position == 4) {
                tabLayout.scrollTo(1);
            }
        }
        // Saved before the clear and callback steps so that a reconnect after onResume repeats
        // them for this page.
        curposition=position;

        // Playback from the previous tab is paused before the new fragment is cleared and takes
        // over the seek-bar callback.
        MusicService.pausePlayer(this);  // 停止播放
        Fragment fragment=mAdapter.getItem(position);
        ((IMusicClear)fragment).clear();
        if (fragment instanceof MusicService.ISeekBarCallBack) {
            if(musicService!=null){
                musicService.setISeekBarCallBack((MusicService.ISeekBarCallBack) fragment);
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
