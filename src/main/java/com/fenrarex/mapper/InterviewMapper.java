/*
 * MyBatis annotations read interviews into InterviewVO for an applicant's list, a team leader's
 * list and a single record, and write back a result and comment. The three queries share one
 * select list, and its aliases rename columns to the view's property names, such as
 * interview_place to location. The left joins keep an interview even when its user or post row is
 * missing, leaving those names null.
 */
package com.fenrarex.mapper;

import com.fenrarex.vo.InterviewVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface InterviewMapper {

    /**
     * Lists the interviews in which the user is the applicant, with the latest interview time
     * first.
     */
    @Select("select i.id, i.apply_id as application_id, i.team_id,\n" +
        "       u.real_name as applicant_name, rp.title as recruit_title, t.team_name,\n" +
        "       i.interview_type as mode, i.result, i.interview_time as time,\n" +
        "       i.interview_place as location, i.interview_link as online_link,\n" +
        "       i.comment as evaluation\n" +
        "from interview i\n" +
        "left join `user` u on u.id = i.applicant_id\n" +
        "left join recruit_post rp on rp.id = i.post_id\n" +
        "left join team t on t.id = i.team_id\n" +
        "where i.applicant_id = #{userId}\n" +
        "order by i.interview_time desc\n")
    List<InterviewVO> selectMine(@Param("userId") Long userId);

    /**
     * Because the filter is on t.leader_id, interviews whose team row is missing drop out. A
     * leader of several teams sees all of their interviews in one list.
     */
    @Select("select i.id, i.apply_id as application_id, i.team_id,\n" +
        "       u.real_name as applicant_name, rp.title as recruit_title, t.team_name,\n" +
        "       i.interview_type as mode, i.result, i.interview_time as time,\n" +
        "       i.interview_place as location, i.interview_link as online_link,\n" +
        "       i.comment as evaluation\n" +
        "from interview i\n" +
        "left join `user` u on u.id = i.applicant_id\n" +
        "left join recruit_post rp on rp.id = i.post_id\n" +
        "left join team t on t.id = i.team_id\n" +
        "where t.leader_id = #{leaderId}\n" +
        "order by i.interview_time desc\n")
    List<InterviewVO> selectManage(@Param("leaderId") Long leaderId);

    /**
     * Returns null when no interview has this id.
     */
    @Select("select i.id, i.apply_id as application_id, i.team_id,\n" +
        "       u.real_name as applicant_name, rp.title as recruit_title, t.team_name,\n" +
        "       i.interview_type as mode, i.result, i.interview_time as time,\n" +
        "       i.interview_place as location, i.interview_link as online_link,\n" +
        "       i.comment as evaluation\n" +
        "from interview i\n" +
        "left join `user` u on u.id = i.applicant_id\n" +
        "left join recruit_post rp on rp.id = i.post_id\n" +
        "left join team t on t.id = i.team_id\n" +
        "where i.id = #{id}\n")
    InterviewVO selectById(@Param("id") Long id);

    /**
     * Overwrites both columns unconditionally, so a null evaluation clears the stored comment. An
     * unknown id matches no row and changes nothing.
     */
    @Update("update interview\n" +
            "set result = #{result}, comment = #{evaluation}\n" +
            "where id = #{id}\n")
    void updateResult(@Param("id") Long id,
                      @Param("result") Integer result,
                      @Param("evaluation") String evaluation);
}
