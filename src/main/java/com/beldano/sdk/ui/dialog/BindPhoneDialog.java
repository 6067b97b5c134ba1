/*
 * Shows a phone-binding dialog on the SDK's current activity and sends either a verification-code
 * request or a bind request from its two input fields. show() builds the dialog and only then
 * looks up the phone, code and send views, so both click handlers depend on show() having run
 * first. With the third-party flag set, the dialog cannot be closed by the close icon or the back
 * key, and binding goes through LoginRegisterPresent.bindPhoneLogin with the given token.
 * Otherwise binding uses HttpClient.bindPhone with the stored login token, marks the cached user
 * info as bound and reloads the float ball's web view. A LOGIN_ERROR failure on a send or on an
 * ordinary bind closes the dialog.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

public class BindPhoneDialog {
    /**
     * Taken from AwSDK.mActivity once, in the constructor; this instance keeps that activity for
     * every later dialog and request.
     */
    private final Activity activity;
    private BaseDialog bindPhoneDialog;
    private EditText etPhone;
    private EditText etVerifyCode;
    private SendVerifyCodeUtil sendVerifyCodeUtil;

    public BindPhoneDialog() {
        activity = AwSDK.mActivity;
    }

    /**
     * Ordinary bind mode for a user who is already logged in, so no third-party token is needed.
     */
    public void show() {
        show(false, null);
    }

    /**
     * @param isShowThirdBind 是否显示第三方登录的绑定弹窗,true:显示的为第三方登录的绑定弹窗,如微信登录后的首次绑定
     */
    public void show(boolean isShowThirdBind, String thirdToken) {
        // Closes any dialog this instance already shows before the field is replaced, so repeated
        // show() calls don't leave an older dialog on screen.
        dismiss();
        bindPhoneDialog = new BaseDialog.Builder(activity, "aw_dialog_bind_phone", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v -> {
                    sendVerify(isShowThirdBind);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_bind"), v -> {
                    bindPhone(activity, isShowThirdBind, thirdToken);
                })
                .build();
        bindPhoneDialog.show();
        // These views are read only after the dialog has been shown, so the fields stay null until
        // the first show().
        etPhone = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerifyCode = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "et_verify"));
        TextView tvSend = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        // The helper wraps the send button; its send() is called only after the server accepts a
        // code request.
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvSend);

        if (isShowThirdBind) {
            TextView tvHint = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
            tvHint.setText("首次微信登录，需要您绑定手机号");
            //禁用关闭,只能绑定
            ((ImageView) bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "iv_close"))).setVisibility(View.INVISIBLE);
            // Returning true for the back key consumes it, which makes binding the only way out in
            // this mode; other keys are not consumed.
            bindPhoneDialog.setOnKeyListener((dialog, keyCode, event) -> {
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
        }
    }


    private void sendVerify(boolean isShowThirdBind) {
        String phone = etPhone.getText().toString();
        // An invalid phone number stops here and no request is sent.
        if (!Kits.checkPhone(phone)) return;
        HttpClient.sendVerifyCodeBindPhone(activity, isShowThirdBind, phone, new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult result) {
                super.onNext(result);
                // The send button's countdown starts only on success, so a failed request leaves
                // the button free for another try.
                sendVerifyCodeUtil.send();
                ToastUtil.toast("验证码已发送");
            }

            @Override
            protected void onFail(NetError e) {
                super.onFail(e);
                // Only a login error closes the dialog; other failures keep it open so the user
                // can retry.
                if (e.getType() == NetError.LOGIN_ERROR) {
                    dismiss();
                }
            }
        });
    }

    private void bindPhone(@NonNull Activity activity, boolean isThirdBind, String thirdToken) {
        String phone = etPhone.getText().toString();
        String verifyCode = etVerifyCode.getText().toString();
        // Both the phone number and the code must pass their checks, or nothing is sent.
        if (!Kits.checkPhone(phone) || !Kits.checkVerifyCode(verifyCode)) return;
        if (isThirdBind) {
            // The result is handled by the presenter; this listener only closes the dialog on
            // success, so on failure the dialog stays up with close and back still blocked.
            LoginRegisterPresent.bindPhoneLogin(phone, verifyCode, thirdToken, new BaseHttpListener<LoginResultBean>() {
                @Override
                public void onNext(LoginResultBean result) {
                    super.onNext(result);
                    dismiss();
                }
            });

        } else {
            // Binds to the account whose token is stored in MMKV.
            HttpClient.bindPhone(activity, phone, verifyCode, MMKVUtils.getToken(), new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onNext(BaseHttpResult result) {
                    super.onNext(result);
                    LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                    // The cached user info is updated here so that later reads see the phone as
                    // bound; when no user info is cached, this step is skipped.
                    if (userInfo != null) {
                        userInfo.is_bind_mobile = 1;
                        MMKVUtils.saveUserInfo(userInfo);
                    }
                    ToastUtil.toast("绑定成功");
                    dismiss();
                    //修改绑定刷新主页
                    FloatBallHelper.get().webViewReLoad();
                }

                @Override
                protected void onFail(NetError e) {
                    super.onFail(e);
                    if (e.getType() == NetError.LOGIN_ERROR) {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Safe to call before the first show(), when no dialog exists yet.
     */
    private void dismiss() {
        if (bindPhoneDialog != null) {
            bindPhoneDialog.dismiss();
        }
    }
}
