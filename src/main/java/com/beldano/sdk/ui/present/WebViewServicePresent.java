/*
 * Bridges the web view's file-upload requests to the camera, the gallery, the video recorder and a
 * content chooser, then hands the chosen file back to the page. init installs a chrome client that
 * parks the page's pending callback in one of two static slots, one taking a single Uri and one
 * taking a Uri array, and starts an activity for result on the SDK's current activity. The host
 * activity must forward its results to onActivityResult, which finds the file and answers the
 * parked callback. Cancelling, denied permissions and unmounted storage answer null through
 * onReceiveValue and clear the slot. All state is static, so one web view and one pending upload
 * are served at a time.
 */
package com.beldano.sdk.ui.present;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebSettings;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.PathUtils;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.List;

public class WebViewServicePresent {

    /**
     * Photos are written to this DCIM folder at the root of external storage; openCamera and
     * openFileInput create their target file here, and onActivityResult rebuilds the same path
     * from imageName.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + "/DCIM";
    /**
     * Request codes route results in onActivityResult; REQ_CHOOSE is shared by the album picker
     * and the chooser from openFileInput, so both are resolved by the same branch.
     */
    private static final int REQ_CAMERA = 1;
    private static final int REQ_CHOOSE = 2;
    private static final int VIDEO_REQUEST = 0x78;

    /**
     * Name of the last camera target file, kept from launch until onActivityResult; openCamera
     * adds .png while openFileInput uses the bare millisecond timestamp, so the handler finds
     * whichever was launched last.
     */
    private static String imageName;

    // android 5.0 以下
    private static ValueCallback<Uri> mUploadMessage;
    // android 5.0+
    private static ValueCallback<Uri[]> mUploadMessageArray;

    /**
     * Kept so shouldOverrideUrlLoading can load links into it; a later init points navigation at
     * the new view.
     */
    private static WebView mWebView;

