/*
 * Lists interviews for the logged-in user and records interview results. Every method first reads
 * the current user id from BaseContext and fails if it is absent. Recording a result requires, in
 * order, that the interview has no result yet, that the caller leads its team, and that the result
 * code is 1, 2 or 3. The result is then written and the application updated, all in one
 * transaction.
 */
package com.fenrarex.service.impl;

import com.fenrarex.constant.NotificationTypeConstant;
import com.fenrarex.context.BaseContext;
import com.fenrarex.dto.InterviewResultDTO;
import com.fenrarex.dto.NotificationCreateDTO;
import com.fenrarex.entity.RecruitApply;
import com.fenrarex.entity.Team;
import com.fenrarex.exception.BaseException;
import com.fenrarex.mapper.InterviewMapper;
import com.fenrarex.mapper.RecruitApplyMapper;
import com.fenrarex.mapper.TeamMapper;
import com.fenrarex.service.InterviewService;
import com.fenrarex.service.NotificationService;
import com.fenrarex.service.RecruitApplyService;
import com.fenrarex.vo.InterviewVO;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Interview 相关 service 层接口实现类
 */
@Service
@Slf4j
public class InterviewServiceImpl implements InterviewService {
    // 依赖注入

    private final InterviewMapper interviewMapper;
    private final RecruitApplyMapper recruitApplyMapper;
    private final TeamMapper teamMapper;
    /**
     * Used so that a passing result reuses the application-pass logic rather than updating the
     * status here.
     */
    private final RecruitApplyService recruitApplyService;
    private final NotificationService notificationService;

    public InterviewServiceImpl(InterviewMapper interviewMapper, RecruitApplyMapper recruitApplyMapper, TeamMapper teamMapper, RecruitApplyService recruitApplyService, NotificationService notificationService) {
        this.interviewMapper = interviewMapper;
        this.recruitApplyMapper = recruitApplyMapper;
        this.teamMapper = teamMapper;
        this.recruitApplyService = recruitApplyService;
        this.notificationService = notificationService;
    }

    // 方法重写
    @Override
    public List<InterviewVO> listMine() {
        // The same user id is passed to both list queries; the mapper decides which interviews
        // each view returns.
        Long userId = currentUserId();

        return interviewMapper.selectMine(userId);
    }

    @Override
    public List<InterviewVO> listManage() {
        Long userId = currentUserId();

        return interviewMapper.selectManage(userId);
    }

    @Override
    @Transactional
    public void updateResult(Long id, InterviewResultDTO resultDTO) {
        Long userId = currentUserId();

        InterviewVO interview = interviewMapper.selectById(id);
        if (interview == null) {
            throw new BaseException("面试不存在");
        }
        // A null or 0 result means still pending; any other value means a result was already
        // entered, so each interview accepts one result.
        if (interview.getResult() != null && interview.getResult() != 0) {
            throw new BaseException("面试结果已录入");
        }

        Team team = teamMapper.selectById(interview.getTeamId())
                .orElseThrow(() -> new BaseException("团队不存在"));
        // Calling equals on the non-null user id means a null leaderId simply denies access.
        if (!userId.equals(team.getLeaderId())) {
            throw new BaseException("无权限录入该面试结果");
        }

        Integer result = resultDTO.getResult();
        // Validation comes after the permission check, so an outsider sending a bad code gets the
        // permission error.
        if (result == null || (result != 1 && result != 2 && result != 3)) {
            throw new BaseException("面试结果不正确");
        }

        // The result is written before the application is updated. A BaseException thrown
        // afterwards is unchecked, so the transaction rolls this write back.
        interviewMapper.updateResult(id, result, resultDTO.getEvaluation());

        // Result 1 passes the application, result 2 fails it, and result 3 only stores the result
        // and evaluation.
        if (result == 1) {
            recruitApplyService.passApplication(interview.getApplicationId());
        } else if (result == 2) {
            RecruitApply apply = recruitApplyMapper.selectById(interview.getApplicationId());
            // A closed (4) or joined (5) application is not reopened by a failed result.
            if (apply.getStatus() != null && (apply.getStatus() == 4 || apply.getStatus() == 5)) {
                throw new BaseException("当前申请状态不能录入面试结果");
            }
            // Passes status 3, the caller's id and the evaluation to the mapper.
            recruitApplyMapper.updateStatus(apply.getId(), 3, userId, resultDTO.getEvaluation());
            // The notification's related id is the interview id, not the application id.
            notificationService.createNotification(new NotificationCreateDTO(
                    apply.getApplicantId(),
                    "面试结果通知",
                    "你的面试未通过，请查看面试评价",
                    NotificationTypeConstant.INTERVIEW,
                    id
            ));
        }
        
        log.info("录入面试结果成功：面试ID={}，结果={}，负责人ID={}", id, result, userId);
    }

    private Long currentUserId() {
        Long userId = BaseContext.getCurrentId();
        if (userId == null) {
            throw new BaseException("用户未登录");
        }
        return userId;
    }
}
