package com.fenrarex.service;

import com.fenrarex.dto.NotificationCreateDTO;
import com.fenrarex.vo.NotificationVO;

import java.util.List;

/**
 * 通知 service 层接口
 */
public interface NotificationService {
    // 获取当前登录用户未读通知数量
    Integer getUnreadCount();

    // 获取当前登录用户的通知列表
    List<NotificationVO> listMyNotifications();

    // 将指定通知标记为已读
    void markAsRead(Long id);

    // 将当前用户的所有通知标记为已读
    void markAllAsRead();

    // 删除当前用户的指定通知
    void deleteNotification(Long id);

    // 创建一条通知，供系统自动添加通知时使用
    void createNotification(NotificationCreateDTO notificationDTO);
}
