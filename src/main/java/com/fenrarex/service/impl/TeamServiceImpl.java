/*
 * Manages teams for the signed-in user: creating a team with its leader as the first member row,
 * reading team details and member lists, letting the leader edit or dissolve the team, and letting
 * other members quit. Every public method first takes the caller's id from BaseContext through
 * currentUserId. Most then load the team through ensureTeamAvailable, which rejects a missing or
 * dissolved team. Quitting also updates recruit data: it marks the member's application as quit
 * and gives a place back to the recruit post. Write paths that touch several tables are marked
 * @Transactional.
 */
package com.fenrarex.service.impl;

import com.fenrarex.constant.NotificationTypeConstant;
import com.fenrarex.context.BaseContext;
import com.fenrarex.dto.NotificationCreateDTO;
import com.fenrarex.dto.TeamCreateDTO;
import com.fenrarex.dto.TeamUpdateDTO;
import com.fenrarex.entity.RecruitApply;
import com.fenrarex.entity.RecruitPost;
import com.fenrarex.entity.Team;
import com.fenrarex.entity.TeamMember;
import com.fenrarex.exception.BaseException;
import com.fenrarex.mapper.RecruitApplyMapper;
import com.fenrarex.mapper.RecruitPostMapper;
import com.fenrarex.mapper.TeamMapper;
import com.fenrarex.service.NotificationService;
import com.fenrarex.service.TeamService;
import com.fenrarex.vo.TeamMemberVO;
import com.fenrarex.vo.TeamVO;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 团队业务实现
 */
@Slf4j
@Service
public class TeamServiceImpl implements TeamService {

    /**
     * These status and role codes are compared against stored values; a team whose status equals
     * TEAM_STATUS_DISSOLVED is refused by ensureTeamAvailable and by quitTeam.
     */
    private static final int TEAM_STATUS_DISSOLVED = 0; // 团队已解散
    private static final int TEAM_STATUS_NORMAL = 1; // 团队正常
    private static final int TEAM_STATUS_FULL = 2; // 团队已满员
    private static final int MEMBER_ROLE_LEADER = 1; // 成员身份：负责人
    private static final int MEMBER_STATUS_ACTIVE = 1; // 成员状态：有效
    private static final int APPLY_STATUS_QUIT_TEAM = 6; // 申请状态：已退出团队
    private static final int RECRUIT_POST_STATUS_RECRUITING = 1; // 招募帖状态：招募中
    private static final int RECRUIT_POST_STATUS_FULL = 2; // 招募帖状态：已满员

    private final TeamMapper teamMapper;
    private final RecruitApplyMapper recruitApplyMapper;
    private final RecruitPostMapper recruitPostMapper;
    private final NotificationService notificationService;

    /**
     * 注入团队相关 Mapper 与通知服务
     *
     * @param teamMapper          团队数据访问
     * @param recruitApplyMapper  招募申请数据访问
     * @param recruitPostMapper   招募帖数据访问
     * @param notificationService 通知服务
     */
    public TeamServiceImpl(TeamMapper teamMapper, RecruitApplyMapper recruitApplyMapper,
                           RecruitPostMapper recruitPostMapper, NotificationService notificationService) {
        this.teamMapper = teamMapper;
        this.recruitApplyMapper = recruitApplyMapper;
        this.recruitPostMapper = recruitPostMapper;
        this.notificationService = notificationService;
    }

