package com.fenrarex.dto;

import lombok.Data;

/**
 * Update interview result. / 更新面试结果。
 */
@Data
public class InterviewResultDTO {

    /**
     * Integer with no range enforced here; null when omitted.
     */
    private Integer result;

    private String evaluation;
}
