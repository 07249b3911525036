package com.fenrarex.mapper;

import com.fenrarex.entity.RecruitPost;
import com.fenrarex.vo.DashboardVO;
import com.fenrarex.vo.RecruitPostVO;
import com.fenrarex.vo.StatisticsVO;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 招募帖 Mapper
 * 职责：招募帖主表 CRUD、连表查询、帖子技能标签管理。
 */
@Mapper
public interface RecruitPostMapper {

    /**
     * 插入新招募帖。
     *
     * @param recruitPost 待插入的招募帖实体
     */
    @Insert("""
            insert into recruit_post (
                team_id, publisher_id, category_id, title, content, recruit_count,
                joined_count, requirement, need_interview, status, start_time, end_time
            )
            values (
                #{teamId}, #{publisherId}, #{categoryId}, #{title}, #{content}, #{recruitCount},
                #{joinedCount}, #{requirement}, #{needInterview}, #{status}, #{startTime}, #{endTime}
            )
            """)
    @Options(useGeneratedKeys = true, keyProperty = "id")
    void insert(RecruitPost recruitPost);

    /**
     * 查询所有未解散团队下的招募帖列表。
     * <p>
     * 过滤条件：团队 status 为 null（未挂队伍）或 != 0（团队仍存在）。
     *
     * @return 招募帖视图对象列表
     */
    @Select("""
            select rp.id, rp.team_id, t.team_name, rp.publisher_id, u.real_name as publisher_name,
                   rp.category_id, c.category_name as category, rp.title, rp.content as description,
                   rp.recruit_count as required_count, rp.joined_count, rp.requirement,
                   rp.need_interview, rp.status, rp.create_time as published_at,
                   rp.start_time, rp.end_time
            from recruit_post rp
            left join team t on t.id = rp.team_id
            left join `user` u on u.id = rp.publisher_id
            left join recruit_category c on c.id = rp.category_id
            where t.status is null or t.status <> 0
            order by rp.create_time desc
            """)
    List<RecruitPostVO> selectList();

    /**
     * 查询指定用户可管理的招募帖列表。
     * <p>
     * 可管理范围：用户自己发布的帖子 ∪ 用户作为队长所管理队伍下的帖子。
     *
     * @param userId 用户 ID
     * @return 招募帖视图对象列表
     */
    @Select("""
            select rp.id, rp.team_id, t.team_name, rp.publisher_id, u.real_name as publisher_name,
                   rp.category_id, c.category_name as category, rp.title, rp.content as description,
                   rp.recruit_count as required_count, rp.joined_count, rp.requirement,
                   rp.need_interview, rp.status, rp.create_time as published_at,
                   rp.start_time, rp.end_time
            from recruit_post rp
            left join team t on t.id = rp.team_id
            left join `user` u on u.id = rp.publisher_id
            left join recruit_category c on c.id = rp.category_id
            where rp.publisher_id = #{userId} or t.leader_id = #{userId}
            order by rp.create_time desc
            """)
    List<RecruitPostVO> selectManageList(@Param("userId") Long userId);

    /**
     * 按 ID 查询单条招募帖详情（含连表数据）。
     *
     * @param id 帖子 ID
     * @return 招募帖详情 Optional
     */
    @Select("""
            select rp.id, rp.team_id, t.team_name, rp.publisher_id, u.real_name as publisher_name,
                   rp.category_id, c.category_name as category, rp.title, rp.content as description,
                   rp.recruit_count as required_count, rp.joined_count, rp.requirement,
                   rp.need_interview, rp.status, rp.create_time as published_at,
                   rp.start_time, rp.end_time
            from recruit_post rp
            left join team t on t.id = rp.team_id
            left join `user` u on u.id = rp.publisher_id
            left join recruit_category c on c.id = rp.category_id
            where rp.id = #{id}
            """)
    Optional<RecruitPostVO> selectById(@Param("id") Long id);

    /**
     * 统计某帖子当前报名记录总数（不区分状态）。
     *
     * @param postId 帖子 ID
     * @return 报名记录总数
     */
    @Select("""
            select count(1)
            from recruit_apply
            where post_id = #{postId}
            """)
    int countApplicationsByPostId(@Param("postId") Long postId);

