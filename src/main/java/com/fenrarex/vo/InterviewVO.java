/*
 * Flat view of one interview with applicant, recruitment and team names beside its ids, mode,
 * result and schedule; Lombok supplies accessors, equality and constructors.
 */
package com.fenrarex.vo;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor follows field order, so reordering fields reorders its parameters.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class InterviewVO {

    private Long id;

    // 关联申请ID
    private Long applicationId;

    // 关联团队ID
    private Long teamId;

    // 申请人姓名
    private String applicantName;

    // 招聘标题
    private String recruitTitle;

    // 团队名称
    private String teamName;

    // 面试方式
    private Integer mode;

    // 结果
    private Integer result;

    // 面试时间
    private LocalDateTime time;

    // 面试地点
    private String location;

    // 在线面试链接
    private String onlineLink;

    // 评价内容
    private String evaluation;

}
