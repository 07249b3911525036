/*
 * Serves recruitment posts: the public list, a leader's manage list, single-post detail, creation
 * by the team leader, and closing. Each read loads post rows through RecruitPostMapper and then
 * attaches skill names with a separate query. Creation validates the team, the caller and the
 * inputs, inserts the post, and links its skill tags. It then returns the post read back through
 * the detail path, so the response has the same shape as the listings.
 */
package com.fenrarex.service.impl;

import com.fenrarex.context.BaseContext;
import com.fenrarex.dto.RecruitPostCreateDTO;
import com.fenrarex.entity.RecruitPost;
import com.fenrarex.entity.Team;
import com.fenrarex.exception.BaseException;
import com.fenrarex.mapper.RecruitPostMapper;
import com.fenrarex.mapper.TeamMapper;
import com.fenrarex.service.RecruitPostService;
import com.fenrarex.vo.RecruitPostVO;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
public class RecruitPostServiceImpl implements RecruitPostService {

    private final RecruitPostMapper recruitPostMapper;
    private final TeamMapper teamMapper;

    public RecruitPostServiceImpl(RecruitPostMapper recruitPostMapper, TeamMapper teamMapper) {
        this.recruitPostMapper = recruitPostMapper;
        this.teamMapper = teamMapper;
    }

    @Override
    public List<RecruitPostVO> listRecruitPosts() {
        List<RecruitPostVO> posts = recruitPostMapper.selectList();
        // Skills are loaded with one extra query per post, so a list of n posts costs n + 1
        // queries.
        posts.forEach(this::fillSkills);
        log.info("查询招募广场：数量={}", posts.size());
        return posts;
    }

    @Override
    public List<RecruitPostVO> listManageRecruitPosts() {
        Long userId = currentUserId();
        List<RecruitPostVO> posts = recruitPostMapper.selectManageList(userId);
        posts.forEach(this::fillSkills);
        log.info("查询招募管理列表：用户ID={}，数量={}", userId, posts.size());
        return posts;
    }

    @Override
    public RecruitPostVO getRecruitPostDetail(Long id) {
        RecruitPostVO post = recruitPostMapper.selectById(id).orElseThrow(() -> new BaseException("招募帖不存在"));
        fillSkills(post);
        log.info("查询招募详情：招募帖ID={}", id);
        return post;
    }

