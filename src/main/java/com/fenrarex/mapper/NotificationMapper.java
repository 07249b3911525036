/*
 * MyBatis statements for per-user notifications: counting unread ones, listing, marking as read
 * and deleting. There is also an admin side that stores one row per recipient. The user-side
 * writes match both id and user_id, so they only touch rows owned by that user. The admin listing
 * groups the per-recipient rows by title, content, type and creation second. deleteByGroup removes
 * such a group using the same key.
 */
package com.fenrarex.mapper;

import com.fenrarex.entity.Notification;
import com.fenrarex.vo.AdminNotificationVO;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 通知 Mapper
 */
@Mapper
public interface NotificationMapper {

    @Select("select count(1)\n" +
            "from notification\n" +
            "where user_id = #{userId} and is_read = 0\n")
    int countUnreadByUserId(@Param("userId") Long userId);

    /**
     * Returns all of the user's notifications, read and unread, with the newest first.
     */
    @Select("select id, user_id, title, content, type, is_read, related_id, create_time\n" +
            "from notification\n" +
            "where user_id = #{userId}\n" +
            "order by create_time desc\n")
    List<Notification> selectByUserId(@Param("userId") Long userId);

    @Select("select id, user_id, title, content, type, is_read, related_id, create_time\n" +
            "from notification\n" +
            "where id = #{id}\n")
    Notification selectById(@Param("id") Long id);

    /**
     * Requires the owner to match as well as the id, so a foreign or missing id silently updates
     * nothing.
     */
    @Update("update notification\n" +
            "set is_read = 1\n" +
            "where id = #{id} and user_id = #{userId}\n")
    void markAsRead(@Param("id") Long id, @Param("userId") Long userId);

    @Update("update notification\n" +
            "set is_read = 1\n" +
            "where user_id = #{userId} and is_read = 0\n")
    void markAllAsRead(@Param("userId") Long userId);

    /**
     * Like markAsRead, deletes only when the row belongs to userId; otherwise it does nothing.
     */
    @Delete("delete from notification\n" +
            "where id = #{id} and user_id = #{userId}\n")
    void deleteByIdAndUserId(@Param("id") Long id, @Param("userId") Long userId);

    // =================== 管理端发送通知用 ===================

    @Insert("insert into notification (user_id, title, content, type, is_read, related_id, create_time)\n" +
            "values (#{userId}, #{title}, #{content}, #{type}, #{isRead}, #{relatedId}, #{createTime})\n")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    void insert(Notification notification);

    /**
     * Rows that share title, content, type and the same creation second count as one send,
     * represented by the smallest id and earliest time. More than one row shows the receiver as
     * '全部用户', and a single row shows that recipient's real name. For example, three rows written
     * in one second display once with '全部用户'.
     */
    @Select("select min(n.id) as id, n.title, n.content, n.type,\n" +
        "       min(n.create_time) as create_time,\n" +
        "       case when count(*) > 1 then '全部用户' else max(u.real_name) end as receiver\n" +
        "from notification n\n" +
        "left join `user` u on u.id = n.user_id\n" +
        "group by n.title, n.content, n.type,\n" +
        "         DATE_FORMAT(n.create_time, '%Y-%m-%d %H:%i:%s')\n" +
        "order by min(n.create_time) desc\n")
    List<AdminNotificationVO> selectAdminList();

    /**
     * Returns the id of every user, with no filter or ordering.
     */
    @Select("select id from `user`")
    List<Long> selectAllUserIds();

    /**
     * The half-open window from createTime up to one second later mirrors the per-second grouping
     * in selectAdminList. For example, 10:00:05 matches rows from 10:00:05.000 through
     * 10:00:05.999.
     */
    @Delete("delete from notification\n" +
        "where title = #{title} and content = #{content} and type = #{type}\n" +
        "  and create_time >= #{createTime}\n" +
        "  and create_time < date_add(#{createTime}, interval 1 second)\n")
    void deleteByGroup(@Param("title") String title, @Param("content") String content,
               @Param("type") Integer type, @Param("createTime") LocalDateTime createTime);
}
