/*
 * Tests registration, login and profile endpoints, plus how protected paths treat tokens. Student
 * requests carry their token in a token header and admin requests in an admin-token header, and a
 * token from one side is refused on the other. Login reports an unknown user and a user of the
 * wrong role with the same account-missing message.
 */
package com.fenrarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrarex.constant.MessageConstant;
import com.fenrarex.properties.JwtProperties;
import com.fenrarex.utils.JwtUtil;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class UserApiTest extends ApiTestSupport {

    /**
     * Supplies the user secret key, so the test can mint a token that has already expired.
     */
    @Autowired
    private JwtProperties jwtProperties;

    @Test
    void registerAfterCheckingTheUsername() throws Exception {
        String username = unique("new");
        // check-username is called without any token. It answers true while the name is free and
        // false once it is registered, and the padded username comes back trimmed with role 0.
        assertTrue(ok(call(GET, "/user/check-username?username=" + username, null, null, null)).asBoolean());
        var user = ok(call(POST, "/user/register", null, null, Map.of("username", " " + username + " ",
                "password", "pw1", "confirmPassword", "pw1", "realName", "Li Lei", "studentNo", username)));
        assertEquals(username, user.get("username").asText());
        assertEquals(0, user.get("role").asInt());
        assertFalse(ok(call(GET, "/user/check-username?username=" + username, null, null, null)).asBoolean());
    }

    @Test
    void registrationRefusesMismatchedPasswordsAndATakenUsername() throws Exception {
        // Mismatched passwords are refused, and a username already taken is refused even when the
        // passwords match.
        fails(call(POST, "/user/register", null, null, Map.of("username", unique("x"),
                "password", "a", "confirmPassword", "b", "realName", "X")), "两次输入的密码不一致");
        Student taken = student();
        fails(call(POST, "/user/register", null, null, Map.of("username", taken.username(),
                "password", "a", "confirmPassword", "a", "realName", "X")), "用户名已存在");
    }

    @Test
    void studentLogsInWithToken() throws Exception {
        Student student = student();
        // The login response carries the student's id, role 0 and a non-empty token.
        var login = ok(call(POST, "/user/login", null, null,
                Map.of("username", student.username(), "password", "pw123456")));
        assertEquals(student.id(), login.get("id").asLong());
        assertEquals(0, login.get("role").asInt());
        assertFalse(login.get("token").asText().isEmpty());
    }

    @Test
    void loginRefusesUnknownWrongRoleWrongPasswordAndDisabled() throws Exception {
        Student student = student();
        fails(call(POST, "/user/login", null, null, Map.of("username", unique("none"), "password", "x")),
                "账号不存在");
        // A student's name on the admin login and the admin's name on the student login both
        // report the account as missing rather than naming the wrong role.
        fails(call(POST, "/admin/login", null, null,
                Map.of("username", student.username(), "password", "pw123456")), "账号不存在");
        fails(call(POST, "/user/login", null, null, Map.of("username", "admin", "password", "admin123")),
                "账号不存在");
        fails(call(POST, "/user/login", null, null,
                Map.of("username", student.username(), "password", "wrong")), "密码错误");
        // The admin sets the student's status to 0, after which the correct password is refused as
        // a disabled account.
        ok(admin(PUT, "/admin/users/" + student.id() + "/status", Map.of("status", 0)));
        fails(call(POST, "/user/login", null, null,
                Map.of("username", student.username(), "password", "pw123456")), "账号已被禁用");
    }

    @Test
    void protectedPathsRefuseMissingBadExpiredAndOtherSideTokens() throws Exception {
        Student student = student();
        String adminToken = ok(call(POST, "/admin/login", null, null,
                Map.of("username", "admin", "password", "admin123"))).get("token").asText();
        // The negative lifetime yields a token signed with the right key that is already expired,
        // so its refusal comes from the expiry and not the signature.
        String expired = JwtUtil.createJWT(jwtProperties.getUserSecretKey(), -1000,
                Map.of("userId", student.id()));
        // The public post list and the dashboard would answer code 1 if their controllers ran.
        fails(call(GET, "/recruit-posts", null, null, null), MessageConstant.USER_NOT_LOGIN);
        // A malformed string, the expired token and a valid admin token are all refused on the
        // student header. The dashboard refuses both a missing token and a student token sent as
        // admin-token. The student's own token then passes, showing that the token alone caused
        // each refusal.
        fails(call(GET, "/recruit-posts", "token", "not-a-jwt", null), MessageConstant.USER_NOT_LOGIN);
        fails(call(GET, "/recruit-posts", "token", expired, null), MessageConstant.USER_NOT_LOGIN);
        fails(call(GET, "/recruit-posts", "token", adminToken, null), MessageConstant.USER_NOT_LOGIN);
        fails(call(GET, "/admin/dashboard", null, null, null), MessageConstant.USER_NOT_LOGIN);
        fails(call(GET, "/admin/dashboard", "admin-token", student.token(), null), MessageConstant.USER_NOT_LOGIN);
        ok(as(student, GET, "/recruit-posts", null));
    }

    @Test
    void readAndUpdateMyProfile() throws Exception {
        Student student = student();
        assertEquals(student.username(), ok(as(student, GET, "/user/profile", null)).get("username").asText());
        // Text is normalised on update: skillDescription is trimmed and a blank phone is stored as
        // null.
        var updated = ok(as(student, PUT, "/user/profile", Map.of("realName", "Han Meimei",
                "skillDescription", " Java ", "projectExperience", "library system", "phone", " ")));
        assertEquals("Java", updated.get("skillDescription").asText());
        var profile = ok(as(student, GET, "/user/profile", null));
        assertEquals("Han Meimei", profile.get("realName").asText());
        assertEquals("library system", profile.get("projectExperience").asText());
        assertTrue(profile.get("phone").isNull());
        // skillDescription is required, so a blank one fails the update even when realName is
        // valid.
        fails(as(student, PUT, "/user/profile", Map.of("realName", "X", "skillDescription", " ")), "技能描述不能为空");
    }
}
