/*
 * Drives WeChat login, account binding and sharing through one static IWXAPI. registerWeChatAppId
 * must run first, because every send method calls api.sendReq. Login and bind send the same auth
 * request; isBindWeChat records which one started it, and onResp reads it to route the returned
 * code to binding or to login. When no app id is configured, startLogin requests one over HTTP
 * instead. The share methods build text, image or webpage messages and choose chat or timeline
 * from the session argument.
 */
package sdk.weichat.extension;

import android.app.Activity;
import android.graphics.Bitmap;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信Sdk 类
 */
public class WeChatExtension {
    public static IWXAPI api;
    /**
     * This is written before an auth request and read in the response callback, which may run on
     * another thread; volatile makes the write visible.
     */
    public static volatile boolean isBindWeChat = false;

    /**
     * 注册微信
     */
    public static void registerWeChatAppId(Activity activity) {
        // 通过WXAPIFactory工厂，获取IWXApI的示例
        api = WXAPIFactory.createWXAPI(activity, Constants.WX_APP_ID, true);
        // 将该app注册到微信
        api.registerApp(Constants.WX_APP_ID);
    }

    /**
     * 微信授权
     */
    public static void startWeChatAuthorize() {
        // If WeChat is not installed, nothing happens: the flag is not set and no request is sent.
        if (Kits.Package.isWXInstalled()) {
            isBindWeChat = true;
            startWeChat();
        }
    }

    public static void startLogin() {
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            // No auth request is sent in this call; the "login" tag is passed along with the app
            // id fetch.
            HttpClient.getWXAppId(AwSDK.mActivity, "login");
        } else {
            if (Kits.Package.isWXInstalled()) {
                // Clearing the flag makes onResp treat the returned code as a login.
                isBindWeChat = false;
                startWeChat();
            }
        }
    }

    /**
     * 分享文字
     */
    public static void shareText() {
        // The text comes from the clipboard, not from a parameter, and it is always sent to a chat
        // session.
        String txt = Kits.App.getClipboardContent(AwSDK.mActivity);
        WXTextObject textObj = new WXTextObject();
        textObj.text = txt;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = txt;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 分享图片
     *
     * @param bitmap  图片
     * @param session 分享目标 0 微信聊天界面，其他 微信朋友圈
     */
    public static void sharePicture(Bitmap bitmap, int session) {
        // 初始化一个WXImageObject对象，填充Bitmap
        if (bitmap == null) {
            LogTool.e("微信分享图片bitmap不能为空！");
            return;
        }
        WXImageObject imgObj = new WXImageObject(bitmap);
        // 用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        bitmap.recycle();
        msg.thumbData = Kits.bmpToByteArray(thumbBmp);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        // 0 sends to a chat; any other value, such as 1 or -1, posts to the timeline.
        req.scene = session == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * 分享链接
     *
     * @param url     链接地址
     * @param title   标题
     * @param text    描述，为空时使用链接地址
     * @param session 分享目标 0 微信聊天界面，其他 微信朋友圈
     */
    public static void shareUrl(String url, String title, String text, int session) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = Kits.Empty.check(text) ? url : text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = session == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    public static void startWeChat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo"; // 固定写法
        // WeChat returns state unchanged in the auth response.
        req.state = "wechat_sdk";
        api.sendReq(req);
    }

    /**
     * @param resp 微信回调结果
     */
    public static void onResp(BaseResp resp) {
        if (resp == null) {
            ToastUtil.toast("微信授权回调数据为空");
            return;
        }
        // For ERR_OK, only auth responses act; a successful share response does nothing here.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //拒绝授权
                ToastUtil.toast("拒绝授权");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //取消授权
                ToastUtil.toast("取消授权");
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    String  code = ((SendAuth.Resp) resp).code;
                    if (isBindWeChat) { //绑定微信
                        HttpClient.bindWX(code);
                    } else {
                        ClickUtils.lastClickTime = 0;
                        // Login passes only the WeChat code, with the other credential arguments
                        // null and the type "LOGIN_WEIXIN".
                        LoginRegisterPresent.login(null, null, null, code, "LOGIN_WEIXIN");
                    }
                }
                break;
            default:
                // Any other error code shows WeChat's own error string.
                ToastUtil.toast(resp.errStr);
                break;
        }
    }

}
