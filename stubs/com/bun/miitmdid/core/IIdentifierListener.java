// Stand-in for the MSA (China mobile security alliance) OAID SDK, because it is not served here and
// its native library loads only on devices. It answers with an id made from the device's ANDROID_ID.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
