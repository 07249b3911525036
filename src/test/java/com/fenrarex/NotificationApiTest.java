/*
 * Checks a student's notification inbox: the unread count, the list with type names, marking one
 * or all as read, and deleting. Actions on a single notification are limited to its owner. The two
 * notifications used come from a rejection and a team join set up at the start.
 */
package com.fenrarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.Test;

class NotificationApiTest extends ApiTestSupport {

    @Test
    void readCountMarkAndDeleteMyNotifications() throws Exception {
        Student leader = student();
        Student applicant = student();
        long teamId = team(leader, 4);
        long postId = approvedPost(leader, teamId, 2);
        // A team cap of 4 leaves room for a post of 2 and a post of 1. Rejecting with an empty
        // body and then joining through the second post leaves the applicant with exactly two
        // unread notifications.
        ok(as(leader, POST, "/applications/" + apply(applicant, postId) + "/reject", Map.of()));
        join(leader, applicant, approvedPost(leader, teamId, 1));
        assertEquals(2, ok(as(applicant, GET, "/notification/unread-count", null)).asInt());

        var list = ok(as(applicant, GET, "/notification/list", null));
        var rejected = find(list, "title", "申请结果通知");
        assertEquals("申请通知", rejected.get("typeName").asText());
        assertEquals(0, rejected.get("isRead").asInt());
        assertEquals("团队通知", find(list, "title", "团队通知").get("typeName").asText());

        // Marking one notification read lowers the count from 2 to 1, and read-all brings it to 0.
        ok(as(applicant, PUT, "/notification/" + rejected.get("id").asLong() + "/read", null));
        assertEquals(1, ok(as(applicant, GET, "/notification/unread-count", null)).asInt());
        ok(as(applicant, PUT, "/notification/read-all", null));
        assertEquals(0, ok(as(applicant, GET, "/notification/unread-count", null)).asInt());

        String path = "/notification/" + rejected.get("id").asLong();
        // Another user is refused on both delete and mark-read. After the owner deletes the
        // notification, a second delete reports it as missing.
        fails(as(leader, DELETE, path, null), "无权限删除该通知");
        fails(as(leader, PUT, path + "/read", null), "无权限操作该通知");
        ok(as(applicant, DELETE, path, null));
        assertNull(find(ok(as(applicant, GET, "/notification/list", null)), "title", "申请结果通知"));
        fails(as(applicant, DELETE, path, null), "通知不存在");
    }
}
