package com.fenrarex.dto;

import lombok.Data;

/**
 * Arrange interview; time is an ISO local date-time. / 安排面试。
 */
@Data
public class InterviewArrangeDTO {

    private String time;

    private String location;

    private Integer mode;

    private String link;
}
