/*
 * Drives socket traffic through AwSDK against the BackendServer that TestSdk starts: user and
 * config data round trips, game and ad reports, the active report and reconnects. The server's
 * progress is read from its console output: a static block wraps System.out so that each
 * println(String) starting with "[socket] " is also kept in serverLog, and count tallies those
 * lines by prefix. Setup waits for SocketHelper.isConnected before logging in, so the login
 * happens on a live socket. Reports are tracked by the message ids in MMKVUtils' socket list: an
 * id leaves the list once it is acked, and the log must show it sent exactly once. dropConnection
 * and reconnect force a disconnect and advance the main looper's clock past the reconnect delay.
 */
package com.beldano.sdk.socket;

import static com.beldano.sdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports and cloud game data over the socket, through AwSDK as the game calls it, against the
 * backend stand-in: each test logs a new account in once the socket is up.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketHelperTest {
    /** The stand-in's "[socket]" lines: one per token check and per report. */
    private static final List<String> serverLog = new CopyOnWriteArrayList<>();

    static {
        // Replaces System.out once, when the class loads, with an autoflushing stream over the old
        // one, so lines still print while they are captured.
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                // Only prefixed lines are kept, and null lines pass through; the
                // CopyOnWriteArrayList lets server threads add lines while count iterates.
                if (line != null && line.startsWith("[socket] ")) serverLog.add(line);
                super.println(line);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        TestSdk.start();
        waitFor(() -> SocketHelper.isConnected);  // the socket comes up with the config
        TestSdk.registerAndLogin("secret1");
    }

    @Test
    public void savedUserDataComesBackToTheGame() {
        assertEquals("{\"level\":7}", saveAndGetUserData("{\"level\":7}"));
    }

    @Test
    public void savedGameConfigComesBackToTheGame() {
        // nanoTime makes the value differ from anything an earlier test saved under the same key,
        // so a stale value cannot pass.
        String value = "off" + System.nanoTime();
        AwSDK.getInstance().saveGameConfigData("music", value);
        String[] got = new String[1];
        // The callback may run later; got[0] stays null until it does.
        AwSDK.getInstance().getGameConfigData("music", data -> got[0] = data);
        waitFor(() -> got[0] != null);
        assertEquals(value, got[0]);
    }

    @Test
    public void gameAndAdReportsAreAckedAndCleared() {
        // The flag is set only around adReport and cleared right after, so the other tests run
        // with it off.
        SDKConfigPresent.IS_CLIENT_AD_REPORT = true;
        AwSDK.getInstance().gameReport(levelUp());
        AwSDK.getInstance().adReport(new AdReportData());
        SDKConfigPresent.IS_CLIENT_AD_REPORT = false;
        List<Integer> stored = storedIds();  // stored before they are sent
        // The two reports were stored last, game then ad, so their ids are the last two entries;
        // for example, ids [.., 41, 42] give game 41 and ad 42.
        int game = stored.get(stored.size() - 2), ad = stored.get(stored.size() - 1);
        // Both ids leaving the store shows that each report was acknowledged.
        waitFor(() -> !storedIds().contains(game) && !storedIds().contains(ad));
        assertEquals(1, count("[socket] game report " + game + ":"));
        assertEquals(1, count("[socket] ad report " + ad + ":"));
    }

    @Test
    public void reportMadeWhileDisconnectedIsSentOnceUp() {
        // The report is made while the socket is down; its id is read from the store before
        // reconnecting.
        dropConnection();
        AwSDK.getInstance().gameReport(levelUp());
        List<Integer> stored = storedIds();
        int id = stored.get(stored.size() - 1);
        reconnect();
        waitFor(() -> !storedIds().contains(id));
        // The stored report goes out exactly once after the reconnect.
        assertEquals(1, count("[socket] game report " + id + ":"));
    }

    @Test
    public void activeReportIsSentOncePerInstall() {
        MMKV.defaultMMKV().remove("aw_sdk_sp_socket_active_report");  // as on a fresh install
        // A baseline count, because serverLog keeps lines from every earlier test in this class.
        int sent = count("[socket] active report");
        dropConnection();
        reconnect();
        // Advances the clock two seconds, so any delayed work after connecting has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The need-report flag clears once the active report is done, and the log must then show
        // exactly one more.
        waitFor(() -> !MMKVUtils.isNeedSocketActiveReport());
        assertEquals(sent + 1, count("[socket] active report"));

        dropConnection();
        reconnect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        saveAndGetUserData("x");  // a round trip, answered after anything sent before it
        // With the flag already cleared, the second reconnect must not add an active report.
        assertEquals(sent + 1, count("[socket] active report"));
    }

    @Test
    public void droppedConnectionReconnects() {
        dropConnection();
        reconnect();
        // A full save and read-back after reconnecting shows that the new connection carries
        // traffic.
        assertEquals("{\"level\":8}", saveAndGetUserData("{\"level\":8}"));
    }

    /**
     * Relies on the read being answered after the save sent just before it, so it returns what was
     * just saved.
     */
    private static String saveAndGetUserData(String data) {
        AwSDK.getInstance().saveUserGameData(data);
        String[] got = new String[1];
        AwSDK.getInstance().getUserGameData(d -> got[0] = d);
        waitFor(() -> got[0] != null);
        return got[0];
    }

    private static GameReportData levelUp() {
        GameReportData report = new GameReportData();
        report.reportType = "levelup";
        report.level = "2";
        // The report time is in whole seconds.
        report.time = System.currentTimeMillis() / 1000L;
        return report;
    }

    /** The stand-in closes a connection that sends a frame with a negative body length. */
    private static void dropConnection() {
        // The 14 bytes are a 2-byte short and three 4-byte ints, the last of them the -1 length;
        // waitFor then holds until SocketHelper sees the drop.
        SocketApi.getInstance().upBytes(ByteBuffer.allocate(14).putShort((short) 100).putInt(18).putInt(0).putInt(-1).array());
        waitFor(() -> !SocketHelper.isConnected);
    }

    /** Moves the clock past the reconnect delay (5 to 15 s); the new connection checks the token again. */
    private static void reconnect() {
        // Token checks are counted first, so the wait below needs one made on the new connection
        // and not an earlier one.
        int checks = count("[socket] verify token");
        // Fifteen seconds covers the longest reconnect delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> SocketHelper.isConnected && count("[socket] verify token") > checks);
    }

    private static List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<>();
        List<SocketMessageProtocol> stored = MMKVUtils.getSocketDataList();
        // A null or empty store gives an empty list.
        if (!Kits.Empty.check(stored)) for (SocketMessageProtocol m : stored) ids.add(m.getMsgId());
        return ids;
    }

    /**
     * Callers end prefixes with ':' after the id, so "game report 4:" does not also match id 41.
     */
    private static int count(String prefix) {
        int n = 0;
        for (String line : serverLog) if (line.startsWith(prefix)) n++;
        return n;
    }
}
