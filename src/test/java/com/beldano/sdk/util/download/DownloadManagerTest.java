package com.beldano.sdk.util.download;

import static com.beldano.sdk.TestSdk.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.bean.ProgressBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

/**
 * The in-app update download as the update dialog runs it, against the backend stand-in's newer
 * version: resumed from the stored progress to the end, then the install started.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /** The stand-in's lines for the requests of the update file. */
    private static final List<String> served = new CopyOnWriteArrayList<>();

    static {
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("[backend] GET /files/update.apk")) served.add(line);
                super.println(line);
            }
        });
    }

    @Test
    public void updateResumedToTheEndThenInstallStarted() throws Exception {
        BackendServer server = TestSdk.start();
        Activity activity = AwSDK.mActivity;
        String url = server.baseUrl() + "files/update.apk";
        byte[] apk = Files.readAllBytes(new File("stubs/server/update.apk").toPath());
        int half = apk.length / 2;
        // a download stopped half way: its first half on disk, its progress stored
        File file = new File(Environment.getExternalStorageDirectory() + "/awsdk/download", "update.apk");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Arrays.copyOf(apk, half));
        ProgressBean stored = new ProgressBean();
        stored.setUrl(url);
        stored.setFileName(file.getName());
        stored.setPath(file.getAbsolutePath());
        stored.setProgress(half);
        stored.setSize(apk.length);
        new DownloadDbHelper(activity).insertOrReplace(stored);

        List<Long> progress = new CopyOnWriteArrayList<>();
        ProgressBean[] done = new ProgressBean[1];
        new DownloadManager(activity, new DownloadManager.HttpDownLoad() {
            @Override
            public void onProgress(ProgressBean bean) {
                progress.add(bean.getProgress());
            }

            @Override
            public void onSuccess(ProgressBean bean) {
                done[0] = bean;
            }
        }).downloadGet(url, file, 0);
        waitFor(() -> done[0] != null);

        assertEquals(Long.valueOf(apk.length), progress.get(progress.size() - 1));
        assertEquals(1, served.size());
        assertTrue(served.get(0), served.get(0).contains(" bytes=" + half + "-"));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // as the update dialog goes on: the settings to allow installs first, then the install
        assertTrue(InstallApkUtil.apkIsIntact(activity, done[0].getPath()));
        InstallApkUtil.checkPermission(activity, done[0].getPath());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        AwSDK.getInstance().onActivityResult(InstallApkUtil.CODE_APPLY_INSTALL_UNKNOWN_APP, Activity.RESULT_OK, null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.aw.box.jm.fileprovider/external/awsdk/download/update.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
