package com.fenrarex.service;

import com.fenrarex.dto.RecruitPostCreateDTO;
import com.fenrarex.vo.RecruitPostVO;

import java.util.List;

/**
 * RecruitPost 相关 service 层接口
 */
public interface RecruitPostService {
    // 查询当前招新列表
    List<RecruitPostVO> listRecruitPosts();
    // 查询当前用户管理发布的招新
    List<RecruitPostVO> listManageRecruitPosts();
    // 查询招新详情
    RecruitPostVO getRecruitPostDetail(Long id);
    // 创建招新
    RecruitPostVO createRecruitPost(RecruitPostCreateDTO recruitPostCreateDTO);
    // 关闭招新
    void closeRecruitPost(Long id);
}
