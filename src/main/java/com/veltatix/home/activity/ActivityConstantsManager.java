/*
 * Supports two new-year activities with an id check, a proxy that opens screens for one activity,
 * a share dialog that draws the user's card with a QR code and shares it as an image, and a
 * manager that shows that dialog after a delay. An id counts as new-year only if it equals one of
 * two ActivityConstants ids, and getNewYearActive and isNewYearActive test the same pair.
 * NewYearDialogManager builds a NewYearShareDialog on the main thread. The dialog fills one of two
 * card layouts from the current user and the activity id. On save it snapshots the visible card to
 * a file and passes the path to ShareView.
 */
package com.veltatix.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;
import com.veltatix.user.UserInfo;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.util.ZXingUtils;

import library.mv.com.newactivie.newyear.activity.NewYearSelectMaterialActivity;
import library.mv.com.newactivie.newyear.manager.ActivityConstants;

public class ActivityConstantsManager {

     /**
      * Maps an activity id to a proxy that carries a fixed label for that id. Any other id, null
      * included, returns null, so callers must check the result. Calling equals on the constant
      * keeps a null id from throwing.
      */
     public static ActivePorxy getNewYearActive(String id, String name){
         if(ActivityConstants.Active_Id_Make_Complaints.equals(id)){
             return new ActivePorxy(id, name, "我也要吐槽");
         }else if(ActivityConstants.Active_Id__Warmth.equals(id)){
             return new ActivePorxy(id, name, "我家的年味");
         }else{
             return null;
         }
    }

