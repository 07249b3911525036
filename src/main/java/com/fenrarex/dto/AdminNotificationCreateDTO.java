package com.fenrarex.dto;

import lombok.Data;

/**
 * Admin publishes a notice; receiverType "all" sends to every user. / 管理端发布通知。
 */
@Data
public class AdminNotificationCreateDTO {

    private String title;

    private String content;

    private String receiverType;

    private Long userId;
}
