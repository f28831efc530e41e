/*
 * Caches the interest video's text fields and its cover image. The five Cache_Type constants map
 * to fixed shared-preference keys for the description, nickname, like count, comment count and
 * share count. Images live under msCahce in the app cache directory: interestpic.jpg holds the raw
 * cover, and the interestpicAdd folder holds the composite built by initAddPhotoCacheinfo. That
 * composite is the cover, or a default photo, cut to a circle and scaled to 132 px, with the add
 * icon drawn on it. Readers take the last entry that listFiles returns from that folder.
 * clearImageCache removes both.
 */
package library.mv.com.flicker.interestingvideo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.util.SharePreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import library.mv.com.mssdklibrary.R;

/**
 * 封面和文字信息缓存工具类
 */
public class VideoInterestCacheUtils {
    /**
     * Each constant selects one preference key in the setter and getter below; any other int is
     * ignored by setVideoDesInfo and makes getVideoDesInfo return null.
     */
    public static final int Cache_Type_Des=0;
    public static final int Cache_Type_NickName=1;
    public static final int Cache_Type_PariseNum=2;
    public static final int Cache_Type_CommentNum=3;
    public static final int Cache_Type_ShareNum=4;


    /**
     * A null value is dropped, so the previously stored string for that key stays as it was.
     */
    public static void setVideoDesInfo(String des,int Cache_Type){
        if(des==null){
            return;
        }
        if(Cache_Type==Cache_Type_Des) {
            SharePreferencesUtil.getInstance().putString("InterestVideoDes",des);
        }else if(Cache_Type==Cache_Type_NickName){
            SharePreferencesUtil.getInstance().putString("InterestVideoNickName",des);
        }else if(Cache_Type==Cache_Type_PariseNum){
            SharePreferencesUtil.getInstance().putString("InterestVideoPariseNum",des);
        }else if(Cache_Type==Cache_Type_CommentNum){
            SharePreferencesUtil.getInstance().putString("InterestVideoCommentNum",des);
        }else if(Cache_Type==Cache_Type_ShareNum){
            SharePreferencesUtil.getInstance().putString("InterestVideoShareNum",des);
        }
    }

    /**
     * Returns whatever SharePreferencesUtil yields for a key never written; only an unknown
     * Cache_Type is guaranteed to give null here.
     */
    public static String  getVideoDesInfo(int Cache_Type){
        if(Cache_Type==Cache_Type_Des) {
            return SharePreferencesUtil.getInstance().getString("InterestVideoDes");
        }else if(Cache_Type==Cache_Type_NickName){
            return SharePreferencesUtil.getInstance().getString("InterestVideoNickName");
        }else if(Cache_Type==Cache_Type_PariseNum){
            return SharePreferencesUtil.getInstance().getString("InterestVideoPariseNum");
        }else if(Cache_Type==Cache_Type_CommentNum){
            return SharePreferencesUtil.getInstance().getString("InterestVideoCommentNum");
        }else if(Cache_Type==Cache_Type_ShareNum){
            return SharePreferencesUtil.getInstance().getString("InterestVideoShareNum");
        }
        return null;
    }

