package com.fenrarex.vo;

import lombok.Data;

/**
 * Recruit category with its post count. / 招募类型。
 */
@Data
public class RecruitCategoryVO {

    private Long id;

    private String categoryName;

    private Integer sort;

    private Integer status;

    private Integer postCount;
}
