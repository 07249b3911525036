/*
 * Declares the recruitment application workflow: submitting, listing, passing, rejecting,
 * arranging an interview for and cancelling an application. InterviewServiceImpl calls
 * passApplication when an interview result of 1 is recorded.
 */
package com.fenrarex.service;

import com.fenrarex.dto.ApplicationCreateDTO;
import com.fenrarex.dto.ApplicationRejectDTO;
import com.fenrarex.dto.InterviewArrangeDTO;
import com.fenrarex.vo.ApplicationVO;

import java.util.List;

/**
 * RecruitApply 相关 service 层接口
 */
public interface RecruitApplyService {
    // 提交申请
    ApplicationVO createApplication(ApplicationCreateDTO applicationDTO);

    List<ApplicationVO> listMine();

    List<ApplicationVO> listManage();

    // 申请通过
    void passApplication(Long id);

    // 申请未通过
    void rejectApplication(Long id, ApplicationRejectDTO rejectDTO);

    // 安排面试
    void arrangeInterview(Long id, InterviewArrangeDTO arrangeDTO);

    void cancelApplication(Long id);
}
