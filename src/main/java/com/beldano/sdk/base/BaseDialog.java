/*
 * Dialog built through a Builder that takes either a layout name or a ready view, plus size,
 * gravity, animation and touch-outside options. onCreate applies those options to the window and
 * dims what lies behind it. show registers the dialog with DialogManage under className, and
 * dismiss removes it. show returns without doing anything when AwSDK.mActivity is destroyed, while
 * dismiss still closes the dialog and skips only its window handling. In full-screen mode the
 * window is made non-focusable around the show or dismiss call, and the bottom UI is hidden before
 * focus is restored.
 */
package com.beldano.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;

public class BaseDialog extends Dialog {
    private final View view;
    private final boolean cancelTouchOut;
    private final int width;
    private final int height;
    public boolean isHint;
    private final int styleAnimations;
    private final boolean isFullScreen;
    private final int gravity;
    /**
     * When true, dismiss leaves the DialogManage entry under className in place. The field is
     * volatile, so a value written on another thread is visible to dismiss.
     */
    public volatile boolean isRepeatDelete;
    /**
     * Key under which show registers this dialog in DialogManage and dismiss deletes it.
     */
    public String className;

    private BaseDialog(Builder builder) {
        super(builder.mContext);
        view = builder.mView;
        cancelTouchOut = builder.cancelTouchOut;
        height = builder.height;
        width = builder.width;
        styleAnimations = builder.styleAnimations;
        isFullScreen = builder.isFullScreen;
        gravity = builder.gravity;
        className = builder.className;
    }

    /**
     * Used by build with the aw_DialogAppTheme style. It copies every Builder option, while isHint
     * and isRepeatDelete keep their field defaults.
     */
    private BaseDialog(Builder builder, int styleId) {
        super(builder.mContext, styleId);
        view = builder.mView;
        cancelTouchOut = builder.cancelTouchOut;
        height = builder.height;
        width = builder.width;
        styleAnimations = builder.styleAnimations;
        isFullScreen = builder.isFullScreen;
        gravity = builder.gravity;
        className = builder.className;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCanceledOnTouchOutside(cancelTouchOut);

        Window win = getWindow();
        if (win != null) {
            // Zero means no animation style was set, so the window keeps the animations from its
            // theme.
            if (styleAnimations != 0) {
                win.setWindowAnimations(styleAnimations);
            }

            WindowManager.LayoutParams lp = win.getAttributes();
            // Dims the content behind to 30 percent. This takes effect only because
            // FLAG_DIM_BEHIND is set below.
            lp.dimAmount = 0.3f;
            lp.gravity = gravity;
            // Both sizes default to WRAP_CONTENT unless height, width or the dp variants on the
            // Builder replaced them.
            lp.height = height;
            lp.width = width;
            win.setAttributes(lp);

            win.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void show() {
        // Returns before showing, so nothing is registered with DialogManage either.
        if (ContextUtil.isDestroy(AwSDK.mActivity)) {
            return;
        }
        Window window = getWindow();
        // The window cannot take focus while it is attached; hideBottomUIMenu runs after
        // super.show, and only then is the flag cleared so focus can return.
        if (isFullScreen && window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        super.show();
        if (isFullScreen && window != null) {
            SystemBarUtil.hideBottomUIMenu(BaseDialog.this);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Registration happens only after a successful pass through super.show.
        DialogManage.addDialog(this, className);
    }

    @Override
    public void dismiss() {
        Window window = getWindow();
        if (!ContextUtil.isDestroy(AwSDK.mActivity)) {
            if (isFullScreen && window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
        // super.dismiss runs even when the activity is destroyed; the destroyed state skips only
        // the focus and system bar handling around it.
        super.dismiss();
        if (!isRepeatDelete) {
            DialogManage.deleteDialog(className);
        }
        if (!ContextUtil.isDestroy(AwSDK.mActivity)) {
            if (isFullScreen && window != null) {
                SystemBarUtil.hideBottomUIMenu(BaseDialog.this);
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }


    /**
     * isFullScreen is fixed to true, so every dialog built here goes through the non-focusable
     * show and dismiss handling.
     */
    public static final class Builder {
        private Context mContext;
        private View mView;
        private boolean cancelTouchOut = false;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT, width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int styleAnimations;
        private final boolean isFullScreen = true;
        private int gravity = Gravity.CENTER;
        private final String className;

        /**
         * A destroyed context falls back to AwSDK.mActivity. If that is destroyed too, the
         * constructor returns with mView null and mContext as passed.
         */
        public Builder(Context context, String layoutName, String className) {
            this.className = className;
            mContext = context;
            if (ContextUtil.isDestroy(mContext)) {
                LogTool.e("context is null/destroy!");
                if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                    return;
                }
                mContext = AwSDK.mActivity;
            }
            // Inflated with no parent, so the root's own layout params are dropped and the window
            // size comes from width and height instead.
            mView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layoutName), null);
        }

        /**
         * Uses the same context fallback as the layout constructor, and the view is taken as
         * given.
         */
        public Builder(Context context, View mView, String className) {
            this.className = className;
            mContext = context;
            if (ContextUtil.isDestroy(mContext)) {
                LogTool.e("context is null/destroy!");
                if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                    return;
                }
                mContext = AwSDK.mActivity;
            }
            this.mView = mView;
        }

        public Builder setWindowAnimations(int styleId) {
            this.styleAnimations = styleId;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * Converts the dp value to pixels with DensityUtil, whereas height(int) stores its
         * argument unchanged.
         */
        public Builder heightDp(int height) {
            this.height = DensityUtil.dp2px(height);
            return this;
        }

        public Builder widthDp(int width) {
            this.width = DensityUtil.dp2px(width);
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        /**
         * Silently skips when mView is null after a failed context fallback, or when the id is not
         * found in it.
         */
        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            if (mView != null) {
                View view = mView.findViewById(viewId);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
            return this;
        }


        public Builder cancelTouchOut(boolean isCancelTouchOut) {
            cancelTouchOut = isCancelTouchOut;
            return this;
        }

        public BaseDialog build() {
            return new BaseDialog(this, ResourceUtil.getStyleId(mContext, "aw_DialogAppTheme"));
        }
    }
}
