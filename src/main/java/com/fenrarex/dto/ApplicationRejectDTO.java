package com.fenrarex.dto;

import lombok.Data;

/**
 * Reject application. / 拒绝申请。
 */
@Data
public class ApplicationRejectDTO {

    private String reason;
}
