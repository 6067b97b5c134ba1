/*
 * Singleton that owns at most one loading dialog. Every show overload ends up in the six-argument
 * show, which builds the dialog when there is none and then, on each call, sets its cancel flags
 * and both text lines before showing it. close dismisses the dialog and drops both references, so
 * the next show builds a fresh dialog.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.beldano.sdk.ui.view.progress.TranslucentLoadingDialog;

public class ProgressDialogUtil {
    private static final ProgressDialogUtil INSTANCE = new ProgressDialogUtil();

    private Dialog loadingDialog;
    private TranslucentLoadingDialog translucentLoadingDialog;
    /**
     * DEFAULT and TRANSLUCANT name the two looks; the string TRANSLUCANT is also read as a "no
     * text" marker when passed as text.
     */
    private final String DEFAULT = "default";
    private final String TRANSLUCANT = "translucant";

    private ProgressDialogUtil() {
    }

    public static ProgressDialogUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The only overload that switches threads: off the main thread it posts itself to MainLooper.
     * The others run on the calling thread.
     */
    public void show(final Context context) {
        if (Kits.isOnMainThread()) {
            show(context, true);
        } else {
            MainLooper.getInstance().post(() -> show(context, true));
        }
    }

    /**
     * Default look, with outside-touch cancel following the cancelable flag.
     */
    public void show(Context context, boolean cancelable) {
        show(context, null, cancelable, cancelable, DEFAULT, null);
    }

    /**
     * The only overload that passes newText. It uses the default look, since the translucent look
     * clears newText, and disables outside-touch cancel.
     */
    public void show(Context context, String text, String newText) {
        show(context, text, true, false, DEFAULT, newText);
    }

    public void show(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        show(context, null, cancelable, canceledOnTouchOutside, TRANSLUCANT, null);
    }

    public void show(Context context, String text) {
        show(context, text, true, true, TRANSLUCANT, null);
    }

    public void show(Context context, String text, boolean cancelable, boolean canceledOnTouchOutside) {
        show(context, text, cancelable, canceledOnTouchOutside, TRANSLUCANT, null);
    }

    public void show(Context context, boolean cancelable, String style) {
        show(context, null, cancelable, cancelable, style, null);
    }

    public void show(Context context, String text, boolean cancelable, boolean canceledOnTouchOutside,
                     String style, String newText) {
        // Destroyed or non-Activity contexts are ignored without any feedback.
        if (ContextUtil.isDestroy(context)) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (style == null) {
            style = DEFAULT;
        }
        // Style is applied only when the dialog is created. While one exists, a different style
        // keeps the old look until close. One left on a destroyed activity is built anew.
        if (loadingDialog == null || ContextUtil.isDestroy(loadingDialog.getContext())) {
            if (style.equals(TRANSLUCANT)) {
                loadingDialog = new TranslucentLoadingDialog(activity);
            } else {
                loadingDialog = new TranslucentLoadingDialog(activity, ResourceUtil.getStyleId(activity, "aw_dialog_custom_no_black_bg"));
            }
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The cast holds because both creation branches build a TranslucentLoadingDialog.
        translucentLoadingDialog = (TranslucentLoadingDialog) loadingDialog;
        // The translucent look hides the second text line, and newText is also forced to "" for it
        // below.
        if (style.equals(TRANSLUCANT)) {
            translucentLoadingDialog.setNewTextGone(true);
        }
        // Text equal to "translucant" shows as empty. For example, show(ctx, "translucant")
        // displays no text.
        if (!TextUtils.isEmpty(text) && !text.equals(TRANSLUCANT)) {
            translucentLoadingDialog.setText(text);
        } else {
            translucentLoadingDialog.setText("");
        }
        if (!TextUtils.isEmpty(newText) && !style.equals(TRANSLUCANT)) {
            translucentLoadingDialog.setNewText(newText);
        } else {
            translucentLoadingDialog.setNewText("");
        }
        // A finishing activity is skipped, and errors from show() are logged rather than rethrown.
        if (!activity.isFinishing()) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                LogTool.e(e.getMessage());
            }
        }
    }

    /**
     * Both references are cleared even when the dialog's context is already destroyed. stop() runs
     * on the typed reference after loadingDialog has been cleared.
     */
    public void close() {
        if (loadingDialog != null) {
            if (!ContextUtil.isDestroy(loadingDialog.getContext())) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    LogTool.e(ProgressDialogUtil.class.getSimpleName(), e);
                }
            }
            loadingDialog = null;
            translucentLoadingDialog.stop();
            translucentLoadingDialog = null;
        }
    }

    /**
     * Has no effect when no dialog exists. The listener is lost on close, because the next show
     * builds a new dialog without it.
     */
    public void setDismissListener(DismissListener dismissListener) {
        if (loadingDialog != null) {
            ((TranslucentLoadingDialog) loadingDialog).setDismissListener(dismissListener);
        }
    }

    public interface DismissListener {
        /**
         * 弹窗消失回调
         */
        void dismiss();
    }
}
