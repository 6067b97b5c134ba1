/*
 * Shows the update prompt after SDK startup and, when browser mode is off, downloads the new APK
 * itself with a live progress panel. Each show call builds a fresh instance whose exeShow
 * throttles by the reminder interval, builds the dialog and picks the button label from the
 * download database and the local file. Pressing update either opens the browser, installs a
 * verified package, or asks for storage permission and calls startDownload. startDownload pairs a
 * DownloadManager with a one-second sampler that updates progress and speed and restarts a stalled
 * download. Dismissing opens the next pending startup dialog and stops both the download and the
 * sampler.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.download.DownloadDbHelper;
import com.beldano.sdk.util.download.DownloadManager;
import com.beldano.sdk.util.download.InstallApkUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;

import java.io.File;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * SDK启动后执行更新版本操作类
 */
public class VersionUpdateDialog {


    /**
     * Seconds in one day; exeShow multiplies it by notice_mode and compares the result with
     * timestamps kept in seconds, not milliseconds.
     */
    private static final long A_DAY_TIME = 60 * 60 * 24;
    /**
     * setUpdateText treats every label except GO_DOWNLOAD as meaning local data already exists, so
     * labels are compared by this exact text.
     */
    private static final String GO_DOWNLOAD = "立即更新";
    private static final String GO_INSTALL = "去安装";
    private static final String CONTINUE_DOWNLOAD = "继续更新";

    /**
     * 是否是跳转浏览器更新
     */
    public static boolean IS_JUMP_BROWSER = true;
    /**
     * 版本更新dialog是否显示 防止重复多次show
     */
    public static volatile boolean IS_SHOW;
    /**
     * sdk启动操作是否已经执行
     */
    public static volatile boolean IS_EXE;

    /**
     * Captured once from AwSDK.mActivity at construction; every dialog, permission request and
     * database helper here uses it.
     */
    private final Activity activity;

    private BaseDialog dialog;
    /**
     * Target APK file; it is only assigned when IS_JUMP_BROWSER is false, otherwise it stays null.
     */
    private File file;

    /**
     * 下载管理类
     */
    private DownloadManager manager;
    /**
     * 下载网络地址
     */
    private String updateUrl;
    /**
     * 本地apk下载地址
     */
    private String installPath;
    /**
     * Progress in MB at the previous one-second sample; the difference to the current sample is
     * shown as speed, and exeDownLoad resets it to 0.
     */
    private volatile double oldProgressMB;
    private LinearLayout layoutButton;
    private RelativeLayout layoutPercent;
    private TextView tvSpeed;
    /**
     * 最新下载进度
     */
    private ProgressBean mProgressBean;
    /**
     * 版本更新弹窗实时显示下载进度
     */
    private ScheduledFuture<?> speedScheduledFuture;
    private TextView tvPercent;
    private ProgressBar pbDownload;
    /**
     * 是否是断点下载（断点下载时，一开始设置为0会偏小导致一开始的速度显示错误，用此标识规避）
     */
    private boolean isFirstLocal;
    /**
     * 当前下载速度计算时，每秒下载为0计数
     */
    private volatile int count;
    private TextView tvUpdate;


    /**
     * 启动检查更新
     */
    public static void startCheckVersion() {
        LogTool.e("startCheckVersion");
        // Only the first call requests the version; later calls go straight to the startup notice.
        if (!IS_EXE) {
            IS_EXE = true;
            HttpClient.checkVersion();
        } else {
            NoticeDialog.sdkStartNotice();
        }
    }

    /**
     * 显示
     *
     * @param dataBean 版本信息
     */
    public static void show(@NonNull CheckVersionBean.DataBean dataBean) {

        // Each call uses a new instance, so dialog, download and sampler state never carry over
        // between prompts.
        new VersionUpdateDialog().exeShow(dataBean);
    }

    public VersionUpdateDialog() {

        activity = AwSDK.mActivity;
    }