    /**
     * Must run before the page can ask for a file; it replaces any chrome client and view client
     * already set on the web view.
     */
    public static void init(WebView webView) {
        mWebView = webView;

        mWebView.setWebChromeClient(new WebChromeClient() {

            // ------------------- 文件上传 -------------------
            public void openFileChooser(ValueCallback<Uri> filePathCallback) {
                // This form carries no type from the page, so it is handled as an image request.
                openFileChooser(filePathCallback, "image/*");
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback,
                                        String acceptType) {
                // Only images are served on this older path; any other accept type is answered
                // null at once so the page is not left waiting.
                if (acceptType.equals("image/*")) {
                    // A request still pending is answered null before its slot is reused, so the
                    // older request does not hang when a new one arrives.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    mUploadMessage = filePathCallback;
                    selectImage();
                } else {
                    filePathCallback.onReceiveValue(null);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> filePathCallback,
                                        String acceptType, String capture) {
                // The capture hint is ignored; only the accept type decides the route.
                openFileChooser(filePathCallback, acceptType);
            }

            @Override
            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView webView,
                                             final ValueCallback<Uri[]> filePathCallback,
                                             final WebChromeClient.FileChooserParams fileChooserParams) {
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                    if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes()[0].equals("image/*")) {
                        if (mUploadMessageArray != null) {
                            mUploadMessageArray.onReceiveValue(null);
                        }
                        mUploadMessageArray = filePathCallback;
                        selectImage();
                    } else if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes()[0].equals("video/*")) {
                        if (mUploadMessageArray != null) {
                            mUploadMessageArray.onReceiveValue(null);
                        }
                        mUploadMessageArray = filePathCallback;
                        // Recording needs camera and microphone; on denial the pending callback
                        // gets null.
                        XXPermissions.with(AwSDK.mActivity)
                                .permission(Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO)
                                .request(new OnPermission() {
                                    @Override
                                    public void hasPermission(List<String> granted, boolean isAll) {
                                        // isAll is not checked, so recordVideo runs after any
                                        // grant result reported here.
                                        recordVideo();
                                    }

                                    @Override
                                    public void noPermission(List<String> denied, boolean quick) {
                                        onReceiveValue();
                                    }
                                });
                    } else if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes()[0].equals("*/*")) {
                        if (mUploadMessageArray != null) {
                            mUploadMessageArray.onReceiveValue(null);
                        }
                        mUploadMessageArray = filePathCallback;
                        // Any other file type gets a chooser that also offers the camera.
                        openFileInput();
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                } else {
                    filePathCallback.onReceiveValue(null);
                }
                // Returning true tells the web view that this client keeps the callback and will
                // call it later.
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same web view instead of being handed to another
                // app.
                mWebView.loadUrl(url);
                return true;
            }
        });

        // Scrollbars are drawn over the content, so they take no layout width.
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The check is strictly greater than Lollipop (21), so this applies from API 22 up;
        // compatibility mode lets a secure page load some insecure content.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Prepares a camera target file, then wraps a get-content picker for any type in a system
     * chooser with the camera as an extra entry; either choice comes back under REQ_CHOOSE.
     */
    private static void openFileInput() {
        // The bare timestamp, with no extension, names the camera file; onActivityResult falls
        // back to it when the result carries no data.
        imageName = String.valueOf(System.currentTimeMillis());
        File file = new File(PATH, imageName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // From Android 7 a file URI may not leave the app: the camera gets the file provider's.
        Uri imageUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file)
                : FileProvider.getUriForFile(AwSDK.mApplication, DeviceUtil.getPackageName() + ".fileprovider", file);

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("*/*");
        Intent chooserIntent = Intent.createChooser(getContentIntent, "选择操作");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{openCameraIntent});
        // When ContextUtil.isDestroy reports the activity, nothing is started and the pending
        // callback is left in its slot.
        if (ContextUtil.isDestroy(AwSDK.mActivity)) {
            return;
        }
        AwSDK.mActivity.startActivityForResult(chooserIntent, REQ_CHOOSE);
    }

    /**
     * Records at quality 1 with a 10-second limit; the recorder's result URI is passed to the page
     * as is under VIDEO_REQUEST.
     */
    private static void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);

        if (ContextUtil.isDestroy(AwSDK.mActivity)) {
            return;
        }

        AwSDK.mActivity.startActivityForResult(intent, VIDEO_REQUEST);
    }

    /**
     * Offers take-photo or pick-from-album; cancelling the dialog answers null. Item 0 asks for
     * camera and microphone before openCamera, item 1 opens the album directly.
     */
    private static void selectImage() {
        final String[] items = {"拍摄", "从相册中选择"};
        if (ContextUtil.isDestroy(AwSDK.mActivity)) {
            return;
        }

        new AlertDialog.Builder(AwSDK.mActivity)
                .setOnCancelListener(dialog -> {
                    onReceiveValue();
                })
                .setItems(items, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            XXPermissions.with(AwSDK.mActivity)
                                    .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            openCamera();
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                            onReceiveValue();
                                        }
                                    });
                            break;
                        case 1:
                            openAlbum();
                            break;
                    }
                })
                .show();
    }

    /**
     * Picks one image from external media under REQ_CHOOSE; hasSDCard already answers null when
     * storage is not mounted.
     */
    private static void openAlbum() {
        if (hasSDCard()) {
            Intent intent = new Intent();
            /* 开启Pictures画面Type设定为image */
            intent.setType("image/*");
            /* 使用Intent.ACTION_PICK这个Action */
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            /* 取得相片后返回本画面 */
            if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                return;
            }
            AwSDK.mActivity.startActivityForResult(intent, REQ_CHOOSE);
        }
    }

    /**
     * Reserves a .png name in DCIM and has the camera write there, so onActivityResult can find
     * the photo from imageName alone, without result data.
     */
    private static void openCamera() {
        if (hasSDCard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageName = System.currentTimeMillis() + ".png";
            File file = new File(PATH);
            if (!file.exists()) {
                file.mkdirs();
            }

            File outFile = new File(PATH, imageName);
            // Below Android 7 the file URI goes straight to the camera; from 7 on the target is
            // registered in the media store and the camera gets the content URI it returns.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
                if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                    return;
                }
                AwSDK.mActivity.startActivityForResult(intent, REQ_CAMERA);
            } else {// android 7.0 特殊处理
                ContentValues contentValues = new ContentValues(1);
                // The DATA column holds the absolute target path, so the media store entry points
                // at the same file REQ_CAMERA later reads.
                contentValues.put(MediaStore.Images.Media.DATA, outFile.getAbsolutePath());
                // Inserting into external media needs storage write permission, asked just before
                // the insert; a denial answers null.
                XXPermissions.with(AwSDK.mActivity)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                                    return;
                                }

                                Uri uri = AwSDK.mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                AwSDK.mActivity.startActivityForResult(intent, REQ_CAMERA);
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                onReceiveValue();
                            }
                        });
            }
        }
    }

    /**
     * 判断是否挂载了SD卡
     */
    private static boolean hasSDCard() {
        // An unmounted card answers the page null here, so callers only have to return when this
        // is false.
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!mounted) {
            ToastUtil.toast("请插入手机存储卡再使用本功能");
            onReceiveValue();
        }
        return mounted;
    }

    /**
     * The host activity must call this for every result. Any non-OK result answers the pending
     * callback null whatever its code; an OK result with an unknown code falls through the switch
     * untouched.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            onReceiveValue();
            return;
        }
        switch (requestCode) {
            case REQ_CHOOSE:
                Uri uri = intent == null ? null : intent.getData();
                if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                    return;
                }
                // The picked content URI is converted to a filesystem path so handleFile can
                // upload it as a file URI. Without data the result is the chooser's camera's,
                // whose photo is the file openFileInput named.
                String path = uri == null ? PATH + "/" + imageName : PathUtils.getPath(AwSDK.mActivity, uri);
                handleFile(new File(path));
                break;
            case REQ_CAMERA:
                // Both camera routes named the file imageName inside PATH, so the photo is found
                // without result data.
                handleFile(new File(PATH, imageName));
                break;
            case VIDEO_REQUEST:
                // With no pending callback the clip is dropped.
                if (mUploadMessage == null && mUploadMessageArray == null) {
                    return;
                }
                Uri result;
                if (intent == null) {
                    result = null;
                } else {
                    result = intent.getData();
                }
                // If both slots are set only the array one is answered and cleared; a null data
                // URI is sent as a one-element array holding null.
                if (mUploadMessageArray != null) {
                    mUploadMessageArray.onReceiveValue(new Uri[]{result});
                    mUploadMessageArray = null;
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;
        }
    }

    /**
     * Sends a file URI only when the path is an existing regular file, otherwise null. The slot is
     * picked by SDK level, 21 and up using the array callback; if that slot is empty nothing is
     * sent.
     */
    private static void handleFile(File file) {
        if (file.isFile()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadMessageArray == null) {
                    return;
                }
                Uri[] results = new Uri[]{Uri.fromFile(file)};
                mUploadMessageArray.onReceiveValue(results);
                mUploadMessageArray = null;
            } else {
                if (mUploadMessage == null) {
                    return;
                }
                Uri result = Uri.fromFile(file);
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else {
            onReceiveValue();
        }
    }

    // 向网页返回null并清空回调
    private static void onReceiveValue() {
        // The slot is picked by SDK level as in handleFile, so from 21 up only the array callback
        // is answered and cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mUploadMessageArray != null) {
                mUploadMessageArray.onReceiveValue(null);
                mUploadMessageArray = null;
            }
        } else {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }
}
