/*
 * Team as returned to clients. It holds the stored team fields plus the leader and category names,
 * a members list, and two flags relative to the calling user, createdByMe and joinedByMe.
 */
package com.fenrarex.vo;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * Team view. / 团队信息。
 */
@Data
public class TeamVO {

    private Long id;

    private String teamName;

    private String description;

    private Long leaderId;

    private String leaderName;

    private Long categoryId;

    private String categoryName;

    private Integer maxMember;

    private Integer currentMember;

    private String contactInfo;

    private String groupChat;

    private String meetingTime;

    private Integer status;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private Boolean createdByMe;

    private Boolean joinedByMe;

    private List<TeamMemberVO> members;
}