    /**
     * Accepts exactly the same two ids as getNewYearActive, so true here means that method returns
     * a non-null proxy. A new new-year id has to be added to both methods.
     */
    public static boolean isNewYearActive(String id){
        if(ActivityConstants.Active_Id_Make_Complaints.equals(id)){
            return true;
        }else if(ActivityConstants.Active_Id__Warmth.equals(id)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 新年新增代理类
     */
    public static class ActivePorxy {
        private String label;
        private String activityId;
        private String activityName;

        public ActivePorxy(String activityId, String activityName, String label){
            this.label = label;
            this.activityId = activityId;
            this.activityName = activityName;
        }

        public String getLabelString() {
            return label;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        /**
         * Passes the id and name as the extras "activityId" and "activityName", which are the keys
         * the picker screen receives. Always returns true.
         */
        public boolean startNewYearSselectMaterialActivity(Context context){
            Intent intent = new Intent(context, NewYearSelectMaterialActivity.class);
            intent.putExtra("activityId", activityId);
            intent.putExtra("activityName", activityName);
            context.startActivity(intent);
            return true;
        }

        /**
         * Opens the common detail screen with an empty display URL and description, so that screen
         * gets only the id and name. Always returns true.
         */
        public boolean startActivity(Context context){
            CommonActivityDetailActvity.startActivity(context, activityId, "", "", activityName);
            return true;
        }
    }


    /**
     * Shows a shareable card for one new-year activity, using one of two layouts chosen by the
     * activity id. The context must be a MinePageActivity, because the constructor casts it and
     * the share call uses it as the Activity.
     */
    public static class NewYearShareDialog extends Dialog implements View.OnClickListener{


        private ImageView newyear_close_bt;
        private ImageView newyear_save_share_bt;
        private RelativeLayout newyear_rl;
        private RelativeLayout newyear_rl2;
        private MinePageActivity activity;
        private String activityId;
        private String activityDesc;
        private ImageView make_qrcode_iv;
        private ImageView make_user_photo_iv;
        private TextView make_user_nickname_tv;
        private TextView make_activity_desc_tv;

        /**
         * Builds every view at once, so the current user must already be readable through UserInfo
         * when the dialog is created.
         */
        public NewYearShareDialog(Context context, String activityId, String desc ) {
            super(context, R.style.public_dialog);
            this.activity = (MinePageActivity)context;
            this.activityId = activityId;
            this.activityDesc = desc;
            initView();
        }


        /**
         * 初始化view
         */
        private void initView() {
            // Centres the window and sizes it to wrap content with no decor padding, so the dialog
            // takes the size of its layout. Back closes it, but a touch outside does not.
            getWindow().getAttributes().gravity = Gravity.CENTER;
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(params);
            setContentView(R.layout.dialog_newyear_share);


            newyear_close_bt = (ImageView) findViewById(R.id.newyear_close_bt);
            newyear_save_share_bt = (ImageView) findViewById(R.id.newyear_save_share_bt);
            newyear_close_bt.setOnClickListener(this);
            newyear_save_share_bt.setOnClickListener(this);
            newyear_rl = (RelativeLayout) findViewById(R.id.newyear_rl);
            newyear_rl2 = (RelativeLayout) findViewById(R.id.newyear_rl2);
            // The complaints id fills the first card. Every other id falls through to the second
            // card, not only the warmth id.
            if(ActivityConstants.Active_Id_Make_Complaints.equals(activityId)) {//我也要吐槽
                make_qrcode_iv = (ImageView) findViewById(R.id.make_qrcode_iv);
                make_user_photo_iv = (ImageView) findViewById(R.id.make_user_photo_iv);
                make_user_nickname_tv = (TextView) findViewById(R.id.make_user_nickname_tv);
                make_activity_desc_tv = (TextView) findViewById(R.id.make_activity_desc_tv);

                // The QR side is 59 dp converted to pixels. If the QR builder returns null, the
                // image view keeps whatever the layout gives it.
                Bitmap qrCodebitmap = createQrcodeBitmap(DensityUtils.dp2px(activity, 59), DensityUtils.dp2px(activity, 59));
                if(qrCodebitmap != null) {
                    make_qrcode_iv.setImageBitmap(qrCodebitmap);
                }
                MSImageLoader.displayCircleImage(UserInfo.getUser().getUserInfo().profilePhotoUrl, make_user_photo_iv, R.drawable.err_ea_bg_f0f0f7, R.drawable.err_ea_bg_f0f0f7);
                // setFlags replaces all paint flags with the underline flag, which clears
                // anti-aliasing, so the next line turns it back on.
                make_user_nickname_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                make_user_nickname_tv.getPaint().setAntiAlias(true);
                make_user_nickname_tv.setText(UserInfo.getUser().getUserInfo().userName);
                // A null or empty description hides the text view instead of leaving a blank line.
                if(TextUtils.isEmpty(activityDesc)){
                    make_activity_desc_tv.setVisibility(View.GONE);
                }else{
                    make_activity_desc_tv.setVisibility(View.VISIBLE);
                    make_activity_desc_tv.setText(activityDesc);
                }
            }else{
                // Only the second card is left visible, and onClick uses this visibility to choose
                // which container to snapshot.
                newyear_rl.setVisibility(View.GONE);
                newyear_rl2.setVisibility(View.VISIBLE);
                ImageView warmth_qrcode_iv = (ImageView) findViewById(R.id.warmth_qrcode_iv);
                ImageView warmth_user_photo_iv = (ImageView) findViewById(R.id.warmth_user_photo_iv);
                TextView warmth_user_nickname_tv = (TextView) findViewById(R.id.warmth_user_nickname_tv);
                TextView warmth_activity_desc_tv = (TextView) findViewById(R.id.warmth_activity_desc_tv);
                // The second card uses a smaller QR slot, 43 dp in pixels.
                Bitmap qrCodebitmap = createQrcodeBitmap(DensityUtils.dp2px(activity, 43), DensityUtils.dp2px(activity, 43));
                if(qrCodebitmap != null) {
                    warmth_qrcode_iv.setImageBitmap(qrCodebitmap);
                }
                MSImageLoader.displayCircleImage(UserInfo.getUser().getUserInfo().profilePhotoUrl, warmth_user_photo_iv, R.drawable.err_ea_bg_f0f0f7, R.drawable.err_ea_bg_f0f0f7);
                warmth_user_nickname_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                warmth_user_nickname_tv.getPaint().setAntiAlias(true);
                warmth_user_nickname_tv.setText(UserInfo.getUser().getUserInfo().userName);
                if(TextUtils.isEmpty(activityDesc)){
                    warmth_activity_desc_tv.setVisibility(View.GONE);
                }else{
                    warmth_activity_desc_tv.setVisibility(View.VISIBLE);
                    warmth_activity_desc_tv.setText(activityDesc);
                }

            }


        }

        /**
         * Encodes a page address that carries the current user id and this dialog's activity id as
         * a QR bitmap of the given pixel size.
         */
        private Bitmap createQrcodeBitmap(int width, int height){
            String url = "https://m.videoapp.example/activityWeb/activity6/index.html?user_id="+ UserInfo.getUser().getUserId()+"&activity_id="+activityId;
            return ZXingUtils.createQRImage(url, width, height);
        }

        @Override
        public void onClick(View v) {
            // Compares views by reference because both buttons share this one listener.
            if(v == newyear_close_bt){
                dismiss();
            }else  if(v == newyear_save_share_bt){
                Bitmap bitmap = null;
                // Snapshots whichever card initView left visible: the first for the complaints id,
                // the second for any other id.
                if(newyear_rl.getVisibility() == View.VISIBLE){
                    bitmap = createBitmap(newyear_rl);
                }else{
                    bitmap = createBitmap(newyear_rl2);
                }
                // An empty saved path counts as failure and shows an error toast instead of
                // sharing. The dialog is dismissed either way.
                String picpath = ImageUtils.saveBitmapFile(bitmap, MsCameraUtils.getVoideDownPath());
                if(TextUtils.isEmpty(picpath)){
                    ToastUtil.showToast("发生异常...");
                }else{
                    shareNewYear(activity, picpath);
                }
                dismiss();
            }
        }


        private void shareNewYear(Activity activity, String url){
            // Passes the saved image path and the activity id with a fixed theme and share type.
            // The empty strings and the two flags are the same for every new-year share.
            ShareView.startYear(activity, ShareContants.White_Theme, false, "","","","",true, url, activityId, ShareView.TYPE_TALK_NIAN);
        }


        /**
         * 把布局的view转换成bitmap
         */
        private Bitmap createBitmap(View strLinearLayout) {
            // Caching is switched on only for this capture. Turning it off clears the cache, so
            // the bitmap is taken first. The view must be laid out with a non-zero size, or
            // getDrawingCache can return null.
            strLinearLayout.setDrawingCacheEnabled(true);
            strLinearLayout.buildDrawingCache();
            Bitmap bitmapBottom = Bitmap.createBitmap(strLinearLayout.getDrawingCache());
            strLinearLayout.setDrawingCacheEnabled(false);
            return bitmapBottom;
        }
    }


    /**
     * 新年新增管理
     */
    public static class NewYearDialogManager{
        /**
         * Bound to the main looper, so the delayed dialog is created on the UI thread whichever
         * thread calls showDialog.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Holds the most recently created dialog, the one dissDialog can close.
         */
        private Dialog newYearDialog;
        private String activityId;
        private Context minePageActivity;
        private String activityDesc;

        public NewYearDialogManager(MinePageActivity minePageActivity, String activityId, String desc ){
            this.activityId =  activityId;
            this.activityDesc = desc;
            this.minePageActivity = minePageActivity;
        }

        /**
         * Creates and shows the dialog 500 ms later instead of at once. Each call schedules
         * another dialog.
         */
        public void showDialog(){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    newYearDialog = new NewYearShareDialog(minePageActivity, activityId, activityDesc);
                    newYearDialog.show();
                }
            }, 500);
        }

        public void dissDialog(){
            // Clears pending posts first, so a dialog still waiting out its delay is never
            // created. Then it closes a dialog already on screen.
            handler.removeCallbacksAndMessages(null);
            if(newYearDialog != null && newYearDialog.isShowing()){
                newYearDialog.dismiss();
            }
        }
    }
}
