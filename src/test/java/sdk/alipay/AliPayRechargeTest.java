/*
 * Checks that an unpaid Alipay answer reaches the pay listener's onFail. PayTask.payV2 answers
 * resultStatus 6001 with memo 用户中途取消. The recorded answer joins the game's order number, the SDK's
 * order number, the channel and that memo.
 */
package sdk.alipay;

import static org.junit.Assert.assertEquals;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.RecordingPayListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliPayRechargeTest {

    @Test
    public void unpaidAnswerReachesOnFailWithTheMemo() {
        RecordingPayListener listener = new RecordingPayListener();
        AwSDK.getInstance().setPayListener(listener);
        PayResultBean.DataBean order = new PayResultBean.DataBean();
        order.ORDER_NO = "AW100";
        // The signed order string handed to payV2.
        order.response = "app_id=1&biz_content=x&sign=y";
        PayData payData = new PayData();
        payData.orderNum = "cp-1";

        AliPayRecharge.recharge(order, payData); // as HttpClient.getPayResult does for PAY_ALIPAY
        TestSdk.waitFor(() -> listener.answer != null); // the answer comes back from the pay thread

        assertEquals("fail cp-1 AW100 PAY_ALIPAY 用户中途取消", listener.answer);
    }
}
