/*
 * Drives the admin routes end to end: dashboard, categories, post review, user management, skill
 * tags, notices and statistics. Each test builds its own students, teams and posts with unique
 * names, because the database keeps rows from earlier runs. For the same reason, totals are
 * checked as before-and-after deltas or lower bounds unless a unique keyword or fresh category
 * narrows the set. Failures are checked by the exact message the server returns with code 0.
 */
package com.fenrarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class AdminApiTest extends ApiTestSupport {

    @Test
    void seededAdminLogsInAndReadsTheDashboard() throws Exception {
        // Logs in directly rather than through admin() so the login reply itself can be checked;
        // the seeded admin must have role 1.
        var login = ok(call(POST, "/admin/login", null, null, Map.of("username", "admin", "password", "admin123")));
        assertEquals(1, login.get("role").asInt());
        // Reads the pending count first because earlier tests leave pending posts behind; the
        // assertion below then expects exactly one more.
        long pending = ok(call(GET, "/admin/dashboard", "admin-token", login.get("token").asText(), null))
                .get("pendingRecruitPosts").asLong();
        Student leader = student();
        pendingPost(leader, team(leader, 2), 1);
        var dashboard = ok(admin(GET, "/admin/dashboard", null));
        assertEquals(pending + 1, dashboard.get("pendingRecruitPosts").asLong());
        // At least the admin and the new leader exist, hence a lower bound of 2 rather than an
        // exact total.
        assertTrue(dashboard.get("totalUsers").asLong() >= 2);
        assertTrue(dashboard.get("recentUsers").isArray());
    }

    @Test
    void manageCategories() throws Exception {
        String name = unique("cat");
        // The name is sent with spaces on both sides, and the listing must show it trimmed.
        long id = ok(admin(POST, "/admin/categories", Map.of("categoryName", " " + name + " ", "sort", 3)))
                .get("id").asLong();
        var listed = find(ok(admin(GET, "/admin/categories", null)), "id", id);
        assertEquals(name, listed.get("categoryName").asText());
        assertEquals(0, listed.get("postCount").asInt());
        // The same name with a trailing space is refused as a duplicate, so names are compared
        // after trimming.
        fails(admin(POST, "/admin/categories", Map.of("categoryName", name + " ")), "类型名称已存在");
        ok(admin(PUT, "/admin/categories/" + id, Map.of("categoryName", name + "x", "sort", 5)));
        // Called with no body; afterwards the listed status is 0.
        ok(admin(PUT, "/admin/categories/" + id + "/status", null));
        listed = find(ok(admin(GET, "/admin/categories", null)), "id", id);
        assertEquals(name + "x", listed.get("categoryName").asText());
        assertEquals(0, listed.get("status").asInt());
        ok(admin(DELETE, "/admin/categories/" + id, null));
        // find returns null when no row matches, which is how the deletion is confirmed.
        assertNull(find(ok(admin(GET, "/admin/categories", null)), "id", id));
    }

    @Test
    void aCategoryInUseIsNotDeleted() throws Exception {
        Student leader = student();
        long postId = pendingPost(leader, team(leader, 2), 1);
        // pendingPost makes a fresh category for each post, so this category holds exactly one
        // post and the count must be 1.
        long categoryId = ok(as(leader, GET, "/recruit-posts/" + postId, null)).get("categoryId").asLong();
        assertEquals(1, find(ok(admin(GET, "/admin/categories", null)), "id", categoryId).get("postCount").asInt());
        fails(admin(DELETE, "/admin/categories/" + categoryId, null), "该分类下已有招募帖，无法删除");
    }

    @Test
    void reviewRecruitPosts() throws Exception {
        Student leader = student();
        long teamId = team(leader, 3);
        long approved = pendingPost(leader, teamId, 1);
        long rejected = pendingPost(leader, teamId, 1);
        var post = ok(as(leader, GET, "/recruit-posts/" + approved, null));
        // Title, status 0 and category together match only the first post, so the list has exactly
        // one row.
        String filter = "?keyword=" + post.get("title").asText() + "&status=0&category=" + post.get("category").asText();
        assertEquals(1, ok(admin(GET, "/admin/recruit-posts" + filter, null)).size());

        ok(admin(PUT, "/admin/recruit-posts/" + approved + "/approve", null));
        // A second approval fails because the post has left pending status.
        fails(admin(PUT, "/admin/recruit-posts/" + approved + "/approve", null), "该招募帖不是待审核状态");
        // After approval the post's status is no longer 0, so the same filter now returns nothing.
        assertEquals(0, ok(admin(GET, "/admin/recruit-posts" + filter, null)).size());
        assertEquals(1, ok(as(leader, GET, "/recruit-posts/" + approved, null)).get("status").asInt());
        // A blank reason is accepted; the rejection notice checked below ends with a default
        // reason instead of the blank.
        ok(admin(PUT, "/admin/recruit-posts/" + rejected + "/reject", Map.of("rejectReason", " ")));
        fails(admin(PUT, "/admin/recruit-posts/" + rejected + "/reject", Map.of()), "该招募帖不是待审核状态");
        // Rejection moves the post to status 4.
        assertEquals(4, ok(as(leader, GET, "/recruit-posts/" + rejected, null)).get("status").asInt());
        var notices = ok(as(leader, GET, "/notification/list", null));
        // The approval notice points back to the approved post through relatedId.
        assertEquals(approved, find(notices, "title", "招募帖审核通过").get("relatedId").asLong());
        assertTrue(find(notices, "title", "招募帖审核未通过").get("content").asText().endsWith("原因：审核不通过"));

        ok(admin(PUT, "/admin/recruit-posts/" + approved + "/close", null));
        // Closing works once; a second close is refused with the already-closed message.
        fails(admin(PUT, "/admin/recruit-posts/" + approved + "/close", null), "该招募帖已关闭");
        ok(admin(DELETE, "/admin/recruit-posts/" + rejected, null));
        // After deletion the leader's detail request fails with the not-found message.
        fails(as(leader, GET, "/recruit-posts/" + rejected, null), "招募帖不存在");
    }

    @Test
    void manageUsersPagedWithTotal() throws Exception {
        String tag = unique("tag");
        long[] ids = new long[2];
        for (int i = 0; i < 2; i++) {
            // Both users get the tag as username prefix and real name, so the keyword below
            // matches exactly these two.
            ids[i] = ok(call(POST, "/user/register", null, null, Map.of("username", tag + i, "password", "pw",
                    "confirmPassword", "pw", "realName", tag))).get("id").asLong();
        }
        // Page 2 with pageSize 1 holds the second of the two users, while total still counts both.
        var page = ok(admin(GET, "/admin/users?keyword=" + tag + "&page=2&pageSize=1", null));
        assertEquals(2, page.get("total").asLong());
        assertEquals(1, page.get("records").size());
        // Page 3 lies past the end and yields an empty records list, not an error.
        assertEquals(0, ok(admin(GET, "/admin/users?keyword=" + tag + "&page=3&pageSize=1", null)).get("records").size());

        long first = ids[0];
        ok(admin(PUT, "/admin/users/" + first + "/status", Map.of("status", 0)));
        // Only the disabled first user matches both the keyword and status 0.
        assertEquals(1, ok(admin(GET, "/admin/users?keyword=" + tag + "&status=0", null)).get("total").asLong());
        assertEquals(0, ok(admin(GET, "/admin/users/" + first, null)).get("status").asInt());
        assertNotNull(find(ok(admin(GET, "/admin/users/simple", null)), "id", first));
        // No user has id 0, so the detail route fails.
        fails(admin(GET, "/admin/users/0", null), "用户不存在");

        ok(admin(PUT, "/admin/users/" + ids[1] + "/reset-password", Map.of("password", "newpw")));
        // After the reset, the old password is refused, and the login below with the new password
        // must succeed.
        fails(call(POST, "/user/login", null, null, Map.of("username", tag + 1, "password", "pw")), "密码错误");
        login(tag + 1, "newpw");
    }

    @Test
    void manageSkillTags() throws Exception {
        String name = unique("skill");
        // A leading space is trimmed, so the same name with a trailing space below counts as a
        // duplicate.
        long id = ok(admin(POST, "/admin/skill-tags", Map.of("tagName", " " + name))).get("id").asLong();
        fails(admin(POST, "/admin/skill-tags", Map.of("tagName", name + " ")), "标签名称已存在");
        ok(admin(PUT, "/admin/skill-tags/" + id, Map.of("tagName", name + "x")));
        ok(admin(PUT, "/admin/skill-tags/" + id + "/status", null));
        var listed = find(ok(admin(GET, "/admin/skill-tags", null)), "id", id);
        assertEquals(name + "x", listed.get("tagName").asText());
        assertEquals(0, listed.get("status").asInt());
        ok(admin(DELETE, "/admin/skill-tags/" + id, null));
        assertNull(find(ok(admin(GET, "/admin/skill-tags", null)), "id", id));

        Student leader = student();
        String used = unique("used");
        // The tag name is passed as a post skill; the tag is then found by name in the admin list,
        // and the post's use of it blocks deletion.
        pendingPost(leader, team(leader, 2), 1, used);
        long usedId = find(ok(admin(GET, "/admin/skill-tags", null)), "tagName", used).get("id").asLong();
        fails(admin(DELETE, "/admin/skill-tags/" + usedId, null), "该标签已被招募帖使用，无法删除");
    }

    @Test
    void broadcastNoticeIsListedOnceAndDeletedForEveryone() throws Exception {
        Student student = student();
        String title = unique("notice");
        // receiverType all sends the notice to every user; the next call targets one student by
        // userId.
        ok(admin(POST, "/admin/notifications", Map.of("title", title, "content", "hello", "receiverType", "all")));
        ok(admin(POST, "/admin/notifications", Map.of("title", title + "one", "content", "hi",
                "receiverType", "user", "userId", student.id())));
        // Targeting a single user without a userId is refused.
        fails(admin(POST, "/admin/notifications", Map.of("title", "t", "content", "c", "receiverType", "user")),
                "请选择接收用户");
        var list = ok(admin(GET, "/admin/notifications", null));
        var broadcast = find(list, "title", title);
        // The broadcast's receiver column shows the all-users label rather than one name.
        assertEquals("全部用户", broadcast.get("receiver").asText());
        // The targeted notice names its receiver by real name, which student() sets to "Name "
        // plus the username.
        assertEquals("Name " + student.username(), find(list, "title", title + "one").get("receiver").asText());
        var mine = ok(as(student, GET, "/notification/list", null));
        assertEquals("系统通知", find(mine, "title", title).get("typeName").asText());

        // Deleting the broadcast by its admin-list id removes it from the student's list too,
        // while the targeted notice stays.
        ok(admin(DELETE, "/admin/notifications/" + broadcast.get("id").asLong(), null));
        assertNull(find(ok(admin(GET, "/admin/notifications", null)), "title", title));
        assertNull(find(ok(as(student, GET, "/notification/list", null)), "title", title));
        assertNotNull(find(ok(as(student, GET, "/notification/list", null)), "title", title + "one"));
    }

    @Test
    void statisticsNameStatusesRolesAndCategories() throws Exception {
        Student leader = student();
        long postId = pendingPost(leader, team(leader, 2), 1);
        String category = ok(as(leader, GET, "/recruit-posts/" + postId, null)).get("category").asText();
        var statistics = ok(admin(GET, "/admin/statistics", null));
        // A lower bound, because this test's post is pending and others from earlier runs may be
        // too.
        assertTrue(find(statistics.get("statusDistribution"), "name", "待审核").get("value").asLong() >= 1);
        assertNotNull(find(statistics.get("roleDistribution"), "name", "管理员"));
        assertNotNull(find(statistics.get("roleDistribution"), "name", "普通学生"));
        // The category is fresh, so it counts exactly this one post.
        assertEquals(1, find(statistics.get("categoryDistribution"), "name", category).get("value").asLong());
        assertTrue(statistics.get("applicationTrend").isArray());
    }
}
