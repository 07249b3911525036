/*
 * A recruit category whose sort and status are plain integers; the admin tests see status 0 after
 * toggling.
 */
package com.fenrarex.entity;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Recruit category. / 招募类型。
 */
@Data
public class RecruitCategory {

    private Long id;

    private String categoryName;

    private Integer sort;

    private Integer status;

    private LocalDateTime createTime;
}
