/*
 * One application by applicantId, stored with both postId and teamId; handleUserId, handleTime and
 * handleRemark record who handled it, when, and with what remark.
 */
package com.fenrarex.entity;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Recruit application. / 招募申请。
 */
@Data
public class RecruitApply {

    private Long id;

    private Long postId;

    private Long teamId;

    private Long applicantId;

    private String selfIntro;

    private String experience;

    private String skillDesc;

    private Integer status;

    private Long handleUserId;

    private LocalDateTime handleTime;

    private String handleRemark;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;
}
