/*
 * Serves the administrator REST endpoints under /admin, which the admin JWT interceptor guards, by
 * calling MyBatis mappers directly with no service layer in between. Handlers check input and
 * existence, write through the mappers and wrap the outcome in Result, returning Result.error with
 * a message rather than throwing for expected failures. Recruit-post status is an integer code
 * shared across handlers: 0 awaits review, approval moves it to 1, rejection to 4 with a reason,
 * closing to 3, and 2 is counted as full. Review decisions and published notices become
 * Notification rows, one per recipient, and deletion finds a published notice again as a group.
 */
package com.fenrarex.controller;

import com.fenrarex.constant.NotificationTypeConstant;
import com.fenrarex.dto.AdminNotificationCreateDTO;
import com.fenrarex.dto.AdminRecruitAuditDTO;
import com.fenrarex.dto.RecruitCategoryCreateDTO;
import com.fenrarex.dto.RecruitCategoryUpdateDTO;
import com.fenrarex.dto.SkillTagDTO;
import com.fenrarex.dto.UserPasswordResetDTO;
import com.fenrarex.dto.UserStatusUpdateDTO;
import com.fenrarex.entity.Notification;
import com.fenrarex.entity.RecruitCategory;
import com.fenrarex.entity.RecruitPost;
import com.fenrarex.entity.SkillTag;
import com.fenrarex.mapper.NotificationMapper;
import com.fenrarex.mapper.RecruitApplyMapper;
import com.fenrarex.mapper.RecruitCategoryMapper;
import com.fenrarex.mapper.RecruitPostMapper;
import com.fenrarex.mapper.SkillTagMapper;
import com.fenrarex.mapper.TeamMapper;
import com.fenrarex.mapper.UserMapper;
import com.fenrarex.result.PageResult;
import com.fenrarex.result.Result;
import com.fenrarex.utils.PasswordUtil;
import com.fenrarex.vo.AdminNotificationVO;
import com.fenrarex.vo.DashboardVO;
import com.fenrarex.vo.RecruitCategoryVO;
import com.fenrarex.vo.RecruitPostVO;
import com.fenrarex.vo.StatisticsVO;
import com.fenrarex.vo.UserVO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AdminController {

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private TeamMapper teamMapper;

    @Autowired
    private RecruitPostMapper recruitPostMapper;

    @Autowired
    private RecruitApplyMapper recruitApplyMapper;

    @Autowired
    private SkillTagMapper skillTagMapper;

    @Autowired
    private NotificationMapper notificationMapper;

    @Autowired
    private RecruitCategoryMapper recruitCategoryMapper;

    // ========== 仪表盘 ==========

    @GetMapping("/admin/dashboard")
    public Result<DashboardVO> dashboard() {
        // Builds the dashboard from independent count queries and three recent lists, each capped
        // at five rows; status 0 counts posts awaiting review and status 2 counts posts the
        // statistics view labels as full.
        DashboardVO vo = new DashboardVO();
        vo.setTotalUsers(userMapper.countAll());
        vo.setTotalTeams(teamMapper.countAll());
        vo.setTotalRecruitPosts(recruitPostMapper.countAll());
        vo.setPendingRecruitPosts(recruitPostMapper.countByStatus(0));
        vo.setTotalApplications(recruitApplyMapper.countAll());
        vo.setFullRecruitPosts(recruitPostMapper.countByStatus(2));

        vo.setRecentPendingPosts(recruitPostMapper.selectRecentByStatus(0, 5));
        vo.setRecentUsers(userMapper.selectRecent(5));
        vo.setRecentApplications(recruitApplyMapper.selectRecent(5));

        return Result.success(vo);
    }

    // ========== 分类管理 ==========

    @GetMapping("/admin/categories")
    public Result<List<RecruitCategoryVO>> listCategories() {
        // Each row is a column map from the mapper; values are cast through Number because the
        // JDBC driver may return Integer, Long or BigDecimal depending on the column type, and
        // every key read below must be present and non-null or the unboxing throws.
        List<Map<String, Object>> list = recruitCategoryMapper.selectAllWithPostCount();
        List<RecruitCategoryVO> result = new ArrayList<>();
        for (Map<String, Object> row : list) {
            RecruitCategoryVO vo = new RecruitCategoryVO();
            vo.setId(((Number) row.get("id")).longValue());
            vo.setCategoryName((String) row.get("categoryName"));
            vo.setSort(((Number) row.get("sort")).intValue());
            vo.setStatus(((Number) row.get("status")).intValue());
            vo.setPostCount(((Number) row.get("postCount")).intValue());
            result.add(vo);
        }
        return Result.success(result);
    }

    @PostMapping("/admin/categories")
    public Result<RecruitCategoryVO> createCategory(@RequestBody RecruitCategoryCreateDTO dto) {
        // Blank means empty or whitespace only, so a name of "  " is rejected here before trimming
        // could turn it into an empty name.
        if (dto.getCategoryName() == null || dto.getCategoryName().isBlank()) {
            return Result.error("类型名称不能为空");
        }
        String name = dto.getCategoryName().trim();
        // The uniqueness check uses the trimmed name, so " Web " is checked as "Web".
        if (recruitCategoryMapper.countByCategoryName(name) > 0) {
            return Result.error("类型名称已存在");
        }
        RecruitCategory category = new RecruitCategory();
        category.setCategoryName(name);
        // A missing sort falls back to 0; a new category starts at status 1, the value
        // toggleCategoryStatus flips to 0.
        category.setSort(dto.getSort() != null ? dto.getSort() : 0);
        category.setStatus(1);
        recruitCategoryMapper.insert(category);

        // The response is built from the entity after insert, so its id is filled only if the
        // mapper writes the generated key back into the object; a new category has no posts yet,
        // hence postCount 0.
        RecruitCategoryVO vo = new RecruitCategoryVO();
        vo.setId(category.getId());
        vo.setCategoryName(category.getCategoryName());
        vo.setSort(category.getSort());
        vo.setStatus(category.getStatus());
        vo.setPostCount(0);
        return Result.success(vo);
    }

    @PutMapping("/admin/categories/{id}")
    public Result<Void> updateCategory(@PathVariable Long id, @RequestBody RecruitCategoryUpdateDTO dto) {
        if (dto.getCategoryName() == null || dto.getCategoryName().isBlank()) {
            return Result.error("类型名称不能为空");
        }
        RecruitCategory exist = recruitCategoryMapper.selectById(id);
        if (exist == null) {
            return Result.error("类型不存在");
        }
        String name = dto.getCategoryName().trim();
        // Keeping the current name skips the duplicate check, so saving a category unchanged is
        // not rejected as colliding with itself.
        if (!name.equals(exist.getCategoryName()) && recruitCategoryMapper.countByCategoryName(name) > 0) {
            return Result.error("类型名称已存在");
        }
        // sort is passed on as received and may be null.
        recruitCategoryMapper.update(id, name, dto.getSort());
        return Result.success();
    }

    @PutMapping("/admin/categories/{id}/status")
    public Result<Void> toggleCategoryStatus(@PathVariable Long id) {
        RecruitCategory category = recruitCategoryMapper.selectById(id);
        if (category == null) {
            return Result.error("类型不存在");
        }
        // Only a stored 1 flips to 0; any other value, 0 or otherwise, becomes 1.
        int newStatus = category.getStatus() == 1 ? 0 : 1;
        recruitCategoryMapper.updateStatus(id, newStatus);
        return Result.success();
    }

    @DeleteMapping("/admin/categories/{id}")
    public Result<Void> deleteCategory(@PathVariable Long id) {
        RecruitCategory category = recruitCategoryMapper.selectById(id);
        if (category == null) {
            return Result.error("类型不存在");
        }
        // A category still referenced by any post is kept, so this handler does not leave posts
        // pointing at a removed category id.
        if (recruitPostMapper.countByCategoryId(id) > 0) {
            return Result.error("该分类下已有招募帖，无法删除");
        }
        recruitCategoryMapper.deleteById(id);
        return Result.success();
    }

    // ========== 招募帖管理 ==========

    @GetMapping("/admin/recruit-posts")
    public Result<List<RecruitPostVO>> listAllRecruitPosts(
            @RequestParam(required = false) String keyword,
            @RequestParam(required = false) Integer status,
            @RequestParam(required = false) String category) {
        // Absent filters are passed through as null; skills are then attached with one extra query
        // per returned post.
        List<RecruitPostVO> posts = recruitPostMapper.selectAdminList(keyword, status, category);
        posts.forEach(post -> post.setSkills(recruitPostMapper.selectSkillsByPostId(post.getId())));
        return Result.success(posts);
    }

    // ========== 用户管理 ==========

    @GetMapping("/admin/users")
    public Result<PageResult<UserVO>> listUsers(
            @RequestParam(required = false) String keyword,
            @RequestParam(required = false) Integer status,
            @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int pageSize) {
        // Converts the one-based page number into a row offset: page 3 with pageSize 10 skips 20
        // rows. The total is counted with the same filters, so the client can work out the page
        // count.
        int offset = (page - 1) * pageSize;
        List<UserVO> records = userMapper.selectList(keyword, status, offset, pageSize);
        Long total = userMapper.countList(keyword, status);
        return Result.success(new PageResult<>(records, total));
    }

    @GetMapping("/admin/users/{id}")
    public Result<UserVO> getUser(@PathVariable Long id) {
        // The Optional from the mapper becomes a success result, or an error message when no user
        // has that id.
        return userMapper.selectUserVOById(id)
                .map(Result::success)
                .orElse(Result.error("用户不存在"));
    }

    @PutMapping("/admin/users/{id}/status")
    public Result<Void> updateUserStatus(@PathVariable Long id, @RequestBody UserStatusUpdateDTO dto) {
        userMapper.updateStatus(id, dto.getStatus());
        return Result.success();
    }

    @PutMapping("/admin/users/{id}/reset-password")
    public Result<Void> resetPassword(@PathVariable Long id, @RequestBody UserPasswordResetDTO dto) {
        if (dto.getPassword() == null || dto.getPassword().isBlank()) {
            return Result.error("密码不能为空");
        }
        // The stored value is the output of PasswordUtil.encrypt applied to the raw input, not the
        // input itself.
        userMapper.updatePassword(id, PasswordUtil.encrypt(dto.getPassword()));
        return Result.success();
    }

    // ========== 技能标签管理 ==========

    @GetMapping("/admin/skill-tags")
    public Result<List<SkillTag>> listSkillTags() {
        return Result.success(skillTagMapper.selectAll());
    }

    @PostMapping("/admin/skill-tags")
    public Result<SkillTag> createSkillTag(@RequestBody SkillTagDTO dto) {
        if (dto.getTagName() == null || dto.getTagName().isBlank()) {
            return Result.error("标签名称不能为空");
        }
        // The name is trimmed from the same input for both the duplicate check and the stored
        // value, so both use the same string.
        if (skillTagMapper.countByTagName(dto.getTagName().trim()) > 0) {
            return Result.error("标签名称已存在");
        }
        SkillTag tag = new SkillTag();
        tag.setTagName(dto.getTagName().trim());
        skillTagMapper.insert(tag);
        // The returned tag is the same object passed to insert, so fields such as id hold whatever
        // the mapper set on it.
        return Result.success(tag);
    }

    @PutMapping("/admin/skill-tags/{id}")
    public Result<Void> updateSkillTag(@PathVariable Long id, @RequestBody SkillTagDTO dto) {
        if (dto.getTagName() == null || dto.getTagName().isBlank()) {
            return Result.error("标签名称不能为空");
        }
        String name = dto.getTagName().trim();
        // The name is validated before the tag is looked up, so a blank name sent for an unknown
        // id reports the name error.
        SkillTag exist = skillTagMapper.selectById(id);
        if (exist == null) {
            return Result.error("标签不存在");
        }
        // An unchanged name bypasses the duplicate check, as in updateCategory.
        if (!name.equals(exist.getTagName()) && skillTagMapper.countByTagName(name) > 0) {
            return Result.error("标签名称已存在");
        }
        skillTagMapper.updateName(id, name);
        return Result.success();
    }

    @PutMapping("/admin/skill-tags/{id}/status")
    public Result<Void> toggleSkillTagStatus(@PathVariable Long id) {
        SkillTag tag = skillTagMapper.selectById(id);
        if (tag == null) {
            return Result.error("标签不存在");
        }
        // Same flip as for categories: 1 becomes 0 and anything else becomes 1.
        int newStatus = (tag.getStatus() == 1) ? 0 : 1;
        skillTagMapper.updateStatus(id, newStatus);
        return Result.success();
    }

    @DeleteMapping("/admin/skill-tags/{id}")
    public Result<Void> deleteSkillTag(@PathVariable Long id) {
        SkillTag tag = skillTagMapper.selectById(id);
        if (tag == null) {
            return Result.error("标签不存在");
        }
        // 检查是否被招募帖引用
        if (skillTagMapper.countPostSkillRefs(id) > 0) {
            return Result.error("该标签已被招募帖使用，无法删除");
        }
        // Reached only when no post references the tag.
        skillTagMapper.deleteById(id);
        return Result.success();
    }

    // ========== 通知公告管理 ==========

    @GetMapping("/admin/notifications")
    public Result<List<AdminNotificationVO>> listNotifications() {
        return Result.success(notificationMapper.selectAdminList());
    }

    @PostMapping("/admin/notifications")
    public Result<Void> publishNotification(@RequestBody AdminNotificationCreateDTO dto) {
        if (dto.getTitle() == null || dto.getTitle().isBlank()) {
            return Result.error("通知标题不能为空");
        }
        if (dto.getContent() == null || dto.getContent().isBlank()) {
            return Result.error("通知内容不能为空");
        }
        // Any receiverType other than exactly "all", including null, means a single recipient, so
        // userId is required in that case.
        if (!"all".equals(dto.getReceiverType()) && dto.getUserId() == null) {
            return Result.error("请选择接收用户");
        }
        String title = dto.getTitle().trim();
        String content = dto.getContent().trim();
        // One timestamp is taken before the loop, so every row of a broadcast shares the same
        // createTime, the field deleteNotification uses to find the group again.
        LocalDateTime now = LocalDateTime.now();
        List<Long> userIds;
        if ("all".equals(dto.getReceiverType())) {
            // A broadcast fans out to one row per id returned here; if no ids come back, nothing
            // is inserted and the call still succeeds.
            userIds = notificationMapper.selectAllUserIds();
        } else {
            userIds = List.of(dto.getUserId());
        }
        // Each recipient gets an unread SYSTEM row of its own, so read state is kept per user.
        for (Long uid : userIds) {
            Notification notification = new Notification();
            notification.setUserId(uid);
            notification.setTitle(title);
            notification.setContent(content);
            notification.setType(NotificationTypeConstant.SYSTEM);
            notification.setIsRead(NotificationTypeConstant.UNREAD);
            notification.setCreateTime(now);
            notificationMapper.insert(notification);
        }
        return Result.success();
    }

    @DeleteMapping("/admin/notifications/{id}")
    public Result<Void> deleteNotification(@PathVariable Long id) {
        Notification notification = notificationMapper.selectById(id);
        if (notification == null) {
            return Result.error("通知不存在");
        }
        // Passes the four values that publishNotification sets identically on every row of one
        // broadcast, so the group matched can cover the whole broadcast rather than only the row
        // with this id.
        notificationMapper.deleteByGroup(notification.getTitle(), notification.getContent(),
                notification.getType(), notification.getCreateTime());
        return Result.success();
    }

    @GetMapping("/admin/users/simple")
    public Result<List<UserVO>> listSimpleUsers() {
        return Result.success(userMapper.selectAllSimple());
    }

    // ========== 待审核招募帖 ==========

    @GetMapping("/admin/recruit-posts/pending")
    public Result<List<RecruitPostVO>> listPendingRecruitPosts() {
        // Status 0 is the awaiting-review state that approve and reject require; skills are
        // attached per post as in the full list.
        List<RecruitPostVO> posts = recruitPostMapper.selectByStatus(0);
        posts.forEach(post -> post.setSkills(recruitPostMapper.selectSkillsByPostId(post.getId())));
        return Result.success(posts);
    }

    @PutMapping("/admin/recruit-posts/{id}/approve")
    public Result<Void> approveRecruitPost(@PathVariable Long id) {
        RecruitPost post = recruitPostMapper.selectEntityById(id);
        if (post == null) {
            return Result.error("招募帖不存在");
        }
        // Only a post still awaiting review can be approved; any other status, including an
        // earlier rejection (4), is refused, so a decision is not applied twice.
        if (post.getStatus() != 0) {
            return Result.error("该招募帖不是待审核状态");
        }
        // Status 1 marks the post as published; the publisher is then told through a SYSTEM
        // notification.
        recruitPostMapper.updateStatus(id, 1);

        // relatedId links the notice to the post.
        Notification notification = new Notification();
        notification.setUserId(post.getPublisherId());
        notification.setTitle("招募帖审核通过");
        notification.setContent("您的招募帖【" + post.getTitle() + "】已通过审核，现已发布到招募广场。");
        notification.setType(NotificationTypeConstant.SYSTEM);
        notification.setIsRead(NotificationTypeConstant.UNREAD);
        notification.setRelatedId(id);
        notification.setCreateTime(LocalDateTime.now());
        notificationMapper.insert(notification);

        return Result.success();
    }

    @PutMapping("/admin/recruit-posts/{id}/reject")
    public Result<Void> rejectRecruitPost(@PathVariable Long id, @RequestBody AdminRecruitAuditDTO dto) {
        RecruitPost post = recruitPostMapper.selectEntityById(id);
        if (post == null) {
            return Result.error("招募帖不存在");
        }
        if (post.getStatus() != 0) {
            return Result.error("该招募帖不是待审核状态");
        }
        // A missing or blank reason is replaced by a default text, so neither the stored reason
        // nor the notice carries an empty reason.
        String reason = dto.getRejectReason() == null || dto.getRejectReason().isBlank()
                ? "审核不通过" : dto.getRejectReason().trim();
        // Status 4 marks a rejected post; the reason is stored with it and repeated in the
        // publisher's notice.
        recruitPostMapper.updateStatusAndRejectReason(id, 4, reason);

        Notification notification = new Notification();
        notification.setUserId(post.getPublisherId());
        notification.setTitle("招募帖审核未通过");
        notification.setContent("您的招募帖【" + post.getTitle() + "】审核未通过。原因：" + reason);
        notification.setType(NotificationTypeConstant.SYSTEM);
        notification.setIsRead(NotificationTypeConstant.UNREAD);
        notification.setRelatedId(id);
        notification.setCreateTime(LocalDateTime.now());
        notificationMapper.insert(notification);

        return Result.success();
    }

    @PutMapping("/admin/recruit-posts/{id}/close")
    public Result<Void> adminCloseRecruitPost(@PathVariable Long id) {
        RecruitPost post = recruitPostMapper.selectEntityById(id);
        if (post == null) {
            return Result.error("招募帖不存在");
        }
        // Any status other than 3 can be closed, including posts still awaiting review or already
        // rejected.
        if (post.getStatus() == 3) {
            return Result.error("该招募帖已关闭");
        }
        recruitPostMapper.updateStatus(id, 3);
        return Result.success();
    }

    @DeleteMapping("/admin/recruit-posts/{id}")
    public Result<Void> deleteRecruitPost(@PathVariable Long id) {
        RecruitPost post = recruitPostMapper.selectEntityById(id);
        if (post == null) {
            return Result.error("招募帖不存在");
        }
        // Once the post exists it is deleted regardless of its status.
        recruitPostMapper.deleteById(id);
        return Result.success();
    }

    // ========== 数据统计 ==========

    @GetMapping("/admin/statistics")
    public Result<StatisticsVO> statistics() {
        StatisticsVO vo = new StatisticsVO();

        // 1. 招募帖按类型分布
        vo.setCategoryDistribution(recruitPostMapper.countGroupByCategory());

        // 2. 招募帖按状态分布
        List<StatisticsVO.NameValue> statusList = new ArrayList<>();
        // Raw rows carry a numeric status and a count under the keys status and cnt; each status
        // code is turned into a display label here rather than in SQL.
        List<Map<String, Object>> statusRows = recruitPostMapper.countGroupByStatusRaw();
        for (Map<String, Object> row : statusRows) {
            Integer status = ((Number) row.get("status")).intValue();
            Long cnt = ((Number) row.get("cnt")).longValue();
            String name;
            // Codes follow the post lifecycle used above: 0 awaiting review, 1 recruiting, 2 full,
            // 3 closed, 4 rejected; any other code gets an unknown label rather than failing.
            switch (status) {
                case 0: name = "待审核"; break;
                case 1: name = "招募中"; break;
                case 2: name = "已满员"; break;
                case 3: name = "已关闭"; break;
                case 4: name = "审核不通过"; break;
                default: name = "未知"; break;
            }
            statusList.add(new StatisticsVO.NameValue(name, cnt));
        }
        vo.setStatusDistribution(statusList);

        // 3. 申请趋势
        vo.setApplicationTrend(recruitApplyMapper.countByDay());

        // 4. 用户角色分布
        vo.setRoleDistribution(userMapper.countGroupByRole());

        return Result.success(vo);
    }
}
