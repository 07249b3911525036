/*
 * Request body for POST /teams, deserialized by Spring and handed unchanged to
 * TeamService.createTeam. Lombok @Data supplies the accessors.
 */
package com.fenrarex.dto;

import lombok.Data;

/**
 * Create team request. / 创建团队请求。
 */
@Data
public class TeamCreateDTO {

    private String teamName;

    private String description;

    private Long categoryId;

    private Integer maxMember;

    private String contactInfo;

    private String groupChat;

    private String meetingTime;
}