    private void exeShow(@NonNull CheckVersionBean.DataBean dataBean) {

        // On a new instance dialog is still null, so this only clears IS_SHOW.
        dismiss();

        updateUrl = dataBean.update_url;
        // Without an update URL there is nothing to download or open, so no dialog is shown.
        if (Kits.Empty.check(updateUrl)) {

            LogTool.e("updateUrl is null !!!");
            return;
        }

        long lastShowVersionDialogTime = MMKVUtils.getLastShowVersionDialogTime();
        long nowTime = System.currentTimeMillis() / 1000;
        // With notice_mode 3 and a last show at time T in seconds, the prompt stays hidden until T
        // + 3 × 86400 = T + 259200; notice_mode 0 or no stored time never blocks it.
        if (dataBean.notice_mode > 0 && lastShowVersionDialogTime > 0
                && dataBean.notice_mode * A_DAY_TIME + lastShowVersionDialogTime > nowTime) {

            LogTool.e("更新提醒策略，不在提醒时间内");
            return;
        }

        //显示
        IS_SHOW = true;
        MMKVUtils.saveEventData("app_update_show");
        // Storing the show time here is what starts the next reminder window.
        MMKVUtils.resetShowVersionDialogTime(nowTime);
        BaseDialog.Builder builder = new BaseDialog.Builder(activity, "aw_dialog_version_update", getClass().getName());
        int w = Constants.IS_LANDSCAPE ? 400 : 340;
        dialog = builder.widthDp(w)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_update"), view -> {

                    if (ClickUtils.isFastClick()) {

                        //避免多次点击
                        return;
                    }

                    //埋点
                    MMKVUtils.saveEventData("app_update_start");

                    //开始下载，先判断是否有安装包和是否完整
                    refreshInstallPath();
                    // In browser mode the browser handles the download unless a complete, verified
                    // package is recorded; that package still goes through checkPermissions and
                    // startDownload, which installs it.
                    if (Kits.Empty.check(installPath) && IS_JUMP_BROWSER) {

                        //本地无安装包，浏览器跳转下载apk
                        Kits.App.openBrowser(activity, dataBean.update_url);
                        return;
                    }

                    checkPermissions();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), view -> {

                    MMKVUtils.saveEventData("app_update_cancel");
                    dismiss();
                }).build();

        dialog.show();

        // Returning true for the back key consumes it, so only the cancel button, hidden for
        // forced updates, can close the prompt.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        dialog.setOnDismissListener(dialogInterface -> {

            IS_SHOW = false;
            // Only one follow-up dialog opens, in this order of priority: real-name, then
            // anti-addiction, else the startup notice.
            if (AuthNameDialog.IS_WAIT_SHOW) {
                //实名认证弹窗
                new AuthNameDialog().showDialog(null, false, "", false);
            } else if (IndulgeHintDialog.IS_WAIT_SHOW) {
                //防沉迷弹窗
                IndulgeHintDialog.show("");
            } else {

                NoticeDialog.sdkStartNotice();
            }

            //停止下载
            if (manager != null) {

                // Stops a running download when the prompt closes; the sampler is cancelled next
                // so no late tick restarts it.
                manager.cancel();
            }

            cancelSpeedScheduled();
        });

        //标题
        TextView tvTitle = dialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
        tvTitle.setText("发现新版本：v" + dataBean.version_name);
        //描述信息
        EditText tvMsg = dialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        tvMsg.setText(dataBean.update_info);
        //2=强制更新，0 1取消
        TextView tvClose = dialog.findViewById(ResourceUtil.getId(activity, "tv_cancel"));
        // With update_type 2 the cancel button is hidden, and since the back key is swallowed, the
        // user can only update.
        tvClose.setVisibility(dataBean.update_type == 2 ? View.GONE : View.VISIBLE);

        //百分比
        layoutButton = dialog.findViewById(ResourceUtil.getId(activity, "layout_button"));
        layoutPercent = dialog.findViewById(ResourceUtil.getId(activity, "layout_percent"));
        tvSpeed = dialog.findViewById(ResourceUtil.getId(activity, "tv_speed"));
        tvPercent = dialog.findViewById(ResourceUtil.getId(activity, "tv_percent"));
        pbDownload = dialog.findViewById(ResourceUtil.getId(activity, "pb_download"));
        tvUpdate = dialog.findViewById(ResourceUtil.getId(activity, "tv_update"));

        //本地下载文件
        if (!IS_JUMP_BROWSER) {

            // The file takes the last URL segment as its name, e.g. .../v2/game.apk becomes
            // game.apk under awsdk/download in external storage.
            String[] split = updateUrl.split("/");
            String urlName = split[split.length - 1];
            file = new File(Environment.getExternalStorageDirectory() + "/awsdk/download", urlName);
            //file是否存在
            //不存在时，设置文字为立即更新
            //存在时，如果文件已完整，文字变为去安装，如果文件不完整，文字为继续更新
            if (file.exists() || file.isFile()) {

                //存在时继续更新
                setUpdateText(CONTINUE_DOWNLOAD);
            }
        }
        // The database decides: a complete, intact package switches the label to install;
        // otherwise the go-download label is used only when no partial file exists.
        refreshInstallPath();
        if (Kits.Empty.check(installPath)) {

            // A partial file keeps the continue label set above.
            if (file == null || !file.exists()) setUpdateText(GO_DOWNLOAD);
        } else {

            setUpdateText(GO_INSTALL);
        }
    }

    /**
     * 刷新安装包地址
     */
    private void refreshInstallPath() {

        // A package counts as installable only when its recorded size is nonzero, equals its
        // recorded progress and the APK passes the integrity check; a missing record or any failed
        // test leaves installPath empty.
        DownloadDbHelper helper = new DownloadDbHelper(activity);
        ProgressBean progressBean = helper.findProgressByUrl(updateUrl);
        if (progressBean == null || progressBean.getSize() == 0
                || progressBean.getSize() != progressBean.getProgress()
                || !InstallApkUtil.apkIsIntact(activity, progressBean.getPath())) {

            installPath = "";
        } else {

            installPath = progressBean.getPath();
        }
    }

    /**
     * Only a grant leads to startDownload; a denial shows a toast and leaves the dialog unchanged.
     */
    private void checkPermissions() {

        //申请权限后开始下载
        XXPermissions.with(activity)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                        startDownload();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {

                        ToastUtil.toast("请授权存储权限，才能下载安装");
                    }
                });
    }

    private void startDownload() {

        // Stops any sampler left from a previous attempt so two never run at once.
        cancelSpeedScheduled();

        if (!Kits.isNetConnected(activity)) {

            ToastUtil.toast("网络异常，请切换网络重试");
            return;
        }

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //检查SDKCard
            ToastUtil.toast("没有检查到sd卡，无法下载");
            return;
        }

        //本地有安装包且完整，提示安装
        if (!Kits.Empty.check(installPath)) {

            // Checked again because the file may have changed since refreshInstallPath ran.
            if (InstallApkUtil.apkIsIntact(activity, installPath)) {

                InstallApkUtil.checkPermission(activity, installPath);
                return;
            }

            //安装包不完整，提示重新下载安装包
            setUpdateText(GO_DOWNLOAD);
            installPath = "";
        }

        // Swaps the buttons for the progress panel and zeroes its texts before the download
        // begins.
        showPercent();
        manager = new DownloadManager(activity, new DownloadManager.HttpDownLoad() {
            @Override
            public void onProgress(ProgressBean progressBean) {

                //清除本地安装包地址
                installPath = "";
                // Callbacks only store the latest progress; the one-second sampler reads it and
                // updates the views, so the UI refreshes at a fixed rate.
                mProgressBean = progressBean;
                if (mProgressBean.isFirstLocal) {

                    //首次读取本地进度
                    isFirstLocal = true;
                }
            }

            @Override
            public void onError(Throwable e, int position) {

                LogTool.e(e);

                // On failure the panel returns to the buttons, which also cancels the sampler, and
                // the label offers a resume.
                installPath = "";
                hintPercent();
                setUpdateText(CONTINUE_DOWNLOAD);
                ToastUtil.toast("下载失败，请重试");
            }

            @Override
            public void onSuccess(ProgressBean progressBean) {

                LogTool.e(FastJsonUtils.toJson(progressBean));
                hintPercent();
                // A finished download is verified again before installing; a damaged APK falls
                // back to the download label.
                if (InstallApkUtil.apkIsIntact(activity, progressBean.getPath())) {

                    setUpdateText(GO_INSTALL);
                    installPath = progressBean.getPath();
                    InstallApkUtil.checkPermission(activity, installPath);
                } else {

                    setUpdateText(GO_DOWNLOAD);
                    ToastUtil.toast("下载的APK已损坏，请重新下载");
                }
            }
        });

        // Runs every second after a one-second delay on a background executor; view text changes
        // are posted to the main looper, and each tick may restart a stalled download through
        // reDownload.
        speedScheduledFuture = AppExecutors.getInstance().scheduledExecutor()
                .scheduleWithFixedDelay(() -> {

                    //获取当前下载状态
                    if (mProgressBean == null) {

                        //继续重新下载
                        count++;
                        LogTool.e("mProgressBean is null!!!");
                        MainLooper.getInstance().post(() -> {
                            if (tvSpeed != null) {
                                tvSpeed.setText("0M/S");
                            }
                            reDownload();
                        });
                        return;
                    }

                    //获取当前下载进度
                    long progress = mProgressBean.getProgress();
                    long size = mProgressBean.getSize();

                    // Example: 5,242,880 of 20,971,520 bytes gives 0.25 × 100 = 25 percent; the
                    // cast drops any fraction.
                    int percent = (int) (progress / (double) size * 100);
                    if (pbDownload != null) {

                        pbDownload.setProgress(percent);
                    }

                    //获取当前进度 计算当前速度
                    final double currentProgressMB = BigDecimalUtil.div(progress, 1024 * 1024, 2);
                    final double currentSizeMB = BigDecimalUtil.div(size, 1024 * 1024, 2);
                    // Ticks are one second apart, so the MB gained since the previous sample is
                    // the speed per second; e.g. 3.0 then 4.5 gives 1.5M/S.
                    final double speedMB =
                            BigDecimalUtil.subDouble(currentProgressMB, oldProgressMB);
                    MainLooper.getInstance().post(() -> {

                        if (tvPercent != null) {

                            tvPercent.setText(currentProgressMB + "M/" + currentSizeMB + "M");
                        }

                        LogTool.w("当前每秒下载速度：" + speedMB + "M/S");
                        if (tvSpeed != null) {

                            // On the first tick of a resumed download oldProgressMB is still 0, so
                            // the whole local part would show as speed, and a 10 MB partial file
                            // would read about 10M/S; that tick is skipped.
                            if (isFirstLocal) {
                                //刚开始获取本地文件，下载大小为0，初始大小未设置，导致速度不对
                            } else {
                                tvSpeed.setText(speedMB + "M/S");
                            }
                        }

                        isFirstLocal = false;

                        //记录旧值
                        oldProgressMB = currentProgressMB;
                        // A zero-speed tick extends the stall count and any progress resets it;
                        // reDownload restarts the download at five.
                        if (speedMB == 0) {
                            count++;
                        } else {
                            count = 0;
                        }
                        reDownload();
                    });

                }, 1, 1, TimeUnit.SECONDS);

        //开始下载
        exeDownLoad();
    }

    /**
     * 连续5s下载进度为0，重新下载
     */
    private void reDownload() {

        // count reaches 5 only after five consecutive zero-speed or no-progress ticks, one second
        // apart.
        if (count >= 5) {

            LogTool.e("连续5秒下载进度为0，重连");
            exeDownLoad();
        }
    }

    //开始下载
    private void exeDownLoad() {

        // Resetting count and oldProgressMB starts stall detection and speed sampling afresh for
        // the new request.
        count = 0;
        oldProgressMB = 0;
        // Needs both the sampler and the manager, so once hintPercent or dismissal has cancelled
        // the sampler, a queued reDownload does nothing.
        if (speedScheduledFuture != null && manager != null) {

            manager.downloadGet(updateUrl, file, 0);
        }
    }

    /**
     * 设置按钮文字
     */
    public void setUpdateText(String content) {

        // Any label other than the go-download one implies local data, so the next speed sample is
        // skipped as a first local read.
        isFirstLocal = !content.equals(GO_DOWNLOAD);

        if (tvUpdate != null) {

            tvUpdate.setText(content);
        }
    }

    private void showPercent() {

        if (layoutButton != null) {

            layoutButton.setVisibility(View.GONE);
        }
        if (layoutPercent != null) {

            layoutPercent.setVisibility(View.VISIBLE);
        }

        resPercent();
    }

    public void hintPercent() {

        if (layoutButton != null) {

            layoutButton.setVisibility(View.VISIBLE);
        }
        if (layoutPercent != null) {

            layoutPercent.setVisibility(View.GONE);
        }

        //关闭实时展示下载速度和进度
        cancelSpeedScheduled();
        resPercent();
    }

    /**
     * Puts speed, size text and bar back to their empty state so a new attempt does not show old
     * numbers.
     */
    private void resPercent() {

        if (tvSpeed != null) {

            tvSpeed.setText("0M/S");
        }
        if (tvPercent != null) {

            tvPercent.setText("");
        }
        if (pbDownload != null) {

            pbDownload.setProgress(0);
        }
    }

    public void cancelSpeedScheduled() {

        //关闭实时展示下载速度和进度
        if (speedScheduledFuture != null) {

            // cancel(true) also interrupts a tick in progress; setting the field to null is what
            // makes exeDownLoad refuse to start.
            speedScheduledFuture.cancel(true);
            speedScheduledFuture = null;
        }
    }

    private void dismiss() {

        // Cleared before dismissing so the flag is false even when no dialog was built.
        IS_SHOW = false;
        if (dialog != null) {

            dialog.dismiss();
        }
    }
}
