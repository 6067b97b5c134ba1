/*
 * Keeps the SDK's local state in the process-wide default MMKV store, with every key prefixed by
 * FILE_NAME. Simple flags, counters and timestamps are stored as primitives. Structured data (SDK
 * config, pending pay order, account list, event queue, socket message cache) is turned into JSON
 * with FastJsonUtils, and each change reads, edits and rewrites the whole string. The account list
 * is kept newest-first, and its entry at index 0 is treated as the current account by the token,
 * login and event methods. Only the three socket-cache methods are synchronized; the other
 * read-modify-write sequences have no locking.
 */
package com.beldano.sdk.util;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.EventData.EventsBean;
import com.beldano.sdk.bean.LoginResultBean.DataBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.FloatBall;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地键值存储
 */

public class MMKVUtils {

    /**
     * FILE_NAME is only a key prefix; every key lives in the single default MMKV instance.
     */
    private static final MMKV kv = MMKV.defaultMMKV();
    private static final String FILE_NAME = "aw_sdk_sp_";
    /*
     * 上次检测的时间戳
     */
    private static final String LAST_CHECKED_TIME = FILE_NAME + "last_checked_time";
    private static final String SHOW_VERSION_DIALOG_TIME = FILE_NAME + "show_version_dialog_time";
    /*
     * SDK的配置文件
     */
    private static final String SDK_CONFIG = FILE_NAME + "sdk_config_v15";
    /*
     * 标识点击滚动公告的关闭X标的数量
     */
    private static final String CLICK_ROLL_CLOSE_NUM = FILE_NAME + "click_roll_close_num";
    /*
     * 需要上请SDK打开的Socket上报
     */
    private static final String SOCKET_ACTIVE_REPORT = FILE_NAME + "socket_active_report";
    /*
     * 是否需要显示公告弹窗
     */
    private static final String IS_SHOW_BANNER_DIALOG = FILE_NAME + "is_show_banner_dialog";
    /*
     * 用户登录在本地的信息
     */
    private static final String USER_INFO_LIST = FILE_NAME + "user_info_list";
    /**
     * JSON list of EventData, with one entry per account keyed by unique_id, plus entries without
     * unique_id for events recorded before login.
     */
    private static final String USER_EVENT = FILE_NAME + "user_event";
    /*
     * 临时生成的OAID
     */
    private static final String RANDOM_OA_ID = FILE_NAME + "random_oa_id";
    /**
     * JSON list of SocketMessageProtocol messages waiting to be reported; saveSocketData trims it
     * once it grows past 50.
     */
    private static final String SOCKET_DATA_LIST = FILE_NAME + "socket_data_list";
    private static final String IS_CLICK_FLOAT = FILE_NAME + "is_click_float";
    private static final String SHOW_FLOAT_EFFECTS = FILE_NAME + "show_float_effects";
    /**
     * JSON of one pending PayData order; only touched when ChannelManage.channelType is set.
     */
    private static final String QUERY_INDENT = FILE_NAME + "query_indent";

    /**
     * Returns 0 when no time has ever been stored.
     */
    public static long getLastCheckedTime() {
        return kv.getLong(LAST_CHECKED_TIME, 0);
    }

    public static void setLastCheckedTime(long lastCheckedTime) {
        kv.putLong(LAST_CHECKED_TIME, lastCheckedTime);
    }

    public static long getLastShowVersionDialogTime() {
        return kv.getLong(SHOW_VERSION_DIALOG_TIME, 0);
    }

    public static void resetShowVersionDialogTime(long time) {
        kv.putLong(SHOW_VERSION_DIALOG_TIME, time);
    }

    /**
     * 返回是否不在显示滚动公告信息
     */
    public static boolean notShowRollMsg() {
        // The roll notice is hidden once the close count reaches 3. For example, after the third
        // saveClickRollCloseNum the stored count is 3 and this returns true.
        return kv.getInt(CLICK_ROLL_CLOSE_NUM, 0) >= 3;
    }