    /**
     * 新建团队，并将负责人写入成员表
     *
     * @param createDTO 创建团队入参
     * @return 创建后的团队详情
     */
    @Override
    @Transactional
    public TeamVO createTeam(TeamCreateDTO createDTO) {
        Long userId = currentUserId();
        String teamName = requireText(createDTO.getTeamName(), "团队名称不能为空");
        // A null, zero or negative limit stops creation before any row is written.
        Integer maxMember = requirePositiveMaxMember(createDTO.getMaxMember());

        Team team = new Team();
        team.setTeamName(teamName);
        team.setDescription(blankToNull(createDTO.getDescription()));
        team.setLeaderId(userId);
        team.setCategoryId(createDTO.getCategoryId());
        team.setMaxMember(maxMember);
        team.setCurrentMember(1);
        team.setContactInfo(blankToNull(createDTO.getContactInfo()));
        // 四项固定字段允许为空，负责人创建团队时可以只先保存基础信息。
        team.setGroupChat(blankToNull(createDTO.getGroupChat()));
        team.setMeetingTime(blankToNull(createDTO.getMeetingTime()));
        // 创建人默认作为团队负责人加入，因此初始人数为 1；如果最大人数也是 1，创建后即为满员。
        team.setStatus(maxMember == 1 ? TEAM_STATUS_FULL : TEAM_STATUS_NORMAL);
        // The leader row below reads team.getId(), so this insert must leave the generated key on
        // the entity.
        teamMapper.insertTeam(team);

        TeamMember leader = new TeamMember();
        leader.setTeamId(team.getId());
        leader.setUserId(userId);
        leader.setRole(MEMBER_ROLE_LEADER);
        leader.setStatus(MEMBER_STATUS_ACTIVE);
        teamMapper.insertTeamMember(leader);

        log.info("创建团队成功：团队ID={}，团队名称={}，负责人ID={}", team.getId(), teamName, userId);
        // The result is the row read back through getTeamDetail, not the entity built above, and
        // that call checks the caller and the team again.
        return getTeamDetail(team.getId());
    }

    /**
     * 查询当前用户所属的团队列表
     *
     * @return 我的团队列表
     */
    @Override
    public List<TeamVO> listMyTeams() {
        Long userId = currentUserId();
        // Teams are returned as the mapper lists them; this method does not filter out dissolved
        // teams the way getTeamDetail rejects them.
        List<TeamVO> teams = teamMapper.selectMyTeams(userId);
        log.info("查询我的团队：用户ID={}，数量={}", userId, teams.size());
        return teams;
    }

    /**
     * 查询团队详情（含可用状态检查）
     *
     * @param teamId 团队ID
     * @return 团队详情
     */
    @Override
    public TeamVO getTeamDetail(Long teamId) {
        Long userId = currentUserId();
        ensureTeamAvailable(teamId);
        // selectDetail receives the caller id so the returned view can report joinedByMe for this
        // user.
        TeamVO teamVO = teamMapper.selectDetail(teamId, userId).orElseThrow(() -> new BaseException("团队不存在"));
        // 成员名单属于团队内部信息，只有当前有效成员的团队详情中一并加载成员信息。
        if (Boolean.TRUE.equals(teamVO.getJoinedByMe())) {
            // For a caller who has not joined, members is not set by this method.
            teamVO.setMembers(teamMapper.selectMembers(teamId));
        }
        log.info("查询团队详情：团队ID={}，用户ID={}", teamId, userId);
        return teamVO;
    }

    /**
     * 查询团队成员列表，要求调用者是团队有效成员
     *
     * @param teamId 团队ID
     * @return 成员列表
     */
    @Override
    public List<TeamMemberVO> listTeamMembers(Long teamId) {
        Long userId = currentUserId();
        // Availability is checked before membership, so a dissolved team reports "团队已解散" even to
        // its former members.
        ensureTeamAvailable(teamId);
        // 成员名单属于团队内部信息，只允许当前仍处于有效状态的成员查看。
        ensureActiveMember(teamId, userId);
        List<TeamMemberVO> members = teamMapper.selectMembers(teamId);
        log.info("查询团队成员：团队ID={}，用户ID={}，成员数={}", teamId, userId, members.size());
        return members;
    }

    /**
     * 团队负责人更新团队信息（人数上限不能小于当前人数）
     *
     * @param teamId    团队ID
     * @param updateDTO 更新参数
     * @return 更新后的团队详情
     */
    @Override
    @Transactional
    public TeamVO updateTeam(Long teamId, TeamUpdateDTO updateDTO) {
        Long userId = currentUserId();
        Team team = ensureTeamAvailable(teamId);
        // 只有团队负责人可以修改团队信息，其他成员不能直接改组队设置。
        if (!userId.equals(team.getLeaderId())) {
            log.warn("修改团队失败：无权限，团队ID={}，用户ID={}，负责人ID={}", teamId, userId, team.getLeaderId());
            throw new BaseException("无权限修改该团队");
        }

        // Validation runs after the leader check, so a non-leader gets the permission error even
        // when the payload is also invalid.
        Integer maxMember = requirePositiveMaxMember(updateDTO.getMaxMember());
        // 最大人数调低后不能小于当前人数，避免出现“当前成员数已经超过上限”的非法状态。
        if (maxMember < team.getCurrentMember()) {
            // For example, with currentMember 4, a new limit of 3 is refused, while a limit of 4
            // or more is accepted.
            throw new BaseException("最大人数不能小于当前人数");
        }

        team.setTeamName(requireText(updateDTO.getTeamName(), "团队名称不能为空"));
        team.setDescription(blankToNull(updateDTO.getDescription()));
        team.setCategoryId(updateDTO.getCategoryId());
        team.setMaxMember(maxMember);
        team.setContactInfo(blankToNull(updateDTO.getContactInfo()));
        // 四项固定字段允许为空，团队负责人修改时可以按当前实际情况填写或清空。
        team.setGroupChat(blankToNull(updateDTO.getGroupChat()));
        team.setMeetingTime(blankToNull(updateDTO.getMeetingTime()));
        teamMapper.updateTeam(team);

        log.info("修改团队成功：团队ID={}，用户ID={}", teamId, userId);
        return getTeamDetail(teamId);
    }

