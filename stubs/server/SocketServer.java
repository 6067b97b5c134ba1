package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The TCP half of the backend stand-in (a stand-in for the SDK's report and cloud-data socket
 * server, because the real one can't be had): plain TCP on loopback, frames as the SDK's
 * SocketMessageProtocol packs them. It answers heartbeats, acks game, ad and active reports by
 * msgId, keeps user game data per account (found from the token by the HTTP half) and game config
 * per key in memory, and answers their get requests.
 */
public class SocketServer {
    private static final int HEADER_LENGTH = 14;
    private static final int HEART_BEAT = 100, VERIFY_TOKEN = 201, GAME_REPORT = 202, AD_REPORT = 203,
            SAVE_USER_INFO = 204, GET_USER_INFO = 205, SAVE_GAME_CONFIG = 206, GET_GAME_CONFIG = 207,
            ACTIVE_REPORT = 208;

    private final Function<String, String> accountOfToken;
    private final Map<String, String> userData = new ConcurrentHashMap<>();
    private final Map<String, String> gameConfig = new ConcurrentHashMap<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;

    public SocketServer(Function<String, String> accountOfToken) {
        this.accountOfToken = accountOfToken;
    }

    /**
     * Listens on loopback; port 0 takes a free one. Returns the bound port.
     */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket client = serverSocket.accept();
                    clients.add(client);
                    Thread reader = new Thread(() -> serve(client), "socket-server-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "socket-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        log("listening on port " + serverSocket.getLocalPort());
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        for (Socket client : clients) {
            close(client);
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            while (true) {
                // cmd short, header int, msgId int, body length int; then the body (UTF-8 JSON).
                byte[] head = new byte[HEADER_LENGTH];
                in.readFully(head);
                ByteBuffer bb = ByteBuffer.wrap(head);
                short cmd = bb.getShort();
                int header = bb.getInt();
                int msgId = bb.getInt();
                int length = bb.getInt();
                if (length < 0) {
                    break;
                }
                byte[] body = new byte[length];
                in.readFully(body);
                String reply = handle(cmd, msgId, new String(body, StandardCharsets.UTF_8));
                if (reply != null) {
                    // The reply echoes cmd, header and msgId; the client matches it by msgId.
                    byte[] replyBody = reply.getBytes(StandardCharsets.UTF_8);
                    out.write(ByteBuffer.allocate(HEADER_LENGTH + replyBody.length)
                            .putShort(cmd).putInt(header).putInt(msgId).putInt(replyBody.length)
                            .put(replyBody).array());
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            clients.remove(client);
            close(client);
        }
    }

    /**
     * Returns the reply body, or null for commands that get no reply.
     */
    private String handle(short cmd, int msgId, String body) {
        if (cmd == HEART_BEAT) {
            return "";
        }
        JSONObject request = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        switch (cmd) {
            case VERIFY_TOKEN:
                log("verify token: account " + account(request));
                return null;
            case GAME_REPORT:
            case AD_REPORT:
                log((cmd == GAME_REPORT ? "game" : "ad") + " report " + msgId + ": " + request.getString("data"));
                return "";
            case ACTIVE_REPORT:
                log("active report: " + body);
                return "";
            case SAVE_USER_INFO: {
                String account = account(request);
                String data = request.getString("data");
                if (account != null && data != null) {
                    userData.put(account, data);
                }
                return null;
            }
            case GET_USER_INFO: {
                String account = account(request);
                String data = account == null ? null : userData.get(account);
                return data == null ? "" : data;
            }
            case SAVE_GAME_CONFIG: {
                JSONObject data = JSON.parseObject(request.getString("data"));
                String key = data.getString("key");
                String value = data.getString("value");
                if (key != null && value != null) {
                    gameConfig.put(key, value);
                }
                return null;
            }
            case GET_GAME_CONFIG: {
                String value = gameConfig.get(JSON.parseObject(request.getString("data")).getString("key"));
                return value == null ? "" : value;
            }
            default:
                log("unknown cmd " + cmd);
                return null;
        }
    }

    private String account(JSONObject request) {
        String token = request.getString("token");
        return token == null ? null : accountOfToken.apply(token);
    }

    private static void close(Socket client) {
        try {
            client.close();
        } catch (IOException ignored) {
        }
    }

    private static void log(String message) {
        System.out.println("[socket] " + message);
    }
}
