/*
 * Runs one TCP link to the socket server at a time. connect creates a Link whose thread dials,
 * starts a writer, announces success and then loops reading frames; upBytes and upCallbackMessage
 * only append to that link's queue. A failure on either thread, or disconnect, clears the current
 * link, closes it and posts one disconnect or connect-failure event. The link field is guarded by
 * this manager's monitor and the callback map by its own lock; listener events, frames and
 * timeouts are all handled on the main looper.
 */
package com.beldano.sdk.socket.connection;

import android.os.Handler;
import android.os.Looper;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.socket.callback.SuperCallBack;
import com.beldano.sdk.socket.callback.SuperCallbackSender;
import com.beldano.sdk.socket.config.SocketOptions;
import com.beldano.sdk.socket.connection.heartbeat.HeartManager;
import com.beldano.sdk.socket.exception.ReadUnrecoverableException;
import com.beldano.sdk.socket.exception.RequestTimeOutException;
import com.beldano.sdk.socket.interfaces.conn.IConnectionManager;
import com.beldano.sdk.socket.interfaces.conn.IHeartManager;
import com.beldano.sdk.socket.interfaces.conn.ISocketActionListener;
import com.beldano.sdk.socket.interfaces.io.IMessageProtocol;
import com.beldano.sdk.util.LogTool;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A plain TCP connection. Each connect opens a Link: its thread connects and then reads frames,
 * a second thread writes the queued frames one whole frame at a time. Events and responses reach
 * the subscribers on the main looper, where response callbacks are matched by msgId.
 */
public class TcpConnectionManager implements IConnectionManager {
    /**
     * Sentinel that close puts in the queue; the writer compares by identity, so an empty frame
     * given to upBytes is still written and not taken as the end.
     */
    private static final byte[] CLOSED = new byte[0];
    private final SocketOptions options;
    private final HeartManager heartManager;
    /**
     * Main-looper handler: events, received frames and timeouts run here in the order posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write so iterating on the main thread is not disturbed by a subscribe or unsubscribe
     * from another thread.
     */
    private final List<ISocketActionListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Waiting callbacks by id; a plain HashMap, so each access synchronizes on it.
     */
    private final Map<String, SuperCallBack> callbacks = new HashMap<>();
    // The connection being made or in use; null when disconnected.
    private Link link;

    public TcpConnectionManager(SocketOptions options) {
        this.options = options;
        heartManager = new HeartManager(this, options);
        // Subscribed in the constructor, so the heart manager is the first listener and hears each
        // event before later subscribers.
        subscribeSocketAction(heartManager);
    }

    @Override
    public synchronized void connect() {
        // A link that is dialing or connected makes a second connect do nothing; only disconnect
        // or a failure clears it.
        if (link != null) {
            return;
        }
        options.getReconnectionManager().attach(this);
        link = new Link();
        // Dialing happens on this new thread, so connect does not wait for the server.
        new Thread(link::run, "aw_socket_read").start();
    }

    @Override
    public void disconnect(boolean isNeedReconnect) {
        // Only a close that wants no reconnect detaches the reconnection manager; with true it
        // stays attached.
        if (!isNeedReconnect) {
            options.getReconnectionManager().detach();
        }
        Link old;
        // Swapping under the lock makes a later onLinkFailed for the same link return early, so
        // the loss is reported once.
        synchronized (this) {
            old = link;
            link = null;
        }
        if (old != null) {
            // Closing the socket ends the blocked read and the writer; their failure reports then
            // find the link gone and are ignored.
            old.close();
            // Sent only when a link existed, so a second disconnect reports nothing.
            dispatch(l -> l.onSocketDisconnect(options.getSocketAddress(), isNeedReconnect));
        }
    }

    /**
     * The frame is queued while connecting or connected and dropped otherwise.
     */
    @Override
    public synchronized void upBytes(byte[] bytes) {
        // The queue is unbounded, so a frame queued while dialing waits until the writer starts;
        // null frames are ignored.
        if (link != null && bytes != null) {
            link.queue.offer(bytes);
        }
    }

    @Override
    public IConnectionManager upCallbackMessage(SuperCallbackSender sender) {
        // Only the packed frame is sent; waiting for the answer is a separate onCallBack call.
        upBytes(sender.pack());
        return this;
    }

    /**
     * Waits requestTimeout for the response with this callback's id; a later callback with the
     * same id takes its place.
     */
    @Override
    public void onCallBack(SuperCallBack superCallBack) {
        // The timer runs whether or not the link is up. E.g. two callbacks for id 7: the second
        // replaces the first in the map, so when the first one's timer fires it finds another
        // object and returns, and only the second can get the response or time out.
        String id = superCallBack.getCallbackId();
        synchronized (callbacks) {
            callbacks.put(id, superCallBack);
        }
        handler.postDelayed(() -> {
            synchronized (callbacks) {
                // Identity check: acts only if this exact callback is still waiting, so a response
                // or a newer callback with the same id leaves the timer nothing to do.
                if (callbacks.get(id) != superCallBack) {
                    return;
                }
                callbacks.remove(id);
            }
            // onError is called outside the lock, on the main looper.
            superCallBack.onError(new RequestTimeOutException("no response to msgId " + id));
        }, options.getRequestTimeoutMs());
    }

