package com.fenrarex.dto;

import java.util.List;

import lombok.Data;

/**
 * Create recruit post; startTime and endTime are ISO dates. / 发布招新帖子。
 */
@Data
public class RecruitPostCreateDTO {

    private Long teamId;

    private Long categoryId;

    private String title;

    private String content;

    private Integer recruitCount;

    private String requirement;

    private Integer needInterview;

    private String startTime;

    private String endTime;

    private List<String> skills;
}
