/*
 * Handles the life of team recruitment applications for the logged-in user: applicants submit and
 * cancel them, and the leader of the post's team passes them, rejects them or arranges interviews.
 * Each operation first resolves the caller from BaseContext. It then loads the application or post
 * through the mappers, checks ownership and status codes, and writes the new status with a handler
 * id and a remark. Passing also updates team membership and head counts. Passing, rejecting and
 * interviewing each notify the applicant, and every write path runs in one transaction per call.
 */
package com.fenrarex.service.impl;

import com.fenrarex.constant.NotificationTypeConstant;
import com.fenrarex.context.BaseContext;
import com.fenrarex.dto.ApplicationCreateDTO;
import com.fenrarex.dto.ApplicationRejectDTO;
import com.fenrarex.dto.InterviewArrangeDTO;
import com.fenrarex.dto.NotificationCreateDTO;
import com.fenrarex.entity.RecruitApply;
import com.fenrarex.entity.Team;
import com.fenrarex.entity.TeamMember;
import com.fenrarex.exception.BaseException;
import com.fenrarex.mapper.RecruitApplyMapper;
import com.fenrarex.mapper.RecruitPostMapper;
import com.fenrarex.mapper.TeamMapper;
import com.fenrarex.service.NotificationService;
import com.fenrarex.service.RecruitApplyService;
import com.fenrarex.vo.ApplicationVO;
import com.fenrarex.vo.RecruitPostVO;

import java.time.LocalDateTime;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
public class RecruitApplyServiceImpl implements RecruitApplyService {

    private final RecruitApplyMapper recruitApplyMapper;
    private final RecruitPostMapper recruitPostMapper;
    private final TeamMapper teamMapper;
    private final NotificationService notificationService;

    /**
     * Stored application status codes; cancellation also writes code 4, so the checks below treat
     * a cancelled application exactly like a rejected one.
     */
    private static final int APPLY_STATUS_SUBMITTED = 0;
    private static final int APPLY_STATUS_INTERVIEW = 1;
    private static final int APPLY_STATUS_REJECTED = 4;
    private static final int APPLY_STATUS_JOINED_TEAM = 5;
    private static final int APPLY_STATUS_QUIT_TEAM = 6;

    public RecruitApplyServiceImpl(
            RecruitApplyMapper recruitApplyMapper,
            RecruitPostMapper recruitPostMapper,
            TeamMapper teamMapper,
            NotificationService notificationService) {
        this.recruitApplyMapper = recruitApplyMapper;
        this.recruitPostMapper = recruitPostMapper;
        this.teamMapper = teamMapper;
        this.notificationService = notificationService;
    }

    @Override
    @Transactional
    public ApplicationVO createApplication(ApplicationCreateDTO createDTO) {
        Long userId = currentUserId();
        Long postId = requireId(createDTO.getPostId(), "招募帖不能为空");
        RecruitPostVO post = recruitPostMapper.selectById(postId).orElseThrow(() -> new BaseException("招募帖不存在"));
        // Only posts whose status is exactly 1 accept applications; a null status is refused as
        // well, and new posts are created at status 0.
        if (post.getStatus() == null || post.getStatus() != 1) {
            throw new BaseException("该招募帖当前不可申请");
        }

        Team team = teamMapper.selectById(post.getTeamId()).orElseThrow(() -> new BaseException("团队不存在"));
        // A null team status counts as active; only status 0 blocks the application.
        if (team.getStatus() != null && team.getStatus() == 0) {
            throw new BaseException("团队已解散");
        }
        // Leaders cannot apply to their own team; the duplicate check after this allows at most
        // one counted record per applicant and post.
        if (userId.equals(team.getLeaderId())) {
            throw new BaseException("不能申请自己负责的团队");
        }
        if (recruitApplyMapper.countByPostAndApplicant(postId, userId) > 0) {
            throw new BaseException("你已申请过该招募");
        }

        RecruitApply apply = new RecruitApply();
        apply.setPostId(postId);
        apply.setTeamId(post.getTeamId());
        apply.setApplicantId(userId);
        // Each text field must be non-blank and is stored trimmed; these checks run after the post
        // and team lookups, so a bad post id is reported before missing text.
        apply.setSelfIntro(requireText(createDTO.getSelfIntro(), "自我介绍不能为空"));
        apply.setExperience(requireText(createDTO.getExperience(), "个人经历不能为空"));
        apply.setSkillDesc(requireText(createDTO.getSkillDesc(), "技能说明不能为空"));
        apply.setStatus(APPLY_STATUS_SUBMITTED);
        recruitApplyMapper.insert(apply);

        log.info("提交招募申请成功：申请ID={}，招募帖ID={}，申请人ID={}", apply.getId(), postId, userId);
        // The result is read back from the caller's own application list rather than built from
        // the entity. It relies on insert having filled apply.getId(), and it fails if the new row
        // is not in that list.
        return listMine().stream().filter(item -> item.getId().equals(apply.getId())).findFirst()
                .orElseThrow(() -> new BaseException("申请记录不存在"));
    }

