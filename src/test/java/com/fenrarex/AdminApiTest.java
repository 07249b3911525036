package com.fenrarex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AdminApiTest extends ApiTestSupport {

    @Test
    void seededAdminLogsInAndReadsTheDashboard() throws Exception {
        var dashboard = ok(admin(GET, "/admin/dashboard", null));
        assertTrue(dashboard.get("totalUsers").asLong() >= 1);
        assertTrue(dashboard.get("recentUsers").isArray());
    }
}
