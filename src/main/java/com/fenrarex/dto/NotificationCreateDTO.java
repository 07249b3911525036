/*
 * One notification to create for a single user; the all-arguments constructor takes userId, title,
 * content, type, relatedId in that order.
 */
package com.fenrarex.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Create a notification. / 创建通知。
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NotificationCreateDTO {

    private Long userId;

    private String title;

    private String content;

    private Integer type;

    private Long relatedId;
}
