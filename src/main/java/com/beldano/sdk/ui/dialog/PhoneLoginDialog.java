/*
 * Runs a phone-number login dialog with two modes, SMS code and password, and passes the entered
 * credentials to LoginRegisterPresent.login. show builds the dialog and registers its click
 * handlers, then looks up the views and stores them in fields that the handlers read when they are
 * clicked. The active mode lives in the selected state of the two mode buttons: selectLoginType
 * sets it, and the login handler branches on btVerifyLogin.isSelected(). Sending a code goes
 * through sendVerify, which starts the countdown helper only after the server answers
 * successfully.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

public class PhoneLoginDialog
{
    private BaseDialog phoneLoginDialog;
    private EditText etPhone;
    private EditText etVerify;
    private EditText etPw;
    private ImageView ivShow;
    /**
     * Toggled by the eye icon; false means the password is masked, which matches the hintMethod
     * that show applies to a new instance.
     */
    private boolean isShow;
    /**
     * Both transformation methods are shared singleton instances that are swapped on etPw rather
     * than created per toggle.
     */
    private final HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
    private final TransformationMethod hintMethod = PasswordTransformationMethod.getInstance();
    private Button btVerifyLogin, btPdLogin;
    private RelativeLayout rlVerifyLayout, rlPwLayout;
    private SendVerifyCodeUtil sendVerifyCodeUtil;
    
    public void show(@NonNull Activity activity)
    {
        // Closes any dialog this instance already holds, so a repeated show does not stack two
        // dialogs.
        dismiss();
        phoneLoginDialog = new BaseDialog.Builder(activity, "aw_dialog_phone_login", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v ->
                {
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agreement"), v ->
                {
                    new AgreementDialog().show(activity, Constants.AGREEMENT_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v ->
                {
                    new AgreementDialog().show(activity, Constants.PRIVACY_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v ->
                {
                    sendVerify(activity);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), v ->
                {
                    // Validation runs in a fixed order: phone first, then the mode-specific field,
                    // then the fast-click guard, so invalid input returns before the guard is
                    // consulted.
                    String phone = etPhone.getText().toString();
                    if (!Kits.checkPhone(phone))
                    {
                        return;
                    }
                    // The selected state of the code button is the single source of truth for
                    // which mode the user is in.
                    if (btVerifyLogin.isSelected())
                    {
                        String code = etVerify.getText().toString();
                        if (!Kits.checkVerifyCode(code))
                        {
                            return;
                        }
                        if (ClickUtils.isFastClick())
                        {
                            LogTool.e("登录防爆点击");
                            return;
                        }
                        // Code login leaves the first two arguments null and sends the phone and
                        // raw code with the type "LOGIN_PHONE".
                        LoginRegisterPresent.login(null, null, phone, code, "LOGIN_PHONE");
                    }
                    else
                    {
                        String pw = etPw.getText().toString();
                        if (!Kits.checkPW(pw))
                        {
                            return;
                        }
                        if (ClickUtils.isFastClick())
                        {
                            LogTool.e("登录防爆点击");
                            return;
                        }
                        // Password login sends the MD5 hash of the password from MD5Util, never
                        // the plain text, together with the type "LOGIN_PHONE_PWD" and a null
                        // code.
                        LoginRegisterPresent.login(null, MD5Util.md5Encode(pw), phone, null, "LOGIN_PHONE_PWD");
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "bt_verify_login"), v ->
                {
                    // Tapping the mode that is already active returns early, so the buttons are
                    // not restyled for nothing.
                    if (btVerifyLogin.isSelected())
                    {
                        return;
                    }
                    // Switches to code mode: code button selected in the theme colour, password
                    // button grey, code input shown and password input hidden.
                    selectLoginType(activity, true, "aw_theme_color", false, "aw_color_5d5d5d", View.VISIBLE, View.GONE);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "bt_pd_login"), v ->
                {
                    if (btPdLogin.isSelected())
                    {
                        return;
                    }
                    // Mirror of the call above: password button selected and coloured, code input
                    // hidden and password input shown.
                    selectLoginType(activity, false, "aw_color_5d5d5d", true, "aw_theme_color", View.GONE, View.VISIBLE);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_show"), v ->
                {
                    // Flips the flag and swaps the transformation in one step, so the icon and the
                    // field never disagree.
                    isShow = !isShow;
                    etPw.setTransformationMethod(isShow ? showMethod : hintMethod);
                    // Puts the cursor back at the end of the text after the transformation method
                    // changes.
                    etPw.setSelection(etPw.getText().length());
                    ivShow.setImageResource(ResourceUtil.getMipmapId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
                })
                .build();
        // The dialog is shown before any findViewById, and the click handlers above only read the
        // view fields when clicked, by which time they have been set.
        phoneLoginDialog.show();
        
        TextView tv_and = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_and"));
        TextView tv_privacy = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_privacy"));
        // With no privacy URL configured, both the privacy link and the connecting "and" text are
        // hidden, leaving only the agreement link.
        if (Kits.Empty.check(Constants.PRIVACY_URL))
        {
            tv_and.setVisibility(View.GONE);
            tv_privacy.setVisibility(View.GONE);
        }
        
        etPhone = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerify = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_verify"));
        TextView tv_send = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        // Wraps the send button's text view; its send() is called only from the success callback
        // in sendVerify.
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tv_send);
        ivShow = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_show"));
        etPw = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
        // Starts masked, consistent with isShow being false.
        etPw.setTransformationMethod(hintMethod);
        
        btVerifyLogin = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "bt_verify_login"));
        btPdLogin = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "bt_pd_login"));
        rlVerifyLayout = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_verify_layout"));
        rlPwLayout = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_pw_layout"));
        // Code login is the default mode each time the dialog opens.
        selectLoginType(activity, true, "aw_theme_color", false, "aw_color_5d5d5d", View.VISIBLE, View.GONE);
    }
    
    /**
     * Applies a complete mode state in one call; callers pass opposite selected flags, colours and
     * visibilities for the two sides, with the colours given as resource names that ResourceUtil
     * resolves. Field contents are left untouched.
     */
    public void selectLoginType(@NonNull Activity activity, boolean verifySelect, String verifyColor, boolean pwSelect, String pwColor, int verifyVisible, int pwVisible)
    {
        btVerifyLogin.setSelected(verifySelect);
        btVerifyLogin.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, verifyColor)));
        btPdLogin.setSelected(pwSelect);
        btPdLogin.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, pwColor)));
        rlVerifyLayout.setVisibility(verifyVisible);
        rlPwLayout.setVisibility(pwVisible);
    }
    
    private void sendVerify(@NonNull Activity activity)
    {
        String phone = etPhone.getText().toString();
        // An invalid phone number stops here without making any request.
        if (!Kits.checkPhone(phone))
        {
            return;
        }
        // Uses the register-code endpoint with the "login" argument to request a code for the
        // phone number.
        HttpClient.sendVerifyCodePhoneRegister(activity, phone, "login", new BaseHttpListener<BaseHttpResult>()
        {
            @Override
            public void onNext(BaseHttpResult result)
            {
                super.onNext(result);
                // The countdown and the toast run only in onNext, so a failed request leaves the
                // send button as it was.
                sendVerifyCodeUtil.send();
                ToastUtil.toast("验证码已发送");
            }
        });
    }
    
    private void dismiss()
    {
        // The field is null until the first show, so dismiss is a no-op before then.
        if (phoneLoginDialog != null)
        {
            phoneLoginDialog.dismiss();
        }
    }
}
