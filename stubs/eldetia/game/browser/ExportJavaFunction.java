// Stand-in for the game engine's Java-to-JS bridge (a host, not served): there is no JS side, so each
// callback is logged and kept in `calls`, where the start and the tests read what the game got back.
package eldetia.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExportJavaFunction {
    public static final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    public static void CallBackToJS(Class<?> cls, String method, String value) {
        Call call = new Call(cls, method, value);
        Log.i("ExportJavaFunction", "CallBackToJS " + call);
        calls.add(call);
    }

    public static class Call {
        public final Class<?> cls;
        public final String method;
        public final String value;

        Call(Class<?> cls, String method, String value) {
            this.cls = cls;
            this.method = method;
            this.value = value;
        }

        @Override
        public String toString() {
            return cls.getName() + "." + method + "(" + value + ")";
        }
    }
}
