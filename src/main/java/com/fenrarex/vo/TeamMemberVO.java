/*
 * One member row of a team view, with the user's username, name and student number joined in.
 */
package com.fenrarex.vo;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Team member view. / 团队成员。
 */
@Data
public class TeamMemberVO {

    private Long id;

    private Long userId;

    private String username;

    private String name;

    private String studentNo;

    private Integer role;

    private LocalDateTime joinedAt;
}
