/*
 * MyBatis CRUD statements for recruitment categories, plus a listing that counts posts per
 * category. Both listings order by sort and then by ascending id, so equal sort values keep a
 * stable order.
 */
package com.fenrarex.mapper;

import com.fenrarex.entity.RecruitCategory;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface RecruitCategoryMapper {

    @Select("SELECT * FROM recruit_category ORDER BY sort ASC, id ASC")
    List<RecruitCategory> selectAll();

    @Select("SELECT * FROM recruit_category WHERE id = #{id}")
    RecruitCategory selectById(Long id);

    /**
     * Counts rows with exactly this name; a non-zero result means the name is already in use.
     */
    @Select("SELECT COUNT(*) FROM recruit_category WHERE category_name = #{categoryName}")
    int countByCategoryName(String categoryName);

    /**
     * create_time is taken from NOW(), and the generated key is written back into
     * recruitCategory.id.
     */
    @Insert("INSERT INTO recruit_category(category_name, sort, status, create_time) VALUES(#{categoryName}, #{sort}, #{status}, NOW())")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    void insert(RecruitCategory recruitCategory);

    /**
     * Changes only the name and sort; status is changed separately through updateStatus.
     */
    @Update("UPDATE recruit_category SET category_name = #{categoryName}, sort = #{sort} WHERE id = #{id}")
    void update(Long id, String categoryName, Integer sort);

    @Update("UPDATE recruit_category SET status = #{status} WHERE id = #{id}")
    void updateStatus(Long id, Integer status);

    @Delete("DELETE FROM recruit_category WHERE id = #{id}")
    void deleteById(Long id);

    /**
     * The left join keeps categories that have no posts. COUNT(rp.id) skips the null-filled row,
     * so such a category counts 0 rather than 1. Each map's keys come from the column labels, such
     * as categoryName and postCount.
     */
    @Select("SELECT rc.id, rc.category_name AS categoryName, rc.sort, rc.status, COUNT(rp.id) AS postCount " +
            "FROM recruit_category rc " +
            "LEFT JOIN recruit_post rp ON rc.id = rp.category_id " +
            "GROUP BY rc.id, rc.category_name, rc.sort, rc.status " +
            "ORDER BY rc.sort ASC, rc.id ASC")
    List<Map<String, Object>> selectAllWithPostCount();
}
