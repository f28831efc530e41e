/*
 * Lets the signed-in user pick works and hands the picks back to the caller as JSON. The selection
 * arrives as a launch extra and is parsed into regVideos. It is then passed to an
 * OtherWorksFragment hosted in the frame, which reports each change through videoClick. The title
 * bar's right button shows the count and returns the list with RESULT_OK only when at least three
 * are picked, while back finishes with no result.
 */
package ms.com.main.library.mine.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.personal.OtherWorksFragment;
import com.veltatix.personal.dto.EditorRegVideo;
import com.veltatix.personal.interfaces.IVideoSelsectCallBack;
import com.veltatix.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.R;

public class SelectVideoActivity extends BaseFragmentActivity implements View.OnClickListener, IVideoSelsectCallBack
{
    /**
     * Request code the caller's onActivityResult must match to recognise this screen's result.
     */
    public static int REQCODE = 0x704;
    /**
     * Key for the selection as a JSON string, shared by the launch extra, the fragment argument
     * and the result extra.
     */
    public static String REGVIDEOS = "regVideos";
    private CommonTopTitle title_layout;
    /**
     * Current selection; starts empty, is filled from the launch extra and is replaced wholesale
     * by each videoClick.
     */
    private List<EditorRegVideo> regVideos = new ArrayList<>();


    @Override
    public int initLayoutResouceId()
    {
        return R.layout.activity_select_video;
    }


    @Override
    public void initParams(Bundle intent)
    {
        super.initParams(intent);
        // A missing extra, or JSON that parses to null, leaves regVideos empty rather than null.
        String regVid = intent.getString(REGVIDEOS);
        List<EditorRegVideo> tmpReg = null;
        if (regVid != null)
        {
            tmpReg = MSJsonUtils.getArrayData(regVid, EditorRegVideo.class);
        }
        if (tmpReg != null)
        {
            regVideos.addAll(tmpReg);
        }
    }

    @Override
    public void initData()
    {
        super.initData();
        // Relies on initView having assigned title_layout before this runs; with two items passed
        // in, the button reads 完成(2).
        title_layout.setTitle("选择作品");
        title_layout.getRightButton().setVisibility(View.VISIBLE);
        if (regVideos != null)
        {
            title_layout.getRightButton().setText("完成(" + regVideos.size() + ")");
            title_layout.getRightButton().setTextColor(getResources().getColor(R.color.c_19bcfc));
        } else
        {
            title_layout.getRightButton().setText("完成(0)");
            title_layout.getRightButton().setTextColor(getResources().getColor(R.color.c_cccccc));
        }

    }

    @Override
    public void initListener()
    {
        super.initListener();
        title_layout.getRightButton().setOnClickListener(this);
        title_layout.getBackButton().setOnClickListener(this);
    }

    @Override
    public void initView()
    {
        super.initView();
        title_layout = findViewById(R.id.title_layout);
        initFragment();

    }

    private void initFragment()
    {
        // If the frame already holds the fragment, as after recreation, only the callback is
        // re-attached, so a second copy is not stacked on top.
        if (getSupportFragmentManager().findFragmentById(R.id.select_video_frame) instanceof OtherWorksFragment)
        {
            ((OtherWorksFragment) getSupportFragmentManager().findFragmentById(R.id.select_video_frame)).setmIVideoSelsectCallBack(this);
            return;
        }
        OtherWorksFragment works = new OtherWorksFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", UserInfo.getUser().getUserId());
        // The fragment receives the current user's id, page type 1 and the current selection as
        // JSON under REGVIDEOS.
        bundle.putInt("PageType", 1);
        bundle.putString(REGVIDEOS, MSJsonUtils.toJson(regVideos));
        works.setArguments(bundle);
        works.setmIVideoSelsectCallBack(this);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.select_video_frame, works);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v)
    {
        if (v == title_layout.getBackButton())
        {
            finish();
        } else if (v == title_layout.getRightButton())
        {
            // With two picks a toast asks for at least three and the screen stays open; with three
            // or more the list is returned as JSON.
            if (regVideos.size() < 3)
            {
                ToastUtils.showShort("至少选择3个作品");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(REGVIDEOS, MSJsonUtils.toJson(regVideos));
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    public void videoClick(List<EditorRegVideo> selectVideos)
    {
        // Stores the fragment's list reference rather than a copy; the button turns to the
        // highlight colour even when the count is zero.
        regVideos = selectVideos;
        title_layout.getRightButton().setText("完成(" + selectVideos.size() + ")");
        title_layout.getRightButton().setTextColor(getResources().getColor(R.color.c_19bcfc));
    }

    /**
     * The context must be a BaseFragmentActivity, because the cast below fails otherwise; the
     * result arrives in that activity's onActivityResult under REQCODE.
     */
    public static void startActivity(Context mContext, List<EditorRegVideo> regVideos)
    {
        Intent intent = new Intent(mContext, SelectVideoActivity.class);
        intent.putExtra(REGVIDEOS, MSJsonUtils.toJson(regVideos));
        ((BaseFragmentActivity) mContext).startActivityForResult(intent, REQCODE);
    }
}
