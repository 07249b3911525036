/*
 * Tests the team lifecycle through the API: creation with the leader as the first member, and list
 * and detail views that hide the member list from outsiders. It also covers leader-only updates,
 * members leaving by two routes, and leader-only dissolution with notice to members. Team status 1
 * and 2 follow whether the current member count has reached the cap.
 */
package com.fenrarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TeamApiTest extends ApiTestSupport {

    @Test
    void createTeamWithTheLeaderAsFirstMember() throws Exception {
        Student leader = student();
        // The team name is stored trimmed. A cap of 1 is filled by the leader alone, so that team
        // starts at status 2, and a cap of 0 is refused.
        var team = ok(as(leader, POST, "/teams", Map.of("teamName", " Robots ", "maxMember", 4)));
        assertEquals("Robots", team.get("teamName").asText());
        assertEquals(1, team.get("currentMember").asInt());
        assertEquals(1, team.get("status").asInt());
        assertTrue(team.get("createdByMe").asBoolean());
        assertEquals(leader.id(), team.get("members").get(0).get("userId").asLong());
        assertEquals(2, ok(as(leader, POST, "/teams", Map.of("teamName", "Solo", "maxMember", 1))).get("status").asInt());
        fails(as(leader, POST, "/teams", Map.of("teamName", "Empty", "maxMember", 0)), "最大人数必须大于0");
    }

    @Test
    void listMyTeamsDetailAndMembers() throws Exception {
        Student leader = student();
        Student outsider = student();
        long teamId = team(leader, 3);
        assertNotNull(find(ok(as(leader, GET, "/teams", null)), "id", teamId));
        assertNotNull(find(ok(as(leader, GET, "/teams/my", null)), "id", teamId));
        assertNull(find(ok(as(outsider, GET, "/teams/my", null)), "id", teamId));
        // An outsider gets the detail with members null and joinedByMe false, while the leader's
        // detail lists its one member. The separate members endpoint is refused to outsiders.
        var detail = ok(as(outsider, GET, "/teams/" + teamId, null));
        assertEquals(leader.id(), detail.get("leaderId").asLong());
        assertEquals(false, detail.get("joinedByMe").asBoolean());
        assertTrue(detail.get("members").isNull());
        assertEquals(1, ok(as(leader, GET, "/teams/" + teamId, null)).get("members").size());
        assertEquals(leader.username(), ok(as(leader, GET, "/teams/" + teamId + "/members", null))
                .get(0).get("username").asText());
        fails(as(outsider, GET, "/teams/" + teamId + "/members", null), "你不是该团队成员");
    }

    @Test
    void onlyTheLeaderUpdatesAndNeverBelowTheCurrentCount() throws Exception {
        Student leader = student();
        Student member = student();
        long teamId = team(leader, 2);
        // The member fills the cap of 2, and a member is refused when updating the team. Raising
        // the cap to 5 brings the status back to 1, and lowering it to 1, below the current 2, is
        // refused.
        join(leader, member, approvedPost(leader, teamId, 1));
        Map<String, Object> update = Map.of("teamName", "Renamed", "maxMember", 5, "contactInfo", "qq");
        fails(as(member, PUT, "/teams/" + teamId, update), "无权限修改该团队");
        var updated = ok(as(leader, PUT, "/teams/" + teamId, update));
        assertEquals("Renamed", updated.get("teamName").asText());
        assertEquals(5, updated.get("maxMember").asInt());
        assertEquals(1, updated.get("status").asInt());
        fails(as(leader, PUT, "/teams/" + teamId, Map.of("teamName", "R", "maxMember", 1)), "最大人数不能小于当前人数");
    }

    @Test
    void membersLeaveByExitOrQuitButTheLeaderCannot() throws Exception {
        Student leader = student();
        Student first = student();
        Student second = student();
        long teamId = team(leader, 3);
        long postId = approvedPost(leader, teamId, 2);
        long firstApply = join(leader, first, postId);
        join(leader, second, postId);

        // Leaving works through POST on /teams/{id}/exit and PUT on /team/{id}/quit. After both,
        // the team is back to 1 member, the post's joinedCount drops from 2 to 0, and the post
        // reads status 1 again.
        ok(as(first, POST, "/teams/" + teamId + "/exit", null));
        ok(as(second, PUT, "/team/" + teamId + "/quit", null));
        var team = ok(as(leader, GET, "/teams/" + teamId, null));
        assertEquals(1, team.get("currentMember").asInt());
        assertEquals(1, team.get("members").size());
        var post = ok(as(leader, GET, "/recruit-posts/" + postId, null));
        assertEquals(0, post.get("joinedCount").asInt());
        assertEquals(1, post.get("status").asInt());
        // The leaver's application moves to status 6 and can no longer be passed. The leader must
        // dissolve rather than quit, and a second exit is refused because the caller is no longer
        // a member.
        assertEquals(6, find(ok(as(first, GET, "/applications/my", null)), "id", firstApply).get("status").asInt());
        assertNull(find(ok(as(first, GET, "/teams/my", null)), "id", teamId));
        fails(as(leader, POST, "/applications/" + firstApply + "/pass", null), "申请人已退出团队，不能继续处理");
        fails(as(leader, PUT, "/team/" + teamId + "/quit", null), "负责人不能退出团队，请解散团队");
        fails(as(first, POST, "/teams/" + teamId + "/exit", null), "你不是该团队成员");
    }

    @Test
    void onlyTheLeaderDissolvesAndMembersAreNotified() throws Exception {
        Student leader = student();
        Student member = student();
        long teamId = team(leader, 2);
        join(leader, member, approvedPost(leader, teamId, 1));
        fails(as(member, POST, "/teams/" + teamId + "/dissolve", null), "无权限解散该团队");
        // After dissolving, the detail request fails, the team leaves the member's list, and the
        // member receives a notification.
        ok(as(leader, POST, "/teams/" + teamId + "/dissolve", null));
        fails(as(leader, GET, "/teams/" + teamId, null), "团队已解散");
        assertNull(find(ok(as(member, GET, "/teams/my", null)), "id", teamId));
        assertNotNull(find(ok(as(member, GET, "/notification/list", null)), "content", "你所在的团队已解散"));
    }
}