    /**
     * 退出团队，委托给 quitTeam
     *
     * @param teamId 团队ID
     */
    @Override
    @Transactional
    public void exitTeam(Long teamId) {
        // The call goes straight to this instance, so quitTeam runs inside the transaction opened
        // for exitTeam.
        quitTeam(teamId);
    }

    /**
     * 退出团队，更新成员关系并回收人数与招募状态
     *
     * @param teamId 团队ID
     */
    @Override
    @Transactional
    public void quitTeam(Long teamId) {
        Long userId = currentUserId();
        // The team is loaded directly instead of through ensureTeamAvailable, so a dissolved team
        // gets the quit-specific message below.
        Team team = teamMapper.selectById(teamId).orElseThrow(() -> new BaseException("团队不存在"));
        // 已解散团队不能再退出。
        if (team.getStatus() != null && team.getStatus() == TEAM_STATUS_DISSOLVED) {
            throw new BaseException("团队已解散，不能退出");
        }
        if (userId.equals(team.getLeaderId())) {
            // 团队负责人不允许直接退出，需要走解散团队流程。
            throw new BaseException("负责人不能退出团队，请解散团队");
        }

        // The member row supplies the application id and recruit post id that led to this
        // membership; both are used after the membership is closed.
        TeamMember member = ensureActiveMember(teamId, userId);
        if (member.getRole() != null && member.getRole() == MEMBER_ROLE_LEADER) {
            // 角色兜底判断，防止负责人通过成员数据绕开前面的负责人校验。
            throw new BaseException("负责人不能退出团队，请解散团队");
        }

        // Membership is closed and the counter dropped before the application and post are
        // touched. If the application or post is missing, only a warning is logged and the quit
        // still succeeds.
        teamMapper.exitTeam(teamId, userId);
        teamMapper.decreaseCurrentMember(team.getId());

        // 把申请标为“已退出团队”。
        if (member.getApplyId() != null) {
            RecruitApply apply = recruitApplyMapper.selectById(member.getApplyId());
            if (apply == null) {
                log.warn("退出团队跳过申请状态更新：申请记录不存在，applyId={}，teamId={}，userId={}",
                        member.getApplyId(), teamId, userId);
            } else {
                recruitApplyMapper.updateStatus(
                        member.getApplyId(),
                        APPLY_STATUS_QUIT_TEAM,
                        userId,
                        "已退出团队"
                );
            }
        }

        // 退出团队后释放招募帖名额，避免成员已经不在团队里却仍被统计成已加入。
        if (member.getPostId() != null) {
            RecruitPost post = recruitPostMapper.selectEntityById(member.getPostId());
            if (post == null) {
                log.warn("退出团队跳过招募帖人数更新：招募帖不存在，postId={}，teamId={}，userId={}",
                        member.getPostId(), teamId, userId);
            } else {
                // A missing count is read as 0, and the result never goes below 0. For example,
                // joinedCount 3 becomes 2, and null becomes 0.
                int joinedCount = Math.max((post.getJoinedCount() == null ? 0 : post.getJoinedCount()) - 1, 0);
                Integer status = post.getStatus();
                // 招募帖如果因为名额满变成“已满员”，有人退出后重新回到“招募中”。
                if (status != null && status == RECRUIT_POST_STATUS_FULL
                        && post.getRecruitCount() != null && joinedCount < post.getRecruitCount()) {
                    // With recruitCount 3, a FULL post whose count drops from 3 to 2 reopens. A
                    // post in any other status keeps that status, and a FULL post with a null
                    // recruitCount stays FULL.
                    status = RECRUIT_POST_STATUS_RECRUITING;
                }
                // The newly computed count is written whether or not the status changed.
                recruitPostMapper.updateJoinedCountAndStatus(member.getPostId(), joinedCount, status);
            }
        }

        log.info("退出团队成功：团队ID={}，用户ID={}", teamId, userId);
    }

