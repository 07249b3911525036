/*
 * Business exception for a user who is not logged in; its message becomes the error result.
 */
package com.fenrarex.exception;

/**
 * 用户未登录异常
 */
public class UserNotLoginException extends BaseException {

    public UserNotLoginException(String msg) {
        super(msg);
    }
}
