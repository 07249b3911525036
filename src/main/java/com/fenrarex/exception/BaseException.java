/*
 * Unchecked root of business exceptions; GlobalExceptionHandler returns its message as the error
 * result.
 */
package com.fenrarex.exception;

/**
 * 业务异常基类
 */
public class BaseException extends RuntimeException {
    public BaseException() {
    }

    public BaseException(String msg) {
        super(msg);
    }
}
