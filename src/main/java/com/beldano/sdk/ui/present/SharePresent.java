/*
 * Routes share requests either to WeChat through WeChatExtension or to the QQ and Weibo apps.
 * Every WeChat path first checks Constants.WX_APP_ID. When it is empty, the request and its
 * arguments are handed to HttpClient.getWXAppId with a tag such as "share_text", and the share
 * stops there. Picture sharing by URL downloads the image on an io thread, then calls the Bitmap
 * overload on the main thread.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.beldano.sdk.Constants;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import sdk.weichat.extension.WeChatExtension;

public class SharePresent {

    public static void shareText(@NonNull Activity activity, String shareType, String text) {
        // The work is posted to the main looper, so this method returns before any share happens.
        // Text is copied to the clipboard first; QQ and Weibo then only open the app, and an
        // unknown shareType does nothing beyond the copy.
        MainLooper.getInstance().post(() -> {
            if (Kits.Empty.check(shareType)) return;

            if (!Kits.Empty.check(text)) Kits.App.copyClipboard(activity, text);
            switch (shareType) {
                case "weixin":
                    if (Kits.Empty.check(Constants.WX_APP_ID)) {
                        HttpClient.getWXAppId(activity, "share_text");
                        return;
                    }
                    WeChatExtension.shareText();
                    break;
                case "qq":
                    Kits.App.startApplication(activity, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity", "QQ");
                    break;
                case "weibo":
                    Kits.App.startApplication(activity, "com.sina.weibo", "com.sina.weibo.SplashActivity", "新浪微博");
                    break;
            }
        });
    }

    public static void weChatShareUrl(@NonNull Activity activity, String shareUrl, String title, String desc, int scene) {
        // An empty URL is only logged; no app-ID request is made.
        if (Kits.Empty.check(shareUrl)) {
            LogTool.e("url不能为空！");
            return;
        }

        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            HttpClient.getWXAppId(activity, "share_url", shareUrl, title, desc, scene);
            return;
        }

        WeChatExtension.shareUrl(shareUrl, title, desc, scene);
    }

    /**
     * Downloads the image on an io thread, then continues on the main thread with the Bitmap
     * overload, which drops a null bitmap (a failed download reaches it as an error).
     */
    public static void weChatSharePicture(@NonNull Activity activity, String shareUrl, int scene) {
        Observable.create(emitter -> emitter.onNext(Kits.urlToBitmap(shareUrl)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> weChatSharePicture(activity, (Bitmap) bitmap, scene),
                        e -> weChatSharePicture(activity, (Bitmap) null, scene));
    }

    public static void weChatSharePicture(@NonNull Activity activity, Bitmap bitmap, int scene) {
        // A null bitmap is logged and dropped before the app-ID check is reached.
        if (bitmap == null) {
            LogTool.e("微信分享图片bitmap不能为空！");
            return;
        }

        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            HttpClient.getWXAppId(activity, "share_picture", bitmap, scene);
            return;
        }

        WeChatExtension.sharePicture(bitmap, scene);
    }

}
