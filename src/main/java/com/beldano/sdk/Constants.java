/*
 * Holds SDK-wide settings and constant tables in one place. The static volatile fields are mutable
 * settings that other code assigns at runtime and can read from any thread, while the nested
 * interfaces only group string and int constants. ChannelManage reads the AppMetaDataType keys at
 * class load and compares the configured channel against ChannelType, so those values form a
 * contract between the app manifest and the reporting code. Nothing in this class assigns the
 * settings, so each keeps its declared default until other code sets it.
 */
package com.beldano.sdk;

import android.support.annotation.Keep;

import com.beldano.sdk.bean.SdkConfigBean;

import java.util.ArrayList;
import java.util.List;

@Keep
public class Constants {
    /**
     * The int limits start at 0 and the booleans without an initialiser start at false until
     * something assigns them.
     */
    public static volatile int WORKDAY_LIMIT;
    public static volatile int HOLIDAY_LIMIT;
    public static volatile int EXP_LIMIT;
    public static volatile int EXPIRE_GUIDE;
    public static volatile boolean IS_HOLIDAY;
    /**
     * The lists start as empty, non-null ArrayLists, so readers can iterate without a null check;
     * volatile applies to the field reference, not to changes made inside a list.
     */
    public static volatile List<String> LOGIN_TYPE_LIST = new ArrayList<>();
    public static volatile List<String> PAY_TYPE_LIST = new ArrayList<>();
    public static volatile List<SdkConfigBean.DataBean.LinkBean> LINK_DATA_LIST = new ArrayList<>();
    /**
     * KEFU_BEAN, NAME_AUTH_STRATEGY and LOGO_RES have no initialiser and stay null until assigned,
     * unlike the String fields here that start as an empty string.
     */
    public static volatile SdkConfigBean.DataBean.KefuBean KEFU_BEAN;
    public static volatile String AGREEMENT_URL = "";
    public static volatile String PRIVACY_URL = "";
    /**
     * APP_ID and APP_KEY are separate from ChannelManage.appId, which comes from the channel
     * app-id meta-data key instead.
     */
    public static volatile String APP_ID = "";
    public static volatile String APP_KEY = "";
    /**
     * Device identifiers default to an empty string rather than null, so string methods can be
     * called on them before any value is read from the device.
     */
    public static volatile String IMEI = "";
    public static volatile String IMEI2 = "";
    public static volatile String OAID = "";
    public static volatile String ADID = "";
    public static volatile String WX_APP_ID = "";
    public static volatile boolean IS_LANDSCAPE = true; //是否横竖屏，true横屏，false竖屏
    public static volatile boolean OAID_IS_RANDOM_CREATE;
    public static volatile boolean IS_SWITCH_IP;
    //SDK配置是否获取到
    public static volatile boolean SDK_CONFIG_SUCCESS = false;
    public static volatile String NAME_AUTH_STRATEGY;
    public static volatile boolean IS_FAST_LOGIN_SUCCESS_TIME;
    public static volatile boolean IS_WINDOW_FOCUS_CHANGED;
    public static String LOGO_RES;
    public static volatile boolean IS_ENTER_GAME_MAIN;

    //日志标签
    public interface LogTag {
        /**
         * Tags passed to android.util.Log; every one starts with aw_, so all SDK output can be
         * filtered by that prefix.
         */
        String TAG_SDK_EVENT = "aw_event";
        String TAG_SDK_DIALOG = "aw_dialog";
        String TAG_H5_JS = "aw_h5js";
        String TAG_SDK_SOCKET = "aw_socket";
        String TAG_OK_HTTP = "aw_okHttp";
        String TAG_SDK_METHOD = "aw_method";
        String TAG_SDK_EVENT_GAME = "aw_event_game";
    }

    public interface ChannelType {
        /**
         * ChannelManage reads the manifest key AW_SDK_CHANNEL_TYPE (constant AW_CHANNEL_TYPE) and
         * matches it against these values with equals and switch, so the match is exact and
         * case-sensitive; a manifest value "0" is turned into an empty string before any
         * comparison and matches neither.
         */
        String CHANNEL_TOUTIAO = "toutiao";
        String CHANNEL_TENCENT = "tencent";
    }