    /**
     * 查询指定帖子的技能标签名称列表。
     * <p>
     * 仅返回启用状态的标签，按 ID 升序排列。
     *
     * @param postId 帖子 ID
     * @return 标签名称列表
     */
    @Select("""
            select st.tag_name
            from post_skill ps
            inner join skill_tag st on st.id = ps.skill_id
            where ps.post_id = #{postId}
              and (st.status is null or st.status = 1)
            order by st.id asc
            """)
    List<String> selectSkillsByPostId(@Param("postId") Long postId);

    /**
     * 幂等插入技能标签（已存在则忽略）。
     *
     * @param tagName 技能标签名称
     */
    @Insert("""
            insert ignore into skill_tag (tag_name, status)
            values (#{tagName}, 1)
            """)
    void insertSkillTagIfAbsent(@Param("tagName") String tagName);

    /**
     * 根据标签名称查询技能标签 ID。
     *
     * @param tagName 技能标签名称
     * @return 标签 ID；不存在时返回 null
     */
    @Select("""
            select id
            from skill_tag
            where tag_name = #{tagName}
            limit 1
            """)
    Long selectSkillIdByName(@Param("tagName") String tagName);

    /**
     * 幂等插入帖子与技能标签的关联（已存在则忽略）。
     *
     * @param postId 帖子 ID
     * @param skillId 技能标签 ID
     */
    @Insert("""
            insert ignore into post_skill (post_id, skill_id)
            values (#{postId}, #{skillId})
            """)
    void insertPostSkill(@Param("postId") Long postId, @Param("skillId") Long skillId);

    /**
     * 关闭招募帖（状态置为 3）。
     *
     * @param postId 帖子 ID
     */
    @Update("""
            update recruit_post
            set status = 3
            where id = #{postId}
            """)
    void closeRecruitPost(@Param("postId") Long postId);

    /**
     * 增加已通过报名人数，并在达到招募上限时将状态置为 2。
     *
     * @param postId 帖子 ID
     */
    @Update("""
            update recruit_post
            set joined_count = joined_count + 1,
                status = case when joined_count + 1 >= recruit_count then 2 else status end
            where id = #{postId}
            """)
    void increaseJoinedCount(@Param("postId") Long postId);

    /**
     * 查询招募帖数据库实体。
     *
     * @param id 帖子 ID
     * @return 招募帖实体；不存在时返回 null
     */
    @Select("""
            select id, team_id, publisher_id, category_id, title, content, recruit_count,
                   joined_count, requirement, need_interview, status, reject_reason,
                   start_time, end_time, create_time, update_time
            from recruit_post
            where id = #{id}
            """)
    RecruitPost selectEntityById(@Param("id") Long id);

    /**
     * 更新已通过人数与状态。
     *
     * @param postId 帖子 ID
     * @param joinedCount 新的已通过人数
     * @param status 新的招募状态
     * @return 受影响行数
     */
    @Update("""
            update recruit_post
            set joined_count = #{joinedCount},
                status = #{status}
            where id = #{postId}
            """)
    int updateJoinedCountAndStatus(@Param("postId") Long postId,
                                    @Param("joinedCount") Integer joinedCount,
                                    @Param("status") Integer status);

    /**
     * 按状态查询帖子列表。
     *
     * @param status 帖子状态
     * @return 招募帖视图对象列表
     */
    @Select("""
            select rp.id, rp.team_id, t.team_name, rp.publisher_id, u.real_name as publisher_name,
                   rp.category_id, c.category_name as category, rp.title, rp.content as description,
                   rp.recruit_count as required_count, rp.joined_count, rp.requirement,
                   rp.need_interview, rp.status, rp.create_time as published_at,
                   rp.start_time, rp.end_time
            from recruit_post rp
            left join team t on t.id = rp.team_id
            left join `user` u on u.id = rp.publisher_id
            left join recruit_category c on c.id = rp.category_id
            where rp.status = #{status}
            order by rp.create_time desc
            """)
    List<RecruitPostVO> selectByStatus(@Param("status") Integer status);

    // ==================== 管理员端 ====================

    /**
     * 根据分类 ID 统计帖子数量。
     *
     * @param categoryId 分类 ID
     * @return 帖子数量
     */
    @Select("SELECT COUNT(*) FROM recruit_post WHERE category_id = #{categoryId}")
    int countByCategoryId(Long categoryId);