    /**
     * Plain read-increment-write, so two concurrent callers can count a single step.
     */
    public static void saveClickRollCloseNum() {
        int clickNum = kv.getInt(CLICK_ROLL_CLOSE_NUM, 0);
        kv.putInt(CLICK_ROLL_CLOSE_NUM, clickNum + 1);
    }

    public static boolean isNeedSocketActiveReport() {
        // Defaults to true until setNoNeedSocketActiveReport runs; no method in this class sets it
        // back to true.
        return kv.getBoolean(SOCKET_ACTIVE_REPORT, true);
    }

    public static void setNoNeedSocketActiveReport() {
        kv.putBoolean(SOCKET_ACTIVE_REPORT, false);
    }

    /**
     * Read-once flag: the first call returns true and stores false, so every later call returns
     * false.
     */
    public static boolean isShowBannerDialog() {
        boolean result = kv.getBoolean(IS_SHOW_BANNER_DIALOG, true);
        if (result) {
            kv.putBoolean(IS_SHOW_BANNER_DIALOG, false);
        }
        return result;
    }

    public static String getRandomOaId() {
        return kv.getString(RANDOM_OA_ID, "");
    }

    public static void setRandomOaId(String randomOaId) {
        kv.putString(RANDOM_OA_ID, randomOaId);
    }

    /**
     * Marking the ball as clicked also turns effects off and wakes the live ball through
     * setShowFloatEffects.
     */
    public static void setClickFloat() {
        kv.putBoolean(IS_CLICK_FLOAT, true);
        setShowFloatEffects(false);
    }

    private static boolean isClickFloat() {
        return kv.getBoolean(IS_CLICK_FLOAT, false);
    }

    /**
     * Until the ball has been clicked, effects are always shown. After a click, the stored flag
     * decides, and it defaults to false.
     */
    public static boolean isShowFloatEffects() {
        if (!isClickFloat()) {
            return true;
        }
        return kv.getBoolean(SHOW_FLOAT_EFFECTS, false);
    }

    /**
     * After storing, wakeUp is called on the float ball only if FloatBallHelper currently holds
     * one.
     */
    public static void setShowFloatEffects(boolean show) {
        kv.putBoolean(SHOW_FLOAT_EFFECTS, show);
        FloatBall floatBall = FloatBallHelper.get().floatBall;
        if (floatBall != null) {
            floatBall.wakeUp();
        }
    }

    /**
     * 读取SDK必要的配置文件
     */
    public static SdkConfigBean.DataBean getSdkConfig() {
        // Returns null both when nothing is stored and when the parsed config has no domain, so
        // callers see a config without a domain as absent.
        String data = kv.getString(SDK_CONFIG, "");
        if (Kits.Empty.check(data)) {
            return null;
        }
        SdkConfigBean.DataBean sdkConfig = FastJsonUtils.toObj(data, SdkConfigBean.DataBean.class);
        if (sdkConfig.domain == null) {
            return null;
        }
        return sdkConfig;
    }

    /**
     * Without a channel type, pay orders are never read or written, so this returns null and
     * savePayIndent does nothing.
     */
    public static PayData getPayIndent() {
        if (Kits.Empty.check(ChannelManage.channelType)) {
            return null;
        }
        String data = kv.getString(QUERY_INDENT, "");
        if (Kits.Empty.check(data)) {
            return null;
        }
        return FastJsonUtils.toObj(data, PayData.class);
    }

    public static void savePayIndent(PayData payInfo) {
        if (Kits.Empty.check(ChannelManage.channelType)) {
            return;
        }
        // A null order deletes the stored one; that is how a finished order is cleared.
        if (payInfo == null) {
            kv.remove(QUERY_INDENT);
        } else {
            String payData = FastJsonUtils.toJson(payInfo);
            kv.putString(QUERY_INDENT, payData);
        }
    }

