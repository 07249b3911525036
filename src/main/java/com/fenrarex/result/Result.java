/*
 * Wraps every controller reply: success sets code 1 with data, error sets code 0 with a message,
 * and the field not set stays null.
 */
package com.fenrarex.result;

import lombok.Data;

/**
 * Unified response: code 1 success, 0 error. / 统一响应结果：code 1 成功，0 失败。
 */
@Data
public class Result<T> {

    private Integer code;

    private String msg;

    private T data;

    public static <T> Result<T> success() {
        // Delegates with null data, so a bare success carries only code 1.
        return success(null);
    }

    public static <T> Result<T> success(T data) {
        Result<T> result = new Result<>();
        result.code = 1;
        result.data = data;
        return result;
    }

    public static <T> Result<T> error(String msg) {
        Result<T> result = new Result<>();
        result.code = 0;
        result.msg = msg;
        return result;
    }
}
