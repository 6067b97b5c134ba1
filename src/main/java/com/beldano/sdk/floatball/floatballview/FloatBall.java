/*
 * Shows a draggable icon inside a caller-supplied root view and moves it by changing its margins.
 * Touch handling tells a tap from a drag using the system touch slop, and after a drag it slides
 * the icon to the nearer side edge. Three seconds after the last interaction it "sleeps": it docks
 * against an edge and shows a half icon. Icons load through Glide, either as animated GIFs or as
 * plain drawables, depending on a stored setting. The constructor must run initRes,
 * computeScreenSize and init in that order, because init derives its limits from the measured
 * screen size.
 */
package com.beldano.sdk.floatball.floatballview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

public class FloatBall implements View.OnTouchListener {

    /**
     * Picks the resource-name suffix in initRes; only "box", "gift_pack", "share" and "common" are
     * used, and any other value keeps the default names. It is read at construction, so it must be
     * set before build().
     */
    public static volatile String type = "";


    /**
     * When false, the icon never sleeps: the delayed action, postDelaySleep and changeBollIcon all
     * check it.
     */
    public static boolean hideHalfLater = true;

    /**
     * Extra downward offset, in dp, added to the vertically centred start position in init.
     */
    public static volatile int floatOffset = 75;

    private static final int MAX_ELEVATION = 64;

    private final Params params;

    private ImageView ball;

    /**
     * True from ACTION_DOWN until a tap is handled or the snap animation ends; while it is set,
     * neither the sleep action nor postDelaySleep runs.
     */
    private boolean isMove;

    /**
     * Stays true only while the finger has not moved past mTouchSlop on either axis since
     * ACTION_DOWN.
     */
    private boolean isClick;

    private ViewGroup.MarginLayoutParams layoutParams;

    private int mDownX;

    private int mDownY;

    private int mTouchSlop;

    /**
     * Offset of the finger from the icon's margins at ACTION_DOWN, so the icon follows the finger
     * without jumping under it.
     */
    private int xDelta;
    private int yDelta;

    private int leftHalfEffects;
    private int rightHalfEffects;
    private int drawableEffects;
    private Drawable leftHalfIcon;
    private Drawable rightHalfIcon;
    private Drawable drawableIcon;

    /**
     * maxWidth is the leftMargin that puts the icon flush with the right edge; maxHeight is the
     * full screen height.
     */
    private int maxWidth;
    private int maxHeight;

    public int mScreenWidth;
    public int mScreenHeight;

    /**
     * True while the icon shows the docked half icon.
     */
    private boolean isSleep;


    public ViewGroup.MarginLayoutParams getLayoutParams() {
        return layoutParams;
    }

    public FloatBall(Params params) {
        this.params = params;
        activity = params.activity;

        initRes();
        computeScreenSize();

        init();
    }