    /**
     * 管理员查询招募帖列表。
     * <p>
     * 支持按关键词、状态、分类筛选，按创建时间倒序排列。
     *
     * @param keyword 关键字（匹配标题、团队名称、发布人）
     * @param status 帖子状态（可选）
     * @param category 分类名称（可选）
     * @return 招募帖视图对象列表
     */
    @Select("""
            <script>
            select rp.id, rp.team_id, t.team_name, rp.publisher_id, u.real_name as publisher_name,
                   rp.category_id, c.category_name as category, rp.title, rp.content as description,
                   rp.recruit_count as required_count, rp.joined_count, rp.requirement,
                   rp.need_interview, rp.status, rp.create_time as published_at,
                   rp.start_time, rp.end_time
            from recruit_post rp
            left join team t on t.id = rp.team_id
            left join `user` u on u.id = rp.publisher_id
            left join recruit_category c on c.id = rp.category_id
            <where>
                <if test="keyword != null and keyword != ''">
                    and (rp.title like concat('%', #{keyword}, '%')
                         or t.team_name like concat('%', #{keyword}, '%')
                         or u.real_name like concat('%', #{keyword}, '%'))
                </if>
                <if test="status != null">
                    and rp.status = #{status}
                </if>
                <if test="category != null and category != ''">
                    and c.category_name = #{category}
                </if>
            </where>
            order by rp.create_time desc
            </script>
            """)
    List<RecruitPostVO> selectAdminList(@Param("keyword") String keyword,
                                         @Param("status") Integer status,
                                         @Param("category") String category);

    /**
     * 更新帖子状态（无拒绝原因）。
     *
     * @param id 帖子 ID
     * @param status 新状态
     * @return 受影响行数
     */
    @Update("""
            update recruit_post
            set status = #{status}
            where id = #{id}
            """)
    int updateStatus(@Param("id") Long id, @Param("status") Integer status);

    /**
     * 更新帖子状态并设置拒绝原因。
     *
     * @param id 帖子 ID
     * @param status 新状态
     * @param rejectReason 拒绝原因
     * @return 受影响行数
     */
    @Update("""
            update recruit_post
            set status = #{status},
                reject_reason = #{rejectReason}
            where id = #{id}
            """)
    int updateStatusAndRejectReason(@Param("id") Long id,
                                     @Param("status") Integer status,
                                     @Param("rejectReason") String rejectReason);

    /**
     * 根据 ID 删除招募帖及其技能标签关联。
     *
     * @param id 帖子 ID
     * @return 受影响行数
     */
    @Delete("""
            delete from post_skill where post_id = #{id};
            delete from recruit_post where id = #{id}
            """)
    int deleteById(@Param("id") Long id);

    /**
     * 统计全部招募帖总数。
     *
     * @return 总数
     */
    @Select("select count(1) from recruit_post")
    Long countAll();

    /**
     * 按状态统计招募帖数量。
     *
     * @param status 帖子状态
     * @return 数量
     */
    @Select("select count(1) from recruit_post where status = #{status}")
    Long countByStatus(@Param("status") Integer status);

    /**
     * 查询指定状态的最近帖子列表（用于仪表盘）。
     *
     * @param status 帖子状态
     * @param limit 返回条数上限
     * @return 最近帖子快照列表
     */
    @Select("""
            select rp.id, rp.title, t.team_name
            from recruit_post rp
            left join team t on t.id = rp.team_id
            where rp.status = #{status}
            order by rp.create_time desc
            limit #{limit}
            """)
    List<DashboardVO.RecentPost> selectRecentByStatus(@Param("status") Integer status,
                                                      @Param("limit") int limit);

    /**
     * 按分类分组统计帖子数量。
     *
     * @return 分类名称和数量列表
     */
    @Select("""
            select c.category_name as name, count(rp.id) as value
            from recruit_category c
            left join recruit_post rp on rp.category_id = c.id
            group by c.id, c.category_name
            order by c.sort
            """)
    List<StatisticsVO.NameValue> countGroupByCategory();

    /**
     * 按状态分组统计帖子数量（原始结果）。
     *
     * @return 结果列表，每条记录包含 status 和 cnt 字段
     */
    @Select("""
            select status, count(*) as cnt
            from recruit_post
            group by status
            """)
    List<Map<String, Object>> countGroupByStatusRaw();
}
