package com.fenrarex.mapper;

import com.fenrarex.entity.User;
import com.fenrarex.vo.DashboardVO;
import com.fenrarex.vo.StatisticsVO;
import com.fenrarex.vo.UserVO;

import java.util.List;
import java.util.Optional;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 用户 Mapper
 * 职责：用户数据 CRUD、分页查询、统计汇总。
 */
@Mapper
public interface UserMapper {

    /** 根据用户名查询用户 */
    @Select("""
            select id, username, password, real_name, student_no, phone, email, avatar,
                   role, skill_desc, experience, personal_experience, project_experience,
                   competition_experience, bio, status, create_time, update_time
            from `user`
            where username = #{username}
            """)
    Optional<User> selectByUsername(@Param("username") String username);

    /** 根据 ID 查询用户实体 */
    @Select("""
            select id, username, password, real_name, student_no, phone, email, avatar,
                   role, skill_desc, experience, personal_experience, project_experience,
                   competition_experience, bio, status, create_time, update_time
            from `user`
            where id = #{id}
            """)
    Optional<User> selectById(@Param("id") Long id);

    /** 统计指定用户名的用户数量 */
    @Select("""
            select count(1)
            from `user`
            where username = #{username}
            """)
    int countByUsername(@Param("username") String username);

    /** 插入用户记录（回填自增主键） */
    @Insert("""
            insert into `user` (username, password, real_name, student_no, phone, email, role, status)
            values (#{username}, #{password}, #{realName}, #{studentNo}, #{phone}, #{email}, 0, 1)
            """)
    @Options(useGeneratedKeys = true, keyProperty = "id")
    void insert(User user);

    /**
     * 更新用户资料（真实姓名、联系方式、技能、经历等）。
     *
     * @param user 包含待更新字段的用户实体
     */
    @Update("""
            update `user`
            set real_name = #{realName},
                phone = #{phone},
                email = #{email},
                avatar = #{avatar},
                skill_desc = #{skillDesc},
                experience = #{experience},
                personal_experience = #{personalExperience},
                project_experience = #{projectExperience},
                competition_experience = #{competitionExperience},
                bio = #{bio}
            where id = #{id}
            """)
    void updateProfile(User user);

    /**
     * 统计全部用户总数。
     *
     * @return 用户总数
     */
    @Select("select count(1) from `user`")
    Long countAll();

    /**
     * 查询最近注册的用户（用于仪表盘展示）。
     *
     * @param limit 返回条数上限
     * @return 最近用户快照列表
     */
    @Select("""
            select id, real_name, role, status
            from `user`
            order by create_time desc
            limit #{limit}
            """)
    List<DashboardVO.RecentUser> selectRecent(@Param("limit") int limit);

    /**
     * 分页查询用户列表（支持关键词搜索和状态筛选）。
     *
     * @param keyword 关键字（匹配用户名、真实姓名、学号），可选
     * @param status  用户状态（0-禁用，1-启用），可选
     * @param offset  分页偏移量
     * @param limit   分页条数
     * @return 用户视图对象列表
     */
    @Select("""
            <script>
            select id, username, real_name, student_no, phone, email, role, status,
                   avatar, skill_desc as skill_description, personal_experience,
                   project_experience, competition_experience, bio
            from `user`
            <where>
                <if test="keyword != null and keyword != ''">
                    and (username like concat('%', #{keyword}, '%')
                         or real_name like concat('%', #{keyword}, '%')
                         or student_no like concat('%', #{keyword}, '%'))
                </if>
                <if test="status != null">
                    and status = #{status}
                </if>
            </where>
            order by create_time desc
            limit #{offset}, #{limit}
            </script>
            """)
    List<UserVO> selectList(@Param("keyword") String keyword,
                            @Param("status") Integer status,
                            @Param("offset") int offset,
                            @Param("limit") int limit);

    /**
     * 统计用户列表总数（与 selectList 使用相同的过滤条件）。
     *
     * @param keyword 关键字（匹配用户名、真实姓名、学号），可选
     * @param status  用户状态（0-禁用，1-启用），可选
     * @return 符合条件的用户总数
     */
    @Select("""
            <script>
            select count(1)
            from `user`
            <where>
                <if test="keyword != null and keyword != ''">
                    and (username like concat('%', #{keyword}, '%')
                         or real_name like concat('%', #{keyword}, '%')
                         or student_no like concat('%', #{keyword}, '%'))
                </if>
                <if test="status != null">
                    and status = #{status}
                </if>
            </where>
            </script>
            """)
    Long countList(@Param("keyword") String keyword,
                   @Param("status") Integer status);

    /**
     * 根据 ID 查询用户视图对象（不含密码）。
     *
     * @param id 用户 ID
     * @return 用户视图对象 Optional
     */
    @Select("""
            select id, username, real_name, student_no, phone, email, role, status,
                   avatar, skill_desc as skill_description, personal_experience,
                   project_experience, competition_experience, bio
            from `user`
            where id = #{id}
            """)
    Optional<UserVO> selectUserVOById(@Param("id") Long id);

    /**
     * 更新用户状态（启用/禁用）。
     *
     * @param id     用户 ID
     * @param status 用户状态（0-禁用，1-启用）
     */
    @Update("update `user` set status = #{status} where id = #{id}")
    void updateStatus(@Param("id") Long id, @Param("status") Integer status);

    /**
     * 更新用户密码（加密后）。
     *
     * @param id          用户 ID
     * @param newPassword 加密后的新密码
     */
    @Update("update `user` set password = #{password} where id = #{id}")
    void updatePassword(@Param("id") Long id, @Param("password") String newPassword);

    /**
     * 查询全部用户的简要信息。
     */
    @Select("select id, real_name, status from `user` order by create_time desc")
    List<UserVO> selectAllSimple();

    /**
     * 按角色分组统计用户数量。
     *
     * @return 角色名称和数量列表
     */
    @Select("""
            select case when role = 1 then '管理员' else '普通学生' end as name, count(*) as value
            from `user`
            group by role
            """)
    List<StatisticsVO.NameValue> countGroupByRole();
}
