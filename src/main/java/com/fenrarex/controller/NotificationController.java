/*
 * Exposes the caller's own notification routes: count unread, list, mark one read, mark all read
 * and delete. Each method hands straight to NotificationService and wraps the answer in
 * Result.success, so every reply that returns normally carries code 1. None of these methods
 * passes a user id to the service, so which user's notifications are read or changed is decided
 * below the controller, not from the request body or path. Exceptions are not caught here.
 */
package com.fenrarex.controller;

import com.fenrarex.result.Result;
import com.fenrarex.service.NotificationService;
import com.fenrarex.vo.NotificationVO;

import java.util.List;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Notification controller. / 通知控制器。
 */
@RestController
public class NotificationController {

    private final NotificationService notificationService;

    /**
     * Constructor injection: Spring supplies the NotificationService bean because this is the only
     * constructor.
     */
    public NotificationController(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    // Count my unread notifications. / 未读通知数量。
    @GetMapping("/notification/unread-count")
    public Result<Integer> getUnreadCount() {
        return Result.success(notificationService.getUnreadCount());
    }

    // List my notifications. / 我的通知列表。
    @GetMapping("/notification/list")
    public Result<List<NotificationVO>> listMyNotifications() {
        return Result.success(notificationService.listMyNotifications());
    }

    // Mark one notification read. / 标记通知已读。
    @PutMapping("/notification/{id}/read")
    public Result<Void> markAsRead(@PathVariable("id") Long id) {
        // The service returns nothing, so Result.success() is sent with null data and only code 1
        // tells the client the change was made.
        notificationService.markAsRead(id);
        return Result.success();
    }

    // Mark all my notifications read. / 全部标记已读。
    @PutMapping("/notification/read-all")
    public Result<Void> markAllAsRead() {
        notificationService.markAllAsRead();
        return Result.success();
    }

    // Delete my notification. / 删除通知。
    @DeleteMapping("/notification/{id}")
    public Result<Void> deleteNotification(@PathVariable("id") Long id) {
        notificationService.deleteNotification(id);
        return Result.success();
    }
}
