/*
 * Static helpers build Glide requests that show URL images, drawable resources and in-memory
 * bitmaps in ImageViews, with rounded-corner, circle, centre-crop, thumbnail, size-override and
 * cache-skipping variants. Many display overloads funnel into displayTransformImage or
 * displayTransformImage2, which build a request from the app-wide context, add optional
 * placeholder, error, thumbnail, transformation and size settings, and start the load only for a
 * non-null view. The Bitmap getters either block on Glide's future or report through listener
 * callbacks, and several prefer the running activity's context. Other helpers mask bitmaps into
 * rounded shapes on a Canvas, clear or measure Glide's caches under thread rules, and probe the
 * disk cache with an OriginalKey built from the URL. The static mBitmap field is written by one
 * asynchronous getBitmap callback.
 */
package com.veltatix.baselibrary.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.EmptySignature;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.image.Interface.ImageLoadingListener;
import com.veltatix.baselibrary.core.image.Interface.LoadingGifListener;
import com.veltatix.util.DisplayMetricsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Describe:Glide框架
 *
 */
public class MSImageLoader {

    /**
     * Byte budget of 16 MiB (16,777,216) read only by isExceedVm, which counts 4 bytes per pixel;
     * a 2048x2048 image (exactly 16,777,216 bytes) is not over it, while 2049x2048 is.
     */
    private static long maxMemory = 1024 * 1024 * 16;

