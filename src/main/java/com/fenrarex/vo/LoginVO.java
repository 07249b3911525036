/*
 * Login reply: the account's id, username, real name and role, plus the token the client sends
 * back in later requests.
 */
package com.fenrarex.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Login result with token. / 登录结果。
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LoginVO {

    private Long id;

    private String username;

    private String realName;

    private Integer role;

    private String token;
}