    public interface FloatBallType {
        /**
         * Style names for the float ball; note that TYPE_GIFT holds gift_pack, not gift, so
         * compare against the constant rather than a typed string.
         */
        String TYPE_COMMON = "common"; //默认普通
        String TYPE_RED = "red";    //红点
        String TYPE_BOX = "box";    //宝箱
        String TYPE_SHARE = "share"; //分享
        String TYPE_GIFT = "gift_pack"; //礼包
    }

    public interface LogoType {
        String TYPE_AW = "aw"; //默认普通
        String TYPE_AFY = "afy";
        String TYPE_AZY = "azy";
    }

    public interface LoginType {
        /**
         * Each value equals its constant name, so the identifier and the string seen in logs are
         * the same text.
         */
        String LOGIN_VISITOR = "LOGIN_VISITOR"; //游客登录
        String LOGIN_USER = "LOGIN_USER"; //账号登录
        String LOGIN_WEIXIN = "LOGIN_WEIXIN"; //微信登录
        String LOGIN_PHONE = "LOGIN_PHONE"; //手机验证码登录
        String LOGIN_PHONE_PWD = "LOGIN_PHONE_PWD"; //手机密码登录
        String LOGIN_TOKEN = "LOGIN_TOKEN"; //一键登录
    }

    public interface LogoutType {
        /**
         * The codes run from 1 to 3 with no zero value, so an unset int field holding 0 matches
         * none of them.
         */
        int SWITCH_ACCOUNT = 1;     //切换账号
        int NEED_RELOGIN = 2;       //需要重新登录
        int SCREEN_TIME = 3;        //通用未成年状态
    }

    //登录返回的信息是否通知类型
    @Keep
    public interface NotifyUserInfoType {
        int NO_NOTIFY = 0;          //不通知
        int LOGIN_SUCCESS = 1;      //登录成功通知
    }

    //分享平台
    public interface ShareType {
        String WEIXIN = "weixin";
        String WEIBO = "weibo";
        String QQ = "qq";
    }

    //微信操作类型
    public interface WXTYPE {
        /**
         * Operation names are lowercase with underscores, unlike the uppercase PayType and
         * LoginType values, so they are not interchangeable with those tables.
         */
        String AUTHORIZE = "authorize";
        String LOGIN = "login";
        String SHARE_TEXT = "share_text";
        String SHARE_PICTURE = "share_picture";
        String SHARE_URL = "share_url";
    }

    //支付方式
    public interface PayType {
        String PAY_ALIPAY = "PAY_ALIPAY";
        String PAY_WEIXIN = "PAY_WEIXIN";
    }

    //数据上报
    public interface CmdType {
        //心跳包
        int HEART_BEAT = 100;
        //关联平台游戏控制台
        int VERIFY_TOKEN = 201;
        //游戏数据上报
        int GAME_REPORT = 202;
        //广告数据上报
        int AD_REPORT = 203;
        //游戏获取用户数据
        int GET_USER_INFO = 205;
        //游戏存储用户数据
        int SAVE_USER_INFO = 204;
        //游戏获取配置数据
        int GET_GAME_CONFIG = 207;
        //游戏存储配置数据
        int SAVE_GAME_CONFIG = 206;
        //游戏激活数据
        int ACTIVE_REPORT = 208;
    }

    //控制台信号
    public interface MsgId {
        /**
         * The three ids are consecutive and lie outside every CmdType value, so a value from one
         * table cannot be mistaken for an entry of the other.
         */
        int GET_USER_GAME_DATA = 10086;
        int GET_GAME_CONFIG_DATA = 10087;
        int ACTIVE_REPORT = 10088;
    }

