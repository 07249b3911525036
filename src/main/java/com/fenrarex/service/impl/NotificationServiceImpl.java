/*
 * Manages the current user's notifications: counting unread ones, listing them with a readable
 * type name, marking one or all as read, deleting one, and creating new ones. Every method except
 * createNotification resolves the caller from BaseContext and fails when there is none. Changes to
 * a single notification first load it and require it to belong to the caller. createNotification
 * ignores the current user, so other services, such as the interview flow, can notify any user id.
 */
package com.fenrarex.service.impl;

import com.fenrarex.constant.NotificationTypeConstant;
import com.fenrarex.context.BaseContext;
import com.fenrarex.dto.NotificationCreateDTO;
import com.fenrarex.entity.Notification;
import com.fenrarex.exception.BaseException;
import com.fenrarex.mapper.NotificationMapper;
import com.fenrarex.service.NotificationService;
import com.fenrarex.vo.NotificationVO;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Notification 相关 service 层接口实现类
 */
@Service
public class NotificationServiceImpl implements NotificationService {

    // 依赖注入
    private final NotificationMapper notificationMapper;

    public NotificationServiceImpl(NotificationMapper notificationMapper) {
        this.notificationMapper = notificationMapper;
    }

    // 方法重写
    @Override
    public Integer getUnreadCount() {
        // 获取当前登录用户Id
        Long userId = currentUserId();
        // Returns the mapper's count for the caller unchanged.
        return notificationMapper.countUnreadByUserId(userId);
    }

    @Override
    public List<NotificationVO> listMyNotifications() {
        // 获取当前登录用户Id
        Long userId = currentUserId();

        // 将对应用户Id的通知列表转换为VO
        return notificationMapper.selectByUserId(userId).stream()
                .map(this::toVO)
                .toList();
    }

    @Override
    public void markAsRead(Long id) {
        // 获取当前登录用户Id
        Long userId = currentUserId();

        // 根据通知id查找通知，如果通知不存在则抛出异常
        Notification notification = getOwnedNotification(id, userId, "无权限操作该通知");
        // An already-read notification returns without a write; a null isRead falls through and is
        // updated.
        if (notification.getIsRead() != null && notification.getIsRead() == NotificationTypeConstant.READ) {
            return;
        }

        // The owner's id is passed along with the notification id even though ownership was just
        // checked.
        notificationMapper.markAsRead(id, userId);
    }

    @Override
    public void markAllAsRead() {
        // 获取当前登录用户Id
        Long userId = currentUserId();

        // No per-notification lookup is needed because the mapper call is scoped by the caller's
        // id.
        notificationMapper.markAllAsRead(userId);
    }

    @Override
    public void deleteNotification(Long id) {
        // 获取当前登录用户Id
        Long userId = currentUserId();

        // 根据通知id查找通知，如果通知不存在则抛出异常
        getOwnedNotification(id, userId, "无权限删除该通知");

        // Deletion happens only after getOwnedNotification has confirmed that the notification
        // exists and that the caller owns it.
        notificationMapper.deleteByIdAndUserId(id, userId);
    }

    @Override
    public void createNotification(NotificationCreateDTO notificationDTO) {
        // Validation comes first, so the trim calls below never see a null title or content.
        validateCreateDTO(notificationDTO);

        Notification notification = new Notification();
        notification.setUserId(notificationDTO.getUserId());
        // Stored trimmed; since blank values were rejected, the result is non-empty, e.g. "  Hi "
        // becomes "Hi".
        notification.setTitle(notificationDTO.getTitle().trim());
        notification.setContent(notificationDTO.getContent().trim());
        notification.setType(notificationDTO.getType());
        // New notifications are always unread, and their time comes from the server clock.
        notification.setIsRead(NotificationTypeConstant.UNREAD);
        notification.setRelatedId(notificationDTO.getRelatedId());
        notification.setCreateTime(LocalDateTime.now());

        notificationMapper.insert(notification);
    }

    /**
     * Distinguishes "not found" from a caller-specific permission message, so markAsRead and
     * deleteNotification report different denials.
     */
    private Notification getOwnedNotification(Long id, Long userId, String permissionMessage) {
        Notification notification = notificationMapper.selectById(id);
        if (notification == null) {
            throw new BaseException("通知不存在");
        }
        // userId comes from currentUserId and is never null, so calling equals on it is safe even
        // if the stored owner is null.
        if (!userId.equals(notification.getUserId())) {
            throw new BaseException(permissionMessage);
        }
        return notification;
    }

    private void validateCreateDTO(NotificationCreateDTO notificationDTO) {
        // A null DTO and a missing receiver give the same message.
        if (notificationDTO == null || notificationDTO.getUserId() == null) {
            throw new BaseException("接收用户不能为空");
        }
        // isBlank also rejects whitespace-only text such as "   ".
        if (notificationDTO.getTitle() == null || notificationDTO.getTitle().isBlank()) {
            throw new BaseException("通知标题不能为空");
        }
        if (notificationDTO.getContent() == null || notificationDTO.getContent().isBlank()) {
            throw new BaseException("通知内容不能为空");
        }
        // Only null is rejected; any other type value is stored, and typeName shows unknown values
        // as "未知通知".
        if (notificationDTO.getType() == null) {
            throw new BaseException("通知类型不能为空");
        }
    }

    private Long currentUserId() {
        Long userId = BaseContext.getCurrentId();
        if (userId == null) {
            throw new BaseException("用户未登录");
        }
        return userId;
    }

    /**
     * The user id is not copied into the view object.
     */
    private NotificationVO toVO(Notification notification) {
        return new NotificationVO(
                notification.getId(),
                notification.getTitle(),
                notification.getContent(),
                notification.getType(),
                typeName(notification.getType()),
                notification.getIsRead(),
                notification.getRelatedId(),
                notification.getCreateTime()
        );
    }

    private String typeName(Integer type) {
        // Checked before the switch because switching on a null Integer would throw; null and
        // unmatched codes both map to "未知通知".
        if (type == null) {
            return "未知通知";
        }
        return switch (type) {
            case NotificationTypeConstant.SYSTEM -> "系统通知";
            case NotificationTypeConstant.APPLICATION -> "申请通知";
            case NotificationTypeConstant.INTERVIEW -> "面试通知";
            case NotificationTypeConstant.TEAM -> "团队通知";
            default -> "未知通知";
        };
    }

}