    /**
     * Creates the msCahce folder and an empty interestpic.jpg if they are missing, then returns
     * the path whether or not createNewFile succeeded. A returned path therefore does not mean a
     * cover exists; callers must check the file length, as initAddPhotoCacheinfo does.
     */
    public static String getUserPhotoCachePath(){
        File dir = new File(AppConfig.getInstance().getContext().getCacheDir().getAbsolutePath() + File.separator + "msCahce" + File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File outputImage = new File(AppConfig.getInstance().getContext().getCacheDir().getAbsolutePath() + File.separator + "msCahce" + File.separator+"interestpic.jpg");
        if (!outputImage.exists()) {
            try {
                outputImage.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outputImage.getAbsolutePath();
    }

    /**
     * Creating the folder is a side effect here. The method returns false on that first call, and
     * true only when the last listFiles entry exists and is non-empty.
     */
    public static boolean isHasPhotoCacheAddPic(){
        File dir = new File(AppConfig.getInstance().getContext().getCacheDir().getAbsolutePath() + File.separator + "msCahce" + File.separator+"interestpicAdd"+ File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
            return false;
        }else{
            File[] fils=dir.listFiles();
            if(fils==null||fils.length==0){
                return false;
            }else{
                // listFiles gives no order guarantee, so the last entry is reliable only because
                // initAddPhotoCacheinfo empties the folder before writing its single file.
                File file=fils[fils.length-1];
                if(file!=null&&file.exists()&&file.length()>0){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does the same check as isHasPhotoCacheAddPic without creating the folder, and returns null
     * where that method returns false.
     */
    public static String getUserPhotoCacheAddPathNew(){
        File dir = new File(AppConfig.getInstance().getContext().getCacheDir().getAbsolutePath() + File.separator + "msCahce" + File.separator+"interestpicAdd"+ File.separator);
        if (dir.exists()) {
            File[] fils=dir.listFiles();
            if(fils!=null&&fils.length>0){
                File file=fils[fils.length-1];
                if(file!=null&&file.exists()&&file.length()>0){
                    return file.getAbsolutePath();
                }
            }

        }
        return null;
    }

    public static void clearImageCache(){
        clearPicIImageCache();
        clearPicAddImageCache();
    }

    /**
     * Deletes every entry in the interestpicAdd folder but keeps the folder itself; it does
     * nothing if the folder is absent or empty.
     */
    private static void clearPicAddImageCache(){
        File dir = new File(AppConfig.getInstance().getContext().getCacheDir().getAbsolutePath() + File.separator + "msCahce" + File.separator+"interestpicAdd"+ File.separator);

        if (dir.exists()) {
            File[] fils=dir.listFiles();
            if(fils==null||fils.length==0){
                return;
            }else{
                for (int i=fils.length-1;i>=0;i--){
                    File file=fils[i];
                    if(file!=null&&file.exists()){
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Recreates the msCahce folder if needed, then deletes only interestpic.jpg, which leaves the
     * interestpicAdd folder to clearPicAddImageCache.
     */
    private static void clearPicIImageCache(){
        File dir = new File(AppConfig.getInstance().getContext().getCacheDir().getAbsolutePath() + File.separator + "msCahce" + File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File outputImage = new File(AppConfig.getInstance().getContext().getCacheDir().getAbsolutePath() + File.separator + "msCahce" + File.separator+"interestpic.jpg");
        if (outputImage.exists()) {
            outputImage.delete();
        }
    }

    /**
     * Clears the folder first so the new composite is its only file. getUserPhotoCachePath may
     * have just created an empty interestpic.jpg; a zero length sends the flow to the
     * default-photo version instead of decoding an empty file.
     */
    public static void initAddPhotoCacheinfo(){
        clearPicAddImageCache();
        String photoPath=getUserPhotoCachePath();
        if(photoPath!=null){
            File photoFile=new File(photoPath);
            if(photoFile.exists()&& photoFile.length()>0){
                createAddFile(createNewAddPicCacheFile(),photoFile);
            }else{
                createAddFile(createNewAddPicCacheFile());
            }
        }
    }



    /**
     * The name comes from System.currentTimeMillis, so every call gets a fresh timestamped file
     * such as 1700000000000.jpg inside interestpicAdd.
     */
    private static File createNewAddPicCacheFile(){
        File dir = new File(AppConfig.getInstance().getContext().getCacheDir().getAbsolutePath() + File.separator + "msCahce" + File.separator+"interestpicAdd"+ File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File outputImage = new File(AppConfig.getInstance().getContext().getCacheDir().getAbsolutePath() + File.separator + "msCahce" + File.separator+"interestpicAdd"+ File.separator+System.currentTimeMillis()+".jpg");
        if (!outputImage.exists()) {
            try {
                outputImage.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outputImage;
    }


    //创建插入的图片
    private static void createAddFile(File outputImage){
        // Builds the composite from the bundled default photo and add icon only, used when no
        // cover has been cached.
        Resources r= AppConfig.getInstance().getContext().getResources();
        Bitmap oldBitmap = BitmapFactory.decodeResource(r, R.mipmap.interest_video_defalut_photo);
        Bitmap addIcon= BitmapFactory.decodeResource(r, R.mipmap.interest_video_add_icon);
        Bitmap newBitmap=combineBitmap(oldBitmap,addIcon);

        FileOutputStream out = null;
        try {
            if (!outputImage.exists()) {
                outputImage.getParentFile().mkdirs();
                outputImage.createNewFile();
            }
            out = new FileOutputStream(outputImage);
            // Writes PNG data even though the file is named .jpg; for PNG the quality value of 100
            // has no effect because the format is lossless.
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    //创建插入的图片
    private static void createAddFile(File outputImage,File photoFile){
        Resources r= AppConfig.getInstance().getContext().getResources();
        // decodeFile gives null when the cached file is not a readable image, so the default photo
        // takes its place.
        Bitmap oldBitmap=BitmapFactory.decodeFile(photoFile.getAbsolutePath());
        if(oldBitmap==null){
            oldBitmap = BitmapFactory.decodeResource(r, R.mipmap.interest_video_defalut_photo);
        }
        Bitmap addIcon= BitmapFactory.decodeResource(r, R.mipmap.interest_video_add_icon);
        Bitmap newBitmap=combineBitmap(oldBitmap,addIcon);

        FileOutputStream out = null;
        try {
            if (!outputImage.exists()) {
                outputImage.getParentFile().mkdirs();
                outputImage.createNewFile();
            }
            out = new FileOutputStream(outputImage);
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    //创建插入的图片
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        // Crops the background to a circle, scales it uniformly to 132 px wide, scales the
        // foreground to 45 px wide, and draws both on a 132x154 canvas. For example, a 600x800
        // background becomes a 600x600 circle and then 132x132. A 90x90 icon becomes 45x45 and is
        // drawn at (44,110), so it sits near the horizontal center ((132-45)/2 = 43.5) and
        // overlaps the lower edge of the circle.
        if (background == null) {
            return null;
        }
        Bitmap bmp = toRoundBitmap(background);
        if (bmp == null) {
            return null;
        }
        int bgWidth = bmp.getWidth();
        int bgHeight = bmp.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();

        //根据要缩放的大小来定缩放比例，缩放原图
        int dst_w = 132;
        // Using the same factor for height keeps the aspect ratio; the rounded bitmap is square,
        // so the result is always 132 by 132.
        float scaleWidth = (float) dst_w/ (float) bgWidth ;
        float scaleHeight = scaleWidth;
        Matrix matrixBg = new Matrix();
        matrixBg.postScale(scaleWidth, scaleHeight);

        Bitmap dstbmpBg = Bitmap.createBitmap(bmp, 0, 0, bgWidth, bgHeight, matrixBg, false);

        int newfgWidth = 45;

        //前景图按宽度等比缩放
        float scaleWidthFg = (float) newfgWidth/ (float) fgWidth ;
        float scaleHeightFg = scaleWidthFg;
        Matrix matrixFg = new Matrix();
        matrixFg.postScale(scaleWidthFg, scaleHeightFg);
        Bitmap dstfg = Bitmap.createBitmap(foreground, 0, 0, fgWidth, fgHeight, matrixFg, false);

        // The 22 extra rows below the 132 px circle leave room for the icon that hangs under it.
        Bitmap newBitmap = Bitmap.createBitmap(dst_w, dst_w+22,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);//创建一个画布
        canvas.drawBitmap(dstbmpBg, 0, 0, null);//在画布的指定位置将图片画上去

        //draw fore  location
        float xFore=44;
        float yFore=110;
        canvas.drawBitmap(dstfg, xFore, yFore, null);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return newBitmap;

    }

    /**
     * Returns a square ARGB bitmap whose side is the shorter edge, with the source shown inside a
     * circle. A portrait or square source keeps its top square; for example, 600x800 uses rows 0
     * to 600 with r = 300. A landscape source is centered horizontally; for example, 800x600 gives
     * left = 100, right = 700 and r = 300.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float r = 0;
        float left=0;
        float right=width;
        float top=0;
        float bottom=height;
        Rect src=null;
        Rect dst=null;
        if (width <= height) {
            // Integer division, so an odd side drops the half pixel: a width of 101 gives r = 50.
            r = (width / 2);
            left=0;
            right=width;
            top=0;
            bottom=width;
            src=new Rect((int)left,(int)top,(int)right,(int)bottom);
            dst=new Rect(0,0,width,width);
            height=width;
        } else {
            r = (height / 2);
            left=(width-height)/2;
            right=width-left;
            top=0;
            bottom=height;
            src=new Rect((int)left,(int)top,(int)right,(int)bottom);
            dst=new Rect(0,0,height,height);
            width=height;
        }
        //创建一个以短边为边长的正方形位图
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // The order makes the crop work: the fresh bitmap is fully transparent, then the opaque
        // circle is drawn, then SRC_IN keeps the source's pixels only where that circle is.
        // Everything outside the circle stays transparent.
        Canvas canvas = new Canvas(newBitmap);
        final Paint paint = new Paint();

        //去锯齿
        paint.setAntiAlias(true);
        //设置画笔的颜色，可以随便设置，因为显示的位图不受它影响
        paint.setColor(Color.parseColor("#FFFFFFFF"));
        //画出圆形区域
        canvas.drawCircle(r , r, r, paint);
        //只保留与圆形相交的部分
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        //将bitmap的源区域画到目标矩形区域上
        canvas.drawBitmap(bitmap, src, dst, paint);

        return newBitmap;
    }





}
