/*
 * Launches an Alipay payment on a background executor and reports the outcome to the SDK's pay
 * listener through a Handler. recharge stores the order result and pay data in static fields, runs
 * payV2 with the server's order string, and posts the result map as an SDK_PAY_FLAG message. The
 * handler reads those same static fields when reporting, so it reports whichever order was stored
 * last.
 */
package sdk.alipay;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.LogTool;

import java.util.Map;

public class AliPayRecharge {

    //必要参数

    public static final String ALI_PAY = "alipay";

    private static PayResultBean.DataBean mDataBean;
    private static PayData mPayData;
    /**
     * With no Looper argument, the Handler binds to the looper of the thread that initialises this
     * class, so that thread must have one (for example, the main thread).
     */
    private static final Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();

                    PayListener mPayListener = AwSDK.mPayListener;

                    // resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // The pay type is set before the channel report, so the report carries
                        // "alipay".
                        mPayData.setPayType(ALI_PAY);
                        ChannelManage.payChannelReport(mPayData);
                        if (mPayListener != null) {
                            mPayListener.onSuccess(mPayData.orderNum, mDataBean.ORDER_NO, "PAY_ALIPAY");
                        }
                    } else {
                        if (mPayListener != null) {
                            mPayListener.onFail(mPayData.orderNum, mDataBean.ORDER_NO, "PAY_ALIPAY", payResult.getMemo());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning true marks every message as handled, including ones with unknown what
            // values.
            return true;
        }
    });

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * 拉起支付宝支付，结果通过 mHandler 回调
     *
     * @param dataBean 下单结果
     * @param payData  支付数据
     */
    public static void recharge(@NonNull PayResultBean.DataBean dataBean, @NonNull PayData payData) {
        mDataBean = dataBean;
        mPayData = payData;
        // payV2 blocks until the payment UI finishes, so it runs off the calling thread; true asks
        // the SDK to show its loading indicator.
        AppExecutors.getInstance().networkIO().execute(() -> {
            PayTask alipay = new PayTask(AwSDK.mActivity);
            LogTool.d("拉支付宝response：" + dataBean.response);
            Map<String, String> result = alipay.payV2(dataBean.response, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // This hands the result back to the handler's thread for listener callbacks.
            mHandler.sendMessage(msg);
        });
    }
}