    /**
     * 解散团队（仅负责人可操作），同步禁用成员关系并通知
     *
     * @param teamId 团队ID
     */
    @Override
    @Transactional
    public void dissolveTeam(Long teamId) {
        Long userId = currentUserId();
        Team team = ensureTeamAvailable(teamId);
        // 只有负责人可以解散团队。
        if (!userId.equals(team.getLeaderId())) {
            log.warn("解散团队失败：无权限，团队ID={}，用户ID={}，负责人ID={}", teamId, userId, team.getLeaderId());
            throw new BaseException("无权限解散该团队");
        }

        // Members are read before the team and member rows change, so the notice list comes from
        // the team as it stood when dissolution began.
        List<TeamMemberVO> members = teamMapper.selectMembers(teamId);
        // The team status is updated first and the member rows second, both within this method's
        // transaction.
        teamMapper.dissolveTeam(teamId);
        teamMapper.disableTeamMembers(teamId);

        // 给解散前查询到的每个成员发一条通知，关联ID为团队ID。
        for (TeamMemberVO member : members) {
            notificationService.createNotification(new NotificationCreateDTO(
                    member.getUserId(),
                    "团队通知",
                    "你所在的团队已解散",
                    NotificationTypeConstant.TEAM,
                    teamId
            ));
        }

        log.info("解散团队成功：团队ID={}，负责人ID={}", teamId, userId);
    }

    /**
     * 校验团队存在且未被解散
     *
     * @param teamId 团队ID
     * @return 团队实体
     */
    private Team ensureTeamAvailable(Long teamId) {
        Team team = teamMapper.selectById(teamId).orElseThrow(() -> new BaseException("团队不存在"));
        // A null status counts as available; only the dissolved code is refused, so NORMAL and
        // FULL teams both pass.
        if (team.getStatus() != null && team.getStatus() == TEAM_STATUS_DISSOLVED) {
            throw new BaseException("团队已解散");
        }
        return team;
    }

    /**
     * 校验用户是当前团队的有效成员
     *
     * @param teamId 团队ID
     * @param userId 用户ID
     * @return 成员实体
     */
    private TeamMember ensureActiveMember(Long teamId, Long userId) {
        // 通过“团队 + 用户”查询有效成员关系。
        return teamMapper.selectActiveMember(teamId, userId).orElseThrow(() -> new BaseException("你不是该团队成员"));
    }

    /**
     * 从上下文中取当前登录用户ID
     *
     * @return 当前用户ID
     */
    private Long currentUserId() {
        // 当前请求者身份来自 BaseContext，未登录时抛出异常。
        Long userId = BaseContext.getCurrentId();
        if (userId == null) {
            throw new BaseException("用户未登录");
        }
        return userId;
    }

    /**
     * 校验最大人数合法（必须大于 0）
     *
     * @param maxMember 用户填写的最大人数
     * @return 校验后的最大人数
     */
    private Integer requirePositiveMaxMember(Integer maxMember) {
        // Null, 0 and negative values are rejected. A limit of 1 is allowed, and on creation it
        // makes the team FULL at once.
        if (maxMember == null || maxMember < 1) {
            throw new BaseException("最大人数必须大于0");
        }
        return maxMember;
    }

    /**
     * 校验非空字符串并去除首尾空白
     *
     * @param value   待校验字符串
     * @param message 为空时的异常消息
     * @return 去首尾空白后的字符串
     */
    private String requireText(String value, String message) {
        // A string of only spaces counts as empty. The returned value is trimmed, so "  A  "
        // becomes "A".
        if (value == null || value.isBlank()) {
            throw new BaseException(message);
        }
        return value.trim();
    }

    /**
     * 空字符串转 null，便于落库
     *
     * @param value 原始字符串
     * @return 去首尾空白的字符串，空串返回 null
     */
    private String blankToNull(String value) {
        // Cleared optional fields reach the mapper as null rather than as whitespace, and kept
        // ones are trimmed.
        return value == null || value.isBlank() ? null : value.trim();
    }
}
