/*
 * Shows a music panel with three actions: choosing background music, opening multi-segment audio
 * editing through the host callback, and deleting all music after confirmation. setData snapshots
 * the edit data's single music and multi-segment audio as clones, and cancle writes that snapshot
 * back. The two calls therefore bracket one editing session.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.Interface.ICreateActivityCallBack;
import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.SelectMusicActivity;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;

public class CreateMusicView extends LinearLayout implements View.OnClickListener {
    /**
     * Set only by the one-argument constructor, and only when its context implements the callback;
     * with the other constructors the multi-segment button does nothing.
     */
    private ICreateActivityCallBack mICreateActivityCallBack;
    public CreateMusicView(Context context) {
       this(context,null);
        if (context instanceof ICreateActivityCallBack) {
            mICreateActivityCallBack = (ICreateActivityCallBack) context;
        }
    }

    public CreateMusicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CreateMusicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the panel into this layout and sends all three buttons to onClick.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.view_create_music,this);
        findViewById(R.id.ll_create_back_music).setOnClickListener(this);
        findViewById(R.id.ll_create_multiple_music).setOnClickListener(this);
        findViewById(R.id.ll_clear_music).setOnClickListener(this);
    }

    /**
     * Single-music snapshot taken by setData; null when edit data had none.
     */
    private MusicInfo info;
    //多段音效
    private ArrayList<AduioInfo> mutilMusic;
    /**
     * Returns early without edit data. It stores clones, so later edits to EditData do not change
     * the snapshot. A music that EditData lacks is null in the snapshot too.
     */
    public  void setData() {
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            return;
        }
        List<AduioInfo> mutilMusics = editData.getMutilMusics();
        //多段音效
        mutilMusic = null;
        if (mutilMusics != null) {
            mutilMusic = new ArrayList<>();
            for (int i = 0; i < mutilMusics.size(); i++) {
                AduioInfo aduioInfo = mutilMusics.get(i);
                AduioInfo clone = aduioInfo.clone();
                mutilMusic.add(clone);

            }
        }

        MusicInfo singleMusic = EditDataManager.getInstance().getEditData().getSingleMusic();
        if (singleMusic!= null) {
            this.info = singleMusic.clone();
        } else {
            this.info = null;
        }
        MSMaterilControl.getInstance().addBackMusic();

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.ll_create_back_music) {
            String bgmPath = null;
            // Only a shared draft with a cloud resource path gets a music folder: that path plus
            // "draft", a separator and "bgm", so "res/" becomes "res/draft/bgm" where the
            // separator is "/". Otherwise null is passed.
            if (MSCreateActivity.mDraftInfo != null && MSCreateActivity.mDraftInfo.isShare() &&
                    !TextUtils.isEmpty(MSCreateActivity.mDraftInfo.getCloudResPath())) {
                bgmPath = MSCreateActivity.mDraftInfo.getCloudResPath() + "draft" +  File.separator + "bgm";
            }
            SelectMusicActivity.startActivity(getContext(), true,bgmPath);
        }else if (v.getId() ==R.id.ll_create_multiple_music) {
            //多段音效
            if (mICreateActivityCallBack != null) {
                mICreateActivityCallBack.multiMusic();
            }
        }else if (v.getId()==R.id.ll_clear_music) {
            //删除背景音乐
            final CommonDialogNew dialogNew = new CommonDialogNew(getContext(), "确定删除该音乐？",
                    "删除音乐", true);
            dialogNew.setLeftMsg("取消");
            dialogNew.setRightMsg("确定");
            dialogNew.setLeftButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogNew.dismiss();
                }
            });
            dialogNew.setRightButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single music, multi-segment audio and file name are cleared together. The
                    // control calls below run even without edit data: they reload background
                    // music, seek to 0 and play.
                    if (EditDataManager.getInstance().getEditData() != null) {
                        EditDataManager.getInstance().getEditData().setSingleMusic(null);
                        EditDataManager.getInstance().getEditData().setMutilMusics(null);
                        EditDataManager.getInstance().getEditData().setFileName(null);
                    }
                    MSMaterilControl.getInstance().addBackMusic();
                    MSMaterilControl.getInstance().setTimeLine(0L);
                    MSMaterilControl.getInstance().playView();
                    dialogNew.dismiss();
                }
            });
            dialogNew.show();
        }
    }
    /**
     * Puts the setData snapshot back. The live multi-segment list is emptied in place first, so
     * when there was no snapshot list it stays empty instead of keeping the edits. The snapshot is
     * a separate list of clones, so that clearing leaves it intact. The single music is set to the
     * snapshot even when that is null.
     */
    public void cancle() {
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            return;
        }
        List<AduioInfo> mutilMusics = editData.getMutilMusics();
        if ( mutilMusics!= null){
            mutilMusics.clear();
        }

        if (mutilMusic != null) {
            editData.setMutilMusics(mutilMusic);
        }

        //单段音乐
        editData.setSingleMusic(info);

    }
}
