/*
 * Installs a downloaded APK through the system installer and checks whether an APK file can be
 * parsed. checkPermission is the entry point. On Android 8.0 and later it installs directly only
 * if the app may request package installs; otherwise it opens the unknown-sources settings screen
 * for this package with CODE_APPLY_INSTALL_UNKNOWN_APP. apkIsIntact deletes a file the package
 * manager cannot parse and wipes the whole download database, so the file is fetched again from
 * scratch.
 */
package com.beldano.sdk.util.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ToastUtil;

import java.io.File;

/**
 * 安装APK工具类
 */

public class InstallApkUtil {
    public static String APK_FILE_PATH;
    public static int CODE_APPLY_INSTALL_UNKNOWN_APP = 1086;

    public static void checkPermission(Context context, String path) {
        if(ContextUtil.isDestroy(context)) {
            return;
        }
        LogTool.e("安装APK：" + path);
        // Stored statically before branching, so the path is still held when the install waits on
        // the settings screen.
        APK_FILE_PATH = path;
        File apk = new File(path);
        // 记得添加android.permission.REQUEST_INSTALL_PACKAGES权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context.getPackageManager().canRequestPackageInstalls()) {
                installApk(context, apk);
            } else {
                ToastUtil.toast("需要打开安装未知来源应用权限");
                //请求安装未知应用来源的权限
                Uri uri = Uri.parse("package:" + DeviceUtil.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                if(ContextUtil.isDestroy(AwSDK.mActivity)) {
                    return;
                }
                // Started from AwSDK.mActivity rather than the passed context, since
                // startActivityForResult needs an Activity.
                AwSDK.mActivity.startActivityForResult(intent, CODE_APPLY_INSTALL_UNKNOWN_APP);
            }
        } else {
            installApk(context, apk);
        }
    }

    public static void installApk(Context context, File apk) {
        if(ContextUtil.isDestroy(context)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required when starting an activity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0, file URIs cannot be shared with other apps. A content URI from the
            // FileProvider registered under the package name plus ".fileprovider" is used instead,
            // with read permission granted to the installer.
            uri = FileProvider.getUriForFile(context, DeviceUtil.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 判断apk文件的完整性
     */
    public static boolean apkIsIntact(Context context, String path) {
        if(ContextUtil.isDestroy(context)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if(pm == null) {
            return false;
        }
        // getPackageArchiveInfo returns null when the file is missing or cannot be parsed as an
        // APK.
        if((pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES)) == null){
            File file = new File(path);
            if(file.exists()) {
                file.delete();
            }
            DownloadDbHelper dbHelper = new DownloadDbHelper(context);
            // clearAll drops every stored row, not only this path's, so all downloads restart from
            // byte 0.
            dbHelper.clearAll(dbHelper.getWritableDatabase());
            LogTool.e("APK已损坏，删除APK和数据库缓存");
            return false;
        }
        LogTool.e("APK未损坏");
        return true;
    }
}
