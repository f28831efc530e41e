/*
 * Shows two stacked or side-by-side cells: each starts as an add button, and once a clip is added
 * it shows one half of a supplied bitmap that can be dragged along the split axis. notifyAddLayout
 * must run first, because the pinPIndex it stores decides the orientation, the cell sizes, how
 * setData's bitmap is split and which axis a drag moves. Clicks on the add buttons and a 500 ms
 * press-and-hold on a cell are reported through PinPLayoutClickListener. The touch listener and
 * the handler share startX, startY and isLongClick.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;

import library.mv.com.mssdklibrary.R;

public class PinPLayoutView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    /**
     * Display width minus DensityUtils.dp2px(context, 20), and every size in notifyAddLayout comes
     * from it; e.g. if that conversion gives 60 px, a 1080 px display yields 1020.
     */
    private int screenWidth;//屏幕宽度
    private ImageView add_clip_image1;
    private ImageView add_clip_image2;
    private RelativeLayout add_clip_ll1;
    private RelativeLayout add_clip_ll2;
    private FrameLayout clip_fl1;
    private FrameLayout clip_fl2;
    private ImageView clip_image1;
    private ImageView clip_image2;
    private LinearLayout add_clip_layout;
    private View spacer;

    /**
     * Halves of the last bitmap passed to setData, written on a pool thread and then applied on
     * the UI thread.
     */
    private Bitmap bitmap1, bitmap2;
    /**
     * Set by setData and cleared on every ACTION_UP; ACTION_MOVE translates the touched cell only
     * while it is true.
     */
    private boolean isLongClick;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used by the long-press distance check and as
     * the origin of drag offsets.
     */
    private int startX;
    private int startY;

    /**
     * Layout mode from notifyAddLayout: even values stack the cells vertically and odd values
     * place them side by side, while the pairs 0-1, 2-3 and 4-5 pick the outer shape.
     */
    private int pinPIndex;

    PinPLayoutClickListener pinPLayoutClickListener;

    public PinPLayoutView(Context context) {
        super(context, null);
        initView(context);
    }

    public PinPLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    public PinPLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated without a parent and added as the only child, so the layout
     * parameters of the XML root are not applied; screenWidth is computed here because
     * notifyAddLayout depends on it.
     */
    private void initView(Context context) {
        this.context = context;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels - DensityUtils.dp2px(context, 20);
        View view = LayoutInflater.from(context).inflate(R.layout.pinp_layout_view, null, false);
        addView(view);
        add_clip_layout = view.findViewById(R.id.add_clip_layout);
        spacer = view.findViewById(R.id.spacer);
        add_clip_ll1 = view.findViewById(R.id.add_clip_ll1);
        add_clip_ll2 = view.findViewById(R.id.add_clip_ll2);
        add_clip_image1 = view.findViewById(R.id.add_clip_image1);
        add_clip_image2 = view.findViewById(R.id.add_clip_image2);
        clip_fl1 = view.findViewById(R.id.clip_fl1);
        clip_fl2 = view.findViewById(R.id.clip_fl2);
        clip_image1 = view.findViewById(R.id.clip_image1);
        clip_image2 = view.findViewById(R.id.clip_image2);
        initListener();
    }

    /**
     * The add buttons go through onClick, while both clip frames share one touch listener that
     * tells them apart by its view argument.
     */
    private void initListener() {
        add_clip_image1.setOnClickListener(this);
        add_clip_image2.setOnClickListener(this);
        clip_fl1.setOnTouchListener(onTouchListener);
        clip_fl2.setOnTouchListener(onTouchListener);
    }

    /**
     * Sets the orientation and the spacer, then sizes the outer box and one cell size shared by
     * both placeholders and both frames. With screenWidth 1020, index 0 gives a 573x1020 box
     * (1020*9/16 truncated) with 573x510 cells, index 2 gives 1020x1020 with 1020x510 cells, and
     * index 5 gives 1020x573 with 510x573 cells.
     */
    public void notifyAddLayout(int pinPIndex) {
        this.pinPIndex = pinPIndex;
        RelativeLayout.LayoutParams rootParams;
        LinearLayout.LayoutParams layoutParams1 = null, layoutParams2;
        // The spacer is a 1 px divider across the split: a full-width line when the cells are
        // stacked, a full-height line when they sit side by side.
        if (pinPIndex % 2 == 0) {
            layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            add_clip_layout.setOrientation(LinearLayout.VERTICAL);
            spacer.setLayoutParams(layoutParams2);
        } else {
            layoutParams2 = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
            add_clip_layout.setOrientation(LinearLayout.HORIZONTAL);
            spacer.setLayoutParams(layoutParams2);
        }
        // The cast is to RelativeLayout.LayoutParams, so add_clip_layout must sit directly inside
        // a RelativeLayout in the inflated layout.
        rootParams = (LayoutParams) add_clip_layout.getLayoutParams();
        // Only indices 0 to 5 assign sizes; 2 and 3 make the box square.
        if (pinPIndex == 2 || pinPIndex == 3) {
            rootParams.width = screenWidth;
            rootParams.height = rootParams.width;
            if (pinPIndex % 2 == 0) {
                layoutParams1 = new LinearLayout.LayoutParams(rootParams.width, rootParams.height / 2);
            } else {
                layoutParams1 = new LinearLayout.LayoutParams(rootParams.width / 2, rootParams.height);
            }
        } else if (pinPIndex == 0 || pinPIndex == 1) {
            rootParams.width = screenWidth;
            rootParams.width = (rootParams.width) * 9 / 16;
            rootParams.height = screenWidth;
            if (pinPIndex % 2 == 0) {
                layoutParams1 = new LinearLayout.LayoutParams(rootParams.width, rootParams.height / 2);
            } else {
                layoutParams1 = new LinearLayout.LayoutParams(rootParams.width / 2, rootParams.height);
            }
        } else if (pinPIndex == 4 || pinPIndex == 5) {
            rootParams.width = screenWidth;
            rootParams.height = (rootParams.width) * 9 / 16;
            if (pinPIndex % 2 == 0) {
                layoutParams1 = new LinearLayout.LayoutParams(rootParams.width, rootParams.height / 2);
            } else {
                layoutParams1 = new LinearLayout.LayoutParams(rootParams.width / 2, rootParams.height);
            }
        }
        add_clip_layout.setLayoutParams(rootParams);
        // One params object is shared by all four cell views, so each placeholder and each frame
        // gets exactly the same size.
        add_clip_ll1.setLayoutParams(layoutParams1);
        add_clip_ll2.setLayoutParams(layoutParams1);
        clip_fl1.setLayoutParams(layoutParams1);
        clip_fl2.setLayoutParams(layoutParams1);
    }

    /**
     * Swaps the placeholder for the clip frame of cell 0 or 1; any other value changes no cell.
     * The spacer is hidden with INVISIBLE rather than GONE, so its 1 px still separates the cells.
     */
    public void addClipSuccess(int clipIndex) {
        if (clipIndex == 0) {
            add_clip_ll1.setVisibility(View.GONE);
            clip_fl1.setVisibility(View.VISIBLE);
        } else if (clipIndex == 1) {
            add_clip_ll2.setVisibility(View.GONE);
            clip_fl2.setVisibility(View.VISIBLE);
        }
        spacer.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps the two add buttons to cells 0 and 1. The listener is not null-checked, so
     * setPinPLayoutClickListener must be called before the buttons can be clicked.
     */
    @Override
    public void onClick(View v) {
        if (v == add_clip_image1) {
            pinPLayoutClickListener.addClickListener(0);
        } else if (v == add_clip_image2) {
            pinPLayoutClickListener.addClickListener(1);
        }
    }

    public void setPinPLayoutClickListener(PinPLayoutClickListener pinPLayoutClickListener) {
        this.pinPLayoutClickListener = pinPLayoutClickListener;
    }

    /**
     * Callbacks keyed by cell index, 0 for the first cell and 1 for the second.
     */
    public interface PinPLayoutClickListener {
        void addClickListener(int index);

        void shortClickListener(int index);

        void longClickListener(int index);
    }

    /**
     * Removing and re-adding each image view puts it last among its frame's children, so it draws
     * above any other child; the bitmap is then split in the background. Setting isLongClick here
     * is what lets the following ACTION_MOVE events drag the cells.
     */
    public void setData(Bitmap bitmap) {
        isLongClick = true;
        clip_fl1.removeView(clip_image1);
        clip_fl1.addView(clip_image1);
        clip_fl2.removeView(clip_image2);
        clip_fl2.addView(clip_image2);
        initBitmap(bitmap);
    }

    /**
     * Splits the bitmap along the same axis as the cells: an even pinPIndex cuts it into top and
     * bottom, an odd one into left and right. E.g. a 720x1280 bitmap with an even index gives two
     * 720x640 halves starting at y 0 and y 640. An odd dimension loses its last row or column,
     * since both halves use the truncated half size.
     */
    private void initBitmap(final Bitmap backBitmap) {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                if (pinPIndex % 2 == 0) {
                    //竖向
                    bitmap1 = Bitmap.createBitmap(backBitmap, 0, 0, backBitmap.getWidth(), backBitmap.getHeight() / 2);
                    bitmap2 = Bitmap.createBitmap(backBitmap, 0, backBitmap.getHeight() / 2, backBitmap.getWidth(), backBitmap.getHeight() / 2);
                } else if (pinPIndex % 2 == 1) {
                    //横向
                    bitmap1 = Bitmap.createBitmap(backBitmap, 0, 0, backBitmap.getWidth() / 2, backBitmap.getHeight());
                    bitmap2 = Bitmap.createBitmap(backBitmap, backBitmap.getWidth() / 2, 0, backBitmap.getWidth() / 2, backBitmap.getHeight());
                }
                // One animation object is shared by both images. It scales from 0 to 1.2 about
                // each view's bottom-right corner in 1 ms, and fillAfter keeps the final scale, so
                // each image shows enlarged by 20%.
                final ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.2f, 0, 1.2f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
                scaleAnimation.setDuration(1L);
                scaleAnimation.setFillAfter(true);
                // View updates must run on the UI thread, so the computed halves are applied
                // through post.
                post(new Runnable() {
                    @Override
                    public void run() {
                        clip_image1.setBackground(new BitmapDrawable(bitmap1));
                        clip_image1.startAnimation(scaleAnimation);
                        clip_image2.setBackground(new BitmapDrawable(bitmap2));
                        clip_image2.startAnimation(scaleAnimation);
                    }
                });
            }
        });

    }

    /**
     * Runs the delayed long-press check: if the raw position in the stored event is still within
     * 10 px of the down point on both axes, longClickListener receives the cell index from arg1.
     * It is built without a Looper argument, so it binds to the thread that constructs the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                MotionEvent motionEvent = (MotionEvent) msg.obj;
                if (Math.abs(motionEvent.getRawX() - startX) < 10
                        && Math.abs(motionEvent.getRawY() - startY) < 10) {
                    pinPLayoutClickListener.longClickListener(msg.arg1);
                }
            }
        }
    };
    /**
     * Returning true claims every event, so the frame keeps receiving MOVE and UP after DOWN.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) motionEvent.getRawX();
                    startY = (int) motionEvent.getRawY();
                    // The message carries the event and the cell index (0 for clip_fl1, 1
                    // otherwise) and fires 500 ms later unless ACTION_UP removes it first.
                    Message message = new Message();
                    message.what = 0;
                    message.obj = motionEvent;
                    if (view == clip_fl1) {
                        message.arg1 = 0;
                    } else {
                        message.arg1 = 1;
                    }
                    handler.sendMessageDelayed(message, 500);
                    break;
                case MotionEvent.ACTION_UP:
                    // Cancels a pending long-press check, so a release before 500 ms reports no
                    // long click.
                    handler.removeMessages(0);
                    if (!isLongClick) {
                        if (Math.abs(motionEvent.getRawX() - startX) < 10
                                && Math.abs(motionEvent.getRawY() - startY) < 10) {
                            if (view == clip_fl1) {
                            } else {
                            }
                        }
                    }
                    // Ends drag mode and snaps the released cell back to its laid-out position on
                    // the split axis.
                    isLongClick = false;
                    if (view == clip_fl1) {
                        if (pinPIndex % 2 == 0) {
                            //竖向
                            clip_fl1.setTranslationY(0);
                        } else {
                            //横向
                            clip_fl1.setTranslationX(0);
                        }
                    } else if (view == clip_fl2) {
                        if (pinPIndex % 2 == 0) {
                            //竖向
                            clip_fl2.setTranslationY(0);
                        } else {
                            //横向
                            clip_fl2.setTranslationX(0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The offset is the raw distance from the down point on the split axis only;
                    // e.g. on a stacked layout, a finger moved from y 800 to y 950 shifts the cell
                    // down by 150 px.
                    if (isLongClick) {
                        if (view == clip_fl1) {
                            if (pinPIndex % 2 == 0) {
                                //竖向
                                clip_fl1.setTranslationY(motionEvent.getRawY() - startY);
                            } else {
                                //横向
                                clip_fl1.setTranslationX(motionEvent.getRawX() - startX);
                            }
                        } else if (view == clip_fl2) {
                            if (pinPIndex % 2 == 0) {
                                //竖向
                                clip_fl2.setTranslationY(motionEvent.getRawY() - startY);
                            } else {
                                //横向
                                clip_fl2.setTranslationX(motionEvent.getRawX() - startX);
                            }
                        }
                    }
                    break;
            }
            return true;
        }
    };
}
