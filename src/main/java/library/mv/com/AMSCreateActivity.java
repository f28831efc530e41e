/*
 * Base activity for editing screens. onCreate keeps the screen on, may go full screen and
 * registers with NvsContextManager. It then takes the shared streaming context and initializes
 * MSMaterilControl with it, all before onPreCreate and super.onCreate. Subclasses call
 * initVideoView to build a timeline sized by videoFlag. Across instance-state saves, EditData
 * travels as JSON in GlobalBundler, and restoring it ends in reInitPalyer.
 */
package library.mv.com;

import android.os.Bundle;
import android.view.WindowManager;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.baselibrary.core.Utils.GlobalBundler;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.ImageUtils;

import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.manager.NvsContextManager;
import library.mv.com.mssdklibrary.utils.DraftChangedUtil;

/**
 * 创作模块基类
 */
public abstract class AMSCreateActivity extends BaseAcivity {
    /**
     * Intent extra key for the layout flag; its value picks the timeline resolution in
     * initVideoView.
     */
    public static final String VIDEOFLAG = "VideoFlag";
    private NvsVideoResolution videoEditRes;
    protected int videoFlag;


    /**
     * Shared context from NvsContextManager; stays null if fetching it throws.
     */
    protected NvsStreamingContext m_streamingContext;

    /**
     * Created only by initVideoView and also handed to MSMaterilControl.
     */
    protected NvsTimeline m_timeline;
    protected MSMaterilControl msMaterilControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kept on for the activity's whole life; onDestroy clears the flag.
        this.getWindow().
                addFlags(WindowManager.LayoutParams.
                        FLAG_KEEP_SCREEN_ON);
        if (isHideSuatusBar()){
                //隐藏状态栏
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        NvsContextManager.getInstance().checkRelease();
        // This registration is undone in onDestroy only when isRelease returns true.
        NvsContextManager.getInstance().addActivity(this);
        // On an exception the field stays null, so the null check below also runs.
        try {
            m_streamingContext = NvsContextManager.getInstance().getM_streamingContext();
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showShort("加载素材失败，请重新加载");
            finish();
        }
        //获取素材包控制器
        msMaterilControl = MSMaterilControl.getInstance();
        if (m_streamingContext == null) {
            ToastUtils.showShort("请重新添加素材");
            finish();
            setCancelLoading(true);
        }
        if (msMaterilControl == null) {
            finish();
            setCancelLoading(true);
        }
        msMaterilControl.init(m_streamingContext);
        // Without the extra the flag is 1, which gives a 1920x1080 landscape timeline.
        videoFlag=getIntent().getIntExtra(VIDEOFLAG,1);
        // The hook runs before super.onCreate, with the context, material control and flag already
        // set.
        onPreCreate();
        super.onCreate(savedInstanceState);
    }


    //子类是否隐藏状态栏
    public boolean isHideSuatusBar(){
        return true;
    }

    protected void onPreCreate(){}

    /**
     * Needs m_streamingContext, so call it after onCreate. Example: videoFlag 16 gives 720x960,
     * while a flag no case matches, such as 3, leaves width and height as the new object had them.
     */
    protected void initVideoView(){
        videoEditRes = new NvsVideoResolution();
        NvsContextManager.getInstance().setVideoFlag(videoFlag);
        switch (videoFlag) {
            //横向
            case 1://横向
                videoEditRes.imageWidth = 1920;
                videoEditRes.imageHeight = 1080;
                break;
            //方形
            case 2://方形
                videoEditRes.imageWidth = 1080;
                videoEditRes.imageHeight = 1080;
                break;
            //竖向
            case 4:
            case 5:
                videoEditRes.imageWidth = 1080;
                videoEditRes.imageHeight = 1920;
                break;

            case 16://竖向
                videoEditRes.imageWidth = 720;
                videoEditRes.imageHeight = 960;
                break;
        }


        // Square pixels, 25 fps and 44.1 kHz stereo audio are the same for every flag.
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        // Shared through the singleton so other code works on this same timeline and resolution.
        MSMaterilControl.getInstance().setM_TimeLine(m_timeline);
        MSMaterilControl.getInstance().setNvsVideoResolution(videoEditRes);
    }

    @Override
    protected void onDestroy() {
        // Subclasses returning false stay registered with NvsContextManager.
        if (isRelease()){
            NvsContextManager.getInstance().removeActivity(this);
        }
        this.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImageUtils.getInstance().clearMemonyCahce();
        super.onDestroy();
    }

    public boolean isRelease(){
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState==null){
            outState=new Bundle();
        }
        // EditData goes through DraftChangedUtil.saveEditDataSetVersion and is kept as JSON in
        // GlobalBundler; the Bundle carries only a true flag under the same key.
        GlobalBundler.getInstance().putObject("editdata", MSJsonUtils.toJson(DraftChangedUtil.saveEditDataSetVersion(EditDataManager.getInstance().getEditData())));
        outState.putBoolean("editdata",true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Both early returns skip the clearObject call at the end.
        if (savedInstanceState==null)return;
        boolean editdata=savedInstanceState.getBoolean("editdata",false);
        if (!editdata)return;
        Object editObject=GlobalBundler.getInstance().getObject("editdata");
        if (editObject!=null) {
            //恢复editdata
            EditDataManager.getInstance().initData(DraftChangedUtil.getNewDraftEditData(MSJsonUtils.getData((String)editObject, EditData.class)));
            EditData editData=EditDataManager.getInstance().getEditData();
            if (editData!=null){
                //重新设置当前theme
                ThemeInfo themeInfo=editData.getThemeInfo();
                if (themeInfo!=null){
                    MSMaterilControl.getInstance().setCurrentTheme(themeInfo.getId());
                }
                //重新初始化播放器方法
                reInitPalyer();
            }
        }
        // Runs whether or not an object was found, so a saved draft is restored only once.
        GlobalBundler.getInstance().clearObject("editdata");
    }


    /**
     * Hook called after restored edit data is loaded; empty by default.
     */
    protected void reInitPalyer(){}


}
