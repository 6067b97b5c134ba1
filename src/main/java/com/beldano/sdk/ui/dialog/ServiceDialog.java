/*
 * Shows the customer-service contacts held in Constants.KEFU_BEAN and records an event on each
 * open. Tapping the QQ entry opens the contact_kefu URL in a browser, and tapping the phone entry
 * opens the dialer. Rows whose values are empty are hidden.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class ServiceDialog
{
    private BaseDialog serviceDialog;
    
    public void show(@NonNull Activity activity)
    {
        // The event is recorded before the null check, so it is logged even when no contact info
        // exists.
        MMKVUtils.saveEventData("app_contact_service");
    
        dismiss();
        SdkConfigBean.DataBean.KefuBean kefuBean = Constants.KEFU_BEAN;
        // Without service data a toast is shown and no dialog is built.
        if (kefuBean == null)
        {
            ToastUtil.toast("暂无客服信息");
            return;
        }
        
        serviceDialog = new BaseDialog.Builder(activity, "aw_dialog_service", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v ->
                {
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_qq_number"), v ->
                {
                    // Read from Constants at click time rather than from the kefuBean captured at
                    // show, and an empty URL makes the tap do nothing.
                    String url = Constants.KEFU_BEAN.contact_kefu;
                    if (Kits.Empty.check(url))
                    {
                        return;
                    }
                    Kits.App.openBrowser(activity, url);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_phone_number"), v ->
                {
                    String kefuPhone = Constants.KEFU_BEAN.phone;
                    if (Kits.Empty.check(kefuPhone))
                    {
                        return;
                    }
                    // ACTION_DIAL only fills in the number in the dialer; it does not place the
                    // call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + kefuPhone));
                    activity.startActivity(intent);
                })
                .build();
        serviceDialog.show();
        RelativeLayout rl_qq = serviceDialog.findViewById(ResourceUtil.getId(activity, "qq"));
        RelativeLayout rl_wx = serviceDialog.findViewById(ResourceUtil.getId(activity, "wx"));
        RelativeLayout rl_phone = serviceDialog.findViewById(ResourceUtil.getId(activity, "phone"));
        TextView tv_qq = serviceDialog.findViewById(ResourceUtil.getId(activity, "tv_qq_number"));
        TextView tv_wx = serviceDialog.findViewById(ResourceUtil.getId(activity, "tv_wx_number"));
        TextView tv_phone = serviceDialog.findViewById(ResourceUtil.getId(activity, "tv_phone_number"));
        // The texts are filled in before the empty rows are hidden.
        tv_qq.setText(kefuBean.qq);
        tv_wx.setText(kefuBean.weixin);
        tv_phone.setText(kefuBean.phone);
        // Each row is hidden on its own, so a contact with only a phone number shows just the
        // phone row.
        if (Kits.Empty.check(kefuBean.qq))
        {
            rl_qq.setVisibility(View.GONE);
        }
        if (Kits.Empty.check(kefuBean.weixin))
        {
            rl_wx.setVisibility(View.GONE);
        }
        if (Kits.Empty.check(kefuBean.phone))
        {
            rl_phone.setVisibility(View.GONE);
        }
    }
    
    private void dismiss()
    {
        if (serviceDialog != null)
        {
            serviceDialog.dismiss();
        }
    }
}
