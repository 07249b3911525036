package com.fenrarex.dto;

import lombok.Data;

/**
 * Skill tag payload. / 技能标签请求体。
 */
@Data
public class SkillTagDTO {

    private String tagName;
}
