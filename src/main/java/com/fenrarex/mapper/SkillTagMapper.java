package com.fenrarex.mapper;

import com.fenrarex.entity.SkillTag;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 技能标签 Mapper
 */
@Mapper
public interface SkillTagMapper {

    /**
     * 查询所有技能标签。
     *
     * @return 标签列表
     */
    @Select("select id, tag_name, status, create_time from skill_tag order by create_time desc")
    List<SkillTag> selectAll();

    /**
     * 根据 ID 查询标签。
     *
     * @param id 标签 ID
     * @return 标签实体；未找到时返回 null
     */
    @Select("select id, tag_name, status, create_time from skill_tag where id = #{id}")
    SkillTag selectById(@Param("id") Long id);

    /**
     * 新增技能标签。
     *
     * @param skillTag 待插入的标签实体，回填自增 ID
     */
    @Insert("insert into skill_tag (tag_name, status) values (#{tagName}, 1)")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    void insert(SkillTag skillTag);

    /**
     * 更新技能标签名称。
     *
     * @param id    标签 ID
     * @param tagName 新标签名称
     */
    @Update("update skill_tag set tag_name = #{tagName} where id = #{id}")
    void updateName(@Param("id") Long id, @Param("tagName") String tagName);

    /**
     * 更新标签状态。
     *
     * @param id     标签 ID
     * @param status 状态（0-停用，1-启用）
     */
    @Update("update skill_tag set status = #{status} where id = #{id}")
    void updateStatus(@Param("id") Long id, @Param("status") Integer status);

    /**
     * 删除技能标签。
     *
     * @param id 标签 ID
     */
    @Delete("delete from skill_tag where id = #{id}")
    void deleteById(@Param("id") Long id);

    /**
     * 统计技能在帖子-技能关联表中的引用数量。
     *
     * @param skillId 技能 ID
     * @return 引用数量
     */
    @Select("select count(1) from post_skill where skill_id = #{skillId}")
    int countPostSkillRefs(@Param("skillId") Long skillId);

    /**
     * 根据技能名称统计数量。
     *
     * @param tagName 技能名称
     * @return 匹配名称的记录数
     */
    @Select("select count(1) from skill_tag where tag_name = #{tagName}")
    int countByTagName(@Param("tagName") String tagName);
}