    /**
     * 存储SDK必要的配置文件
     */
    public static void saveSdkConfig(SdkConfigBean.DataBean data) {
        // An empty bean is stored as "", which getSdkConfig reads back as null.
        kv.remove(SDK_CONFIG);
        if (Kits.Empty.check(data)) {
            kv.putString(SDK_CONFIG, "");
        } else {
            kv.putString(SDK_CONFIG, FastJsonUtils.toJson(data));
        }
    }

    /**
     * Goes through getUserInfo, so it returns "" whenever LoginPresent.isLogged is false.
     * getLocalToken below ignores that flag.
     */
    public static String getToken() {
        DataBean userInfo = getUserInfo();
        if (userInfo == null || Kits.Empty.check(userInfo.token)) {
            return "";
        }
        return userInfo.token;
    }

    public static String getLocalToken() {
        ArrayList<DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            return "";
        }
        DataBean userInfo = userInfoList.get(0);
        if (userInfo == null || Kits.Empty.check(userInfo.token)) {
            return "";
        }
        return userInfo.token;
    }

    /**
     * Clears only the token of the first account and keeps the entry at index 0, so the account
     * stays remembered. After this, getUserInfo returns null because the token is empty.
     */
    public static void logOut() {
        ArrayList<DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            return;
        }
        DataBean userInfo = userInfoList.get(0);
        userInfo.token = "";
        userInfoList.remove(0);
        userInfoList.add(0, userInfo);
        refreshUserInfoList(userInfoList);
    }

    /**
     * 获取用户登录信息
     */
    public static DataBean getUserInfo() {
        // Three gates must all pass: the login flag, a non-empty stored list, and a token on the
        // first entry.
        if (!LoginPresent.isLogged)
            return null;
        ArrayList<DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            return null;
        }
        DataBean userInfo = userInfoList.get(0);
        if (userInfo == null || Kits.Empty.check(userInfo.token)) {
            return null;
        }
        return userInfo;
    }

    /**
     * 保存用户登录信息
     */
    public static void saveUserInfo(DataBean userInfo) {
        saveUserInfo(userInfo, 0);
    }

    /**
     * 保存用户登录信息
     */
    public static void saveUserInfo(DataBean userInfo, int flag) {
        // A non-zero flag also triggers AwSDKNotifier.notifyUserInfo after saving; flag 0 saves
        // silently.
        LogTool.d("保存类型：" + flag + ";保存用户信息：" + (userInfo == null ? null : userInfo.show_account));
        if (userInfo == null) {
            return;
        }
        // Null fields get defaults so the account and show_account equals() calls in the lookups
        // below and in later reads have non-null receivers.
        if (userInfo.account == null) {
            userInfo.account = "";
        }
        if (userInfo.show_account == null) {
            userInfo.show_account = "";
        }
        if (userInfo.pwd == null) {
            userInfo.pwd = "";
        }
        if (userInfo.new_user_pwd == null) {
            userInfo.new_user_pwd = "";
        }
        if (userInfo.is_cert == null) {
            userInfo.is_cert = "0";
        }
        if (userInfo.type == null) {
            userInfo.type = "LOGIN_USER";
        }
        ArrayList<DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            userInfoList = new ArrayList<>();
        }
        // The loop does not stop at a match, so the last matching index wins.
        int checkRepeatUserIndex = -1;
        for (int i = 0; i < userInfoList.size(); i++) {
            DataBean dataBean = userInfoList.get(i);
            if (dataBean.account.equals(userInfo.account)) {
                checkRepeatUserIndex = i;
            }
        }
        // A known account is taken out so it can move to the front. Otherwise, at 5 or more
        // entries, index 4 is dropped. For example, with A,B,C,D,E stored, saving F gives
        // F,A,B,C,D.
        if (checkRepeatUserIndex >= 0) {
            userInfoList.remove(checkRepeatUserIndex);
        } else {
            if (userInfoList.size() >= 5) {
                userInfoList.remove(4);
            }
        }
        // The newest save goes to index 0, which the token and login readers treat as the current
        // account.
        userInfoList.add(0, userInfo);
        refreshUserInfoList(userInfoList);
        if (flag != 0) {
            AwSDKNotifier.notifyUserInfo(userInfo, 0);
        }
    }

    /**
     * 获取用户登录信息
     */
    public static DataBean getUserInfo(String showAccount) {
        // Matches on show_account rather than account and returns the first hit.
        ArrayList<DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList) || Kits.Empty.check(showAccount)) {
            return null;
        }
        for (DataBean item : userInfoList) {
            if (item.show_account.equals(showAccount)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取用户登录信息
     */
    public static DataBean getFirstUserInfo() {
        ArrayList<DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            return null;
        }
        return userInfoList.get(0);
    }

    /**
     * Removes the last entry whose account matches; does nothing when there is none.
     */
    public static void deleteUserInfo(String account) {
        ArrayList<DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            return;
        }
        int checkRepeatUserIndex = -1;
        for (int i = 0; i < userInfoList.size(); i++) {
            DataBean dataBean = userInfoList.get(i);
            if (dataBean.account.equals(account)) {
                checkRepeatUserIndex = i;
            }
        }
        if (checkRepeatUserIndex < 0) {
            return;
        }
        userInfoList.remove(checkRepeatUserIndex);
        refreshUserInfoList(userInfoList);
    }

    /**
     * An empty or null list is stored as "", which getUserInfoList reads back as null rather than
     * an empty list.
     */
    public static void refreshUserInfoList(ArrayList<DataBean> infoList) {
        kv.remove(USER_INFO_LIST);
        if (Kits.Empty.check(infoList)) {
            kv.putString(USER_INFO_LIST, "");
        } else {
            kv.putString(USER_INFO_LIST, FastJsonUtils.toJson(infoList));
        }
    }

    /**
     * 获取用户登录记录
     */
    public static ArrayList<DataBean> getUserInfoList() {
        // Returns null, not an empty list, when nothing is stored, so every caller checks with
        // Kits.Empty first.
        String data = kv.getString(USER_INFO_LIST, "");
        if (Kits.Empty.check(data)) {
            return null;
        }
        return (ArrayList<DataBean>) FastJsonUtils.toList(data, DataBean.class);
    }

    /**
     * 取出本地所有的事件
     */
    public static List<EventData> getLocalEventList(boolean needAppend) {
        // With needAppend true, every entry's device_id is overwritten with IMEI, or OAID when
        // IMEI is empty. For an entry that had no device_id, createRandomOAId is called before
        // that assignment reads Constants.OAID.
        String json = kv.getString(USER_EVENT, "");
        if (Kits.Empty.check(json)) {
            return null;
        }
        List<EventData> list = FastJsonUtils.toList(json, EventData.class);
        if (!needAppend) {
            return list;
        }
        if (!Kits.Empty.check(list)) {
            Iterator<EventData> iterator = list.iterator();
            while (iterator.hasNext()) {
                EventData next = iterator.next();
                if (Kits.Empty.check(next.device_id)) {
                    DeviceCodePresent.createRandomOAId();
                }
                next.device_id = Kits.Empty.check(Constants.IMEI) ? Constants.OAID : Constants.IMEI;
            }
        }
        return list;
    }

    /**
     * 保存上报的数据
     */
    public static void saveEventData(String key) {
        if (Kits.Empty.check(key)) {
            LogTool.e("保存要上报的数据Key为空");
            return;
        }
        EventsBean eventsBean = new EventsBean();
        eventsBean.event = key;
        saveEventData(eventsBean);
    }

    /**
     * 保存上报的数据
     */
    public static void saveEventData(EventsBean eventsBean) {
        // Three cases. Logged in with stored events: the event goes to the account's entry, or to
        // a new one. Logged out with stored events: it goes to the first entry without unique_id,
        // or to a new anonymous one. No stored events: a fresh list holds one new entry. Each case
        // ends by rewriting the whole queue.
        DataBean userInfo = getUserInfo();
        List<EventData> list = getLocalEventList(false);
        boolean hadSave = false;
        if (!Kits.Empty.check(list) && userInfo != null) {
            // Counts account entries, not events. For example, 51 entries lose the oldest 5,
            // leaving 46, and a new entry is appended without looking for an existing one, giving
            // 47.
            if (list.size() > 50) {
                list.subList(0, 5).clear();
                addNewUserEvent(userInfo, list, eventsBean);
                refreshLocalEvent(list);
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                EventData item = list.get(i);
                if (Kits.Empty.check(item.unique_id)) {
                    continue;
                }
                if (item.unique_id.equals(userInfo.account)) {
                    List<EventsBean> events = item.events;
                    String channelId = ChannelManage.channelId;
                    // A matched entry has its channel, device and version refreshed on every save,
                    // so they reflect the latest event rather than the first one.
                    item.channel_id = Kits.Empty.check(channelId) ? "0" : channelId;
                    String imei = Constants.IMEI;
                    String oaid = Constants.OAID;
                    item.device_id = Kits.Empty.check(imei) ? oaid : imei;
                    //记录这次上报的应用版本号和SDK版本号
                    String version = Kits.Package.getVersionName()
                            + "&" + Constants.SDKVersionName.VERSION_NAME;
                    item.app_ver = version;
                    if (Kits.Empty.check(events)) {
                        events = new ArrayList<>();
                    } else {
                        // For example, 101 events lose the first 5, leaving 96, and with the new
                        // event the list holds 97.
                        if (events.size() > 100) {
                            events.subList(0, 5).clear();
                        }
                    }
                    events.add(eventsBean);
                    item.events = events;
                    hadSave = true;
                    break;
                }
            }
            if (!hadSave) {
                addNewUserEvent(userInfo, list, eventsBean);
            }
            refreshLocalEvent(list);
            return;
        }
        // Reached only when the list is empty or no user is logged in. The else branch therefore
        // covers an empty list, whether or not a user exists.
        if (!Kits.Empty.check(list) && userInfo == null) {
            //有可能还没有登陆，就直接先保存事件
            for (int i = 0; i < list.size(); i++) {
                EventData item = list.get(i);
                if (Kits.Empty.check(item.unique_id)) {
                    //匹配到没有账户的事件数据，则存储
                    List<EventsBean> events = item.events;
                    if (events == null) {
                        events = new ArrayList<>();
                    }
                    events.add(eventsBean);
                    item.events = events;
                    refreshLocalEvent(list);
                    return;
                }
            }
        } else {
            list = new ArrayList<>();
        }
        // Runs when no anonymous entry matched or the list was empty. userInfo may be null here,
        // which makes a new anonymous entry.
        addNewUserEvent(userInfo, list, eventsBean);
        refreshLocalEvent(list);
    }

    /**
     * Replaces the whole stored queue with the given list.
     */
    public static void refreshLocalEvent(List<EventData> list) {
        String json = FastJsonUtils.toJson(list);
        kv.putString(USER_EVENT, json);
        LogTool.v("aw_event", "保存要上报的数据：" + json);
    }

    /**
     * unique_id stays null when there is no account, which marks the entry as anonymous. device_id
     * and app_ver are not set here.
     */
    private static void addNewUserEvent(DataBean userInfo, List<EventData> list, EventsBean eventsBean) {
        EventData eventData = new EventData();
        if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
            eventData.unique_id = userInfo.account;
        }
        String channelId = ChannelManage.channelId;
        eventData.channel_id = Kits.Empty.check(channelId) ? "0" : channelId;
        List<EventsBean> events = new ArrayList<>();
        events.add(eventsBean);
        eventData.events = events;
        list.add(eventData);
    }

    /**
     * Removes already-reported events from the stored queue. Entries are matched by unique_id, and
     * events by both timestamp and event name. Entries with no unique_id or no events are dropped
     * whenever eventDataList is non-empty, whether or not they appear in it.
     */
    public static void clearEventData(List<EventData> eventDataList) {
        if (Kits.Empty.check(eventDataList)) {
            return;
        }
        List<EventData> list = getLocalEventList(false);
        if (Kits.Empty.check(list)) {
            return;
        }
        Iterator<EventData> allIterator = list.iterator();
        while (allIterator.hasNext()) {
            EventData eventData = allIterator.next();
            if (eventData == null) {
                continue;
            }
            String unique_id = eventData.unique_id;
            if (Kits.Empty.check(unique_id)) {
                allIterator.remove();
                continue;
            }
            List<EventsBean> allEvents = eventData.events;
            if (Kits.Empty.check(allEvents)) {
                allIterator.remove();
                continue;
            }
            for (int i = 0; i < eventDataList.size(); i++) {
                EventData clearData = eventDataList.get(i);
                // A report entry with a null unique_id cannot match any stored entry.
                if (clearData.unique_id == null || !unique_id.equals(clearData.unique_id)) {
                    continue;
                }
                List<EventsBean> clearEvents = clearData.events;
                if (Kits.Empty.check(clearEvents)) {
                    continue;
                }
                Iterator<EventsBean> allEventsIterator = allEvents.iterator();
                while (allEventsIterator.hasNext()) {
                    EventsBean allEvent = allEventsIterator.next();
                    boolean needClear = false;
                    for (EventsBean clearEvent : clearEvents) {
                        if (clearEvent.timestamp == allEvent.timestamp
                                && clearEvent.event.equals(allEvent.event)) {
                            needClear = true;
                            break;
                        }
                    }
                    if (needClear) {
                        allEventsIterator.remove();
                    }
                }
            }
        }
        // An entry emptied during this pass is still written back with an empty event list; the
        // next call drops it at the empty-events check.
        kv.putString(USER_EVENT, FastJsonUtils.toJson(list));
    }

    /**
     * Synchronized on the class so socket get, save and clear cannot interleave and lose each
     * other's writes.
     */
    public synchronized static ArrayList<SocketMessageProtocol> getSocketDataList() {
        String json = kv.getString(SOCKET_DATA_LIST, "");
        if (Kits.Empty.check(json)) {
            return null;
        }
        return (ArrayList<SocketMessageProtocol>)
                FastJsonUtils.toList(json, SocketMessageProtocol.class);
    }

    public synchronized static void saveSocketData(SocketMessageProtocol providerData) {
        if (providerData == null) {
            return;
        }
        List<SocketMessageProtocol> list = getSocketDataList();
        if (Kits.Empty.check(list)) {
            list = new ArrayList<>();
        } else {
            // For example, 51 cached messages lose the oldest 5, leaving 46, and the new one makes
            // 47.
            if (list.size() > 50) {
                list.subList(0, 5).clear();
            }
        }
        list.add(providerData);
        String json = FastJsonUtils.toJson(list);
        kv.putString(SOCKET_DATA_LIST, json);
    }

    /**
     * A negative msgId is ignored. Only the first message with that id is removed, and the break
     * right after the removal keeps the for-each from advancing on a changed list. The list is
     * rewritten even when nothing matched.
     */
    public static synchronized void clearSocketData(int msgId) {
        List<SocketMessageProtocol> list = getSocketDataList();
        if (Kits.Empty.check(list) || msgId < 0) {
            return;
        }
        for (SocketMessageProtocol socketData : list) {
            if (socketData.getMsgId() == msgId) {
                LogTool.v("aw_socket", "清除Socket上报缓存，msgId:" + msgId);
                list.remove(socketData);
                break;
            }
        }
        String json = FastJsonUtils.toJson(list);
        kv.putString(SOCKET_DATA_LIST, json);
    }

}
