/*
 * Covers recruit posts from publishing through review, browsing and closing. A new post reads
 * status 0 and shows in the admin pending list. An approved post reads status 1 and can be applied
 * to, and a closed post reads status 3 and refuses applications.
 */
package com.fenrarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.Test;

class RecruitPostApiTest extends ApiTestSupport {

    @Test
    void publishedPostAwaitsReviewWithTrimmedDistinctSkills() throws Exception {
        Student leader = student();
        String skill = unique("Java");
        // Skills are sent as a padded copy, an exact duplicate, a blank and a second skill. The
        // stored list has 2 entries, so values are trimmed, blanks dropped and duplicates merged,
        // with the first skill kept in first position.
        long postId = pendingPost(leader, team(leader, 3), 2, " " + skill, skill, " ", unique("Go"));
        var post = ok(as(leader, GET, "/recruit-posts/" + postId, null));
        assertEquals(0, post.get("status").asInt());
        assertEquals(0, post.get("needInterview").asInt());
        assertEquals(2, post.get("skills").size());
        assertEquals(skill, post.get("skills").get(0).asText());
        assertEquals("2030-06-01T23:59:59", post.get("endTime").asText());
        assertNotNull(find(ok(admin(GET, "/admin/recruit-posts/pending", null)), "id", postId));
    }

    @Test
    void onlyTheLeaderOfALiveTeamPublishesWithinItsFreePlaces() throws Exception {
        Student leader = student();
        Student other = student();
        long teamId = team(leader, 3);
        // These bodies hold only the team id, so the permission refusal and the dissolved-team
        // refusal come before any check of the other fields.
        fails(as(other, POST, "/recruit-posts", Map.of("teamId", teamId)), "无权限发布该团队招募");
        Map<String, Object> tooMany = Map.of("teamId", teamId, "categoryId", category(), "title", "t",
                "content", "c", "recruitCount", 3);
        // A team cap of 3 with the leader counted leaves 2 places, so a recruit count of 3 is
        // refused.
        fails(as(leader, POST, "/recruit-posts", tooMany), "计划招募人数不能大于团队剩余人数");
        ok(as(leader, POST, "/teams/" + teamId + "/dissolve", null));
        fails(as(leader, POST, "/recruit-posts", Map.of("teamId", teamId)), "团队已解散");
    }

    @Test
    void browsePublicDetailAndManageLists() throws Exception {
        Student leader = student();
        Student reader = student();
        long teamId = team(leader, 3);
        long postId = approvedPost(leader, teamId, 1);
        var listed = find(ok(as(reader, GET, "/recruit-posts", null)), "id", postId);
        assertEquals(1, listed.get("status").asInt());
        assertEquals(1, listed.get("requiredCount").asInt());
        assertEquals(teamId, ok(as(reader, GET, "/recruit-posts/" + postId, null)).get("teamId").asLong());
        assertNotNull(find(ok(as(leader, GET, "/recruit-posts/manage", null)), "id", postId));
        // The manage list is scoped to the caller: the leader sees the post and a reader does not.
        // An unknown id such as 0 is reported as not found.
        assertNull(find(ok(as(reader, GET, "/recruit-posts/manage", null)), "id", postId));
        fails(as(reader, GET, "/recruit-posts/0", null), "招募帖不存在");
    }

    @Test
    void onlyThePublisherOrLeaderCloses() throws Exception {
        Student leader = student();
        Student other = student();
        long postId = approvedPost(leader, team(leader, 3), 1);
        fails(as(other, POST, "/recruit-posts/" + postId + "/close", null), "无权限关闭该招募帖");
        ok(as(leader, POST, "/recruit-posts/" + postId + "/close", null));
        assertEquals(3, ok(as(other, GET, "/recruit-posts/" + postId, null)).get("status").asInt());
        // A closed post is refused with the same message as one still awaiting review.
        fails(as(other, POST, "/applications", Map.of("postId", postId)), "该招募帖当前不可申请");
    }
}
