/*
 * A custom view that shows a picture scaled to a given width and lets the user drag and resize a
 * crop frame over it, then saves the framed area as a PNG. setBitmap decodes and scales the
 * picture, centres a 75dp frame in rectF and requests layout, and onMeasure sizes the view to the
 * picture plus a margin. onDraw dims everything outside the frame, outlines it, and draws a resize
 * icon whose position it stores in left/top; onTouchEvent reads that position through getState to
 * choose between moving and resizing. setCropType switches between rectangle, circle and square
 * frames, and cropGetImage cuts out the frame, masks it round for circles, and passes it to
 * saveBitmap.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.veltatix.baselibrary.core.Utils.BitmapUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.MsCameraUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import library.mv.com.mssdklibrary.R;

//裁剪view的自定义
public class CutImageView extends View {
    /**
     * Shared by the frame drawing in onDraw, which changes its colour, style and xfermode and sets
     * them back each pass.
     */
    private Paint paint;
    private Bitmap bitmap;
    private Bitmap bitmap_control;
    /**
     * matrix scales the picture onto the view; mMatrix sizes and places the resize icon.
     */
    private Matrix matrix, mMatrix;
    private int backRectColor;
    /**
     * rectF is the crop frame in picture pixel coordinates, and allRectf covers the whole picture
     * for the dimming layer.
     */
    private RectF rectF, allRectf;
    private Path path;

    private float areaWidth, areaHeight;
    /**
     * Top-left of the resize icon, written by onDraw and read by getState, so hit tests use the
     * position from the last drawn frame.
     */
    private float left = 0, top = 0;
    private int dp2px_35, dp2px_40, dp2px_20, dp2px_10, dp2px_2, dp2px_25;
    private int imageWidth, imageHeight;
    /**
     * currentX/currentY hold the drag offset from the down point already applied; they are reset
     * to zero on up or cancel.
     */
    private float downX, downY, currentX, currentY, temX, temY, moveX, moveY;
    /**
     * Result of getState for the current gesture: 0 nothing hit, 1 move the frame, 2 resize it.
     */
    private int state;
    private int touchSlop;
    //截取框类型：0 矩形，1 圆形，2 正方形
    private int cropType;

    public CutImageView(Context context) {
        this(context, null);
    }

    public CutImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dp2px_35 = DensityUtils.dp2px(getContext(), 35);
        dp2px_40 = DensityUtils.dp2px(getContext(), 40);
        dp2px_20 = DensityUtils.dp2px(getContext(), 20);
        dp2px_10 = DensityUtils.dp2px(getContext(), 10);
        dp2px_2 = DensityUtils.dp2px(getContext(), 2);
        dp2px_25 = DensityUtils.dp2px(getContext(), 25);
        areaWidth = DensityUtils.dp2px(getContext(), 75);
        areaHeight = areaWidth;
        matrix = new Matrix();
        mMatrix = new Matrix();
        paint = new Paint();
        rectF = new RectF();
        allRectf = new RectF();
        paint.setStrokeWidth(dp2px_2);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        backRectColor = getResources().getColor(R.color.c_99000000);
        bitmap_control = BitmapFactory.decodeResource(getResources(), R.mipmap.sticker_control);
        path = new Path();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    //给裁剪view设置图片
    public void setBitmap(String path, int imageWidthParent, int imageHeightParent) {
        // Sizing example at density 3: a parent width of 1080 minus two 25dp margins (75 px each)
        // gives imageWidth 930, and a 4000x3000 picture then gets imageHeight 3000*930/4000 = 697
        // by integer division.
        if (TextUtils.isEmpty(path))
            return;
        int orientation = ImageUtils.getExifOrientation(path);

        imageWidth = imageWidthParent - dp2px_25 * 2;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the picture's dimensions without decoding pixels, so the aspect ratio is
        // known before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;

        // A width of 0 means the bounds decode failed, and returning here also keeps the next line
        // from dividing by zero.
        if (w == 0)
            return;

        imageHeight = h * imageWidth / w;

        bitmap = BitmapUtils.getBitmap(path, imageWidth, imageHeight, orientation);
        if (null == bitmap)
            return;
        // For an EXIF-rotated picture the size is taken from the returned bitmap rather than the
        // computed one, so the frame and layout match the pixels actually held.
        if (orientation != 0) {
            imageHeight = bitmap.getHeight();
            imageWidth = bitmap.getWidth();
        }

        // Scale factors that map the decoded bitmap onto imageWidth x imageHeight; they are 1
        // whenever the decoded size already matches.
        matrix.setScale(imageWidth * 1.0f / bitmap.getWidth(), imageHeight * 1.0f / bitmap.getHeight());
        // These locals shadow the fields and centre the frame; with imageWidth 930 and a 225 px
        // frame, left = (930-225)/2 = 352.5.
        float left = (imageWidth - areaWidth) * 1.0f / 2.0f;
        float top = (imageHeight - areaHeight) * 1.0f / 2.0f;
        rectF.set(left, top, left + areaWidth, top + areaHeight);
        allRectf.set(0, 0, imageWidth, imageHeight);

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The extra 20dp gives room for the resize icon, which is centred on the frame corner and
        // so reaches up to half its 40dp size past the picture edge.
        super.onMeasure(MeasureSpec.makeMeasureSpec(imageWidth + dp2px_20, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(imageHeight + dp2px_20, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != bitmap) {
            canvas.drawBitmap(bitmap, matrix, null);
            // Draws the dimming into a separate layer so that the CLEAR below cuts a hole only in
            // the dimming and leaves the picture underneath intact.
            int layerid = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

            paint.setColor(backRectColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(allRectf, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            left = 0;
            top = 0;
            path.reset();
            switch (cropType) {
                case 0:
                    // The icon is centred on the frame's bottom-right corner.
                    left = rectF.right - dp2px_40 / 2;
                    top = rectF.bottom - dp2px_40 / 2;
                    path.addRoundRect(rectF, 0, 0, Path.Direction.CCW);
                    break;
                case 1:
                    float circular = (rectF.right - rectF.left) / 2.0f;
                    // The icon sits on the circle at 45 degrees, r/√2 from the centre on each
                    // axis; a 225 px frame gives r = 112.5 and an offset of about 79.55, so the
                    // icon centre is about 33 px inside the right and bottom edges.
                    float center = (float) (1.0f * circular / Math.sqrt(2));
                    left = rectF.right - circular + center - dp2px_40 / 2;
                    top = rectF.bottom - circular + center - dp2px_40 / 2;
                    // Corner radii of half the width turn the frame into a circle, because
                    // setCropType keeps it square for this type.
                    path.addRoundRect(rectF, circular, circular, Path.Direction.CCW);
                    break;
                case 2:
                    left = rectF.right - dp2px_40 / 2;
                    top = rectF.bottom - dp2px_40 / 2;
                    path.addRoundRect(rectF, 0, 0, Path.Direction.CCW);
                    break;
            }
            canvas.drawPath(path, paint);
            // The xfermode is removed before the outline is drawn, otherwise the white stroke
            // would erase pixels instead of painting them.
            paint.setXfermode(null);
            canvas.restoreToCount(layerid);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            drawImg(canvas, bitmap_control, left, top);
        }
    }

    //绘制缩放控制图标
    private void drawImg(Canvas canvas, Bitmap img, float x, float y) {
        if (img != null) {
            int w = img.getWidth();
            int h = img.getHeight();
            int itemW = dp2px_40;

            mMatrix.reset();
            // Scales the icon to 40dp by 40dp whatever its source size, then moves it to (x, y).
            mMatrix.postScale(itemW * 1.0f / w, itemW * 1.0f / h);
            mMatrix.postTranslate(x, y);
            canvas.drawBitmap(img, mMatrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventAction = event.getAction();

        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                state = getState(downX, downY);
                // Returning false when the touch misses both the icon and the frame means the view
                // gets no further events for this gesture.
                if (state == 0)
                    return false;
                break;
            case MotionEvent.ACTION_MOVE:
                temX = event.getX() - downX;
                temY = event.getY() - downY;
                moveX = 0;
                moveY = 0;

                // Nothing moves until the drag first passes touchSlop; after that currentX is
                // non-zero and every later event applies its delta. With a slop of 24, a 10 px
                // drag does nothing, while reaching 30 px moves the frame the full 30 at once.
                if (currentX != 0 || Math.abs(temX - currentX) > touchSlop) {
                    moveX = temX - currentX;
                    currentX = temX;
                }
                if (currentY != 0 || Math.abs(temY - currentY) > touchSlop) {
                    moveY = temY - currentY;
                    currentY = temY;
                }

                //移动截取框
                if (state == 1) {
                    // Limits the move so that no edge of the frame leaves the picture bounds.
                    if (rectF.left + moveX < 0) {
                        moveX = -rectF.left;
                    }
                    if (rectF.right + moveX > imageWidth) {
                        moveX = imageWidth - rectF.right;
                    }
                    if (rectF.top + moveY < 0) {
                        moveY = -rectF.top;
                    }
                    if (rectF.bottom + moveY > imageHeight) {
                        moveY = imageHeight - rectF.bottom;
                    }

                    rectF.left += moveX;
                    rectF.right += moveX;
                    rectF.top += moveY;
                    rectF.bottom += moveY;

                    invalidate();
                    return true;
                }

                //缩放截取框
                if (state == 2) {
                    switch (cropType) {
                        case 0:
                            // A rectangle frame resizes only by its right and bottom edges, and
                            // each edge is clamped to the picture.
                            if (rectF.right + moveX > imageWidth) {
                                moveX = imageWidth - rectF.right;
                            }
                            if (rectF.bottom + moveY > imageHeight) {
                                moveY = imageHeight - rectF.bottom;
                            }
                            rectF.right += moveX;
                            rectF.bottom += moveY;
                            break;
                        case 1:
                        case 2:
                            if (rectF.right + moveX > imageWidth) {
                                moveX = imageWidth - rectF.right;
                            }
                            if (rectF.bottom + moveY > imageHeight) {
                                moveY = imageHeight - rectF.bottom;
                            }

                            // For circle and square frames the width is kept equal to the height,
                            // and sideways motion is dropped while the frame is taller than it is
                            // wide.
                            if (((int) (rectF.bottom - rectF.top)) > ((int) (rectF.right - rectF.left)))
                                moveX = 0;
                            // When the right edge is already at the picture edge, only the bottom
                            // follows the finger, here in the case of an upward drag on a frame
                            // taller than wide.
                            if (rectF.right + moveX >= imageWidth && rectF.bottom + moveY < rectF.bottom && ((int) (rectF.bottom - rectF.top)) > ((int) (rectF.right - rectF.left)))
                                rectF.bottom += moveY;
                            else if (!(rectF.right + moveX < imageWidth) && ((int) (rectF.bottom - rectF.top)) >= ((int) (rectF.right - rectF.left)))
                                rectF.bottom += moveY;
                            else {
                                // Grows by the larger of the two deltas, so the frame follows
                                // whichever axis moved further.
                                float dis = Math.max(moveX, moveY);
                                if (rectF.bottom + moveY < rectF.bottom && ((int) (rectF.bottom - rectF.top)) > ((int) (rectF.right - rectF.left))) {
                                    // On an upward drag while taller than wide, the width grows
                                    // into the room left before the picture's right edge, but
                                    // never past the height.
                                    dis = imageWidth - rectF.right;
                                    if (((int) (rectF.bottom - rectF.top)) >= ((int) (rectF.right + dis - rectF.left)))
                                        rectF.right += dis;
                                    else
                                        rectF.right = rectF.left + rectF.bottom - rectF.top;
                                } else {
                                    // Example: a 200x200 frame at (100,100) with moveX 10 and
                                    // moveY 4 grows by 10 to (100,100)-(310,310); the clamps below
                                    // then cut it back to the picture while keeping it square.
                                    rectF.bottom += dis;
                                    rectF.right = rectF.left + rectF.bottom - rectF.top;
                                    if (rectF.bottom > imageHeight) {
                                        rectF.bottom = imageHeight;
                                        rectF.right = rectF.left + rectF.bottom - rectF.top;
                                    }
                                    if (rectF.right > imageWidth) {
                                        rectF.right = imageWidth;
                                        rectF.bottom = rectF.top + rectF.right - rectF.left;
                                    }
                                }
                            }
                            break;
                    }
                    // Keeps both sides at least 20dp so the frame cannot shrink to nothing.
                    if (rectF.right - rectF.left < dp2px_20) {
                        rectF.right = rectF.left + dp2px_20;
                    }
                    if (rectF.bottom - rectF.top < dp2px_20) {
                        rectF.bottom = rectF.top + dp2px_20;
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing the applied offset makes the next gesture pass the slop check again
                // from zero.
                currentX = 0;
                currentY = 0;
                break;
        }

        return true;
    }

    //判断点击区域
    private int getState(float x, float y) {
        // A hit on the icon box wins over a hit on the frame, so pressing the corner resizes
        // instead of moving.
        if (x > left && x < left + dp2px_40 && y > top && y < top + dp2px_40) {
            return 2;
        }
        RectF rectF = new RectF();
        // The bounding box of the last drawn path is tested, so for a circle the corners of its
        // square also count as inside the frame.
        path.computeBounds(rectF, true);
        if (rectF.contains(x, y))
            return 1;
        else
            return 0;
    }

    //设置截取的类型，重新绘制
    public void setCropType(int template) {
        cropType = template;
        // Circle and square types shrink the frame to its shorter side and keep its top-left
        // fixed; a 300x200 frame becomes 200x200.
        if (template != 0) {
            float param = Math.min(rectF.right - rectF.left, rectF.bottom - rectF.top);
            rectF.right = rectF.left + param;
            rectF.bottom = rectF.top + param;
        }
        postInvalidate();
    }

    //获取截图，并保存
    public String cropGetImage() {
        // Rescales the held picture to imageWidth x imageHeight so that frame coordinates map one
        // to one onto pixels.
        Bitmap bitmap = sizeBitmap(this.bitmap, imageWidth, imageHeight);
        if (null == bitmap)
            return null;

        if (rectF.left < 0)
            rectF.left = 0;
        if (rectF.top < 0)
            rectF.top = 0;

        Bitmap bitmap1;
        // The crop size is limited to the pixels left past the frame origin; with top 600, bottom
        // 720 and a height of 697, the height becomes min(120, 97) = 97.
        int map_height = Math.min((int) (rectF.bottom - rectF.top), bitmap.getHeight() - (int) rectF.top);
        int map_width = Math.min((int) (rectF.right - rectF.left), bitmap.getWidth() - (int) rectF.left);
        bitmap1 = Bitmap.createBitmap(bitmap, (int) rectF.left, (int) rectF.top, map_width, map_height);
        if (cropType == 1) {
            // Uses half the width as the corner radius, which turns the crop into a circle only
            // when it is square.
            int half = bitmap1.getWidth() / 2;
            Paint paint = new Paint();
            RectF round = new RectF();
            round.right = bitmap1.getWidth();
            round.bottom = bitmap1.getHeight();
            round.left = 0;
            round.top = 0;
            Path path = new Path();
            path.addRoundRect(round, half, half, Path.Direction.CCW);
            // Paints a white circle on a transparent ARGB_8888 canvas, and SRC_IN then keeps
            // picture pixels only where that mask is, so the area outside the circle stays
            // transparent.
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap2);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap1, 0, 0, paint);
            return saveBitmap(bitmap2);
        }

        return saveBitmap(bitmap1);
    }

    public String saveBitmap(Bitmap bitmap1) {
        // Crops go into a "crop" folder under the camera directory, and each file is named after
        // the current time in milliseconds.
        File dir = new File(MsCameraUtils.getDirFilePath() + File.separator + "crop");
        if (!dir.exists())
            dir.mkdirs();
        File f = new File(dir, System.currentTimeMillis() + ".png");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap1.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            // The finally blocks still run after this return, closing the stream and recycling the
            // passed bitmap, so callers must not use that bitmap afterwards; null is returned if
            // writing fails.
            return f.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null)
                    fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != bitmap1)
                    bitmap1.recycle();
            }
        }
        return null;
    }

    /**
     * \if English
     *
     * @param bitmap
     * @param dstWidth
     * @param dstHeight
     * @return Bitmap Resizes the image to the specified size.
     * \else
     * @param bitmap
     * @param dstWidth
     * @param dstHeight
     * @return Bitmap   调整图片大小到指定尺寸
     * \endif
     */
    private Bitmap sizeBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        if (bitmap == null)
            return null;
        int originalHeight = bitmap.getHeight();
        int originalWidth = bitmap.getWidth();
        int w = originalWidth;
        int h = originalHeight;
        Matrix matrix = new Matrix();

        // The scale factors are target over source size; a 1860x1394 bitmap scaled to 930x697 gets
        // 0.5 on both axes.
        float scaleWidth = ((float) dstWidth) / w;
        float scaleHeight = ((float) dstHeight) / h;
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
    }
}
