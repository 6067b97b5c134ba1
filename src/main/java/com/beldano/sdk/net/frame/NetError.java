/*
 * Exception carrying an int type code, one of the constants below, plus an optional wx string;
 * ApiSubscriber creates it from other throwables.
 */
package com.beldano.sdk.net.frame;

/*
 * Description：网络错误
 */
public class NetError extends Exception {
    //解析数据失败
    public final static int PARSE_ERROR = 0;
    //网络问题
    public final static int NO_CONNECT_ERROR = 1;
    //其他问题
    public final static int OTHER_ERROR = 5;
    //业务错误，一般为后台定制错误
    public final static int BUSINESS_ERROR = 4;
    //未登录
    public static final int LOGIN_ERROR = 401;
    //需要绑定手机
    public static final int NEED_BIND_PHONE = 406;
    //需要实名认证
    public static final int NEED_AUTH = 407;
    //禁止使用模拟器
    public static final int BAN_EMULATOR = 405;

    private Throwable exception;//详细的错误信息
    private final int type;
    private String wx;

    /**
     * Wraps a throwable without passing it to super, so getCause stays null and the message comes
     * from the wrapped throwable through getMessage.
     */
    public NetError(Throwable throwable, int type) {
        this.exception = throwable;
        this.type = type;
    }

    public NetError(String msg, int type) {
        super(msg);
        this.type = type;
    }

    public NetError(String msg, int type, String wx){
        super(msg);
        this.type = type;
        this.wx = wx;
    }

    @Override
    public String getMessage() {
        // Prefers the wrapped throwable's message; for the string constructors exception is null,
        // so the given msg is returned.
        if (exception != null) {
            return exception.getMessage();
        }
        return super.getMessage();
    }

    public int getType() {
        return type;
    }

    public String getWX() {
        return wx;
    }
}
