package com.fenrarex.vo;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Admin notice view; receiver is 全部用户 for a broadcast. / 管理端通知。
 */
@Data
public class AdminNotificationVO {

    private Long id;

    private String title;

    private String content;

    private Integer type;

    private LocalDateTime createTime;

    private String receiver;
}
