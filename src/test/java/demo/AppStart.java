package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.ui.dialog.SplashDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import eldetia.game.browser.ExportJavaFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app in Robolectric against the backend stand-in (-Dbackend=URL, started on its
 * own) as a person and the game would, and prints what the screen shows and what the game got back.
 * Not a test: its name keeps it out of the default run; the README starts it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        // MyApplication has already started, as Android starts it before the first activity.
        Api.API_SDK_CONFIG = System.getProperty("backend", "http://127.0.0.1:18080/");
        System.out.println("backend: " + Api.API_SDK_CONFIG);
        Application app = RuntimeEnvironment.getApplication();
        // The device has an id, and Android tells new receivers the network state (a sticky broadcast).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen("MainActivity started", activity);

        grantAsAPerson(activity);
        JSBridge.getUUID();
        for (int percent = 0; percent <= 100; percent += 50) {
            JSBridge.loading(percent);
            idle(300);
            screen("game: loading(" + percent + ")", activity);
        }
        if (!waitFor(() -> SplashDialog.SDK_IS_READY, 15000)) {
            System.out.println("(the SDK got no config in 15 s)");
        }
        JSBridge.hideSplash();
        JSBridge.startLogin();
        if (!waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog, 15000)) {
            System.out.println("(no SDK dialog in 15 s)");
        }
        idle(1000);
        screen("game: hideSplash(), startLogin()", activity);

        System.out.println("== back to the game (ExportJavaFunction.CallBackToJS)");
        for (Object call : ExportJavaFunction.calls) {
            System.out.println("  " + call);
        }
    }

    /** Android's permission dialog: the person taps Allow for everything it asks. */
    private static void grantAsAPerson(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        System.out.println("== Android asks for " + Arrays.toString(names) + ": the person taps Allow");
        shadowOf(activity.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, answer);
    }

    private static void idle(long millis) throws InterruptedException {
        waitFor(() -> false, millis);
    }

    /** Runs the UI thread, in fake time and real time (for the backend's answers), until the condition holds. */
    private static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return true;
    }

    /** Prints the texts and buttons of every dialog on screen, the engine's view underneath. */
    private static void screen(String after, Activity activity) {
        System.out.println("== screen after " + after);
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("  activity: " + (activity.isFinishing() ? "finishing" : content.getChildCount() > 0
                ? "the engine's view" : "empty"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            String name = dialog instanceof BaseDialog ? ((BaseDialog) dialog).className : dialog.getClass().getName();
            System.out.println("  dialog " + name);
            print(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view instanceof Button ? "[" + ((TextView) view).getText() + "]"
                    : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