    @Override
    public List<ApplicationVO> listMine() {
        Long userId = currentUserId();
        List<ApplicationVO> applications = recruitApplyMapper.selectMine(userId);
        log.info("查询我的申请：用户ID={}，数量={}", userId, applications.size());
        return applications;
    }

    @Override
    public List<ApplicationVO> listManage() {
        Long userId = currentUserId();
        List<ApplicationVO> applications = recruitApplyMapper.selectManageList(userId);
        log.info("查询申请管理列表：负责人ID={}，数量={}", userId, applications.size());
        return applications;
    }

    @Override
    @Transactional
    public void passApplication(Long id) {
        Long userId = currentUserId();
        RecruitApply apply = ensureManagePermission(id, userId);
        ensureApplicationNotQuit(apply);
        // An already joined application returns without changes, so passing it twice adds no
        // member and no count.
        if (apply.getStatus() != null && apply.getStatus() == APPLY_STATUS_JOINED_TEAM) {
            return;
        }
        // A cancelled or rejected application (4) is closed and cannot be passed.
        if (apply.getStatus() != null && apply.getStatus() == APPLY_STATUS_REJECTED) {
            throw new BaseException("当前申请状态不能通过");
        }

        Team team = teamMapper.selectById(apply.getTeamId()).orElseThrow(() -> new BaseException("团队不存在"));
        // Capacity is checked twice, first against the loaded row and then by the update count. If
        // increaseCurrentMember changes zero rows, the call fails as a full team before any member
        // row is written.
        if (team.getCurrentMember() >= team.getMaxMember()) {
            throw new BaseException("团队已满员");
        }

        int updated = teamMapper.increaseCurrentMember(team.getId());
        if (updated == 0) {
            throw new BaseException("团队已满员");
        }

        // An applicant with earlier membership history gets that row reactivated with the new
        // application and post ids. Otherwise a fresh row with role 0 and status 1 is inserted.
        if (recruitApplyMapper.countTeamMemberHistory(team.getId(), apply.getApplicantId()) > 0) {
            recruitApplyMapper.reactivateTeamMember(team.getId(), apply.getApplicantId(), apply.getId(), apply.getPostId());
        } else {
            TeamMember member = new TeamMember();
            member.setTeamId(team.getId());
            member.setUserId(apply.getApplicantId());
            member.setApplyId(apply.getId());
            member.setPostId(apply.getPostId());
            member.setRole(0);
            member.setStatus(1);
            teamMapper.insertTeamMember(member);
        }

        // The post's joined count, the application status and the notice follow the membership
        // write. An exception in any of them rolls back the whole pass, including the team
        // head-count increase.
        recruitPostMapper.increaseJoinedCount(apply.getPostId());
        recruitApplyMapper.updateStatus(id, APPLY_STATUS_JOINED_TEAM, userId, "已通过申请并加入团队");

        notificationService.createNotification(new NotificationCreateDTO(
                apply.getApplicantId(),
                "团队通知",
                "你的申请已通过，已成功加入团队",
                NotificationTypeConstant.TEAM,
                team.getId()
        ));

        log.info("通过申请成功：申请ID={}，负责人ID={}", id, userId);
    }

    @Override
    @Transactional
    public void rejectApplication(Long id, ApplicationRejectDTO rejectDTO) {
        Long userId = currentUserId();
        RecruitApply apply = ensureManagePermission(id, userId);
        ensureApplicationNotQuit(apply);
        // A null DTO or a blank reason falls back to the default remark.
        String reason = rejectDTO == null ? null : rejectDTO.getReason();
        recruitApplyMapper.updateStatus(id, APPLY_STATUS_REJECTED, userId, blankToDefault(reason, "负责人已拒绝"));
        notificationService.createNotification(new NotificationCreateDTO(
                apply.getApplicantId(),
                "申请结果通知",
                "你的申请未通过，请查看处理结果",
                NotificationTypeConstant.APPLICATION,
                id
        ));
        log.info("拒绝申请成功：申请ID={}，负责人ID={}", id, userId);
    }

