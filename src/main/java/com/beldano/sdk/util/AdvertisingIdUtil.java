package com.beldano.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id by binding to the Play services id service directly, since the
 * Play services library is not part of this build. Blocking: call it off the main thread.
 */
public class AdvertisingIdUtil {

    /**
     * Returns "" when the service is missing, does not answer within 10 s, or fails. It never
     * throws, because it runs on an executor thread whose uncaught exceptions end the app.
     */
    public static String getGoogleAdId(Context context) {
        try {
            final IBinder[] binder = new IBinder[1];
            final CountDownLatch latch = new CountDownLatch(1);
            ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    binder[0] = service;
                    latch.countDown();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return "";
            }
            try {
                if (!latch.await(10, TimeUnit.SECONDS) || binder[0] == null) {
                    return "";
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    binder[0].transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    String id = reply.readString();
                    return id == null ? "" : id;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            } finally {
                context.unbindService(connection);
            }
        } catch (Throwable t) {
            LogTool.e(t);
            return "";
        }
    }
}
