/*
 * Opens the float ball's web dialog and drives the WebChromeClient of the WebView inside it. The
 * test calls onShowFileChooser as the page would and collects each value handed to the callback in
 * answers. The first test checks requests answered with null: right away for a pdf or for no
 * types, and after a video request once the camera permission is denied. The second follows a
 * photo: the camera writes its file, the result comes back through AwSDK.onActivityResult, and the
 * page receives the photo's file URI.
 */
package com.beldano.sdk.ui.present;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.floatball.FloatBallHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import demo.NewProcess;

/**
 * The file requests of the account centre's page, as the float ball opens it: each is answered,
 * with the file or with none. A process per test, since the SDK keeps its activity and the
 * pending request in statics.
 */
@RunWith(NewProcess.PerTest.class)
public class WebViewServicePresentTest {
    private Activity activity;
    private WebChromeClient page;
    /**
     * Each callback call adds its Uri array, null included, so the list records how many answers
     * came as well as what they were.
     */
    private final List<Uri[]> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSdk.start();
        activity = AwSDK.mActivity;
        FloatBallHelper.get().showWebDialog(FloatBallHelper.FLOAT_URL);
        // The web dialog's container holds the WebView as child 0, and its shadow gives back the
        // chrome client the SDK installed.
        page = shadowOf((WebView) FloatBallHelper.get().webView.getChildAt(0)).getWebChromeClient();
        // Drains the activities the start launched for a result, so the next one read belongs to
        // the page's request.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // what the SDK's start asked for is not the page's
        }
    }

    @Test
    public void requestsNoFileCanComeForAreAnsweredWithNone() {
        // onShowFileChooser returns true, taking charge of the callback, and answers both of these
        // requests with null at once.
        assertTrue(page.onShowFileChooser(null, answers::add, accepting("application/pdf")));
        assertTrue(page.onShowFileChooser(null, answers::add, accepting()));
        assertEquals(Arrays.asList(null, null), answers);

        // a video asks for the camera, and the person denies it
        page.onShowFileChooser(null, answers::add, accepting("video/*"));
        // The permission request is posted, so the looper runs it before the activity's started
        // intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // The permission names the SDK asked for are read back so that a denial can be built for
        // each one.
        String[] names = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] denied = new int[names.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Robolectric delivers the permission outcome as an activity result for the request
        // intent, with PERMISSION_DENIED for every name.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied));
        shadowOf(Looper.getMainLooper()).idle();
        // The denial ends the request with a third null rather than leaving the callback waiting.
        assertEquals(Arrays.asList(null, null, null), answers);
    }

    @Test
    public void photoFromTheChoosersCameraReachesThePage() throws Exception {
        page.onShowFileChooser(null, answers::add, accepting("*/*"));

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The camera's output Uri names where the photo must be written; its last path segment is
        // the file name.
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // a file URI may not leave the app: the file provider's names a file in DCIM
        File photo = new File(Environment.getExternalStorageDirectory() + "/DCIM", target.getLastPathSegment());
        assertEquals("content://com.aw.box.jm.fileprovider/external/DCIM/" + photo.getName(), target.toString());
        // the camera writes its photo there and answers with no data
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Request code 2 routes this result to the pending file request. Null data is how the
        // camera answers once it has written to EXTRA_OUTPUT.
        AwSDK.getInstance().onActivityResult(2, Activity.RESULT_OK, null);

        assertEquals(1, answers.size());
        // The page gets a file URI for the photo, not the content URI that was handed to the
        // camera.
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, answers.get(0));
    }

    /**
     * Builds chooser params in which only the accept types vary; mode is MODE_OPEN, capture is
     * off, and the other getters return null.
     */
    private static WebChromeClient.FileChooserParams accepting(String... types) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return types;
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }
}
