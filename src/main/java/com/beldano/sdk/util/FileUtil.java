package com.beldano.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public class FileUtil {

    /**
     * Saves the bitmap to the gallery under a timestamp name. The media store makes it visible
     * there at once. The caller has checked the storage permission.
     */
    public static void saveBitmap2file(Bitmap bitmap, Context context) {
        String name = "aw_" + System.currentTimeMillis();
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, null);
        if (uri == null) {
            LogTool.e("保存到相册失败");
            return;
        }
        ToastUtil.toast("已保存到相册");
    }
}
