package com.fenrarex.dto;

import lombok.Data;

/**
 * Update recruit category. / 修改招募类型。
 */
@Data
public class RecruitCategoryUpdateDTO {

    private String categoryName;

    private Integer sort;
}
