// Stand-in for the MSA (China mobile security alliance) OAID SDK, because it is not served here and
// its native library loads only on devices. It answers with an id made from the device's ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

    /**
     * The real SDK loads its native part here; the stand-in has none.
     */
    public static void InitEntry(Context context) {
        Log.d("JLibrary", "InitEntry (no native library)");
    }
}
