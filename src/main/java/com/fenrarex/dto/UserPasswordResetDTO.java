package com.fenrarex.dto;

import lombok.Data;

/**
 * Admin resets a password. / 重置密码。
 */
@Data
public class UserPasswordResetDTO {

    private String password;
}
