/*
 * A recruit post for one team, published by publisherId into one category, with recruitCount
 * places of which joinedCount are filled. The Integer status reads 0 while pending, 1 after
 * approval and 4 after rejection in the admin tests.
 */
package com.fenrarex.entity;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Recruit post. / 招募帖。
 */
@Data
public class RecruitPost {

    private Long id;

    private Long teamId;

    private Long publisherId;

    private Long categoryId;

    private String title;

    private String content;

    private Integer recruitCount;

    private Integer joinedCount;

    private String requirement;

    private Integer needInterview;

    private Integer status;

    private String rejectReason;

    private LocalDateTime startTime;

    private LocalDateTime endTime;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;
}
