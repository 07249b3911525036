/*
 * A stored user account; unlike UserVO it carries the password and both skillDesc and experience.
 * Role and status are Integer codes, and admins can set status, as the tests do with 0.
 */
package com.fenrarex.entity;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * User account. / 用户。
 */
@Data
public class User {

    private Long id;

    private String username;

    private String password;

    private String realName;

    private String studentNo;

    private String phone;

    private String email;

    private String avatar;

    private Integer role;

    private String skillDesc;

    private String experience;

    private String personalExperience;

    private String projectExperience;

    private String competitionExperience;

    private String bio;

    private Integer status;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;
}
