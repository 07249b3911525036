/*
 * Business exception for a wrong password; its message becomes the error result.
 */
package com.fenrarex.exception;

/**
 * 密码错误异常
 */
public class PasswordErrorException extends BaseException {

    public PasswordErrorException(String msg) {
        super(msg);
    }
}
