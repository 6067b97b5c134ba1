/*
 * Shows a dialog where the user types a new display name for the logged-in account and sends it to
 * the server with HttpClient.setAlias. show() builds and shows the dialog, fills in the current
 * name from the user info cached by MMKVUtils, and keeps the input field in etAccountAlias for the
 * alter button's handler to read. When the request succeeds, the new name is written back into the
 * cached user info, a toast is shown, the float ball web view is reloaded and the dialog closes.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.widget.EditText;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class SetAccountAliasDialog {

    private BaseDialog setAccountAliasDialog;
    private EditText etAccountAlias;

    public void show() {
        final Activity activity = AwSDK.mActivity;
        // Closes any dialog left from an earlier show() before the field is overwritten, so at
        // most one of these dialogs stays reachable through setAccountAliasDialog.
        dismiss();
        setAccountAliasDialog = new BaseDialog.Builder(activity, "aw_dialog_set_account_alias", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_alter"), v -> setAlias(activity))
                .build();
        setAccountAliasDialog.show();
        TextView tvAccount = setAccountAliasDialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // With no cached user info the label keeps the text from the layout.
        if (userInfo != null) {
            tvAccount.setText("当前账号名：" + userInfo.show_account);
        }
        etAccountAlias = setAccountAliasDialog.findViewById(ResourceUtil.getId(activity, "et_account_alias"));
    }

    private void setAlias(@NonNull Activity activity) {
        String accountAlias = etAccountAlias.getText().toString();
        // Text that Kits.checkAccountAlias rejects sends no request, and the dialog stays open.
        if (!Kits.checkAccountAlias(accountAlias)) {
            return;
        }
        HttpClient.setAlias(activity, accountAlias, new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult baseHttpResult) {
                super.onNext(baseHttpResult);
                // The cache is read again when the response arrives and only show_account is
                // changed before saving. If nothing is cached, nothing is saved, but the toast,
                // reload and dismiss still run.
                LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                if (userInfo != null) {
                    userInfo.show_account = accountAlias;
                    MMKVUtils.saveUserInfo(userInfo);
                }
                ToastUtil.toast("账号名称修改成功");
                FloatBallHelper.get().webViewReLoad();
                dismiss();
            }
        });
    }

    /**
     * Also called from show() before the first build, when the field is still null.
     */
    private void dismiss() {
        if (setAccountAliasDialog != null) {
            setAccountAliasDialog.dismiss();
        }
    }
}
