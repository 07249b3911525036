package com.fenrarex.dto;

import lombok.Data;

/**
 * Create recruit category. / 新增招募类型。
 */
@Data
public class RecruitCategoryCreateDTO {

    private String categoryName;

    private Integer sort;
}
