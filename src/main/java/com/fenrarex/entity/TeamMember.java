/*
 * Links a user to a team and records the application and post that admitted them, plus their role
 * and membership status.
 */
package com.fenrarex.entity;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Team membership. / 团队成员。
 */
@Data
public class TeamMember {

    private Long id;

    private Long teamId;

    private Long userId;

    private Long applyId;

    private Long postId;

    private Integer role;

    private LocalDateTime joinTime;

    private Integer status;
}
