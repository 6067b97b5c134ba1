/*
 * Base network callback that closes the shared progress dialog on both success and failure. On
 * failure it may show a toast, and on a login error it logs the user out through LoginPresent.
 */
package com.beldano.sdk.base;

import com.beldano.sdk.net.frame.ApiSubscriber;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;

public class BaseHttpListener<T extends BaseHttpResult> extends ApiSubscriber<T> {

    @Override
    protected void onFail(NetError error) {
        handleFail(error, true);
    }

    /**
     * showToast controls only the toast. A no-connection error shows a fixed network message, and
     * any other error shows its own message if non-empty. A LOGIN_ERROR logs out whatever
     * showToast is, and a null error only closes the dialog.
     */
    protected void handleFail(NetError error, boolean showToast) {
        ProgressDialogUtil.getInstance().close();
        if (error != null) {
            String errorMsg = error.getMessage();
            if (showToast) {
                if (error.getType() == NetError.NO_CONNECT_ERROR) {
                    ToastUtil.toast("网络异常，请切换网络重试");
                } else if (!Kits.Empty.check(errorMsg)) {
                    ToastUtil.toast(errorMsg);
                }
            }

            if (error.getType() == NetError.LOGIN_ERROR) {
                LoginPresent.handleLogout();
            }
        }
    }

    @Override
    public void onNext(T t) {
        ProgressDialogUtil.getInstance().close();
    }
}
