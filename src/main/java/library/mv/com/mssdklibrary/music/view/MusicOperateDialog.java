/*
 * Bottom-anchored, full-width dialog offering rename, delete and cancel for one music item.
 * setmMusicItem should be called before showing: it stores the item, shows rename only for a fully
 * downloaded song, and labels the dialog with the local name plus ".mp3". Every button goes
 * through onClick, which forwards rename or delete to the IMusicOperateCallBack if one is set and
 * then dismisses the dialog.
 */
package library.mv.com.mssdklibrary.music.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.music.dto.MusicItem;

/**
 * des：音乐列表页面的操作dialog
 */
public class MusicOperateDialog extends Dialog implements View.OnClickListener
{
    private Context mContext;
    private TextView cancleButton;
    private TextView tv_music_rename;
    private TextView tv_music_delete;
    private TextView tv_music_name;
    private MusicItem mMusicItem;

    private IMusicOperateCallBack mIMusicOperateCallBack;

    /**设置操作的音乐的对象*/
    public void setmMusicItem(MusicItem musicItem)
    {
        this.mMusicItem = musicItem;
        // A null item leaves the earlier rename visibility and label unchanged, but clicks would
        // then pass null to the callback.
        if (this.mMusicItem != null)
        {
            if (mMusicItem.getMusicState() == MusicItem.SUCCESS)
            {
                tv_music_rename.setVisibility(View.VISIBLE);
            }
            else
            {
                tv_music_rename.setVisibility(View.GONE);
            }
            tv_music_name.setText("音乐:" + mMusicItem.getAudio_loacl_name() + ".mp3");
        }
    }
    public void setmIMusicOperateCallBack(IMusicOperateCallBack mIMusicOperateCallBack)
    {
        this.mIMusicOperateCallBack = mIMusicOperateCallBack;
    }

    /**
     * Uses the public_dialog style by delegating to the two-argument constructor.
     */
    public MusicOperateDialog(Context context)
    {
        this(context, R.style.public_dialog);
        this.mContext = context;
    }

    public MusicOperateDialog(Context context, int themeResId)
    {
        super(context, themeResId);
        setCancelable(true);
        this.mContext = context;
        setContentView(R.layout.dialog_music_operate);
        // The window is widened to the screen width and anchored at the bottom, and the decor
        // padding is removed so the sheet reaches the screen edges.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancleButton = (TextView) findViewById(R.id.cancle);
        tv_music_delete = (TextView) findViewById(R.id.tv_music_delete);
        tv_music_rename = (TextView) findViewById(R.id.tv_music_rename);
        tv_music_name = (TextView) findViewById(R.id.tv_music_name);
        cancleButton.setOnClickListener(this);
        tv_music_rename.setOnClickListener(this);
        tv_music_delete.setOnClickListener(this);
        WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM;
        localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(localLayoutParams);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_music_rename)
        {
            if (mIMusicOperateCallBack != null)
                mIMusicOperateCallBack.reNameMusic(mMusicItem);
        }
        else if (v.getId() == R.id.cancle)
        {
        }
        else if (v.getId() == R.id.tv_music_delete)
        {
            if (mIMusicOperateCallBack != null)
                mIMusicOperateCallBack.deleteMusic(mMusicItem);
        }
        // Dismisses after any button, including cancel, and the callback receives the item before
        // the dialog closes.
        this.dismiss();
    }


}
