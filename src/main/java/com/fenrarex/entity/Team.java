/*
 * A team led by leaderId in one category, with maxMember as its size limit and currentMember as
 * the count held; contact, group chat and meeting time are free text.
 */
package com.fenrarex.entity;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Team. / 团队。
 */
@Data
public class Team {

    private Long id;

    private String teamName;

    private String description;

    private Long leaderId;

    private Long categoryId;

    private Integer maxMember;

    private Integer currentMember;

    private String contactInfo;

    private String groupChat;

    private String meetingTime;

    private Integer status;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;
}
