/*
 * User as returned to clients, with no password field. Beyond the fields the profile form edits,
 * it adds id, username, studentNo, role and status.
 */
package com.fenrarex.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * User view without password. / 用户信息。
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserVO {

    private Long id;

    private String username;

    private String realName;

    private String studentNo;

    private String phone;

    private String email;

    private Integer role;

    private Integer status;

    private String avatar;

    private String skillDescription;

    private String personalExperience;

    private String projectExperience;

    private String competitionExperience;

    private String bio;
}