    /**
     * Resolves the full, left-half and right-half icons as Drawables, and the three GIF variants
     * only as resource ids for Glide.
     */
    private void initRes() {
        String iconName = "aw_float_icon";
        String leftName = "aw_half_float_left";
        String rightName = "aw_half_float_right";
        String effectsIconName = "aw_float_icon_effects";
        String effectsLeftName = "aw_half_float_left_effects";
        String effectsRightName = "aw_half_float_right_effects";

        if (type.equals("box") || type.equals("gift_pack") || type.equals("share") || type.equals("common")) {
            iconName = "aw_float_icon_" + type;
            leftName = "aw_half_float_left_" + type;
            rightName = "aw_half_float_right_" + type;
            effectsIconName = "aw_float_icon_effects_" + type;
            effectsLeftName = "aw_half_float_left_effects_" + type;
            effectsRightName = "aw_half_float_right_effects_" + type;
        }

        drawableIcon = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, iconName));
        leftHalfIcon = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, leftName));
        rightHalfIcon = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, rightName));

        drawableEffects = ResourceUtil.getDrawableId(activity, effectsIconName);
        leftHalfEffects = ResourceUtil.getDrawableId(activity, effectsLeftName);
        rightHalfEffects = ResourceUtil.getDrawableId(activity, effectsRightName);

        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }


    /**
     * Adds the navigation bar height to the width in landscape and to the height in portrait, so
     * limits cover the full display. If the activity is already destroyed it returns before
     * assigning, leaving the previous values, which are zero on first use.
     */
    public void computeScreenSize() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        if (ContextUtil.isDestroy(activity)) return;
        int navigationBarHeight = DeviceUtil.getNavigationBarHeight(activity);

        if (Constants.IS_LANDSCAPE) {
            size.x += navigationBarHeight;
        } else {
            size.y += navigationBarHeight;
        }
        mScreenWidth = size.x;
        mScreenHeight = size.y;
    }

    public void setVisibility(int visibility) {
        if (ball != null) ball.setVisibility(visibility);
    }

    /**
     * Reports GONE when the view has not been created yet.
     */
    public int getVisibility() {
        if (ball != null) return ball.getVisibility();
        return View.GONE;
    }

    private final Activity activity;

    /**
     * Adds the ImageView to the root view, then gives it layout params of the root's own type so
     * the margins take effect in that container. Example start position: with maxHeight 1920,
     * dip2px(50) giving 150 and dip2px(75) giving 225, topMargin is 960 - 75 + 225 = 1110.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        ball = new ImageView(activity);
        params.rootView.addView(ball);

        // Loads the full icon and arms the sleep timer; isSleep is still false here.
        changeBollIcon();

        ball.setOnTouchListener(this);

        ViewCompat.setElevation(ball, MAX_ELEVATION);
        if (params.rootView instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(params.width, params.height);
        } else if (params.rootView instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(params.width, params.height);
        } else {
            layoutParams = new ViewGroup.MarginLayoutParams(params.width, params.height);
        }
        maxWidth = mScreenWidth - params.width;
        maxHeight = mScreenHeight;
        layoutParams.width = params.width;
        layoutParams.height = params.height;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = maxHeight / 2 - layoutParams.height / 2 + DensityUtil.dip2px(floatOffset);

        layoutParams.bottomMargin = 0;
        layoutParams.rightMargin = 0;
        ball.setLayoutParams(layoutParams);

        postDelaySleep();
    }


    /**
     * Runs three seconds after postDelaySleep. It rechecks every condition, because a touch may
     * have begun since the action was posted.
     */
    private final Runnable action = () -> {
        if (hideHalfLater && !isSleep && !isMove) {
            isSleep = true;
            changeBollIcon();
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                // Storing the finger-to-margin offset here lets ACTION_MOVE place the icon at the
                // finger position minus this offset.
                xDelta = x - layoutParams.leftMargin;
                yDelta = y - layoutParams.topMargin;

                isMove = true;
                isClick = true;
                isSleep = false;
                // Switches to the full icon at once. The postDelaySleep it triggers does nothing
                // while isMove is true, so the icon cannot sleep in mid-gesture.
                changeBollIcon();
                break;
            case MotionEvent.ACTION_MOVE:
                final int xDistance = x - mDownX;
                final int yDistance = y - mDownY;
                if (Math.abs(xDistance) > mTouchSlop || Math.abs(yDistance) > mTouchSlop) {
                    isClick = false;
                }

                // Dragging more than half the icon off either side marks it to dock, and
                // changeBollIcon applies that when the snap animation ends.
                if ((x - xDelta < -layoutParams.width / 2) || (x - xDelta > mScreenWidth - layoutParams.width / 2)) {
                    isSleep = true;
                }

                // Clamps leftMargin to the range from -width/2 to maxWidth + width/2. For example,
                // with a screen 1080 wide and width 150, maxWidth is 930 and the range is -75 to
                // 1005.
                layoutParams.leftMargin = x - xDelta <= -layoutParams.width / 2 ? -layoutParams.width / 2 : Math.min(x - xDelta, maxWidth + layoutParams.width / 2);
                // Keeps topMargin between 0 and maxHeight minus the icon width.
                layoutParams.topMargin = y - yDelta <= 0 ? 0 : Math.min(y - yDelta, (maxHeight - layoutParams.width));
                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = 0;
                ball.setLayoutParams(layoutParams);

                break;
            case MotionEvent.ACTION_UP:
                // A tap does not move the icon: it clears isMove so the sleep timer can restart,
                // then notifies the listener.
                if (isClick) {
                    isMove = false;
                    postDelaySleep();
                    if (params.onClickListener != null) params.onClickListener.onClick(ball);
                } else {
                    // Side choice uses the finger's x at release. Each frame reads the current
                    // margin and moves it the interpolated fraction of the remaining distance, and
                    // at time 1 it lands exactly on 0 or maxWidth. For example, a left of 400 at
                    // time 0.5 becomes 200.
                    Animation animation = new Animation() {

                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            int left = layoutParams.leftMargin;
                            if (x < mScreenWidth / 2) {
                                layoutParams.leftMargin = (int) (left - (left * interpolatedTime));
                            } else {
                                layoutParams.leftMargin = (int) (left + ((maxWidth - left) * interpolatedTime));
                            }
                            ball.setLayoutParams(layoutParams);
                        }
                    };
                    animation.setDuration(params.duration);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // isMove must be cleared before changeBollIcon; otherwise its
                            // postDelaySleep would not arm the sleep timer.
                            isMove = false;
                            changeBollIcon();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                    });
                    ball.startAnimation(animation);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken away ends like a drag, so the ball can sleep again.
                isMove = false;
                changeBollIcon();
                break;
            default:
                break;
        }
        // Redraws the whole window so the elevated icon's new position shows at once. Returning
        // true keeps every later event of the gesture coming to this listener.
        ball.getRootView().invalidate();
        return true;
    }


    /**
     * Picks the side by comparing the icon's left margin, not its centre, with half the screen
     * width. A left dock sets margin 0 and aligns the image to the start; a right dock sets
     * maxWidth and aligns it to the end, so the half image sits on the screen edge.
     */
    public void changeBollIcon() {
        if (isSleep && hideHalfLater) {
            if (layoutParams.leftMargin <= mScreenWidth / 2) {
                layoutParams.leftMargin = 0;
                loadLeftRightIcon(leftHalfEffects, leftHalfIcon, ImageView.ScaleType.FIT_START);
            } else {
                layoutParams.leftMargin = maxWidth;
                loadLeftRightIcon(rightHalfEffects, rightHalfIcon, ImageView.ScaleType.FIT_END);
            }
            ball.setLayoutParams(layoutParams);
        } else {
            loadBigIcon();
            postDelaySleep();
        }
    }

    /**
     * Returns early for a destroyed activity, because Glide.with rejects one. GIFs are cached on
     * disk as decoded resources.
     */
    private void loadLeftRightIcon(int effects, Drawable icon, ImageView.ScaleType scaleType) {
        if (ContextUtil.isDestroy(activity)) return;
        if (MMKVUtils.isShowFloatEffects()) {
            Glide.with(activity).asGif().load(effects).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(ball);
        } else {
            Glide.with(activity).asDrawable().load(icon).into(ball);
        }
        ball.setScaleType(scaleType);
    }


    private void loadBigIcon() {
        if (ContextUtil.isDestroy(activity)) return;
        if (MMKVUtils.isShowFloatEffects()) {
            Glide.with(activity).asGif().load(drawableEffects).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(ball);
        } else {
            Glide.with(activity).asDrawable().load(drawableIcon).into(ball);
        }
    }


    /**
     * Removing any pending action first keeps at most one queued, so each call restarts the full
     * 3000 ms countdown.
     */
    public void postDelaySleep() {
        if (hideHalfLater && !isSleep && !isMove && ball != null) {
            ball.removeCallbacks(action);
            ball.postDelayed(action, 3000);
        }
    }

    /**
     * Clears the sleep state, shows the full icon again and restarts the countdown.
     */
    public void wakeUp() {
        isSleep = false;
        changeBollIcon();
    }

    /**
     * Collects the activity, root view and optional click listener; size and animation length are
     * fixed in Params.
     */
    public static class Builder {
        private final Params params;

        public Builder(Activity activity, ViewGroup rootView) {
            this.params = new Params(activity);
            params.rootView = rootView;
        }


        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            params.onClickListener = onClickListener;
            return this;
        }

        public FloatBall build() {
            return new FloatBall(params);
        }
    }

    /**
     * Every ball is 50 dp square and snaps in 150 ms.
     */
    private static class Params {
        private final Activity activity;
        private final int duration = 150;
        private final int width = DensityUtil.dip2px(50);
        private final int height = DensityUtil.dip2px(50);
        private ViewGroup rootView;
        private View.OnClickListener onClickListener;

        public Params(Activity activity) {
            this.activity = activity;
        }

    }

}
