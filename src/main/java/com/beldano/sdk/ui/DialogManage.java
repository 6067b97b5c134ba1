/*
 * Keeps a static registry of open SDK dialogs and closes, hides or shows them in groups chosen by
 * class name. Apart from getAllDialog, the methods do their list work inside a task posted to
 * MainLooper, so the change happens after the call returns; synchronized covers only the posting.
 * addDialog registers a dialog and replaces an earlier one with the same class name.
 * closeLoginDialog, closePayDialog and dismissAllDialog remove and dismiss, and deleteDialog only
 * removes. hintAllDialog and showAllDialog toggle visibility through each dialog's isHint flag,
 * which addDialog also reads.
 */
package com.beldano.sdk.ui;

import android.support.annotation.NonNull;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.dialog.AccountFastLoginDialog;
import com.beldano.sdk.ui.dialog.AccountLoginDialog;
import com.beldano.sdk.ui.dialog.AccountRegisterDialog;
import com.beldano.sdk.ui.dialog.AgreementDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.ui.dialog.PhoneLoginDialog;
import com.beldano.sdk.ui.dialog.ServiceDialog;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

import java.util.concurrent.CopyOnWriteArrayList;

public class DialogManage {

    /**
     * CopyOnWriteArrayList makes each for loop below walk a snapshot, so removing entries inside
     * the loop cannot throw ConcurrentModificationException.
     */
    private final static CopyOnWriteArrayList<BaseDialog> dialogList = new CopyOnWriteArrayList<>();
    /**
     * Filled once by the static block with eight distinct class names, so in closeLoginDialog each
     * dialog matches at most one entry.
     */
    private final static CopyOnWriteArrayList<String> loginDialogList = new CopyOnWriteArrayList<>();

    //悬浮球dialog
    private static final String FLOAT_BALL_DIALOG_CLASS_NAME = FloatBallHelper.class.getName();

    static {
        loginDialogList.add(AccountFastLoginDialog.class.getName());
        loginDialogList.add(MainLoginDialog.class.getName());
        loginDialogList.add(ServiceDialog.class.getName());
        loginDialogList.add(AccountLoginDialog.class.getName());
        loginDialogList.add(PhoneLoginDialog.class.getName());
        loginDialogList.add(AccountRegisterDialog.class.getName());
        loginDialogList.add(AgreementDialog.class.getName());
        loginDialogList.add(BindPhoneDialog.class.getName());
    }

    /**
     * Returns the live list itself, so a caller who changes it skips the posting to MainLooper
     * that the other methods use.
     */
    public static synchronized CopyOnWriteArrayList<BaseDialog> getAllDialog() {
        return dialogList;
    }

    //添加,方便管理dialog
    public static synchronized void addDialog(@NonNull BaseDialog dialog, @NonNull String dialogClassName) {
        MainLooper.getInstance().post(() -> {
            //当前dialog是隐藏的不能继续添加
            if (dialog.isHint) {
                LogTool.v("aw_dialog", "dialog.isHint：" + true);
                dialog.isHint = false;
                return;
            }
            //关闭之前的dialog
            if (!Kits.Empty.check(dialogList)) {
                // Only the first entry with the same class name is replaced, because of the break
                // below. If a floating ball is already registered, the new one is not added and
                // the old one stays.
                for (BaseDialog baseDialog : dialogList) {
                    String className = baseDialog.className;
                    if (className.equals(dialogClassName)) {
                        // 重复弹出悬浮球不关闭
                        if (dialogClassName.equals(FLOAT_BALL_DIALOG_CLASS_NAME)) {
                            return;
                        }
                        //重复弹出当前dialog，就把之前的删除
                        LogTool.v("aw_dialog", "关闭之前弹出重复的：" + className);
                        // The flag is set before dismiss so the dialog can tell that this dismiss
                        // comes from being replaced, and the entry is removed from the registry
                        // first.
                        baseDialog.isRepeatDelete = true;
                        dialogList.remove(baseDialog);
                        baseDialog.dismiss();
                        break;
                    }
                }
            }
            LogTool.v("aw_dialog", "addDialog ：" + dialogClassName);
            dialogList.add(dialog);
        });
    }

    public static synchronized void closeLoginDialog() {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                // Each dialog whose className equals one of the login names is removed and
                // dismissed; all other dialogs stay registered.
                for (BaseDialog baseDialog : dialogList) {
                    for (String closeClassName : loginDialogList) {
                        if (closeClassName.equals(baseDialog.className)) {
                            LogTool.v("aw_dialog", "关闭登录dialog:" + closeClassName);
                            dialogList.remove(baseDialog);
                            baseDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    public static synchronized void closePayDialog() {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                for (BaseDialog baseDialog : dialogList) {
                    // Unlike addDialog there is no break, so every registered PayDialog entry is
                    // closed, not just the first.
                    if (baseDialog.className.equals(PayDialog.class.getName())) {
                        LogTool.v("aw_dialog", "closePayDialog ：" + baseDialog.className);
                        dialogList.remove(baseDialog);
                        baseDialog.dismiss();
                    }
                }
            }
        });
    }

    public static synchronized void deleteDialog(@NonNull String dialogClassName) {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                for (BaseDialog baseDialog : dialogList) {
                    // Every entry with this class name is dropped from the registry. The dialog
                    // itself is not dismissed or touched.
                    if (baseDialog.className.equals(dialogClassName)) {
                        LogTool.v("aw_dialog", "deleteDialog:" + dialogClassName);
                        dialogList.remove(baseDialog);
                    }
                }
            }
        });
    }

    public static synchronized void dismissAllDialog() {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                // Removes and dismisses every dialog registered when the task runs, leaving the
                // list empty unless another task adds to it.
                for (BaseDialog dialog : dialogList) {
                    LogTool.v("aw_dialog", "clearAllDialog:" + dialog.className);
                    dialogList.remove(dialog);
                    dialog.dismiss();
                }
            }
        });
    }

    public static synchronized void hintAllDialog() {
        // Checked on the calling thread before posting: until Constants.IS_WINDOW_FOCUS_CHANGED is
        // true, the call only logs an error and hides nothing.
        if (!Constants.IS_WINDOW_FOCUS_CHANGED) {
            LogTool.e("没调用onWindowFocusChanged");
            return;
        }

        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                for (BaseDialog dialog : dialogList) {
                    LogTool.v("aw_dialog", "hintAllDialog:" + dialog.className);
                    // Hidden dialogs stay in the list with isHint set, so showAllDialog can bring
                    // them back and addDialog skips them once.
                    dialog.isHint = true;
                    dialog.hide();
                }
            }
        });
    }

    public static synchronized void showAllDialog() {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                for (BaseDialog dialog : dialogList) {
                    LogTool.v("aw_dialog", "showAllDialog:" + dialog.className);
                    // Only dialogs hidden through hintAllDialog are shown. isHint is not cleared
                    // here, so a later addDialog for the dialog still returns early once.
                    if (dialog.isHint) {
                        dialog.show();
                    }
                }
            }
        });
    }

}
