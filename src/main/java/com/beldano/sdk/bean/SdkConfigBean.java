/*
 * SDK configuration response split into nested beans for switches, service domains, the socket
 * endpoint, float ball, identity-verification limits, ads, customer-service contacts and links.
 * Every nested type is Serializable, so the whole configuration can be passed as one serialized
 * object. Most flags are ints rather than booleans, so readers compare them with numbers.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * description：配置信息
 */
public class SdkConfigBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int is_crash_log;
        public String brand;
        public int is_socket_log;
        public int is_role_report;
        public String menu;
        public int is_no_network;
        public int is_client_ad_report;
        public ArderBean arder;
        /**
         * Groups four int switches; each is 0 unless the response supplies a value.
         */
        public SwitchBean switch_data;
        public ToutiaoBean toutiao;
        public DomainBean domain;
        public TcpBean tcp;
        public BroadcastBean broadcast;
        public AuthNameBean name_auth;
        public AdvBean adv;
        public String name_auth_menu;
        public KefuBean kefu;
        public DCBean dc;
        public int update_type;
        public FloatBallBean float_ball;
        /**
         * Payment and login types arrive as string lists; either list is null when not assigned.
         */
        public List<String> pay_type;
        public List<String> login_type;

        public List<LinkBean> link;

        public static class SwitchBean implements Serializable {
            public int is_bind_visitor;
            public int is_sleep;
            public int is_fast_login;
            public int is_show_login;
        }

        public static class ToutiaoBean implements Serializable {
            public String callback;
        }

        /**
         * Endpoint strings for the Go and PHP APIs, payment, event and channel reporting. Their
         * upper-case names differ from every other field here.
         */
        public static class DomainBean implements Serializable {
            public String API_BASE_URL_GO;
            public String API_BASE_URL_PHP;
            public String PAY_URL;
            public String EVENT_URL;
            public String CHANNEL_REPORT;
        }

        /**
         * Host and port for the socket connection; port is an int, so it reads 0 when unset.
         */
        public static class TcpBean implements Serializable {
            public String host;
            public int port;
        }

        public static class ArderBean implements Serializable {
            public int is_arder;
            public int no_network_time;
        }

        public static class FloatBallBean implements Serializable {
            public int float_offset;// 浮标初始位置
            public int is_float;// 浮标是否悬浮
            public int is_show_banner;// 是否显示横幅
            public String type;// 浮标样式
        }

        public static class BroadcastBean implements Serializable {
            public int is_open;
            public int height;
        }

        /**
         * The limit fields are ints, while name_auth_strategy is a string.
         */
        public static class AuthNameBean implements Serializable {
            public int exp_limit;
            public int workday_limit;
            public int holiday_limit;
            public String name_auth_strategy;
            public int is_holiday;
            public int expire_guide;
        }

        public static class AdvBean implements Serializable {
            /**
             * Unlike most flags in this configuration, is_show is a boolean.
             */
            public boolean is_show;
            public String img_full;
            public String img_normal;
            public String jump_url;
            public String package_name;
        }

        public static class DCBean implements Serializable {
            public String key;
            public String alias;
        }

        public static class KefuBean implements Serializable {
            public String contact_kefu;
            public String weixin;
            public String qq;
            public String phone;
        }

        /**
         * Each link pairs a key with a display name and a URL.
         */
        public static class LinkBean implements Serializable {
            public String key;
            public String name;
            public String url;
        }
    }
}
