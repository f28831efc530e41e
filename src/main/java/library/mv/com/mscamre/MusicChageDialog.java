/*
 * Bottom-anchored, full-width dialog with three actions for the current background music: change,
 * remove or cancel. The constructor inflates the layout, finds the views and attaches this class
 * as the click listener for all three. Any click forwards to the callback (if one is set) and then
 * closes the dialog.
 */
package library.mv.com.mscamre;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;

public class MusicChageDialog extends Dialog implements View.OnClickListener {
    private TextView tv_music_name;
    private TextView tv_music_close;
    private TextView tv_music_change;
    private TextView cancleButton;
    private IMusicChangeCallBack mIMusicChangeCallBack;
    private Context mContext;

    public void setmIMusicChangeCallBack(IMusicChangeCallBack mIMusicChangeCallBack) {
        this.mIMusicChangeCallBack = mIMusicChangeCallBack;
    }

    public void setmMusicName(String name){
        if(!TextUtils.isEmpty(name)){
            // Null or empty names leave the previous text; otherwise the label shows the name with
            // the fixed prefix and the .mp3 suffix.
            tv_music_name.setText("音乐:"+name+".mp3");
        }
    }

    public MusicChageDialog(Context context) {
        this(context, R.style.public_dialog);
        mContext = context;
    }

    public MusicChageDialog(Context context, int theme) {
        super(context, theme);
        setCancelable( true );
        mContext = context;
        // The content must be set before the findViewById calls below, because they search this
        // layout.
        setContentView(R.layout.dialog_music_kp_operate);
        getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT );
        cancleButton = (TextView) findViewById(R.id.cancle);
        tv_music_close = (TextView) findViewById(R.id.tv_music_close);
        tv_music_change = (TextView) findViewById(R.id.tv_music_change);
        tv_music_name = (TextView) findViewById(R.id.tv_music_name);

        cancleButton.setOnClickListener(this );
        tv_music_change.setOnClickListener(this);
        tv_music_close.setOnClickListener(this);
        // Pins the window to the bottom edge at full width, and removes the decor padding so the
        // panel reaches both sides.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(wmlp);
    }

    @Override
    public void onClick(View v) {

        // Change and close each call the callback only when it is set; cancel calls nothing.
        if (v.getId() == R.id.tv_music_change) {
            if(mIMusicChangeCallBack!=null){
                mIMusicChangeCallBack.changeMusic();
            }
        }else if(v.getId()==R.id.cancle){

        }else if(v.getId()==R.id.tv_music_close){
            if(mIMusicChangeCallBack!=null){
                mIMusicChangeCallBack.closeMusic();
            }

        }
        // Runs for every click, so each of the three buttons closes the dialog.
        dismiss();
    }
}
