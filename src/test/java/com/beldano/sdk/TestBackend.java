package com.beldano.sdk;

import com.beldano.sdk.net.Api;

import java.io.IOException;

import server.BackendServer;

/**
 * The backend stand-in, started once per test sandbox on a free loopback port. get() points the
 * SDK's config host at it, as the start does before AwSDK.init.
 */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer get() throws IOException {
        if (server == null) {
            server = BackendServer.start(0, "stubs/server/content.json");
        }
        Api.API_SDK_CONFIG = server.baseUrl();
        return server;
    }
}
