/*
 * MyBatis statements behind recruitment applications. They cover inserting and duplicate-checking
 * an application, listing applications for the applicant or for a team leader, and reading one
 * record. They also record a handling decision, create an interview, revive an earlier team
 * membership, and feed dashboard counts and a daily chart. Status is an integer code, and the list
 * queries name codes 0 to 6. reactivateTeamMember only changes an existing team_member row, so
 * countTeamMemberHistory is what tells whether such a row is there.
 */
package com.fenrarex.mapper;

import com.fenrarex.entity.RecruitApply;
import com.fenrarex.vo.ApplicationVO;
import com.fenrarex.vo.DashboardVO;
import com.fenrarex.vo.StatisticsVO;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface RecruitApplyMapper {

    /**
     * Status is taken from the object rather than defaulted here. The statement sets neither
     * create_time nor update_time. The generated key is written back into recruitApply.id.
     */
    @Insert("insert into recruit_apply (\n" +
            "    post_id, team_id, applicant_id, self_intro, experience, skill_desc, status\n" +
            ")\n" +
            "values (\n" +
            "    #{postId}, #{teamId}, #{applicantId}, #{selfIntro}, #{experience}, #{skillDesc}, #{status}\n" +
            ")\n")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    void insert(RecruitApply recruitApply);

    /**
     * Counts every earlier application by this user to this post, whatever its status, so any
     * value above zero means a repeat.
     */
    @Select("select count(1)\n" +
            "from recruit_apply\n" +
            "where post_id = #{postId} and applicant_id = #{applicantId}\n")
    int countByPostAndApplicant(@Param("postId") Long postId, @Param("applicantId") Long applicantId);

    /**
     * Aliases such as self_intro as reason match ApplicationVO's property names. The case
     * expression labels the status code: 2 gives '面试通过', while any code outside 0 to 6, including
     * null, falls to '未知状态'. The results are the applicant's own applications, newest first.
     */
    @Select("select ra.id, ra.post_id as recruit_post_id, rp.title as recruit_title,\n" +
        "       ra.team_id, t.team_name, ra.applicant_id,\n" +
        "       u.real_name as applicant_name, u.student_no,\n" +
        "       ra.self_intro as reason, ra.experience,\n" +
        "       ra.skill_desc as skill_description, ra.status,\n" +
        "       case ra.status\n" +
        "           when 0 then '已提交'\n" +
        "           when 1 then '已进入面试'\n" +
        "           when 2 then '面试通过'\n" +
        "           when 3 then '面试不通过'\n" +
        "           when 4 then '已拒绝'\n" +
        "           when 5 then '已加入团队'\n" +
        "           when 6 then '已退出团队'\n" +
        "           else '未知状态'\n" +
        "       end as status_name,\n" +
        "       ra.handle_remark as remark, ra.create_time as created_at\n" +
        "from recruit_apply ra\n" +
        "left join recruit_post rp on rp.id = ra.post_id\n" +
        "left join team t on t.id = ra.team_id\n" +
        "left join `user` u on u.id = ra.applicant_id\n" +
        "where ra.applicant_id = #{applicantId}\n" +
        "order by ra.create_time desc\n")
    List<ApplicationVO> selectMine(@Param("applicantId") Long applicantId);

    /**
     * Uses the same columns and labels as selectMine but covers teams led by leaderId. Because the
     * filter is on t.leader_id, applications whose team row is missing drop out.
     */
    @Select("select ra.id, ra.post_id as recruit_post_id, rp.title as recruit_title,\n" +
        "       ra.team_id, t.team_name, ra.applicant_id,\n" +
        "       u.real_name as applicant_name, u.student_no,\n" +
        "       ra.self_intro as reason, ra.experience,\n" +
        "       ra.skill_desc as skill_description, ra.status,\n" +
        "       case ra.status\n" +
        "           when 0 then '已提交'\n" +
        "           when 1 then '已进入面试'\n" +
        "           when 2 then '面试通过'\n" +
        "           when 3 then '面试不通过'\n" +
        "           when 4 then '已拒绝'\n" +
        "           when 5 then '已加入团队'\n" +
        "           when 6 then '已退出团队'\n" +
        "           else '未知状态'\n" +
        "       end as status_name,\n" +
        "       ra.handle_remark as remark, ra.create_time as created_at\n" +
        "from recruit_apply ra\n" +
        "left join recruit_post rp on rp.id = ra.post_id\n" +
        "left join team t on t.id = ra.team_id\n" +
        "left join `user` u on u.id = ra.applicant_id\n" +
        "where t.leader_id = #{leaderId}\n" +
        "order by ra.create_time desc\n")
    List<ApplicationVO> selectManageList(@Param("leaderId") Long leaderId);

    /**
     * Reads the raw row, including the handling fields, and returns null when the id is absent.
     */
    @Select("select id, post_id, team_id, applicant_id, self_intro, experience,\n" +
            "       skill_desc, status, handle_user_id, handle_time, handle_remark,\n" +
            "       create_time, update_time\n" +
            "from recruit_apply\n" +
            "where id = #{id}\n")
    RecruitApply selectById(@Param("id") Long id);

    /**
     * handle_time comes from the database clock through now(), not from the caller. The remark
     * overwrites handle_remark even when it is null.
     */
    @Update("update recruit_apply\n" +
            "set status = #{status},\n" +
            "    handle_user_id = #{handleUserId},\n" +
            "    handle_time = now(),\n" +
            "    handle_remark = #{remark}\n" +
            "where id = #{id}\n")
    void updateStatus(@Param("id") Long id,
                      @Param("status") Integer status,
                      @Param("handleUserId") Long handleUserId,
                      @Param("remark") String remark);

    @Insert("insert into interview (\n" +
            "    apply_id, post_id, team_id, applicant_id, interview_time,\n" +
            "    interview_place, interview_type, interview_link, result\n" +
            ")\n" +
            "values (\n" +
            "    #{applyId}, #{postId}, #{teamId}, #{applicantId}, #{interviewTime},\n" +
            "    #{interviewPlace}, #{interviewType}, #{interviewLink}, 0\n" +
            ")\n")
    void insertInterview(@Param("applyId") Long applyId,
                         @Param("postId") Long postId,
                         @Param("teamId") Long teamId,
                         @Param("applicantId") Long applicantId,
                         @Param("interviewTime") LocalDateTime interviewTime,
                         @Param("interviewPlace") String interviewPlace,
                         @Param("interviewType") Integer interviewType,
                         @Param("interviewLink") String interviewLink);

    /**
     * Counts team_member rows for this team and user whatever their status, so a member who has
     * left still counts.
     */
    @Select("select count(1)\n" +
            "from team_member\n" +
            "where team_id = #{teamId} and user_id = #{userId}\n")
    int countTeamMemberHistory(@Param("teamId") Long teamId, @Param("userId") Long userId);

    /**
     * Sets status to 1 and role to 0 and points the row at the new application and post. When no
     * row exists, it updates nothing and inserts nothing.
     */
    @Update("update team_member\n" +
            "set status = 1, role = 0, apply_id = #{applyId}, post_id = #{postId}\n" +
            "where team_id = #{teamId} and user_id = #{userId}\n")
    void reactivateTeamMember(@Param("teamId") Long teamId,
                              @Param("userId") Long userId,
                              @Param("applyId") Long applyId,
                              @Param("postId") Long postId);


    // =================== Dashboard 统计用 ===================

    @Select("select count(1) from recruit_apply")
    Long countAll();

    /**
     * Returns the newest applications, cut to limit rows; the left joins leave the name or title
     * null when the user or post row is missing.
     */
    @Select("select ra.id, u.real_name as applicant_name, rp.title as recruit_title, ra.status\n" +
        "from recruit_apply ra\n" +
        "left join `user` u on u.id = ra.applicant_id\n" +
        "left join recruit_post rp on rp.id = ra.post_id\n" +
        "order by ra.create_time desc\n" +
        "limit #{limit}\n")
    List<DashboardVO.RecentApplication> selectRecent(@Param("limit") int limit);


    // =================== 图表统计用 ===================

    @Select("select date_format(create_time, '%m/%d') as name, count(*) as value\n" +
        "from recruit_apply\n" +
        "where create_time >= date_sub(now(), interval 7 day)\n" +
        "group by date_format(create_time, '%m/%d'), date(create_time)\n" +
        "order by date(create_time)\n")
    List<StatisticsVO.NameValue> countByDay();
}