    @Override
    public void subscribeSocketAction(ISocketActionListener socketActionListener) {
        // Membership is by equals, so subscribing the same listener twice still gives one call per
        // event.
        if (!listeners.contains(socketActionListener)) {
            listeners.add(socketActionListener);
        }
    }

    @Override
    public void unSubscribeSocketAction(ISocketActionListener socketActionListener) {
        listeners.remove(socketActionListener);
    }

    @Override
    public IHeartManager getHeartManager() {
        return heartManager;
    }

    private interface Action {
        void on(ISocketActionListener listener);
    }

    /**
     * Each event is posted to the main handler, so listeners see events on one thread, in the
     * order posted.
     */
    private void dispatch(Action action) {
        handler.post(() -> {
            for (ISocketActionListener listener : listeners) {
                action.on(listener);
            }
        });
    }

    /**
     * Runs on the main looper. Every listener sees the frame first; then the callback waiting for
     * the frame's id, if any, gets it. A frame whose id has no waiting callback reaches only the
     * listeners.
     */
    private void onResponse(SocketReadData readData) {
        for (ISocketActionListener listener : listeners) {
            listener.onSocketResponse(options.getSocketAddress(), readData);
        }
        String id = options.getMsgIdFactory().getMsgId(readData);
        SuperCallBack callBack;
        synchronized (callbacks) {
            // Removed rather than read, so one response answers a callback once and its pending
            // timer later finds nothing.
            callBack = callbacks.remove(id);
        }
        if (callBack != null) {
            callBack.onSuccess(readData);
        }
    }

    /**
     * Called from a link's threads when it fails; ignored once the link is no longer current.
     */
    private void onLinkFailed(Link failed, Exception e, boolean connected) {
        // Only the current link may report; an old link dropped by disconnect returns here, so one
        // loss gives one event.
        synchronized (this) {
            if (link != failed) {
                return;
            }
            link = null;
        }
        LogTool.v("aw_socket", (connected ? "连接断开: " : "连接失败: ") + e);
        failed.close();
        // connected tells a loss after connecting from a failed dial; both events are posted with
        // true.
        if (connected) {
            dispatch(l -> l.onSocketDisconnect(options.getSocketAddress(), true));
        } else {
            dispatch(l -> l.onSocketConnFail(options.getSocketAddress(), true));
        }
    }

    /**
     * One connection attempt; its socket and queue belong to it alone, so a new connect never
     * writes old frames or uses an old socket.
     */
    private class Link {
        final Socket socket = new Socket();
        final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();

        void run() {
            SocketAddress address = options.getSocketAddress();
            // A dial that fails or exceeds connectTimeoutMs is reported as a connect failure.
            try {
                socket.connect(new InetSocketAddress(address.getIp(), address.getPort()),
                        options.getConnectTimeoutMs());
            } catch (Exception e) {
                onLinkFailed(this, e, false);
                return;
            }
            // If disconnect ran during the dial, link is no longer this one: the fresh socket is
            // closed and nothing is announced.
            synchronized (TcpConnectionManager.this) {
                if (link != this) {
                    close();
                    return;
                }
            }
            // The writer starts only after a successful dial; frames queued earlier are written
            // first, in order.
            new Thread(this::write, "aw_socket_write").start();
            // Posted before any response, so subscribers see the success first.
            dispatch(l -> l.onSocketConnSuccess(address));
            try {
                // read ends only by exception, e.g. EOFException when the server closes, which
                // counts as a loss after connecting.
                read();
            } catch (Exception e) {
                onLinkFailed(this, e, true);
            }
        }

        void read() throws IOException, ReadUnrecoverableException {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            IMessageProtocol protocol = options.getReaderProtocol();
            while (true) {
                // Each frame is a fixed-length header followed by exactly the body length it
                // declares; readFully blocks until all those bytes arrive.
                byte[] header = new byte[protocol.getHeaderLength()];
                in.readFully(header);
                int length = protocol.getBodyLength(header, options.getReadOrder());
                // A bad length ends the link before any allocation; e.g. a header declaring
                // 6000000 bytes is over 5 * 1024 * 1024 = 5242880 and throws.
                if (length < 0 || length > options.getMaxResponseDataMb() * 1024 * 1024) {
                    throw new ReadUnrecoverableException("bad body length " + length);
                }
                byte[] body = new byte[length];
                in.readFully(body);
                SocketReadData readData = new SocketReadData();
                readData.setHeaderData(header);
                readData.setBodyBytes(body);
                // Posted to the main looper so frames are handled there in arrival order.
                handler.post(() -> onResponse(readData));
            }
        }

        void write() {
            try {
                OutputStream out = socket.getOutputStream();
                byte[] frame;
                // take blocks until a frame comes; each is written whole and flushed before the
                // next, so frames stay in queue order and never interleave. CLOSED ends the loop.
                while ((frame = queue.take()) != CLOSED) {
                    out.write(frame);
                    out.flush();
                }
            } catch (Exception e) {
                // A write error counts as a loss after connecting, like a read error.
                onLinkFailed(this, e, true);
            }
        }

        void close() {
            try {
                // Closing the socket also makes a blocked readFully throw, which ends the reader.
                socket.close();
            } catch (IOException ignored) {
            }
            // Ends the writer, also when it has not started yet.
            queue.offer(CLOSED);
        }
    }
}
