/*
 * Application as shown to clients. It adds the post title, team name, applicant name and student
 * number to the stored ids, and gives status both as a code and as statusName.
 */
package com.fenrarex.vo;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Application view. / 申请信息。
 */
@Data
public class ApplicationVO {

    private Long id;

    private Long recruitPostId;

    private String recruitTitle;

    private Long teamId;

    private String teamName;

    private Long applicantId;

    private String applicantName;

    private String studentNo;

    private String reason;

    private String experience;

    private String skillDescription;

    private Integer status;

    private String statusName;

    private String remark;

    private LocalDateTime createdAt;
}
