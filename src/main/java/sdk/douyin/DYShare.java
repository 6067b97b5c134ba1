/*
 * Wraps the Douyin open SDK for sharing videos or images. The client key is read from app metadata
 * once at class load, and "0" is treated as having no key. init does nothing without a key;
 * otherwise it configures the factory, creates the API object and sets isInit. share calls
 * douYinOpenApi directly, so init must have succeeded first.
 */
package sdk.douyin;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.beldano.sdk.util.Kits;

import java.util.ArrayList;

public class DYShare {
    public static DouYinOpenApi douYinOpenApi;
    public static volatile boolean isInit = false;

    //应用在本平台上的唯一标识，为空时不初始化
    private static String clientKey = Kits.Package.getAppMetaData("AW_DY_CLIENT_KEY");

    static {
        // A metadata value of "0" counts as an absent key.
        if (clientKey.equals("0")) {
            clientKey = "";
        }
    }

    public static void init(@NonNull Activity activity) {
        // With no key, isInit stays false and douYinOpenApi stays unset.
        if (Kits.Empty.check(clientKey)) {
            return;
        }
        DouYinOpenApiFactory.init(new DouYinOpenConfig(clientKey));
        douYinOpenApi = DouYinOpenApiFactory.create(activity);

        // volatile lets other threads see the completed init without locking.
        isInit = true;
    }

    public static void share(@NonNull ArrayList<String> videoPaths, int videoOrImage) {

        //发起请求
        MediaContent content = new MediaContent();
        Share.Request request = new Share.Request();
        // 0 shares video and 1 shares images; any other value leaves mMediaObject unset, yet the
        // request is still sent.
        switch (videoOrImage) {
            case 0:
                VideoObject video = new VideoObject();
                // The caller's list is assigned as is, so later changes to it are visible to the
                // request.
                video.mVideoPaths = videoPaths;//String 类型,mVideoPaths允许传入多个结果
                content.mMediaObject = video;
                break;
            case 1:
                ImageObject image = new ImageObject();
                image.mImagePaths = videoPaths; //String 类型,mImagePaths允许传入多个结果
                content.mMediaObject = image;
                break;
        }
        request.mMediaContent = content;
        douYinOpenApi.share(request);
    }
}
