// Stand-in for the MSA (China mobile security alliance) OAID SDK, because it is not served here and
// its native library loads only on devices. It answers with an id made from the device's ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.supplier.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    /**
     * Answers the listener once, at once. The OAID is a name-based UUID of the ANDROID_ID, so it
     * stays the same for the device; with no ANDROID_ID there is none and the answer is unsupported.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final boolean supported = !TextUtils.isEmpty(androidId);
        final String oaid = supported
                ? UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString()
                : null;
        if (isLogOn) {
            Log.d("MdidSdkHelper", "InitSdk supported=" + supported + " oaid=" + oaid);
        }
        listener.OnSupport(supported, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return supported;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }
}
