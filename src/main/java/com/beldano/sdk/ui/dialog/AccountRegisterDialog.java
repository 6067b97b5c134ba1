/*
 * Shows an account registration form with agreement links and a show/hide password toggle. Every
 * show() records the app_register_account event through MMKVUtils.saveEventData before building
 * the dialog. The register handler requires a non-empty account of at least four characters and
 * leaves the password rule to Kits.checkPW. It then sends the account and its MD5Util.md5Encode
 * hash to LoginRegisterPresent.register with type LOGIN_USER. Views are looked up after show(),
 * and the handlers read them only on tap.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * <pre>
 *     desc   : 账号注册弹窗
 * </pre>
 */
public class AccountRegisterDialog {

    private BaseDialog accountRegisterDialog;
    private EditText etAccount, etPW;
    /**
     * Framework singletons: showMethod reveals the password, hintMethod masks it.
     */
    private final HideReturnsTransformationMethod showMethod;
    private final TransformationMethod hintMethod;
    private ImageView ivShow;
    /**
     * True while the password shows as plain text; it starts false to match the masked field set
     * at the end of show().
     */
    private boolean isShow;

    public AccountRegisterDialog() {
        showMethod = HideReturnsTransformationMethod.getInstance();
        hintMethod = PasswordTransformationMethod.getInstance();
    }

    public void show(@NonNull Activity activity) {
        // Recorded on every call, including repeat opens, before any earlier dialog is closed.
        MMKVUtils.saveEventData("app_register_account");
        dismiss();
        accountRegisterDialog = new BaseDialog.Builder(activity, "aw_dialog_account_register", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> { // 返回
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agreement"), v -> { // 服务协议
                    // Each tap creates a fresh AgreementDialog, which shows a toast instead of a
                    // page when the URL is empty.
                    new AgreementDialog().show(activity, Constants.AGREEMENT_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> { // 隐私策略
                    new AgreementDialog().show(activity, Constants.PRIVACY_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_show"), v -> { // 是否显示密码
                    isShow = !isShow;
                    etPW.setTransformationMethod(isShow ? showMethod : hintMethod);
                    // Puts the cursor back at the end after the transformation change moves it.
                    etPW.setSelection(etPW.getText().length());
                    ivShow.setImageResource(
                            ResourceUtil.getMipmapId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint")
                    );
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_register"), v -> { // 注册
                    String account = etAccount.getText().toString();
                    String pw = etPW.getText().toString();
                    if (Kits.Empty.check(account)) {
                        ToastUtil.toast("请输入账号");
                        return;
                    }
                    // Counts Java chars: "abc" is rejected, while "abcd" passes.
                    if (account.length() < 4) {
                        ToastUtil.toast("账号长度至少4位");
                        return;
                    }
                    // When Kits.checkPW returns false, the click ends with no request sent.
                    if (Kits.checkPW(pw)) {
                        if (ClickUtils.isFastClick()) {
                            LogTool.e("快速登录防爆点击");
                            return;
                        }
                        // Only the hash is sent; the typed password is not stored.
                        LoginRegisterPresent.register(account, MD5Util.md5Encode(pw),
                                null, null, "LOGIN_USER");
                    }
                })
                .build();

        accountRegisterDialog.show();

        TextView tvAnd = accountRegisterDialog.findViewById(ResourceUtil.getId(activity, "tv_and"));
        TextView tvPrivacy = accountRegisterDialog.findViewById(ResourceUtil.getId(activity, "tv_privacy"));
        // Hides the privacy link and its joining text when no privacy URL is configured.
        if (Kits.Empty.check(Constants.PRIVACY_URL)) {
            tvAnd.setVisibility(View.GONE);
            tvPrivacy.setVisibility(View.GONE);
        }
        etAccount = accountRegisterDialog.findViewById(ResourceUtil.getId(activity, "et_account"));
        etPW = accountRegisterDialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
        ivShow = accountRegisterDialog.findViewById(ResourceUtil.getId(activity, "iv_show"));

        // The password is masked from the start, matching isShow being false.
        etPW.setTransformationMethod(hintMethod);

    }

    private void dismiss() {
        if (accountRegisterDialog != null) {
            accountRegisterDialog.dismiss();
        }
    }
}
