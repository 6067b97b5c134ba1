/*
 * Shows an account-and-password login form. Its views are looked up after show(), and the click
 * handlers read etAccount, etPW and ivShow only when tapped, by which time they are set. The eye
 * icon flips isShow between the two cached transformation methods. Login checks the input, hashes
 * the password with MD5Util.md5Encode and calls LoginRegisterPresent.login with type LOGIN_USER.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * <pre>
 *     desc   : 账号登录弹窗
 * </pre>
 */
public class AccountLoginDialog {

    private BaseDialog accountLoginDialog;
    private EditText etAccount, etPW;
    /**
     * Framework singletons fetched once per instance: showMethod reveals the password and
     * hintMethod masks it.
     */
    private final HideReturnsTransformationMethod showMethod;
    private final TransformationMethod hintMethod;
    private ImageView ivShow;
    /**
     * True while the password shows as plain text; it starts false to match the masked field set
     * at the end of show().
     */
    private boolean isShow;

    public AccountLoginDialog() {
        showMethod = HideReturnsTransformationMethod.getInstance();
        hintMethod = PasswordTransformationMethod.getInstance();
    }

    public void show(@NonNull Activity activity) {
        // Closes an earlier dialog from this instance before building a new one.
        dismiss();
        accountLoginDialog = new BaseDialog.Builder(activity, "aw_dialog_account_login", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> { // 返回
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_register"), v -> { // 账号注册
                    // Opens registration on top without closing this dialog.
                    new AccountRegisterDialog().show(activity);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_show"), v -> { // 是否显示密码
                    isShow = !isShow;
                    etPW.setTransformationMethod(isShow ? showMethod : hintMethod);
                    // Switching the transformation method moves the cursor, so it is put back at
                    // the end of the text.
                    etPW.setSelection(etPW.getText().length());
                    ivShow.setImageResource(
                            ResourceUtil.getMipmapId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint")
                    );
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), v -> { // 登录
                    String account = etAccount.getText().toString();
                    String pw = etPW.getText().toString();
                    // An empty account stops here with a toast. The password rule lives in
                    // Kits.checkPW; a false result simply ends the click.
                    if (Kits.Empty.check(account)) {
                        ToastUtil.toast("请输入账号");
                        return;
                    }
                    if (Kits.checkPW(pw)) {
                        if (ClickUtils.isFastClick()) {
                            LogTool.e("登录防爆点击");
                            return;
                        }
                        // Only the hash is passed on; the typed password is not kept in any field.
                        LoginRegisterPresent.login(account, MD5Util.md5Encode(pw),
                                null, null, "LOGIN_USER");
                    }
                })
                .build();

        accountLoginDialog.show();

        etAccount = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "et_account"));
        etPW = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
        ivShow = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_show"));

        // The password is masked from the start, matching isShow being false.
        etPW.setTransformationMethod(hintMethod);

    }

    private void dismiss() {
        if (accountLoginDialog != null) {
            accountLoginDialog.dismiss();
        }
    }
}