    @Override
    @Transactional
    public void arrangeInterview(Long id, InterviewArrangeDTO arrangeDTO) {
        Long userId = currentUserId();
        RecruitApply apply = ensureManagePermission(id, userId);
        ensureApplicationNotQuit(apply);
        // A closed (4) or joined (5) application is not reopened by a new interview.
        if (apply.getStatus() != null
                && (apply.getStatus() == APPLY_STATUS_REJECTED || apply.getStatus() == APPLY_STATUS_JOINED_TEAM)) {
            throw new BaseException("当前申请状态不能安排面试");
        }
        // The interview row is written before the status moves to 1. Location must be non-blank, a
        // null mode becomes 1, and a blank link is stored as null.
        recruitApplyMapper.insertInterview(
                apply.getId(),
                apply.getPostId(),
                apply.getTeamId(),
                apply.getApplicantId(),
                parseDateTime(arrangeDTO.getTime()),
                requireText(arrangeDTO.getLocation(), "面试地点不能为空"),
                arrangeDTO.getMode() == null ? 1 : arrangeDTO.getMode(),
                blankToNull(arrangeDTO.getLink())
        );
        recruitApplyMapper.updateStatus(id, APPLY_STATUS_INTERVIEW, userId, "已安排面试");

        notificationService.createNotification(new NotificationCreateDTO(
                apply.getApplicantId(),
                "面试通知",
                "你的申请已进入面试，请按时参加面试",
                NotificationTypeConstant.INTERVIEW,
                id
        ));

        log.info("安排面试成功：申请ID={}，负责人ID={}", id, userId);
    }

    @Override
    @Transactional
    public void cancelApplication(Long id) {
        Long userId = currentUserId();
        // Cancellation is checked against the applicant, not the team leader, so it skips
        // ensureManagePermission.
        RecruitApply apply = recruitApplyMapper.selectById(id);
        if (apply == null) {
            throw new BaseException("申请记录不存在");
        }
        if (!userId.equals(apply.getApplicantId())) {
            throw new BaseException("无权限取消该申请");
        }
        // Only status 0 or 1 can be cancelled; joined, rejected, quit or null statuses all raise
        // an error.
        if (apply.getStatus() == null || (apply.getStatus() != APPLY_STATUS_SUBMITTED && apply.getStatus() != APPLY_STATUS_INTERVIEW)) {
            throw new BaseException("当前申请状态不能取消");
        }
        // The applicant is recorded as handler, and unlike the leader actions no notification is
        // sent.
        recruitApplyMapper.updateStatus(id, APPLY_STATUS_REJECTED, userId, "申请人已取消申请");
        log.info("取消申请成功：申请ID={}，申请人ID={}", id, userId);
    }

    /**
     * Confirms that the caller leads the application's team and that the team is not dissolved,
     * then returns the entity for the caller's own status checks. Leadership is checked first, so
     * a non-leader gets the permission error even when the team is dissolved.
     */
    private RecruitApply ensureManagePermission(Long applicationId, Long userId) {
        RecruitApply apply = recruitApplyMapper.selectById(applicationId);
        if (apply == null) {
            throw new BaseException("申请记录不存在");
        }
        Team team = teamMapper.selectById(apply.getTeamId()).orElseThrow(() -> new BaseException("团队不存在"));
        if (!userId.equals(team.getLeaderId())) {
            throw new BaseException("无权限处理该申请");
        }
        if (team.getStatus() != null && team.getStatus() == 0) {
            throw new BaseException("团队已解散");
        }
        return apply;
    }

    /**
     * Status 6 blocks pass, reject and interview alike.
     */
    private void ensureApplicationNotQuit(RecruitApply apply) {
        if (apply.getStatus() != null && apply.getStatus() == APPLY_STATUS_QUIT_TEAM) {
            throw new BaseException("申请人已退出团队，不能继续处理");
        }
    }

    /**
     * A missing id in BaseContext means no logged-in user, and every public method stops here
     * first.
     */
    private Long currentUserId() {
        Long userId = BaseContext.getCurrentId();
        if (userId == null) {
            throw new BaseException("用户未登录");
        }
        return userId;
    }

    private Long requireId(Long value, String message) {
        if (value == null) {
            throw new BaseException(message);
        }
        return value;
    }

    private String requireText(String value, String message) {
        if (value == null || value.isBlank()) {
            throw new BaseException(message);
        }
        return value.trim();
    }

    /**
     * Null or blank text becomes null; any other text is trimmed.
     */
    private String blankToNull(String value) {
        return value == null || value.isBlank() ? null : value.trim();
    }

    private String blankToDefault(String value, String defaultValue) {
        return value == null || value.isBlank() ? defaultValue : value.trim();
    }

    /**
     * Uses LocalDateTime.parse, which expects an ISO local date-time with a 'T' between date and
     * time. Malformed text throws DateTimeParseException rather than BaseException.
     */
    private LocalDateTime parseDateTime(String value) {
        if (value == null || value.isBlank()) {
            throw new BaseException("面试时间不能为空");
        }
        return LocalDateTime.parse(value.trim());
    }
}
