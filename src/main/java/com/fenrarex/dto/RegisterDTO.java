/*
 * Registration form; the password arrives twice, as password and confirmPassword, as the tests
 * send it.
 */
package com.fenrarex.dto;

import lombok.Data;

/**
 * Register request. / 注册请求。
 */
@Data
public class RegisterDTO {

    private String username;

    private String password;

    private String confirmPassword;

    private String realName;

    private String studentNo;

    private String phone;

    private String email;
}
