/*
 * Launches a WeChat payment from a server-built order and passes the result to the SDK's pay
 * listener. init must run first to create the shared API handle. recharge keeps the order in
 * static fields and sends the request, and PayResult later reads those fields, so it depends on
 * recharge having run.
 */
package sdk.weichat.pay;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.PayListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatRecharge {
    /**
     * Null until init runs; recharge dereferences it.
     */
    public static IWXAPI iWxApi;
    private static PayData mPayData;//透传过来的我们平台自己的订单号
    private static PayResultBean.DataBean mDataBean;//平台请求之后的下单信息
    public static final String WX_PAY = "wechat";

    public static void init(Activity context) {
        iWxApi = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID, true);
    }

    public static void recharge(@NonNull PayResultBean.DataBean PayResultBean, @NonNull PayData payData) {
        // Kept because PayResult gets only the WeChat response, yet must report both order
        // numbers.
        mDataBean = PayResultBean;
        mPayData = payData;
        PayReq request = new PayReq();
        request.appId = mDataBean.appid;
        request.partnerId = mDataBean.partnerid;
        request.prepayId = mDataBean.prepayid;
        request.packageValue = mDataBean.package_str;
        request.nonceStr = mDataBean.noncestr;
        request.timeStamp = mDataBean.timestamp;
        request.sign = mDataBean.sign;
        // Registers the app id sent by the server order, not Constants.WX_APP_ID.
        iWxApi.registerApp(request.appId);
        iWxApi.sendReq(request);

    }

    /**
     * 返回结果处理
     */
    public static void PayResult(@NonNull BaseResp baseResp) {
        PayListener mPayListener = AwSDK.mPayListener;
        // errCode 0 is success; any other code goes to onFail with errStr.
        if (baseResp.errCode == 0) {
            mPayData.setPayType(WX_PAY);
            // Reported only on success, even when no listener is set.
            ChannelManage.payChannelReport(mPayData);
            if (mPayListener != null) {
                mPayListener.onSuccess(mPayData.orderNum, mDataBean.ORDER_NO, "PAY_WEIXIN");
            }
        } else {
            if (mPayListener != null) {
                mPayListener.onFail(mPayData.orderNum, mDataBean.ORDER_NO, "PAY_WEIXIN", baseResp.errStr);
            }
        }
    }
}
