package com.fenrarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.request;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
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
        MockHttpServletRequestBuilder request = request(method, path).contentType(MediaType.APPLICATION_JSON)
                .content(body == null ? "" : JSON.writeValueAsString(body));
        if (token != null) {
            request.header(header, token);
        }
        return JSON.readTree(mvc.perform(request).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8));
    }

    protected JsonNode admin(HttpMethod method, String path, Object body) throws Exception {
        String token = ok(call(POST, "/admin/login", null, null,
                Map.of("username", "admin", "password", "admin123"))).get("token").asText();
        return call(method, path, "admin-token", token, body);
    }

    protected static JsonNode ok(JsonNode result) {
        assertEquals(1, result.get("code").asInt(), result::toString);
        return result.get("data");
    }

    protected static void fails(JsonNode result, String msg) {
        assertEquals(0, result.get("code").asInt(), result::toString);
        assertEquals(msg, result.get("msg").asText());
    }

    protected static String unique(String prefix) {
        return prefix + System.nanoTime();
    }
}
