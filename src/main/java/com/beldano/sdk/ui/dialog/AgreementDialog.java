/*
 * Shows a service agreement or privacy policy page in a com.tencent.smtt.sdk WebView inside a
 * dialog, which the agree button closes. An empty URL, or FloatBallHelper.notInitWebView being
 * set, ends in a toast and no dialog.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.WebViewConfigUtil;
import com.tencent.smtt.sdk.WebView;

/**
 * <pre>
 *     desc   : 协议显示弹窗
 * </pre>
 */
public class AgreementDialog {

    private BaseDialog agreementDialog;

    public void show(@NonNull Activity activity, String url) {
        if (FloatBallHelper.notInitWebView) {
            // Blanking the URL sends this case into the same empty-URL toast below.
            url = "";
        }
        // Runs before the empty check, so a dialog left open by this instance closes even when
        // nothing new is shown.
        dismiss();
        if (Kits.Empty.check(url)) {
            ToastUtil.toast("链接地址为空");
            return;
        }
        // The dialog is wider in landscape: 400dp versus 320dp.
        int width = Constants.IS_LANDSCAPE ? 400 : 320;
        agreementDialog = new BaseDialog.Builder(activity, "aw_dialog_agreement", getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), v -> { // 同意
                    dismiss();
                })
                .build();
        agreementDialog.show();

        ImageView ivLogo = agreementDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getMipmapId(activity, Constants.LOGO_RES)));
        TextView tvName = agreementDialog.findViewById(ResourceUtil.getId(activity, "tv_name"));
        // The title is the service agreement only for an exact match with AGREEMENT_URL; any other
        // URL is labelled privacy policy.
        tvName.setText(url.equals(Constants.AGREEMENT_URL) ? "服务协议" : "隐私策略");

        WebView webView = agreementDialog.findViewById(ResourceUtil.getId(activity, "webView"));
        // Configured before loadUrl so the settings apply to this page.
        WebViewConfigUtil.setWebViewConfig(webView);
        webView.loadUrl(url);
        LogTool.e("url:" + url);
    }

    private void dismiss() {
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
    }
}
