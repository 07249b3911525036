/*
 * Admin dashboard payload: six Long counts plus three lists of recent rows. Each list uses a small
 * nested type holding only the fields that row shows. The tests read pendingRecruitPosts,
 * totalUsers and recentUsers from it.
 */
package com.fenrarex.vo;

import java.util.List;

import lombok.Data;

/**
 * Admin dashboard counts and recent rows. / 管理端仪表盘。
 */
@Data
public class DashboardVO {

    private Long totalUsers;

    private Long totalTeams;

    private Long totalRecruitPosts;

    private Long pendingRecruitPosts;

    private Long totalApplications;

    private Long fullRecruitPosts;

    private List<RecentPost> recentPendingPosts;

    private List<RecentUser> recentUsers;

    private List<RecentApplication> recentApplications;

    @Data
    public static class RecentPost {
        private Long id;
        private String title;
        private String teamName;
    }

    /**
     * Role and status stay numeric codes in this row; no readable name is added for them.
     */
    @Data
    public static class RecentUser {
        private Long id;
        private String realName;
        private Integer role;
        private Integer status;
    }

    @Data
    public static class RecentApplication {
        private Long id;
        private String applicantName;
        private String recruitTitle;
        private Integer status;
    }
}
