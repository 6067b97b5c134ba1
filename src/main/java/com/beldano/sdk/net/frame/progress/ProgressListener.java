/*
 * Callback pair that reports an amount transferred against a total, or a failure.
 */
package com.beldano.sdk.net.frame.progress;

public interface ProgressListener {

    void onProgress(long progress, long total);

    void onError(Throwable e);
}
