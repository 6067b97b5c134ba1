/*
 * Maps a resource name and type to its integer id in the context's package. Each typed getter only
 * passes its type string to get; for example, getLayoutId(ctx, "dialog") looks up layout "dialog".
 */
package com.beldano.sdk.util;

import android.content.Context;

import com.beldano.sdk.AwSDK;

/**
 * Resource ids looked up by name in the host app's package. 0 when not found; a null context
 * falls back to AwSDK.mApplication, then AwSDK.mActivity.
 */
public class ResourceUtil {
    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getMipmapId(Context context, String name) {
        return get(context, name, "mipmap");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return get(context, name, "anim");
    }

    public static int getColorId(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getRawId(Context context, String name) {
        return get(context, name, "raw");
    }

    private static int get(Context context, String name, String type) {
        // The fallback is chosen on every call, so it follows whatever AwSDK holds at that moment.
        if (context == null) context = AwSDK.mApplication != null ? AwSDK.mApplication : AwSDK.mActivity;
        if (context == null || name == null) return 0;
        // The lookup is by name at run time, so a renamed resource shows up only as a 0 result,
        // not as a build error.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
