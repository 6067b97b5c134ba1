package com.beldano.sdk.bean;

import com.beldano.sdk.Constants.CmdType;
import com.beldano.sdk.Constants.MsgId;

import java.nio.charset.StandardCharsets;

/**
 * The messages sent over the socket, one class per command. Bodies are the UTF-8 bytes of the
 * JSON. The get and active-report messages carry fixed ids, which their responses are matched on;
 * the others that need no response carry id 0.
 */
public class SocketMessageEnums {

    public static class HeartBeatMsg extends SocketMessageProtocol {
        public HeartBeatMsg() {
            // Header 18 as SocketHelper.getHeader; an empty body, since pack can't take null.
            super((short) CmdType.HEART_BEAT, 18, new byte[0]);
        }
    }

    public static class LoginMsg extends SocketMessageProtocol {
        public LoginMsg(int header, String json) {
            super((short) CmdType.VERIFY_TOKEN, header, bytes(json));
        }
    }

    public static class GameReportMsg extends SocketMessageProtocol {
        public GameReportMsg(int header, int msgId, String json) {
            super((short) CmdType.GAME_REPORT, header, msgId, bytes(json));
        }
    }

    public static class AdReportMsg extends SocketMessageProtocol {
        public AdReportMsg(int header, int msgId, String json) {
            super((short) CmdType.AD_REPORT, header, msgId, bytes(json));
        }
    }

    public static class SaveUserInfoMsg extends SocketMessageProtocol {
        public SaveUserInfoMsg(int header, String json) {
            super((short) CmdType.SAVE_USER_INFO, header, bytes(json));
        }
    }

    public static class GetUserGameMsg extends SocketMessageProtocol {
        public GetUserGameMsg(int header, String json) {
            super((short) CmdType.GET_USER_INFO, header, MsgId.GET_USER_GAME_DATA, bytes(json));
        }
    }

    public static class SaveGameConfigMsg extends SocketMessageProtocol {
        public SaveGameConfigMsg(int header, String json) {
            super((short) CmdType.SAVE_GAME_CONFIG, header, bytes(json));
        }
    }

    public static class GetGameConfigMsg extends SocketMessageProtocol {
        public GetGameConfigMsg(int header, String json) {
            super((short) CmdType.GET_GAME_CONFIG, header, MsgId.GET_GAME_CONFIG_DATA, bytes(json));
        }
    }

    public static class ActiveReportMsg extends SocketMessageProtocol {
        public ActiveReportMsg(int header, String json) {
            super((short) CmdType.ACTIVE_REPORT, header, MsgId.ACTIVE_REPORT, bytes(json));
        }
    }

    private static byte[] bytes(String json) {
        return json.getBytes(StandardCharsets.UTF_8);
    }
}
