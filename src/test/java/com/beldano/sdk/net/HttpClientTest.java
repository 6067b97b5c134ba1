/*
 * Exercises HttpClient's pay-order calls and AwSDK's custom event upload and version check against
 * the BackendServer that TestSdk starts, with a newly registered account logged in before each
 * test. Setup clears VersionUpdateDialog.IS_EXE before registerAndLogin, so the version answer
 * that the last test looks for comes from that login. Each asynchronous answer is caught in a
 * one-element array by a BaseHttpListener and polled with TestSdk.waitFor until it is no longer
 * null. The helpers updateDialog and stored read Robolectric's record of shown dialogs and the
 * event list that MMKVUtils keeps.
 */
package com.beldano.sdk.net;

import static com.beldano.sdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import server.BackendServer;

/**
 * Pay orders, event upload and the version check, each as the SDK makes the call, against the
 * backend stand-in with a new account logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * Kept from TestSdk.start so that the event test can read the request bodies the backend
     * received, through server.events().
     */
    private BackendServer server;
    /**
     * Account name returned by registerAndLogin; the pay test sends it as the order's site_uid.
     */
    private String account;

    @Before
    public void setUp() throws Exception {
        server = TestSdk.start();
        VersionUpdateDialog.IS_EXE = false;  // the login checks the version, as on a new start
        account = TestSdk.registerAndLogin("secret1");
    }

    @Test
    public void payOrderCreatedThenQueriedUnpaid() {
        AwSDK.getInstance().applyAuthName(AwSDK.mActivity, "张三", "110101199003071234");  // the stand-in asks it of payers
        // Polls until the stored user info reads is_cert "1", so the order below is made only
        // after the certification answer has been saved.
        waitFor(() -> "1".equals(MMKVUtils.getUserInfo().is_cert));
        PayData order = new PayData();
        // nanoTime gives a different order number on each run, so one run's order is not confused
        // with an earlier one on the backend.
        order.orderNum = "cp" + System.nanoTime();
        order.amount = "6";
        order.amount_unit = "CNY";
        order.ext = "";
        order.goodsId = "gem60";
        order.goodsName = "60 gems";
        order.notify_url = "";
        order.site_uid = account;
        // A one-element array lets the anonymous listener pass the order number back to the test;
        // null means no answer yet.
        String[] orderNo = new String[1];
        HttpClient.getPayResult("PAY_ALIPAY", order, new BaseHttpListener<PayResultBean>() {
            @Override
            public void onNext(PayResultBean result) {
                orderNo[0] = result.data.ORDER_NO;
            }
        });
        waitFor(() -> orderNo[0] != null);
        // This holds only if getPayOrderNum on the same PayData yields the backend's ORDER_NO once
        // the call has been answered.
        assertEquals(orderNo[0], order.getPayOrderNum());

        // An Integer array rather than an int, so that null can mean the query has not been
        // answered yet.
        Integer[] status = new Integer[1];
        HttpClient.queryPayIndent(order, new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onNext(IndentStatusBean result) {
                status[0] = result.data.status;
            }
        });
        waitFor(() -> status[0] != null);
        // Status 0 is expected because the order was created but no payment was ever made.
        assertEquals(Integer.valueOf(0), status[0]);
    }

    @Test
    public void customReportStoredUploadedAndCleared() {
        String event = "level_up_" + System.nanoTime();
        // The event is stored locally during the call, before any upload, so the check right after
        // it needs no wait.
        AwSDK.getInstance().gameCustomReport(event, Collections.singletonMap("level", 7));
        assertTrue(stored(event));

        // First waits for a received body that contains the event name in quotes, then for the
        // local copy to go, which shows the list is cleared after the upload.
        waitFor(() -> server.events().stream().anyMatch(body -> body.contains("\"" + event + "\"")));
        waitFor(() -> !stored(event));
    }

    @Test
    public void versionCheckAnswersTheNewerVersionWithTheUpdateDialog() {
        waitFor(() -> updateDialog() != null);  // the login's check has been answered

        // The title must name v1.1, the newer version the backend answers the login's check with.
        TextView title = updateDialog().findViewById(ResourceUtil.getId(AwSDK.mActivity, "tv_title"));
        assertEquals("发现新版本：v1.1", title.getText().toString());
    }

    /**
     * Scans every dialog Robolectric recorded as shown and returns the first BaseDialog whose
     * className is VersionUpdateDialog's; it returns null until one is shown, and waitFor keeps
     * polling on that.
     */
    private static BaseDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof BaseDialog
                    && VersionUpdateDialog.class.getName().equals(((BaseDialog) dialog).className)) return (BaseDialog) dialog;
        }
        return null;
    }

    /**
     * True when any stored EventData holds an entry with this event name; a null list or a null
     * events field counts as not stored.
     */
    private static boolean stored(String event) {
        List<EventData> list = MMKVUtils.getLocalEventList(false);
        if (list == null) return false;
        for (EventData data : list) {
            if (data.events == null) continue;
            for (EventData.EventsBean e : data.events) if (event.equals(e.event)) return true;
        }
        return false;
    }
}
