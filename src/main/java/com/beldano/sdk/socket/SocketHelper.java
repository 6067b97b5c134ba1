/*
 * Static front end that builds SDK socket messages and hands them to the SocketApi connection:
 * token check, activation, game and ad events, and user and game config data. There are two send
 * paths. sendMsg packs and sends bytes and handles no reply. upCallbackMessage goes through the
 * connection manager and routes the reply by message id. Game and ad reports are stored with
 * MMKVUtils before sending so checkLocalReport can resend them, and an ordinary reply clears the
 * stored copy.
 */
package com.beldano.sdk.socket;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ActiveReportData;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.bean.SocketReportData;
import com.beldano.sdk.socket.callback.SimpleCallBack;
import com.beldano.sdk.socket.interfaces.conn.IConnectionManager;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.SocketUtils;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SocketHelper {
    /**
     * Guards init so later calls return at once.
     */
    public volatile static boolean isInitialized = false;
    /**
     * Read by the delayed active report, which does nothing while this is false.
     */
    public volatile static boolean isConnected = false;

    /**
     * Creates the connection with its options, then starts the heartbeat, once per process.
     */
    public static void init(@NonNull Context context) {
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        SocketImpl.init(context);
        SocketImpl.startHeartbeat();
    }

    /**
     * A null message, or the lack of a connection manager, drops the send silently. The reply
     * handler uses the message's own id to choose what to do.
     */
    public static void upCallbackMessage(SocketMessageProtocol messageProtocol) {
        if (messageProtocol == null)
            return;
        int msgID = messageProtocol.getMsgId();
        LogTool.v("aw_socket", "上报msgId："+msgID);
        IConnectionManager iConnectionManager = SocketApi.getInstance().getConnectionManager();
        // When nothing is sent here, stored reports stay stored until checkLocalReport runs again.
        if (iConnectionManager == null)
            return;
        iConnectionManager.upCallbackMessage(messageProtocol).onCallBack(new SimpleCallBack(msgID){
            @Override
            public void onResponse(SocketReadData socketReadData) {
                // A response to the active report turns off the pending one.
                if (msgID == Constants.MsgId.ACTIVE_REPORT) {
                    MMKVUtils.setNoNeedSocketActiveReport();
                } else if (msgID == Constants.MsgId.GET_USER_GAME_DATA) {//拉取用户数据通知回调
                    AwSDKNotifier.notifyGameUserInfo(getResultData(socketReadData));
                } else if (msgID == Constants.MsgId.GET_GAME_CONFIG_DATA) {//拉取游戏配置通知回调
                    AwSDKNotifier.notifyGameConfigInfo(getResultData(socketReadData));
                } else {
                    // Other replies, including game and ad reports, remove the stored copy for
                    // this msgID.
                    MMKVUtils.clearSocketData(msgID);
                }
            }

            // Joins header and body back into one frame, parses it again and decodes the body as
            // UTF-8. A null reply or an empty body gives an empty string.
            private String getResultData(SocketReadData socketReadData) {
                String resultData = "";
                if (socketReadData == null)
                    return resultData;
                byte[] body = SocketUtils.parseMsgProtocol(SocketUtils.concatBytes(socketReadData.getHeaderData(), socketReadData.getBodyBytes())).getBody();
                if (body != null && body.length > 0)
                    resultData = new String(body, StandardCharsets.UTF_8);
                return resultData;
            }
        });
    }

    /**
     * Resends each stored message through upCallbackMessage. Nothing here removes entries; only
     * the reply handler clears them.
     */
    public static void checkLocalReport() {
        ArrayList<SocketMessageProtocol> socketDataList = MMKVUtils.getSocketDataList();
        if (Kits.Empty.check(socketDataList))
            return;
        for (int i = 0; i < socketDataList.size(); i++) {
            upCallbackMessage(socketDataList.get(i));
        }
    }

    /**
     * Checks the token, then, if role reporting is on, sends an entersvr event.
     */
    public static void loginSuccessReport() {
        verifyToken();
        if (SDKConfigPresent.IS_ROLE_REPORT) {
            GameReportData reportData = new GameReportData();
            reportData.reportType = "entersvr";
            // Dividing by 1000L turns milliseconds into Unix seconds, for example 5000 ms into 5.
            // time and regTime both get the current value.
            reportData.time = System.currentTimeMillis() / 1000L;
            reportData.regTime = System.currentTimeMillis() / 1000L;
            gameReport(reportData);
        }
    }

    /**
     * Skipped when no user is stored. The login message carries an empty report body and goes out
     * through sendMsg, so no reply is handled here.
     */
    public static void verifyToken() {
        if (MMKVUtils.getUserInfo() == null)
            return;
        SocketReportData reportData = new SocketReportData();
        String jsonString = FastJsonUtils.toJson(reportData);
        SocketMessageEnums.LoginMsg loginMsg = new SocketMessageEnums.LoginMsg(getHeader(), jsonString);
        sendMsg(loginMsg);
    }

    /**
     * The pending flag is checked now and again after the 2000 ms delay, because a reply may clear
     * it in between. The delayed part also needs isConnected.
     */
    public static void activeReport() {
        if (!MMKVUtils.isNeedSocketActiveReport())
            return;
        MainLooper.getInstance().postDelayed(()->{
            if (!isConnected)
                return;
            if (!MMKVUtils.isNeedSocketActiveReport())
                return;
            ActiveReportData activeReportData = new ActiveReportData();
            // An empty channel id is sent as "0".
            if (Kits.Empty.check(activeReportData.channel_id)) {
                activeReportData.channel_id = "0";
            }
            DeviceCodePresent.createRandomOAId();
            // The device id falls back to the OAID when IMEI is empty.
            activeReportData.device_id = Kits.Empty.check(Constants.IMEI) ? Constants.OAID : Constants.IMEI;
            String carrier = DeviceUtil.getProvidersName();
            if (!carrier.equals("unknow")) {
                activeReportData.carrier = carrier;
            }
            // Needs AwSDK.mActivity to be set. screen is sent as width*height in pixels, for
            // example 1080*2340.
            final WindowManager windowManager = (WindowManager) AwSDK.mActivity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            activeReportData.screen = metrics.widthPixels + "*" + metrics.heightPixels;
            String jsonString = FastJsonUtils.toJson(activeReportData);
            SocketMessageEnums.ActiveReportMsg activeReportMsg = new SocketMessageEnums.ActiveReportMsg(getHeader(), jsonString);
            upCallbackMessage(activeReportMsg);
        },2000);
    }

    /**
     * With no stored user it logs out instead of reporting.
     */
    public static void gameReport(@NonNull GameReportData gameReportData) {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            LoginPresent.handleLogout();
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("appid", Constants.APP_ID);
        param.put("channelid", ChannelManage.channelId);
        param.put("imei", Constants.IMEI);
        param.put("imei2", Constants.IMEI2);
        DeviceCodePresent.createRandomOAId();
        param.put("oaid", Constants.OAID);
        param.put("openid", userInfo.account);
        param.put("eventtype", gameReportData.reportType);
        param.put("nickname", gameReportData.nickName);
        param.put("serverid", gameReportData.serverId);
        param.put("roleid", gameReportData.roleId);
        param.put("posttime", gameReportData.time);
        param.put("regtime", gameReportData.regTime);
        param.put("level", gameReportData.level);
        param.put("ext", gameReportData.ext);
        String key = "YOUR_SIGN_KEY";
        // The signature is the MD5 of app id, channel id, level, account, time and key joined with
        // no separators. Changing the fields or their order changes the sign.
        String signStr = Constants.APP_ID + ChannelManage.channelId + gameReportData.level + userInfo.account + gameReportData.time + key;
        String sign = MD5Util.md5Encode(signStr);
        param.put("sign", sign);
        SocketReportData reportData = new SocketReportData(FastJsonUtils.toJson(param));

        // Random id in the range [0, Integer.MAX_VALUE) that tags this report.
        int msgIdUUID = new Random().nextInt(Integer.MAX_VALUE);
        String jsonString = FastJsonUtils.toJson(reportData);
        SocketMessageEnums.GameReportMsg gameReportMsg = new SocketMessageEnums.GameReportMsg(getHeader(), msgIdUUID, jsonString);

        // Saved before sending so an unanswered report can be resent by checkLocalReport.
        MMKVUtils.saveSocketData(gameReportMsg);
        upCallbackMessage(gameReportMsg);
    }

    /**
     * Attaches the stored token, logs out instead when it is empty, and otherwise is stored and
     * sent like gameReport.
     */
    public static void adReport(@NonNull AdReportData adReportData) {
        adReportData.setToken(MMKVUtils.getToken());
        if (Kits.Empty.check(adReportData.getToken())) {
            LoginPresent.handleLogout();
            return;
        }
        SocketReportData reportData = new SocketReportData(FastJsonUtils.toJson(adReportData));
        int msgIdUUID = new Random().nextInt(Integer.MAX_VALUE);
        String jsonString = FastJsonUtils.toJson(reportData);
        SocketMessageEnums.AdReportMsg adReportMsg = new SocketMessageEnums.AdReportMsg(getHeader(), msgIdUUID, jsonString);
        MMKVUtils.saveSocketData(adReportMsg);
        upCallbackMessage(adReportMsg);
    }

    /**
     * Sent through sendMsg with no reply handling, and only while a token is stored.
     */
    public static void saveUserGameData(String gameData) {
        if (Kits.Empty.check(MMKVUtils.getToken())) {
            LoginPresent.handleLogout();
            return;
        }
        SocketReportData reportData = new SocketReportData(gameData);
        String jsonString = FastJsonUtils.toJson(reportData);
        SocketMessageEnums.SaveUserInfoMsg saveUserInfoMsg = new SocketMessageEnums.SaveUserInfoMsg(getHeader(), jsonString);
        sendMsg(saveUserInfoMsg);
    }

    /**
     * Goes through upCallbackMessage so the reply reaches notifyGameUserInfo as UTF-8 text.
     */
    public static void getUserGameData() {
        if (Kits.Empty.check(MMKVUtils.getToken())) {
            LoginPresent.handleLogout();
            return;
        }
        SocketReportData reportData = new SocketReportData();
        String jsonString = FastJsonUtils.toJson(reportData);
        SocketMessageEnums.GetUserGameMsg getUserGameMsg = new SocketMessageEnums.GetUserGameMsg(getHeader(), jsonString);
        upCallbackMessage(getUserGameMsg);
    }

    /**
     * Unlike the user data calls, the config save and fetch do not check for a token.
     */
    public static void saveGameConfigData(String key, String value) {
        Map<String, Object> param = new HashMap<>();
        param.put("key", key);
        param.put("value", value);
        SocketReportData reportData = new SocketReportData(FastJsonUtils.toJson(param));
        String jsonString = FastJsonUtils.toJson(reportData);
        SocketMessageEnums.SaveGameConfigMsg saveGameConfigMsg = new SocketMessageEnums.SaveGameConfigMsg(getHeader(), jsonString);
        sendMsg(saveGameConfigMsg);
    }

    /**
     * The reply is passed to notifyGameConfigInfo as UTF-8 text.
     */
    public static void getGameConfigData(String key) {
        Map<String, Object> param = new HashMap<>();
        param.put("key", key);
        SocketReportData reportData = new SocketReportData(FastJsonUtils.toJson(param));
        String jsonString = FastJsonUtils.toJson(reportData);
        SocketMessageEnums.GetGameConfigMsg getGameConfigMsg = new SocketMessageEnums.GetGameConfigMsg(getHeader(), jsonString);
        upCallbackMessage(getGameConfigMsg);
    }

    /**
     * Synchronized on the class, so packing and sending by concurrent callers run one at a time.
     */
    public synchronized static void sendMsg(SocketMessageProtocol socketMessageProtocol) {
        SocketApi.getInstance().upBytes(socketMessageProtocol.pack());
    }

    public static void destroyConnection() {
        SocketApi.getInstance().destroyConnection();
    }

    /**
     * Every message gets the same header int, built from this fixed four-byte array on each call.
     */
    private static int getHeader() {
        return SocketUtils.byteArrayToInt(new byte[]{0, 0, 0, 18});
    }
}