    @Override
    @Transactional
    public RecruitPostVO createRecruitPost(RecruitPostCreateDTO createDTO) {
        Long userId = currentUserId();
        Team team = teamMapper.selectById(createDTO.getTeamId()).orElseThrow(() -> new BaseException("团队不存在"));
        // The dissolution check runs before the leadership check, so a non-leader of a dissolved
        // team sees the dissolved error.
        if (team.getStatus() != null && team.getStatus() == 0) {
            throw new BaseException("团队已解散");
        }
        if (!userId.equals(team.getLeaderId())) {
            throw new BaseException("无权限发布该团队招募");
        }

        RecruitPost recruitPost = new RecruitPost();
        recruitPost.setTeamId(team.getId());
        recruitPost.setPublisherId(userId);
        recruitPost.setCategoryId(requireId(createDTO.getCategoryId(), "招募类型不能为空"));
        recruitPost.setTitle(requireText(createDTO.getTitle(), "招募标题不能为空"));
        recruitPost.setContent(requireText(createDTO.getContent(), "招募内容不能为空"));

        Integer recruitCount = requirePositive(createDTO.getRecruitCount(), "计划招募人数必须大于0");
        // The planned head count may not exceed the free seats. For example, with max 10 and
        // current 7, a recruitCount from 1 to 3 passes and 4 fails. A full team allows none,
        // because requirePositive already demands at least 1.
        int availableMemberCount = team.getMaxMember() - team.getCurrentMember();
        if (recruitCount > availableMemberCount) {
            throw new BaseException("计划招募人数不能大于团队剩余人数");
        }

        recruitPost.setRecruitCount(recruitCount);
        recruitPost.setJoinedCount(0);
        recruitPost.setRequirement(requireText(createDTO.getRequirement(), "招募要求不能为空"));
        // needInterview defaults to 1. Posts start at status 0 with joined count 0, and
        // applications are accepted only at status 1, so a new post takes no applications until
        // its status is changed elsewhere.
        recruitPost.setNeedInterview(createDTO.getNeedInterview() == null ? 1 : createDTO.getNeedInterview());
        recruitPost.setStatus(0);
        // Start becomes the start of its day and end becomes 23:59:59 of its day; the two are not
        // compared with each other.
        recruitPost.setStartTime(parseStartTime(createDTO.getStartTime()));
        recruitPost.setEndTime(parseEndTime(createDTO.getEndTime()));
        recruitPostMapper.insert(recruitPost);

        // Names are trimmed, blanks dropped and duplicates removed, so " Java", "Java" and "" link
        // a single tag. Each tag is inserted if absent and then looked up by name, and a name that
        // still has no id is skipped without failing the post. Linking uses the post id that
        // insert set.
        if (createDTO.getSkills() != null) {
            createDTO.getSkills().stream()
                    .filter(skill -> skill != null && !skill.isBlank())
                    .map(String::trim)
                    .distinct()
                    .forEach(skill -> {
                        recruitPostMapper.insertSkillTagIfAbsent(skill);
                        Long skillId = recruitPostMapper.selectSkillIdByName(skill);
                        if (skillId != null) {
                            recruitPostMapper.insertPostSkill(recruitPost.getId(), skillId);
                        }
                    });
        }

        log.info("发布招募帖成功：招募帖ID={}，团队ID={}，发布者ID={}", recruitPost.getId(), team.getId(), userId);
        // The post is read back through the detail path, so a post that cannot be re-read fails
        // the creation.
        return getRecruitPostDetail(recruitPost.getId());
    }

    @Override
    @Transactional
    public void closeRecruitPost(Long id) {
        Long userId = currentUserId();
        RecruitPostVO post = recruitPostMapper.selectById(id).orElseThrow(() -> new BaseException("招募帖不存在"));
        Team team = teamMapper.selectById(post.getTeamId()).orElseThrow(() -> new BaseException("团队不存在"));
        // Either the publisher or the current team leader may close the post; unlike creation, a
        // dissolved team does not block closing.
        if (!userId.equals(post.getPublisherId()) && !userId.equals(team.getLeaderId())) {
            throw new BaseException("无权限关闭该招募帖");
        }
        recruitPostMapper.closeRecruitPost(id);
        log.info("关闭招募帖成功：招募帖ID={}，用户ID={}", id, userId);
    }

    private void fillSkills(RecruitPostVO post) {
        post.setSkills(recruitPostMapper.selectSkillsByPostId(post.getId()));
    }

    private Long currentUserId() {
        Long userId = BaseContext.getCurrentId();
        if (userId == null) {
            throw new BaseException("用户未登录");
        }
        return userId;
    }

    private String requireText(String value, String message) {
        if (value == null || value.isBlank()) {
            throw new BaseException(message);
        }
        return value.trim();
    }

    private Long requireId(Long value, String message) {
        if (value == null) {
            throw new BaseException(message);
        }
        return value;
    }

    private Integer requirePositive(Integer value, String message) {
        if (value == null || value < 1) {
            throw new BaseException(message);
        }
        return value;
    }

    private LocalDateTime parseStartTime(String value) {
        return parseDate(value, "开始时间不能为空").atStartOfDay();
    }

    private LocalDateTime parseEndTime(String value) {
        return parseDate(value, "结束时间不能为空").atTime(23, 59, 59);
    }

    /**
     * LocalDate.parse expects ISO yyyy-MM-dd text; malformed input throws DateTimeParseException
     * rather than BaseException.
     */
    private LocalDate parseDate(String value, String message) {
        if (value == null || value.isBlank()) {
            throw new BaseException(message);
        }
        return LocalDate.parse(value.trim());
    }
}
