package com.fenrarex.dto;

import lombok.Data;

/**
 * Apply to a recruit post. / 申请招新。
 */
@Data
public class ApplicationCreateDTO {

    /**
     * postId is null when omitted; nothing in this class requires it.
     */
    private Long postId;

    private String selfIntro;

    private String experience;

    private String skillDesc;
}
