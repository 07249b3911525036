/*
 * Recruit post as returned to clients. It adds the team, publisher and category names and the
 * skills list to the stored ids. The admin filter and statistics tests pass category back as the
 * category name.
 */
package com.fenrarex.vo;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * Recruit post view. / 招募帖信息。
 */
@Data
public class RecruitPostVO {

    private Long id;

    private Long teamId;

    private String teamName;

    private Long publisherId;

    private String publisherName;

    private Long categoryId;

    private String category;

    private String title;

    private String description;

    private Integer requiredCount;

    private Integer joinedCount;

    private String requirement;

    private Integer needInterview;

    private Integer status;

    private LocalDateTime publishedAt;

    private LocalDateTime startTime;

    private LocalDateTime endTime;

    private List<String> skills;
}
