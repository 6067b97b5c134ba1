/*
 * Checks XInterceptor, which runs an optional RequestHandler around each OkHttp call. call builds
 * a client with XInterceptor first and a last interceptor that records the request it receives in
 * sent and answers 200 with the body "server", so no network is used. The recorded request is
 * therefore whatever XInterceptor passed down the chain. The tests cover no handler, a handler
 * that adds a header and returns null after the call, and a handler whose response replaces the
 * server's.
 */
package com.beldano.sdk.net.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XInterceptorTest {
    /**
     * Requests that reached the final interceptor, in order; each test makes one call, so index 0
     * holds it, and JUnit's new instance per test keeps the list empty at the start.
     */
    private final List<Request> sent = new ArrayList<>();

    /** Runs one call through XInterceptor; the last interceptor answers in place of the network. */
    private Response call(RequestHandler handler) throws Exception {
        // Interceptors run in the order they are added, so XInterceptor sees the request before
        // the recorder does and sees the response after it.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new XInterceptor(handler))
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK")
                            .body(ResponseBody.create(MediaType.get("text/plain"), "server")).build();
                })
                .build();
        // execute runs synchronously, so sent is filled before call returns.
        return client.newCall(new Request.Builder().url("http://127.0.0.1/api?a=1").build()).execute();
    }

    @Test
    public void withoutHandlerSendsTheRequestAsItIs() throws Exception {
        // With a null handler the URL, query included, and the body pass through unchanged.
        Response response = call(null);
        assertEquals("http://127.0.0.1/api?a=1", sent.get(0).url().toString());
        assertEquals("server", response.body().string());
    }

    @Test
    public void handlerRewritesTheRequestAndANullAfterKeepsTheResponse() throws Exception {
        final Response[] seen = new Response[1];
        Response response = call(new RequestHandler() {
            @Override
            public Request onBeforeRequest(Request request, Interceptor.Chain chain) {
                // Returns a rebuilt request with a token header, which must be the request passed
                // on down the chain.
                return request.newBuilder().header("token", "t1").build();
            }

            @Override
            public Response onAfterRequest(Response response, Interceptor.Chain chain) {
                seen[0] = response;
                // Returning null after the call must leave the chain's own response in place.
                return null;
            }
        });
        assertEquals("t1", sent.get(0).header("token"));
        // The response the caller gets carries the very request of the response the handler saw.
        assertSame(seen[0].request(), response.request());
        assertEquals("server", response.body().string());
    }

    @Test
    public void handlerResponseReplacesTheServerOne() throws Exception {
        Response response = call(new RequestHandler() {
            @Override
            public Request onBeforeRequest(Request request, Interceptor.Chain chain) {
                return request;
            }

            @Override
            public Response onAfterRequest(Response response, Interceptor.Chain chain) {
                // A copy of the server response with code 401; the caller must receive this copy.
                return response.newBuilder().code(401).build();
            }
        });
        assertEquals(401, response.code());
    }
}
