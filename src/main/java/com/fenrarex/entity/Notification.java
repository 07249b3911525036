/*
 * A notification row for one userId; isRead is an Integer flag, and relatedId can hold a recruit
 * post id, as the tests show.
 */
package com.fenrarex.entity;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Notification. / 通知。
 */
@Data
public class Notification {

    private Long id;

    private Long userId;

    private String title;

    private String content;

    private Integer type;

    private Integer isRead;

    private Long relatedId;

    private LocalDateTime createTime;
}