    //事件上报的key
    public interface EventKey {
        /**
         * The two system keys use dot notation, while every app key uses underscores and the app_
         * prefix.
         */
        String SYS_STARTUP = "sys.startup";                     //应用启动
        String SYS_EXCEPTION = "sys.exception";                 //系统异常
        String APP_BANNER_NOTICE = "app_banner_notice";         //首页公告信息展示上报
        String APP_BANNER_RANK = "app_banner_rank";             //首页排行榜展示上报
        String APP_SHOW_BANNER = "app_show_banner";             //主页顶部轮播图展示上报
        String APP_CLICK_BANNER_RED = "app_click_banner_red";   //主页广告红点点击上报
        String APP_CLOSE_RETAIN = "app_close_retain";           //挽留弹窗点击退出游戏上报
        String APP_SHOW_RETAIN = "app_show_retain";             //挽留弹窗展示出来时上报
        String APP_CLICK_FLOAT_BALL = "app_click_float_ball";   //悬浮球点击展开界面时上报
        String APP_CLICK_BANNER_CLOSE = "app_click_banner_close"; //关闭云SDK轮播图时弹出上报
        String APP_OPEN_ADV = "app_open_adv";                   //开屏广告点击时上报
        String APP_LOGIN_ACCOUNT = "app_login_account";         //账号密码登录成功后上报
        String APP_LOGIN_PHONE = "app_login_phone";             //手机登录成功后上报
        String APP_LOGIN_FAST = "app_login_fast";               //快速登录成功后上报
        String APP_REGISTER_ACCOUNT = "app_register_account";   //注册成功后上报
        String APP_CONTACT_SERVICE = "app_contact_service";     //联系客服后上报
        String APP_UPDATE_SHOW = "app_update_show";             //版本更新弹窗展示时上报
        String APP_UPDATE_START = "app_update_start";           //启动版本更新上报
        String APP_UPDATE_CANCEL = "app_update_cancel";         //取消版本更新上报
        String APP_REALNAME_OPEN = "app_realname_open";         //实名认证开启上报
        String APP_REALNAME_START = "app_realname_start";       //开始实名认证上报
        String APP_REALNAME_SWITCH = "app_realname_switch";     //实名认证账号切换上报
        String APP_REALNAME_EXIT = "app_realname_exit";         //实名认证退出游戏
        String APP_CLICK_ROLL_MSG = "app_click_roll_msg";       //点击滚动信息上报
        String APP_CLOSE_ROLL_MSG = "app_close_roll_msg";       //关闭滚动信息上报
    }

    //公告弹窗类型
    public interface NoticeType {
        //普通弹窗
        String NORMAL = "NORMAL";
        //关服通告弹窗，只显示“我知道了”
        String CLOSE_SERVER = "CLOSE_SERVER";
        //跳转弹窗，只显示“前往”
        String JUMP = "JUMP";
    }

    //公告弹窗展示频率
    public interface NoticeFreq {
        /**
         * Values equal their constant names; a notice is shown either once per day or each time.
         */
        String ONCE_PER_DAY = "ONCE_PER_DAY";
        String EVERY_TIME = "EVERY_TIME";
    }

    //公告跟踪类型
    public interface NoticeMsgType {
        //普通
        String COMPLEX = "complex";
        //等级跟踪
        String LEVEL = "level";
        //排行跟踪
        String RANK = "rank";
        //充值跟踪
        String CHARGE = "charge";
        //广告跟踪
        String AD = "ad";
    }

    //版本记录
    public interface SDKVersionName {
        String VERSION_NAME = "2.5.1";
    }

    //姓名认证策略
    public interface NameAuthStrategy {
        //日常模式
        String NORMAL = "NORMAL";
        //政企模式
        String GOV = "GOV";
        //低频触发模式
        String LOWFREQ = "LOWFREQ";
        //严格限制模式
        String DEFAULT = "DEFAULT";
    }

    //AppMeta数据
    public interface AppMetaDataType {
        //游戏在平台创建的id，必须配置
        String AW_APP_ID = "AW_APP_ID";
        //游戏在平台创建的key，必须配置
        String AW_APP_KEY = "AW_APP_KEY";
        //切换ip是否开启配置，true时为开启
        String AW_SWITCH_IP = "AW_SWITCH_IP";
        //渠道标识id，用于渠道的标识
        String AW_CHANNEL_ID = "AW_CHANNEL_ID";
        //渠道中给游戏分配的id
        String AW_CHANNEL_APP_ID = "AW_CHANNEL_APP_ID";
        //大渠道上报类型，tencent（广点通）或toutiao（字节），为"0"时不上报
        String AW_CHANNEL_TYPE = "AW_SDK_CHANNEL_TYPE";
        //广点通参数
        String AW_CHANNEL_APP_NAME = "AW_USER_ACTION_SET_ID";
        //抖音开发秘钥
        String AW_DY_CLIENT_KEY = "AW_DY_CLIENT_KEY";
    }
}
