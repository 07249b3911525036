/*
 * Request body holding the plain username and password sent to a login route.
 */
package com.fenrarex.dto;

import lombok.Data;

/**
 * Login request. / 登录请求。
 */
@Data
public class LoginDTO {

    private String username;

    private String password;
}
