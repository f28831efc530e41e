/*
 * Decodes the input file into one bitmap and shows it fitted inside an ImageView, with a FrameView
 * overlay that dims everything outside the frame. On the done button, crop maps the frame back
 * into bitmap pixels through the inverse of the image matrix. The cropped part is saved as JPEG at
 * quality 90, then either returned at once or first sent through ModifyUserInfoModel.uploadImage,
 * whose success supplies the returned value. The crop area is parsed once in onCreate and read by
 * both crop and FrameView, which each convert it into their own view's coordinates.
 */
package com.veltatix.user.userinfo.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltatix.user.userinfo.ModifyUserInfoModel;
import com.veltatix.util.ToastUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picture to the area framed on screen ("left, top, right, bottom" in screen pixels) and
 * writes it as JPEG to the output path. With upload, the crop is sent as the user's profile photo
 * (USERID and TOKEN extras) and its address comes back instead of the path. The result extra is
 * "output".
 */
public class ImageCropActivity extends Activity {
    private static final String INPUT = "input";
    private static final String OUTPUT = "output";
    private static final String CROP_AREA = "cropArea";
    private static final String UPLOAD = "upload";

    private ImageView imageView;
    /**
     * Full-size decoded picture; crop coordinates are clamped to its width and height.
     */
    private Bitmap bitmap;
    /**
     * Frame in screen pixels. It stays unset when the extra is missing or doesn't have four parts.
     */
    private final RectF cropArea = new RectF();

    public static Intent createIntent(Activity activity, String inputPath, String outputPath, String cropArea, boolean upload) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra(INPUT, inputPath);
        intent.putExtra(OUTPUT, outputPath);
        intent.putExtra(CROP_AREA, cropArea);
        intent.putExtra(UPLOAD, upload);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or unreadable file gives null, which ends the screen without setting a result.
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(INPUT));
        if (bitmap == null) {
            ToastUtil.showToast("图片读取失败");
            finish();
            return;
        }
        // String.valueOf turns a missing extra into "null", which splits into one part and so
        // leaves cropArea unset. An extra such as "10, 200, 710, 900" gives four parts, each
        // trimmed before parsing.
        String[] area = String.valueOf(getIntent().getStringExtra(CROP_AREA)).split(",");
        if (area.length == 4) {
            cropArea.set(Float.parseFloat(area[0].trim()), Float.parseFloat(area[1].trim()),
                    Float.parseFloat(area[2].trim()), Float.parseFloat(area[3].trim()));
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(this);
        // crop reads the image matrix this scaling produces, so the frame always maps through
        // whatever scale and offset FIT_CENTER chose.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        root.addView(imageView);
        // Added after the image so the overlay draws on top of it.
        root.addView(new FrameView(this));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        buttons.addView(cancel);
        buttons.addView(done);
        root.addView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    /**
     * The framed area in the coordinates of this screen's views.
     */
    private RectF frameInView(View view) {
        // Subtracting the view's screen position turns screen pixels into the view's own pixels; a
        // frame left edge of 100 over a view at x 20 becomes 80.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        RectF rect = new RectF(cropArea);
        rect.offset(-location[0], -location[1]);
        return rect;
    }

    private void crop() {
        // Moves the frame into view coordinates, then through the inverted image matrix into
        // bitmap pixels. If the picture is scaled by 0.5 and shifted down 300, the view rect (0,
        // 300, 540, 840) maps to the bitmap rect (0, 0, 1080, 1080).
        RectF rect = frameInView(imageView);
        Matrix inverse = new Matrix();
        imageView.getImageMatrix().invert(inverse);
        inverse.mapRect(rect);
        // The casts truncate and the bounds are clamped to the bitmap, so a frame that hangs over
        // an edge is cut to the picture.
        int left = Math.max(0, (int) rect.left);
        int top = Math.max(0, (int) rect.top);
        int right = Math.min(bitmap.getWidth(), (int) rect.right);
        int bottom = Math.min(bitmap.getHeight(), (int) rect.bottom);
        // An empty frame, or one that lies wholly outside the picture, stops here with a message
        // and the screen stays open.
        if (right <= left || bottom <= top) {
            ToastUtil.showToast("裁剪区域无效");
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        // The same path is written here and, without upload, returned to the caller.
        final String output = getIntent().getStringExtra(OUTPUT);
        try {
            FileOutputStream out = new FileOutputStream(output);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            ToastUtil.showToast("图片保存失败");
            return;
        }
        // Upload needs both the flag and a non-empty USERID extra; otherwise the saved path is
        // returned.
        String userId = getIntent().getStringExtra("USERID");
        if (getIntent().getBooleanExtra(UPLOAD, false) && !TextUtils.isEmpty(userId)) {
            new ModifyUserInfoModel().uploadImage(output, userId, getIntent().getStringExtra("TOKEN"),
                    new ModifyUserInfoModel.UploadPhotoCallback() {
                        @Override
                        public void success(String url) {
                            finishWith(url);
                        }

                        @Override
                        public void failed(String error) {
                            // On failure the screen stays open, so the user can try again or
                            // cancel.
                            ToastUtil.showToast(TextUtils.isEmpty(error) ? "上传失败" : error);
                        }
                    }, -1);
        } else {
            finishWith(output);
        }
    }

    /**
     * The result reuses the "output" key, which holds either the file path or the uploaded
     * address.
     */
    private void finishWith(String output) {
        Intent data = new Intent();
        data.putExtra(OUTPUT, output);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Dims the picture outside the framed area and outlines the area.
     */
    private class FrameView extends View {
        private final Paint dim = new Paint();
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);

        FrameView(Context context) {
            super(context);
            // Black at alpha 0x99 of 0xFF, about 60% opaque, so the picture shows through at about
            // 40%.
            dim.setColor(Color.argb(0x99, 0, 0, 0));
            line.setColor(Color.WHITE);
            line.setStyle(Paint.Style.STROKE);
            // The outline is 2 dp wide.
            line.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws four bands around the frame: full-width bands above and below it, and side
            // pieces only as tall as the frame, so no area is dimmed twice.
            RectF frame = frameInView(this);
            canvas.drawRect(0, 0, getWidth(), frame.top, dim);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dim);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, dim);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dim);
            canvas.drawRect(frame, line);
        }
    }
}
