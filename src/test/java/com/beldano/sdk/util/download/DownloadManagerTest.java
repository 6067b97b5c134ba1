package com.beldano.sdk.util.download;

import static com.beldano.sdk.TestSdk.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import demo.NewProcess;
import server.BackendServer;

/**
 * The in-app update download as the update dialog runs it, against the backend stand-in's newer
 * version: resumed from the stored progress to the end, then the install started; started over
 * when the partial file is gone; failed when the transfer stalls. A process per test, as the
 * install is asked of the activity the SDK started with.
 */
@RunWith(NewProcess.PerTest.class)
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

    private final List<Long> progress = new CopyOnWriteArrayList<>();
    private final ProgressBean[] done = new ProgressBean[1];
    private final Throwable[] failed = new Throwable[1];

    /** A download stopped half way: its progress stored, and its first half on disk if given. */
    private static File stoppedHalfWay(String url, byte[] onDisk, int half, long size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory() + "/awsdk/download", "update.apk");
        file.getParentFile().mkdirs();
        file.delete();
        if (onDisk != null) Files.write(file.toPath(), Arrays.copyOf(onDisk, half));
        ProgressBean stored = new ProgressBean();
        stored.setUrl(url);
        stored.setFileName(file.getName());
        stored.setPath(file.getAbsolutePath());
        stored.setProgress(half);
        stored.setSize(size);
        new DownloadDbHelper(AwSDK.mActivity).insertOrReplace(stored);
        return file;
    }

    /** Downloads as the update dialog does, into this test's progress, done and failed. */
    private void download(String url, File file) {
        new DownloadManager(AwSDK.mActivity, new DownloadManager.HttpDownLoad() {
            @Override
            public void onProgress(ProgressBean bean) {
                progress.add(bean.getProgress());
            }

            @Override
            public void onSuccess(ProgressBean bean) {
                done[0] = bean;
            }

            @Override
            public void onError(Throwable e, int position) {
                failed[0] = e;
            }
        }).downloadGet(url, file, 0);
    }

    @Test
    public void updateResumedToTheEndThenInstallStarted() throws Exception {
        BackendServer server = TestSdk.start();
        Activity activity = AwSDK.mActivity;
        String url = server.baseUrl() + "files/update.apk";
        byte[] apk = Files.readAllBytes(new File("stubs/server/update.apk").toPath());
        int half = apk.length / 2;
        File file = stoppedHalfWay(url, apk, half, apk.length);
        int requests = served.size();

        download(url, file);
        waitFor(() -> done[0] != null);

        assertEquals(Long.valueOf(apk.length), progress.get(progress.size() - 1));
        assertEquals(requests + 1, served.size());
        assertTrue(served.get(requests), served.get(requests).contains(" bytes=" + half + "-"));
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

    @Test
    public void updateDownloadedWholeWhenItsPartialFileIsGone() throws Exception {
        BackendServer server = TestSdk.start();
        String url = server.baseUrl() + "files/update.apk";
        byte[] apk = Files.readAllBytes(new File("stubs/server/update.apk").toPath());
        File file = stoppedHalfWay(url, null, apk.length / 2, apk.length);

        download(url, file);
        waitFor(() -> done[0] != null);

        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertTrue(served.get(served.size() - 1), served.get(served.size() - 1).contains(" bytes=0-"));
    }

    @Test
    public void updateThatStallsFailsToTheListener() throws Exception {
        TestSdk.start();
        try (ServerSocket stalling = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + stalling.getLocalPort() + "/files/update.apk";
            File file = stoppedHalfWay(url, new byte[100], 50, 100);
            download(url, file);
            // the server sends ten of the fifty bytes asked for, then nothing more
            try (Socket client = stalling.accept()) {
                client.getOutputStream().write(("HTTP/1.1 206 Partial Content\r\nContent-Length: 50\r\n\r\n"
                        + "0123456789").getBytes(StandardCharsets.US_ASCII));
                waitFor(() -> failed[0] != null);
            }
        }
        assertTrue(failed[0] instanceof SocketTimeoutException);
        assertNull(done[0]);
    }
}
