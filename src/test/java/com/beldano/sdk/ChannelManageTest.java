/*
 * Checks under Robolectric that a WeChat payment in a tencent channel build does two things: it
 * answers the game's pay listener, and it logs an onPurchase line under the GDTAction tag with the
 * amount in fen. setUp forces the tencent channel and runs its init, and tearDown restores
 * ChannelManage's static state.
 */
package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.RecordingPayListener;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.wxapi.AwSdkWXPayEntryActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChannelManageTest {
    private String channelType;
    private boolean isInit;

    /**
     * ChannelManage reads AW_SDK_CHANNEL_TYPE once, when MyApplication first loads it (the manifest
     * says none): the test sets the type it read, as a tencent build would have it, and puts it back.
     */
    @Before
    public void setUp() {
        // The fields are saved first because ChannelManage's fields are static and outlive this
        // test within the sandbox.
        channelType = ChannelManage.channelType;
        isInit = ChannelManage.isInit;
        ChannelManage.channelType = Constants.ChannelType.CHANNEL_TENCENT;
        ChannelManage.initTencent();
    }

    @After
    public void tearDown() {
        // Clears the pending order that the test saved, so later tests start with none.
        MMKVUtils.savePayIndent(null);
        ChannelManage.channelType = channelType;
        ChannelManage.isInit = isInit;
    }

    @Test
    public void tencentPurchaseReportCarriesThePaidAmountInFen() {
        RecordingPayListener listener = new RecordingPayListener();
        AwSDK.getInstance().setPayListener(listener);
        PayResultBean.DataBean order = new PayResultBean.DataBean();
        order.ORDER_NO = "AW200";
        PayData payData = new PayData();
        payData.orderNum = "cp-2";
        payData.amount = "12.99";
        payData.amount_unit = "CNY";
        payData.goodsId = "g1";
        payData.goodsNum = 1;
        MMKVUtils.savePayIndent(payData); // the pending order, as HttpClient.getPayResult keeps it

        AwSdkWXPayEntryActivityTest.paidByWeChat(order, payData);

        // The line joins the cp order, the platform order and the pay type: cp-2, AW200,
        // PAY_WEIXIN.
        assertEquals("success cp-2 AW200 PAY_WEIXIN", listener.answer);
        String purchase = null;
        // If several onPurchase lines were logged, the last one is the one checked.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GDTAction")) {
            if (item.msg.startsWith("onPurchase")) {
                purchase = item.msg;
            }
        }
        // 12.99 CNY is checked as value=1299, which is the amount times 100.
        assertTrue(purchase, purchase != null && purchase.contains(" channel=wechat currency=CNY value=1299 "));
    }
}
