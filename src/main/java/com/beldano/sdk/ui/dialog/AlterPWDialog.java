/*
 * Shows a password-change dialog over the SDK's current activity, with old, new and repeat fields
 * that start masked and can each be unmasked by its own eye icon. show() builds the dialog from a
 * layout, binds the click handlers, then looks up the icons and fields and resets masking; the
 * handlers use those fields, so they depend on show() having run. Submitting checks each entry
 * with Kits.checkPW and that the two new entries match, then sends all three to
 * HttpClient.alterPW. On success the returned user data is saved through MMKVUtils and the dialog
 * closes.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 修改密码弹窗
 */
public class AlterPWDialog {

    /**
     * Read once from AwSDK.mActivity in the constructor and used for building the dialog, resource
     * lookups and the request.
     */
    private final Activity activity;
    /**
     * Singleton methods swapped into each field: showMethod shows plain text, hintMethod masks it.
     */
    private final HideReturnsTransformationMethod showMethod;
    private final TransformationMethod hintMethod;
    /**
     * The dialog currently owned by this instance; show() dismisses it before building a new one.
     */
    private BaseDialog alterPWDialog;
    /**
     * Icons and fields are looked up in show() right after the dialog appears, so they are null
     * before the first show().
     */
    private ImageView ivOldShow;
    private ImageView ivNewShow;
    private ImageView ivAgainShow;
    private EditText etOldPW;
    private EditText etNewPW;
    private EditText etAgainPW;
    /**
     * Each eye icon flips only its own flag. show() re-masks all three fields and clears the
     * flags with them.
     */
    private boolean isOldShow;
    private boolean isNewShow;
    private boolean isAgainShow;

    public AlterPWDialog() {
        showMethod = HideReturnsTransformationMethod.getInstance();
        hintMethod = PasswordTransformationMethod.getInstance();
        this.activity = AwSDK.mActivity;

    }

    public void show() {
        // Closes a dialog from an earlier show() call so repeated calls don't stack windows.
        dismiss();
        alterPWDialog = new BaseDialog.Builder(activity, "aw_dialog_alter_pw", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "iv_old_show"), view -> {
                    isOldShow = !isOldShow;
                    setShowModel(etOldPW, isOldShow, ivOldShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_new_show"), view -> {
                    isNewShow = !isNewShow;
                    setShowModel(etNewPW, isNewShow, ivNewShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_again_show"), view -> {
                    isAgainShow = !isAgainShow;
                    setShowModel(etAgainPW, isAgainShow, ivAgainShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_alter"), view -> alterPw())
                .build();
        alterPWDialog.show();

        // Fetched after each show(), so the fields always point at the newest dialog's views.
        ivOldShow = alterPWDialog.findViewById(ResourceUtil.getId(activity, "iv_old_show"));
        ivNewShow = alterPWDialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
        ivAgainShow = alterPWDialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));

        etOldPW = alterPWDialog.findViewById(ResourceUtil.getId(activity, "et_old_pw"));
        etNewPW = alterPWDialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
        etAgainPW = alterPWDialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));

        // Every field starts masked and all three flags go false together, so the first tap on any
        // icon unmasks its field.
        etOldPW.setTransformationMethod(hintMethod);
        etNewPW.setTransformationMethod(hintMethod);
        etAgainPW.setTransformationMethod(hintMethod);
        isOldShow = isNewShow = isAgainShow = false;

    }

    /**
     * Puts one field and its icon into the given state; a null field or icon just skips its own
     * part.
     */
    private void setShowModel(EditText editText, boolean isShow, ImageView imageView) {
        if (editText != null) {
            editText.setTransformationMethod(isShow ? showMethod : hintMethod);
            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            editText.setSelection(editText.getText().length());
        }

        if (imageView != null) {
            imageView.setImageResource(ResourceUtil.getMipmapId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
        }

    }

    /**
     * Reads the raw text of all three fields at submit time.
     */
    private void alterPw() {
        String oldPw = etOldPW.getText().toString();
        String newPw = etNewPW.getText().toString();
        String againPw = etAgainPW.getText().toString();
        // A failing entry returns here with no toast from this method.
        if (!Kits.checkPW(oldPw) || !Kits.checkPW(newPw) || !Kits.checkPW(againPw)) {
           return;
        }
        // Only the two new entries are compared; for example, "abc123" and "abc124" stop here with
        // the mismatch toast.
        if (!newPw.equals(againPw)) {
            ToastUtil.toast("两次输入的密码不一致，请重新输入");
            return;
        }

        HttpClient.alterPW(activity, oldPw, newPw, againPw, new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean bean) {
                super.onNext(bean);
                MMKVUtils.saveUserInfo(bean.data);
                ToastUtil.toast("修改密码成功");
                // The qualified this is needed because inside the anonymous listener plain this is
                // the listener.
                AlterPWDialog.this.dismiss();
            }
        });

    }

    /**
     * Guards against dismiss() being called before any dialog was built.
     */
    private void dismiss() {
        if (alterPWDialog != null)
            alterPWDialog.dismiss();
    }

}
