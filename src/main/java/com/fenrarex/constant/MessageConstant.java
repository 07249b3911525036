/*
 * Holds shared error-message strings as constants; the private constructor stops instantiation, so
 * the values are read only through the static fields.
 */
package com.fenrarex.constant;

public final class MessageConstant {
    private MessageConstant() {
    }

    public static final String ACCOUNT_NOT_FOUND = "\u8d26\u53f7\u4e0d\u5b58\u5728";
    public static final String PASSWORD_ERROR = "\u5bc6\u7801\u9519\u8bef";
    public static final String USER_NOT_LOGIN = "\u7528\u6237\u672a\u767b\u5f55";
    public static final String NO_PERMISSION = "\u65e0\u6743\u9650\u8bbf\u95ee";
    public static final String UNKNOWN_ERROR = "\u672a\u77e5\u9519\u8bef";
}