    /**
     * @param [w 图片宽度, h 图片长度]
     * @return boolean
     * @describe 根据图片宽高判断是否超过堆内存的限制
     */
    public static boolean isExceedVm(int w, int h) {
        //ARGB(A Alpha透明度，0-100)(R red 0~255)*4
        if (w * h * 4 > maxMemory) {
            // Reached only when the 4-bytes-per-pixel size tops maxMemory, and a true result also
            // needs one side to be more than ten times the other. For example, 20000x1000 gives
            // 80,000,000 bytes and 20000 > 10000, so the result is true, while a 3000x3000 square
            // of 36,000,000 bytes still returns false.
            if (w > h * 10 || h > w * 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * @describe 同步加载图片为指定尺寸的 Bitmap
     */
    public static Bitmap getBitmap(String url, int w, int h) {
        try {
            // Prefers the context from isRunningActivity and falls back to the AppConfig context
            // when that yields null; the other Bitmap getters repeat this choice.
            Context context = PublicActivityLifeCycleCallback.isRunningActivity();
            if (context == null) {
                context = AppConfig.getInstance().getContext();
            }
            // get() blocks the calling thread until Glide delivers a centre-cropped Bitmap of w x
            // h. Glide rejects this blocking call on the main thread, so callers must run it in
            // the background.
            Bitmap bitmap = Glide
                    .with(context)
                    .load(url)                 //加载图片
                    .asBitmap()
                    .centerCrop()
                    .into(w, h)
                    .get();
            return bitmap;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Interruption and load failures are only printed, so null is the result for any failure.
        return null;
    }

    /**
     * @describe 圆角裁剪展示
     */
    public static void displayRoundImage(String url, ImageView imageView) {
        // Uses a fixed 20 px radius on all corners with no margin, no placeholder or error image,
        // no thumbnail and no override size.
        displayTransformImage(url, imageView, 0, 0, 0f, 0, 0, new RoundedCornersTransformation(AppConfig.getInstance().getContext(), 20, 0, RoundedCornersTransformation.CornerType.ALL));
    }

    /**
     * @describe 圆角裁剪展示：底部
     */
    public static void displayRoundImageBottom(String url, ImageView imageView) {
        displayTransformImage(url, imageView, 0, 0, 0f, 0, 0, new RoundedCornersTransformation(AppConfig.getInstance().getContext(), 20, 0, RoundedCornersTransformation.CornerType.BOTTOM));
    }

    /**
     * @describe 圆角裁剪展示：全部 缩略显示
     */
    public static void displayRoundImageThumbnail(String url, ImageView imageView) {
        // Same rounded request but with thumbSize 0.1f, so Glide first shows a copy at one tenth
        // of the target size while the full image loads.
        displayTransformImage(url, imageView, 0, 0, 0.1f, 0, 0, new RoundedCornersTransformation(AppConfig.getInstance().getContext(), 20, 0, RoundedCornersTransformation.CornerType.ALL));
    }

    /**
     * @describe 圆角裁剪展示
     */
    public static void displayRoundImage(String url, ImageView imageView, int r) {
        // Passes 0 for placeholder and error, which the request builders treat as "none".
        displayRoundImage(url, imageView, r, 0, 0);
    }

    /**
     * @describe 圆角裁剪展示
     */
    public static void displayRoundImage(String url, ImageView imageView, int r, int placeholder, int error) {
        displayTransformImage(url, imageView, placeholder, error, 0f, 0, 0, new RoundedCornersTransformation(AppConfig.getInstance().getContext(), r, 0, RoundedCornersTransformation.CornerType.ALL));
    }

    /**
     * Builds its own request instead of calling displayTransformImage, so the result reaches the
     * view from a SimpleTarget callback that captures imageView.
     */
    public static void displayRoundImageNew(String url, final ImageView imageView, int r, int placeholder, int error) {
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(AppConfig.getInstance().getContext(), r, 0, RoundedCornersTransformation.CornerType.ALL);
        DrawableTypeRequest<String> request = Glide.with(AppConfig.getInstance().getContext()).load(url);
        if (placeholder != 0) {
            request.placeholder(error);
        }
        if (error != 0) {
            request.error(placeholder);
        }
        // With a transformation set, Glide applies only this rounding and no crop derived from the
        // view's scale type.
        request.bitmapTransform(roundedCornersTransformation);

        // A null view ends the method after the request is built but before into(), so nothing is
        // loaded.
        if (imageView == null) {
            return;
        }

        // A SimpleTarget made without a size asks Glide for the original image size. The rounding
        // therefore works on the full-size bitmap, and the view's measured size plays no part.
        request.dontAnimate().into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                imageView.setImageDrawable(resource);
            }
        });
    }

    /**
     * @describe 圆角裁剪展示：底部
     */
    public static void displayRoundImageBottom(String url, ImageView imageView, int r, int placeholder, int error) {
        // CenterCrop comes before the rounding, so the corners are rounded on the cropped bitmap
        // that fills the view; in the reverse order the crop could cut the rounded corners away.
        RoundedCornersTransformation trans = new RoundedCornersTransformation(AppConfig.getInstance().getContext(), r, 0, RoundedCornersTransformation.CornerType.BOTTOM);
        displayTransformImage(url, imageView, placeholder, error, 0f, 0, 0, new CenterCrop(AppConfig.getInstance().getContext()), trans);
    }

    /**
     * @describe 圆角裁剪展示：顶部
     */
    public static void displayRoundImageTop(String url, ImageView imageView, int r, int placeholder, int error) {
        RoundedCornersTransformation trans = new RoundedCornersTransformation(AppConfig.getInstance().getContext(), r, 0, RoundedCornersTransformation.CornerType.TOP);
        // Uses the same crop-then-round chain as the bottom variant, with only the top two corners
        // rounded.
        displayTransformImage(url, imageView, placeholder, error, 0f, 0, 0, new CenterCrop(AppConfig.getInstance().getContext()), trans);
    }

    /**
     * @describe 圆角裁剪展示：按位置
     */
    public static void displayRoundImageArbitrarily(String url, ImageView imageView, int r, int placeholder, int error, RoundedCornersTransformation.CornerType cornerType) {
        // The caller picks any CornerType; the radius is r px with no margin, and the centre crop
        // runs before the rounding.
        RoundedCornersTransformation trans = new RoundedCornersTransformation(AppConfig.getInstance().getContext(), r, 0, cornerType);
        displayTransformImage(url, imageView, placeholder, error, 0f, 0, 0, new CenterCrop(AppConfig.getInstance().getContext()), trans);
    }

    /**
     * @describe 圆角裁剪展示：中心裁剪
     */
    public static void displayRoundImageCenter(String url, ImageView imageView, int r, int placeholder, int error) {
        RoundedCornersTransformation trans = new RoundedCornersTransformation(AppConfig.getInstance().getContext(), r, 0, RoundedCornersTransformation.CornerType.ALL);
        displayTransformImage(url, imageView, placeholder, error, 0f, 0, 0, new CenterCrop(AppConfig.getInstance().getContext()), trans);
    }

    /**
     * @describe 圆角裁剪展示：中心裁剪
     */
    public static void displayRoundImageCenter(String url, ImageView imageView, int r, int placeholder, int error, int overrideW, int overrideH) {
        RoundedCornersTransformation trans = new RoundedCornersTransformation(AppConfig.getInstance().getContext(), r, 0, RoundedCornersTransformation.CornerType.ALL);
        // overrideW and overrideH are forwarded, and displayTransformImage applies them only when
        // both are positive.
        displayTransformImage(url, imageView, placeholder, error, 0f, overrideW, overrideH, new CenterCrop(AppConfig.getInstance().getContext()), trans);
    }

    /**
     * @describe 圆角裁剪展示：中心裁剪
     */
    public static void displayRoundImageCenterGif(String url, ImageView imageView, int r, int placeholder, int error) {
        RoundedCornersTransformation trans = new RoundedCornersTransformation(AppConfig.getInstance().getContext(), r, 0, RoundedCornersTransformation.CornerType.ALL);
        // Chains CenterCrop and GlideRoundTransform. DiskCacheStrategy.SOURCE stores the
        // downloaded original, so later requests for this URL at another size or with another
        // transformation skip the network.
        Glide.with(AppConfig.getInstance().getContext())
                .load(url)
                .placeholder(error)//设置占位图
                // 设置错误图片
                .error(placeholder)
                .dontAnimate()
                .transform(new CenterCrop(AppConfig.getInstance().getContext()), new GlideRoundTransform(AppConfig.getInstance().getContext(), r))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * @describe 圆角裁剪展示：中心裁剪
     */
    public static void displayRoundImageCenterGif(final String uri, final ImageView imageView, int r, final LoadingGifListener listener) {
        RoundedCornersTransformation trans = new RoundedCornersTransformation(AppConfig.getInstance().getContext(), r, 0, RoundedCornersTransformation.CornerType.ALL);
        // The decode size is fixed by override at 345 x 195 dp, converted to pixels with
        // DensityUtils, whatever the view's own size.
        Glide.with(AppConfig.getInstance().getContext())
                .load(uri)
                .dontAnimate()
                .transform(new CenterCrop(AppConfig.getInstance().getContext()), new GlideRoundTransform(AppConfig.getInstance().getContext(), r))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(DensityUtils.dp2px(AppConfig.getInstance().getContext(), 345), DensityUtils.dp2px(AppConfig.getInstance().getContext(), 195))
                .into(new SimpleTarget<GlideDrawable>() {
                    // Reports the failure with the exception's message, or "gif error" when Glide
                    // passes no exception; the view itself is not changed.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (listener != null) {
                            String error = "gif error";
                            if (e != null) {
                                error = e.getMessage();
                            }
                            listener.onLoadingFailed(uri, imageView, error);
                        }
                    }

                    // setBackground needs API 16, hence the annotation on this callback.
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // An animated result is set to loop forever and started here, because this
                        // target, unlike Glide's ImageView targets, does not start the drawable
                        // itself; a still image is set as it is.
                        if (resource.isAnimated()) {
                            resource.setLoopCount(GlideDrawable.LOOP_FOREVER);
                            resource.start();
                        }
                        // The drawable becomes the view's background rather than its image source,
                        // so any image already set on the view draws over it.
                        imageView.setBackground(resource);
                        if (listener != null) {
                            listener.onLoadingComplete(uri, imageView, resource);
                        }
                    }
                });
    }

    /**
     * @describe 圆角裁剪展示：中心裁剪
     */
    public static void displayRoundImageCenterGifNoCache(String url, ImageView imageView, int r, int placeholder, int error) {
        // Same crop-and-round chain, but skipMemoryCache plus DiskCacheStrategy.NONE make every
        // call fetch and decode the URL again.
        RoundedCornersTransformation trans = new RoundedCornersTransformation(AppConfig.getInstance().getContext(), r, 0, RoundedCornersTransformation.CornerType.ALL);
        Glide.with(AppConfig.getInstance().getContext())
                .load(url)
                .placeholder(error)//设置占位图
                // 设置错误图片
                .error(placeholder)
                .dontAnimate()
                .transform(new CenterCrop(AppConfig.getInstance().getContext()), new GlideRoundTransform(AppConfig.getInstance().getContext(), r))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * @describe 圆角裁剪展示：中心裁剪
     */
    public static void displayRoundImageCenterGif(String url, ImageView imageView, int r, int placeholder, int error, int overrideW, int overrideH) {
        // override is applied here without a check, so callers must pass positive sizes or
        // Target.SIZE_ORIGINAL, which are the only values Glide accepts.
        Glide.with(AppConfig.getInstance().getContext())
                .load(url)
                .placeholder(error)//设置占位图
                // 设置错误图片
                .error(placeholder)
                .dontAnimate()
                .override(overrideW, overrideH)
                .transform(new CenterCrop(AppConfig.getInstance().getContext()), new GlideRoundTransform(AppConfig.getInstance().getContext(), r))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * @describe 圆角裁剪展示：指定长宽 圆角程度
     */
    public static void displayRoundImageSize(String url, ImageView imageView, int r, int w, int h) {
        // w and h become the override size, so the image is decoded at w x h only when both are
        // positive.
        displayTransformImage(url, imageView, 0, 0, 0f, w, h, new RoundedCornersTransformation(AppConfig.getInstance().getContext(), r, 0, RoundedCornersTransformation.CornerType.ALL));
    }

    /**
     * @describe 圆角裁剪展示：指定图片长宽 圆角程度
     */
    public static void displayRoundImageSize(String url, ImageView imageView, int r, int w, int h, int overrideW, int overrideH) {
        // overrideW and overrideH become the decode size when both are positive; otherwise the
        // view's size decides.
        displayTransformImage(url, imageView, 0, 0, 0f, overrideW, overrideH, new RoundedCornersTransformation(AppConfig.getInstance().getContext(), r, 0, RoundedCornersTransformation.CornerType.ALL));
    }

    /**
     * @describe 圆型裁剪展示
     */
    public static void displayCircleImage(String url, ImageView imageView) {
        // Zeros mean no placeholder and no error image.
        displayCircleImage(url, imageView, 0, 0);
    }

    /**
     * @describe 圆型裁剪展示
     */
    public static void displayCircleImage(String url, ImageView imageView, int placeholder, int error) {
        // CropCircleTransformation is the only transformation in the chain; no separate centre
        // crop runs before it.
        displayTransformImage(url, imageView, placeholder, error, 0f, 0, 0, new CropCircleTransformation(AppConfig.getInstance().getContext()));
    }

    public static void displayImage(String url, ImageView imageView) {
        // Ends in displayTransformImage2 with no transformation, so Glide picks its default crop
        // from the view's scale type.
        displayImage(url, imageView, 0, 0);
    }

    public static void displayImage(String url, ImageView imageView, RequestListener<String, GlideDrawable> listener) {
        // Starts a plain load into the view first, then binds a second request for the same URL,
        // carrying the listener, to the same view. Glide cancels a view's earlier request when a
        // new one is bound, so the listener-carrying request is the one that displays.
        displayImage(url, imageView, 0, 0);
        DrawableTypeRequest<String> request = Glide.with(AppConfig.getInstance().getContext()).load(url);
        // On a null view the second request is dropped before into(); the first call has already
        // returned without loading.
        if (imageView == null) {
            return;
        }
        request.listener(listener);
        request.into(imageView);
    }

    public static void displayImage(String url, ImageView imageView, int overrideW, int overrideH, RequestListener<String, GlideDrawable> listener) {
        // Same two-request pattern as the overload above; only the first request carries the
        // override size.
        displayImage(url, imageView, 0, 0, overrideW, overrideH);
        DrawableTypeRequest<String> request = Glide.with(AppConfig.getInstance().getContext()).load(url);
        if (imageView == null) {
            return;
        }
        request.listener(listener);
        request.into(imageView);
    }

    public static void displayImage(String url, ImageView imageView, int placeholder, int error) {
        // With no transformation, the view's scale type decides Glide's default crop; the
        // thumbnail stays off and no override size is set.
        displayTransformImage2(url, imageView, placeholder, error, 0f, 0, 0);
    }

    public static void displayImageCenter(String url, ImageView imageView, int placeholder, int error) {
        // An explicit CenterCrop crops the bitmap to the view's aspect ratio, whatever scale type
        // the view has.
        displayTransformImage(url, imageView, placeholder, error, 0f, 0, 0, new CenterCrop(AppConfig.getInstance().getContext()));
    }

    public static void displayImage(String url, ImageView imageView, int placeholder, int error, int overrideW, int overrideH) {
        displayTransformImage2(url, imageView, placeholder, error, 0f, overrideW, overrideH);
    }

    /**
     * A zero placeholder or error id, a non-positive thumbSize, a null trans array and
     * non-positive override sizes each leave that option off.
     */
    public static void displayTransformImage(String url, ImageView imageView, int placeholder, int error, float thumbSize, int overrideW, int overrideH, Transformation... trans) {
        DrawableTypeRequest<String> request = Glide.with(AppConfig.getInstance().getContext()).load(url);
        if (placeholder != 0) {
            request.placeholder(error);
        }
        if (error != 0) {
            request.error(placeholder);
        }
        // thumbSize is a fraction of the target size: 0.1f starts a second load at 10% size that
        // is shown until the full image arrives.
        if (thumbSize > 0) {
            request.thumbnail(thumbSize);
        }
        // Transformations run in the order given, each receiving the previous one's output.
        if (trans != null) {
            request.bitmapTransform(trans);
        }
        // Both sizes must be positive; with either left at 0, Glide sizes the load from the view
        // instead.
        if (overrideW > 0 && overrideH > 0) {
            request.override(overrideW, overrideH);
        }
        // A null view returns after the request is configured but before into(), so no load
        // starts.
        if (imageView == null) {
            return;
        }
        // dontAnimate turns off Glide's default crossfade, so the placeholder-to-image swap is
        // immediate.
        request.dontAnimate().into(imageView);
    }

    /**
     * Handles options the same way as displayTransformImage, minus transformations, which lets
     * Glide choose centre crop or fit centre from the view's scale type.
     */
    public static void displayTransformImage2(String url, ImageView imageView, int placeholder, int error, float thumbSize, int overrideW, int overrideH) {
        DrawableTypeRequest<String> request = Glide.with(AppConfig.getInstance().getContext()).load(url);
        if (placeholder != 0) {
            request.placeholder(error);
        }
        if (error != 0) {
            request.error(placeholder);
        }
        if (thumbSize > 0) {
            request.thumbnail(thumbSize);
        }
        if (overrideW > 0 && overrideH > 0) {
            request.override(overrideW, overrideH);
        }
        if (imageView == null) {
            return;
        }
        request.dontAnimate().into(imageView);
    }

    /**
     * Asynchronous Bitmap fetch with no view involved. The listener must be non-null, since both
     * callbacks call it, and null is passed where a view would go.
     */
    public static void getBitmap(final String url, final ImageLoadingListener listener) {
        Context context = PublicActivityLifeCycleCallback.isRunningActivity();
        if (context == null) {
            context = AppConfig.getInstance().getContext();
        }
        // asBitmap decodes only the first frame of a GIF, and the size-less SimpleTarget keeps the
        // original dimensions.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // A null resource is reported as a failure with the fixed message.
                if (resource != null) {
                    listener.onLoadingComplete(url, null, resource);
                } else {
                    listener.onLoadingFailed(url, null, "获取失败");
                }

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Uses the exception's message when one is given, otherwise the same fixed
                // message.
                listener.onLoadingFailed(url, null, e != null ? e.getMessage() : "获取失败");
            }
        });
    }

    /**
     * Loads the Bitmap into imageview and also reports the outcome to listener, again passing null
     * as the view argument.
     */
    public static void getBitmap(final String url, final ImageLoadingListener listener, ImageView imageview) {
        Context context = PublicActivityLifeCycleCallback.isRunningActivity();
        if (context == null) {
            context = AppConfig.getInstance().getContext();
        }
        Glide.with(context).load(url).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning true marks the failure as handled, so Glide does not set an error
                // drawable on the view.
                listener.onLoadingFailed(url, null, e.getMessage());
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Returning false lets Glide still put the bitmap into the view after the listener
                // has run.
                listener.onLoadingComplete(url, null, resource);
                return false;
            }
        }).into(imageview);
    }

    /**
     * @describe 按照宽的比例 高度自适应显示
     */
    public static void displayWidthImage(String url, final ImageView imageView, int widthSize) {

        Context context = PublicActivityLifeCycleCallback.isRunningActivity();
        if (context == null) {
            context = AppConfig.getInstance().getContext();
        }
        // override(widthSize, SIZE_ORIGINAL) with fitCenter limits only the width of the decoded
        // bitmap and keeps its aspect ratio; DriverViewTarget then sizes the view to match.
        Glide.with(context).load(url).asBitmap().fitCenter().override(widthSize, Target.SIZE_ORIGINAL).into(new DriverViewTarget(imageView));
    }

    /**
     * BitmapImageViewTarget that adjusts the view's layout params to the bitmap's aspect ratio
     * before the bitmap is shown.
     */
    private static class DriverViewTarget extends BitmapImageViewTarget {

        /**
         * The same view the base class wraps, kept for reading its width and layout params.
         */
        private ImageView target;

        public DriverViewTarget(ImageView view) {
            super(view);
            this.target = view;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // 按图片宽度比例调整控件的宽高
            int viewWidth = target.getWidth();
            // Divides the bitmap width by the current view width. For example, a 1080x720 bitmap
            // in a 540 px wide view gives 2.0 and a height of 720 / 2.0 = 360, so the view becomes
            // 540x360. The view must already be laid out, since its width is the divisor.
            float scale = resource.getWidth() * 1.0f / viewWidth;
            int scaleHeight = (int) (resource.getHeight() / scale);
            ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = scaleHeight;
            // The params are edited in place, not passed back through setLayoutParams, and the
            // base class then puts the bitmap on the view.
            super.onResourceReady(resource, glideAnimation);
        }

    }

    /**
     * @describe圆型裁剪展示  不缓存
     */
    public static void displayCircleImageNoCache(String url, ImageView imageView, int placeholder, int error) {
        // Skips both caches, so every call fetches and crops the URL again; a zero placeholder or
        // error id leaves that option off.
        DrawableTypeRequest<String> request = Glide.with(AppConfig.getInstance().getContext()).load(url);
        request.skipMemoryCache(true);
        request.diskCacheStrategy(DiskCacheStrategy.NONE);
        if (placeholder != 0) {
            request.placeholder(placeholder);
        }
        if (error != 0) {
            request.error(error);
        }
        // The circle crop is the only transformation, so the view's scale type adds no default
        // crop.
        request.bitmapTransform(new CropCircleTransformation(AppConfig.getInstance().getContext()));
        if (imageView == null) {
            return;
        }
        request.dontAnimate().into(imageView);
    }

    /**
     * Same cache-free request as the circle variant, but with no transformation.
     */
    public static void displayImageNoCache(String url, ImageView imageView, int placeholder, int error) {
        DrawableTypeRequest<String> request = Glide.with(AppConfig.getInstance().getContext()).load(url);
        request.skipMemoryCache(true);
        request.diskCacheStrategy(DiskCacheStrategy.NONE);
        if (placeholder != 0) {
            request.placeholder(placeholder);
        }
        if (error != 0) {
            request.error(error);
        }
        if (imageView == null) {
            return;
        }
        request.dontAnimate().into(imageView);
    }

    /**
     * @describe gif资源文件加载
     */
    public static void displayImageGifNoCache(int gifResId, ImageView imageView) {
        // Loads a drawable resource id; with both caches off, it is decoded again on every call.
        DrawableTypeRequest<Integer> request = Glide.with(AppConfig.getInstance().getContext()).load(gifResId);
        request.skipMemoryCache(true);//跳过内存缓存
        request.diskCacheStrategy(DiskCacheStrategy.NONE);//不使用磁盘缓存
        if (imageView == null) {
            return;
        }
        // dontAnimate removes only the fade-in transition; it does not stop a GIF resource from
        // playing.
        request.dontAnimate().into(imageView);
    }

    /**
     * Bitmap圆角裁剪
     **/
    public static Bitmap makeRoundCorner(Bitmap bitmap, int pixels) {
        // Returns a new ARGB_8888 bitmap of the same size and leaves the input untouched.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent, so everything outside the rounded shape
        // stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        // Any opaque colour works here: the fill only supplies alpha for the mask, and the next
        // draw replaces its colour.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        // SRC_IN keeps source pixels only where the rounded rectangle already drawn is opaque, so
        // the image takes the rounded shape, with radius pixels in both directions.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Bitmap圆角裁剪
     **/
    public static Bitmap makeRoundCorner(Bitmap bitmap) {
        // Masks the input to a circle centred on its shorter side, leaving the output at the
        // input's full size.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = 0, top = 0, right = width, bottom = height;
        // The radius starts as half the height, but integer division runs first, so a 201 px
        // height gives 100.0, not 100.5.
        float roundPx = height / 2;
        // Landscape case: a height-sized square centred horizontally; 300x200 gives left 50, right
        // 250 and radius 100.
        if (width > height) {
            left = (width - height) / 2;
            top = 0;
            right = left + height;
            bottom = height;
        } else if (height > width) {
            left = 0;
            top = (height - width) / 2;
            right = width;
            bottom = top + width;
            roundPx = width / 2;
        }
        // The output keeps the input's full size, so the area outside the centred circle is
        // transparent rather than trimmed.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(left, top, right, bottom);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // rect serves as both source and destination, so the circle's pixels stay where they were
        // in the input.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * 清空磁盘缓存
     */
    public static void clearImageDiskCache() {
        try {
            // Glide's clearDiskCache must not run on the main thread. From the main thread the
            // work goes to the shared thread pool and the call returns at once; on any other
            // thread it clears synchronously.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(AppConfig.getInstance().getContext()).clearDiskCache();
                    }
                });
            } else {
                Glide.get(AppConfig.getInstance().getContext()).clearDiskCache();
            }
        } catch (Exception e) {
            // Failures, including any from handing the task off, are only printed.
            e.printStackTrace();
        }
    }

    /**
     * 清空内存缓存
     */
    public static void clearImageCache() {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                //只有在主线程才能调用clearMemory，所以需要区分。
                Glide.get(AppConfig.getInstance().getContext()).clearMemory();
            } else {
                // Off the main thread, the surrounding catch prints this exception, so the call
                // clears nothing and the caller sees no error.
                throw new RuntimeException("请在主线程中调用");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCacheSize() {
        try {
            // Measures Glide's default internal disk cache folder, image_manager_disk_cache under
            // the app cache dir, and formats the size with FileUtil; any exception yields an empty
            // string.
            return FileUtil.getFormatSize(FileUtil.getFolderSize(new File(AppConfig.getInstance().getContext().getCacheDir() + "/image_manager_disk_cache")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same blocking centre-cropped load as getBitmap(url, w, h), but at a fixed 500x500, and
     * interruption and load failures propagate to the caller.
     */
    public static Bitmap getBitmap(String url) throws ExecutionException, InterruptedException {
        Context context = PublicActivityLifeCycleCallback.isRunningActivity();
        if (context == null) {
            context = AppConfig.getInstance().getContext();
        }
        Bitmap bitmap = Glide
                .with(context)
                .load(url)                 //加载图片
                .asBitmap()
                .centerCrop()
                .into(500, 500)
                .get();
        return bitmap;
    }

    /**
     * @describe 初始化，无需操作
     */
    public static void init(Context context) {
    }

    public static void displayBitmap(Bitmap bitmap, ImageView view) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // Re-encodes the bitmap to PNG bytes so Glide can load it through its pipeline and apply
        // CenterCrop; PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
        byte[] data = bao.toByteArray();
        Glide.with(AppConfig.getInstance().getContext())
                .load(data)
                .bitmapTransform(new CenterCrop(AppConfig.getInstance().getContext()))
                .listener(new RequestListener<byte[], GlideDrawable>() {
                    // Both callbacks return false, so Glide keeps its normal handling and sets the
                    // result or error drawable on view.
                    @Override
                    public boolean onException(Exception e, byte[] model, Target<GlideDrawable> target, boolean isFirstResource) {

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, byte[] model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        return false;
                    }
                })
                .into(view);
    }

    public static void displayRoundBitmap(Bitmap bitmap, ImageView view, int r) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // Same PNG round trip as displayBitmap, followed by a centre crop and GlideRoundTransform
        // with radius r.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
        byte[] data = bao.toByteArray();
        Glide.with(AppConfig.getInstance().getContext())
                .load(data)
                .bitmapTransform(new CenterCrop(AppConfig.getInstance().getContext()), new GlideRoundTransform(AppConfig.getInstance()
                        .getContext(), r))
                .into(view);
    }

    /**
     * @describe 判断磁盘缓存中是否已有该地址的原图
     */
    public static boolean loadCacheImage(Context context, String url) {
        // Opens a DiskLruCache wrapper over Glide's photo cache directory with a 250 MiB limit and
        // looks up the OriginalKey for url with an empty signature; a non-null entry means data
        // for that key is on disk. The context serves only to locate the directory.
        return DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(context), 250 * 1024 * 1024)
                .get(new OriginalKey(url, EmptySignature.obtain())) != null;
    }

    /**
     * Shared static slot written by the callback in getBitmap(Context, String, ImageView) and
     * reset to null at each call, so concurrent calls overwrite each other.
     */
    static Bitmap mBitmap;

    public static Bitmap getBitmap(final Context context, String url, final ImageView imageView) {

        mBitmap = null;
        Glide.with(context).load(url)
                .asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Keeps at most one screen's height, with the crop starting offsetY rows down so
                // the bottom part remains. For example, a 1080x3000 bitmap on a 1080x1920 screen
                // gives offsetY 1080 and a 1080x1920 crop of the last 1920 rows.
                int screenHeight = DisplayMetricsUtils.getScreenHeight(context);
                int offsetY = 0;
                int mHeight = 0;
                if (resource != null) {
                    mHeight = resource.getHeight();
                }
                if (mHeight > screenHeight) {
                    offsetY = mHeight - screenHeight;
                }
                // The width is also capped at the screen width, keeping the left-most columns.
                Bitmap bitmap = Bitmap.createBitmap(resource, 0, offsetY, Math.min(resource.getWidth(), DisplayMetricsUtils.getScreenWidth(context)), Math.min(mHeight, screenHeight));
                mBitmap = bitmap;
                // The crop is shown through displayBitmap, which re-encodes it and centre-crops it
                // into imageView.
                MSImageLoader.displayBitmap(bitmap, imageView);
            }
        });
        return mBitmap;
    }

    /**
     * Decodes the file at path on the calling thread and shows a crop of its bottom part shaped
     * like the screen; a missing file is only printed.
     */
    public static void getBitmap(final String path, final ImageView imageView) {

        try {
            Bitmap resource = BitmapFactory.decodeStream(new FileInputStream(path));
            int screenHeight = DisplayMetricsUtils.getScreenHeight(AppConfig.getInstance().getContext());
            // A file that cannot be decoded ends the method with nothing shown.
            if(resource == null)return;
            int mHeight = resource.getHeight();
            int offsetY = 0;
            // If the image is taller than the screen, the crop starts so that the last
            // screenHeight rows remain; otherwise the full image height is kept.
            if (mHeight > screenHeight) {
                offsetY = mHeight - screenHeight;
            }else{
                screenHeight = mHeight;
            }
            int screenWidth = DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext());
            // If the image is narrower than the screen, the crop keeps the image width and the
            // height chosen above.
            if(screenWidth > resource.getWidth()){
                screenWidth = resource.getWidth();
            }else if(screenWidth < resource.getWidth()){
                // If the image is wider than the screen, the crop height grows by the same factor
                // as the width, so the crop keeps the screen's aspect ratio. For example,
                // 2160x5000 on a 1080x1920 screen gives factor 2.0, height 3840 and offsetY 5000 -
                // 3840 = 1160.
                float widthScale = resource.getWidth() * 1.0f / screenWidth;
                screenHeight = (int)(screenHeight * widthScale);
                screenWidth = resource.getWidth();
                offsetY = mHeight - screenHeight;
                // When that height exceeds the image, the image is stretched to screenWidth x
                // screenHeight and its bottom strip of screen height is taken. For example,
                // 2160x3000 becomes 2160x3840, with offsetY 3840 - 1920 = 1920 and crop height
                // 1920.
                if(offsetY < 0){
                    resource = Bitmap.createScaledBitmap(resource, screenWidth, screenHeight, true);
                    offsetY = Math.max(screenHeight - DisplayMetricsUtils.getScreenHeight(AppConfig.getInstance().getContext()), 0);
                    screenHeight = Math.min(screenHeight, DisplayMetricsUtils.getScreenHeight(AppConfig.getInstance().getContext()));
                }
            }

            // The crop goes through displayBitmap for display.
            Bitmap bitmap = Bitmap.createBitmap(resource, 0, offsetY, screenWidth, screenHeight);
            MSImageLoader.displayBitmap(bitmap, imageView);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Disk cache key made of the URL string and a signature Key; two keys are equal only when both
     * parts are equal.
     */
    private static class OriginalKey implements Key {
        private final String id;

        private final Key signature;

        private OriginalKey(String id, Key signature) {
            this.id = id;
            this.signature = signature;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            OriginalKey that = (OriginalKey) o;
            return id.equals(that.id) && signature.equals(that.signature);
        }

        @Override
        public int hashCode() {
            int result = id.hashCode();
            // Combines both hashes with the usual 31 multiplier, in line with equals.
            result = 31 * result + signature.hashCode();
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
            // The URL's UTF-8 bytes enter the digest first and the signature's bytes follow, so
            // the disk cache name changes when either part changes.
            messageDigest.update(id.getBytes("UTF-8"));
            signature.updateDiskCacheKey(messageDigest);
        }
    }
}
