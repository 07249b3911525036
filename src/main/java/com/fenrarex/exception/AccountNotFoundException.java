/*
 * Business exception for a missing account; its message becomes the error result.
 */
package com.fenrarex.exception;

/**
 * 账号不存在异常
 */
public class AccountNotFoundException extends BaseException {

    public AccountNotFoundException(String msg) {
        super(msg);
    }
}
