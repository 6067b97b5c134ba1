/*
 * Checks whether a payment went through by querying the order's status on the server, both from a
 * dialog shown to the player and for an order stored locally. show presents a dialog whose two
 * buttons both call queryPayIndent: confirm shows a progress dialog and reports failures, while
 * cancel queries silently and only reports success. The static queryLocalPayIndent reads the
 * PayData saved by MMKVUtils, forwards a paid order to ChannelManage.payChannelReport, and
 * otherwise counts failed attempts on the stored order, deleting it once the count has reached 3.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class QueryPayIndentDialog
{
    private BaseDialog queryPayIndentDialog;
    /**
     * The activity is captured from AwSDK.mActivity when the instance is created, not when show is
     * called.
     */
    private final Activity activity = AwSDK.mActivity;
    
    public void show(@NonNull PayData payData)
    {
        dismiss();
        queryPayIndentDialog = new BaseDialog.Builder(activity, "aw_dialog_query_pay_indent", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), view ->
                {
                    queryPayIndent(payData, false);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), view ->
                {
                    queryPayIndent(payData, true);
                })
                .build();
        queryPayIndentDialog.show();
        // Consuming the back key means the dialog can only be closed through its two buttons, and
        // both of them start a query.
        queryPayIndentDialog.setOnKeyListener(((dialogInterface, keyCode, keyEvent) ->
        {
            //屏蔽返回
            return keyCode == KeyEvent.KEYCODE_BACK;
        }));
    
        ImageView iv_logo = queryPayIndentDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        iv_logo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getMipmapId(activity, Constants.LOGO_RES)));
    }
    
    public void queryPayIndent(@NonNull PayData payData, boolean isShowError)
    {
        // The dialog closes before the request, so the result arrives as a toast rather than
        // inside the dialog.
        dismiss();
        if (isShowError)
        {
            ProgressDialogUtil.getInstance().show(activity);
        }
        HttpClient.queryPayIndent(payData, new BaseHttpListener<IndentStatusBean>()
        {
            @Override
            public void onNext(IndentStatusBean result)
            {
                super.onNext(result);
                // Missing data and status 0 are both treated as not paid; any other status counts
                // as success.
                if (result.data == null || result.data.status == 0)
                {
                    if (isShowError)
                    {
                        ToastUtil.toast("支付失败");
                    }
                    return;
                }
                ToastUtil.toast("支付成功");
            }
    
            @Override
            protected void onFail(NetError e)
            {
                // On the cancel path a network failure is swallowed completely: neither the base
                // handling nor the toast runs.
                if (isShowError)
                {
                    super.onFail(e);
                    ToastUtil.toast(e.getMessage());
                }
            }
        });
    }
    
    private void dismiss()
    {
        if (queryPayIndentDialog != null)
        {
            queryPayIndentDialog.dismiss();
        }
    }
    
    /**
     * Safe to call when nothing is stored, because a null PayData returns at once and no request
     * is made.
     */
    public static void queryLocalPayIndent()
    {
        PayData payData = MMKVUtils.getPayIndent();
        if (payData == null)
        {
            return;
        }
        HttpClient.queryPayIndent(payData, new BaseHttpListener<IndentStatusBean>()
        {
            @Override
            public void onNext(IndentStatusBean result)
            {
                IndentStatusBean.DataBean dataBean = result.data;
                if (dataBean == null || dataBean.status == 0)
                {
                    // Missing data or status 0 is handled the same way as a network failure and
                    // counts one failed attempt.
                    handleQueryFail(payData);
                    return;
                }
                ChannelManage.payChannelReport(payData);
            }
    
            @Override
            protected void onFail(NetError e)
            {
                handleQueryFail(payData);
            }
    
            // Its parameter shadows the captured payData, but every caller in this file passes
            // that same object.
            public void handleQueryFail(PayData payData)
            {
                if (payData == null)
                {
                    return;
                }
                // Example: a stored count of 0 is saved as 1 after one failure. Failures at counts
                // 0, 1 and 2 raise it to 3, and the next failure clears the order.
                int queryNum = payData.getQueryNum();
                if (queryNum >= 3)
                {
                    // Saving null removes the stored order, so later calls return at the null
                    // check.
                    MMKVUtils.savePayIndent(null);
                    return;
                }
                queryNum++;
                payData.setQueryNum(queryNum);
                // The incremented count is written back so it survives until the next call.
                MMKVUtils.savePayIndent(payData);
            }
        });
    }
}
