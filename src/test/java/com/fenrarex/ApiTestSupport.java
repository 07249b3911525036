/*
 * Shared base for the API tests. It boots the whole application with MockMvc, sends JSON requests,
 * and parses each reply as the Result shape with code, msg and data. ok and fails assert on code
 * and then return data or check msg. The builder methods register students and create teams,
 * categories and posts, then apply or join, all through the public routes, so setup passes the
 * same checks real clients meet. Names get a nanoTime suffix so reruns never collide with kept
 * rows, and one admin token is fetched lazily and reused.
 */
package com.fenrarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.request;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Runs the real application against its own MariaDB database, team_recruit_test, and drives it
 * through MockMvc with tokens from the real login routes.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:mysql://127.0.0.1:3306/team_recruit_test"
        + "?createDatabaseIfNotExist=true&allowMultiQueries=true&characterEncoding=utf8")
@AutoConfigureMockMvc
public abstract class ApiTestSupport {

    protected static final ObjectMapper JSON = new ObjectMapper();
    protected static final HttpMethod GET = HttpMethod.GET;
    protected static final HttpMethod POST = HttpMethod.POST;
    protected static final HttpMethod PUT = HttpMethod.PUT;
    protected static final HttpMethod DELETE = HttpMethod.DELETE;

    @Autowired
    protected MockMvc mvc;

    protected JsonNode call(HttpMethod method, String path, String header, String token, Object body)
            throws Exception {
        // With a null body an empty string is sent, still under the JSON content type.
        MockHttpServletRequestBuilder request = request(method, path).contentType(MediaType.APPLICATION_JSON)
                .content(body == null ? "" : JSON.writeValueAsString(body));
        // The header name is chosen by the caller: admin-token for admin routes and token for
        // students. With no token the header is left off, as login and register need.
        if (token != null) {
            request.header(header, token);
        }
        // The body is decoded as UTF-8 so the Chinese messages compare correctly; the HTTP status
        // is ignored and only code in the body decides success.
        return JSON.readTree(mvc.perform(request).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8));
    }

    /**
     * Static, so one admin login serves every test in the JVM.
     */
    private static String adminToken;

    /** Calls as the seeded admin, logged in once through /admin/login. */
    protected JsonNode admin(HttpMethod method, String path, Object body) throws Exception {
        if (adminToken == null) {
            adminToken = ok(call(POST, "/admin/login", null, null,
                    Map.of("username", "admin", "password", "admin123"))).get("token").asText();
        }
        return call(method, path, "admin-token", adminToken, body);
    }

    /** A student registered through /user/register and logged in through /user/login. */
    protected record Student(long id, String username, String token) {
    }

    protected Student student() throws Exception {
        String username = unique("stu");
        // The real name is "Name " plus the username, which the notice test relies on when it
        // checks the receiver.
        long id = ok(call(POST, "/user/register", null, null, Map.of("username", username,
                "password", "pw123456", "confirmPassword", "pw123456", "realName", "Name " + username)))
                .get("id").asLong();
        return new Student(id, username, login(username, "pw123456"));
    }

    protected String login(String username, String password) throws Exception {
        return ok(call(POST, "/user/login", null, null, Map.of("username", username, "password", password)))
                .get("token").asText();
    }

    protected JsonNode as(Student student, HttpMethod method, String path, Object body) throws Exception {
        return call(method, path, "token", student.token(), body);
    }

    protected long team(Student leader, int maxMember) throws Exception {
        // Creates the team as the given student, with a unique name and the given size limit, and
        // returns its id.
        return ok(as(leader, POST, "/teams", Map.of("teamName", unique("team"), "maxMember", maxMember)))
                .get("id").asLong();
    }

    protected long category() throws Exception {
        // Each call creates a new category, so every pendingPost lands in a category of its own.
        return ok(admin(POST, "/admin/categories", Map.of("categoryName", unique("cat")))).get("id").asLong();
    }

    /** Publishes a post with needInterview 0 and returns its id; it stays pending (status 0). */
    protected long pendingPost(Student leader, long teamId, int recruitCount, String... skills) throws Exception {
        // The skills varargs become the post's skills list, which is empty when none are passed;
        // start and end are sent as ISO date strings.
        return ok(as(leader, POST, "/recruit-posts", Map.of("teamId", teamId, "categoryId", category(),
                "title", unique("post"), "content", "content", "recruitCount", recruitCount,
                "requirement", "requirement", "needInterview", 0, "startTime", "2030-05-01",
                "endTime", "2030-06-01", "skills", List.of(skills)))).get("id").asLong();
    }

    protected long approvedPost(Student leader, long teamId, int recruitCount) throws Exception {
        long postId = pendingPost(leader, teamId, recruitCount);
        // Approves through the admin route so the post leaves pending status before it is
        // returned.
        ok(admin(PUT, "/admin/recruit-posts/" + postId + "/approve", null));
        return postId;
    }

    protected long apply(Student applicant, long postId) throws Exception {
        return ok(as(applicant, POST, "/applications", Map.of("postId", postId, "selfIntro", "intro",
                "experience", "experience", "skillDesc", "skills"))).get("id").asLong();
    }

    /** Applies and has the leader pass the application; returns the application id. */
    protected long join(Student leader, Student applicant, long postId) throws Exception {
        long applyId = apply(applicant, postId);
        // The leader passes the application through the student route with the leader's own token.
        ok(as(leader, POST, "/applications/" + applyId + "/pass", null));
        return applyId;
    }

    protected JsonNode find(JsonNode list, String field, Object value) {
        for (JsonNode item : list) {
            // Both sides are compared as text, so numeric ids and strings match alike; the first
            // matching item wins.
            if (item.get(field).asText().equals(String.valueOf(value))) {
                return item;
            }
        }
        return null;
    }

    protected static JsonNode ok(JsonNode result) {
        // The supplier turns the whole reply into the failure message only when the assertion
        // fails.
        assertEquals(1, result.get("code").asInt(), result::toString);
        return result.get("data");
    }

    protected static void fails(JsonNode result, String msg) {
        assertEquals(0, result.get("code").asInt(), result::toString);
        assertEquals(msg, result.get("msg").asText());
    }

    protected static String unique(String prefix) {
        // Appends System.nanoTime so names differ from those of earlier calls and earlier runs.
        return prefix + System.nanoTime();
    }
}
