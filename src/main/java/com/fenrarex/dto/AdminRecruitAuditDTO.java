package com.fenrarex.dto;

import lombok.Data;

/**
 * Admin recruit audit DTO. / 管理端招新审核 DTO。
 */
@Data
public class AdminRecruitAuditDTO {

    /**
     * Wrapper types: fields left out of the request bind as null.
     */
    private Long postId;

    private String rejectReason;
}
