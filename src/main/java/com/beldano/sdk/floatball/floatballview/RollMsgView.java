/*
 * Builds a one-line message bar from an inflated layout and adds it to AwSDK.parentLayout rather
 * than to this FrameLayout. The bar is centred horizontally, and its height on screen scales with
 * the screen height. It shows either one fixed message or rolls through rollMsgList every two
 * seconds, using a TextSwitcher with slide animations. Static flags are shared by all instances:
 * isClickClose blocks showing, isFixationNotify pauses rolling, and mCount is the shared position
 * in the list. Tapping the bar opens a web dialog, and the close button hides it and records the
 * action.
 */
package com.beldano.sdk.floatball.floatballview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RollMsgView extends FrameLayout {

    private TextSwitcher tvMsg;

    /**
     * Bar size in pixels: 320 dp wide and 35 dp tall.
     */
    private final int widthPx = DensityUtil.dip2px(320);
    private final int heightPx = DensityUtil.dip2px(35);


    public int mScreenWidth;
    public int mScreenHeight;

    /**
     * Uses the application's WindowManager when AwSDK.mApplication is set, otherwise the
     * activity's application. The navigation bar height is added the same way as in FloatBall.
     */
    public void computeScreenSize(@NonNull Activity activity) {
        WindowManager windowManager = (WindowManager) (AwSDK.mApplication != null ? AwSDK.mApplication : activity.getApplication())
                .getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        int navigationBarHeight = DeviceUtil.getNavigationBarHeight(activity);

        if (Constants.IS_LANDSCAPE) {
            size.x += navigationBarHeight;
        } else {
            size.y += navigationBarHeight;
        }
        mScreenWidth = size.x;
        mScreenHeight = size.y;
    }

    /**
     * Once set by the close button, show() does nothing and each roll tick exits early, for every
     * instance.
     */
    public static volatile boolean isClickClose;
    private View rollMsgView;
    /**
     * Vertical offset in dp, scaled by screen height in setY().
     */
    public static int layoutParamsY = 30;

    /**
     * When true, roll ticks leave the current text unchanged, so a fixed message stays on screen.
     */
    public static volatile boolean isFixationNotify;
    public static volatile String fixedMsg;


    /**
     * Screen size must be known before initView, which uses it for both x and y placement.
     */
    public RollMsgView(@NonNull Activity activity) {
        super(activity);
        computeScreenSize(activity);
        initView(activity);
    }


    public void initView(@NonNull Activity activity) {
        rollMsgView = View.inflate(activity, ResourceUtil.getLayoutId(activity, "aw_view_roll_msg"), null);
        // Centres the bar horizontally. For example, a screen 1080 wide with widthPx 960 gives x =
        // 60.
        int leftMargin = mScreenWidth / 2 - widthPx / 2;
        rollMsgView.setX(leftMargin);
        setY();
        Animation inAnim = AnimationUtils.loadAnimation(activity, ResourceUtil.getAnimId(activity, "aw_slide_in_bottom"));
        Animation outAnim = AnimationUtils.loadAnimation(activity, ResourceUtil.getAnimId(activity, "aw_slide_out_top"));
        tvMsg = rollMsgView.findViewById(ResourceUtil.getId(activity, "tv_msg"));

        tvMsg.setInAnimation(inAnim);
        tvMsg.setOutAnimation(outAnim);
        // Each TextSwitcher child is a centred TextView of the bar's height with 20 dp horizontal
        // padding.
        tvMsg.setFactory(() -> {
            TextView textView = new TextView(activity);
            textView.setHeight(heightPx);
            textView.setGravity(Gravity.CENTER);
            textView.setTextAppearance(activity, ResourceUtil.getStyleId(activity, "aw_text_switcher_style"));
            int dp20 = DensityUtil.dp2px(20);
            textView.setPadding(dp20, 0, dp20, 0);
            return textView;
        });
        ImageView iv_close = rollMsgView.findViewById(ResourceUtil.getId(activity, "iv_close"));
        rollMsgView.setOnClickListener(v -> {
            MMKVUtils.saveEventData("app_click_roll_msg");
            FloatBallHelper.get().showWebDialog(FloatBallHelper.FLOAT_URL);
        });
        iv_close.setOnClickListener(v -> {
            isClickClose = true;
            isFixationNotify = false;
            MMKVUtils.saveClickRollCloseNum();
            MMKVUtils.saveEventData("app_close_roll_msg");
            hint();
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(widthPx, heightPx);
        AwSDK.parentLayout.addView(rollMsgView, layoutParams);
        // The bar starts hidden until show() is called.
        rollMsgView.setVisibility(GONE);
        // The bar leaves the window with its activity: its rolling stops then, and show() starts
        // it again if the bar is put up once more.
        rollMsgView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (rollTask != null) {
                    rollTask.cancel(false);
                    rollTask = null;
                }
            }
        });
    }

    private ScheduledFuture<?> rollTask;


    /**
     * Scales the dp offset by the screen height over a 1280 (portrait) or 720 (landscape) base,
     * rounded to two decimals. For example, if dip2px(30) gives 90 and the height is 1920, the
     * ratio is 1.5 and y is 135.
     */
    public void setY() {
        if (rollMsgView == null) return;
        int offsetPx = DensityUtil.dip2px(layoutParamsY);
        double screenHeightRatio = BigDecimalUtil.div(mScreenHeight, Constants.IS_LANDSCAPE ? 720.0 : 1280.0, 2);
        rollMsgView.setY((int) (offsetPx * screenHeightRatio));
    }

    /**
     * Rolling mode needs a non-empty rollMsgList; fixed mode needs a non-empty fixedMsg and sets
     * it once with no timer.
     */
    public void show(boolean isScroll) {
        if (AwSDK.parentLayout == null || rollMsgView == null) return;
        if (isClickClose) return;
        if (isScroll) {
            if (!Kits.Empty.check(rollMsgList)) {
                rollMsgView.setVisibility(VISIBLE);
                startRoll();
            }
        } else {
            if (!Kits.Empty.check(fixedMsg)) {
                rollMsgView.setVisibility(VISIBLE);
                tvMsg.setText(fixedMsg);
            }
        }

    }

    /**
     * Only hides the bar. After the close button, ticks also stop writing because isClickClose is
     * set.
     */
    public void hint() {
        if (AwSDK.parentLayout == null) return;
        if (rollMsgView == null) return;
        rollMsgView.setVisibility(View.GONE);
    }

    public static volatile List<RollMsgBean.DataBean.ListBean> rollMsgList;
    public static boolean isShow;

    /**
     * Index of the next list entry to show; it wraps to 0 after the last entry.
     */
    public static int mCount;

    public void startRoll() {
        // One schedule per bar, writing to this bar's tvMsg until the bar leaves the window.
        if (rollTask != null) return;

        // The timer runs on a background executor with no initial delay and a two-second gap. Each
        // tick posts its work to the main looper, because views may only be changed on the UI
        // thread.
        rollTask = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(
                () -> MainLooper.getInstance().post(() -> {
                    if (Kits.Empty.check(rollMsgList)) return;
                    if (isClickClose) return;
                    if (isFixationNotify) return;
                    RollMsgBean.DataBean.ListBean rollMsgBean = rollMsgList.get(mCount);
                    // The first part is the account followed by one of two verb strings: the
                    // second when type is "EXCHANGE", the first when type is empty or anything
                    // else.
                    String bonus = rollMsgBean.account + "领取了";
                    if (!Kits.Empty.check(rollMsgBean.type)) {
                        bonus = (rollMsgBean.account + (rollMsgBean.type.equals("EXCHANGE") ? "兑换了" : "领取了"));
                    }

                    String money = rollMsgBean.amount + "元的红包";
                    SpannableStringBuilder ssb = new SpannableStringBuilder(bonus + money);
                    // Colours only the amount red. The span starts right after the first part and
                    // covers the amount's length, so the trailing suffix keeps the default colour.
                    ssb.setSpan(new ForegroundColorSpan(Color.RED), bonus.length(), bonus.length() + rollMsgBean.amount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvMsg.setText(ssb);

                    mCount++;

                    if (mCount >= rollMsgList.size()) {
                        mCount = 0;
                    }
                }), 0, 2, TimeUnit.SECONDS);
    }

}
