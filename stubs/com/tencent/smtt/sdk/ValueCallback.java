// Stand-in for the X5 SDK's ValueCallback, because the X5 web view is not served here. It is the
// system callback, so an answer given to it reaches android.webkit directly.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
