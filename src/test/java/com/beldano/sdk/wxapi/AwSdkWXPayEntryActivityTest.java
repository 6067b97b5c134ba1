package com.beldano.sdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.RecordingPayListener;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import demo.MainActivity;
import sdk.weichat.pay.WeChatRecharge;

@RunWith(RobolectricTestRunner.class)
public class AwSdkWXPayEntryActivityTest {

    /**
     * The intent WeChat opens the pay entry with: built by the WeChat SDK's own sender, plus the
     * token WeChat adds, so that WXAPI.handleIntent accepts it. Also for the other tests that play
     * WeChat's answer.
     */
    public static Intent fromWeChat(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return intent;
    }

    /**
     * WeChat pays this order: recharged as HttpClient.getPayResult does for PAY_WEIXIN, then WeChat's
     * paid answer opens the pay entry, which is answered.
     */
    public static AwSdkWXPayEntryActivity paidByWeChat(PayResultBean.DataBean order, PayData payData) {
        WeChatRecharge.init(Robolectric.buildActivity(MainActivity.class).get()); // as AwSDK.init does
        order.appid = "wx_app";
        order.prepayid = "wx" + order.ORDER_NO;
        WeChatRecharge.recharge(order, payData);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = order.prepayid;
        return Robolectric.buildActivity(AwSdkWXPayEntryActivity.class, fromWeChat(resp)).create().get();
    }

    @Test
    public void paidResponseReachesOnSuccessAndTheEntryCloses() {
        RecordingPayListener listener = new RecordingPayListener();
        AwSDK.getInstance().setPayListener(listener);
        PayResultBean.DataBean order = new PayResultBean.DataBean();
        order.ORDER_NO = "AW300";
        PayData payData = new PayData();
        payData.orderNum = "cp-3";

        AwSdkWXPayEntryActivity entry = paidByWeChat(order, payData);

        assertEquals("success cp-3 AW300 PAY_WEIXIN", listener.answer);
        assertTrue(entry.isFinishing());
    }
}
