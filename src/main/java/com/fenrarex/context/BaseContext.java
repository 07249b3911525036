package com.fenrarex.context;

/**
 * Current user id of the request thread, set by the user token interceptor. / 当前请求线程的登录用户ID。
 */
public final class BaseContext {
    private BaseContext() {
    }

    private static final ThreadLocal<Long> CURRENT_ID = new ThreadLocal<>();

    public static void setCurrentId(Long id) {
        CURRENT_ID.set(id);
    }

    public static Long getCurrentId() {
        return CURRENT_ID.get();
    }
}
