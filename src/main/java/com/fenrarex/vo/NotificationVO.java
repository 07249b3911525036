/*
 * Notification as returned to its owner: the stored fields minus userId, plus typeName, a readable
 * label for the type code.
 */
package com.fenrarex.vo;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Notification view. / 通知信息。
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NotificationVO {

    private Long id;

    private String title;

    private String content;

    private Integer type;

    private String typeName;

    private Integer isRead;

    private Long relatedId;

    private LocalDateTime createTime;
}
