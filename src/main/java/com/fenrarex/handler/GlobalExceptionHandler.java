/*
 * Turns exceptions thrown while serving REST requests into Result error bodies, and Spring picks
 * the most specific matching handler. Business exceptions pass their own message through.
 * Duplicate-key failures get a message naming the clashing value or constraint. Other database
 * failures and any remaining exception get fixed messages.
 */
package com.fenrarex.handler;

import com.fenrarex.exception.BaseException;
import com.fenrarex.result.Result;

import java.sql.SQLIntegrityConstraintViolationException;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 全局异常处理器
 */
@RestControllerAdvice
public class GlobalExceptionHandler {

    /**
     * 业务异常：账号不存在、密码错误、未登录等
     */
    @ExceptionHandler(BaseException.class)
    public Result<Void> handleBaseException(BaseException ex) {
        return Result.error(ex.getMessage());
    }

    /**
     * SQL 完整性异常：重复插入，通常是 MySQL Duplicate entry
     * 例如：
     * Duplicate entry 'admin' for key 'user.uk_username'
     */
    @ExceptionHandler(SQLIntegrityConstraintViolationException.class)
    public Result<Void> handleSqlIntegrityConstraintViolationException(SQLIntegrityConstraintViolationException ex) {
        String message = ex.getMessage();

        if (message != null && message.contains("Duplicate entry")) {
            // Splitting on spaces turns "Duplicate entry 'admin' for key 'user.uk_username'" into
            // Duplicate, entry, 'admin', and so on, so index 2 yields 'admin' with its quotes
            // kept.
            String[] split = message.split(" ");
            return Result.error(split.length > 2 ? split[2] + "已存在" : "数据已存在");
        }

        return Result.error("未知错误");
    }

    @ExceptionHandler(DuplicateKeyException.class)
    public Result<Void> handleDuplicateKeyException(DuplicateKeyException ex) {
        String message = ex.getMessage();

        // DuplicateKeyException extends DataAccessException, so this handler takes precedence over
        // the general database handler below. The checks look for constraint names inside the
        // message text.
        if (message != null && message.contains("uk_username")) {
            return Result.error("用户名已存在");
        }

        if (message != null && message.contains("uk_student_no")) {
            return Result.error("学号已存在");
        }

        return Result.error("数据已存在");
    }

    /**
     * 数据库访问异常：
     * 常见于表不存在、字段不存在、数据库连接失败、SQL 语法错误
     */
    @ExceptionHandler(DataAccessException.class)
    public Result<Void> handleDataAccessException(DataAccessException ex) {
        // Returns the same fixed message whatever the cause, and none of the exception's detail
        // reaches the client.
        return Result.error("数据库访问失败，请检查 MySQL 是否启动、数据库和 user 表是否已创建");
    }

    /**
     * 兜底异常
     */
    @ExceptionHandler(Exception.class)
    public Result<Void> handleException(Exception ex) {
        return Result.error("未知错误");
    }
}
