/*
 * Fields users may change on their own profile; username, student number, role and status are not
 * among them.
 */
package com.fenrarex.dto;

import lombok.Data;

/**
 * Update my profile. / 更新个人资料。
 */
@Data
public class UserProfileUpdateDTO {

    private String realName;

    private String phone;

    private String email;

    private String avatar;

    private String skillDescription;

    private String personalExperience;

    private String projectExperience;

    private String competitionExperience;

    private String bio;
}
