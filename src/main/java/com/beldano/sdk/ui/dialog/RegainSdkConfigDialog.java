/*
 * Shows a blocking dialog that retries fetching the SDK config. The back key is consumed and the
 * listener overrides only onNext, so the dialog stays up until a retry succeeds, and each tap on
 * retry sends another request through SDKConfigPresent.getSdkConfig.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.ResourceUtil;

public class RegainSdkConfigDialog
{
    private BaseDialog regainSdkConfigDialog;
    private final Activity activity = AwSDK.mActivity;
    
    public void show()
    {
        dismiss();
        regainSdkConfigDialog = new BaseDialog.Builder(activity, "aw_dialog_regain_sdk_config", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"), view ->
                {
                    // The dialog stays open while the request runs; success alone closes it.
                    regainRequest();
                })
                .build();
        regainSdkConfigDialog.show();
        regainSdkConfigDialog.setOnKeyListener(((dialogInterface, keyCode, keyEvent) ->
        {
            //屏蔽返回
            return keyCode == KeyEvent.KEYCODE_BACK;
        }));
    }
    
    private void regainRequest()
    {
        // 请求sdkconfig
        SDKConfigPresent.getSdkConfig(true, new BaseHttpListener<SdkConfigBean>()
        {
            @Override
            public void onNext(SdkConfigBean result)
            {
                // The qualified this reaches the outer dialog's dismiss from inside the anonymous
                // listener.
                RegainSdkConfigDialog.this.dismiss();
            }
        });
    }
    
    private void dismiss()
    {
        if (regainSdkConfigDialog != null)
        {
            regainSdkConfigDialog.dismiss();
        }
    }
}
