/*
 * A named skill tag with an Integer status; recruit posts refer to tags by name through their
 * skills list.
 */
package com.fenrarex.entity;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Skill tag. / 技能标签。
 */
@Data
public class SkillTag {

    private Long id;

    private String tagName;

    private Integer status;

    private LocalDateTime createTime;
}
