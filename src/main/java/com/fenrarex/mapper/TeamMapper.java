package com.fenrarex.mapper;

import com.fenrarex.entity.Team;
import com.fenrarex.entity.TeamMember;
import com.fenrarex.vo.TeamMemberVO;
import com.fenrarex.vo.TeamVO;

import java.util.List;
import java.util.Optional;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 团队 Mapper
 * 职责：团队数据 CRUD、团队成员管理。
 */
@Mapper
public interface TeamMapper {

    /** 插入新团队（回填自增主键） */
    @Insert("""
            insert into team (team_name, description, leader_id, category_id, max_member,
                              current_member, contact_info, group_chat, meeting_time, status)
            values (#{teamName}, #{description}, #{leaderId}, #{categoryId}, #{maxMember},
                    #{currentMember}, #{contactInfo}, #{groupChat}, #{meetingTime}, #{status})
            """)
    @Options(useGeneratedKeys = true, keyProperty = "id")
    void insertTeam(Team team);

    /** 插入团队成员记录（回填自增主键） */
    @Insert("""
            insert into team_member (team_id, user_id, apply_id, post_id, role, status)
            values (#{teamId}, #{userId}, #{applyId}, #{postId}, #{role}, #{status})
            """)
    @Options(useGeneratedKeys = true, keyProperty = "id")
    void insertTeamMember(TeamMember teamMember);

    /**
     * 原子递增团队当前人数，满员时状态置为 2，否则置为 1。
     *
     * @param teamId 团队 ID
     * @return 更新的行数（1=成功，0=团队已满）
     */
    @Update("""
            update team
            set current_member = current_member + 1,
                status = case when current_member + 1 >= max_member then 2 else 1 end
            where id = #{teamId} and current_member < max_member
            """)
    int increaseCurrentMember(@Param("teamId") Long teamId);

    /**
     * 根据 ID 查询团队实体。
     *
     * @param id 团队 ID
     * @return 团队实体 Optional
     */
    @Select("""
            select id, team_name, description, leader_id, category_id, max_member, current_member,
                   contact_info, group_chat, meeting_time, status, create_time, update_time
            from team
            where id = #{id}
            """)
    Optional<Team> selectById(@Param("id") Long id);

    /**
     * 查询团队详情（含队长信息和分类信息）。
     *
     * @param id 团队 ID
     * @return 团队视图对象 Optional
     */
    @Select("""
            select t.id, t.team_name, t.description, t.leader_id, u.real_name as leader_name,
                   t.category_id, c.category_name, t.max_member, t.current_member,
                   t.contact_info, t.group_chat, t.meeting_time, t.status,
                   t.create_time, t.update_time,
                   case when t.leader_id = #{userId} then 1 else 0 end as created_by_me,
                   case when tm.id is not null then 1 else 0 end as joined_by_me
            from team t
            left join `user` u on u.id = t.leader_id
            left join recruit_category c on c.id = t.category_id
            left join team_member tm on tm.team_id = t.id and tm.user_id = #{userId} and tm.status = 1
            where t.id = #{id}
            """)
    Optional<TeamVO> selectDetail(@Param("id") Long id, @Param("userId") Long userId);

    /**
     * 查询指定用户所在的状态非解散团队列表。
     *
     * @param userId 用户 ID
     * @return 团队视图对象列表
     */
    @Select("""
            select t.id, t.team_name, t.description, t.leader_id, u.real_name as leader_name,
                   t.category_id, c.category_name, t.max_member, t.current_member,
                   t.contact_info, t.group_chat, t.meeting_time, t.status,
                   t.create_time, t.update_time,
                   case when t.leader_id = #{userId} then 1 else 0 end as created_by_me,
                   1 as joined_by_me
            from team t
            inner join team_member tm on tm.team_id = t.id and tm.user_id = #{userId} and tm.status = 1
            left join `user` u on u.id = t.leader_id
            left join recruit_category c on c.id = t.category_id
            where t.status <> 0
            order by t.create_time desc
            """)
    List<TeamVO> selectMyTeams(@Param("userId") Long userId);

    /**
     * 查询团队当前在队成员列表。
     *
     * @param teamId 团队 ID
     * @return 团队成员视图对象列表
     */
    @Select("""
            select tm.id, tm.user_id, u.username, u.real_name as name, u.student_no,
                   tm.role, tm.join_time as joined_at
            from team_member tm
            left join `user` u on u.id = tm.user_id
            where tm.team_id = #{teamId} and tm.status = 1
            order by tm.role desc, tm.join_time asc
            """)
    List<TeamMemberVO> selectMembers(@Param("teamId") Long teamId);

    /**
     * 查询指定用户在指定团队的有效成员记录。
     *
     * @param teamId 团队 ID
     * @param userId 用户 ID
     * @return 团队成员 Optional
     */
    @Select("""
            select id, team_id, user_id, apply_id, post_id, role, join_time, status
            from team_member
            where team_id = #{teamId} and user_id = #{userId} and status = 1
            """)
    Optional<TeamMember> selectActiveMember(@Param("teamId") Long teamId, @Param("userId") Long userId);

    /** 更新团队信息。 */
    @Update("""
            update team
            set team_name = #{teamName},
                description = #{description},
                category_id = #{categoryId},
                max_member = #{maxMember},
                contact_info = #{contactInfo},
                group_chat = #{groupChat},
                meeting_time = #{meetingTime},
                status = case when current_member >= #{maxMember} then 2 else 1 end
            where id = #{id}
            """)
    void updateTeam(Team team);

    /**
     * 标记成员退出（软删除）。
     *
     * @param teamId 团队 ID
     * @param userId 用户 ID
     * @return 更新的行数
     */
    @Update("""
            update team_member
            set status = 0
            where team_id = #{teamId} and user_id = #{userId} and status = 1
            """)
    int exitTeam(@Param("teamId") Long teamId, @Param("userId") Long userId);

    /**
     * 递减团队当前人数（最低为 1），并将状态置为 1。
     *
     * @param teamId 团队 ID
     */
    @Update("""
            update team
            set current_member = case when current_member > 1 then current_member - 1 else 1 end,
                status = 1
            where id = #{teamId}
            """)
    void decreaseCurrentMember(@Param("teamId") Long teamId);

    /**
     * 解散团队（设置 status=0）。
     *
     * @param teamId 团队 ID
     */
    @Update("""
            update team
            set status = 0
            where id = #{teamId}
            """)
    void dissolveTeam(@Param("teamId") Long teamId);

    /**
     * 将团队所有有效成员标记为已退出（status 1 → 0），用于解散团队时清理成员关系。
     *
     * @param teamId 团队 ID
     */
    @Update("""
            update team_member
            set status = 0
            where team_id = #{teamId} and status = 1
            """)
    void disableTeamMembers(@Param("teamId") Long teamId);

    /**
     * 统计全部团队总数。
     */
    @Select("select count(1) from team")
    Long countAll();
}
