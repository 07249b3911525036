/*
 * Exercises the application workflow over HTTP, from a student applying to an approved recruit
 * post through the leader passing, rejecting or arranging an interview, to interview results
 * feeding back into the application and applicants cancelling. Each test creates its own leader,
 * applicant, team and post before acting on them. Application status is checked as an integer: 0
 * submitted, 1 interview arranged, 3 interview failed, 4 rejected or cancelled, 5 joined the team.
 * Notifications are told apart by their type and by the id they point to.
 */
package com.fenrarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ApplicationApiTest extends ApiTestSupport {

    /**
     * Interview arrangement body shared by several tests. It carries no mode, yet the arranged
     * interview reads back mode 1 in arrangeAnInterviewSeenByBothSides.
     */
    private static final Map<String, Object> INTERVIEW = Map.of("time", "2030-05-02T14:00", "location", "Room 101");

    @Test
    void applyAndListMineAndToManage() throws Exception {
        Student leader = student();
        Student applicant = student();
        long postId = approvedPost(leader, team(leader, 3), 1);
        long applyId = apply(applicant, postId);
        // The applicant's own list is searched for the new id. A fresh application reads status 0
        // with its matching status name, and the leader's manage list shows the reason text sent
        // by the apply step.
        var mine = find(ok(as(applicant, GET, "/applications/my", null)), "id", applyId);
        assertEquals(0, mine.get("status").asInt());
        assertEquals("已提交", mine.get("statusName").asText());
        assertEquals(postId, mine.get("recruitPostId").asLong());
        assertEquals("intro", find(ok(as(leader, GET, "/applications/manage", null)), "id", applyId)
                .get("reason").asText());
    }

    @Test
    void applyingNeedsAnOpenPostAFirstApplicationAndAnotherTeam() throws Exception {
        Student leader = student();
        Student applicant = student();
        long teamId = team(leader, 3);
        // The refusals are checked in order: a post still awaiting review cannot be applied to,
        // the leader cannot apply to a post of the team they lead, and a second application by the
        // same student to the same post is refused.
        fails(as(applicant, POST, "/applications", Map.of("postId", pendingPost(leader, teamId, 1))),
                "该招募帖当前不可申请");
        long postId = approvedPost(leader, teamId, 1);
        fails(as(leader, POST, "/applications", Map.of("postId", postId)), "不能申请自己负责的团队");
        apply(applicant, postId);
        fails(as(applicant, POST, "/applications", Map.of("postId", postId)), "你已申请过该招募");
    }

    /**
     * Worked case with a team cap of 3 (the leader already counted) and a post for 2. Passing the
     * first applicant gives currentMember 2 and joinedCount 1, with both statuses still 1. Passing
     * the second gives 3 of 3 members and 2 of 2 joins, and both the post and the team switch to
     * status 2.
     */
    @Test
    void passingJoinsTheTeamAndMarksPostAndTeamFullExactlyAtTheCap() throws Exception {
        Student leader = student();
        Student first = student();
        Student second = student();
        long teamId = team(leader, 3);
        long postId = approvedPost(leader, teamId, 2);
        long firstApply = apply(first, postId);
        long secondApply = apply(second, postId);
        // Only the leader may pass, so an applicant passing their own application is refused.
        fails(as(first, POST, "/applications/" + firstApply + "/pass", null), "无权限处理该申请");

        ok(as(leader, POST, "/applications/" + firstApply + "/pass", null));
        // Passing the same application twice succeeds without counting the member again, since
        // joinedCount still reads 1 afterwards.
        ok(as(leader, POST, "/applications/" + firstApply + "/pass", null));
        var post = ok(as(leader, GET, "/recruit-posts/" + postId, null));
        assertEquals(1, post.get("joinedCount").asInt());
        assertEquals(1, post.get("status").asInt());
        var team = ok(as(first, GET, "/teams/" + teamId, null));
        assertEquals(2, team.get("currentMember").asInt());
        assertEquals(1, team.get("status").asInt());
        // joinedByMe is computed for the caller, so the first applicant, now a member, sees true.
        assertEquals(true, team.get("joinedByMe").asBoolean());
        var mine = find(ok(as(first, GET, "/applications/my", null)), "id", firstApply);
        assertEquals(5, mine.get("status").asInt());
        assertEquals("已加入团队", mine.get("statusName").asText());
        assertNotNull(find(ok(as(first, GET, "/notification/list", null)), "content", "你的申请已通过，已成功加入团队"));

        ok(as(leader, POST, "/applications/" + secondApply + "/pass", null));
        post = ok(as(leader, GET, "/recruit-posts/" + postId, null));
        assertEquals(2, post.get("joinedCount").asInt());
        assertEquals(2, post.get("status").asInt());
        team = ok(as(leader, GET, "/teams/" + teamId, null));
        assertEquals(3, team.get("currentMember").asInt());
        assertEquals(2, team.get("status").asInt());

        // Once passed, an application can no longer be sent to interview. A repeated pass is still
        // accepted and leaves the member count at the cap of 3.
        fails(as(leader, POST, "/applications/" + secondApply + "/interview", INTERVIEW), "当前申请状态不能安排面试");
        ok(as(leader, POST, "/applications/" + secondApply + "/pass", null));
        assertEquals(3, ok(as(leader, GET, "/teams/" + teamId, null)).get("currentMember").asInt());
    }

    /**
     * Team cap 2 and a post for 1. The first application is made while the post is still open,
     * then the join fills the team to 2 of 2. Passing the earlier application is therefore refused
     * as team full, and the count stays at 2.
     */
    @Test
    void aFullTeamRefusesTheNextPass() throws Exception {
        Student leader = student();
        long teamId = team(leader, 2);
        long postId = approvedPost(leader, teamId, 1);
        long secondApply = apply(student(), postId);
        join(leader, student(), postId);
        fails(as(leader, POST, "/applications/" + secondApply + "/pass", null), "团队已满员");
        assertEquals(2, ok(as(leader, GET, "/teams/" + teamId, null)).get("currentMember").asInt());
    }

    @Test
    void rejectStoresTheReasonAndNotifies() throws Exception {
        Student leader = student();
        Student applicant = student();
        long applyId = apply(applicant, approvedPost(leader, team(leader, 3), 1));
        // The reason is sent padded with spaces and is stored trimmed as the remark. Rejection
        // sets status 4 and sends a type 1 notification whose relatedId is the application id.
        ok(as(leader, POST, "/applications/" + applyId + "/reject", Map.of("reason", " no fit ")));
        var mine = find(ok(as(applicant, GET, "/applications/my", null)), "id", applyId);
        assertEquals(4, mine.get("status").asInt());
        assertEquals("no fit", mine.get("remark").asText());
        assertEquals(1, find(ok(as(applicant, GET, "/notification/list", null)), "relatedId", applyId)
                .get("type").asInt());
    }

    @Test
    void onlyTheApplicantCancelsAndOnlyFromSubmittedOrInterview() throws Exception {
        Student leader = student();
        Student applicant = student();
        long applyId = apply(applicant, approvedPost(leader, team(leader, 3), 1));
        // The application is moved to interview first, so the cancel below is tested from status 1
        // rather than 0. The leader is refused because only the applicant may cancel.
        ok(as(leader, POST, "/applications/" + applyId + "/interview", INTERVIEW));
        fails(as(leader, POST, "/applications/" + applyId + "/cancel", null), "无权限取消该申请");
        ok(as(applicant, POST, "/applications/" + applyId + "/cancel", null));
        var mine = find(ok(as(applicant, GET, "/applications/my", null)), "id", applyId);
        // Cancel reuses status 4 and is told apart from a rejection only by the fixed remark the
        // server writes.
        assertEquals(4, mine.get("status").asInt());
        assertEquals("申请人已取消申请", mine.get("remark").asText());
        // After cancelling, every further action on the application is refused, including
        // recording a result for the interview arranged earlier. That interview still appears in
        // the leader's manage list, which is how its id is found.
        fails(as(applicant, POST, "/applications/" + applyId + "/cancel", null), "当前申请状态不能取消");
        fails(as(leader, POST, "/applications/" + applyId + "/pass", null), "当前申请状态不能通过");
        fails(as(leader, POST, "/applications/" + applyId + "/interview", INTERVIEW), "当前申请状态不能安排面试");
        long interviewId = find(ok(as(leader, GET, "/interviews/manage", null)), "applicationId", applyId)
                .get("id").asLong();
        fails(as(leader, POST, "/interviews/" + interviewId + "/result", Map.of("result", 2)), "当前申请状态不能录入面试结果");
    }

    /**
     * Arranging an interview moves the application to status 1 and creates an interview record
     * with the sent location and result 0. The record is visible to the applicant and in the
     * leader's manage list, and the applicant is notified with type 2 pointing at the application.
     */
    @Test
    void arrangeAnInterviewSeenByBothSides() throws Exception {
        Student leader = student();
        Student applicant = student();
        long applyId = apply(applicant, approvedPost(leader, team(leader, 3), 1));
        ok(as(leader, POST, "/applications/" + applyId + "/interview", INTERVIEW));
        assertEquals(1, find(ok(as(applicant, GET, "/applications/my", null)), "id", applyId).get("status").asInt());
        var interview = find(ok(as(applicant, GET, "/interviews", null)), "applicationId", applyId);
        assertEquals("Room 101", interview.get("location").asText());
        assertEquals(1, interview.get("mode").asInt());
        assertEquals(0, interview.get("result").asInt());
        assertNotNull(find(ok(as(leader, GET, "/interviews/manage", null)), "applicationId", applyId));
        assertEquals(2, find(ok(as(applicant, GET, "/notification/list", null)), "relatedId", applyId)
                .get("type").asInt());
    }

    /**
     * Result 1 acts like a pass: the application reaches status 5, the team grows from 1 to 2
     * members, and the evaluation is kept on the interview record.
     */
    @Test
    void interviewResultOnePassesAndIsFinal() throws Exception {
        Student leader = student();
        Student applicant = student();
        long teamId = team(leader, 3);
        long applyId = apply(applicant, approvedPost(leader, teamId, 1));
        ok(as(leader, POST, "/applications/" + applyId + "/interview", INTERVIEW));
        long interviewId = find(ok(as(leader, GET, "/interviews/manage", null)), "applicationId", applyId)
                .get("id").asLong();
        String path = "/interviews/" + interviewId + "/result";
        // Here a caller other than the leader is refused first, then a result outside the accepted
        // values (4) is refused, before the real result is recorded.
        fails(as(applicant, POST, path, Map.of("result", 1)), "无权限录入该面试结果");
        fails(as(leader, POST, path, Map.of("result", 4)), "面试结果不正确");
        ok(as(leader, POST, path, Map.of("result", 1, "evaluation", "good")));
        assertEquals(5, find(ok(as(applicant, GET, "/applications/my", null)), "id", applyId).get("status").asInt());
        assertEquals(2, ok(as(leader, GET, "/teams/" + teamId, null)).get("currentMember").asInt());
        assertEquals("good", find(ok(as(applicant, GET, "/interviews", null)), "id", interviewId)
                .get("evaluation").asText());
        // A result can be recorded only once; a second attempt is refused even with a different
        // value.
        fails(as(leader, POST, path, Map.of("result", 2)), "面试结果已录入");
    }

    /**
     * Result 2 fails the application with status 3 and copies the evaluation into its remark.
     */
    @Test
    void interviewResultTwoFailsTheApplicationAndNotifies() throws Exception {
        Student leader = student();
        Student applicant = student();
        long applyId = apply(applicant, approvedPost(leader, team(leader, 3), 1));
        ok(as(leader, POST, "/applications/" + applyId + "/interview", INTERVIEW));
        long interviewId = find(ok(as(applicant, GET, "/interviews", null)), "applicationId", applyId)
                .get("id").asLong();
        ok(as(leader, POST, "/interviews/" + interviewId + "/result", Map.of("result", 2, "evaluation", "weak")));
        var mine = find(ok(as(applicant, GET, "/applications/my", null)), "id", applyId);
        assertEquals(3, mine.get("status").asInt());
        assertEquals("weak", mine.get("remark").asText());
        // Unlike rejection and arrangement notices, the result notice points at the interview id
        // rather than the application id.
        assertEquals(interviewId, find(ok(as(applicant, GET, "/notification/list", null)), "title", "面试结果通知")
                .get("relatedId").asLong());
    }
}
