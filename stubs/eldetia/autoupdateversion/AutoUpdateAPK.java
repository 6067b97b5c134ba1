// Stand-in for the game engine's APK update check (a host, not served): there is no update to
// check, so it answers 1 (no update, go on) on the UI thread.
package eldetia.autoupdateversion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

public class AutoUpdateAPK {
    public AutoUpdateAPK(Context context, final ValueCallback<Integer> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onReceiveValue(1);
            }
        });
    }
}
